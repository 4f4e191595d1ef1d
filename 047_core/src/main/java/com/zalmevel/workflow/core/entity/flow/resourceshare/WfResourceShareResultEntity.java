/*
 * Serializable result of a resource share: lists of resource ids grouped under a share-type key,
 * one main action id and a free-form map of customer share parameters, held in plain getters and
 * setters with no defaults, so unset maps read back as null.
 */
package com.zalmevel.workflow.core.entity.flow.resourceshare;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 资源分享结果的结果
 */
public class WfResourceShareResultEntity implements Serializable {
    //key shareType ,value 资源id
    private Map<String, List<Long>> resourceIdMap;
    /**
     * Primitive long, so it reads 0 until set.
     */
    private long mainActionId;
    private Map<String, Object> customerShareParam;

    public Map<String, List<Long>> getResourceIdMap() {
        return resourceIdMap;
    }

    public void setResourceIdMap(Map<String, List<Long>> resourceIdMap) {
        this.resourceIdMap = resourceIdMap;
    }

    public long getMainActionId() {
        return mainActionId;
    }

    public void setMainActionId(long mainActionId) {
        this.mainActionId = mainActionId;
    }

    public Map<String, Object> getCustomerShareParam() {
        return customerShareParam;
    }

    public void setCustomerShareParam(Map<String, Object> customerShareParam) {
        this.customerShareParam = customerShareParam;
    }
}
