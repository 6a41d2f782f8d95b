// Part of the Facebook SDK stand-in: the HTTP method of a Graph request.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET exists here; the Facebook SDK also has POST and DELETE.
     */
    GET
}
