package cn.garnera.avdmarket;

public final class R$styleable {
    public static final int DashLineView_dlvColor=0;
    public static final int DashLineView_dlvLineWidth=1;
    public static final int DashLineView_dlvSpaceWidth=2;
    public static final int DotViewPager_dvpArea=2;
    public static final int DotViewPager_dvpBigExtra=7;
    public static final int DotViewPager_dvpFillColor=4;
    public static final int DotViewPager_dvpPageFillColor=3;
    public static final int DotViewPager_dvpRadius=5;
    public static final int DotViewPager_dvpSnap=6;
    public static final int DotViewPager_dvpXpadding=0;
    public static final int DotViewPager_dvpYpadding=1;
    public static final int DragTopLayout_dtlCaptureTop=5;
    public static final int DragTopLayout_dtlCollapseOffset=0;
    public static final int DragTopLayout_dtlDragContentView=4;
    public static final int DragTopLayout_dtlOpen=2;
    public static final int DragTopLayout_dtlOverDrag=1;
    public static final int DragTopLayout_dtlTopView=3;
    public static final int LineViewPager_lvpLineColor=1;
    public static final int LineViewPager_lvpLineGravity=0;
    public static final int LineViewPager_lvpStrokeWidth=3;
    public static final int LineViewPager_lvpYpadding=2;
    public static final int PagerSlidingTabStrip_pstsDividerColor=2;
    public static final int PagerSlidingTabStrip_pstsDividerPadding=5;
    public static final int PagerSlidingTabStrip_pstsIndicatorColor=0;
    public static final int PagerSlidingTabStrip_pstsIndicatorHeight=3;
    public static final int PagerSlidingTabStrip_pstsScrollOffset=7;
    public static final int PagerSlidingTabStrip_pstsShouldExpand=9;
    public static final int PagerSlidingTabStrip_pstsTabBackground=8;
    public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight=6;
    public static final int PagerSlidingTabStrip_pstsTextAllCaps=10;
    public static final int PagerSlidingTabStrip_pstsUnderlineColor=1;
    public static final int PagerSlidingTabStrip_pstsUnderlineHeight=4;
    public static final int ProgressView_duration=1;
    public static final int ProgressView_frameCount=0;
    public static final int[] DashLineView={
        0x7f010000, 0x7f010001, 0x7f010002
    };
    public static final int[] DotViewPager={
        0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
    };
    public static final int[] DragTopLayout={
        0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
    };
    public static final int[] LineViewPager={
        0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
    };
    public static final int[] PagerSlidingTabStrip={
        0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
        0x7f01001d, 0x7f01001e, 0x7f01001f
    };
    public static final int[] ProgressView={
        0x7f010020, 0x7f010021
    };
}
