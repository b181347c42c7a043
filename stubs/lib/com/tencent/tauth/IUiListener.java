// Stand-in for the Tencent QQ open SDK (not served by a registry): only the members this app calls, own code.
package com.tencent.tauth;

/** Outcome of a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
