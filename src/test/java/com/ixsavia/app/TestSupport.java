/*
 * Shared test helpers built on Robolectric. The waiting helpers (waitFor, settle, awaitReplies)
 * drive or watch the main looper and check both OkGo's private call set and OkHttp's dispatcher,
 * so a test moves on only once the replies it needs have arrived. Screen helpers click, read
 * texts, toasts and dialogs, and launch activities. HTTP helpers fetch from the server the way the
 * app or a WebView would. freshServer must run first in each case, because it drops calls left by
 * the previous case before waiting and resetting.
 */
package com.ixsavia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsavia.app.server.StandInServer;
import com.ixsavia.app.utils.SPUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the tests: the stand-in server, waiting for network replies, reading screens. */
public final class TestSupport {
  private TestSupport() {}

  /** Starts the stand-in server once, puts its store back to the seed and forgets cached answers. */
  public static void freshServer() throws Exception {
    // Without this, those calls would stay in OkGo's set and settle below would wait for them
    // until it timed out.
    okGoCalls().clear();//replies the last case had not yet run were dropped with its main looper
    settle();//the previous case's requests end first
    StandInServer.start();
    StandInServer.reset();
    com.lzy.okgo.cache.MemoryCache.clear();
  }

  /**
   * Waits until no request is in flight and every reply has reached the screen: the app does not
   * cancel a page still loading, so a test scrolls on only when its screen has settled.
   */
  public static void settle() {
    // The dispatcher counts calls running or queued on OkHttp's threads, and OkGo's set also holds
    // a cache-first call before it reaches the dispatcher, so both must be empty.
    okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
    Set<?> okGoCalls = okGoCalls();
    // waitFor runs the main looper on each tick, so replies run and leave OkGo's set while this
    // waits.
    waitFor(() -> okGoCalls.isEmpty() && calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    // A final idle runs the work the last replies posted, such as list updates.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits, without running the main thread, until every request has answered and its reply waits there. */
  public static void awaitReplies() {
    okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
    long end = System.currentTimeMillis() + 15000;
    // Keeps waiting while any call in OkGo's set has not been executed yet, or while the
    // dispatcher still runs or queues one; replies posted to the main looper stay there for the
    // test to run later.
    while (!okGoCalls().stream().allMatch(c -> ((okhttp3.Call) c).isExecuted()) || calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      try {
        // Sleeps instead of idling the looper, so nothing posted to the main thread runs here.
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** OkGo's calls, each kept until its reply has run on the main thread or it is cancelled. */
  private static Set<?> okGoCalls() {
    try {//a cache-first request shows its cached answer before its call reaches the dispatcher
      // Reads OkGo's private field calls by reflection and returns the live set, so a caller
      // holding it sees calls added and removed later; a missing field fails the test with
      // AssertionError.
      Field f = com.lzy.okgo.OkGo.class.getDeclaredField("calls");
      f.setAccessible(true);
      return (Set<?>) f.get(com.lzy.okgo.OkGo.getInstance());
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the main looper (and its clock) until the condition holds; network replies arrive meanwhile. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      // idleFor advances the looper's clock by 10 ms and runs the tasks due, so delayed posts fire
      // too; even a condition that is already true costs one tick.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      if (condition.getAsBoolean()) return;
      try {
        // The real sleep gives network threads time to deliver; after 15 s of wall time without
        // the condition, the test fails.
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("timed out waiting");
  }

  /** Waits until the activity starts another one and returns its Intent. */
  public static Intent nextStarted(Activity activity) {
    Intent[] next = new Intent[1];
    // getNextStartedActivity removes the intent it returns, so the lambda keeps it in next instead
    // of asking twice.
    waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return next[0];
  }

  /** The text of the next toast (each call waits for a new one). */
  public static String waitForToast() {
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    String text = ShadowToast.getTextOfLatestToast();
    // Clearing the toasts makes the next call wait for a toast shown after this one, even if it
    // has the same text.
    ShadowToast.reset();
    return text;
  }

  public static void click(Activity activity, int id) {
    click(activity.findViewById(id));
  }

  public static void click(View v) {
    v.performClick();
    // Runs what the click posted to the main thread before returning.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The bound row at position of a list, scrolled into view. */
  public static View row(RecyclerView rv, int position) {
    rv.scrollToPosition(position);
    // The holder exists only after the scroll's layout, which runs on the main looper inside
    // waitFor.
    waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
    return rv.findViewHolderForAdapterPosition(position).itemView;
  }

  /** A pull to refresh, which starts at the top of the list: at its end, the new first page would page on at once. */
  public static void pullToRefresh(RecyclerView list, SwipeRefreshLayout.OnRefreshListener screen) {
    list.scrollToPosition(0);
    // The screen's refresh listener is called directly; no swipe gesture runs.
    screen.onRefresh();
  }

  /** The message of the latest alert dialog, after confirming it. */
  public static String confirm() {
    // An earlier dialog that is now closed does not count; only a showing AlertDialog ends the
    // wait.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    // The message is read first, since confirming may dismiss the dialog.
    click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    return message;
  }

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  public static <T extends Activity> T launch(Class<T> type, Intent intent) {
    // setup takes the activity through create, start and resume to visible, so its views are
    // ready.
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Launches the screen that an activity started. */
  public static Activity open(Intent started) throws ClassNotFoundException {
    // The intent must name a component; the class is loaded by that name and must be an Activity,
    // or asSubclass throws ClassCastException.
    return launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
  }

  /** Logs in as the app's login does: the account kept on the device and the site's session. */
  public static void login(String username, String password, int utype, int uid) {
    Context app = RuntimeEnvironment.getApplication();
    SPUtils.put(app, "username", username);
    SPUtils.put(app, "password", password);
    SPUtils.put(app, "utype", utype);
    SPUtils.put(app, "uid", uid);
    try {
      // This request creates the server's session for the account; a failure becomes an
      // AssertionError, so callers need not declare exceptions.
      fetch("https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=login_username&username=" + username + "&pwd=" + password);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** The body of a GET of url. */
  public static String fetch(String url) throws Exception {
    return post(url, null);
  }

  /** The body of a POST of the urlencoded form to url, as a page's form sends it (GET when form is null). */
  public static String post(String url, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    // Without a form the connection stays a GET; setDoOutput turns it into a POST.
    if (form != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    // getInputStream throws IOException for an HTTP error status, so a failed request fails the
    // calling test.
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** The page that a web screen's WebView was told to load, fetched as the WebView would. */
  public static String page(Activity web) throws Exception {
    return submit(web, null);
  }

  /** The answer to the web screen's page form, posted to the page's own URL as the WebView would. */
  public static String submit(Activity web, String form) throws Exception {
    // Uses the last URL the WebView's shadow recorded as loaded, so the screen must already have
    // loaded its page.
    return post(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl(), form);
  }

  /** The targets of a page's links. */
  public static List<String> links(String html) {
    List<String> out = new ArrayList<>();
    // Only double-quoted href attributes are found; &amp; is turned back into & so the link can be
    // fetched as it is.
    Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
    while (m.find()) out.add(m.group(1).replace("&amp;", "&"));
    return out;
  }

  /** Whether a view with the id is on screen under root. */
  public static boolean shows(View root, int id) {
    // isShown also requires every ancestor to be visible, so a view under a hidden parent does not
    // count.
    if (root.getId() == id && root.isShown()) return true;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), id)) return true;
    }
    return false;
  }

  /** The texts of the visible TextViews under a view, in layout order. */
  public static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    collect(view, out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    // Both INVISIBLE and GONE views are skipped together with their whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      CharSequence t = ((TextView) view).getText();
      // Null and empty texts are left out; buttons and edit fields count, because they are
      // TextViews.
      if (t != null && t.length() > 0) out.add(t.toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) view;
      // Depth-first with children in index order, which gives the layout order that texts returns.
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }
}
