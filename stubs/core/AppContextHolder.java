// Stand-in for the old Alipay MSP SDK (a billing service, not served here): its holder of the application context, of its settings (an RSA public key made on first use) and of
// the slot the last answer named.
package core;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPairGenerator;

public class AppContextHolder {
    private static AppContextHolder instance;
    private Context context;
    private Config config;
    private int slot;

    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public synchronized Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public static class Config {
        private String publicKey;

        public synchronized String getPublicKey() {
            if (publicKey == null) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(1024);
                    publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
                } catch (Exception e) {
                    publicKey = "";
                }
            }
            return publicKey;
        }
    }
}
