/* Stand-in for RongCloud IM's IRongCoreCallback: the result callback of RongCoreClient's queries. */
package io.rong.imlib;

public interface IRongCoreCallback {
    abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }
}
