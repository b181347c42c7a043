/*
 * Walks the app screen by screen under Robolectric. It finds the launcher activity through the
 * package manager, builds and shows it, then idles the main looper until that activity starts
 * another, and repeats with the started intent. Each screen's texts are printed after its wait
 * ends. The walk stops after eight screens or when a screen starts nothing.
 */
package com.ixsavia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the stand-in server up, the app launched from the manifest's launcher
 * activity with App as its Application, each screen it reaches printed. Robolectric plays the
 * host; this is not one of the tests (surefire's default includes leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    TestSupport.freshServer();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0);
    // The first launcher match is taken; if the manifest has none, get(0) throws and the run
    // fails.
    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
    // Capped at eight screens, so a chain of screens that keep starting others cannot run forever.
    for (int screen = 0; screen < 8 && intent != null; screen++) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
      intent = null;
      // Up to 400 rounds of 25 ms of looper time, about 10 s of simulated time per screen, ending
      // as soon as a next intent appears.
      for (int i = 0; i < 400 && intent == null; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        // The short real sleep gives work on other threads time to post to the main looper before
        // the next idle.
        Thread.sleep(5);
        intent = shadowOf(activity).getNextStartedActivity();
        // At round 100, about 2.5 s in, a screen that is still waiting gets one press of start if
        // it has the guide pager.
        if (i == 100 && intent == null) pressStartIfShown(activity);
      }
      View root = activity.getWindow().getDecorView();
      System.out.println("== " + type.getSimpleName() + ": " + TestSupport.texts(root));
    }
  }

  /** The guide waits for a person: the host pages to its last image and presses start. */
  private static void pressStartIfShown(Activity activity) {
    androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewpager);
    // Screens without this pager or without its adapter are left untouched.
    if (pager == null || pager.getAdapter() == null) return;
    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    activity.findViewById(R.id.btn_start_main).performClick();
  }
}
