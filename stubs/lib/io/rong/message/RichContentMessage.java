// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.message;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Link card message: title, text content, image URL and link URL. */
@MessageTag("RC:ImgTextMsg")
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.imgUrl = imgUrl;
        m.url = url;
        return m;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImgUrl() { return imgUrl; }
    public String getUrl() { return url; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", title);
            o.put("content", content);
            o.put("imageUri", imgUrl);
            o.put("url", url);
            o.put("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
