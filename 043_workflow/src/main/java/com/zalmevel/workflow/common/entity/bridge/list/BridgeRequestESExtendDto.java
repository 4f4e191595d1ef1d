/*
 * Carries one search-index update for a tenant: either a list of full records for a full update or
 * a single base-info record for a partial update, plus free-form params. Nothing here enforces
 * that only one of the two is set, so a caller may fill both or neither.
 */
package com.zalmevel.workflow.common.entity.bridge.list;

import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>桥接-流程es更新操作参数实体</p>
 */
public class BridgeRequestESExtendDto implements Serializable {

    /**
     * Fixed serialization version, so serialized forms stay compatible while this number is
     * unchanged.
     */
    private static final long serialVersionUID = 6222176377235496588L;
    /**
     * 微搜相关params
     */
    @ApiModelProperty(value = "微搜相关params")
    private Map<String, Object> params;

    @ApiModelProperty(value = "流程推送微搜基本信息对象-全量更新")
    private List<ProcessFlowDataDetail4Es> fullUpdateDetail;

    @ApiModelProperty(value = "流程推送微搜基本信息对象-部分更新")
    private RequestBaseInfo4Es partUpdateDetail;

    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Returns the stored list itself, or null if never set; an empty list stays distinct from
     * null.
     */
    public List<ProcessFlowDataDetail4Es> getFullUpdateDetail() {
        return fullUpdateDetail;
    }

    public void setFullUpdateDetail(List<ProcessFlowDataDetail4Es> fullUpdateDetail) {
        this.fullUpdateDetail = fullUpdateDetail;
    }

    public RequestBaseInfo4Es getPartUpdateDetail() {
        return partUpdateDetail;
    }

    public void setPartUpdateDetail(RequestBaseInfo4Es partUpdateDetail) {
        this.partUpdateDetail = partUpdateDetail;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
