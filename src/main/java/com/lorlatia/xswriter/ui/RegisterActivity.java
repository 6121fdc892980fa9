/*
 * Checks the registration form on the device before passing it to AccountManager.register. The
 * username needs at least 4 characters, the email must contain '@' and the password needs at least
 * 6 characters. The first failing check shows a toast and stops.
 */
package com.lorlatia.xswriter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fgjf.gjr.R;

public class RegisterActivity extends BaseActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	public void register(View view) {
        TextView usernameText = (TextView) findViewById(R.id.register_username);
        String username = usernameText.getText().toString();
        // An empty field reaches the length test, so "" and "ab" both get the 4-character message.
        if (username == null) {
            showToast("请输入用户名");
            return;
        } else if (username.length() < 4) {
            showToast("用户名至少为4个字符");
            return;
        }
        TextView emailText = (TextView) findViewById(R.id.register_email);
        String email = emailText.getText().toString();
        if (email == null) {
            showToast("请输入邮箱");
            return;
        } else if (email.contains("@") == false) {
            showToast("请输入合法的邮箱");
            return;
        }
        TextView passwordText = (TextView) findViewById(R.id.register_password);
        String password = passwordText.getText().toString();
        if (password == null) {
            showToast("请输入密码");
            return;
        } else if (password.length() < 6) {
            showToast("密码至少为6个字符");
            return;
        }
        AccountManager.register(email, username, password);
    }
}
