package cn.garnera.avdmarket;

public final class R$color {
    public static final int background_tab_pressed=0x7f060000;
    public static final int bg_list=0x7f060001;
    public static final int bg_list_divider=0x7f060002;
    public static final int bg_list_item_pressed=0x7f060003;
    public static final int bg_statue_bar=0x7f060004;
    public static final int bg_title=0x7f060005;
    public static final int black=0x7f060006;
    public static final int blue=0x7f060007;
    public static final int full_transparent=0x7f060008;
    public static final int gold=0x7f060009;
    public static final int gray=0x7f06000a;
    public static final int grayslate=0x7f06000b;
    public static final int graywhite=0x7f06000c;
    public static final int green=0x7f06000d;
    public static final int half_transparent=0x7f06000e;
    public static final int holo_blue=0x7f06000f;
    public static final int lemonyellow=0x7f060010;
    public static final int lightblue=0x7f060011;
    public static final int main_text_color=0x7f060012;
    public static final int orange=0x7f060013;
    public static final int pink=0x7f060014;
    public static final int purple=0x7f060015;
    public static final int red=0x7f060016;
    public static final int sl_bottom_tab_text=0x7f06001b;
    public static final int sl_left_tab_color=0x7f06001c;
    public static final int title_text_color=0x7f060017;
    public static final int tv_sub=0x7f060018;
    public static final int white=0x7f060019;
    public static final int yellow=0x7f06001a;
}
