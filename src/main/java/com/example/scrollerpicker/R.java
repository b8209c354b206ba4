package com.example.scrollerpicker;

public final class R {
    public static final class array {
        public static final int date = 2131230720;
    }
    public static final class dimen {
        public static final int padding_large = 2131034119;

        public static final int padding_medium = 2131034118;

        public static final int padding_small = 2131034117;
    }
    public static final class drawable {
        public static final int com_ttshrk_view_scroll_picker_background = 2130837546;

        public static final int com_ttshrk_view_scroll_picker_bar = 2130837547;

        public static final int ic_action_search = 2130837600;
        public static final int ic_launcher = 2130837601;

        public static final int mm_title_act_btn = 2130837642;

        public static final int mm_title_act_btn_disable = 2130837643;

        public static final int mm_title_act_btn_focused = 2130837644;

        public static final int mm_title_act_btn_normal = 2130837645;

        public static final int mm_title_act_btn_pressed = 2130837646;

        public static final int mm_title_btn_focused = 2130837647;

        public static final int mm_title_btn_normal = 2130837648;

        public static final int mm_title_btn_pressed = 2130837649;

        public static final int mm_title_btn_right = 2130837650;

        public static final int wheel_bg = 2130837914;

        public static final int wheel_val = 2130837915;
    }
    public static final class id {
        public static final int day = 2131100280;

        public static final int month = 2131100279;

        public static final int bithday_layout = 2131100275;

        public static final int cancel = 2131100276;

        public static final int submit = 2131100277;

        public static final int year = 2131100278;

        public static final int menu_settings = 2131100771;
    }
    public static final class layout {
        public static final int activity_main = 2130903066;

        public static final int birthday = 2130903111;
    }
    public static final class menu {
        public static final int activity_main = 2131558400;
    }
    public static final class string {
        public static final int app_name = 2131165190;
        public static final int hello_world = 2131165191;
        public static final int menu_settings = 2131165192;
        public static final int title_activity_main = 2131165193;
    }
    public static final class style {
        public static final int AppTheme = 2131296256;
    }
}
