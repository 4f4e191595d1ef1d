/*
 * Holds one organization-field display format setting as a serializable bean: the row id, audit
 * times and creator, tenant key, delete marker, the branch and department display levels as enums,
 * the string placed between levels, and a module number. Jackson writes id and creator as JSON
 * strings, and reads and writes both timestamps through the JSR-310 LocalDateTime serializer and
 * deserializer. The ElogTransform annotations give the table name, and a log name and label id for
 * each field. They mark bookkeeping fields with ignore = true, and for the two enum fields
 * valuesKVPairs maps constant names to label ids.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatSubTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
* 组织字段显示格式设置
*/
@ElogTransform(tablename = "wfp_apply_orgformat", name = "组织字段显示设置", labelId = 115493)
public class WfpOrgFormatSetEntity implements Serializable {

    /**
     * ToStringSerializer emits the 64-bit id as a JSON string, so values above 2^53 keep every
     * digit in clients that parse numbers as doubles; being a primitive, it reads 0 until set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 编辑时间
     */
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * 租户名称
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;

    /**
     * 操作人分部显示层级
     */
    @ElogTransform(name = "操作人分部显示层级", labelId = 118106, valuesKVPairs = "{\"THIS_SUB\":\"65219\",\"SUB_FULL_PATH\":\"116203\"}")
    private WfpOrgFormatSubTypeEnum subType;

    /**
     * 操作人部门显示层级
     */
    @ElogTransform(name = "操作人部门显示层级", labelId = 118107, valuesKVPairs = "{\"THIS_DEP\":\"65216\",\"DEP_FULL_PATH\":\"116204\",\"ORG_FULL_PATH\":\"116205\"}")
    private WfpOrgFormatDepTypeEnum depType;

    /**
     * 层级间分隔符
     */
    @ElogTransform(name = "层级间分隔符", labelId = 118108)
    private String splitChar;

    /**
     * 所属模块
     */
    @ElogTransform(name = "所属模块", ignore = true)
    private int sdkModule;

    /**
     * Returns 0 for an entity whose id was never assigned, since the field is a primitive long.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Null until set, since no default time is assigned in this class.
     */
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Null until set; the log mapping on the field covers the THIS_SUB and SUB_FULL_PATH
     * constants.
     */
    public WfpOrgFormatSubTypeEnum getSubType() {
        return subType;
    }

    public void setSubType(WfpOrgFormatSubTypeEnum subType) {
        this.subType = subType;
    }

    /**
     * Null until set; the log mapping on the field covers the THIS_DEP, DEP_FULL_PATH and
     * ORG_FULL_PATH constants.
     */
    public WfpOrgFormatDepTypeEnum getDepType() {
        return depType;
    }

    public void setDepType(WfpOrgFormatDepTypeEnum depType) {
        this.depType = depType;
    }

    /**
     * Returned as stored, with no default separator supplied here, so an unset value reaches
     * callers as null.
     */
    public String getSplitChar() {
        return splitChar;
    }

    public void setSplitChar(String splitChar) {
        this.splitChar = splitChar;
    }

    /**
     * Primitive int, so 0 when never set; its log annotation carries ignore = true.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
}
