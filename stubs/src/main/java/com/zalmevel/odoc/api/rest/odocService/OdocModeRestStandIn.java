// Stand-in for the official-document service; not this product's code. Service mode is off unless set.
package com.zalmevel.odoc.api.rest.odocService;

import org.springframework.stereotype.Service;

@Service
public class OdocModeRestStandIn implements OdocModeRest {
    private volatile boolean serviceMode;

    @Override
    public boolean isServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(boolean serviceMode) {
        this.serviceMode = serviceMode;
    }
}
