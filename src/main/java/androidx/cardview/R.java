package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardBackgroundColor = 2130968759;
        public static int cardCornerRadius = 2130968760;
        public static int cardElevation = 2130968761;
        public static int cardMaxElevation = 2130968763;
        public static int cardPreventCornerOverlap = 2130968764;
        public static int cardUseCompatPadding = 2130968765;
        public static int cardViewStyle = 2130968766;
        public static int contentPadding = 2130968940;
        public static int contentPaddingBottom = 2130968941;
        public static int contentPaddingLeft = 2130968943;
        public static int contentPaddingRight = 2130968944;
        public static int contentPaddingTop = 2130968946;

        private attr() {
        }
    }
// androidx.cardview.R.color


    public static final class color {
        public static int cardview_dark_background = 2131099710;
        public static int cardview_light_background = 2131099711;
        public static int cardview_shadow_end_color = 2131099712;
        public static int cardview_shadow_start_color = 2131099713;

        private color() {
        }
    }
// androidx.cardview.R.dimen

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 2131165269;
        public static int cardview_default_elevation = 2131165270;
        public static int cardview_default_radius = 2131165271;

        private dimen() {
        }
    }


// androidx.cardview.R.style

    public static final class style {
        public static int Base_CardView = 2132017169;
        public static int CardView = 2132017438;
        public static int CardView_Dark = 2132017439;
        public static int CardView_Light = 2132017440;

        private style() {
        }
    }

// androidx.cardview.R.styleable

    public static final class styleable {
        public static int CardView_android_minWidth = 0;
        public static int CardView_android_minHeight = 1;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;
        public static int[] CardView = new int[]{
                16843071, 16843072, 2130968759, 2130968760, 2130968761,
                2130968763, 2130968764, 2130968765, 2130968940, 2130968941,
                2130968943, 2130968944, 2130968946
        };

        private styleable() {
        }
    }
}
