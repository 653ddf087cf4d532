package com.evlano.xnxbrowser.browser.model;

/**
 * One media item of a multi-item post.
 */
public class Edge {

    private Node node;

    public Node getNode() {
        return node;
    }
}
