// Stand-in for the VerticalBannerView library (com.taobao.library, not served by a registry): only the members this app calls, own code.
package com.taobao.library;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Vertical ticker: shows one adapter item at a time; while started, every GAP ms the next item
 * slides up from below as the current one slides out at the top, wrapping after the last.
 */
public class VerticalBannerView extends FrameLayout {
    private static final long GAP = 4000;
    private static final long ANIM = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::next;
    private BaseBannerAdapter<?> adapter;
    private View current;
    private View incoming;
    private int position;
    private boolean running;

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs is only handed on to FrameLayout here, so the gap and the animation length stay fixed
     * at GAP and ANIM. The library's own view reads its gap and animation-duration attributes from
     * it.
     */
    public VerticalBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds two row views and shows the adapter's first item. */
    public void setAdapter(BaseBannerAdapter<?> adapter) {
        stop();
        removeAllViews();
        this.adapter = adapter;
        position = 0;
        current = null;
        incoming = null;
        if (adapter == null || adapter.getCount() == 0) return;
        current = adapter.getView(this);
        incoming = adapter.getView(this);
        addView(current, new LayoutParams(-1, -1));
        addView(incoming, new LayoutParams(-1, -1));
        bind(current, 0);
        incoming.setVisibility(INVISIBLE);
    }

    @SuppressWarnings("unchecked")
    private <T> void bind(View v, int index) {
        BaseBannerAdapter<T> a = (BaseBannerAdapter<T>) adapter;
        a.setItem(v, a.getItem(index));
    }

    public void start() {
        stop();
        if (adapter != null && adapter.getCount() > 1) {
            running = true;
            handler.postDelayed(tick, GAP);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return running;
    }

    private void next() {
        if (!running || adapter == null || adapter.getCount() < 2) return;
        position = (position + 1) % adapter.getCount();
        final View out = current, in = incoming;
        bind(in, position);
        int h = getHeight();
        in.setTranslationY(h);
        in.setVisibility(VISIBLE);
        in.animate().translationY(0).setDuration(ANIM).start();
        out.animate().translationY(-h).setDuration(ANIM).withEndAction(() -> {
            out.setVisibility(INVISIBLE);
            out.setTranslationY(0);
        }).start();
        current = in;
        incoming = out;
        handler.postDelayed(tick, GAP);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, GAP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
