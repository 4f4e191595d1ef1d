/*
 * Serializable holder for two Long-to-Long maps, groupResult and forkStartParentGroupMap, for a
 * fork-group calculation. Setters store and getters hand back the same map references without
 * copying, so both sides share one mutable map; each is null until set.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity.forknode;

import java.io.Serializable;
import java.util.Map;

public class WfpCalNodeForkGroupResult implements Serializable {
    private Map<Long, Long> groupResult;

    private Map<Long, Long> forkStartParentGroupMap;

    public Map<Long, Long> getGroupResult() {
        return groupResult;
    }

    public void setGroupResult(Map<Long, Long> groupResult) {
        this.groupResult = groupResult;
    }

    public Map<Long, Long> getForkStartParentGroupMap() {
        return forkStartParentGroupMap;
    }

    public void setForkStartParentGroupMap(Map<Long, Long> forkStartParentGroupMap) {
        this.forkStartParentGroupMap = forkStartParentGroupMap;
    }
}
