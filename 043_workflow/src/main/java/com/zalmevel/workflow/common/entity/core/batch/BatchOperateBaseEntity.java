/*
 * Holds the parameters shared by every batch operation on flow requests, on top of
 * RequestOperateBaseParamEntity. Four values describe which requests the batch covers:
 * isSelectAll, requestIds, searchParams and conditionId. getBatchSearchParams packs these four
 * into one map. The other fields say who acts (operateUserIds, identityType, identityId) and who
 * receives (receiveOperatorInfos).
 */
package com.zalmevel.workflow.common.entity.core.batch;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 批量操作基础参数实体类
 */
@ApiModel("批量操作基础参数对象")
public class BatchOperateBaseEntity extends RequestOperateBaseParamEntity implements Serializable {

    private static final long serialVersionUID = 6722987080406597081L;

    /**
     * Protected, so subclasses can read it directly. The ids arrive joined in a single String
     * rather than as a list, and this class never splits or checks them.
     */
    @ApiModelProperty(value = "请求ids")
    protected String requestIds;

    /**
     * Also one String. Its annotation says it gives the operator user id for each submitted flow,
     * falling back to the current user when absent.
     */
    @ApiModelProperty(value = "流程模块流程每个流程提交对应的操作者userid，没传则用当前用户")
    private String operateUserIds;

    @ApiModelProperty(value = "接收人")
    private List<RequestOperatorTypeEntity> receiveOperatorInfos;

    /**
     * Boxed Integer, so it may be null when no identity is given. Its annotation lists 1 for a
     * concurrent post and 2 for an agent.
     */
    @ApiModelProperty(value = "身份类型 1、兼岗 2、代理")
    private Integer identityType;

    @ApiModelProperty(value = "实际身份ID")
    private Long identityId;

    /**
     * The accessors are named isSelectAll and setSelectAll, so bean-style binding sees a property
     * called selectAll, not isSelectAll.
     */
    @ApiModelProperty(value = "是否全选")
    private boolean isSelectAll;

    @ApiModelProperty(value = "搜索参数")
    private String searchParams;

    /**
     * A primitive long, so it is 0 when not supplied.
     */
    @ApiModelProperty(value = "条件参数")
    private long conditionId;

    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

    public List<RequestOperatorTypeEntity> getReceiveOperatorInfos() {
        return receiveOperatorInfos;
    }

    public void setReceiveOperatorInfos(List<RequestOperatorTypeEntity> receiveOperatorInfos) {
        this.receiveOperatorInfos = receiveOperatorInfos;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public String getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(String searchParams) {
        this.searchParams = searchParams;
    }

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
    }

    /**
     * Builds a new map on every call, so edits to the map never reach the entity. The keys match
     * the field names. isSelectAll is boxed to Boolean and conditionId to Long, so those two are
     * never null. requestIds and searchParams may be null. For example, an unset entity yields
     * isSelectAll=false, requestIds=null, searchParams=null and conditionId=0.
     */
    public Map<String, Object> getBatchSearchParams() {
        Map<String, Object> batchSearchParams = new HashMap<>(4);
        batchSearchParams.put("isSelectAll", isSelectAll());
        batchSearchParams.put("requestIds", getRequestIds());
        batchSearchParams.put("searchParams", getSearchParams());
        batchSearchParams.put("conditionId", getConditionId());
        return batchSearchParams;
    }

    public String getOperateUserIds() {
        return operateUserIds;
    }

    public void setOperateUserIds(String operateUserIds) {
        this.operateUserIds = operateUserIds;
    }
}
