/*
 * Gathers the inputs and the running old-to-new id mappings used when copying a workflow into a
 * new one: source and target workflow ids, the user, module, save, form-relation and belong types,
 * descriptive texts, and maps for nodes, links, related forms, contexts, data rules, condition
 * keys, objects, receiver ranges, menus, subs and multi-language entries. Each id map, including
 * primaryKeyMap, and both lists start empty, and their getters return the live instance, so an
 * entry put by one holder of this object is seen by every other. primaryKeyMap keeps further
 * mappings keyed by table name. otherParams, the log entity, segmentEntity and versionPublicConfig
 * start null.
 */
package com.zalmevel.workflow.engine.version.entity;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExcuteLogEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复制工作流转换实体
 */
public class WfCnvBaseParamsEntity implements Serializable {
    /**
     * Both workflow ids are primitive longs, so an id that was never set reads as 0 rather than
     * null, and the getters return long.
     */
    private long oldWorkflowId;
    private long newWorkflowId;
    private WeaUser user;
    private ModuleType moduleType;
    private SaveTypeEnum saveType;
    private WfpRelateFormType relateFormType;
    private Boolean onlyCopyForm;
    private String versionDesc;
    private String pathDesc;
    private String newWorkflowName;
    private WfpBelongType belongType;
    private Boolean isMemberToTeam;
    private String wfpSchema;

    /** 数据映射关系, key：以前的id value：现在的id*/
    public Map<Long, Long> nodeIdMapping = new HashMap<>();
    /**
     * The id maps are public fields as well as bean properties, so callers can reach them directly
     * or through getters; a setter swaps the reference, after which anyone still holding the old
     * map no longer sees new entries.
     */
    public Map<Long, Long> linkIdMapping = new HashMap<>();
    /**
     * Both lists start as empty ArrayLists and their getters return the live list, so items a
     * caller adds are stored here without any setter call.
     */
    private List<Long> oldRelateFormIdList = new ArrayList<>();
    private List<Long> oldRelateKeyList = new ArrayList<>();
    public Map<Long, Long> relateFormIdMapping = new HashMap<>();
    public Map<Long, Long> contextIdMapping = new HashMap<>();

    // 条件字段的映射
    public Map<Long, Long> dataRuleIdMapping = new HashMap<>();
    public Map<Long, Long> conditionKeyMapping = new HashMap<>();
    public Map<Long, Long> objectIdMap = new HashMap<>();
    public Map<Long, Long> receiverRangeMap = new HashMap<>();
    public Map<Long, Long> menuIdMap = new HashMap<>();
    public Map<Long, Long> subIdMap = new HashMap<>();
    public Map<Long, Long> multiLangMap = new HashMap<>();
    /**
     * Created eagerly, so getWfCnvFormEntity never returns null on a fresh instance; only
     * setWfCnvFormEntity can put null here.
     */
    private WfCnvFormEntity wfCnvFormEntity = new WfCnvFormEntity();
    /**
     * 其他参数
     */
    private Map<String, Object> otherParams;
    private WfExcuteLogEntity excuteLogEntity;

    /**
     * 是否是AD认证新版本
     */
    private boolean isAuthRespNewVersion;

    /**
     * 复制流程上下文内容
     */
    private WfCnvSegmentEntity segmentEntity;

    /**
     * 其他表的主键id映射
     * key: 表名, value: Map(key:老id, val:新id)
     */
    private Map<String, Map<Long, Long>> primaryKeyMap = new HashMap<>();

    /**
     * 版本转换时使用的配置项
     */
    private WfCnvVersionPublicConfig versionPublicConfig;

    public long getOldWorkflowId() {
        return oldWorkflowId;
    }

    public void setOldWorkflowId(long oldWorkflowId) {
        this.oldWorkflowId = oldWorkflowId;
    }

    public long getNewWorkflowId() {
        return newWorkflowId;
    }

