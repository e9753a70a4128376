/*
 * Holds integer resource ids laid out like an Android generated R class. The dimen group maps each
 * name to a single id. The b group pairs int arrays of attribute ids with index constants that
 * give each attribute's position in its array. An array and its index constants only make sense
 * together, so they must change together. Nothing runs here beyond static initialization, and
 * callers read the fields directly.
 */
package android.support.v7.d;

public final class a {

    /**
     * Each id set at its declaration is a compile-time constant, which Java copies into any class
     * that reads it, so changing such a value means recompiling those readers.
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165261;
        public static final int compat_button_inset_vertical_material = 2131165262;
        public static final int compat_button_padding_horizontal_material = 2131165263;
        public static final int compat_button_padding_vertical_material = 2131165264;
        public static final int compat_control_corner_material = 2131165265;
        /**
         * These three are blank finals set in the static block below, so they are not constant
         * variables and readers fetch them at run time once the class initializes.
         */
        public static final int fastscroll_default_thickness;
        public static final int fastscroll_margin;
        public static final int fastscroll_minimum_range;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165317;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165318;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165319;
        public static final int notification_action_icon_size = 2131165320;
        public static final int notification_action_text_size = 2131165321;
        public static final int notification_big_circle_margin = 2131165322;
        public static final int notification_content_margin_start = 2131165323;
        public static final int notification_large_icon_height = 2131165324;
        public static final int notification_large_icon_width = 2131165325;
        public static final int notification_main_column_padding_top = 2131165326;
        public static final int notification_media_narrow_margin = 2131165327;
        public static final int notification_right_icon_size = 2131165328;
        public static final int notification_right_side_padding_top = 2131165329;
        public static final int notification_small_icon_background_padding = 2131165330;
        public static final int notification_small_icon_size_as_large = 2131165331;
        public static final int notification_subtext_size = 2131165332;
        public static final int notification_top_pad = 2131165333;
        public static final int notification_top_pad_large_text = 2131165334;

        static {
            // Each blank final must be assigned exactly once in this block, or the class does not
            // compile.
            fastscroll_default_thickness = 2131165307;
            fastscroll_margin = 2131165308;
            fastscroll_minimum_range = 2131165309;
        }
    }

    public static final class b {
        /**
         * Order matters here: FontFamily_fontProviderAuthority through
         * FontFamily_fontProviderQuery are positions 0 to 5 of this six-element array.
         */
        public static final int[] FontFamily = {2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731};
        public static final int[] FontFamilyFont = {2130968724, 2130968732, 2130968733};
        /**
         * For example, FontFamilyFont_fontWeight is 2, so it selects the third and last element of
         * FontFamilyFont.
         */
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * RecyclerView and its eleven index constants are blank finals filled in the static block,
         * so their values exist only after class b is initialized.
         */
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;

        static {
            // The indices run from 0 to 10 with no gaps or repeats, one per slot of the array
            // built below; for example, RecyclerView_spanCount is 9 and refers to iArr[9].
            RecyclerView_android_descendantFocusability = 1;
            RecyclerView_android_orientation = 0;
            RecyclerView_fastScrollEnabled = 2;
            RecyclerView_fastScrollHorizontalThumbDrawable = 3;
            RecyclerView_fastScrollHorizontalTrackDrawable = 4;
            RecyclerView_fastScrollVerticalThumbDrawable = 5;
            RecyclerView_fastScrollVerticalTrackDrawable = 6;
            RecyclerView_layoutManager = 7;
            RecyclerView_reverseLayout = 8;
            RecyclerView_spanCount = 9;
            RecyclerView_stackFromEnd = 10;
            // The length of 11 must equal the number of index constants, or using the highest
            // index would throw ArrayIndexOutOfBoundsException.
            int[] iArr = new int[11];
            iArr[0] = 16842948;
            iArr[1] = 16842993;
            iArr[2] = 2130968719;
            iArr[3] = 2130968720;
            iArr[4] = 2130968721;
            iArr[5] = 2130968722;
            iArr[6] = 2130968723;
            iArr[7] = 2130968762;
            iArr[8] = 2130968827;
            iArr[9] = 2130968851;
            iArr[10] = 2130968857;
            // The field is assigned only after every slot is written, so readers see the full
            // array; final fixes only the reference, and the elements can still be changed.
            RecyclerView = iArr;
        }
    }
}
