// Stand-in for banner 1.4 (com.youth.banner, not served by a registry): only the members this app calls, own code.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of ImageViews filled by the ImageLoader, wrapping around at the
 * ends, advancing every delay ms while started (paused while touched or detached), with page
 * dots and optional titles. Indicator gravity: 5 left, 6 centre, 7 right.
 */
public class Banner extends FrameLayout {
    private static final int LOOPS = 200;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final TextView title;
    private final Pages pages = new Pages();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delay);
            }
        }
    };

    private List<?> pending = new ArrayList<>();
    private final List<Object> images = new ArrayList<>();
    private List<String> titles;
    private ImageLoader loader;
    private OnBannerListener listener;
    private int delay = 2000;
    private boolean autoPlay = true;
    private boolean playing;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(-1, -1));
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setBackgroundColor(0x66000000);
        title.setSingleLine(true);
        int pad = dp(8);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        title.setVisibility(GONE);
        addView(title, new LayoutParams(-1, -2, Gravity.BOTTOM));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.setAdapter(pages);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = images.size(), cur = pager.getCurrentItem();
                // Far from the middle of the virtual range: jump back silently to the same page.
                if (state == ViewPager.SCROLL_STATE_IDLE && n > 1 && (cur < n || cur >= pages.getCount() - n)) {
                    pager.setCurrentItem(n * LOOPS / 2 + cur % n, false);
                }
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        loader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        delay = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean auto) {
        autoPlay = auto;
        return this;
    }

    public Banner setBannerTitles(List<String> bannerTitles) {
        titles = bannerTitles;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        int h = gravity == 5 ? Gravity.LEFT : gravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | h;
        dots.requestLayout();
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        pending = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener l) {
        listener = l;
        return this;
    }

    /** Shows the images given to setImages from the first one and starts auto-play. */
    public Banner start() {
        images.clear();
        images.addAll(pending);
        int n = images.size();
        pages.notifyDataSetChanged();
        dots.removeAllViews();
        if (n > 1) {
            for (int i = 0; i < n; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
                lp.leftMargin = lp.rightMargin = dp(3);
                dots.addView(dot, lp);
            }
        }
        pager.setCurrentItem(n > 1 ? n * LOOPS / 2 : 0, false);
        showSelected(pager.getCurrentItem());
        if (autoPlay) startAutoPlay(); else stopAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        playing = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void showSelected(int position) {
        int n = images.size();
        if (n == 0) {
            title.setVisibility(GONE);
            return;
        }
        int real = position % n;
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == real ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.getChildAt(i).setBackground(d);
        }
        // A title that is missing here only hides the title bar, unlike banner 1.4, which shows
        // titles only for its title styles and throws there when titles and images differ in
        // number.
        boolean hasTitle = titles != null && real < titles.size();
        title.setVisibility(hasTitle ? VISIBLE : GONE);
        if (hasTitle) title.setText(titles.get(real));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int a = ev.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(tick);
        } else if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && playing) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, delay);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /** Virtual range of n * LOOPS pages (n when fewer than two images), page p shows image p % n. */
    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            int n = images.size();
            return n > 1 ? n * LOOPS : n;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % images.size();
            Context c = container.getContext();
            ImageView iv = loader != null ? loader.createImageView(c) : new ImageView(c);
            container.addView(iv, new ViewGroup.LayoutParams(-1, -1));
            if (loader != null) loader.displayImage(c, images.get(real), iv);
            iv.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(real);
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
