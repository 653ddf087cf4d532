package com.evlano.xnxbrowser.browser.model;

import java.util.List;

/**
 * One media item: a video at video_url, or a photo in the sizes of display_resources.
 */
public class Node {

    private boolean is_video;
    private String video_url;
    private List<DisplayResource> display_resources;

    public boolean isIs_video() {
        return is_video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public List<DisplayResource> getDisplay_resources() {
        return display_resources;
    }
}
