package cn.garnera.avdmarket;

public final class R$id {
    public static final int NtOpenApp=0x7f080000;
    public static final int NtUpdateClient=0x7f080001;
    public static final int bottom=0x7f080004;
    public static final int bottom_tab=0x7f080018;
    public static final int center=0x7f080005;
    public static final int content_layout=0x7f080017;
    public static final int et_search=0x7f08001d;
    public static final int host_content_id=0x7f080002;
    public static final int imageloader_task_id=0x7f080003;
    public static final int iv_back=0x7f08001a;
    public static final int iv_delete=0x7f08002c;
    public static final int iv_download=0x7f08000c;
    public static final int iv_icon=0x7f080007;
    /**
     *<p>imageview loading error
     */
    public static final int iv_loading_error=0x7f080011;
    public static final int iv_logo=0x7f080021;
    /**
     *<p>search cancel
     */
    public static final int iv_search_cancel=0x7f08001e;
    public static final int layout_download=0x7f08000b;
    /**
     *<p>loading
     */
    public static final int layout_loading=0x7f08000e;
    /**
     *<p>loading error
     */
    public static final int layout_loading_error=0x7f080010;
    public static final int layout_sub=0x7f080026;
    public static final int listview=0x7f08000a;
    public static final int main_child=0x7f080019;
    /**
     *进度条
     */
    public static final int progressbar=0x7f08002a;
    public static final int refresh=0x7f080009;
    public static final int root=0x7f080014;
    public static final int tabstrip=0x7f08001b;
    public static final int text=0x7f08000f;
    public static final int top=0x7f080006;
    /**
     *<p>cancel textview
     */
    public static final int tv_cancel=0x7f08001f;
    public static final int tv_dl_number=0x7f08000d;
    public static final int tv_download=0x7f08002d;
    /**
     *<p>textview loading error
     */
    public static final int tv_loading_error=0x7f080012;
    public static final int tv_loading_error_retry=0x7f080013;
    public static final int tv_main=0x7f080025;
    public static final int tv_name=0x7f080008;
    public static final int tv_search=0x7f080016;
    public static final int tv_sub=0x7f08002b;
    public static final int tv_title=0x7f080024;
    public static final int tv_update=0x7f080028;
    public static final int tv_update_date=0x7f080027;
    public static final int tv_update_info=0x7f080029;
    public static final int tv_version=0x7f080022;
    public static final int viewflipper=0x7f080015;
    public static final int viewpage=0x7f080023;
    public static final int viewpager=0x7f08001c;
    public static final int webview=0x7f080020;
}
