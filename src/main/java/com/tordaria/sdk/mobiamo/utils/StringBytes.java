/*
 * Turns a string into its UTF-8 bytes, so the bytes never depend on the platform's default
 * charset.
 */
package com.tordaria.sdk.mobiamo.utils;

import java.nio.charset.Charset;

/**
 * Encodes strings for hashing and posting.
 */
final class StringBytes {

    static byte[] toBytes(String str) {
        return str.getBytes(Charset.forName("UTF-8"));
    }
}
