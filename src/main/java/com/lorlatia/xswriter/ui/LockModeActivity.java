/*
 * Shows the state of the writing lock from the saved deadline and remaining word count, and lets
 * the user start or end it. The status is computed once in onCreate, so it reflects the moment the
 * screen opens. Starting and ending are done by LockButtonListener and EndLockListener, which
 * receive this activity.
 */
package com.lorlatia.xswriter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fgjf.gjr.R;

public class LockModeActivity extends BaseActivity {
	/**
	 * Blank input gives 0 and text that is not a number gives -1, so the two cases can be told
	 * apart; " 12 " gives 12 and "abc" gives -1.
	 */
	protected int parseNumber(String input) {
        input = input.trim();
        int n = 0;
        if (input.length() == 0) {
            return 0;
        } else {
            try {
                n = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                n = -1;
            }
            return n;
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_mode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EditText lockTimeText = (EditText) findViewById(R.id.lock_time);
        // Puts the cursor after any prefilled text.
        lockTimeText.setSelection(lockTimeText.length());

        final TextView statusView = (TextView) findViewById(R.id.lock_state);
        final long END = prefs.getLong("lock_mode_deadline", 0);
        final long WORD_LEFT = prefs.getLong("lock_mode_word_left", 0);
        String status = "";
        // Whole seconds to the deadline; zero or negative once it has passed or when none is saved
        // (0). Example: 150 s shows "2分" because integer division drops the 30 s, while 45 s shows
        // "45秒".
        long timeLeft = (END - System.currentTimeMillis()) / 1000;
        if (timeLeft > 0) {
            if (timeLeft >= 60) {
                status += " 还剩" + timeLeft / 60 + "分\n";
            } else {
                status += " 还剩" + timeLeft + "秒";
            }
        }
        if (WORD_LEFT > 0) {
            status += " 还剩" + WORD_LEFT + "字";
        }

        final Button startButton = (Button) findViewById(R.id.start_lock_btn);
        Button endButton = (Button) findViewById(R.id.end_lock_btn);
        // An empty status means no active lock. Any active time or word lock disables the start
        // button and both inputs, and shows the end button.
        if (status.length() == 0) {
            status = "无锁定";
            endButton.setVisibility(View.GONE);
        } else {
            endButton.setVisibility(View.VISIBLE);
            startButton.setEnabled(false);
            ((EditText) findViewById(R.id.lock_time)).setEnabled(false);
            ((EditText) findViewById(R.id.lock_word_count)).setEnabled(false);
        }
        statusView.setText(status);

        endButton.setOnClickListener(new EndLockListener(this));
        startButton.setOnClickListener(new LockButtonListener(this));
	}
}
