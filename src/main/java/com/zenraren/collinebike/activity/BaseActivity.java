/*
 * Base for screens: onCreate sets the layout from getContentViewId, then calls init and initView
 * in that order, so data is ready before initView looks up views; subclasses also receive clicks.
 */
package com.zenraren.collinebike.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**所有页面的基类：设置布局，然后初始化数据和控件*/
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        init();
        initView();
    }

    /**页面布局*/
    protected abstract int getContentViewId();

    /**初始化数据，需要时重写*/
    protected void init() {
    }

    /**初始化控件*/
    protected abstract void initView();
}
