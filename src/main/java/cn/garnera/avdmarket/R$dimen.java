package cn.garnera.avdmarket;

public final class R$dimen {
    public static final int app_res_icon_height=0x7f070000;
    /**
     *<p>app item height
     */
    public static final int app_res_lvi_height=0x7f070001;
    public static final int dp_10=0x7f070002;
    public static final int dp_11=0x7f070003;
    public static final int dp_12=0x7f070004;
    public static final int dp_13=0x7f070005;
    public static final int dp_14=0x7f070006;
    public static final int dp_15=0x7f070007;
    public static final int dp_16=0x7f070008;
    public static final int dp_17=0x7f070009;
    public static final int dp_18=0x7f07000a;
    public static final int dp_19=0x7f07000b;
    public static final int dp_20=0x7f07000c;
    public static final int dp_21=0x7f07000d;
    public static final int dp_22=0x7f07000e;
    /**
     *<p>header height
     */
    public static final int header_tab_height=0x7f07000f;
    public static final int sp_10=0x7f070010;
    public static final int sp_11=0x7f070011;
    public static final int sp_12=0x7f070012;
    public static final int sp_13=0x7f070013;
    public static final int sp_14=0x7f070014;
    public static final int sp_14_5=0x7f070015;
    public static final int sp_15=0x7f070016;
    public static final int sp_16=0x7f070017;
    public static final int sp_17=0x7f070018;
    public static final int sp_18=0x7f070019;
    public static final int sp_19=0x7f07001a;
    public static final int sp_20=0x7f07001b;
    public static final int sp_21=0x7f07001c;
    public static final int sp_22=0x7f07001d;
}
