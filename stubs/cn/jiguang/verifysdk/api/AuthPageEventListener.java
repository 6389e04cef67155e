/* Stand-in for JVerification's sign-in page event listener (cn.jiguang.verifysdk.api). */
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
