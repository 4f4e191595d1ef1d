/*
 * Carries the inputs for copying linkage and layout settings from one workflow to another as a
 * plain Serializable bean: two linkage settings objects, the old and new workflow ids, the form
 * id, a list of layout ids, several id lookup maps and two copy flags. Its getters and setters
 * only read and write fields, so no rule or call order is enforced here. Each collection getter
 * hands back the same reference that was set, so callers share it.
 */
package com.zalmevel.workflow.bridge.form.entity.linkage;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field changes it and can stop data written with the earlier shape
 * from being read.
 */
public class SaveAsNewCopyLinkageParamDto implements Serializable {

    private FdLinkageDto fdLinkageDto;

    private FdViewLinkageParam fdViewLinkageParam;

    /**
     * Primitive long ids default to 0 when never set, so an unset id cannot be told apart from an
     * explicit 0 here.
     */
    private long oldWorkflowId;

    private long newWorkflowId;

    private long formId;

    private List<String> saveAsNewLayoutIds;

    private Map<String, String> allRelateMap;

    private WfpRelateFormType relateFormType;

    /**
     * The Long-to-Long maps and the Long-to-String name map stay null until a setter is called;
     * nothing in this class creates them.
     */
    private Map<Long, Long> newVersionLayoutIdMap;

    private Map<Long, Long> newVersionNodeIdMap;

    private Map<Long, String> newNodeNameMap;

    private String workflowName;

    // 是否 复制排版设置
    private boolean newVersionCopyLayout = true;

    // 是否 复制联动设置
    private boolean newVersionCopyLinkage = true;

    public FdLinkageDto getFdLinkageDto() {
        return fdLinkageDto;
    }

    public void setFdLinkageDto(FdLinkageDto fdLinkageDto) {
        this.fdLinkageDto = fdLinkageDto;
    }

    public FdViewLinkageParam getFdViewLinkageParam() {
        return fdViewLinkageParam;
    }

    public void setFdViewLinkageParam(FdViewLinkageParam fdViewLinkageParam) {
        this.fdViewLinkageParam = fdViewLinkageParam;
    }

    public long getOldWorkflowId() {
        return oldWorkflowId;
    }

    public void setOldWorkflowId(long oldWorkflowId) {
        this.oldWorkflowId = oldWorkflowId;
    }

    public long getNewWorkflowId() {
        return newWorkflowId;
    }

    public void setNewWorkflowId(long newWorkflowId) {
        this.newWorkflowId = newWorkflowId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through one holder are seen by
     * every other holder of this object.
     */
    public List<String> getSaveAsNewLayoutIds() {
        return saveAsNewLayoutIds;
    }

    public void setSaveAsNewLayoutIds(List<String> saveAsNewLayoutIds) {
        this.saveAsNewLayoutIds = saveAsNewLayoutIds;
    }

    public Map<String, String> getAllRelateMap() {
        return allRelateMap;
    }

    public void setAllRelateMap(Map<String, String> allRelateMap) {
        this.allRelateMap = allRelateMap;
    }

    public WfpRelateFormType getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(WfpRelateFormType relateFormType) {
        this.relateFormType = relateFormType;
    }

    public Map<Long, Long> getNewVersionLayoutIdMap() {
        return newVersionLayoutIdMap;
    }

    public void setNewVersionLayoutIdMap(Map<Long, Long> newVersionLayoutIdMap) {
        this.newVersionLayoutIdMap = newVersionLayoutIdMap;
    }

    public Map<Long, Long> getNewVersionNodeIdMap() {
        return newVersionNodeIdMap;
    }

    public void setNewVersionNodeIdMap(Map<Long, Long> newVersionNodeIdMap) {
        this.newVersionNodeIdMap = newVersionNodeIdMap;
    }

    public Map<Long, String> getNewNodeNameMap() {
        return newNodeNameMap;
    }

    public void setNewNodeNameMap(Map<Long, String> newNodeNameMap) {
        this.newNodeNameMap = newNodeNameMap;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public boolean isNewVersionCopyLayout() {
        return newVersionCopyLayout;
    }

    /**
     * Both copy flags start as true, so a caller that never calls this setter or
     * setNewVersionCopyLinkage gets both copies switched on; only an explicit false turns one off.
     */
    public void setNewVersionCopyLayout(boolean newVersionCopyLayout) {
        this.newVersionCopyLayout = newVersionCopyLayout;
    }

    public boolean isNewVersionCopyLinkage() {
        return newVersionCopyLinkage;
    }

    public void setNewVersionCopyLinkage(boolean newVersionCopyLinkage) {
        this.newVersionCopyLinkage = newVersionCopyLinkage;
    }
}
