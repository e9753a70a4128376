/*
 * A ViewPager turned on its side. Every touch reaches ViewPager's stock horizontal paging with x
 * and y swapped and rescaled to the other axis. The page transformer cancels each page's sideways
 * offset and moves the page the same fraction of its height instead. The scroll checks are swapped
 * as well: a parent pager sees no sideways scrolling here, and vertical checks return the
 * horizontal paging's answer.
 */
package com.valletro.sesc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * The clip pager of one camera page: its clips page up and down inside the left and right camera
 * pager. Touches are handed to ViewPager with x and y swapped, and each page is drawn moved from
 * ViewPager's horizontal place to the matching vertical one.
 */
public class AddCameraTask extends ViewPager {

    public AddCameraTask(Context context) {
        super(context);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in page widths. At -1, the page to the left moves
                // right by its width back to x 0 and up by its height, so it sits directly above.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    // Its paging is vertical, so the camera pager around it may take every sideways swipe.
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // This returns the stock horizontal answer, because paging actually runs along the swapped
        // axis.
        return super.canScrollHorizontally(direction);
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Each coordinate is rescaled by the ratio of the two sides. On a 1000x2000 view, a touch
        // at (100, 500) becomes (250, 200). The event is changed in place, and a second call
        // restores it.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swapped back, so the page views get the touch as it was.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
