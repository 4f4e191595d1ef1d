/*
 * Describes a form-based filter for the request list: a workflow id, a form id, filter parameters
 * and ordering parameters. The deprecated fromid property is kept alongside formid. Its setter
 * also writes formid, so older callers that set fromid still fill formid.
 */
package com.zalmevel.workflow.common.entity.list.api;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 请求列表条件筛选查询
 */
public class RequestListFormFilterApiEntity implements Serializable {

    /**
     * An explicit serialVersionUID keeps Java serialization compatible across field additions.
     */
    private static final long serialVersionUID = -702156475050364394L;

    /**
     * workflowid and both form-id fields are primitive longs sent to JSON as strings, and each
     * reads 0 when unset.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowid;
    /**
     * 建模表单ID
     */
    @Deprecated
    @JsonSerialize(using = ToStringSerializer.class)
    private long fromid;

    /**
     * 建模表单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long formid;
    /**
     * 查询参数
     */
    private List<FilterFormDataParam> filterFormDataParamList;
    /**
     * 排序
     */
    private List<FilterFormDataParam> orderFormDataList;

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    @Deprecated
    public long getFromid() {
        return fromid;
    }

    /**
     * This setter writes both fields, but setFormid writes only formid, so the call order decides
     * the result. For example, setFromid(5) then setFormid(7) leaves fromid 5 and formid 7, while
     * setFormid(7) then setFromid(5) leaves both at 5.
     */
    @Deprecated
    public void setFromid(long fromid) {
        this.fromid = fromid;
        this.formid = fromid;
    }

    /**
     * Read formid rather than fromid: setting either setter fills formid, but fromid is filled
     * only through setFromid.
     */
    public long getFormid() {
        return formid;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public List<FilterFormDataParam> getFilterFormDataParamList() {
        return filterFormDataParamList;
    }

    public void setFilterFormDataParamList(List<FilterFormDataParam> filterFormDataParamList) {
        this.filterFormDataParamList = filterFormDataParamList;
    }

    public List<FilterFormDataParam> getOrderFormDataList() {
        return orderFormDataList;
    }

    public void setOrderFormDataList(List<FilterFormDataParam> orderFormDataList) {
        this.orderFormDataList = orderFormDataList;
    }

    /**
     * The output includes both fromid and formid, so any mismatch between them is visible. The
     * lists are printed through their own toString, or as "null" when unset.
     */
    @Override
    public String toString() {
        return "RequestListFormFilterApiEntity{" +
                "workflowid=" + workflowid +
                ", fromid=" + fromid +
                ", formid=" + formid +
                ", filterFormDataParamList=" + filterFormDataParamList +
                ", orderFormDataList=" + orderFormDataList +
                '}';
    }
}
