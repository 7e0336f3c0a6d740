package cn.garnera.avdmarket;

public final class R$drawable {
    public static final int background_tab=0x7f020000;
    public static final int bg_card_list_item_normal=0x7f020001;
    public static final int bg_dl_progress_back=0x7f020002;
    public static final int bg_dl_progress_front=0x7f020003;
    public static final int bg_download=0x7f020004;
    public static final int bg_download_progress=0x7f020005;
    public static final int bg_left_tab=0x7f020006;
    public static final int bg_list_item_with_line=0x7f020007;
    public static final int bg_lvi_l_n=0x7f020008;
    public static final int bg_lvi_l_p=0x7f020009;
    public static final int bg_search_edit=0x7f02000a;
    public static final int bg_title=0x7f02000b;
    public static final int big_loading_front=0x7f02000c;
    public static final int down0=0x7f02000d;
    public static final int down1=0x7f02000e;
    public static final int down2=0x7f02000f;
    public static final int down3=0x7f020010;
    public static final int down4=0x7f020011;
    public static final int down5=0x7f020012;
    public static final int down6=0x7f020013;
    public static final int down7=0x7f020014;
    public static final int down8=0x7f020015;
    public static final int down9=0x7f020016;
    /**
     *<p>apk default icon
     */
    public static final int ic_app_def=0x7f020017;
    /**
     *<p>app update icon
     */
    public static final int ic_app_update_arrow=0x7f020018;
    public static final int ic_checked_arrow=0x7f020019;
    public static final int ic_delete_n=0x7f02001a;
    public static final int ic_delete_p=0x7f02001b;
    /**
     *<p>dialog loading
     */
    public static final int ic_dialog_loading=0x7f02001c;
    /**
     *<p>icon logo
     */
    public static final int ic_launcher=0x7f02001d;
    /**
     *<p>loading error
     */
    public static final int ic_loading_error=0x7f02001e;
    public static final int ic_search=0x7f02001f;
    public static final int ic_search_cancel=0x7f020020;
    public static final int ic_title_back=0x7f020021;
    public static final int sl_delete=0x7f020022;
    public static final int sl_left_tab=0x7f020023;
    public static final int sl_list_item=0x7f020024;
    public static final int sl_lvi=0x7f020025;
    public static final int sl_lvi_l=0x7f020026;
}
