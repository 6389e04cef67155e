/* Stand-in for JVerification's sign-in settings (cn.jiguang.verifysdk.api). */
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    public boolean autoFinish;
    public int timeout;
    AuthPageEventListener pageListener;

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        pageListener = listener;
    }
}
