/*
 * Bundles the inputs for fetching overtime settings: request ids, node ids, the tenant key and a
 * flag for whether remarks are wanted. It can be built empty and filled through setters, or filled
 * in one step through the four-argument constructor.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 获取超时设置参数实体类
 */
public class GetOvertimeSetParamEntity implements Serializable {

    //请求ID列表
    private List<Long> requestIdList;

    //节点ID列表
    private List<Long> nodeIdList;

    //租户
    private String tenantKey;

    //是否需要备注
    private boolean needRemark;

    /**
     * Leaves both lists and tenantKey null and needRemark false until set.
     */
    public GetOvertimeSetParamEntity() {
    }

    /**
     * Stores the list references as given, with no copying or null defaulting, so getters may
     * return null or a list the caller still changes.
     */
    public GetOvertimeSetParamEntity(List<Long> requestIdList, List<Long> nodeIdList, String tenantKey, boolean needRemark) {
        this.requestIdList = requestIdList;
        this.nodeIdList = nodeIdList;
        this.tenantKey = tenantKey;
        this.needRemark = needRemark;
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public List<Long> getNodeIdList() {
        return nodeIdList;
    }

    public void setNodeIdList(List<Long> nodeIdList) {
        this.nodeIdList = nodeIdList;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Primitive boolean, so it reads false unless a caller sets it.
     */
    public boolean isNeedRemark() {
        return needRemark;
    }

    public void setNeedRemark(boolean needRemark) {
        this.needRemark = needRemark;
    }

}
