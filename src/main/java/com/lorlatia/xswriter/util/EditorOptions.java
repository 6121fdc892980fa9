/*
 * Fixed option tables for the editor. Each values list pairs by index with the labels list beside
 * it, so an entry added to one needs a partner at the same index in the other. The row a user
 * picks in an option list selects the value at that index.
 */
package com.lorlatia.xswriter.util;

import java.util.Arrays;
import java.util.List;

/**
 * The editor's choices, index-aligned with their labels. Font size 2 and colour 0 are the defaults.
 */
public class EditorOptions {
  public static final List<Integer> FONT_SIZES = Arrays.asList(14, 16, 18, 22, 26);
  public static final List<String> FONT_SIZE_LABELS = Arrays.asList("小", "较小", "中", "较大", "大");
  public static final List<Integer> BACKGROUND_COLORS =
      Arrays.asList(0x00000000, 0xFFFFF8E1, 0xFFE8F5E9, 0xFF263238);
  public static final List<String> BACKGROUND_COLOR_LABELS = Arrays.asList("默认", "米黄", "浅绿", "深灰");
  public static final List<Integer> TEXT_COLORS =
      Arrays.asList(0xFF000000, 0xFF616161, 0xFF0D47A1, 0xFFFFFFFF);
  public static final List<String> TEXT_COLOR_LABELS = Arrays.asList("黑色", "灰色", "深蓝", "白色");
}
