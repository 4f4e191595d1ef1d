/*
 * Carries the sign-display settings of one layout component, adding to WfpSignShowDTO the layout,
 * node and component ids, the selected format and content JSON, the workflow-reference options,
 * the column-layout and group-template settings, the node scope and a receiver range key. It holds
 * no logic, and each private field is read and written only through its own getter and setter.
 * Several fields repeat names from the parent, and their accessors override the parent's, so those
 * values live in this class's copies.
 */
package com.zalmevel.workflow.common.dto.pathdef.signshow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpLayoutSignShowDTO extends WfpSignShowDTO implements Serializable {
    /**
     * workflowId, targetId, scene, viewType, notShowEmpty, showColumn, showType, isGroup and
     * printControl hide the same-named private fields of WfpSignShowDTO. Calls to their accessors
     * on this class never reach the parent's copies, so those copies keep their defaults of 0,
     * null or false unless they are set some other way.
     */
    private long workflowId;
    /**
     * ToStringSerializer writes the long id as a JSON string, so 1234567890123456789 goes out as
     * "1234567890123456789" and a client that reads numbers as doubles does not round away digits
     * past 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    private String targetId;

    private int scene;
    /**
     * Same string output as nodeId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long layoutId;
    // 组件key
    private String componentKey;

    /**
     * Plain string view type, kept apart from the structured list in viewTypeDto below; nothing
     * here keeps the two in step.
     */
    private String viewType;
    /*
     * 查看类型
     * */
    private List<Map<String, Object>> viewTypeDto;
    /*
     * 选中格式类型
     * */
    private int selectFormat;

    // 显示内容 json字段
    private String viewContents;

    // 显示内容详细说明
    private String showDesc;

    private String signShowDesc;

    //显示方式
    private int showType;

    //分栏数
    private int showColumn;
    //不显示空格式
    private boolean notShowEmpty;

    /**
     * Exposed as getIsGroup and setIsGroup, the same names the parent uses, so they override its
     * accessors; with that naming the bean property is called isGroup rather than group.
     */
    private boolean isGroup;
    private int printControl;

    /**
     * 流程引用-打开方式
     */
    private int workflowOption;
    /**
     * 流程引用-指定流程
     */
    private long selectedWfid;
    /**
     * 流程引用-指定版本模式
     */
    private int patternOption;
    /**
     * 流程引用-版本模式
     */
    private long selectedPattern;

    /**
     * 分栏布局-是否默认配置
     */
    private boolean isDefaultConfig;

    /**
     * 流程分组模板排序类型
     */
    private int groupOrderType;

    /**
     * 显示顺序
     */
    private String showorder;

    /**
     * 节点范围类型
     */
    private int nodescopeType;
    /**
     * 节点范围浏览框
     */
    private String nodeScopeBrowser;

    /**
     * These three deprecated fields still have working accessors below, so they are still stored
     * and carried by this DTO.
     */
    @Deprecated
    private int showscope;
    @Deprecated
    private int minlevel;
    @Deprecated
    private int maxlevel;

    /**
     * 分栏布局当前选择的cell节点
     */
    private String cellUuid;

    /**
     * 分组模板分栏布局配置
     */
    private List<Map<String, Object>> signGroupMould;
    /**
     * 接收人范围Key
     */
    private long receiverRangeKey;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public int getSelectFormat() {
        return selectFormat;
    }

    public void setSelectFormat(int selectFormat) {
        this.selectFormat = selectFormat;
    }

    public String getViewContents() {
        return viewContents;
    }

    public void setViewContents(String viewContents) {
        this.viewContents = viewContents;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getSignShowDesc() {
        return signShowDesc;
    }

    public void setSignShowDesc(String signShowDesc) {
        this.signShowDesc = signShowDesc;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowColumn() {
        return showColumn;
    }

    public void setShowColumn(int showColumn) {
        this.showColumn = showColumn;
    }

    public boolean isNotShowEmpty() {
        return notShowEmpty;
    }

    public void setNotShowEmpty(boolean notShowEmpty) {
        this.notShowEmpty = notShowEmpty;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    public int getPrintControl() {
        return printControl;
    }

    public void setPrintControl(int printControl) {
        this.printControl = printControl;
    }

    public int getWorkflowOption() {
        return workflowOption;
    }

    public void setWorkflowOption(int workflowOption) {
        this.workflowOption = workflowOption;
    }

    public long getSelectedWfid() {
        return selectedWfid;
    }

    public void setSelectedWfid(long selectedWfid) {
        this.selectedWfid = selectedWfid;
    }

    public int getPatternOption() {
        return patternOption;
    }

    public void setPatternOption(int patternOption) {
        this.patternOption = patternOption;
    }

    public long getSelectedPattern() {
        return selectedPattern;
    }

    public void setSelectedPattern(long selectedPattern) {
        this.selectedPattern = selectedPattern;
    }
    /**
     * Uses the same get/set Is naming as isGroup, so the bean property is isDefaultConfig, not
     * defaultConfig.
     */
    public boolean getIsDefaultConfig() {
        return isDefaultConfig;
    }

    public void setIsDefaultConfig(boolean defaultConfig) {
        isDefaultConfig = defaultConfig;
    }

    public int getGroupOrderType() {
        return groupOrderType;
    }

    public void setGroupOrderType(int groupOrderType) {
        this.groupOrderType = groupOrderType;
    }

    public String getShoworder() {
        return showorder;
    }

    public void setShoworder(String showorder) {
        this.showorder = showorder;
    }

    public int getNodescopeType() {
        return nodescopeType;
    }

    public void setNodescopeType(int nodescopeType) {
        this.nodescopeType = nodescopeType;
    }

    public String getNodeScopeBrowser() {
        return nodeScopeBrowser;
    }

    public void setNodeScopeBrowser(String nodeScopeBrowser) {
        this.nodeScopeBrowser = nodeScopeBrowser;
    }

    public int getShowscope() {
        return showscope;
    }

    public void setShowscope(int showscope) {
        this.showscope = showscope;
    }

    public int getMinlevel() {
        return minlevel;
    }

    public void setMinlevel(int minlevel) {
        this.minlevel = minlevel;
    }

    public int getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(int maxlevel) {
        this.maxlevel = maxlevel;
    }

    public String getCellUuid() {
        return cellUuid;
    }

    public void setCellUuid(String cellUuid) {
        this.cellUuid = cellUuid;
    }

    /**
     * Returns the stored list reference; its entries are untyped maps, so their keys and value
     * types are set by whoever fills them.
     */
    public List<Map<String, Object>> getSignGroupMould() {
        return signGroupMould;
    }

    public void setSignGroupMould(List<Map<String, Object>> signGroupMould) {
        this.signGroupMould = signGroupMould;
    }

    public List<Map<String, Object>> getViewTypeDto() {
        return viewTypeDto;
    }

    public void setViewTypeDto(List<Map<String, Object>> viewTypeDto) {
        this.viewTypeDto = viewTypeDto;
    }

    public long getReceiverRangeKey() {
        return receiverRangeKey;
    }

    public void setReceiverRangeKey(long receiverRangeKey) {
        this.receiverRangeKey = receiverRangeKey;
    }
}
