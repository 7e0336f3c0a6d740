package cn.garnera.avdmarket;

public final class R$attr {
    public static final int dlvColor=0x7f010000;
    public static final int dlvLineWidth=0x7f010001;
    public static final int dlvSpaceWidth=0x7f010002;
    public static final int dtlCaptureTop=0x7f010010;
    public static final int dtlCollapseOffset=0x7f01000b;
    public static final int dtlDragContentView=0x7f01000f;
    public static final int dtlOpen=0x7f01000d;
    public static final int dtlOverDrag=0x7f01000c;
    public static final int dtlTopView=0x7f01000e;
    public static final int duration=0x7f010021;
    public static final int dvpArea=0x7f010005;
    public static final int dvpBigExtra=0x7f01000a;
    public static final int dvpFillColor=0x7f010007;
    public static final int dvpPageFillColor=0x7f010006;
    public static final int dvpRadius=0x7f010008;
    public static final int dvpSnap=0x7f010009;
    public static final int dvpXpadding=0x7f010003;
    public static final int dvpYpadding=0x7f010004;
    public static final int frameCount=0x7f010020;
    public static final int lvpLineColor=0x7f010012;
    public static final int lvpLineGravity=0x7f010011;
    public static final int lvpStrokeWidth=0x7f010014;
    public static final int lvpYpadding=0x7f010013;
    public static final int pstsDividerColor=0x7f010017;
    public static final int pstsDividerPadding=0x7f01001a;
    public static final int pstsIndicatorColor=0x7f010015;
    public static final int pstsIndicatorHeight=0x7f010018;
    public static final int pstsScrollOffset=0x7f01001c;
    public static final int pstsShouldExpand=0x7f01001e;
    public static final int pstsTabBackground=0x7f01001d;
    public static final int pstsTabPaddingLeftRight=0x7f01001b;
    public static final int pstsTextAllCaps=0x7f01001f;
    public static final int pstsUnderlineColor=0x7f010016;
    public static final int pstsUnderlineHeight=0x7f010019;
}
