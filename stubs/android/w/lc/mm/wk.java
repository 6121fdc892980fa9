// Stand-in for an outside SDK's entry point, which is not served: the call does nothing.
package w.lc.mm;

import android.app.Activity;

public class wk {
  public static void duusjg(Activity activity) {
  }
}
