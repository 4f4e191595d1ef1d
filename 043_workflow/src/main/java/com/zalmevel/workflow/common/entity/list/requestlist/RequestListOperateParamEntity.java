/*
 * Bundles the input for a request-list button operation: the list row the button acts on and a map
 * of extra parameters.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求列表按钮操作入参实体
 */
public class RequestListOperateParamEntity implements Serializable {

    private static final long serialVersionUID = -1412510375523214890L;

    private RequestListDataVoEntity dataVoEntity;

    /**
     * 其他参数
     */
    private Map<String, Object> otherParma;

    public RequestListOperateParamEntity() {
    }

    /**
     * Stores both arguments by reference without copying, so later changes to the caller's map or
     * row object show through this entity.
     */
    public RequestListOperateParamEntity(RequestListDataVoEntity dataVoEntity, Map<String, Object> otherParma) {
        this.dataVoEntity = dataVoEntity;
        this.otherParma = otherParma;
    }

    public RequestListDataVoEntity getDataVoEntity() {
        return dataVoEntity;
    }

    public void setDataVoEntity(RequestListDataVoEntity dataVoEntity) {
        this.dataVoEntity = dataVoEntity;
    }

    public Map<String, Object> getOtherParma() {
        return otherParma;
    }

    public void setOtherParma(Map<String, Object> otherParma) {
        this.otherParma = otherParma;
    }
}
