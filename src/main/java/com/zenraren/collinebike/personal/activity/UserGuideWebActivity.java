/*
 * Built on BaseActivity: initView wires the back button, sets the header from the title extra and,
 * only when the type extra is 1, loads the bundled agreement page into the WebView.
 */
package com.zenraren.collinebike.personal.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenraren.collinebike.R;
import com.zenraren.collinebike.activity.BaseActivity;

/**用户指南网页：type 为 1 时显示用户协议*/
public class UserGuideWebActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_guide_web;
    }

    @Override
    protected void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // A missing type extra defaults to 0, which leaves the WebView blank, as does any other
        // value.
        if (getIntent().getIntExtra("type", 0) == 1) {
            ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/user_agreement.html");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imb_back:
                finish();
                break;
        }
    }
}
