/*
 * Static helpers that need no instance: an MD5 hex digest of a string, and a blocking HTTP GET
 * that reads the whole reply and decodes it as UTF-8.
 */
package com.velbera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpUtils {

    // shared key of the token; the account server checks tokens with the same one
    public static final String KEY = "YOUR_ONEKEY_REG_KEY";

    // lower-case hex MD5 of the UTF-8 bytes of s
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always prints two
                // digits. Byte -1 becomes 255 and prints as ff, and the 16-byte digest gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run; wrapping
            // the exception keeps a checked exception out of the method's signature.
            throw new IllegalStateException(e);
        }
    }

    // GET url and return the reply body as text
    public static String http1(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // On an error status HttpURLConnection throws from getInputStream, and the finally
            // block still disconnects.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            // read returns -1 at end of stream, which stops the copy; the body is decoded as UTF-8
            // whatever the reply's headers say.
            for (int n; (n = in.read(buff)) > 0;) {
                body.write(buff, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
