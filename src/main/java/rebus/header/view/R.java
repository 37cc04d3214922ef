package rebus.header.view;

public final class R {
    public static final class dimen {
        public static final int compact = 0x7f08005b;
        public static final int normal = 0x7f08007c;
        public static final int text = 0x7f080080;
        public static final int margin = 0x7f08007b;
        public static final int avatar = 0x7f08004e;
    }
    public static final class string {
        public static final int app_name = 0x7f06004a;
    }
}
