/*
 * Holds an external form definition: name, description, a connector id and three action-flow ids
 * used to fetch a token, fields and field values, an enable flag, display and field-fetch modes,
 * an external-system type, and the URL fields inherited from WfpExternalFormParamEntity. Next to
 * the raw apiParams string it keeps two maps for URL and API parameters. It also keeps several
 * name strings that exist only for the change log. Jackson reads and writes it and writes the long
 * ids as JSON strings. The ElogTransform annotations give the table name and per-field labels.
 */
package com.zalmevel.workflow.common.entity.formdef.externalform;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Names the table wfp_external_form for logging; each logged column gets its own label id on its
 * field.
 */
@ElogTransform(tablename = "wfp_external_form", name = "外部表单表")
public class WfpExternalFormEntity extends WfpExternalFormParamEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;
    /**
     * , '创建时间'
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * , '修改时间'
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * , '创建人id'
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * , '删除类型'
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * , '租户key'
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;
    /**
     * , '表单名称'
     */
    @ElogTransform(name = "表单名称", labelId = 64756)
    private String formName;

    /**
     * , '描述'
     */
    @ElogTransform(name = "描述", labelId = 58828)
    private String formDesc;
    /**
     * 连接器id
     */
    @ElogTransform(name = "连接器id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long connectorId;

    /**
     * 动作流id，获取token接口
     */
    @ElogTransform(name = "动作流id，获取token接口", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long dsTokenId;

    /**
     * 动作流id，获取字段接口
     */
    @ElogTransform(name = "动作流id，获取字段接口", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long dsFieldId;

    /**
     * 动作流id，获取字段值接口
     */
    @ElogTransform(name = "动作流id，获取字段值接口", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long dsFieldValueId;

    /**
     * isEnable is logged via valuesKVPairs, which maps a stored 0 or 1 to a label id; as an int it
     * reads 0 when unset.
     */
    @ElogTransform(name = "启用",labelId = 107,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isEnable;

    /**
     * 接口参数
     */
    @ElogTransform(name = "接口参数", labelId = -1, ignore = true)
    private String apiParams;

    /**
     * URL parameters as a map. Nothing in this class fills it from the urlParams JSON string. The
     * getter hands back the same map instance, so changes made through it show in the entity.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    private Map<String, String> urlParamsMap;

    /**
     * API parameters follow the same pattern: the map is kept apart from the apiParams string,
     * returned by reference, and null until setApiParamsMap is called.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    private Map<String, String> apiParamsMap;

    /**
     * 连接器
     */
    @ElogTransform(name = "连接器", labelId = 220353)
    private String connectorLogName;

    /**
     * 获取token接口
     */
    @ElogTransform(name = "获取token接口", labelId = 220355, ignore = true)
    private String tokenLogName;

    /**
     * 获取字段信息接口
     */
    @ElogTransform(name = "获取字段信息接口", labelId = 220356)
    private String fieldLogName;

    /**
     * 获取字段值信息接口
     */
    @ElogTransform(name = "获取字段值信息接口", labelId = 220354)
    private String fieldValueLogName;

    /**
     * displayType is logged through a 0/1 mapping to label ids in valuesKVPairs; values outside 0
     * and 1 have no entry there.
     */
    @ElogTransform(name = "显示方式", labelId = 103552, valuesKVPairs = "{\"0\":\"226620\",\"1\":\"226618\"}")
    private int displayType;

    /**
     * gainFieldWay uses the same 0/1 mapping for logging and, like displayType, reads 0 when never
     * set.
     */
    @ElogTransform(name = "获取字段的方式", labelId = 289988, valuesKVPairs = "{\"0\":\"289987\",\"1\":\"289986\"}")
    private int gainFieldWay;

    /**
     * typeId is marked ignore for logging; typeNameLog, which is set separately, is the field
     * logged under the external-system label.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long typeId;

    /**
     * 所属外部系统
     */
    @ElogTransform(name = "所属外部系统", labelId = 262219)
    @JsonSerialize(using = ToStringSerializer.class)
    private String typeNameLog;

    /**
     * A primitive long id that reads 0 when unset; the ToStringSerializer writes it to JSON as a
     * string, e.g. 7 as "7".
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The timestamps carry their own jsr310 serializer and deserializer, so they do not depend on
     * a JavaTimeModule on the mapper.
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

    /**
     * formName and formDesc have no ignore flag on their ElogTransform, unlike the id and audit
     * fields.
     */
    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormDesc() {
        return formDesc;
    }

    public void setFormDesc(String formDesc) {
        this.formDesc = formDesc;
    }

    /**
     * connectorId is stored as a long and written as a JSON string; connectorLogName holds the
     * text logged for it and is not derived from it here.
     */
    public long getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(long connectorId) {
        this.connectorId = connectorId;
    }

    /**
     * dsTokenId, dsFieldId and dsFieldValueId are three separate action-flow ids, one each for the
     * token, field and field-value calls, and each reads 0 when never set.
     */
    public long getDsTokenId() {
        return dsTokenId;
    }

    public void setDsTokenId(long dsTokenId) {
        this.dsTokenId = dsTokenId;
    }

    public long getDsFieldId() {
        return dsFieldId;
    }

    public void setDsFieldId(long dsFieldId) {
        this.dsFieldId = dsFieldId;
    }

    public long getDsFieldValueId() {
        return dsFieldValueId;
    }

    public void setDsFieldValueId(long dsFieldValueId) {
        this.dsFieldValueId = dsFieldValueId;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * apiParams is the raw string form; no code here keeps it in step with apiParamsMap.
     */
    public String getApiParams() {
        return apiParams;
    }

    public void setApiParams(String apiParams) {
        this.apiParams = apiParams;
    }

    public Map<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }

    public void setUrlParamsMap(Map<String, String> urlParamsMap) {
        this.urlParamsMap = urlParamsMap;
    }

    public Map<String, String> getApiParamsMap() {
        return apiParamsMap;
    }

    public void setApiParamsMap(Map<String, String> apiParamsMap) {
        this.apiParamsMap = apiParamsMap;
    }

    public String getConnectorLogName() {
        return connectorLogName;
    }

    public void setConnectorLogName(String connectorLogName) {
        this.connectorLogName = connectorLogName;
    }

    /**
     * tokenLogName carries ignore = true on its ElogTransform, while fieldLogName and
     * fieldValueLogName do not.
     */
    public String getTokenLogName() {
        return tokenLogName;
    }

    public void setTokenLogName(String tokenLogName) {
        this.tokenLogName = tokenLogName;
    }

    public String getFieldLogName() {
        return fieldLogName;
    }

    public void setFieldLogName(String fieldLogName) {
        this.fieldLogName = fieldLogName;
    }

    public String getFieldValueLogName() {
        return fieldValueLogName;
    }

    public void setFieldValueLogName(String fieldValueLogName) {
        this.fieldValueLogName = fieldValueLogName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getGainFieldWay() {
        return gainFieldWay;
    }

    public void setGainFieldWay(int gainFieldWay) {
        this.gainFieldWay = gainFieldWay;
    }

    /**
     * typeId, like the other long ids, is written to JSON as a string.
     */
    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTypeNameLog() {
        return typeNameLog;
    }

    public void setTypeNameLog(String typeNameLog) {
        this.typeNameLog = typeNameLog;
    }

    @Override
    public String toString() {
        // Leaves out the log-name fields, gainFieldWay, typeNameLog and the inherited URL fields.
        // The two maps print through Map.toString, so a null map shows as null.
        return "WfpExternalFormEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", formName='" + formName + '\'' +
                ", formDesc='" + formDesc + '\'' +
                ", connectorId=" + connectorId +
                ", dsTokenId=" + dsTokenId +
                ", dsFieldId=" + dsFieldId +
                ", dsFieldValueId=" + dsFieldValueId +
                ", isEnable=" + isEnable +
                ", apiParams='" + apiParams + '\'' +
                ", urlParamsMap=" + urlParamsMap +
                ", apiParamsMap=" + apiParamsMap +
                ", displayType=" + displayType +
                ", typeId=" + typeId +
                '}';
    }
}
