/*
 * A plain ViewPager with only the constructor used for layout inflation, so it can be declared in
 * XML; its paging is ViewPager's own.
 */
package com.valletro.sesc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The camera pager: one page per camera, paged left and right. Each page is an AddCameraTask that
 * pages through that camera's clips up and down.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }

}
