/*
 * Connects WelcomeActivity's four view fields to views found in source, and routes taps on the
 * start button to target.onClick; reset clears those same fields.
 */
package com.ixsavia.app;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    target.viewpager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_start_main, "field 'btnStartMain' and method 'onClick'");
    target.btnStartMain = (Button) view;
    // DebouncingOnClickListener ignores taps arriving right after one it just handled, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    target.llGroupPoint = (LinearLayout) finder.findRequiredView(source, R.id.ll_group_point, "field 'llGroupPoint'");
    target.ivRedPoint = (ImageView) finder.findRequiredView(source, R.id.iv_red_point, "field 'ivRedPoint'");
  }

  /**
   * Nulls every field that inject set, leaving none of the four views referenced.
   */
  public static void reset(WelcomeActivity target) {
    target.viewpager = null;
    target.btnStartMain = null;
    target.llGroupPoint = null;
    target.ivRedPoint = null;
  }
}
