/*
 * Describes a titled section with an icon and a list of tabs, each pairing a title with a URL.
 */
package cn.garnera.avdmarket.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentStructEntity {
    public ArrayList<ContentStructEntity.Tab> content;
    public String icon;
    public String title;

    public static class Tab implements Serializable {
        public String title;
        public String url;
    }
}
