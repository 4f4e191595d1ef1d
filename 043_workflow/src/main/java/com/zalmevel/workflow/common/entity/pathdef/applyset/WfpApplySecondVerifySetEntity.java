/*
 * Holds one record of second identity verification settings as a mutable bean with no logic beyond
 * field access. The settings fall into a view group (enableViewAuth, viewVerifyType), a handle
 * group (enableHandleAuth, verifyType, verifyOperation, handleQysServer), a data protection group
 * and an encryptShare switch. Several settings appear twice: once as a raw code field whose
 * ElogTransform annotation is flagged ignore = true, and once as a String field ending in LogValue
 * that has the same annotation name and a labelId. Jackson annotations fix how ids and timestamps
 * appear in JSON. No setter validates its input or derives another field, so keeping the two
 * fields of a pair consistent is up to the caller.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @description 二次校验设置
 */
@ElogTransform(tablename = "wfp_apply_secondverifyset", name = "二次校验设置", labelId = 136084)
public class WfpApplySecondVerifySetEntity implements Serializable {

    /**
     * ToStringSerializer writes this long as a JSON string. A 64-bit id such as 9007199254740993
     * therefore reaches JavaScript clients intact, instead of being rounded to the nearest double,
     * 9007199254740992.
     */
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * The explicit jsr310 serializer and deserializer let Jackson handle LocalDateTime on this
     * field and on updateTime without relying on a registered JavaTimeModule.
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;

    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;

