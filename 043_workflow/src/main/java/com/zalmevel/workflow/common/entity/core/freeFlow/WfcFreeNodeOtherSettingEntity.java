/*
 * Serializable parameter bean that carries the context for reading or saving a node's extra
 * settings. That context is request, workflow and current node ids, the user, template and mode
 * flags, settings maps, and node ids to delete. initBaseParam fills the four identifying fields,
 * and callers then set the rest through setters.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfcFreeNodeOtherSettingEntity implements Serializable {
    /**
     * 请求ID
     */
    private Long requestId;

    /**
     * 当前用户
     */
    private WeaUser user;

    /**
     *当前节点id
     */
    private Long currentNodeId;

    /**
     * 工作流id
     */
    private Long workflowId;

    /***
     * 是否为流程模板
     */
    private boolean isTemplate;

    /**
     * 其他设置集合
     */
    private Map<String,Map<String,Object>> otherSetting;

    /**
     * 待删除的nodeId
     */
    private List<Long> deleteNodeIds;

    /**
     *  节点类型
     */
    private Integer nodeType;

    /**
     * 是否开启了节点额外设置
     */
    private boolean  isOpenOtherSet;

    /**
     * 模式类型
     */
    private Integer modelType;

    /**
     * 发起人按条件查找方式
     */
    private Integer findType;

    /**
     * 默认的节点额外设置值
     */
    private Map<String, Object> defaultSetting;

    /**
     * 简化模式无节点相关的其他设置
     */
    private Map<String, Object> simpleNoNodeOtherSetting;

    /**
     * 简化模式无节点相关配置的ID
     */
    private Long simpleNoNodeConfigId;

    /**
     * 高级设置 标签名称
     */
    private String seniorLabelName;

    /**
     * Builds an instance with only requestId, workflowId, currentNodeId and user set, copied from
     * the arguments as given, including any nulls. Every other field stays null, or false for the
     * two booleans, until a setter is called.
     */
    public static WfcFreeNodeOtherSettingEntity initBaseParam(Long requestId, Long workflowId, Long currentNodeId, WeaUser user) {
        WfcFreeNodeOtherSettingEntity paramObj = new WfcFreeNodeOtherSettingEntity();
        paramObj.setRequestId(requestId);
        paramObj.setWorkflowId(workflowId);
        paramObj.setCurrentNodeId(currentNodeId);
        paramObj.setUser(user);
        return paramObj;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public boolean isOpenOtherSet() {
        return isOpenOtherSet;
    }

    public void setOpenOtherSet(boolean openOtherSet) {
        isOpenOtherSet = openOtherSet;
    }

    /**
     * Returns the stored map itself, not a copy. Changes made through the result change this
     * entity's settings.
     */
    public Map<String, Map<String, Object>> getOtherSetting() {
        return otherSetting;
    }

    public void setOtherSetting(Map<String, Map<String, Object>> otherSetting) {
        this.otherSetting = otherSetting;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    /**
     * nodeType, modelType and findType are boxed Integers that default to null. Unboxing them into
     * an int without a null check throws NullPointerException.
     */
    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public Map<String, Object> getDefaultSetting() {
        return defaultSetting;
    }

    public void setDefaultSetting(Map<String, Object> defaultSetting) {
        this.defaultSetting = defaultSetting;
    }

    /**
     * Returns the list reference held by the entity, which is null unless setDeleteNodeIds was
     * called.
     */
    public List<Long> getDeleteNodeIds() {
        return deleteNodeIds;
    }

    public void setDeleteNodeIds(List<Long> deleteNodeIds) {
        this.deleteNodeIds = deleteNodeIds;
    }

    /**
     * The boolean accessor pairs isTemplate/setTemplate and isOpenOtherSet/setOpenOtherSet expose
     * the bean properties "template" and "openOtherSet", not the field names.
     */
    public boolean isTemplate() {
        return isTemplate;
    }

    public void setTemplate(boolean template) {
        isTemplate = template;
    }

    public Integer getModelType() {
        return modelType;
    }

    public void setModelType(Integer modelType) {
        this.modelType = modelType;
    }

    public Integer getFindType() {
        return findType;
    }

    public void setFindType(Integer findType) {
        this.findType = findType;
    }

    public Map<String, Object> getSimpleNoNodeOtherSetting() {
        return simpleNoNodeOtherSetting;
    }

    public void setSimpleNoNodeOtherSetting(Map<String, Object> simpleNoNodeOtherSetting) {
        this.simpleNoNodeOtherSetting = simpleNoNodeOtherSetting;
    }

    public Long getSimpleNoNodeConfigId() {
        return simpleNoNodeConfigId;
    }

    public void setSimpleNoNodeConfigId(Long simpleNoNodeConfigId) {
        this.simpleNoNodeConfigId = simpleNoNodeConfigId;
    }

    public String getSeniorLabelName() {
        return seniorLabelName;
    }

    public void setSeniorLabelName(String seniorLabelName) {
        this.seniorLabelName = seniorLabelName;
    }
}
