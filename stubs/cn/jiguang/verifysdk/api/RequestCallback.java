/* Stand-in for JVerification's init callback (cn.jiguang.verifysdk.api). */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
