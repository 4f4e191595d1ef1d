/*
 * Returns fixed values: a null stream, a null body and status 0.
 */
package com.zalmevel.common.util.http;

import java.io.InputStream;

public class ApacheHttpResponse implements WeaHttpResponse {
    @Override
    public InputStream bodyStream() {
        return null;
    }

    @Override
    public String body() throws RuntimeException{
        return null;
    }

    @Override
    public int getStatus() {
        return 0;
    }
}
