/*
 * Option handler for text colour: it gives the parent its preference key and makes apply restyle
 * the editor's text.
 */
package com.lorlatia.xswriter.ui;

import com.lorlatia.xswriter.ui.adapter.ColorAdapter;

class TextColorItemClickListener extends OptionItemClickListener {
  TextColorItemClickListener(EditorActivity activity, ColorAdapter adapter) {
    super(activity, adapter, "text_color_position");
  }

  @Override
  void apply() {
    activity.applyTextColor();
  }
}
