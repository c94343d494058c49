package com.facebook;

import com.facebook.model.GraphObject;

/** Stand-in for the Facebook SDK: what a Graph request answered, an object or an error. */
public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** null when the request failed. */
    public GraphObject getGraphObject() {
        return graphObject;
    }

    /** null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
