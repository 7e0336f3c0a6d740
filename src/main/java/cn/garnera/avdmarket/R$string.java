package cn.garnera.avdmarket;

public final class R$string {
    public static final int app_name=0x7f090000;
    public static final int begin_down_pkg=0x7f090001;
    public static final int cancel=0x7f090002;
    public static final int check_update_fail=0x7f090003;
    public static final int click_again_exit_app=0x7f090004;
    public static final int confirm=0x7f090005;
    public static final int cur_is_newset_version=0x7f090006;
    public static final int down_apk_sucess_wait_install=0x7f090007;
    public static final int down_update_apk_fail=0x7f090008;
    public static final int download=0x7f090009;
    public static final int download_error=0x7f09000a;
    public static final int install=0x7f09000b;
    public static final int loading_error_click_circle_retry=0x7f09000c;
    public static final int new_function=0x7f09000d;
    public static final int no_net_connect=0x7f09000e;
    public static final int now_hard_loading=0x7f09000f;
    public static final int now_is_check_update=0x7f090010;
    public static final int now_is_down_apk=0x7f090011;
    public static final int open=0x7f090012;
    public static final int pause=0x7f090013;
    public static final int resume=0x7f090014;
    public static final int textview=0x7f090015;
    public static final int u_afresh_loading=0x7f090016;
    public static final int update=0x7f090017;
    public static final int update_tip=0x7f090018;
    public static final int version=0x7f090019;
    public static final int waiting=0x7f09001a;
}
