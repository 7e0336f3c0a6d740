package cn.garnera.avdmarket.ui.widget;

/**
 * Tells CustomRefreshLayout whether its content can still scroll up, in place of the default test.
 */
public interface ChildScrollChecker {
    /**
     * Return true while the content is not at its top, so a pull down scrolls the content rather
     * than starting a refresh.
     */
    boolean canChildScrollUp();
}
