// Stand-in for the official-document service's RPC interface; not this product's code.
package com.zalmevel.odoc.api.rest.odocService;

public interface OdocModeRest {
    boolean isServiceMode();
}
