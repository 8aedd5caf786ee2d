// Stand-in for the QQ share SDK (not served by any registry): the listener a share answers to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
