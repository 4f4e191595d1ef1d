package com.zalmevel.intlogin.sdk.dcengine.customlogin.enums;

/**
 * Request method of the address a login redirects to.
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST");

    private String name;

    public String getName() {
        return name;
    }

    private RequestMethod(String name) {
        this.name = name;
    }
}
