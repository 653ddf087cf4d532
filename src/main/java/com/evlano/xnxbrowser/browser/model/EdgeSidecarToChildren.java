package com.evlano.xnxbrowser.browser.model;

import java.util.List;

/**
 * The media items of a multi-item post.
 */
public class EdgeSidecarToChildren {

    private List<Edge> edges;

    public List<Edge> getEdges() {
        return edges;
    }
}
