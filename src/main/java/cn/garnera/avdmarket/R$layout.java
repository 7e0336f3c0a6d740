package cn.garnera.avdmarket;

public final class R$layout {
    public static final int layout_app_installed=0x7f030000;
    public static final int layout_app_update=0x7f030001;
    public static final int layout_dl_number=0x7f030002;
    public static final int layout_loading=0x7f030003;
    public static final int layout_loading_error=0x7f030004;
    public static final int layout_loading_list=0x7f030005;
    public static final int layout_main=0x7f030006;
    public static final int layout_main2=0x7f030007;
    public static final int layout_manage=0x7f030008;
    public static final int layout_manage2=0x7f030009;
    public static final int layout_mulity_content=0x7f03000a;
    public static final int layout_search=0x7f03000b;
    public static final int layout_splash=0x7f03000c;
    public static final int layout_top_view=0x7f03000d;
    public static final int layout_webpage=0x7f03000e;
    public static final int lvi_app_update=0x7f03000f;
    public static final int lvi_bottom_tab=0x7f030010;
    public static final int lvi_downloading=0x7f030011;
    public static final int lvi_left_tab=0x7f030012;
}
