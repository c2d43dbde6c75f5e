/*
 * Stand-in for Umeng's UpdateResponse (the update service can't be had): the newer version on
 * offer.
 */
package com.umeng.update;

public class UpdateResponse {

    public final String version;

    UpdateResponse(String version) {
        this.version = version;
    }
}
