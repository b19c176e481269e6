// Stand-in for the old Alipay MSP SDK (a billing service, not served here): triple-DES encryption to Base64 (javax.crypto, DESede/ECB/PKCS5Padding); null when it fails.
package com.alipay.android.app.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TriDes {
    public static String encrypt(String text, String key) {
        try {
            byte[] keyBytes = new byte[24];
            byte[] given = key.getBytes("UTF-8");
            System.arraycopy(given, 0, keyBytes, 0, Math.min(24, given.length));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
