package cn.garnera.avdmarket.entity;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also be serializable or serialization fails.
 */
public class ContentStructEntity$Tab implements Serializable {
    public String title;
    public String url;
}
