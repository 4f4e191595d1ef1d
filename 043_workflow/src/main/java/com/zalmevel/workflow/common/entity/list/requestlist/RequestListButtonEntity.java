/*
 * Maps one row of the wfc_dimension_button table through MyBatis-Plus @TableName. Each row
 * describes a button configured for a list dimension: which button it is, its label and default
 * label, icon, type, display order, and whether it is shown directly or in a hover menu. compareTo
 * orders rows by dspOrder, so sorting a list of them follows the configured display order. Jackson
 * writes the two timestamps in the yyyy-MM-dd HH:mm:ss pattern. deleteType and tenantKey hold the
 * delete flag and tenant for each row.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

@TableName("wfc_dimension_button")
public class RequestListButtonEntity implements Serializable,Comparable<RequestListButtonEntity> {

	private static final long serialVersionUID = -5041962949568454041L;
	/**
     * 主键
     */
    private long id;

    /**
     * CommonButtonEnum 公共按钮枚举值 或者 开发按钮注册里的id
     */
    private long buttonid;

    /**
     * CommonButtonEnum 公共按钮枚举key
     */
    private String buttonKey;


    /**
     * 按钮所属 维度
     */
    private String dimension;


    /**
     * 显示名称 id  独立id
     */
    private long labelid;


    /**
     * 排序
     */
    private int dspOrder;


    /**
     * 快捷显示  0 鼠标移动上去的菜单
     * 1 直接显示的快捷按钮
     */
    private int quickShow;


    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;


    /**
     * 更新时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;


    /**
     * 创建人
     */
    private long creator;


    /**
     * 删除类型 0：未删除
     * 1：已删除
     */
    private int deleteType;


    /**
     * 租户Key
     */
    private String tenantKey;

    /**
     * 图标样式 和 图标类型  不设置 使用 defaultLabel
     * 如：'wea-pc-icon-xinjian 新建类型 key -100 -104'
     *
     * 利用前面—即可拆分
     */
    private String icon;

    /**
     * 按钮原本默认名称
     */
    private String defaultLabel;

    /**
     * 按钮类型 配置 可为空 为空 显示原按钮
	 * 预设按钮需要人员设置按钮名称时使用 多语言 可变 自定义按钮类型键可以是 多语言
	 * menu 展示为 菜单 type = menu
     */
    private String type;

    /**
     * 扩展属性 预留
     */
    private String content;


    public RequestListButtonEntity() {
    }


    /**
     * Builds a full row for storage. createTime and updateTime come from two separate calls to
     * DateTimeUtil.getCurrentDate(), and content is the only field left null.
     */
    public RequestListButtonEntity(long id,long buttonid, String buttonKey, String dimension, long labelid, int dspOrder, int quickShow,long creator, int deleteType, String tenantKey,String icon,String type,String defaultLabel) {
        this.id = id;
        this.buttonid = buttonid;
        this.buttonKey = buttonKey;
        this.dimension = dimension;
        this.labelid = labelid;
        this.dspOrder = dspOrder;
        this.quickShow = quickShow;
        this.createTime =  DateTimeUtil.getCurrentDate();
        this.updateTime =  DateTimeUtil.getCurrentDate();
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
        this.icon = icon;
        this.type = type;
        this.defaultLabel = defaultLabel;
    }

    /**
     * Builds a lighter row that carries content. buttonKey, type, defaultLabel, tenantKey and both
     * timestamps stay null, and labelid, creator and deleteType stay 0, so a row built this way
     * reads as not deleted.
     */
    public RequestListButtonEntity(long id,long buttonid,  String dimension, int dspOrder, int quickShow,String content,String icon) {
        this.id = id;
        this.buttonid = buttonid;
        this.dimension = dimension;
        this.dspOrder = dspOrder;
        this.quickShow = quickShow;
        this.content = content;
        this.icon = icon;
    }

    public long getButtonid() {
        return buttonid;
    }

    public void setButtonid(long buttonid) {
        this.buttonid = buttonid;
    }

    public String getButtonKey() {
        return buttonKey;
    }

    public void setButtonKey(String buttonKey) {
        this.buttonKey = buttonKey;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public long getLabelid() {
        return labelid;
    }

    public void setLabelid(long labelid) {
        this.labelid = labelid;
    }

    public int getDspOrder() {
        return dspOrder;
    }

    public void setDspOrder(int dspOrder) {
        this.dspOrder = dspOrder;
    }

    /**
     * Per the field comment, 1 puts the button among the directly shown quick buttons and 0 puts
     * it in the hover menu; nothing here rejects other values.
     */
    public int getQuickShow() {
        return quickShow;
    }

    public void setQuickShow(int quickShow) {
        this.quickShow = quickShow;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    /**
     * The timestamps can be overwritten through these setters; nothing in this class refreshes
     * updateTime when other fields change.
     */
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints the button and audit fields but leaves out id, icon, type, defaultLabel and
        // content, so two rows that differ only in those print the same.
        return "RequestListButtonEntity{" +
                "buttonid=" + buttonid +
                ", buttonKey='" + buttonKey + '\'' +
                ", dimension='" + dimension + '\'' +
                ", labelid=" + labelid +
                ", dspOrder=" + dspOrder +
                ", quickShow=" + quickShow +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                '}';
    }

    /**
     * Orders ascending by dspOrder with Integer.compare, which avoids the overflow a plain
     * subtraction could hit with extreme values. For example, 3 against 5 returns a negative
     * number, so the button with order 3 sorts first. Equal orders return 0, which leaves their
     * relative position to the sort; List.sort is stable, so ties keep their input order. Passing
     * null throws NullPointerException from getDspOrder.
     */
    @Override
    public int compareTo(RequestListButtonEntity o) {
        return Integer.compare(this.getDspOrder(), o.getDspOrder());
    }
}
