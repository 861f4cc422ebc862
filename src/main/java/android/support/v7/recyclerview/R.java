package android.support.v7.recyclerview;

/**
 * Resource identifiers used by the RecyclerView code. Values must match the resources packaged
 * with the app, so they are not edited by hand.
 */
public final class R {
    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131296377;
        public static final int fastscroll_margin = 2131296378;
        public static final int fastscroll_minimum_range = 2131296379;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296387;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296388;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296389;
    }

    public static final class id {
        /**
         * Key for the view tag where ItemTouchUIUtilImpl.Lollipop keeps a view's elevation from before
         * the drag.
         */
        public static final int item_touch_helper_previous_elevation = 2131623941;
    }

    public static final class styleable {
        /**
         * Attribute ids, in the order the index constants below expect. For example,
         * RecyclerView_spanCount = 3 selects 2130772258. Reordering this array breaks every index.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
