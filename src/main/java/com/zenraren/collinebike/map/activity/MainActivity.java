/*
 * Fills the window with one TextView showing the activity title; AppTest expects this screen after
 * logging in with a known phone.
 */
package com.zenraren.collinebike.map.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**主页（地图页面），这里只显示页面标题*/
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
