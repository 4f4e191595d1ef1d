/*
 * Collects filter values for a lookup of related data: request, related form, data and workflow id
 * lists, plus a tenant key and a delete type. Each singular setter appends one id to its list and
 * creates the list on first use. Each list setter replaces the list outright, so a list set later
 * discards any ids added before it.
 */
package com.zalmevel.workflow.common.entity.formdef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataRelateCondition implements Serializable {

    private List<Long> requestIdList;
    private List<Long> relateFormIdList;
    private List<Long> dataIdList;
    private List<Long> workflowIdList;
    private String tenantKey;
    /**
     * Starts at 0 rather than null, so a condition built without calling setDeleteType still
     * carries a delete type.
     */
    private Integer deleteType = 0;

    /**
     * Despite the set prefix this appends: calling it with 1 and then 2 leaves requestIdList as
     * [1, 2]. A null argument is added as a null element.
     */
    public void setRequestId(Long requestId){
        if(this.requestIdList == null){
            this.requestIdList = new ArrayList<>();
        }
        this.requestIdList.add(requestId);
    }

    public void setRelateFormId(Long relateFormId){
        if(this.relateFormIdList == null){
            this.relateFormIdList = new ArrayList<>();
        }
        this.relateFormIdList.add(relateFormId);
    }

    public void setDataId(Long dataId){
        if(this.dataIdList == null){
            this.dataIdList = new ArrayList<>();
        }
        this.dataIdList.add(dataId);
    }

    public void setWorkflowId(Long workflowId){
        if(this.workflowIdList == null){
            this.workflowIdList = new ArrayList<>();
        }
        this.workflowIdList.add(workflowId);
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public List<Long> getRelateFormIdList() {
        return relateFormIdList;
    }

    public void setRelateFormIdList(List<Long> relateFormIdList) {
        this.relateFormIdList = relateFormIdList;
    }

    public List<Long> getDataIdList() {
        return dataIdList;
    }

    public void setDataIdList(List<Long> dataIdList) {
        this.dataIdList = dataIdList;
    }

    public List<Long> getWorkflowIdList() {
        return workflowIdList;
    }

    public void setWorkflowIdList(List<Long> workflowIdList) {
        this.workflowIdList = workflowIdList;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
