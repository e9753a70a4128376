/*
 * Subclasses BaseViewPager unchanged and passes the context and attributes to its constructor.
 */
package com.valletro.sesc;

import android.content.Context;
import android.util.AttributeSet;

public class DoubleViewPager extends BaseViewPager {

    public DoubleViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }

}
