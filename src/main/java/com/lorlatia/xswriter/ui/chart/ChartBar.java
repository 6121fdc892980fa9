/*
 * A plain holder for one bar: its fill colour, the label drawn under it and the value that sets
 * its height.
 */
package com.lorlatia.xswriter.ui.chart;

public class ChartBar {
  private int color;
  private String label;
  private long value;

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }
}
