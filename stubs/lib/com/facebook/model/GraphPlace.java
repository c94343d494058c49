package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK: a Graph place a status update can name. */
public class GraphPlace extends GraphObject {
    public GraphPlace(JSONObject json) {
        super(json);
    }

    public String getId() { return optString("id"); }
}
