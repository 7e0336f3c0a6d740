package cn.garnera.avdmarket;

public final class R$bool {
    public static final int isTablet=0x7f050000;
}
