/*
 * Gathers the inputs for building a page uid for a request list: the list dimension, workflow,
 * app-center and custom query ids, no-disturb and smart-request flags, a no-disturb data id, a
 * batch operation type and a resource-list flag. The bean only stores and returns these values; it
 * combines none of them itself.
 */
package com.zalmevel.workflow.common.dto.list.page;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;

/**
 * 流程待办列表pageUid参数构建入参
 *
 */
public class RequestListPageUidBuildDto implements Serializable {

    /**
     * Fixed serialization id, so instances serialized earlier stay readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 4159358120913498941L;

    //列表维度
    private RequestListDimensionEnum dimension;
    //流程id
    private long workflowId;
    //应用中心自定义id
    private long flowCenterAppId;
    //自定义列表id
    private long customQueryId;
    //是否为免打扰列表
    private boolean noDistrubList;
    //是否为智能免打扰
    private boolean hasSmartReq;
    //免打扰数据id
    private String noDisturbRWfId;
    //批量操作枚举
    private RequestListBatchOptTypeEnum batchOptType;
    //是否为资源库列表
    private boolean resourceList;



    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    /**
     * Ids here are primitive longs defaulting to 0, so a caller cannot tell an unset id from an
     * explicit 0.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getFlowCenterAppId() {
        return flowCenterAppId;
    }

    public void setFlowCenterAppId(long flowCenterAppId) {
        this.flowCenterAppId = flowCenterAppId;
    }

    public long getCustomQueryId() {
        return customQueryId;
    }

    public void setCustomQueryId(long customQueryId) {
        this.customQueryId = customQueryId;
    }

    /**
     * Accessor names keep the field's spelling, so the bean property is noDistrubList.
     */
    public boolean isNoDistrubList() {
        return noDistrubList;
    }

    public void setNoDistrubList(boolean noDistrubList) {
        this.noDistrubList = noDistrubList;
    }

    public RequestListBatchOptTypeEnum getBatchOptType() {
        return batchOptType;
    }

    public void setBatchOptType(RequestListBatchOptTypeEnum batchOptType) {
        this.batchOptType = batchOptType;
    }

    public boolean isResourceList() {
        return resourceList;
    }

    public void setResourceList(boolean resourceList) {
        this.resourceList = resourceList;
    }


    public boolean isHasSmartReq() {
        return hasSmartReq;
    }

    public void setHasSmartReq(boolean hasSmartReq) {
        this.hasSmartReq = hasSmartReq;
    }

    /**
     * Unlike the long ids, this id is a String and stays null until set.
     */
    public String getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(String noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }
}
