/*
 * Base for activities that share one startup sequence: onCreate drops the title bar, inflates the
 * layout the subclass names, binds views with ButterKnife, then calls initView and initData in
 * that order. Both static fields point to whichever subclass instance was created last.
 */
package com.calveria.cash_register;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    public static Context mContext;
    private static BaseActivity mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mInstance = this;
        this.mContext = this;
        // The no-title request must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public static BaseActivity getInstance(){
        return mInstance;
    }

    protected abstract int getLayoutResource();

    public abstract void initView();

    public abstract void initData();


}
