/*
 * Exports a chapter as a UTF-8 text file, then offers the same text to other apps.
 */
package com.lorlatia.xswriter.util;

import android.content.Intent;

import com.lorlatia.xswriter.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ExportUtils {
  /**
   * Writes the chapter to save_root_location/book/volume/title.txt (by default under the app's
   * folder on external storage) and offers its text to the share chooser.
   */
  public static void share(BaseActivity activity, String book, String volume, String title, String body) {
    // A stored save_root_location wins; otherwise the app's external files folder is used.
    String root = activity.prefs.getString("save_root_location",
        activity.getExternalFilesDir(null).getPath());
    File dir = new File(new File(root, book), volume);
    File file = new File(dir, title + ".txt");
    try {
      // If the folders cannot be made, opening the stream throws and the failure toast is shown
      // instead.
      dir.mkdirs();
      OutputStream out = new FileOutputStream(file);
      out.write(body.getBytes("UTF-8"));
      out.close();
      activity.showToast("已导出到" + file.getPath());
    } catch (IOException e) {
      activity.showToast("导出失败");
    }
    // The chooser opens whether or not the file was written. It carries the title as subject and
    // the body as text.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    intent.putExtra(Intent.EXTRA_TEXT, body);
    activity.startActivity(Intent.createChooser(intent, "分享'" + title + "'到:"));
  }
}
