package com.ixsavia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavia.app.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the tests: the stand-in server, waiting for network replies, reading screens. */
public final class TestSupport {
  private TestSupport() {}

  /** Starts the stand-in server once, puts its store back to the seed and forgets cached answers. */
  public static void freshServer() throws Exception {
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
    okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
    waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper (and its clock) until the condition holds; network replies arrive meanwhile. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      if (condition.getAsBoolean()) return;
      try {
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
    waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return next[0];
  }

  /** The text of the next toast (each call waits for a new one). */
  public static String waitForToast() {
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    String text = ShadowToast.getTextOfLatestToast();
    ShadowToast.reset();
    return text;
  }

  public static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  public static <T extends Activity> T launch(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** The texts of the visible TextViews under a view, in layout order. */
  public static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    collect(view, out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      CharSequence t = ((TextView) view).getText();
      if (t != null && t.length() > 0) out.add(t.toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) view;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }
}
