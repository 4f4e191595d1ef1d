/*
 * Extends WfpNodeSignConfigEntity with extra properties of its own: ids and a must-input value
 * held as Strings, select codes held as an int or as Strings, option lists held as String lists or
 * as lists of untyped maps, and a sync switch with its range, node and type strings. It only
 * stores values. Its one contact with the parent is the overridden signOperateTypeSelect pair,
 * which moves that property onto this class's own field. Nothing in this class copies values
 * between its fields and the inherited ones, so a caller that fills one side must fill the other
 * itself.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Deprecated
public class WfpNodeSignConfigDTO extends WfpNodeSignConfigEntity implements Serializable {
    private String workflowIdDto;

    private String nodeIdDto;

    private String mustInputDto;

    /**
     * An int, so a missing value reads as 0, unlike the String select fields below, which read as
     * null.
     */
    private int inputOperateTypeSelectDto;

    private List<String> inputOperateTypeDto;

    private List<Map<String, Object>> inputOperateTypeBrowerListMap;

    private int signOperateTypeSelect;

    private List<String> signOperateTypeList;

    private List<Map<String, Object>> signOperateTypeBrowerListMap;

    private List<Map<String, Object>> viewRangeDto;

    private String viewRangeSelectDto;


    private String viewTypeSelectDto;


    private List<Map<String, Object>> viewTypeDto;

    /**
     * The annotation gives the field the JSON name isSync; on their own, the accessors isSync()
     * and setSync() would map under JavaBeans naming to a property named sync.
     */
    @JsonProperty("isSync")
    private boolean isSync;

    private String syncRanges;

    private String syncNodes;

    private String syncType;

    public String getWorkflowIdDto() {
        return workflowIdDto;
    }

    public void setWorkflowIdDto(String workflowIdDto) {
        this.workflowIdDto = workflowIdDto;
    }

    public String getNodeIdDto() {
        return nodeIdDto;
    }

    public void setNodeIdDto(String nodeIdDto) {
        this.nodeIdDto = nodeIdDto;
    }

    public String getMustInputDto() {
        return mustInputDto;
    }

    public void setMustInputDto(String mustInputDto) {
        this.mustInputDto = mustInputDto;
    }

    public List<Map<String, Object>> getViewRangeDto() {
        return viewRangeDto;
    }

    public void setViewRangeDto(List<Map<String, Object>> viewRangeDto) {
        this.viewRangeDto = viewRangeDto;
    }

    public String getViewRangeSelectDto() {
        return viewRangeSelectDto;
    }

    public void setViewRangeSelectDto(String viewRangeSelectDto) {
        this.viewRangeSelectDto = viewRangeSelectDto;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getSyncRanges() {
        return syncRanges;
    }

    public void setSyncRanges(String syncRanges) {
        this.syncRanges = syncRanges;
    }

    public String getSyncNodes() {
        return syncNodes;
    }

    public void setSyncNodes(String syncNodes) {
        this.syncNodes = syncNodes;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public String getViewTypeSelectDto() {
        return viewTypeSelectDto;
    }

    public void setViewTypeSelectDto(String viewTypeSelectDto) {
        this.viewTypeSelectDto = viewTypeSelectDto;
    }

    public List<Map<String, Object>> getViewTypeDto() {
        return viewTypeDto;
    }

    public void setViewTypeDto(List<Map<String, Object>> viewTypeDto) {
        this.viewTypeDto = viewTypeDto;
    }

    public int getInputOperateTypeSelectDto() {
        return inputOperateTypeSelectDto;
    }

    public void setInputOperateTypeSelectDto(int inputOperateTypeSelectDto) {
        this.inputOperateTypeSelectDto = inputOperateTypeSelectDto;
    }

    /**
     * Because both accessors are overridden, calls to them, even through a WfpNodeSignConfigEntity
     * reference, read and write this class's signOperateTypeSelect field instead of running the
     * parent's implementation.
     */
    @Override
    public int getSignOperateTypeSelect() {
        return signOperateTypeSelect;
    }

    @Override
    public void setSignOperateTypeSelect(int signOperateTypeSelect) {
        this.signOperateTypeSelect = signOperateTypeSelect;
    }

    public List<Map<String, Object>> getInputOperateTypeBrowerListMap() {
        return inputOperateTypeBrowerListMap;
    }

    public void setInputOperateTypeBrowerListMap(List<Map<String, Object>> inputOperateTypeBrowerListMap) {
        this.inputOperateTypeBrowerListMap = inputOperateTypeBrowerListMap;
    }

    public List<Map<String, Object>> getSignOperateTypeBrowerListMap() {
        return signOperateTypeBrowerListMap;
    }

    public void setSignOperateTypeBrowerListMap(List<Map<String, Object>> signOperateTypeBrowerListMap) {
        this.signOperateTypeBrowerListMap = signOperateTypeBrowerListMap;
    }

    /**
     * Deprecation only warns callers at compile time; the getter still exists, so serializers that
     * work from getters keep emitting this list.
     */
    @Deprecated
    public List<String> getInputOperateTypeDto() {
        return inputOperateTypeDto;
    }

    @Deprecated
    public void setInputOperateTypeDto(List<String> inputOperateTypeDto) {
        this.inputOperateTypeDto = inputOperateTypeDto;
    }

    @Deprecated
    public List<String> getSignOperateTypeList() {
        return signOperateTypeList;
    }

    @Deprecated
    public void setSignOperateTypeList(List<String> signOperateTypeList) {
        this.signOperateTypeList = signOperateTypeList;
    }
}
