/*
 * Fetches a user's nickname and avatar from the app server by id and pushes them into RongIM's
 * user info cache. A single lazily created instance holds the context used by the HTTP callback.
 */
package com.ixsavia.app.rong;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.MembersModel;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 获取用户信息
 */

public class UserInfoManager {

    private static UserInfoManager sInstance;
    private Context mContext;

    private final String TAG = "UserInfoManager";

    private UserInfoManager(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static UserInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserInfoManager(context);
        }

        return sInstance;
    }

    /**
     * 获取用户信息
     *
     * @param targetId 目标Id
     */
    public void getUserInfo(String targetId) {
        Log.d(TAG, "getUserInfo");
        // A null or empty id sends no request.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }

        OkGo.<CommonResponse<MembersModel>>get("https://app.example/index.php?m=Appapinewtwo&c=im&a=get_user_info")
                .params("uid", targetId)
                .execute(new JsonCallback<CommonResponse<MembersModel>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                        MembersModel user = response.body().data;

                        Log.i(String.valueOf(user));
                        // A reply without data ends the callback and leaves the cache unchanged.
                        if (user == null) {
                            return;
                        }
                        // The uid is turned into the RongIM id by string concatenation, so a uid
                        // of 42 becomes "42". The avatar string is parsed as a URI.
                        UserInfo info = new UserInfo(user.getUid() + "", user.getNickname(), Uri.parse(user.getAvatars()));
                        // Updates RongIM's cached info for this id so views can show the fetched
                        // name and avatar.
                        RongIM.getInstance().refreshUserInfoCache(info);
                    }

                    @Override
                    public void onError(Response<CommonResponse<MembersModel>> response) {
                    }

                });
    }
}
