package com.evlano.xnxbrowser.browser.model;

/**
 * A post's JSON description, as Gson reads it.
 */
public class ResponseModel {

    private Graphql graphql;

    public Graphql getGraphql() {
        return graphql;
    }
}
