/*
 * Same marking behaviour as the colour adapter, kept as its own type for the font size list.
 */
package com.lorlatia.xswriter.ui.adapter;

import com.lorlatia.xswriter.ui.BaseActivity;

import java.util.List;

public class FontSizeAdapter extends ColorAdapter {
  public FontSizeAdapter(BaseActivity activity, int layout, List<String> labels) {
    super(activity, layout, labels);
  }
}
