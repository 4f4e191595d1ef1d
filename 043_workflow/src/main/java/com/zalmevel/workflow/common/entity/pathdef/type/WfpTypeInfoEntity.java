/*
 * Holds one type-setting record as a mutable, serializable bean that is filled through its no-arg
 * constructor and setters and read back through getters. Each field carries an ElogTransform entry
 * tied to the wfp_type table, and most also carry Swagger metadata for API docs. Jackson
 * annotations fix how ids and timestamps cross JSON. No method depends on another or on call
 * order, so any subset of fields may be set.
 */
package com.zalmevel.workflow.common.entity.pathdef.type;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "wfp_type", name = "类型设置")
@ApiModel("类型设置")
public class WfpTypeInfoEntity implements Serializable {
    /**
     * Jackson writes this long as a JSON string through ToStringSerializer, so an id such as 2^53
     * + 1 reaches JavaScript clients exactly instead of being rounded as a JSON number would be;
     * pid, creator and subCompanyId get the same treatment.
     */
    @ElogTransform(name = "主键id", labelId = 72639)
    @ApiModelProperty(value = "主键")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * Primitive, like levelId, so an entity whose parent is never set reports pid 0 rather than
     * null.
     */
    @ElogTransform(name = "父类型id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long pid;

    @ElogTransform(name = "子节点层级", labelId = -1, ignore = true)
    private int levelId;
    @ElogTransform(name = "类型名称", labelId = 64684)
    @ApiModelProperty(value = "类型名称")
    private String typeName;
    /**
     * The field-level annotations choose the jsr310 LocalDateTime serializer and deserializer
     * directly for this field and for updateTime.
     */
    @ElogTransform(name = "创建时间", labelId = 66132)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间", labelId = 70117)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * Id of the creating user, written to JSON as a string like the other long ids.
     */
    @ElogTransform(name = "创建人id", labelId = 79585)
    @ApiModelProperty(value = "创建人")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * Starts at 0 on every new instance; this is one of eight fields whose ElogTransform sets
     * ignore = true, along with pid, levelId, tenantKey, iconKey, subCompanyId, module and code.
     */
    @ElogTransform(name = "删除类型", labelId = -1, ignore = true)
    private int deleteType = 0;
    @ElogTransform(name = "租户key", labelId = -1, ignore = true)
    private String tenantKey;
    /**
     * Display order starts at 0.0F; as a float it can take a value such as 1.5 that sits between
     * the orders 1 and 2.
     */
    @ElogTransform(name = "显示顺序", labelId = 55630)
    @ApiModelProperty(value = "显示顺序")
    private float orderId = 0.0F;
    @ElogTransform(name = "描述", labelId = 58828)
    @ApiModelProperty(value = "类型描述")
    private String typeDesc;
    @ElogTransform(name = "类型图标", labelId = -1, ignore = true)
    private String iconKey;
    @ElogTransform(name = "分权所属机构", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long subCompanyId;
    @ElogTransform(name = "所属模块", labelId = -1, ignore = true)
    private int module;
    /**
     * valuesKVPairs pairs each WfpBelongType constant name (PERSONAL, COMPANY, CLOUD) with a label
     * id, just as labelId labels the field itself.
     */
    @ElogTransform(name = "所属类型", labelId = 57993, valuesKVPairs = "{\"PERSONAL\":\"72887\",\"COMPANY\":\"72888\",\"CLOUD\":\"64583\"}")
    private WfpBelongType belongType;
    @ElogTransform(name = "类型编码", labelId = -1, ignore = true)
    private String code;

    @ElogTransform(name = "图标", labelId = 91837)
    private int iconId;
    /**
     * Only the values 0 and 1 have a pair in valuesKVPairs.
     */
    @ElogTransform(name = "所属机构类型", labelId = 280783, valuesKVPairs = "{\"0\":\"280784\",\"1\":\"280785\"}")
    private int subCompanyType;
    /**
     * Has no ApiModelProperty and is not printed by toString, so it shows up only through its
     * ElogTransform entry and its accessors.
     */
    @ElogTransform(name = "所属机构", labelId = 56122)
    private String subCompanyNameLog;

    /**
     * Lets Jackson and other bean tools create an empty instance before calling the setters.
     */
    public WfpTypeInfoEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public float getOrderId() {
        return orderId;
    }

    /**
     * Takes any float, including negatives; no range is checked here.
     */
    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public WfpBelongType getBelongType() {
        return belongType;
    }

    public void setBelongType(WfpBelongType belongType) {
        this.belongType = belongType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getSubCompanyType() {
        return subCompanyType;
    }

    public void setSubCompanyType(int subCompanyType) {
        this.subCompanyType = subCompanyType;
    }

    public String getSubCompanyNameLog() {
        return subCompanyNameLog;
    }

    public void setSubCompanyNameLog(String subCompanyNameLog) {
        this.subCompanyNameLog = subCompanyNameLog;
    }

    /**
     * Wraps string fields in single quotes, so a null typeName prints as typeName='null', while
     * belongType prints through the enum's toString.
     */
    @Override
    public String toString() {
        return "WfpTypeInfoEntity{" +
                "id=" + id +
                ", pid=" + pid +
                ", levelId=" + levelId +
                ", typeName='" + typeName + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", orderId=" + orderId +
                ", typeDesc='" + typeDesc + '\'' +
                ", iconKey='" + iconKey + '\'' +
                ", subCompanyId=" + subCompanyId +
                ", module=" + module +
                ", belongType=" + belongType +
                ", code='" + code + '\'' +
                ", iconId=" + iconId +
                ", subCompanyType=" + subCompanyType +
                '}';
    }
}
