package unnamed;

import android.util.Base64;

import com.velverix.haydev.AppSetup;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayloadDecoder {
    /**
     * The feed body is Base64 of AES/CBC/NoPadding ciphertext, keyed by AppSetup.apiKey with
     * AppSetup.apiSecret as the IV. The padding is left in: callers trim it.
     */
    public byte[] decode(String payload) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(AppSetup.apiKey.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(AppSetup.apiSecret.getBytes("UTF-8")));
        return cipher.doFinal(Base64.decode(payload, Base64.DEFAULT));
    }
}
