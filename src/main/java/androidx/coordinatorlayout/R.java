package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968951;
        public static int keylines = 2130969307;
        public static int layout_anchor = 2130969323;
        public static int layout_anchorGravity = 2130969324;
        public static int layout_behavior = 2130969325;
        public static int layout_dodgeInsetEdges = 2130969374;
        public static int layout_insetEdge = 2130969384;
        public static int layout_keyline = 2130969385;
        public static int statusBarBackground = 2130969797;

        private attr() {
        }
    }


    public static final class id {
        public static int bottom = 2131361942;
        public static int end = 2131362100;
        public static int left = 2131362313;
        public static int none = 2131362412;
        public static int right = 2131362508;
        public static int start = 2131362604;
        public static int top = 2131362668;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2132018350;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = new int[]{
                2130969307, 2130969797
        };
        public static int[] CoordinatorLayout_Layout = new int[]{
                16842931, 2130969323, 2130969324, 2130969325, 2130969374,
                2130969384, 2130969385
        };

        private styleable() {
        }
    }
}
