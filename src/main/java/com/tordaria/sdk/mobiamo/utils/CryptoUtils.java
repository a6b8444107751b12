/*
 * Static helpers for hex MD5 and SHA-256 digests, key-sorted copies of parameter maps, pipe-joined
 * parameter strings, UTF-8 URL encoding and currency-code checks. The only shared state is the
 * atomic id counter.
 */
package com.tordaria.sdk.mobiamo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static helpers for hashing, URL encoding and parameter handling.
 */
public final class CryptoUtils {

    private static final AtomicInteger counter = new AtomicInteger(0x1);

    /**
     * The compare-and-set loop needs no lock across threads: it returns the current value and
     * advances the counter, wrapping from 0x00ffffff back to 1, so ids stay within 1..16777215.
     */
    private static int nextId() {
        int current, next;
        do {
            current = counter.get();
            next = (current + 1 > 0x00ffffff) ? 0x1 : current + 1;
        } while (!counter.compareAndSet(current, next));
        return current;
    }

    public static String md5(String s) {
        MessageDigest digest;
        String hexString = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // where that charset differs.
            byte[] out = digest.digest(s.getBytes());

            StringBuffer result = new StringBuffer();
            for (int i = 0; i < out.length; ++i)
                result.append(Integer.toHexString((out[i] & 0xFF) | 0x100).substring(1, 3));

            hexString = result.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        // Null when the MD5 algorithm is unavailable; otherwise 32 lowercase hex characters.
        return hexString;
    }

    public static Map<String, String> toSortedMap(Map<String, String> params) {
        // TreeMap orders entries by natural key order, and a null key in params makes the copy
        // throw.
        return new TreeMap<String, String>(params);
    }

    public static String sha256(String s) {
        MessageDigest digest;
        String hexString = null;

        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] out = digest.digest(s.getBytes());

            StringBuffer result = new StringBuffer();
            for (int i = 0; i < out.length; ++i)
                result.append(Integer.toHexString((out[i] & 0xFF) | 0x100).substring(1, 3));

            hexString = result.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        // Same encoding as md5, giving 64 lowercase hex characters, or null when SHA-256 is
        // unavailable.
        return hexString;
    }

    public static String joinParams(Map<String, String> params) {
        String result = "";

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Every entry gets a leading "|", including the first: sorted {a=1, b=2} gives
            // "|a=1|b=2", and an empty map gives an empty string. The order follows the map's
            // iteration order.
            result += "|" + key + "=" + value;
        }

        return result;
    }

    public static String urlEncode(String s) {
        String result = "";

        try {
            // Spaces become "+", not "%20".
            result = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] toBytes(String str) {
        return StringBytes.toBytes(str);
    }

    @SuppressWarnings("unused")
    private static boolean isValidCurrency(String currencyCode) {
        boolean valid = false;

        try {
            // Throws for a code that is not ISO 4217, or for null, which leaves valid false.
            Currency.getInstance(currencyCode);
            valid = true;
        } catch (Exception e) {
        }

        return valid;
    }
}
