/*
 * Carries the configuration of one operation-menu button on a workflow node, which the class-level
 * ElogTransform ties to the wfp_node_menu table. It travels between layers as a Serializable bean
 * and as JSON. Values come in either through the plain setters or through the nested Builder,
 * whose build() creates a fresh entity and copies each collected value in through those same
 * setters. The Builder keeps the enable and top-menu flags as booleans and turns them into the
 * entity's int fields with BoolTransUtil.toInt. Jackson annotations on the fields decide how ids
 * and timestamps appear in JSON.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * The class-level ElogTransform gives the table name and label for the whole record, and each
 * field-level ElogTransform gives a label id and display name, some with ignore = true. The
 * WeakerAccess suppression silences the IDE inspection that suggests narrower visibility for the
 * public members.
 */
@ApiModel("操作菜单")
@ElogTransform(tablename = "wfp_node_menu", labelId = 70385, name = "操作菜单表")
@SuppressWarnings("WeakerAccess")
public class WfpNodeMenuEntity implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string, such as "1234", rather than a number.
     * This keeps every digit for JavaScript clients, whose numbers lose precision above 2^53.
     * workflowId, nodeId, requestId and subwfsetid are written the same way.
     */
    @ElogTransform(labelId = 11163, name = "主键")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @ApiModelProperty("流程id")
    @ElogTransform(labelId = 70103, name = "流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @ApiModelProperty("节点id")
    @ElogTransform(labelId = 70186, name = "节点id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * Marked ignore = true, unlike workflowId and nodeId, although it is serialized to JSON in the
     * same way.
     */
    @ApiModelProperty("请求id")
    @ElogTransform(labelId = 70104, name = "请求id", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    @ApiModelProperty("按钮名称")
    @ElogTransform(labelId = 64912, name = "按钮名称")
    private String title;
    /**
     * Shares label id 64912 with title and is flagged ignore = true. It has no ApiModelProperty
     * and no Builder method, so a built entity holds null here.
     */
    @ElogTransform(labelId = 64912, name = "按钮名称", ignore = true)
    private Map<String, Object> titleOtherParams;
    /**
     * Both timestamps name the jsr310 LocalDateTime serializer and deserializer explicitly, so
     * JSON reading and writing each use a fixed converter. LocalDateTime carries no time zone.
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(labelId = 66132, name = "创建时间", ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ApiModelProperty("修改时间")
    @ElogTransform(labelId = 16741, name = "修改时间", ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    @ApiModelProperty("创建人")
    @ElogTransform(labelId = 56187, name = "创建人", ignore = true)
    private long creator;
    /**
     * Defaults to 0 here and in the Builder, so an entity from the no-argument constructor, or
     * from a Builder that never called withDeleteType, holds 0.
     */
    @ApiModelProperty("删除类型")
    @ElogTransform(labelId = 70106, name = "删除类型", ignore = true)
    private int deleteType = 0;
    @ApiModelProperty("租户key")
    @ElogTransform(labelId = 70107, name = "租户key", ignore = true)
    private String tenantKey;
    @ApiModelProperty("排序")
    @ElogTransform(labelId = 58002, name = "排序")
    private int orderid;
    /**
     * Typed as the WfpMenuType enum, unlike the int-coded fields around it, and stays null unless
     * set.
     */
    @ApiModelProperty("按钮类型")
    @ElogTransform(labelId = 70406, name = "按钮类型")
    private WfpMenuType menutype;
    @ApiModelProperty("签署意见类型")
    @ElogTransform(labelId = 70380, name = "签署意见类型", ignore = true)
    private int logtype;

    /**
     * useable and istop are stored as int, although the Builder accepts booleans. build() fills
     * both from BoolTransUtil.toInt, so code reading them must compare against that method's
     * output, not against Java true or false.
     */
    @ApiModelProperty("是否启用")
    @ElogTransform(labelId = 65295, name = "是否启用")
    private int useable;
    @ApiModelProperty("是否顶部快捷菜单")
    @ElogTransform(labelId = 70407, name = "是否顶部快捷菜单")
    private int istop;

    @ApiModelProperty("默认审批意见")
    @ElogTransform(labelId = 58116, name = "默认审批意见")
    private String defaultSign;

    /**
     * Paired with defaultSign through the shared label id 58116. The getter hands out the stored
     * map itself, so changes a caller makes to it land in this entity.
     */
    @ElogTransform(labelId = 58116, name = "默认审批意见其他参数", ignore = true)
    private Map<String, Object> defaultSignOtherParams;

    @ApiModelProperty("反馈控制")
    @ElogTransform(labelId = 58117, name = "反馈控制", ignore = true)
    private int feedbackControl;
    /**
     * cusFeedbackTitle and cusNoFeedBackTitle share label id 58117 and one display name with
     * feedbackControl. Neither has a Builder method, so a built entity holds null in both until
     * their setters are called.
     */
    @ElogTransform(labelId = 58117, name = "反馈控制为操作者选择时 需反馈的 自定义名称", ignore = true)
    private String cusFeedbackTitle;
    @ElogTransform(labelId = 58117, name = "反馈控制为操作者选择时 需反馈的 自定义名称", ignore = true)
    private String cusNoFeedBackTitle;

    @ElogTransform(labelId = 70110, name = "数据来源", ignore = true)
    private int datasrc;

    /**
     * Carries no annotation. The setter and the Builder store the list reference they are given,
     * not a copy, so one list passed to several builds is shared by all the resulting entities.
     */
    private List<WfpCustomMenuActionEntity> customMenuActionEntityList;

    /**
     * pcIcon, like subwfsetid and addStepMode below, has no Builder method, while mobileIcon,
     * menuKey and customMenuKey do.
     */
    private String pcIcon;
    private String mobileIcon;
    private int menuKey;
    private String customMenuKey;
    @JsonSerialize(using = ToStringSerializer.class)
    private long subwfsetid;




    // 设置和获取 ----------------------------------------------------------

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, Object> getTitleOtherParams() {
        return titleOtherParams;
    }

    public void setTitleOtherParams(Map<String, Object> titleOtherParams) {
        this.titleOtherParams = titleOtherParams;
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public WfpMenuType getMenutype() {
        return menutype;
    }

    public void setMenutype(WfpMenuType menutype) {
        this.menutype = menutype;
    }

    public int getLogtype() {
        return logtype;
    }

    public void setLogtype(int logtype) {
        this.logtype = logtype;
    }

    public int getUseable() {
        return useable;
    }

    public void setUseable(int useable) {
        this.useable = useable;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public String getDefaultSign() {
        return defaultSign;
    }

    public void setDefaultSign(String defaultSign) {
        this.defaultSign = defaultSign;
    }

    public Map<String, Object> getDefaultSignOtherParams() {
        return defaultSignOtherParams;
    }

    public void setDefaultSignOtherParams(Map<String, Object> defaultSignOtherParams) {
        this.defaultSignOtherParams = defaultSignOtherParams;
    }

    public int getFeedbackControl() {
        return feedbackControl;
    }

    public void setFeedbackControl(int feedbackControl) {
        this.feedbackControl = feedbackControl;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public List<WfpCustomMenuActionEntity> getCustomMenuActionEntityList() {
        return customMenuActionEntityList;
    }

    public void setCustomMenuActionEntityList(List<WfpCustomMenuActionEntity> customMenuActionEntityList) {
        this.customMenuActionEntityList = customMenuActionEntityList;
    }

    public String getPcIcon() {
        return pcIcon;
    }

    public void setPcIcon(String pcIcon) {
        this.pcIcon = pcIcon;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }

    public int getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(int menuKey) {
        this.menuKey = menuKey;
    }

    public String getCustomMenuKey() {
        return customMenuKey;
    }

    public void setCustomMenuKey(String customMenuKey) {
        this.customMenuKey = customMenuKey;
    }

    public long getSubwfsetid() {
        return subwfsetid;
    }

    public void setSubwfsetid(long subwfsetid) {
        this.subwfsetid = subwfsetid;
    }

    /**
     * Static factory for a new, empty Builder. It can reach the Builder's private constructor
     * because the nested class belongs to this class, and it gives the same result as
     * Builder.aWfpNodeMenuEntity().
     */
    public static Builder Build() {
        return new Builder();
    }

    /**
     * Declared among the accessors rather than with the other fields and carries no annotations,
     * so it has no label id or Swagger description. It starts at 0.
     */
    private int addStepMode;

    public int getAddStepMode() {
        return addStepMode;
    }

    public void setAddStepMode(int addStepMode) {
        this.addStepMode = addStepMode;
    }
    public String getCusFeedbackTitle() {
        return cusFeedbackTitle;
    }

    public void setCusFeedbackTitle(String cusFeedbackTitle) {
        this.cusFeedbackTitle = cusFeedbackTitle;
    }

    public String getCusNoFeedBackTitle() {
        return cusNoFeedBackTitle;
    }

    public void setCusNoFeedBackTitle(String cusNoFeedBackTitle) {
        this.cusNoFeedBackTitle = cusNoFeedBackTitle;
    }

/**
 * Mutable fluent builder: each with method stores one value and returns the same Builder, so calls
 * can chain. build() may be called many times, and each call produces a separate entity from the
 * values held at that moment. Nothing in it is synchronized.
 */
public final static class Builder {

        private long id;
        private long workflowId;
        private long nodeId;
        private long requestId;
        private String title;
        private LocalDateTime createTime;
        private LocalDateTime updateTime;
        private long creator;
        private int deleteType = 0;
        private String tenantKey;
        private int orderid;
        private WfpMenuType menutype;
        private int logtype;


        /**
         * Kept as booleans so callers pass true or false; the int form is produced only in
         * build().
         */
        private boolean useable;

        private boolean istop;

        private String defaultSign;
        private int feedbackControl;
        private int datasrc;
        private List<WfpCustomMenuActionEntity> customMenuActionEntityList;
        private String mobileIcon;
        private int menuKey;
        private String customMenuKey;

        /**
         * Private, so instances come only from WfpNodeMenuEntity.Build() or aWfpNodeMenuEntity().
         */
        private Builder() {
        }

        public static Builder aWfpNodeMenuEntity() {
            return new Builder();
        }

        public Builder withId(long id) {
            this.id = id;
            return this;
        }

        public Builder withWorkflowId(long workflowId) {
            this.workflowId = workflowId;
            return this;
        }

        public Builder withNodeId(long nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder withRequestId(long requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withCreateTime(LocalDateTime createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder withUpdateTime(LocalDateTime updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder withCreator(long creator) {
            this.creator = creator;
            return this;
        }

        public Builder withDeleteType(int deleteType) {
            this.deleteType = deleteType;
            return this;
        }

        public Builder withTenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder withOrderid(int orderid) {
            this.orderid = orderid;
            return this;
        }

        public Builder withMenutype(WfpMenuType menutype) {
            this.menutype = menutype;
            return this;
        }

        public Builder withLogtype(int logtype) {
            this.logtype = logtype;
            return this;
        }

        public Builder withUseable(boolean useable) {
            this.useable = useable;
            return this;
        }

        public Builder withIstop(boolean istop) {
            this.istop = istop;
            return this;
        }

        public Builder withDefaultSign(String defaultSign) {
            this.defaultSign = defaultSign;
            return this;
        }

        public Builder withFeedbackControl(int feedbackControl) {
            this.feedbackControl = feedbackControl;
            return this;
        }

        public Builder withDatasrc(int datasrc) {
            this.datasrc = datasrc;
            return this;
        }

        /**
         * Stores the reference, so later changes to the caller's list show up in every entity
         * built from it.
         */
        public Builder withCustomMenuActionEntityList(List<WfpCustomMenuActionEntity> customMenuActionEntityList) {
            this.customMenuActionEntityList = customMenuActionEntityList;
            return this;
        }

        public Builder withMobileIcon(String mobileIcon) {
            this.mobileIcon = mobileIcon;
            return this;
        }

        public Builder withMenuKey(int menuKey) {
            this.menuKey = menuKey;
            return this;
        }

        public Builder withCustomMenuKey(String customMenuKey) {
            this.customMenuKey = customMenuKey;
            return this;
        }

        /**
         * Starts from the entity's no-argument constructor and copies every Builder field through
         * the public setters. An entity field with no Builder counterpart keeps its default: null
         * for titleOtherParams, defaultSignOtherParams, cusFeedbackTitle, cusNoFeedBackTitle and
         * pcIcon, and 0 for subwfsetid and addStepMode. For example,
         * Build().withNodeId(5).withUseable(true).build() gives nodeId 5, useable equal to
         * BoolTransUtil.toInt(true), deleteType 0 and menutype null.
         */
        public WfpNodeMenuEntity build() {
            WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
            wfpNodeMenuEntity.setId(id);
            wfpNodeMenuEntity.setWorkflowId(workflowId);
            wfpNodeMenuEntity.setNodeId(nodeId);
            wfpNodeMenuEntity.setRequestId(requestId);
            wfpNodeMenuEntity.setTitle(title);
            wfpNodeMenuEntity.setCreateTime(createTime);
            wfpNodeMenuEntity.setUpdateTime(updateTime);
            wfpNodeMenuEntity.setCreator(creator);
            wfpNodeMenuEntity.setDeleteType(deleteType);
            wfpNodeMenuEntity.setTenantKey(tenantKey);
            wfpNodeMenuEntity.setOrderid(orderid);
            wfpNodeMenuEntity.setMenutype(menutype);
            wfpNodeMenuEntity.setLogtype(logtype);
            // The flags are converted at build time, so calling withUseable or withIstop after one
            // build changes only the entities built later.
            wfpNodeMenuEntity.setUseable(BoolTransUtil.toInt(useable));
            wfpNodeMenuEntity.setIstop(BoolTransUtil.toInt(istop));
            wfpNodeMenuEntity.setDefaultSign(defaultSign);
            wfpNodeMenuEntity.setFeedbackControl(feedbackControl);
            wfpNodeMenuEntity.setDatasrc(datasrc);
            wfpNodeMenuEntity.setCustomMenuActionEntityList(customMenuActionEntityList);
            wfpNodeMenuEntity.setMobileIcon(mobileIcon);
            wfpNodeMenuEntity.setMenuKey(menuKey);
            wfpNodeMenuEntity.setCustomMenuKey(customMenuKey);
            return wfpNodeMenuEntity;
        }
    }
}
