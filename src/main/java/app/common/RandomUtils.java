/*
 * Builds random strings from one shared SecureRandom, either digits only or a mix of letters and
 * digits of the requested length; a count of 0 or less gives an empty string.
 */
package app.common;

import java.security.SecureRandom;

public class RandomUtils {
    public static SecureRandom random = new SecureRandom();

    public static String randomAlphanumeric(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if ((random.nextInt(2) % 2 == 0)) {
                // 'A' or 'a' as the base letter
                int character = (random.nextInt(2) % 2 == 0) ? 65 : 97;
                builder.append((char)(character + random.nextInt(26)));
            } else {
                builder.append(Integer.toString(random.nextInt(10)));
            }
        }

        return builder.toString();
    }

    public static String randomDigits(int count) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            builder.append(Integer.toString(random.nextInt(10)));
        }

        return builder.toString();
    }

    public static void main(String[] args) {

        System.out.println(RandomUtils.randomAlphanumeric(5));

    }

}
