// Stand-in for the Umeng update SDK, which is not served: it never looks for an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
  public static void update(Context context) {
  }
}
