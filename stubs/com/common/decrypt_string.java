package com.common;

/**
 * Stand-in for the decoder that the build's string obfuscator supplies. It decodes nothing: the
 * values after the first come back as characters, as they are.
 */
public final class decrypt_string {

    private decrypt_string() {
    }

    public static String decrypt(int[] data) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < data.length; i++) {
            text.append((char) data[i]);
        }
        return text.toString();
    }
}
