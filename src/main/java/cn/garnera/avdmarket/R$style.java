package cn.garnera.avdmarket;

public final class R$style {
    public static final int AppTheme=0x7f0a0000;
    public static final int ListView=0x7f0a0001;
    public static final int MainTextColor=0x7f0a0002;
    public static final int NoAnimation=0x7f0a0003;
    public static final int TransparentDialogStyle=0x7f0a0004;
    public static final int TransparentTheme=0x7f0a0005;
    public static final int bottom_tab_item=0x7f0a0006;
}