    /**
     * Stored as an int flag. valuesKVPairs is a JSON object keyed by the string forms of the
     * stored values 0 and 1, and it pairs each value with a label id. enableHandleAuth and
     * enableDataProtect use the same pairs.
     */
    @ElogTransform(name = "查看设置-启用二次身份校验", labelId = 124654, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableViewAuth;

    /**
     * Raw view-setting verification code, flagged ignore = true. Its readable counterpart is
     * viewVerifyTypeLogValue below, which has the same annotation name.
     */
    @ElogTransform(name = "查看设置-验证方式", ignore = true)
    private int viewVerifyType;

    @ElogTransform(name = "查看设置-验证方式", labelId = 136080)
    private String viewVerifyTypeLogValue;

    @ElogTransform(name = "处理设置-启用二次身份校验", labelId = 124657, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableHandleAuth;

    /**
     * The handle-setting verification type has no handle prefix, and its LogValue companion is
     * spelled handVerifyTypeLogValue. Pair these fields by their annotation name rather than by
     * their field names.
     */
    @ElogTransform(name = "处理设置-验证方式", ignore = true)
    private int verifyType;

    @ElogTransform(name = "处理设置-验证方式", labelId = 136081)
    private String handVerifyTypeLogValue;

    /**
     * verifyOperation, verifyOperationLogValue and verifyOperationList share one annotation name.
     * Nothing in this class keeps the String and List forms consistent, so whoever sets one
     * decides whether to update the other.
     */
    @ElogTransform(name = "处理设置-验证操作", ignore = true)
    private String verifyOperation;

    @ElogTransform(name = "处理设置-验证操作", labelId = 136082)
    private String verifyOperationLogValue;

    @ElogTransform(name = "处理设置-验证操作", ignore = true)
    private List<String> verifyOperationList;

    /**
     * Written to JSON as a string by ToStringSerializer, like id. Unlike qysServer, it starts at 0
     * rather than -1.
     */
    @ElogTransform(name = "处理设置-指定契约锁服务", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long handleQysServer;

    @ElogTransform(name = "处理设置-指定契约锁服务", labelId = 0)
    private String handleQysServerLogValue;

    @ElogTransform(name = "启用数据保护", labelId = 122015, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableDataProtect;

    /**
     * Initialised to -1 rather than Java's default 0. An object built by the no-arg constructor,
     * or deserialized from JSON that omits this property, reads -1 until a setter assigns a value.
     * dataInteractMode and qysServer follow the same rule.
     */
    @ElogTransform(name = "数据保护方式", ignore = true)
    private int dataProtectMode = -1;

    @ElogTransform(name = "数据保护方式", labelId = 122012,ignore = true)
    private String dataProtectModeLogValue;

    @ElogTransform(name = "数据交互方式", ignore = true)
    private int dataInteractMode = -1;

    @ElogTransform(name = "数据保护方式", labelId = 122012)
    private String dataInteractModeLogValue;

    /**
     * Data-protection counterpart of the handle-setting verifyOperation trio: a String, its
     * LogValue and a List. Again, this class does not link them.
     */
    @ElogTransform(name = "数据保护设置-验证操作", ignore = true)
    private String dataVerifyOperation;

    @ElogTransform(name = "数据保护设置-验证操作")
    private String dataVerifyOperationLogValue;

    @ElogTransform(name = "数据保护设置-验证操作", ignore = true)
    private List<String> dataVerifyOperationList;

    @ElogTransform(name = "指定契约锁服务", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long qysServer = -1L;

    @ElogTransform(name = "指定契约锁服务", labelId = 122014)
    private String qysServerLogValue;

    /**
     * Held as an int here, while WfpEncryptShareSetEntity, which names the same table, holds this
     * switch as a boolean.
     */
    @ElogTransform(name = "加密转发总开关", ignore = true)
    private int encryptShare;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
     * Jackson names the JSON property after these accessors, so the handle-setting type travels as
     * verifyType, with no handle prefix.
     */
    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getVerifyOperation() {
        return verifyOperation;
    }

    public void setVerifyOperation(String verifyOperation) {
        this.verifyOperation = verifyOperation;
    }

    public List<String> getVerifyOperationList() {
        return verifyOperationList;
    }

    public void setVerifyOperationList(List<String> verifyOperationList) {
        this.verifyOperationList = verifyOperationList;
    }

    /**
     * Returns -1 until a value is set, because of the field initialiser.
     */
    public int getDataProtectMode() {
        return dataProtectMode;
    }

    public void setDataProtectMode(int dataProtectMode) {
        this.dataProtectMode = dataProtectMode;
    }

    public int getDataInteractMode() {
        return dataInteractMode;
    }

    public void setDataInteractMode(int dataInteractMode) {
        this.dataInteractMode = dataInteractMode;
    }

    public long getQysServer() {
        return qysServer;
    }

    public void setQysServer(long qysServer) {
        this.qysServer = qysServer;
    }

    public int getEnableViewAuth() {
        return enableViewAuth;
    }

    public void setEnableViewAuth(int enableViewAuth) {
        this.enableViewAuth = enableViewAuth;
    }

    public int getViewVerifyType() {
        return viewVerifyType;
    }

    public void setViewVerifyType(int viewVerifyType) {
        this.viewVerifyType = viewVerifyType;
    }

    public int getEnableHandleAuth() {
        return enableHandleAuth;
    }

    public void setEnableHandleAuth(int enableHandleAuth) {
        this.enableHandleAuth = enableHandleAuth;
    }

    public int getEnableDataProtect() {
        return enableDataProtect;
    }

    public void setEnableDataProtect(int enableDataProtect) {
        this.enableDataProtect = enableDataProtect;
    }

    public int getEncryptShare() {
        return encryptShare;
    }

    public void setEncryptShare(int encryptShare) {
        this.encryptShare = encryptShare;
    }

    public String getViewVerifyTypeLogValue() {
        return viewVerifyTypeLogValue;
    }

    public String getHandVerifyTypeLogValue() {
        return handVerifyTypeLogValue;
    }

    public void setViewVerifyTypeLogValue(String viewVerifyTypeLogValue) {
        this.viewVerifyTypeLogValue = viewVerifyTypeLogValue;
    }

    public void setHandVerifyTypeLogValue(String handVerifyTypeLogValue) {
        this.handVerifyTypeLogValue = handVerifyTypeLogValue;
    }

    public String getVerifyOperationLogValue() {
        return verifyOperationLogValue;
    }

    public void setVerifyOperationLogValue(String verifyOperationLogValue) {
        this.verifyOperationLogValue = verifyOperationLogValue;
    }

    public String getDataProtectModeLogValue() {
        return dataProtectModeLogValue;
    }

    public void setDataProtectModeLogValue(String dataProtectModeLogValue) {
        this.dataProtectModeLogValue = dataProtectModeLogValue;
    }

    public String getDataInteractModeLogValue() {
        return dataInteractModeLogValue;
    }

    public void setDataInteractModeLogValue(String dataInteractModeLogValue) {
        this.dataInteractModeLogValue = dataInteractModeLogValue;
    }

    public String getQysServerLogValue() {
        return qysServerLogValue;
    }

    public void setQysServerLogValue(String qysServerLogValue) {
        this.qysServerLogValue = qysServerLogValue;
    }

    /**
     * Jackson merges the field's ToStringSerializer into this property, so the value serialized
     * through this getter still appears as a string.
     */
    public long getHandleQysServer() {
        return handleQysServer;
    }

    public void setHandleQysServer(long handleQysServer) {
        this.handleQysServer = handleQysServer;
    }

    public String getHandleQysServerLogValue() {
        return handleQysServerLogValue;
    }

    public void setHandleQysServerLogValue(String handleQysServerLogValue) {
        this.handleQysServerLogValue = handleQysServerLogValue;
    }

    public String getDataVerifyOperation() {
        return dataVerifyOperation;
    }

    public void setDataVerifyOperation(String dataVerifyOperation) {
        this.dataVerifyOperation = dataVerifyOperation;
    }

    public String getDataVerifyOperationLogValue() {
        return dataVerifyOperationLogValue;
    }

    public void setDataVerifyOperationLogValue(String dataVerifyOperationLogValue) {
        this.dataVerifyOperationLogValue = dataVerifyOperationLogValue;
    }

    /**
     * Returns the stored list reference itself. The setter below stores the caller's list the same
     * way, without a copy.
     */
    public List<String> getDataVerifyOperationList() {
        return dataVerifyOperationList;
    }

    public void setDataVerifyOperationList(List<String> dataVerifyOperationList) {
        this.dataVerifyOperationList = dataVerifyOperationList;
    }
}
