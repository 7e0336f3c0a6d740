package cn.garnera.avdmarket;

public final class R$anim {
    public static final int ani_down=0x7f040000;
    public static final int fade_in=0x7f040001;
    public static final int fade_out=0x7f040002;
    public static final int fragment_none=0x7f040003;
    public static final int fragment_slide_right_enter=0x7f040004;
    public static final int none=0x7f040005;
    public static final int progress_anim=0x7f040006;
    public static final int push_bottom_in=0x7f040007;
}
