/*
 * Bundles the inputs and outputs of one search-index sync step for a tenant: params, a single flow
 * detail, that detail wrapped in an async message bean, a list of details returned by a callback,
 * and request ids for either a batch history sync or a single paged lookup. All fields are
 * independent and set through plain setters, so which ones are filled depends on the caller.
 */
package com.zalmevel.workflow.common.entity.bridge.list;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>桥接-流程es更新操作参数实体</p>
 */
public class BridgeRequestESParamDto implements Serializable {

    /**
     * Explicit serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7522176374115156588L;

    /**
     * 微搜相关params
     */
    @ApiModelProperty(value = "微搜相关params")
    private Map<String, Object> params;

    /**
     * 流程基本信息对象-微搜
     */
    @ApiModelProperty(value = "流程基本信息对象-微搜")
    private ProcessFlowDataDetail processFlowDataDetail;

    /**
     * 流程封装后的最终消息对象
     */
    @ApiModelProperty(value = "流程封装后的最终消息对象")
    private AsyncBean<ProcessFlowDataDetail> dataDetailAsyncBean;

    /**
     * 微搜回调-返回数据集合
     */
    @ApiModelProperty(value = "微搜回调返回数据集合")
    private List<ProcessFlowDataDetail> processFlowDataDetailList;

    /**
     * 流程集合-用于历史数据同步时使用
     */
    @ApiModelProperty(value = "流程集合-用于历史数据同步时使用")
    private List<Long> requestIds;

    /**
     * Boxed Long, unlike the long ids in the flow messages, so an unset id stays null and can be
     * told apart from 0.
     */
    @ApiModelProperty(value = "流程ID用于单条数据分页查询时使用")
    private Long requestId;

    /**
     * 租户key
     */
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public ProcessFlowDataDetail getProcessFlowDataDetail() {
        return processFlowDataDetail;
    }

    public void setProcessFlowDataDetail(ProcessFlowDataDetail processFlowDataDetail) {
        this.processFlowDataDetail = processFlowDataDetail;
    }

    /**
     * requestIds and requestId are separate fields; setting one leaves the other unchanged.
     */
    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns the wrapper bean as stored, not the plain detail held in processFlowDataDetail; the
     * two are not kept in sync.
     */
    public AsyncBean<ProcessFlowDataDetail> getDataDetailAsyncBean() {
        return dataDetailAsyncBean;
    }

    public void setDataDetailAsyncBean(AsyncBean<ProcessFlowDataDetail> dataDetailAsyncBean) {
        this.dataDetailAsyncBean = dataDetailAsyncBean;
    }

    public List<ProcessFlowDataDetail> getProcessFlowDataDetailList() {
        return processFlowDataDetailList;
    }

    public void setProcessFlowDataDetailList(List<ProcessFlowDataDetail> processFlowDataDetailList) {
        this.processFlowDataDetailList = processFlowDataDetailList;
    }
}