    public void setNewWorkflowId(long newWorkflowId) {
        this.newWorkflowId = newWorkflowId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public SaveTypeEnum getSaveType() {
        return saveType;
    }

    public void setSaveType(SaveTypeEnum saveType) {
        this.saveType = saveType;
    }

    /**
     * Returns the live map; e.g. after getNodeIdMapping().put(101L, 205L), a later get(101L) gives
     * 205 to every holder of this object, while an old id that was never put gives null.
     */
    public Map<Long, Long> getNodeIdMapping() {
        return nodeIdMapping;
    }

    public void setNodeIdMapping(Map<Long, Long> nodeIdMapping) {
        this.nodeIdMapping = nodeIdMapping;
    }

    public Map<Long, Long> getLinkIdMapping() {
        return linkIdMapping;
    }

    public void setLinkIdMapping(Map<Long, Long> linkIdMapping) {
        this.linkIdMapping = linkIdMapping;
    }

    public List<Long> getOldRelateFormIdList() {
        return oldRelateFormIdList;
    }

    public void setOldRelateFormIdList(List<Long> oldRelateFormIdList) {
        this.oldRelateFormIdList = oldRelateFormIdList;
    }

    public List<Long> getOldRelateKeyList() {
        return oldRelateKeyList;
    }

    public void setOldRelateKeyList(List<Long> oldRelateKeyList) {
        this.oldRelateKeyList = oldRelateKeyList;
    }

    public Map<Long, Long> getRelateFormIdMapping() {
        return relateFormIdMapping;
    }

    public void setRelateFormIdMapping(Map<Long, Long> relateFormIdMapping) {
        this.relateFormIdMapping = relateFormIdMapping;
    }

    public Map<Long, Long> getContextIdMapping() {
        return contextIdMapping;
    }

    public void setContextIdMapping(Map<Long, Long> contextIdMapping) {
        this.contextIdMapping = contextIdMapping;
    }

    /**
     * Unlike the id maps, otherParams has no initialiser, so this returns null on a fresh instance
     * and getOtherParams().put(...) throws NullPointerException until setOtherParams supplies a
     * map.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public Map<Long, Long> getDataRuleIdMapping() {
        return dataRuleIdMapping;
    }

    public void setDataRuleIdMapping(Map<Long, Long> dataRuleIdMapping) {
        this.dataRuleIdMapping = dataRuleIdMapping;
    }

    public Map<Long, Long> getConditionKeyMapping() {
        return conditionKeyMapping;
    }

    public void setConditionKeyMapping(Map<Long, Long> conditionKeyMapping) {
        this.conditionKeyMapping = conditionKeyMapping;
    }

    public Map<Long, Long> getObjectIdMap() {
        return objectIdMap;
    }

    public void setObjectIdMap(Map<Long, Long> objectIdMap) {
        this.objectIdMap = objectIdMap;
    }

    /**
     * onlyCopyForm is a Boolean that stays null until set, so using isOnlyCopyForm() directly as
     * an if condition unboxes it and throws NullPointerException when unset; isMemberToTeam
     * behaves the same way.
     */
    public Boolean isOnlyCopyForm() {
        return onlyCopyForm;
    }

    public void setOnlyCopyForm(Boolean onlyCopyForm) {
        this.onlyCopyForm = onlyCopyForm;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getPathDesc() {
        return pathDesc;
    }

    public void setPathDesc(String pathDesc) {
        this.pathDesc = pathDesc;
    }

    public String getNewWorkflowName() {
        return newWorkflowName;
    }

    public void setNewWorkflowName(String newWorkflowName) {
        this.newWorkflowName = newWorkflowName;
    }

    public WfpBelongType getBelongType() {
        return belongType;
    }

    public void setBelongType(WfpBelongType belongType) {
        this.belongType = belongType;
    }

    public Boolean isMemberToTeam() {
        return isMemberToTeam;
    }

    /**
     * The setter names the property memberToTeam, while the field and getter keep the is prefix;
     * the argument is written to isMemberToTeam.
     */
    public void setMemberToTeam(Boolean memberToTeam) {
        isMemberToTeam = memberToTeam;
    }

    public Map<Long, Long> getReceiverRangeMap() {
        return receiverRangeMap;
    }

    public String getWfpSchema() {
        return wfpSchema;
    }

    public void setWfpSchema(String wfpSchema) {
        this.wfpSchema = wfpSchema;
    }

    public void setReceiverRangeMap(Map<Long, Long> receiverRangeMap) {
        this.receiverRangeMap = receiverRangeMap;
    }

    public Map<Long, Long> getMenuIdMap() {
        return menuIdMap;
    }

    public void setMenuIdMap(Map<Long, Long> menuIdMap) {
        this.menuIdMap = menuIdMap;
    }

    public Map<Long, Long> getSubIdMap() {
        return subIdMap;
    }

    public void setSubIdMap(Map<Long, Long> subIdMap) {
        this.subIdMap = subIdMap;
    }

    public Map<Long, Long> getMultiLangMap() {
        return multiLangMap;
    }

    public void setMultiLangMap(Map<Long, Long> multiLangMap) {
        this.multiLangMap = multiLangMap;
    }

    public WfCnvFormEntity getWfCnvFormEntity() {
        return wfCnvFormEntity;
    }

    public void setWfCnvFormEntity(WfCnvFormEntity wfCnvFormEntity) {
        this.wfCnvFormEntity = wfCnvFormEntity;
    }

    public WfpRelateFormType getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(WfpRelateFormType relateFormType) {
        this.relateFormType = relateFormType;
    }

    public WfExcuteLogEntity getExcuteLogEntity() {
        return excuteLogEntity;
    }

    public void setExcuteLogEntity(WfExcuteLogEntity excuteLogEntity) {
        this.excuteLogEntity = excuteLogEntity;
    }

    /**
     * Unlike onlyCopyForm, this flag is a primitive boolean, so it reads false when never set, and
     * the setter name drops the is prefix of the field.
     */
    public boolean isAuthRespNewVersion() {
        return isAuthRespNewVersion;
    }

    public void setAuthRespNewVersion(boolean authRespNewVersion) {
        isAuthRespNewVersion = authRespNewVersion;
    }

    public WfCnvSegmentEntity getSegmentEntity() {
        return segmentEntity;
    }

    public void setSegmentEntity(WfCnvSegmentEntity segmentEntity) {
        this.segmentEntity = segmentEntity;
    }

    /**
     * The outer map starts empty and no inner map is created here, so
     * getPrimaryKeyMap().get(tableName) is null for any table not yet added; storing ids for a
     * table needs an inner Map<Long, Long> put under its name first.
     */
    public Map<String, Map<Long, Long>> getPrimaryKeyMap() {
        return primaryKeyMap;
    }

    public void setPrimaryKeyMap(Map<String, Map<Long, Long>> primaryKeyMap) {
        this.primaryKeyMap = primaryKeyMap;
    }

    /**
     * versionPublicConfig starts null, is private and is changed within this class only through
     * its setter; toString leaves it out.
     */
    public WfCnvVersionPublicConfig getVersionPublicConfig() {
        return versionPublicConfig;
    }

    public void setVersionPublicConfig(WfCnvVersionPublicConfig versionPublicConfig) {
        this.versionPublicConfig = versionPublicConfig;
    }

    @Override
    public String toString() {
        // Prints every other field, each map and list in full through its own toString, so the
        // text grows with the number of mapped ids.
        return "WfCnvBaseParamsEntity{" +
                "oldWorkflowId=" + oldWorkflowId +
                ", newWorkflowId=" + newWorkflowId +
                ", user=" + user +
                ", moduleType=" + moduleType +
                ", saveType=" + saveType +
                ", relateFormType=" + relateFormType +
                ", onlyCopyForm=" + onlyCopyForm +
                ", versionDesc='" + versionDesc + '\'' +
                ", pathDesc='" + pathDesc + '\'' +
                ", newWorkflowName='" + newWorkflowName + '\'' +
                ", belongType=" + belongType +
                ", isMemberToTeam=" + isMemberToTeam +
                ", wfpSchema='" + wfpSchema + '\'' +
                ", nodeIdMapping=" + nodeIdMapping +
                ", linkIdMapping=" + linkIdMapping +
                ", oldRelateFormIdList=" + oldRelateFormIdList +
                ", oldRelateKeyList=" + oldRelateKeyList +
                ", relateFormIdMapping=" + relateFormIdMapping +
                ", contextIdMapping=" + contextIdMapping +
                ", dataRuleIdMapping=" + dataRuleIdMapping +
                ", conditionKeyMapping=" + conditionKeyMapping +
                ", objectIdMap=" + objectIdMap +
                ", receiverRangeMap=" + receiverRangeMap +
                ", menuIdMap=" + menuIdMap +
                ", subIdMap=" + subIdMap +
                ", multiLangMap=" + multiLangMap +
                ", wfCnvFormEntity=" + wfCnvFormEntity +
                ", otherParams=" + otherParams +
                ", excuteLogEntity=" + excuteLogEntity +
                ", isAuthRespNewVersion=" + isAuthRespNewVersion +
                ", segmentEntity=" + segmentEntity +
                ", primaryKeyMap=" + primaryKeyMap +
                '}';
    }
}
