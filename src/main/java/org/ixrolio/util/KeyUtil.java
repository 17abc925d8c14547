/*
 * Makes a key and secret pair. The key is a random UUID string, and the secret is length
 * SecureRandom bytes in Base64, so 16 bytes give 24 characters.
 */
package org.ixrolio.util;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

public class KeyUtil {

    public static Pair<String, String> generate(int length) {

        Random random = new SecureRandom();

        String key = UUID.randomUUID().toString();

        byte[] secretBytes = new byte[length];
        random.nextBytes(secretBytes);

        String secret = new String(Base64.encodeBase64(secretBytes));

        return new Pair<String, String>(key, secret);
    }

}
