/*
 * Marks one row of an option list with the screen's tick icon and leaves the other rows blank.
 */
package com.lorlatia.xswriter.ui.adapter;

import com.lorlatia.xswriter.ui.BaseActivity;

import java.util.List;

/**
 * Labels of an editor option, the stored choice marked.
 */
public class ColorAdapter extends FileListAdapter {
  /**
   * -1 matches no row, so nothing is marked until a position is set.
   */
  private int selectedPosition = -1;

  public ColorAdapter(BaseActivity activity, int layout, List<String> labels) {
    super(activity, layout, labels);
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    // Redraws the rows so the mark moves at once.
    notifyDataSetChanged();
  }

  @Override
  int getIcon(int position) {
    return position == selectedPosition ? activity.getOkIcon() : 0;
  }
}
