/*
 * Stores the tapped font size position under font_size_position and has the editor apply it.
 */
package com.lorlatia.xswriter.ui;

import com.lorlatia.xswriter.ui.adapter.ColorAdapter;

class FontSizeItemClickListener extends OptionItemClickListener {
  FontSizeItemClickListener(EditorActivity activity, ColorAdapter adapter) {
    super(activity, adapter, "font_size_position");
  }

  @Override
  void apply() {
    activity.applyFontSize();
  }
}
