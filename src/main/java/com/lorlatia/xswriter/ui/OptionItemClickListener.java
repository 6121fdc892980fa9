/*
 * Each subclass names the preference key and the editor method that reads it.
 */
package com.lorlatia.xswriter.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lorlatia.xswriter.ui.adapter.ColorAdapter;

/**
 * Stores the tapped choice of an editor option dialog under the key its apply method reads, marks
 * it and applies it.
 */
abstract class OptionItemClickListener implements AdapterView.OnItemClickListener {
  final EditorActivity activity;
  final ColorAdapter adapter;
  final String key;

  OptionItemClickListener(EditorActivity activity, ColorAdapter adapter, String key) {
    this.activity = activity;
    this.adapter = adapter;
    this.key = key;
  }

  abstract void apply();

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // commit writes synchronously, so apply, which runs after it, reads the new position.
    activity.prefs.edit().putInt(key, position).commit();
    // Marks the tapped row in the dialog's adapter.
    adapter.setSelectedPosition(position);
    apply();
  }
}
