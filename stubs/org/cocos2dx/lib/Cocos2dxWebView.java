/*
 * Stand-in for the Cocos2d-x engine's game web view: a WebView whose myWebChromeClient holds the
 * file-chooser callbacks the host activity answers (request 203) and clears; a run sets them as the
 * page would.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Cocos2dxWebView extends WebView {
    public final MyWebChromeClient myWebChromeClient;

    public Cocos2dxWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        myWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(myWebChromeClient);
    }

    public static class MyWebChromeClient extends WebChromeClient {
        private ValueCallback<Uri> mUploadMessage;
        private ValueCallback<Uri[]> mUploadCallbackAboveL;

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
