package com.evlano.xnxbrowser.browser.model;

/**
 * One size of a photo.
 */
public class DisplayResource {

    private String src;

    public String getSrc() {
        return src;
    }
}
