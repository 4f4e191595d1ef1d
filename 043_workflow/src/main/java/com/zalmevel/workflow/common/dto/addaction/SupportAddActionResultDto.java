/*
 * Reports which kinds of additional action are supported, field mapping and ESB, as two boolean
 * flags that default to false.
 */
package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;

public class SupportAddActionResultDto implements Serializable {
    private boolean supportFieldMapping;

    private boolean supportEsb;

    public boolean isSupportFieldMapping() {
        return supportFieldMapping;
    }

    public void setSupportFieldMapping(boolean supportFieldMapping) {
        this.supportFieldMapping = supportFieldMapping;
    }

    public boolean isSupportEsb() {
        return supportEsb;
    }

    public void setSupportEsb(boolean supportEsb) {
        this.supportEsb = supportEsb;
    }

    /**
     * True when either flag is set. false/true, true/false and true/true all give true; only
     * false/false gives false.
     */
    public boolean supportAddAction() {
        return supportEsb || supportFieldMapping;
    }
}
