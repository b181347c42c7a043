// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Callback types of the IM client. */
public interface IRongCallback {

    /** Progress of one sent message: stored (attached), then success or error. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
