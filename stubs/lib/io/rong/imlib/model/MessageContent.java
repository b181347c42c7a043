// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a message. Subclasses give encode() (the wire form, JSON bytes here). Parcelable with
 * defaults so custom contents may, but need not, override describeContents/writeToParcel.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    /** The wire form of this content. */
    public abstract byte[] encode();

    /** The sender info as JSON (id, name, portrait, extra), or null when none is set. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            o.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                o.put("portrait", userInfo.getPortraitUri().toString());
            }
            o.put("extra", userInfo.getExtra());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Reads what getJSONUserInfo wrote; null in, null out. */
    public UserInfo parseJsonToUserInfo(JSONObject o) {
        if (o == null) {
            return null;
        }
        String portrait = o.optString("portrait", null);
        UserInfo info = new UserInfo(o.optString("id", null), o.optString("name", null),
                portrait == null ? null : Uri.parse(portrait));
        info.setExtra(o.optString("extra", null));
        return info;
    }

    /** The object name from @MessageTag, or the class name when the class has none. */
    public String getObjectName() {
        MessageTag tag = getClass().getAnnotation(MessageTag.class);
        return tag != null ? tag.value() : getClass().getName();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
