// Stand-in for an outside SDK's helper, which is not served: each call does nothing.
package umeng;

import android.app.Activity;

public class util {
  public static void create(Activity activity) {
  }

  public static void resume(Activity activity) {
  }

  public static void pause(Activity activity) {
  }
}
