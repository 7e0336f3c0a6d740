/*
 * Subclass of the fragment host that adds only a private hostClass returning itself.
 */
package cn.garnera.avdmarket.ui.activity;

public class DownloadActivity extends HostActivity {
    public DownloadActivity() {
    }

    private static Class<?> hostClass() {
        return DownloadActivity.class;
    }

}
