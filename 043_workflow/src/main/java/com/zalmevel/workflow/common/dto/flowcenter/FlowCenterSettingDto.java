/*
 * Carries the same flow-center setting as FlowCenterSettingDbDto but with richer items. Display
 * fields, order fields and tabs are FormDataDto entries with title, flags and sort type, and
 * workflow ids and types are FlowCenterCheckedItemDto entries. There is no empty-suggest field
 * here. UserSettingReq extends this class, so every field below also arrives in that request.
 * Accessors are plain, with no copying or checks.
 */
package com.zalmevel.workflow.common.dto.flowcenter;

import java.io.Serializable;
import java.util.List;

public class FlowCenterSettingDto implements Serializable{

    private List<FormDataDto> displayFieldDatas;

    /**
     * Order fields reuse FormDataDto, whose sortType field carries the direction for each column.
     */
    private List<FormDataDto> orderFieldDatas;

    private List<FormDataDto> displayTabDatas;

    /**
     * Null means no page size was given, which is distinct from zero.
     */
    private Integer pageSize;

    private String dataRange;

    /**
     * The field and its accessors use the lowercase names workflowid and workflowtype, unlike
     * workflowId in FlowCenterSettingDbDto. Any mapping between the two classes must pair them by
     * hand.
     */
    private List<FlowCenterCheckedItemDto> workflowid;

    private List<FlowCenterCheckedItemDto> workflowtype;

    public List<FormDataDto> getDisplayFieldDatas() {
        return displayFieldDatas;
    }

    public void setDisplayFieldDatas(List<FormDataDto> displayFieldDatas) {
        this.displayFieldDatas = displayFieldDatas;
    }

    public List<FormDataDto> getOrderFieldDatas() {
        return orderFieldDatas;
    }

    public void setOrderFieldDatas(List<FormDataDto> orderFieldDatas) {
        this.orderFieldDatas = orderFieldDatas;
    }

    public List<FormDataDto> getDisplayTabDatas() {
        return displayTabDatas;
    }

    public void setDisplayTabDatas(List<FormDataDto> displayTabDatas) {
        this.displayTabDatas = displayTabDatas;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<FlowCenterCheckedItemDto> getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(List<FlowCenterCheckedItemDto> workflowid) {
        this.workflowid = workflowid;
    }

    public List<FlowCenterCheckedItemDto> getWorkflowtype() {
        return workflowtype;
    }

    public void setWorkflowtype(List<FlowCenterCheckedItemDto> workflowtype) {
        this.workflowtype = workflowtype;
    }

    public String getDataRange() {
        return dataRange;
    }

    public void setDataRange(String dataRange) {
        this.dataRange = dataRange;
    }
}
