/*
 * A custom view that draws one bar per ChartBar, each centred in an equal-width slot, with heights
 * proportional to the largest value.
 */
package com.lorlatia.xswriter.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars side by side, scaled to the largest value, each with its value above and label below.
 */
public class BarGraph extends View {
  private List<ChartBar> bars = new ArrayList<ChartBar>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public BarGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  public void setBars(List<ChartBar> bars) {
    this.bars = bars;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Starting at 1 keeps the division below defined when the list is empty or every value is
    // zero.
    long max = 1;
    for (ChartBar bar : bars) {
      max = Math.max(max, bar.getValue());
    }
    float text = paint.getTextSize();
    // Max with 1 avoids dividing by zero when there are no bars.
    float slot = (float) getWidth() / Math.max(1, bars.size());
    // The baseline leaves one and a half text heights at the bottom for the labels.
    float base = getHeight() - text * 1.5f;
    for (int i = 0; i < bars.size(); i++) {
      ChartBar bar = bars.get(i);
      float center = slot * i + slot / 2;
      // The tallest bar stops two text heights below the top, which leaves room for its value.
      // E.g. height 200 and text 20 give base 170; a value equal to max gives top 40, half of max
      // gives 105, zero gives 170.
      float top = base - (base - text * 2) * bar.getValue() / max;
      paint.setColor(bar.getColor());
      // Each bar spans half its slot: with slot 100, bar 1 is centred at 150 and runs from 125 to
      // 175.
      canvas.drawRect(center - slot / 4, top, center + slot / 4, base, paint);
      paint.setColor(Color.GRAY);
      canvas.drawText(String.valueOf(bar.getValue()), center, top - text / 2, paint);
      canvas.drawText(bar.getLabel(), center, getHeight() - text / 3, paint);
    }
  }
}
