/*
 * Adds a title bar to the base fragment host: once the base layout is set, it finds the bar,
 * titles it from provideTitle and makes its left icon go back.
 */
package com.gartetro.keep.commonui.framework.activity;

import android.os.Bundle;
import android.view.View;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;

public abstract class BaseTitleActivity extends BaseActivity {

    protected CustomTitleBarItem titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_framework__activity_base_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which sets the layout; setTitle dereferences titleBar, so
        // calling it before this point throws.
        titleBar = findViewById(R.id.ui_framework__title);
        initTitleBar();
    }

    /**
     * 初始化标题栏，可以override后调用super()的方法进行自定义主题
     */
    protected void initTitleBar() {
        setTitle(provideTitle());
        titleBar.setLeftButtonDrawable(R.drawable.back_custom_title_bar);
        titleBar.getLeftIcon().setOnClickListener(v -> onLeftIconClick(v));
    }

    private void onLeftIconClick(View v) {
        goBack();
    }

    protected void goBack() {
        // An exception from back handling falls back to finish, so the screen still closes.
        try {
            onBackPressed();

            overridePendingTransition(R.anim.open_main, R.anim.close_next);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleBar.setTitle(title);
    }

    public CustomTitleBarItem getTitleBar() {
        return titleBar;
    }

    protected abstract String provideTitle();
}
