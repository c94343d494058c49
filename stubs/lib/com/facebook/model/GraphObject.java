package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK: a JSON object the Graph API returned. */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }

    /** The named field as text, null when absent. */
    protected String optString(String name) {
        return json.isNull(name) ? null : json.optString(name);
    }
}
