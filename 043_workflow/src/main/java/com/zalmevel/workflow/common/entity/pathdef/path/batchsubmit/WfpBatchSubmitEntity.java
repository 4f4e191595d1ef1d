/*
 * Holds the batch settings of one workflow: the on/off flag, node scope and node values for batch
 * submit, the allowed submit types, and a matching flag, option and node set for turnTodo and for
 * consult. Callers build it through a constructor or through initData, which fills the
 * off-by-default values, then read and write it through plain getters and setters that do no
 * validation. The ElogTransform annotations tag each field for change logging: raw id and code
 * fields are mostly marked ignore, while sibling text fields (the Cn and LogValue ones) carry the
 * logged label. Fields marked with ToStringSerializer, the long ids among them, are written to
 * JSON as their toString text, so ids arrive as strings.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 流程设置-流程流转相关表格中 批量提交-框体数据
 */
@ApiModel(value = "批量提交设置实体类")
@ElogTransform(tablename = "wfp_batch_submit", name = "批量提交设置实体类", labelId=70257)
public class WfpBatchSubmitEntity implements Serializable {

    /**
     * id
     */
    @ApiModelProperty("id")
    @ElogTransform(name = "主键", labelId=11163,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 流程ID
     */
    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId=70103,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId=66132,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId=16741 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @ElogTransform(name = "创建人", labelId=56187 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * 构造
     */
    public WfpBatchSubmitEntity(){}

    /**
     * 构造
     * @param workflowId 流程id
     */
    public WfpBatchSubmitEntity(Long workflowId){
        // The Long argument is unboxed into the primitive field, so passing null throws
        // NullPointerException. Every other field keeps its declared default (enabled 0,
        // selectOptions ALL, zero or null elsewhere), not the values initData writes.
        this.workflowId=workflowId;
    }
    /**
     * Sets only the batch-submit fields. foreignKey stays null and turnTodoNode and consultNode
     * stay 0, whereas initData sets all three to -1. A null workflowId fails on unboxing, as in
     * the one-argument constructor.
     */
    public WfpBatchSubmitEntity(Long workflowId, int enabled, WfpNodeScopeEnum selectOptions,String selectNodes ){
        this.workflowId=workflowId;
        this.enabled=enabled;
        this.selectOptions=selectOptions;
        this.selectNodes=selectNodes;
    }

    /**
     * 允许批量提交
     */
    @ElogTransform(name = "允许批量提交", labelId=56316 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    private int enabled=0;

    /**
     * 批量提交选项
     */
    @ElogTransform(name = "批量提交选项", labelId=70203 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private WfpNodeScopeEnum selectOptions= WfpNodeScopeEnum.ALL ;

    /**
     * 批量提交选项值
     */
    @ElogTransform(name = "批量提交选项值", labelId=70204 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private String selectNodes;

    /**
     * 批量提交选项外键id
     */
    @ElogTransform(name = "批量提交选项外键id", labelId=70205 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long foreignKey;

    /**
     * 租户
     */
    @ApiModelProperty(hidden = true)
    private String tenantKey;

    /**
     * 删除标志
     */
    @ApiModelProperty(hidden = true)
    private Integer deleteType;

    /**
     * 节点范围控制选择的节点,浏览框值
     */
    @ElogTransform(name = "节点范围控制选择的节点,浏览按钮值" ,ignore = true)
    private List<WfNodeBrowserEntity> nodeRangeBrowser;


    /**
     *
     * 批量提交启用节点下拉框
     */
    @ElogTransform(name = "批量提交启用节点下拉框", labelId=86494 )
    @JsonSerialize(using = ToStringSerializer.class)
    private String selectOptionsCn;

    /**
     *
     * 批量提交启用节点
     */
    @ElogTransform(name = "批量提交启用节点", labelId=56317 )
    @JsonSerialize(using = ToStringSerializer.class)
    private String selectNodesCn;

    /**
     * Two-state option: valuesKVPairs maps the stored values 0 and 1 to log labels, so only those
     * two values have log text. The field default and initData both leave it at 0.
     */
    @ElogTransform(name = "允许批量提交的类型选项", labelId=248201 ,valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\"}")
    private int submitTypeOption;

    /**
     * Raw submit-type value, marked ignore. submitTypeLogValue below uses the same label id 248202
     * and is its logged counterpart.
     */
    @ElogTransform(name = "允许批量提交的类型", labelId=248202 ,ignore = true)
    private String submitType;

    /**
     * Nothing in this class derives this text from submitType, so a caller that changes the type
     * has to set this string as well.
     */
    @ElogTransform(name = "允许批量提交的类型", labelId=248202  )
    private String submitTypeLogValue;

    /**
     * 允许批量转办
     */
    @ElogTransform(name = "允许批量转办", labelId=204024 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowTurnTodo;

    /**
     * Three-state option: valuesKVPairs covers the stored values 0, 1 and 2, and initData starts
     * it at 0. The chosen nodes themselves are held in turnTodoNode and turnTodoNodeIds.
     */
    @ElogTransform(name = "批量转办启用节点下拉框", labelId=204025 ,valuesKVPairs = "{\"0\":\"56325\",\"1\":\"56348\",\"2\":\"56349\"}")
    private int turnTodoOption;

    /**
     * This is a primitive long, so it is 0 after either constructor and -1 after initData. A check
     * against -1 therefore does not match an object built by a constructor alone.
     */
    @ElogTransform(name = "允许批量转办节点" ,ignore = true)
    private long turnTodoNode;

    /**
     * Logged text for the turnTodo node choice. The raw node and id fields next to it are marked
     * ignore, so this string is the only one of them that carries a label id.
     */
    @ElogTransform(name = "批量转办启用节点" , labelId=204026)
    private String turnTodoNodeLogValue;

    /**
     * Node ids are kept as one String. This class never splits or parses it.
     */
    @ElogTransform(name = "批量转办节点启用节点id",  ignore = true)
    private String turnTodoNodeIds;

    /**
     * Uses the same 0/1 value map as enabled and allowTurnTodo.
     */
    @ElogTransform(name = "允许批量征询", labelId=204027 ,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowConsult;

    /**
     * Mirrors turnTodoOption: three mapped values from 0 to 2, with 0 as the default.
     */
    @ElogTransform(name = "批量征询启用节点下拉框", labelId=204028 ,valuesKVPairs = "{\"0\":\"56325\",\"1\":\"56348\",\"2\":\"56349\"}")
    private int consultOption;


    /**
     * Like turnTodoNode, this is 0 after the constructors and -1 after initData.
     */
    @ElogTransform(name = "允许批量征询节点数据多选外键" ,ignore = true)
    private long consultNode;

    /**
     * Logged counterpart of consultNode and consultNodeIds, under its own label id.
     */
    @ElogTransform(name = "批量征询启用节点" , labelId=204029)
    private String consultNodeLogValue;

    @ElogTransform(name = "批量征询节点启用节点id",  ignore = true)
    private String consultNodeIds;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Boxes the primitive field, so the result is never null. A value of 0 means no workflow id
     * was ever set.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    /**
     * Overloaded with setWorkflowId(long) below. A Long argument selects this version, and a null
     * Long throws NullPointerException on unboxing. A long literal such as 5L selects the
     * primitive version instead.
     */
    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * The field starts as ALL, so this returns null only after setSelectOptions(null) has been
     * called.
     */
    public WfpNodeScopeEnum getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(WfpNodeScopeEnum selectOptions) {
        this.selectOptions = selectOptions;
    }

    /**
     * Null after either constructor. initData sets it to -1.
     */
    public Long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(Long foreignKey) {
        this.foreignKey = foreignKey;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getSelectNodes() {
        return selectNodes;
    }

    public void setSelectNodes(String selectNodes) {
        this.selectNodes = selectNodes;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this entity.
     */
    public List<WfNodeBrowserEntity> getNodeRangeBrowser() {
        return nodeRangeBrowser;
    }

    public void setNodeRangeBrowser(List<WfNodeBrowserEntity> nodeRangeBrowser) {
        this.nodeRangeBrowser = nodeRangeBrowser;
    }

    public String getSelectOptionsCn() {
        return selectOptionsCn;
    }

    public void setSelectOptionsCn(String selectOptionsCn) {
        this.selectOptionsCn = selectOptionsCn;
    }

    public String getSelectNodesCn() {
        return selectNodesCn;
    }

    public void setSelectNodesCn(String selectNodesCn) {
        this.selectNodesCn = selectNodesCn;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getAllowTurnTodo() {
        return allowTurnTodo;
    }

    public void setAllowTurnTodo(int allowTurnTodo) {
        this.allowTurnTodo = allowTurnTodo;
    }

    public int getTurnTodoOption() {
        return turnTodoOption;
    }

    public void setTurnTodoOption(int turnTodoOption) {
        this.turnTodoOption = turnTodoOption;
    }

    public long getTurnTodoNode() {
        return turnTodoNode;
    }

    public void setTurnTodoNode(long turnTodoNode) {
        this.turnTodoNode = turnTodoNode;
    }

    public int getAllowConsult() {
        return allowConsult;
    }

    public void setAllowConsult(int allowConsult) {
        this.allowConsult = allowConsult;
    }

    public int getConsultOption() {
        return consultOption;
    }

    public void setConsultOption(int consultOption) {
        this.consultOption = consultOption;
    }

    public long getConsultNode() {
        return consultNode;
    }

    public void setConsultNode(long consultNode) {
        this.consultNode = consultNode;
    }

    public String getTurnTodoNodeLogValue() {
        return turnTodoNodeLogValue;
    }

    public void setTurnTodoNodeLogValue(String turnTodoNodeLogValue) {
        this.turnTodoNodeLogValue = turnTodoNodeLogValue;
    }

    public String getConsultNodeLogValue() {
        return consultNodeLogValue;
    }

    public void setConsultNodeLogValue(String consultNodeLogValue) {
        this.consultNodeLogValue = consultNodeLogValue;
    }

    public String getTurnTodoNodeIds() {
        return turnTodoNodeIds;
    }

    public void setTurnTodoNodeIds(String turnTodoNodeIds) {
        this.turnTodoNodeIds = turnTodoNodeIds;
    }

    public String getConsultNodeIds() {
        return consultNodeIds;
    }

    public void setConsultNodeIds(String consultNodeIds) {
        this.consultNodeIds = consultNodeIds;
    }

    public int getSubmitTypeOption() {
        return submitTypeOption;
    }

    public void setSubmitTypeOption(int submitTypeOption) {
        this.submitTypeOption = submitTypeOption;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getSubmitTypeLogValue() {
        return submitTypeLogValue;
    }

    public void setSubmitTypeLogValue(String submitTypeLogValue) {
        this.submitTypeLogValue = submitTypeLogValue;
    }

    /**
     * 创建初始数据
     *
     * @return 返回初始数据对象
     */
    public static WfpBatchSubmitEntity initData() {
        // The no-arg constructor already gives enabled 0, scope ALL and option ints of 0. The
        // three node keys are the fields that actually change here: foreignKey goes from null to
        // -1, and turnTodoNode and consultNode go from 0 to -1.
        WfpBatchSubmitEntity initData = new WfpBatchSubmitEntity();
        // 默认不允许批量提交
        initData.setEnabled(0);
        // 默认适用于所有节点
        initData.setSelectOptions(WfpNodeScopeEnum.ALL);
        // 默认节点外键id
        initData.setForeignKey(-1L);

        // 默认不允许批量转办
        initData.setAllowTurnTodo(0);
        // 批量转办下拉框默认值
        initData.setTurnTodoOption(0);
        // 批量转办节点外键默认值
        initData.setTurnTodoNode(-1L);

        // 默认不允许批量征询
        initData.setAllowConsult(0);
        // 批量征询下拉框默认值
        initData.setConsultOption(0);
        // 批量征询节点外键默认值
        initData.setConsultNode(-1L);

        // Equal to the field default of 0. workflowId, tenantKey, the timestamps and creator are
        // not set here and are left for the caller to fill.
        initData.setSubmitTypeOption(0);

        return initData;
    }
}
