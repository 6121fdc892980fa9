/*
 * Reads a whole file or stream into a UTF-8 string.
 */
package com.lorlatia.xswriter.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
  public static String readText(File file) throws IOException {
    // The stream opened here is closed by the overload it is passed to.
    return readText(new FileInputStream(file));
  }

  /** Reads the stream to its end as UTF-8 and closes it. */
  public static String readText(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // The loop stops at end of stream, when read returns -1.
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    // Decoding only after all bytes are gathered keeps a multibyte character intact when it is
    // split across two reads.
    return out.toString("UTF-8");
  }
}
