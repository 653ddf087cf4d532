package com.evlano.xnxbrowser.browser.model;

/**
 * The post itself: one media item, or with edge_sidecar_to_children several.
 */
public class ShortcodeMedia extends Node {

    private EdgeSidecarToChildren edge_sidecar_to_children;

    public EdgeSidecarToChildren getEdge_sidecar_to_children() {
        return edge_sidecar_to_children;
    }
}
