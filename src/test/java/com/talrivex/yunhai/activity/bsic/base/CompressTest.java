/*
 * Checks that Compress.ResCompress turns gzip bytes back into the original UTF-8 text, and that
 * input which is not gzip raises SysException with a fixed message and the I/O error kept as its
 * cause, and checks the null, empty and whitespace cases of Compress.isBlank.
 */
package com.talrivex.yunhai.activity.bsic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrivex.yunhai.exception.SysException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** Compress.ResCompress and isBlank. */
@RunWith(RobolectricTestRunner.class)
public class CompressTest {

    /**
     * Produces reference input with the JDK gzip stream; closing it inside the try writes the gzip
     * trailer before the bytes are taken.
     */
    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void resCompressInflatesGzipToUtf8Text() throws Exception {
        StringBuilder reply = new StringBuilder("{\"status\":\"0\",\"rows\":[");
        // The 40 rows mix ASCII with Chinese text, so the decoded result has to keep multi-byte
        // UTF-8 characters intact across a body of some size.
        for (int i = 0; i < 40; i++) {
            reply.append("{\"id\":").append(i).append(",\"name\":\"云海工单").append(i).append("\"},");
        }
        String text = reply.append("{}]}").toString();
        assertEquals(text, Compress.ResCompress(gzip(text)));
    }

    @Test
    public void resCompressOnDataThatIsNotGzipThrowsSysException() {
        try {
            Compress.ResCompress("{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (SysException e) {
            // The expected message ends in a space and must match exactly; the cause must be an
            // IOException from reading the bad stream.
            assertEquals("解压过程中出现异常！ ", e.getMessage());
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    @Test
    public void isBlank() {
        assertTrue(Compress.isBlank(null));
        assertTrue(Compress.isBlank(""));
        // Tab and newline count as blank, but surrounding spaces do not make " a " blank.
        assertTrue(Compress.isBlank(" \t\n"));
        assertFalse(Compress.isBlank(" a "));
    }
}
