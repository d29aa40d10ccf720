package tech.ralvevan.suitlines;

public final class R {
    public static final class attr {
        public static final int xySize = 2130772382;
        public static final int xyColor = 2130772383;
        public static final int lineType = 2130772384;
        public static final int lineStyle = 2130772385;
        public static final int needEdgeEffect = 2130772386;
        public static final int colorEdgeEffect = 2130772387;
        public static final int needClickHint = 2130772388;
        public static final int colorHint = 2130772389;
        public static final int maxOfVisible = 2130772390;
        public static final int countOfY = 2130772391;
    }

    public static final class styleable {
        public static final int[] suitlines = {2130772382, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387, 2130772388, 2130772389, 2130772390, 2130772391};
        public static final int suitlines_xySize = 0;
        public static final int suitlines_xyColor = 1;
        public static final int suitlines_lineType = 2;
        public static final int suitlines_lineStyle = 3;
        public static final int suitlines_needEdgeEffect = 4;
        public static final int suitlines_colorEdgeEffect = 5;
        public static final int suitlines_needClickHint = 6;
        public static final int suitlines_colorHint = 7;
        public static final int suitlines_maxOfVisible = 8;
        public static final int suitlines_countOfY = 9;
    }

    public static final class id {
        public static final int curve = 2131624031;
        public static final int segment = 2131624032;
        public static final int dashed = 2131624033;
        public static final int solid = 2131624034;
    }

    public static final class string {
        public static final int app_name = 2131165256;
    }
}
