// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves: the listener of its
// login and share calls, with the members the app uses.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
