/*
 * An array adapter for rows that hold a title and an end image. The base class fills R.id.title
 * with each string, and getView then applies the screen's text colour and the image chosen by
 * getIcon. Subclasses override only getIcon, to decide which rows show an image.
 */
package com.lorlatia.xswriter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.ui.BaseActivity;

import java.util.List;

/**
 * Rows of titles in the screen's text colour, with the screen's arrow unless details are off.
 */
public class FileListAdapter extends ArrayAdapter<String> {
  final BaseActivity activity;
  private boolean showDetails = true;

  public FileListAdapter(BaseActivity activity, int layout, List<String> titles) {
    // R.id.title tells the base class which view in the row layout receives each string.
    super(activity, layout, R.id.title, titles);
    this.activity = activity;
  }

  public void setShowDetails(boolean showDetails) {
    // Takes effect as rows are next bound; nothing here redraws the list.
    this.showDetails = showDetails;
  }

  /** The image at the end of a row; 0 for none. */
  int getIcon(int position) {
    return showDetails ? activity.getNextIcon() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    ((TextView) view.findViewById(R.id.title)).setTextColor(activity.getTextColor());
    ((ImageView) view.findViewById(R.id.drag_handle)).setImageResource(getIcon(position));
    return view;
  }
}
