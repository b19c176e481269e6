// Stand-in for the old Alipay MSP SDK (a billing service, not served here): DES decryption of a Base64 text (javax.crypto, DES/ECB/PKCS5Padding); null when it fails.
package com.alipay.android.app.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {
    public static String decrypt(String text, String key) {
        try {
            byte[] keyBytes = new byte[8];
            byte[] given = key.getBytes("UTF-8");
            System.arraycopy(given, 0, keyBytes, 0, Math.min(8, given.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
