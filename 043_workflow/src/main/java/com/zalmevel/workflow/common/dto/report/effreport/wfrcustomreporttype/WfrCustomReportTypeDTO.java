/*
 * Carries one custom report category between layers: its name and description, each with a
 * separate display variant, its display order, the id of the linked custom report, the creator, a
 * delete type, the tenant key, creation and update times and a module id. Every field is a wrapper
 * type, so any of them can be null. The class only stores and returns values and never checks
 * them. Jackson writes id and affiliationId as JSON strings rather than numbers.
 */
package com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreporttype;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfrCustomReportTypeDTO implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * 名称
     */
    private String typeName;

    /**
     * 名称的展示内容
     */
    private String typeNameShow;
    /**
     * 描述
     */
    private String typeDescribe;

    /**
     * 描述的展示内容
     */
    private String typeDescribeShow;
    /**
     * 顺序
     */
    private Integer typeShowOrder;
    /**
     * 链接的自定义报表Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long affiliationId;
    /**
     * 创建人
     */
    private Long creator;
    /**
     * 删除类型
     */
    private Integer deleteType;
    /**
     * 租户id
     */
    private String tenantKey;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    private LocalDateTime updateTime;

    /**
     * 应用模块id
     */
    private Integer moduleId;

    /**
     * Leaves every field null. Jackson's default deserialization needs a no-argument constructor
     * like this one so it can build the object before calling setters.
     */
    public WfrCustomReportTypeDTO() {
    }

    /**
     * Fills nine fields. typeDesc lands in typeDescribe and showOrder in typeShowOrder.
     * typeNameShow, typeDescribeShow, affiliationId and moduleId stay null until their setters are
     * called.
     */
    public WfrCustomReportTypeDTO(Long id, String typeName, String typeDesc, Integer showOrder, Long creator, Integer deleteType, String tenantKey, LocalDateTime createTime, LocalDateTime updateTime) {
        this.id = id;
        this.typeName = typeName;
        this.typeDescribe = typeDesc;
        this.typeShowOrder = showOrder;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Because of ToStringSerializer, an id of 1234567890123456789 appears in JSON as
     * "1234567890123456789". JavaScript clients, whose numbers hold only 53 bits exactly,
     * therefore read it unchanged.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeNameShow() {
        return typeNameShow;
    }

    public void setTypeNameShow(String typeNameShow) {
        this.typeNameShow = typeNameShow;
    }

    public String getTypeDescribe() {
        return typeDescribe;
    }

    public void setTypeDescribe(String typeDescribe) {
        this.typeDescribe = typeDescribe;
    }

    /**
     * May return null, because the order is an Integer that neither constructor requires. Code
     * that sorts by it must handle that case.
     */
    public Integer getTypeShowOrder() {
        return typeShowOrder;
    }

    public void setTypeShowOrder(Integer typeShowOrder) {
        this.typeShowOrder = typeShowOrder;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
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

    /**
     * Serialized as a string like id, so a linked report id of 42 reaches JSON as "42".
     */
    public Long getAffiliationId() {
        return affiliationId;
    }

    public void setAffiliationId(Long affiliationId) {
        this.affiliationId = affiliationId;
    }


    public String getTypeDescribeShow() {
        return typeDescribeShow;
    }

    public void setTypeDescribeShow(String typeDescribeShow) {
        this.typeDescribeShow = typeDescribeShow;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }
}
