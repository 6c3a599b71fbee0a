package com.ali.telescopesdk;

public final class R {
    public static final class string {
        public static final int app_name = 2131558442;

    }
    public static final class bool {
		public static final int tbrest_test = 2130968584;
		public static final int alihacore_test = 2130968579;

    }
}
