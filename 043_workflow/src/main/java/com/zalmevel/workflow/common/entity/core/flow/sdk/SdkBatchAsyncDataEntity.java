/*
 * Groups asynchronous operation logs for a batch submission into five maps keyed by Long id, one
 * per source: workflow, official documents, expense control, business forms and e-Builder. Each
 * getter creates an empty HashMap on first call and keeps it, so callers can add entries straight
 * into the returned map. getSdkRequests merges the four non-workflow maps into a new map and does
 * not trigger that lazy creation.
 */
package com.zalmevel.workflow.common.entity.core.flow.sdk;

import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: sdk模块流程
 */
@ApiModel("sdk模块流程异步批量提交数据")
public class SdkBatchAsyncDataEntity {

    @ApiModelProperty("流程")
    private Map<Long, RequestAsyncOperateLogEntity> workflowRequests;
    @ApiModelProperty("公文管理")
    private Map<Long, RequestAsyncOperateLogEntity> oDocRequests;
    @ApiModelProperty("电子费控")
    private Map<Long, RequestAsyncOperateLogEntity> fnaRequests;
    @ApiModelProperty("业务表单")
    private Map<Long, RequestAsyncOperateLogEntity> formRequests;
    @ApiModelProperty("e-Builder")
    private Map<Long, RequestAsyncOperateLogEntity> eBuilderRequests;

    /**
     * Lazy creation means this getter never returns null. A setter given null clears the field,
     * and the next get replaces it with a fresh empty map.
     */
    public Map<Long, RequestAsyncOperateLogEntity> getWorkflowRequests() {
        if(workflowRequests == null){
            workflowRequests = new HashMap<>();
        }
        return workflowRequests;
    }

    public void setWorkflowRequests(Map<Long, RequestAsyncOperateLogEntity> workflowRequests) {
        this.workflowRequests = workflowRequests;
    }

    public Map<Long, RequestAsyncOperateLogEntity> getoDocRequests() {
        if(oDocRequests == null){
            oDocRequests = new HashMap<>();
        }
        return oDocRequests;
    }

    public void setoDocRequests(Map<Long, RequestAsyncOperateLogEntity> oDocRequests) {
        this.oDocRequests = oDocRequests;
    }

    public Map<Long, RequestAsyncOperateLogEntity> getFnaRequests() {
        if(fnaRequests == null){
            fnaRequests = new HashMap<>();
        }
        return fnaRequests;
    }

    public void setFnaRequests(Map<Long, RequestAsyncOperateLogEntity> fnaRequests) {
        this.fnaRequests = fnaRequests;
    }

    public Map<Long, RequestAsyncOperateLogEntity> getFormRequests() {
        if(formRequests == null){
            formRequests = new HashMap<>();
        }
        return formRequests;
    }

    public void setFormRequests(Map<Long, RequestAsyncOperateLogEntity> formRequests) {
        this.formRequests = formRequests;
    }

    public Map<Long, RequestAsyncOperateLogEntity> geteBuilderRequests() {
        if(eBuilderRequests == null){
            eBuilderRequests = new HashMap<>();
        }
        return eBuilderRequests;
    }

    public void seteBuilderRequests(Map<Long, RequestAsyncOperateLogEntity> eBuilderRequests) {
        this.eBuilderRequests = eBuilderRequests;
    }

    /**
     * Builds a new HashMap on each call, copying the oDoc, fna, form and eBuilder maps in that
     * order. On a duplicate key the later map wins: id 7 present in both fna and form maps to the
     * form entry. Null fields are skipped rather than created, and changing the result leaves the
     * stored maps unchanged, though the entry objects are shared.
     */
    public Map<Long, RequestAsyncOperateLogEntity> getSdkRequests(){
        Map<Long, RequestAsyncOperateLogEntity> sdkRequests = new HashMap<>();
        if(oDocRequests != null){
            sdkRequests.putAll(oDocRequests);
        }
        if(fnaRequests != null){
            sdkRequests.putAll(fnaRequests);
        }
        if(formRequests != null){
            sdkRequests.putAll(formRequests);
        }
        if(eBuilderRequests != null){
            sdkRequests.putAll(eBuilderRequests);
        }
        return sdkRequests;
    }
}
