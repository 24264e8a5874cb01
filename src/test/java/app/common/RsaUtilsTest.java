package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RsaUtils wraps the random AES keys of the account, task and ad-config requests. */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void splitChunksCutsFullChunksAndAShortLastOne() {
        assertArrayEquals(new String[]{"abc", "def", "g"}, RsaUtils.splitChunks("abcdefg", 3));
        assertArrayEquals(new String[]{"abc", "def"}, RsaUtils.splitChunks("abcdef", 3));
        assertEquals(0, RsaUtils.splitChunks("", 3).length);
    }

    @Test
    public void encryptWrapsEach117ByteChunkIntoOneKeySizedBlock() {
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < 250; i++) plain.append((char) ('a' + i % 26));

        String[] blocks = RsaUtils.encrypt(plain.toString()).split("#");

        // 250 bytes = 117 + 117 + 16, each under a 1024-bit key
        assertEquals(3, blocks.length);
        for (String block : blocks) {
            assertEquals(128, Base64.decode(block, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).length);
        }
        // PKCS#1 padding is random, so the same key never gives the same text twice
        assertNotEquals(RsaUtils.encrypt("k"), RsaUtils.encrypt("k"));
    }

    @Test
    public void encryptBytesWithABuiltKeyOpensWithItsPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        PublicKey built = RsaUtils.buildPublicKey(pub.getModulus().toString(), pub.getPublicExponent().toString());

        byte[] sealed = RsaUtils.encryptBytes("token".getBytes("UTF-8"), built);

        Cipher cipher = Cipher.getInstance(RsaUtils.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("token", new String(cipher.doFinal(sealed), "UTF-8"));
        assertNull(RsaUtils.encryptBytes(new byte[0], built));
        assertNull(RsaUtils.encryptBytes("x".getBytes(), null));
    }
}
