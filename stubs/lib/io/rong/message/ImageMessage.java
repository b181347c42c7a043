// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Image message. There is no upload server here, so the remote URI is whatever was set; obtain()
 * sets it to the local URI.
 */
@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri thumbUri;
    private Uri localUri;
    private Uri remoteUri;

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumbUri = thumbUri;
        m.localUri = localUri;
        m.remoteUri = localUri;
        return m;
    }

    public Uri getThumUri() { return thumbUri; }
    public Uri getLocalUri() { return localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("imageUri", remoteUri == null ? null : remoteUri.toString());
            o.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
