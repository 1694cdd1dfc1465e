/*
 * Plain holder for a banner entry with an id, a name, a remark and raw image bytes.
 */
package com.zaldevo.card.bean;

public class ArticleBanner {

    public String objectId;

    /** 标题 */
    public String name;

    /** 地址 */
    public String remark;

    public byte[] image;
}
