/*
 * Carries one workflow's resource sharing settings for transfer and JSON. It holds a multi-field
 * selection with its logic value, context ids and browser values, and a related-workflow range
 * with its own browser values. It also holds a flag for filtering out items without view
 * permission and a custom share type. The class has only stored state and accessors, and
 * workflowId is the only field Jackson writes as a string.
 */
package com.zalmevel.workflow.engine.pathset.dto.resourceshare;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpResourceShareConfigDTO implements Serializable {

    /**
     * 流程id
     */

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 多字段选择
     */
    private int fieldSelect;

    /**
     * 多字段选择多值字段logicVal
     */
    private String fieldSelectMultikeyLogVal;

    /**
     * 多字段选择多值字段value
     */
    private List<Long> fieldSelectMultikeyContextIdList;

    /**
     * 多字段选择多值字段浏览按钮值
     */
    private List<Map<String, Object>> fieldSelectBrowser;

    /**
     * 相关流程范围选择
     */
    private int relateRangeSelect;

    /**
     * 相关流程范围选择浏览按钮值
     */
    private List<Map<String, Object>> relateRangeBrowser;

    /**
     * 过滤无查看权限
     */
    private int filterNoPermission;
    /**
     * 自定义流程资源共享
     **/
    private int customerShareType;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getFieldSelect() {
        return fieldSelect;
    }

    public void setFieldSelect(int fieldSelect) {
        this.fieldSelect = fieldSelect;
    }

    public String getFieldSelectMultikeyLogVal() {
        return fieldSelectMultikeyLogVal;
    }

    public void setFieldSelectMultikeyLogVal(String fieldSelectMultikeyLogVal) {
        this.fieldSelectMultikeyLogVal = fieldSelectMultikeyLogVal;
    }

    /**
     * The Long values in this list have no ToStringSerializer, so unlike workflowId they go out as
     * JSON numbers. The getter returns the stored list itself, not a copy.
     */
    public List<Long> getFieldSelectMultikeyContextIdList() {
        return fieldSelectMultikeyContextIdList;
    }

    public void setFieldSelectMultikeyContextIdList(List<Long> fieldSelectMultikeyContextIdList) {
        this.fieldSelectMultikeyContextIdList = fieldSelectMultikeyContextIdList;
    }

    /**
     * Each browser entry is an untyped map, so nothing here checks its keys or value types. The
     * setter keeps the caller's list, and the getter returns that same list.
     */
    public List<Map<String, Object>> getFieldSelectBrowser() {
        return fieldSelectBrowser;
    }

    public void setFieldSelectBrowser(List<Map<String, Object>> fieldSelectBrowser) {
        this.fieldSelectBrowser = fieldSelectBrowser;
    }

    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     * This has the same shape as fieldSelectBrowser and belongs with relateRangeSelect. It is
     * stored and returned without copying.
     */
    public List<Map<String, Object>> getRelateRangeBrowser() {
        return relateRangeBrowser;
    }

    public void setRelateRangeBrowser(List<Map<String, Object>> relateRangeBrowser) {
        this.relateRangeBrowser = relateRangeBrowser;
    }

    /**
     * Like fieldSelect, relateRangeSelect and customerShareType, this is a primitive int. A JSON
     * body that omits it therefore leaves 0, never null.
     */
    public int getFilterNoPermission() {
        return filterNoPermission;
    }

    public void setFilterNoPermission(int filterNoPermission) {
        this.filterNoPermission = filterNoPermission;
    }

    public int getCustomerShareType() {
        return customerShareType;
    }

    public void setCustomerShareType(int customerShareType) {
        this.customerShareType = customerShareType;
    }
}
