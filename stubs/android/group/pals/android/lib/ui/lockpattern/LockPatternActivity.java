// Small working replacement for the lock pattern library, which is not served: the pattern is
// typed as the digits 1-9 of the dots in the order they are joined. ACTION_CREATE_PATTERN stores
// it and answers RESULT_OK; ACTION_COMPARE_PATTERN answers RESULT_OK on a match, else 2.
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LockPatternActivity extends Activity implements View.OnClickListener {
  public static final String ACTION_CREATE_PATTERN = "group.pals.android.lib.ui.lockpattern.create_pattern";
  public static final String ACTION_COMPARE_PATTERN = "group.pals.android.lib.ui.lockpattern.compare_pattern";
  public static final int RESULT_FAILED = 2;
  EditText pattern;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    pattern = new EditText(this);
    pattern.setHint("1-9");
    pattern.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    Button ok = new Button(this);
    ok.setText("确定");
    ok.setOnClickListener(this);
    layout.addView(pattern);
    layout.addView(ok);
    setContentView(layout);
  }

  @Override
  public void onClick(View v) {
    SharedPreferences prefs = getSharedPreferences("lockpattern", MODE_PRIVATE);
    String entered = pattern.getText().toString();
    if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
      prefs.edit().putString("pattern", entered).commit();
      setResult(RESULT_OK);
    } else {
      // One wrong entry ends the screen with RESULT_FAILED at once; the library lets the user
      // retry several times before failing.
      setResult(entered.equals(prefs.getString("pattern", null)) ? RESULT_OK : RESULT_FAILED);
    }
    finish();
  }
}
