// Stand-in for the platform's authority-responsibility table DTO (save-as-new-version request); not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class WAuthRespSaveAsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long sourceId;

    private long newSeqId;

    private Map<Long, Long> replaceNodeMap;

    private Map<Long, Long> replaceLinkMap;

    private Map<Long, Long> replaceConditionMap;

    private Map<Long, Long> replacePubNodeMap;

    private Map<Long, Long> oConditionLinkMap;

    private List<Long> notReplaceCondtionMap;

    public Map<Long, Long> getoConditionLinkMap() {
        return oConditionLinkMap;
    }

    public void setoConditionLinkMap(Map<Long, Long> oConditionLinkMap) {
        this.oConditionLinkMap = oConditionLinkMap;
    }
}
