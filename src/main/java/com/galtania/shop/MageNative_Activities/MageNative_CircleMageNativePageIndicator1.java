/*
 * Draws a row of dots that follows a ViewPager. setViewPager registers the view as the pager's
 * page-change listener and reads the current page. onPageSelected then updates that page and
 * redraws, while all three pager events are passed on to an optional second listener. The dot
 * count comes from the pager's adapter at every measure and draw, so notifyDataSetChanged
 * re-measures after the adapter changes. setCurrentItem calls into the pager, so setViewPager must
 * have been called first.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page of its adapter. The dot of the selected page is
 * filled dark, the others light. The page count is read from the adapter at every draw.
 */
public class MageNative_CircleMageNativePageIndicator1 extends View implements MageNative_PageIndicator {

    /**
     * Light grey for the dots of unselected pages; the dark-grey paint below marks the current
     * page.
     */
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four density-independent pixels turned into pixels, e.g. 8px on a screen with density 2.
     */
    private float mRadius;
    private ViewPager mViewPager;
    /**
     * Optional; receives each pager event after the indicator has handled it, and may be null.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public MageNative_CircleMageNativePageIndicator1(Context context) {
        this(context, null);
    }

    public MageNative_CircleMageNativePageIndicator1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(Color.LTGRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    /**
     * Returns 0 with no pager or no adapter, so onMeasure reserves only padding and one dot's
     * height, and onDraw draws nothing.
     */
    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each dot takes 2 radii, with 1 radius of space between dots.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize keeps this size unless the parent's spec is exact or sets a smaller maximum.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the space between the paddings.
        float rowWidth = count * 2 * mRadius + (count - 1) * mRadius;
        // Example: width 100, no padding, 3 dots of radius 8 (row 64) give left 18, so 18px of
        // space on each side.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres are 3 radii apart, a 2-radius dot plus a 1-radius gap; with radius 8 and
            // left 18 they fall at 26, 50 and 74.
            float cx = left + mRadius + i * 3 * mRadius;
            // If mCurrentPage is outside 0..count-1, every dot is drawn light.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPageFill);
        }
    }

    /**
     * May be called again for the same pager, for example after a new adapter was set; the
     * listener is then registered only once.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // The current item is read directly, so the right dot is dark before any page event
        // arrives.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager is moved and the dot updated at once, without waiting for onPageSelected.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed, not just invalidate, because the width depends on the page
        // count.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page before redrawing, so the dark dot follows swipes as well as
        // setCurrentItem calls.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
