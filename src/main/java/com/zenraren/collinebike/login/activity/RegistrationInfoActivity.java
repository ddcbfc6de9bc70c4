/*
 * Fills the window with one TextView showing the activity title; AppTest expects this screen after
 * a first login.
 */
package com.zenraren.collinebike.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**完善注册信息页面，这里只显示页面标题*/
public class RegistrationInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
