package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AES both ways: what encrypt wraps with a key, decrypt opens with the same key only. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void decryptOpensWhatEncryptWrappedWithTheSameKeyOnly() {
        String params = "access_token=tk1001abc&aidx=7&v=101";
        String wrapped = AesCipher.encrypt(params, "Ab12Cd34Ef56Gh78");

        assertNotEquals(params, wrapped);
        assertEquals(params, AesCipher.decrypt(wrapped, "Ab12Cd34Ef56Gh78"));
        assertNotEquals(params, AesCipher.decrypt(wrapped, "Zz12Cd34Ef56Gh78"));
        assertNull(AesCipher.decrypt(wrapped, "short"));
    }
}
