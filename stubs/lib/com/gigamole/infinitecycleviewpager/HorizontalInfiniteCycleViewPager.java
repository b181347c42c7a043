// Stand-in for InfiniteCycleViewPager (com.gigamole, not served by a registry): only the members this app calls, own code.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages wrap around: with two or more pages, next from the last page shows the
 * first and previous from the first shows the last. The given adapter is wrapped in a virtual
 * range of count * LOOPS pages (page p shows item p % count), so its instantiateItem may be asked
 * for the same item more than once at a time and should build a fresh view each call.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {
    private static final int LOOPS = 200;

    private PagerAdapter real;
    private Cycle cycle;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (cycle != null) {
                cycle.notifyDataSetChanged();
                recenter(getRealItem());
            }
        }
    };

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        // Only ViewPager reads attrs here, so side pages are never scaled, unlike
        // InfiniteCycleViewPager, which scales them from its own XML attributes.
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int n = realCount(), cur = getCurrentItem();
                if (state == SCROLL_STATE_IDLE && n > 1 && (cur < n || cur >= n * LOOPS - n)) recenter(cur % n);
            }
        });
    }

    private int realCount() {
        return real == null ? 0 : real.getCount();
    }

    private void recenter(int realItem) {
        int n = realCount();
        if (n > 1) setCurrentItem(n * LOOPS / 2 + Math.max(0, Math.min(realItem, n - 1)), false);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (real != null) real.unregisterDataSetObserver(observer);
        real = adapter;
        cycle = adapter == null ? null : new Cycle();
        if (adapter != null) adapter.registerDataSetObserver(observer);
        super.setAdapter(cycle);
        recenter(0);
    }

    /** The adapter given to setAdapter (getAdapter() returns the wrapping one). */
    public PagerAdapter getRealAdapter() {
        return real;
    }

    /** Index of the shown item in the given adapter. */
    public int getRealItem() {
        int n = realCount();
        return n == 0 ? 0 : getCurrentItem() % n;
    }

    public void setCurrentRealItem(int item, boolean smooth) {
        int n = realCount();
        if (n > 1) setCurrentItem(getCurrentItem() - getRealItem() + item, smooth);
        else setCurrentItem(item, smooth);
    }

    private class Cycle extends PagerAdapter {
        @Override
        public int getCount() {
            int n = realCount();
            return n > 1 ? n * LOOPS : n;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, position % realCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int n = realCount();
            real.destroyItem(container, n == 0 ? 0 : position % n, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, position % realCount(), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(position % realCount());
        }

        @Override
        public float getPageWidth(int position) {
            return real.getPageWidth(position % realCount());
        }
    }
}
