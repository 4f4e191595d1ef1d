/*
 * Holds one workflow node's second-verification settings as a plain serializable bean. It covers
 * view-side and handle-side identity-check switches, the chosen verifier ids, data-protection
 * field ids, a signature-protection flag and sync options. Jackson reads and writes it: long ids
 * are written as strings, and timestamps go through the jsr310 LocalDateTime serializers.
 * ElogTransform annotations attach a name and label id to each field. Three settings come in
 * threes (a raw id, a LogValue string and a Browser list of maps), and each is set by its own
 * setter with no logic tying them together, so whoever fills one must fill the others to match.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @ClassName WfpNodeSecondVerifySetEntity
 * @Description 节点二次验证设置实体
 */
@ElogTransform(tablename = "wfp_node_secondverifyset", name = "节点二次验证设置表", labelId = 57452)
public class WfpNodeSecondVerifySetEntity implements Serializable {
    /**
     * Written to JSON as a string by ToStringSerializer, so ids above 2^53 stay exact for
     * JavaScript readers; creator, workflowId and nodeId get the same treatment.
     */
    @ElogTransform(name = "主键",labelId=11163, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    /**
     * Read and written through the jsr310 LocalDateTime deserializer and serializer named on the
     * field itself, the same pair used on updateTime, so both timestamps share one JSON form.
     */
    @ElogTransform(name = "创建时间",labelId=66132, ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间",labelId=16741, ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人",labelId=56187, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;

    /**
     * tenantKey and deleteType carry a name and label id but no valuesKVPairs, so their stored
     * values have no label mapping.
     */
    @ElogTransform(name = "租户key",labelId=70107)
    private String tenantKey;

    @ElogTransform(name = "删除类型",labelId=70106)
    private int deleteType;

    /**
     * workflowId and nodeId carry only the string serializer and, unlike every other field here,
     * no ElogTransform annotation.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;

    /**
     * Flag stored as an int; valuesKVPairs maps the stored values "0" and "1" to label ids, and
     * the same pair of mappings is repeated on every enable flag in this class.
     */
    @ElogTransform(name = "查看设置-启用二次身份校验", labelId = 124654, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableViewAuth;

    @ElogTransform(name = "查看设置-启用双重身份校验", labelId = 124655, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableDoubleAuth;

    /**
     * Raw verifier id, marked ignore; its readable form goes in authVerifierLogValue under the
     * same label id 124656, which the browser list below also uses, and setting one never updates
     * the others.
     */
    @ElogTransform(name = "查看设置-选择验证人员", labelId = 124656, ignore = true)
    private long authVerifier;
    @ElogTransform(name = "查看设置-选择验证人员", labelId = 124656)
    private String authVerifierLogValue;

    /**
     * The setter stores the caller's list itself and the getter hands it back without copying, so
     * later changes to that list show through this entity.
     */
    @ElogTransform(name = "选择验证人员浏览按钮对象", labelId = 124656, ignore = true)
    private List<Map<String, Object>> authVerifierBrowser;

    /**
     * enableHandleAuth and enableDataProtect use the same "0"/"1" mapping as the view-side flags,
     * each under its own label id.
     */
    @ElogTransform(name = "处理设置-启用二次身份校验", labelId = 124657, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableHandleAuth;

    @ElogTransform(name = "启用数据保护", labelId = 122015, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableDataProtect;

    /**
     * The handle-side fields from here to handAuthVerifierBrowser repeat the view-side
     * double-check and verifier trio, with the raw id and browser list marked ignore, and all of
     * them use labelId 0.
     */
    @ElogTransform(name = "处理设置启用双重身份校验", labelId = 0, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableHandDoubleAuth;

    @ElogTransform(name = "选择验证人员", labelId = 0, ignore = true)
    private long handAuthVerifier;

    @ElogTransform(name = "处理设置选择验证人员", labelId = 0)
    private String handAuthVerifierLogValue;

    @ElogTransform(name = "选择验证人员浏览按钮对象", labelId = 0, ignore = true)
    private List<Map<String, Object>> handAuthVerifierBrowser;

    /**
     * Data-protection field trio under label id 122024: the raw id and browser list are marked
     * ignore, while fieldDataProtectLogValue is not.
     */
    @ElogTransform(name = "数据保护字段", labelId = 122024, ignore = true)
    private long fieldDataProtect;

    @ElogTransform(name = "数据保护字段浏览按钮对象", labelId = 122024, ignore = true)
    private List<Map<String, Object>> fieldDataProtectBrowser;
    @ElogTransform(name = "数据保护字段", labelId = 122024)
    private String fieldDataProtectLogValue;

    /**
     * Signature-protection flag using the same "0"/"1" label mapping as the other enable flags.
     */
    @ElogTransform(name = "签字意见保护", labelId = 122025, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableSignatures;

    /**
     * The accessor pair isSync()/setSync(...) alone would give Jackson the property name sync;
     * this annotation pins the JSON name of this field to isSync.
     */
    @JsonProperty("isSync")
    @ElogTransform(name = "是否同步", ignore = true)
    private boolean isSync;

    /**
     * The sync settings are plain strings that nothing in this class parses, and all four sync
     * fields are marked ignore.
     */
    @ElogTransform(name = "同步节点", ignore = true)
    private String syncNodes;
    @ElogTransform(name = "同步类型", ignore = true)
    private String syncType;
    @ElogTransform(name = "同步范围", ignore = true)
    private String syncRanges;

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

    public int getEnableViewAuth() {
        return enableViewAuth;
    }

    public void setEnableViewAuth(int enableViewAuth) {
        this.enableViewAuth = enableViewAuth;
    }

    public int getEnableDoubleAuth() {
        return enableDoubleAuth;
    }

    public void setEnableDoubleAuth(int enableDoubleAuth) {
        this.enableDoubleAuth = enableDoubleAuth;
    }

    public long getAuthVerifier() {
        return authVerifier;
    }

    public void setAuthVerifier(long authVerifier) {
        this.authVerifier = authVerifier;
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

    public long getFieldDataProtect() {
        return fieldDataProtect;
    }

    public void setFieldDataProtect(long fieldDataProtect) {
        this.fieldDataProtect = fieldDataProtect;
    }

    public int getEnableSignatures() {
        return enableSignatures;
    }

    public void setEnableSignatures(int enableSignatures) {
        this.enableSignatures = enableSignatures;
    }

    public List<Map<String, Object>> getAuthVerifierBrowser() {
        return authVerifierBrowser;
    }

    public void setAuthVerifierBrowser(List<Map<String, Object>> authVerifierBrowser) {
        this.authVerifierBrowser = authVerifierBrowser;
    }

    public List<Map<String, Object>> getFieldDataProtectBrowser() {
        return fieldDataProtectBrowser;
    }

    public void setFieldDataProtectBrowser(List<Map<String, Object>> fieldDataProtectBrowser) {
        this.fieldDataProtectBrowser = fieldDataProtectBrowser;
    }

    /**
     * Boolean getter named isSync rather than getIsSync, which is why the field needs its
     * JsonProperty annotation.
     */
    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getSyncNodes() {
        return syncNodes;
    }

    public void setSyncNodes(String syncNodes) {
        this.syncNodes = syncNodes;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public String getSyncRanges() {
        return syncRanges;
    }

    public void setSyncRanges(String syncRanges) {
        this.syncRanges = syncRanges;
    }

    /**
     * Returns whatever string was last set; it is never derived from authVerifier, so callers must
     * update both when the verifier changes.
     */
    public String getAuthVerifierLogValue() {
        return authVerifierLogValue;
    }

    public void setAuthVerifierLogValue(String authVerifierLogValue) {
        this.authVerifierLogValue = authVerifierLogValue;
    }

    public String getFieldDataProtectLogValue() {
        return fieldDataProtectLogValue;
    }

    public void setFieldDataProtectLogValue(String fieldDataProtectLogValue) {
        this.fieldDataProtectLogValue = fieldDataProtectLogValue;
    }

    public int getEnableHandDoubleAuth() {
        return enableHandDoubleAuth;
    }

    public void setEnableHandDoubleAuth(int enableHandDoubleAuth) {
        this.enableHandDoubleAuth = enableHandDoubleAuth;
    }

    public long getHandAuthVerifier() {
        return handAuthVerifier;
    }

    public void setHandAuthVerifier(long handAuthVerifier) {
        this.handAuthVerifier = handAuthVerifier;
    }

    public String getHandAuthVerifierLogValue() {
        return handAuthVerifierLogValue;
    }

    public void setHandAuthVerifierLogValue(String handAuthVerifierLogValue) {
        this.handAuthVerifierLogValue = handAuthVerifierLogValue;
    }

    /**
     * Returns the stored list itself rather than a copy, like the other Browser getters.
     */
    public List<Map<String, Object>> getHandAuthVerifierBrowser() {
        return handAuthVerifierBrowser;
    }

    public void setHandAuthVerifierBrowser(List<Map<String, Object>> handAuthVerifierBrowser) {
        this.handAuthVerifierBrowser = handAuthVerifierBrowser;
    }
}
