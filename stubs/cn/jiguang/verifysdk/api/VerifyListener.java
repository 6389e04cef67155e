/* Stand-in for JVerification's sign-in listener (cn.jiguang.verifysdk.api): code, token or message, operator. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
