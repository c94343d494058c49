package com.facebook;

/** Stand-in for the Facebook SDK: the HTTP methods a Graph request can use. */
public enum HttpMethod {
    GET, POST, DELETE
}
