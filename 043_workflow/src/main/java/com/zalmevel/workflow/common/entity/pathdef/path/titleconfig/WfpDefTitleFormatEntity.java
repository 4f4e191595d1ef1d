/*
 * Holds one rule row of a workflow's default-title format, annotated for Jackson, Swagger and
 * ElogTransform. Identity and order are kept apart: equals and hashCode use only id, while
 * compareTo uses only sort. Sorting a list of rows therefore orders them by sort, while hash-based
 * collections match rows by id. One constructor omits id, timestamps, creator, deleteType and
 * tenantKey, and the other sets them. Neither sets typeNameCN, browserData or
 * optCreateDefTitleName, which only their setters fill.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.titleconfig;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @description 默认标题设置自定义格式-标题规则子表
 */
@ApiModel(value="默认标题设置自定义格式-标题规则子表")
@ElogTransform(tablename="wfp_deftitle_format_config",name="标题规则子表实体类",labelId=70135)
public class WfpDefTitleFormatEntity implements Serializable,Comparable<WfpDefTitleFormatEntity> {

    /**
     * This is the only input to equals and hashCode. A row built without an id, for example
     * through the seven-argument constructor, has id 0 and equals every other such row, so a
     * HashSet given two new rows keeps just one.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value="id")
    @ElogTransform(name="主键",labelId = 11163,ignore = true)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value="流程id")
    @ElogTransform(name="流程id",labelId = 70103,ignore = true)
    private long workflowId;
    /**
     * This is the only key of compareTo. Two rows with sort 2 and different ids compare as 0 even
     * though equals is false, so a TreeSet given both keeps only the first.
     */
    @ApiModelProperty(value="规则字段序号")
    @ElogTransform(name="规则字段序号",labelId = 70136)
    private long sort;
    @ApiModelProperty(value="字段类型")
    @ElogTransform(name="字段类型",labelId = 70137)
    private int sysTypeAssign;
    @ApiModelProperty(value="规则组成字段第一项的值")
    @ElogTransform(name="规则组成字段第一项的值",labelId = 70138)
    private String contentValue;
    /**
     * Boxed Long, so unlike the other numeric fields it can be null. Both constructors pass it
     * through unchanged.
     */
    @ApiModelProperty(value="规则组成字段第二项的值")
    @ElogTransform(name="规则组成字段第二项的值",labelId = 70139)
    private Long contentSecvalue;
    @ApiModelProperty(value="规则组成字段显示内容的值")
    @ElogTransform(name="规则组成字段显示内容的值",labelId = 70140)
    private String showContent;
    @ApiModelProperty(value="规则字段名称")
    @ElogTransform(name="规则字段名称",labelId = 70141)
    private String contentName;
    /**
     * The jsr310 serializer and deserializer are bound on the field itself, so LocalDateTime
     * conversion works whether or not the mapper has a Java time module registered.
     */
    @ApiModelProperty(value="创建时间")
    @ElogTransform(name="创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ApiModelProperty(value="修改时间")
    @ElogTransform(name="修改时间",labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    @ApiModelProperty(value="创建人")
    @ElogTransform(name="创建人",labelId = 56187,ignore = true)
    private long creator;
    private long deleteType;
    private String tenantKey;


    private String typeNameCN;
    private List<BrowserDataDto> browserData;
    /**
     * ToStringSerializer applied to a String writes the same text a plain String would.
     */
    @ApiModelProperty(value="新建审批时生成默认标题")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="新建审批时生成默认标题",labelId = 59190)
    private String optCreateDefTitleName;

    /**
     * 标题规则子表实体类是否相同判断表主键相同即可
     */
    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once. A null argument, or any object of a different
        // runtime class (subclasses included), returns false before the cast below is reached.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WfpDefTitleFormatEntity other = (WfpDefTitleFormatEntity) obj;
        // Only id is compared, so two rows with the same id count as equal even when their sort,
        // content or workflow differ.
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals uses, so equal rows land in the same bucket.
        // Calling setId on a row already inside a HashSet, or used as a HashMap key, leaves it
        // filed under its old hash.
        return Long.hashCode(id);
    }

    public WfpDefTitleFormatEntity() {}

    /**
     * Leaves id, creator and deleteType at 0 and createTime, updateTime and tenantKey null. Rows
     * built here therefore equal one another until setId gives them distinct ids.
     */
    public WfpDefTitleFormatEntity(long workflowId, long sort, int sysTypeAssign, String contentValue,
            Long contentSecvalue, String showContent, String contentName) {
        super();
        this.workflowId = workflowId;
        this.sort = sort;
        this.sysTypeAssign = sysTypeAssign;
        this.contentValue = contentValue;
        this.contentSecvalue = contentSecvalue;
        this.showContent = showContent;
        this.contentName = contentName;
    }

    /**
     * Sets every column parameter, but typeNameCN, browserData and optCreateDefTitleName stay null
     * until their setters run.
     */
    public WfpDefTitleFormatEntity(long id, long workflowId, long sort, int sysTypeAssign, String contentValue,
            Long contentSecvalue, String showContent, String contentName, LocalDateTime createTime,
            LocalDateTime updateTime, long creator, long deleteType, String tenantKey) {
        super();
        this.id = id;
        this.workflowId = workflowId;
        this.sort = sort;
        this.sysTypeAssign = sysTypeAssign;
        this.contentValue = contentValue;
        this.contentSecvalue = contentSecvalue;
        this.showContent = showContent;
        this.contentName = contentName;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSort() {
        return sort;
    }

    /**
     * compareTo reads this field, so changing it on a row already held in a sorted collection
     * leaves that row out of place.
     */
    public void setSort(long sort) {
        this.sort = sort;
    }

    public int getSysTypeAssign() {
        return sysTypeAssign;
    }

    public void setSysTypeAssign(int sysTypeAssign) {
        this.sysTypeAssign = sysTypeAssign;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public Long getContentSecvalue() {
        return contentSecvalue;
    }

    public void setContentSecvalue(Long contentSecvalue) {
        this.contentSecvalue = contentSecvalue;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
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

    public String getTypeNameCN() {
        return typeNameCN;
    }

    public void setTypeNameCN(String typeNameCN) {
        this.typeNameCN = typeNameCN;
    }

    public long getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(long deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<BrowserDataDto> getBrowserData() {
        return browserData;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setBrowserData(List<BrowserDataDto> browserData) {
        this.browserData = browserData;
    }

	public String getOptCreateDefTitleName() {
		return optCreateDefTitleName;
	}

	public void setOptCreateDefTitleName(String optCreateDefTitleName) {
		this.optCreateDefTitleName = optCreateDefTitleName;
	}

    /**
     * 按sort比较：大于返回1，相等返回0，小于返回-1
     */
	@Override
    public int compareTo(WfpDefTitleFormatEntity obj) {
	    // Long.compare finds the order without subtracting, so values far apart, such as
	    // Long.MIN_VALUE and 1, cannot overflow into the wrong order. Sorting rows with sort 3, 1,
	    // 2 yields 1, 2, 3. A null argument throws NullPointerException at obj.getSort().
	    return Long.compare(this.getSort(), obj.getSort());
    }
}
