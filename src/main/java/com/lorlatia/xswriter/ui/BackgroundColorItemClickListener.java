/*
 * Stores the tapped background color position under background_color_position and has the editor
 * apply it.
 */
package com.lorlatia.xswriter.ui;

import com.lorlatia.xswriter.ui.adapter.ColorAdapter;

class BackgroundColorItemClickListener extends OptionItemClickListener {
  BackgroundColorItemClickListener(EditorActivity activity, ColorAdapter adapter) {
    super(activity, adapter, "background_color_position");
  }

  @Override
  void apply() {
    activity.applyBackgroundColor();
  }
}
