// Small working replacement for the SlidingMenu library, which is not served: the menu view lies
// over the left of the window, away from the behind offset, and toggle() shows or hides it. Touch
// modes, fading and sliding are not imitated.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
  public static final int LEFT = 0;
  public static final int TOUCHMODE_FULLSCREEN = 1;
  public static final int SLIDING_WINDOW = 0;
  private int behindOffset;

  public SlidingMenu(Activity activity) {
    super(activity);
    setVisibility(GONE);
  }

  public void setMode(int mode) {
  }

  public void setTouchModeAbove(int mode) {
  }

  public void setFadeDegree(float degree) {
  }

  public void setBehindOffsetRes(int resId) {
    behindOffset = getResources().getDimensionPixelSize(resId);
  }

  /**
   * slideStyle is ignored: the library's SLIDING_WINDOW slides the whole window aside, while this
   * stub only lays the menu over it.
   */
  public void attachToActivity(Activity activity, int slideStyle) {
    ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
  }

  public void setMenu(View menu) {
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.rightMargin = behindOffset;
    addView(menu, params);
  }

  /** Shows the menu when it is hidden, else hides it. */
  public void toggle() {
    setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
  }
}
