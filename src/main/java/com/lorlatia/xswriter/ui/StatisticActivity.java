/*
 * Shows the total word count and a seven-bar graph of daily word counts ending today.
 */
package com.lorlatia.xswriter.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.ui.chart.BarGraph;
import com.lorlatia.xswriter.ui.chart.ChartBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatisticActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    TextView allWordCount = (TextView)findViewById(R.id.all_word_count);
    allWordCount.setText("总码字数: " + this.wordStore.getTotalWordCount() + "字");

    List<ChartBar> bars = new ArrayList<ChartBar>();
    List<Long> words = this.wordStore.getDailyWordCounts(7);
    // Index 0 is paired with the date six days ago, so the list is read oldest first.
    assert(words.size() == 7);
    Calendar today = Calendar.getInstance();
    today.setTime(new Date());
    // Labels show only the day of month, and Calendar rolls across months. On the 3rd after a
    // 31-day month, the labels run 28, 29, 30, 31, 1, 2, 3.
    today.add(Calendar.DAY_OF_MONTH, -6);
    for (int i = 0; i < 7; ++i) {
      long day = today.get(Calendar.DAY_OF_MONTH);
      ChartBar bar = new ChartBar();
      bar.setColor(Color.parseColor("#99CC00"));
      bar.setLabel(day + "日");
      bar.setValue(words.get(i));
      bars.add(bar);
      today.add(Calendar.DAY_OF_MONTH, 1);
    }
    BarGraph graph = (BarGraph)findViewById(R.id.bar_graph);
    graph.setBars(bars);
  }
}
