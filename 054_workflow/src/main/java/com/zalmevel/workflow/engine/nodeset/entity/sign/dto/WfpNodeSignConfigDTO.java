/*
 * Carries a node's signing setup to NodeSignConfigService.saveSignConfig, extending the sign
 * config entity with fields the entity alone does not hold. Several settings come as a pair: a
 * select value holding the chosen option, and a list of maps holding the option rows, for input
 * mode, sign operation, view range and view type. The sync group holds the isSync flag plus three
 * strings that are stored as given, with no parsing. Apart from the two overridden
 * signOperateTypeSelect accessors, every member is a plain getter or setter with no checks.
 */
package com.zalmevel.workflow.engine.nodeset.entity.sign.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpNodeSignConfigDTO extends WfpNodeSignConfigEntity implements Serializable {

    /**
     * Workflow and node ids are kept as strings here, unlike the long ids the service methods
     * take, so any numeric use needs a parse.
     */
    private String workflowIdDto;

    private String nodeIdDto;

    private String mustInputDto; //必填签批意见

    /**
     * Being a primitive int, this defaults to 0 when the incoming data omits it, so 0 cannot be
     * told apart from a missing value.
     */
    private int inputOperateTypeSelectDto;//仅输入模式

    private List<Map<String, Object>> inputOperateTypeDto;//仅输入模式

    /**
     * Backs the overridden accessors below, so reads and writes made through the entity type land
     * in this field.
     */
    private int signOperateTypeSelect;

    private List<Map<String, Object>> signOperateTypeList;

    private List<Map<String, Object>> viewRangeDto;//可见范围;

    /**
     * The view range and view type selects are Strings while the input and sign selects are ints,
     * so comparisons must match each field's type.
     */
    private String viewRangeSelectDto;//可见范围

    private String viewTypeSelectDto;//签批列表可见方式

    private List<Map<String, Object>> viewTypeDto;//签批列表可见方式

    /**同步设置**/

    @JsonProperty("isSync")
    private boolean isSync;//是否引用设置

    /**
     * The sync strings are stored exactly as set; nothing in this class splits or validates them.
     */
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

    /**
     * Jackson would derive a property named sync from this isSync() accessor; the JsonProperty
     * annotation on the field is what sets the JSON name to isSync.
     */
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
     * Overrides the entity's accessor, so a caller holding this object as a
     * WfpNodeSignConfigEntity gets this class's field and not the parent's own value.
     */
    @Override
    public int getSignOperateTypeSelect() {
        return signOperateTypeSelect;
    }

    @Override
    public void setSignOperateTypeSelect(int signOperateTypeSelect) {
        this.signOperateTypeSelect = signOperateTypeSelect;
    }

    public List<Map<String, Object>> getInputOperateTypeDto() {
        return inputOperateTypeDto;
    }

    public void setInputOperateTypeDto(List<Map<String, Object>> inputOperateTypeDto) {
        this.inputOperateTypeDto = inputOperateTypeDto;
    }

    public List<Map<String, Object>> getSignOperateTypeList() {
        return signOperateTypeList;
    }

    public void setSignOperateTypeList(List<Map<String, Object>> signOperateTypeList) {
        this.signOperateTypeList = signOperateTypeList;
    }
}
