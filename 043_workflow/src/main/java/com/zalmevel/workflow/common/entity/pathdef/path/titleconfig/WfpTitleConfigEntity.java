/*
 * A mutable, serializable bean holding one record of title settings tied to a workflow id and
 * tenant key. It pairs int switches with String content fields: the default title on creation, the
 * title generated on submit, the list display title, the page header title and the browser window
 * title. Jackson annotations fix how ids, switches and timestamps appear in JSON, Swagger
 * annotations describe it for API docs, and ElogTransform metadata names the table
 * wfp_title_config and labels each field. Constructors fill chosen subsets and leave the rest at
 * their initial values; the accessors only read or write a field, with no checks and no required
 * call order.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.titleconfig;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 标题设置实体类
 */
@ApiModel("标题设置实体类")

@ElogTransform(
        tablename = "wfp_title_config",
        name = "标题设置实体类",
        labelId = 70152
)
public class WfpTitleConfigEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8201973228716625253L;
    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "id")
    @ElogTransform(name = "主键", ignore = true, labelId = 11163)
    private Long id;
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name = "创建时间", ignore = true, labelId = 66132)

    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "修改时间", ignore = true, labelId = 16741)
    private LocalDateTime updateTime;
    /**
     * 创建者;人员id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", ignore = true, labelId = 56187)
    private Long creator;
    /**
     * 租户信息;租户id
     */
    private String tenantKey;
    /**
     * 是否删除
     */
    private int deleteType;
    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private Long workflowId;
    /**
     * 新建审批时生成默认标题
     */
    @ApiModelProperty(value = "新建审批时生成默认标题")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "新建审批时生成默认标题", labelId = 59190, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowSubmitName = 1;

    /**
     * 发起节点可编辑审批标题
     */
    @ApiModelProperty(value = "发起节点可编辑审批标题")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "发起节点可编辑审批标题", labelId = 63622, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int createEditable = 1;

    /**
     * 默认值=1
     */
    public int getCreateEditable() {
        return createEditable;
    }

    /**
     * Replaces the initial value of 1. Any int is stored, but the ElogTransform valuesKVPairs on
     * this field only maps keys 0 and 1, so other values have no label in that metadata. Because
     * the field is serialized with ToStringSerializer, a stored 0 is written to JSON as "0", not
     * as a number.
     */
    public void setCreateEditable(int createEditable) {
        this.createEditable = createEditable;
    }
    /**
     * 审批标题设置开关
     */
    @ApiModelProperty(value = "审批标题设置开关")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "审批标题设置开关", labelId = 59191, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int submitTitleType = 0;
    /**
     * 存储保存/提交审批后生成标题的标题组成文本框
     */
    @ApiModelProperty(value = "存储保存/提交审批后生成标题的标题组成文本框")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "存储保存/提交审批后生成标题的标题组成文本框", ignore = true, labelId = 70162)
    private String submitTitle;
    /**
     * 列表显示标题自定义设置开关
     */
    @ApiModelProperty(value = "列表显示标题自定义设置开关")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "列表显示标题自定义设置", labelId = 85282, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int listType = 0;
    /**
     * 列表标题字段(默认格式内容)
     */
    @ApiModelProperty(value = "列表标题字段")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "列表标题字段", labelId = 63626)
    private String listDefaultContent;
    /**
     * 列表显示标题-自定义格式内容
     */
    @ApiModelProperty(value = "自定义格式内容")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "列表显示标题-自定义格式内容", labelId = 70151)
    private String listCustomContent;

    /**
     * Filled together with submitTitle by the four-argument String constructor, so a caller can
     * hold a previous and a new submit-title template side by side. Its ElogTransform entry is
     * marked ignore = true and carries no labelId.
     */
    @ElogTransform(name = "需要转换上下文", ignore = true)
    private String oldSubmitTitle;

    //数据来源
    private int datasrc;

    /**
     * 保存/提交审批后生成标题
     */
    @ApiModelProperty(value = "保存/提交审批后生成标题")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "保存/提交流程后生成标题", labelId = 59191)
    private String optSubmitTitleName;

    /**
     * PC端审批详情顶部标题自定义设置
     */
    @ElogTransform(name = "PC端审批详情顶部标题自定义设置", labelId = 139160, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int customFlowTitle;

    /**
     * PC端审批详情顶部标题
     */
    @ElogTransform(name = "PC端审批详情顶部标题", labelId = 140488)
    private String flowPageTitle;

    /**
     * 浏览器窗口标题自定义设置
     */
    @ElogTransform(name = "浏览器窗口标题自定义设置", labelId = 177687, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int customPageTitle;

    /**
     * 浏览器窗口标题
     */
    @ElogTransform(name = "浏览器窗口标题", labelId = 177917)
    private String pageTitle;



    /**
     * Every field keeps its initial value here: allowSubmitName and createEditable are 1,
     * submitTitleType, listType and the other ints are 0, and all object fields are null. Jackson
     * relies on a no-argument constructor like this one when reading JSON into the bean before
     * calling setters.
     */
    public WfpTitleConfigEntity() {

    }

    /**
     * Only workflowId is set, so tenantKey stays null and the int switches keep their initial
     * values (for example allowSubmitName 1 and listType 0).
     */
    public WfpTitleConfigEntity(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Sets the two scoping keys and nothing else, which gives a record that is identified by
     * workflow and tenant but has no title content yet.
     */
    public WfpTitleConfigEntity(Long workflowId, String tenantKey) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }

    /**
     * Chosen over the overload below when the fourth argument is a String. A null literal in that
     * position also picks this overload, because an int parameter cannot take null. createEditable
     * keeps 1, submitTitleType keeps 0 and tenantKey stays null.
     */
    public WfpTitleConfigEntity(Long workflowId, int allowSubmitName, int listType, String listDefaultContent) {
        this.workflowId = workflowId;
        this.allowSubmitName = allowSubmitName;
        this.listType = listType;
        this.listDefaultContent = listDefaultContent;
    }

    /**
     * Sets the three switches together and leaves listType at 0 and listDefaultContent at null.
     * For example, (7L, 0, 0, 1) gives a record whose allowSubmitName is 0, createEditable is 0
     * and submitTitleType is 1.
     */
    public WfpTitleConfigEntity(Long workflowId, int allowSubmitName, int createEditable, int submitTitleType) {
        this.workflowId = workflowId;
        this.allowSubmitName = allowSubmitName;
        this.createEditable = createEditable;
        this.submitTitleType = submitTitleType;
    }

    /**
     * Its four parameters keep it apart from the three-argument String overload below, so calls
     * resolve by argument count. The order of the parameters differs from the order of the
     * assignments: the third argument goes into oldSubmitTitle and the fourth into tenantKey.
     */
    public WfpTitleConfigEntity(Long workflowId, String submitTitle, String oldSubmitTitle,String tenantKey) {
        this.workflowId = workflowId;
        this.submitTitle = submitTitle;
        this.tenantKey = tenantKey;
        this.oldSubmitTitle = oldSubmitTitle;
    }

    /**
     * Sets only the custom list content. listType stays at 0, so a caller that wants the custom
     * format switched on must also call setListType.
     */
    public WfpTitleConfigEntity(Long workflowId, String listCustomContent,String tenantKey) {
        this.workflowId = workflowId;
        this.listCustomContent = listCustomContent;
        this.tenantKey = tenantKey;
    }



    /**
     * 流程id     *
     *
     * @return workflow_id
     */
    public Long getWorkflowId() {
        return this.workflowId;
    }

    /**
     * 流程id     *
     *
     * @param workflowId workflow_id
     */
    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * 列表标题字段(默认格式内容)     *
     *
     * @return list_default_content
     */
    public String getListDefaultContent() {
        return this.listDefaultContent;
    }

    /**
     * 列表标题字段(默认格式内容)     *
     *
     * @param listDefaultContent list_default_content
     */
    public void setListDefaultContent(String listDefaultContent) {
        this.listDefaultContent = listDefaultContent;
    }

    /**
     * 列表显示标题-自定义格式内容     *
     *
     * @return list_custom_content
     */
    public String getListCustomContent() {
        return this.listCustomContent;
    }

    /**
     * 列表显示标题-自定义格式内容     *
     *
     * @param listCustomContent list_custom_content
     */
    public void setListCustomContent(String listCustomContent) {
        this.listCustomContent = listCustomContent;
    }

    /**
     * 列表显示标题自定义设置开关     *
     *
     * @return list_type
     */
    public int getListType() {
        return this.listType;
    }

    /**
     * 列表显示标题自定义设置开关     *
     *
     * @param listType list_type
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * 存储保存/提交审批后生成标题的标题组成文本框     *
     *
     * @return submit_title
     */
    public String getSubmitTitle() {
        return this.submitTitle;
    }

    /**
     * 存储保存/提交审批后生成标题的标题组成文本框     *
     *
     * @param submitTitle submit_title
     */
    public void setSubmitTitle(String submitTitle) {
        this.submitTitle = submitTitle;
    }

    /**
     * 创建时间     *
     *
     * @return create_time
     */
    public LocalDateTime getCreateTime() {
        return this.createTime;
    }

    /**
     * 创建时间     *
     *
     * @param createTime create_time
     */
    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * 修改时间     *
     *
     * @return update_time
     */
    public LocalDateTime getUpdateTime() {
        return this.updateTime;
    }

    /**
     * 修改时间     *
     *
     * @param updateTime update_time
     */
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 创建者;人员id     *
     *
     * @return creator
     */
    public Long getCreator() {
        return this.creator;
    }

    /**
     * 创建者;人员id     *
     *
     * @param creator creator
     */
    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * 租户信息;租户id     *
     *
     * @return tenant_key
     */
    public String getTenantKey() {
        return this.tenantKey;
    }

    /**
     * 租户信息;租户id     *
     *
     * @param tenantKey tenant_key
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * 是否删除     *
     *
     * @return delete_type
     */
    public int getDeleteType() {
        return this.deleteType;
    }

    /**
     * 是否删除     *
     *
     * @param deleteType delete_type
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Written to JSON through ToStringSerializer, so a client receives the key as a string. This
     * keeps long values above 2^53 exact for JavaScript consumers.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Because this accessor is static, it is not an instance bean property. Jackson therefore does
     * not serialize it along with the other getters.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Carries no Jackson or Swagger annotation, so it is serialized as a plain JSON string under
     * its bean name.
     */
    public String getOldSubmitTitle() {
        return oldSubmitTitle;
    }

    public void setOldSubmitTitle(String oldSubmitTitle) {
        this.oldSubmitTitle = oldSubmitTitle;
    }

    /**
     * A plain int with no annotations, so it is 0 unless set and is written to JSON as a number,
     * unlike the switches marked with ToStringSerializer.
     */
    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    /**
     * Shares labelId 59191 with submitTitleType in the ElogTransform metadata, and unlike that
     * switch it holds text rather than an int.
     */
    public String getOptSubmitTitleName() {
        return optSubmitTitleName;
    }

    public void setOptSubmitTitleName(String optSubmitTitleName) {
        this.optSubmitTitleName = optSubmitTitleName;
    }

    /**
     * Starts at 1 when the object is built with any constructor except the two that take it as an
     * argument.
     */
    public int getAllowSubmitName() {
        return allowSubmitName;
    }

    public void setAllowSubmitName(int allowSubmitName) {
        this.allowSubmitName = allowSubmitName;
    }

    /**
     * Starts at 0 and is set by a constructor only in the overload that also takes allowSubmitName
     * and createEditable.
     */
    public int getSubmitTitleType() {
        return submitTitleType;
    }

    public void setSubmitTitleType(int submitTitleType) {
        this.submitTitleType = submitTitleType;
    }

    /**
     * Carries no Jackson annotation, so, unlike the switches above, it is written to JSON as a
     * number. It starts at 0 because the field has no initializer.
     */
    public int getCustomFlowTitle() {
        return customFlowTitle;
    }

    public void setCustomFlowTitle(int customFlowTitle) {
        this.customFlowTitle = customFlowTitle;
    }

    /**
     * Holds header text that sits beside the customFlowTitle switch. Nothing in this class links
     * the two, so setting one leaves the other unchanged.
     */
    public String getFlowPageTitle() {
        return flowPageTitle;
    }

    public void setFlowPageTitle(String flowPageTitle) {
        this.flowPageTitle = flowPageTitle;
    }

    /**
     * Like customFlowTitle, this is an unannotated int that starts at 0, and its ElogTransform
     * entry maps only the keys 0 and 1.
     */
    public int getCustomPageTitle() {
        return customPageTitle;
    }

    public void setCustomPageTitle(int customPageTitle) {
        this.customPageTitle = customPageTitle;
    }

    /**
     * Holds browser window title text next to the customPageTitle switch. Like the other setters,
     * its setter stores the value as given, including null.
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
