package cn.garnera.lib.image;

/**
 * What to load into an ImageView: the source, a placeholder resource shown while it loads (0 for
 * none) and the size to decode to (0 keeps the image's own size).
 */
public final class ImageOptions {
    /**
     * For package and file loads this is the package name or the APK path.
     */
    final String url;
    final int placeholderId;
    final int width;
    final int height;

    private ImageOptions(String url, int placeholderId, int width, int height) {
        this.url = url;
        this.placeholderId = placeholderId;
        this.width = width;
        this.height = height;
    }

    /**
     * Nothing is checked; decode treats a size of 0 or less as full size.
     */
    public static ImageOptions create(String url, int placeholderId, int width, int height) {
        return new ImageOptions(url, placeholderId, width, height);
    }
}
