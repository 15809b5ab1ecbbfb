package util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a log text for upload: its length as a little-endian int, then its UTF-8 bytes gzipped,
 * all in URL-safe Base64. Any failure gives "". Also the string checks the SDK's callers use.
 */
public final class TextUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String encode(String text) {
        try {
            byte[] length = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();
            ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes("UTF-8"));
            gzip.close();
            out.close();
            byte[] packed = out.toByteArray();
            byte[] all = new byte[packed.length + 4];
            System.arraycopy(length, 0, all, 0, 4);
            System.arraycopy(packed, 0, all, 4, packed.length);
            return Base64.encodeToString(all, Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }
}
