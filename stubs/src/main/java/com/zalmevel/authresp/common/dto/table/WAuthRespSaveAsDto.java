// Stand-in for the platform's authority-responsibility table DTO (save-as-new-version request); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import java.util.Map;
import lombok.Data;

@Data
public class WAuthRespSaveAsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long sourceId;

    private long newSeqId;

    private Map<String, String> replaceNodeMap;

    private Map<String, String> replaceLinkMap;

    private Map<String, String> replaceConditionMap;

    private Map<String, String> replacePubNodeMap;

    private Map<String, String> oConditionLinkMap;

    private Map<String, String> notReplaceCondtionMap;

    public Map<String, String> getoConditionLinkMap() {
        return oConditionLinkMap;
    }

    public void setoConditionLinkMap(Map<String, String> oConditionLinkMap) {
        this.oConditionLinkMap = oConditionLinkMap;
    }
}
