/*
 * Stand-in for the Cocos2d-x engine's game web view: a WebView whose myWebChromeClient holds the
 * file-chooser callbacks the host activity answers (request 203) and clears.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Cocos2dxWebView extends WebView {
    public final MyWebChromeClient myWebChromeClient;

    public Cocos2dxWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        myWebChromeClient = new MyWebChromeClient(activity);
        setWebChromeClient(myWebChromeClient);
    }

    public static class MyWebChromeClient extends WebChromeClient {
        private final Activity activity;
        private ValueCallback<Uri> mUploadMessage;
        private ValueCallback<Uri[]> mUploadCallbackAboveL;

        MyWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            try {
                activity.startActivityForResult(fileChooserParams.createIntent(), 203);
            } catch (ActivityNotFoundException e) {
                mUploadCallbackAboveL = null;
                return false;
            }
            return true;
        }

        public ValueCallback<Uri> getmUploadMessage() {
            return mUploadMessage;
        }

        public void setmUploadMessage(ValueCallback<Uri> uploadMessage) {
            mUploadMessage = uploadMessage;
        }

        public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
            return mUploadCallbackAboveL;
        }

        public void setmUploadCallbackAboveL(ValueCallback<Uri[]> uploadCallbackAboveL) {
            mUploadCallbackAboveL = uploadCallbackAboveL;
        }
    }
}
