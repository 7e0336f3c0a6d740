/*
 * Holds the details of an available update: version, title, text, download URL and MD5.
 */
package cn.garnera.avdmarket.entity;

public class AppUpdateEntity {
    public String content;
    public String dl_url;
    public String md5;
    public long regTime;
    public long ver;
    public String ver_title;
}
