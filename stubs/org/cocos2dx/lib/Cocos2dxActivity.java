/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The GL view is
 * not played here: the content is the mFrameLayout it exposes, holding the game's web view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext = null;
    protected FrameLayout mFrameLayout = null;
    private Cocos2dxWebView mWebView = null;
    private boolean mEnableVirtualButton = true;

    public static Context getContext() {
        return sContext;
    }

    public void setEnableVirtualButton(boolean value) {
        mEnableVirtualButton = value;
    }

    public Cocos2dxWebView getWebView() {
        return mWebView;
    }

    /**
     * Unlike the engine's onCreate, which also sets up its helper classes and the GL view, this
     * stub only records the context, loads the library and shows the web view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        onLoadNativeLibraries();
        if (!mEnableVirtualButton) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        mFrameLayout = new FrameLayout(this);
        mWebView = new Cocos2dxWebView(this);
        mFrameLayout.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** Loads the library the manifest names under "android.app.lib_name", as the engine does. */
    private void onLoadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData == null ? null : info.metaData.getString("android.app.lib_name");
            if (libName != null) System.loadLibrary(libName);
        } catch (PackageManager.NameNotFoundException | UnsatisfiedLinkError e) {
            loadNativeLibrariesError();
        }
    }

    protected void loadNativeLibrariesError() {
        Log.e(TAG, "loadNativeLibrariesError");
    }
}
