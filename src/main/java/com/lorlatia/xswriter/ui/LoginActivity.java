/*
 * Switches between a login panel and a logout panel depending on AccountManager.isLoggedIn, and
 * offers to import articles that belong to no user. updateAccountViews recomputes both panels and
 * the import button on each onResume and after a logout or an import. login only checks that the
 * fields are filled and calls AccountManager.login; it updates no views itself.
 */
package com.lorlatia.xswriter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fgjf.gjr.R;

public class LoginActivity extends BaseActivity {
	/**
	 * Set in onCreate; updateAccountViews writes to it, so it must not run before onCreate.
	 */
	TextView usernameView;
	/**
	 * Opens the password-reset web page with ACTION_VIEW.
	 */
	public void forgotPassword(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/account/password_reset/"));
        startActivity(intent);
    }

    public void importNonUserArticle(View view) {
        // On success the book dirty flag is set, so FileListActivity.refresh reloads the book list
        // when it is next shown.
        boolean ok = volumeStore.importNonUserArticle();
        if (ok) {
            showToast("导入成功");
            getApp().setBookDirty(true);
        } else {
            showToast("导入失败");
        }
        updateAccountViews();
    }

    public void login(View view) {
        TextView usernameText = (TextView) findViewById(R.id.login_email);
        String username = usernameText.getText().toString();
        // Only emptiness is checked; the value may be an email or a username.
        if (username == null || username.length() == 0) {
            showToast("请输入邮箱或用户名");
            return;
        }
        TextView passwordText = (TextView) findViewById(R.id.login_password);
        String password = passwordText.getText().toString();
        if (password == null || password.length() == 0) {
            showToast("请输入密码");
            return;
        }
        AccountManager.login(username, password);
    }

    public void logout(View view) {
        AccountManager.logout();
        showToast("退出成功");
        updateAccountViews();
    }

    public void updateAccountViews() {
        if (AccountManager.isLoggedIn()) {
            findViewById(R.id.login_panel).setVisibility(View.GONE);
            // Reads the saved name under "user_username", with an empty string if none is saved.
            String username = prefs.getString("user_username", "");
            usernameView.setText("用户名: " + username);
            findViewById(R.id.logout_panel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.logout_panel).setVisibility(View.GONE);
        }

        // The import button is shown only while the store reports articles that can be imported.
        if (volumeStore.hasImportableArticles()) {
            findViewById(R.id.login_bt_import).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_bt_import).setVisibility(View.GONE);
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        usernameView = (TextView) findViewById(R.id.username);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        updateAccountViews();
    }
	
	public void register(View view) {
        openActivity(RegisterActivity.class);
    }
}
