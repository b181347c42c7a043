/*
 * Stand-in for the site's server (not to be had): the handler type and the answers every area
 * shares: the JSON envelope {"code":1|0,"msg":...,"data":...}, HTML pages and images. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class Api {
  private Api() {}

  interface Handler {
    Object handle(Req r) throws Exception;
  }

  /** An HTML page answer. body is HTML; title is escaped. */
  static final class Html {
    final String title;
    final String body;

    Html(String title, String body) {
      this.title = title;
      this.body = body;
    }

    String render() {
      return "<html><head><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
  }

  static JSONObject ok(Object data) {
    return ok("操作成功", data);
  }

  static JSONObject ok(String msg, Object data) {
    JSONObject o = new JSONObject(true);
    o.put("code", 1);
    o.put("msg", msg);
    o.put("data", data);
    return o;
  }

  /** code 0: the app shows msg (JsonCallback throws IllegalStateException(msg)). */
  static JSONObject fail(String msg) {
    JSONObject o = new JSONObject(true);
    o.put("code", 0);
    o.put("msg", msg);
    return o;
  }

  /** A copy of row with only the named fields. */
  static JSONObject pick(JSONObject row, String... fields) {
    JSONObject o = new JSONObject(true);
    for (String f : fields) if (row.containsKey(f)) o.put(f, row.get(f));
    return o;
  }

  static String esc(String s) {
    if (s == null) return "";
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** A 32x32 PNG in one colour derived from the path, so different images differ. */
  static byte[] png(String path) throws IOException {
    Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.9f);
    BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, c.getRGB());
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ImageIO.write(img, "png", bos);
    return bos.toByteArray();
  }
}
