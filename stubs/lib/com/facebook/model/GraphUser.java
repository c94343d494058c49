package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK: a Graph user; absent fields read as null. */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() { return optString("id"); }

    public String getName() { return optString("name"); }

    public String getFirstName() { return optString("first_name"); }

    public String getMiddleName() { return optString("middle_name"); }

    public String getLastName() { return optString("last_name"); }

    public String getBirthday() { return optString("birthday"); }
}
