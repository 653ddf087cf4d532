package com.evlano.xnxbrowser.browser.model;

/**
 * The graphql part of a post's JSON description.
 */
public class Graphql {

    private ShortcodeMedia shortcode_media;

    public ShortcodeMedia getShortcode_media() {
        return shortcode_media;
    }
}
