/*
 * Holds the address of one image shown in the nine-image grid; it is Serializable so it can be
 * passed around in serialized form.
 */
package com.syvaza.ninegridview;

import java.io.Serializable;

/**
 * 九宫格里一张图片的信息
 */
public class ImageInfo implements Serializable {

    public String url;
}
