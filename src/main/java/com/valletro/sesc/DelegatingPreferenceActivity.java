/*
 * Lets a PreferenceActivity use AppCompat features by routing lifecycle callbacks, content-view
 * calls, the menu inflater, title changes and the action bar through one AppCompatDelegate.
 * Subclasses inherit this forwarding, and the delegate is created on first use and reused for
 * every later call.
 */
package com.valletro.sesc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate appCompatDelegate;

    /**
     * Creates the delegate lazily, with this activity as host and no callback, and then returns
     * that same instance every time.
     */
    private AppCompatDelegate getDelegate() {
        if (this.appCompatDelegate == null) {
            this.appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return this.appCompatDelegate;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The view factory and the delegate's onCreate run before super.onCreate, as
        // AppCompatDelegate requires, so views inflated later go through AppCompat.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        // For post-create, stop, destroy, post-resume and configuration changes, the platform
        // callback runs first and the delegate is notified after it.
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }


    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    /**
     * Content goes to the delegate rather than the platform activity, which places it inside the
     * delegate's own decor together with its action bar.
     */
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }
}
