package cn.garnera.avdmarket.entity;

import java.util.ArrayList;

/**
 * Titled content group; content is null until assigned, not an empty list.
 */
public class ContentStructEntity {
    public ArrayList<ContentStructEntity$Tab> content;
    public String icon;
    public String title;
}
