/*
 * RSA helpers built around one fixed public key. The modulus is the decimal digits from getModulus
 * followed by a literal suffix, and the exponent is 65537. encrypt splits text into UTF-8-aligned
 * pieces, encrypts each with PKCS#1 padding and joins their URL-safe Base64 forms with '#'.
 * decryptSegments takes '#'-joined standard Base64 blocks, while decrypt and decryptUrlSafe handle
 * a single block. Every call rebuilds the PublicKey from the strings, and buildPublicKey returns
 * null on any parse or factory error.
 */
package app.common;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * doFinal with this transformation handles a single RSA block, so longer input has to be split
     * first, as encrypt does.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Built once at class load by concatenating getModulus() with this suffix; buildPublicKey
     * parses the whole string as one base-10 number.
     */
    private static String publicKeyModule = getModulus()
            + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897";
    private static String publicKeyExponent = "65537";

    @SuppressLint("NewApi")
    public static String decryptUrlSafe(String encrypted) throws Exception {
        PublicKey publicKey = buildPublicKey(publicKeyModule, publicKeyExponent);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] output = cipher.doFinal(Base64.decode(encrypted,
                Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
        return new String(output);
    }

    @SuppressLint("NewApi")
    public static String decrypt(String encrypted) throws Exception {
        PublicKey publicKey = buildPublicKey(publicKeyModule, publicKeyExponent);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] output = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(output);
    }

    public static String getModulus() {
        return new StringBuilder()
                .append("11897")
                .append("94998")
                .append("213019")
                .append("14185")
                .append("9519984")
                .append("56019941")
                .append("8775")
                .append("1589515")
                .append("93166")
                .append("251095")
                .append("60414")
                .append("154833")
                .append("3489")
                .append("29126")
                .append("542511")
                .append("17082")
                .append("210488")
                .append("19410")
                .append("5324")
                .append("342101")
                .append("453178")
                .append("28625801")
                .append("071666")
                .append("71387")
                .append("58016")
                .append("87486")
                .append("12608")
                .append("93726")
                .append("330213")
                .append("70666")
                .append("9207120")
                .toString();
    }

    /**
     * Both strings are parsed as base-10 integers; on a bad number or a key factory error the
     * stack trace is printed and null is returned.
     */
    public static PublicKey buildPublicKey(String modulus, String exponent) {
        PublicKey publicKey = null;

        try {
            BigInteger m = new BigInteger(modulus);
            BigInteger e = new BigInteger(exponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            publicKey = fact.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return publicKey;
    }

    //解密
    private static String decryptBytes(byte[] srcBytes, Key privateKey) {
        byte[] decBytes = null;

        if (srcBytes != null && srcBytes.length > 0 && privateKey != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                decBytes = cipher.doFinal(srcBytes);
            } catch (NoSuchAlgorithmException
                    | InvalidKeyException
                    | BadPaddingException
                    | IllegalBlockSizeException
                    | NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }

        return decBytes != null && decBytes.length > 0 ? new String(decBytes) : "";
    }

    //加密
    public static byte[] encryptBytes(byte[] srcBytes, Key publicKey) {
        byte[] rtnBytes = null;


        if (srcBytes != null && srcBytes.length > 0 && publicKey != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                rtnBytes = cipher.doFinal(srcBytes);

            } catch (NoSuchAlgorithmException
                    | InvalidKeyException
                    | BadPaddingException
                    | IllegalBlockSizeException
                    | NoSuchPaddingException e) {

                e.printStackTrace();
            }
        }

        return rtnBytes;
    }


    /**
     * Cuts by UTF-16 chars, not bytes: a length-10 source with chunkSize 4 gives wholeParts 2 and
     * remainder 2, hence "abcd", "efgh", "ij". An empty source gives an empty array, and chunkSize
     * 0 throws ArithmeticException.
     */
    public static String[] splitChunks(String source, int chunkSize) {
        int wholeParts = (source.length() / chunkSize);
        int remainder = (source.length() % chunkSize);

        int totalParts = wholeParts + (remainder != 0 ? 1 : 0);
        String[] srcArray = new String[totalParts];

        for (int counter = 0; counter < totalParts; counter++) {
            int srcIndex;
            int dstIndex;

            if (counter == totalParts - 1 && remainder != 0) {

                srcIndex = counter * chunkSize;
                dstIndex = srcIndex + remainder;
            } else {

                srcIndex = counter * chunkSize;
                dstIndex = srcIndex + chunkSize;
            }

            srcArray[counter] = source.substring(srcIndex, dstIndex);
        }

        return srcArray;
    }

    private static String[] splitUtf8Chunks(String source, int maxBytes) {
        List<String> chunks = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            // The UTF-8 length of the code point: 'A' takes 1 byte, 'é' 2, '中' 3, and a code point
            // above U+FFFF 4. Such a code point occupies two chars, which is why i advances by
            // charCount.
            int len = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            // A piece is closed before the code point that would overflow maxBytes, so no
            // character is split: with 117, 116 ASCII bytes followed by a 3-byte character start a
            // new piece at that character.
            if (bytes + len > maxBytes) {
                chunks.add(source.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += len;
            i += Character.charCount(cp);
        }
        // Adds the tail. An empty source yields no pieces, so encrypt then returns "".
        if (start < source.length()) {
            chunks.add(source.substring(start));
        }
        return chunks.toArray(new String[0]);
    }

    public static String decryptSegments(String encstr) {
        PublicKey publicKey = buildPublicKey(publicKeyModule, publicKeyExponent);

        // Blocks are separated by '#' and decoded as standard Base64, unlike the URL-safe alphabet
        // that encrypt writes.
        String[] encArray = encstr.split("#");

        //解密
        String plainTxt = "";

        for (String item : encArray) {
            plainTxt += decryptBytes(Base64.decode(item, Base64.NO_WRAP), publicKey);
        }

        return plainTxt;
    }


    @SuppressLint("NewApi")
    public static String encrypt(String inputStr) {
        String outputStr = "";
        // 117 bytes is the largest plaintext block for PKCS#1 padding with a 1024-bit key
        String[] srcArray = splitUtf8Chunks(inputStr, 117);

        PublicKey publicKey = buildPublicKey(publicKeyModule, publicKeyExponent);
        try {
            for (String src : srcArray) {
                // Only the first piece is written without a leading '#', so three pieces come out
                // as "A#B#C".
                if (outputStr.equals("")) {
                    byte[] encData = encryptBytes(src.getBytes("UTF-8"), publicKey);
                    outputStr += Base64.encodeToString(encData, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                } else {
                    outputStr += "#";
                    outputStr += Base64.encodeToString(encryptBytes(src.getBytes("UTF-8"), publicKey), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                }
            }
        } catch (Exception e) {
            // Any failure while encoding stops the loop, and the pieces joined so far are
            // returned.
            e.printStackTrace();
        }
        return outputStr;
    }
}
