/*
 * Holds one workflow's automatic-approval settings as a serializable bean, covering adjacent
 * nodes, follow-up nodes and post-handling, together with the stored keys, incoming browser
 * selections, looked-up entities and display strings that go with each setting. Nearly every
 * member is a plain field with a getter and setter; getBackHandleCfg is the one accessor with
 * logic, turning a null value into an empty string. Several settings get non-null defaults from
 * their initializers, so a bean built by either short constructor already holds a full default
 * configuration. Jackson annotations decide how ids, times and codes appear in JSON. ElogTransform
 * annotations attach a label id, an optional ignore flag and, for coded fields, a map from stored
 * code to label id.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.autoapprove;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 节点后附加操作-自动处理的实体
 *
 */
@ElogTransform(name = "自动审批设置",labelId = 59033,tablename = "wfp_auto_approve")
@ApiModel("自动审批设置")
public class WfpAutoApproveEntity implements Serializable{

    /**
     * ToStringSerializer writes the Long as a JSON string, so an id of 123 is sent as "123" rather
     * than as a number.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ApiModelProperty("id")
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private Long id;

    /**
     * workflowId is the only value both short constructors set; id, the two times and creator stay
     * null until their setters fill them.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private Long workflowId;

    /**
     * The serializer and deserializer are bound on the field itself, so both time fields go
     * through the jsr310 classes whatever modules the ObjectMapper has registered.
     */
    @ApiModelProperty("创建时间")
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    private LocalDateTime updateTime;

    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private Long creator;

    /**
     * deleteType and tenantKey have no annotations, so Jackson handles them with its defaults and
     * they carry no ElogTransform label; deleteType starts at 0 as a primitive.
     */
    private int deleteType;

    private String tenantKey;

    /**
     * Jackson and other bean tools use this no-argument constructor before calling setters; field
     * initializers still run, so the defaults declared below apply.
     */
    public WfpAutoApproveEntity() {}

    /**
     * 自动审批设置 构造方法
     */
    public WfpAutoApproveEntity(Long workflowId) {
        // Only workflowId is assigned here; every other setting keeps its initializer default, for
        // example followUpCheck "0,1,2,3,4" and compensateTip 1.
        this.workflowId = workflowId;
    }

    /**
     * 根据工作流创建自动审批设置 构造方法
     */
    public WfpAutoApproveEntity(Long workflowId, String adjacentCheck, WfpNodeScopeEnum adjacentOptions,
                                String adjacentNodes, String followUpType, int followUpCommit, String followUpCheck,
                                WfpNodeScopeEnum followUpOptions, String followUpNodes) {
        // Each argument overwrites its field's default, so passing null for adjacentOptions or
        // followUpOptions stores null instead of falling back to ALL; keys, name strings and the
        // post-handling fields are left untouched.
        this.workflowId = workflowId;
        this.adjacentCheck = adjacentCheck;
        this.adjacentOptions = adjacentOptions;
        this.adjacentNodes = adjacentNodes;
        this.followUpType = followUpType;
        this.followUpCommit = followUpCommit;
        this.followUpCheck = followUpCheck;
        this.followUpOptions = followUpOptions;
        this.followUpNodes = followUpNodes;
    }

    /**
     * The value is a comma-joined list of codes, and valuesKVPairs matches it as one whole string:
     * "0,1" and "0,2" have entries, and "0,1,2" and "0,2,1" map to the same label, but an order or
     * subset not listed, such as "2,0" or "1,2", has no entry. The default is the single code "0".
     */
    @ApiModelProperty("相邻节点多选设置")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "相邻节点多选设置", labelId = 70165, ignore = false, valuesKVPairs = "{\"0\":\"56207\",\"1\":\"56208\",\"2\":\"274120\",\"0,1\":\"70170\",\"0,2\":\"274155\",\"0,1,2\":\"274156\",\"0,2,1\":\"274156\"}")
    private String adjacentCheck = "0";

    /**
     * Defaults to ALL; the label map covers the names ALL, INCLUDE and EXCLUDE, and
     * ToStringSerializer writes the enum through its toString().
     */
    @ApiModelProperty("相邻节点自动审批设置下拉框选项类型")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "相邻节点自动审批设置下拉框选项类型", labelId = 70166, ignore = false, valuesKVPairs = "{\"ALL\":\"56325\",\"INCLUDE\":\"56348\",\"EXCLUDE\":\"56349\"}")
    private WfpNodeScopeEnum adjacentOptions = WfpNodeScopeEnum.ALL;

    /**
     * The raw node ids are kept as one string and flagged ignore = true; the readable text for the
     * log sits in adjacentMultiKeyName, which has no ignore flag.
     */
    @ApiModelProperty("存储相邻节点id")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "存储相邻节点id", labelId = 70167, ignore = true)
    private String adjacentNodes;

    /**
     * adjacentMultiKey, followUpMultiKey and userMultiKey are nullable Longs, unlike the primitive
     * long keys further down, which read as 0 when never set.
     */
    @ApiModelProperty("存储相邻节点自动审批设置的外键id")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "存储相邻节点自动审批设置的外键id", labelId = 70171, ignore = true)
    private Long adjacentMultiKey;

    /**
     * followUpType and followUpCheck are flagged ignore = true, while followUpTypeName and
     * followUpCheckName reuse the same label ids without the flag, so the coded value and its
     * display text share one label and only the text is logged.
     */
    @ApiModelProperty("后续节点自动处理类型")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点自动处理设置", labelId = 79240, ignore = true)
    private String followUpType = "0";

    /**
     * A primitive int sent as a JSON string, so the default 0 goes out as "0"; the label map has
     * entries only for 0 and 1.
     */
    @ApiModelProperty("后续节点自动操作类型")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点自动操作类型", labelId = 70172, ignore = false, valuesKVPairs = "{\"0\":\"1074\",\"1\":\"64956\"}")
    private int followUpCommit = 0;

    /**
     * The default lists the five codes 0 to 4, comma-joined; unlike adjacentCheck, this field has
     * no valuesKVPairs map.
     */
    @ApiModelProperty("后续节点设置多选框")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点设置多选框", labelId = 79237, ignore = true)
    private String followUpCheck = "0,1,2,3,4";

    /**
     * Same ALL default and the same three-entry label map as adjacentOptions.
     */
    @ApiModelProperty("后续节点自动审批设置下拉框选项类型")
    @ElogTransform(name = "后续节点自动审批设置下拉框选项类型", labelId = 70183, ignore = false, valuesKVPairs = "{\"ALL\":\"56325\",\"INCLUDE\":\"56348\",\"EXCLUDE\":\"56349\"}")
    @JsonSerialize(using= ToStringSerializer.class)
    private WfpNodeScopeEnum followUpOptions = WfpNodeScopeEnum.ALL;

    @ApiModelProperty("存储后续节点id")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "存储后续节点id", labelId = 70184, ignore = true)
    private String followUpNodes;

    @ApiModelProperty("存储后续节点自动处理范围的外键id")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "存储后续节点自动处理范围的外键id", labelId = 70185, ignore = true)
    private Long followUpMultiKey;

    /**
     * selectUsers has no annotations; it is only assigned and read through its accessors, and
     * nothing in this class links it to userMultiKey.
     */
    private List<BrowserDataDto> selectUsers;

    @ApiModelProperty("存储允许自动处理的人员的外键id")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "存储允许自动处理的人员的外键id", labelId = 70180, ignore = true)
    private Long userMultiKey;

    /**
     * The name fields hold display text supplied by the caller; they carry no ignore flag, and
     * their getters return null until a value is set.
     */
    @ApiModelProperty("存储相邻节点自动审批设置的外键id")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "相邻节点自动处理范围", labelId = 56215)
    private String adjacentMultiKeyName;

    @ApiModelProperty("存储后续节点自动处理范围的中文名")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点自动处理范围", labelId = 56247)
    private String followUpMultiKeyName;

    @ApiModelProperty("后续节点允许自动处理的人员")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点允许自动处理的人员", labelId = 56248)
    private String userMultiKeyName;

    @ApiModelProperty("后续节点设置多选框")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点设置多选框", labelId = 79237)
    private String followUpCheckName;

    @ApiModelProperty("后续节点自动处理类型")
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "后续节点自动处理设置", labelId = 79240)
    private String followUpTypeName;

    /**
     * handWay defaults to 0, one of the two codes its label map covers.
     */
    @ElogTransform(name = "处理方式", labelId = 58057, ignore = false, valuesKVPairs = "{\"0\":\"139428\",\"1\":\"135977\"}")
    private int handWay;

    /**
     * mustHandleNode, allowHandleUser and backHandleForecastNode each head a group of four fields:
     * a primitive long key, a list of maps, a list of looked-up entities and a log string. Because
     * the key is primitive it can never be null; an unset key reads as 0 and is written to JSON as
     * "0".
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "必审节点-外键入库", labelId = 139431, ignore = true)
    private long mustHandleNode;

    /**
     * By its label, this list receives the raw front-end selection as generic maps, while the RPC
     * result list just below is typed as BrowserEntity.
     */
    @ElogTransform(name = "必审节点-接收前台参数", labelId = 139431, ignore = true)
    private List<Map<String, Object>> mustHandNodeBrowser;

    @ElogTransform(name = "必审节点-rpc接口返回", labelId = 139431, ignore = true)
    private List<BrowserEntity> mustHandNodeEntitys;

    @ElogTransform(name = "必审节点", labelId = 139431)
    private String mustHandNodeLogValue;

    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "允许后置处理的人员-接收前台参数", labelId = 139432, ignore = true)
    private long allowHandleUser;

    @ElogTransform(name = "允许后置处理的人员-接收前台参数", labelId = 139432, ignore = true)
    private List<Map<String, Object>> allowHandleUserBrowser;

    /**
     * The user group's looked-up list uses BrowserDataDto, the same type as selectUsers, while the
     * two node groups use BrowserEntity.
     */
    @ElogTransform(name = "允许后置处理的人员-rpc接口返回", labelId = 139432, ignore = true)
    private List<BrowserDataDto> allowHandleUserEntitys;

    @ElogTransform(name = "允许后置处理的人员", labelId = 139432)
    private String allowHandleUserLogValue;

    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "预测后置处理的节点-外键入库", labelId = 293243, ignore = true)
    private long backHandleForecastNode;

    @ElogTransform(name = "预测后置处理的节点-接收前台参数", labelId = 293243, ignore = true)
    private List<Map<String, Object>> backHandleForecastNodeBrowser;

    @ElogTransform(name = "预测后置处理的节点-rpc接口返回", labelId = 293243, ignore = true)
    private List<BrowserEntity> backHandleForecastNodeEntitys;

    /**
     * Only the LogValue field of each group lacks ignore = true, so the key, the raw maps and the
     * entity list of that group share its label id without being logged themselves.
     */
    @ElogTransform(name = "预测后置处理的节点", labelId = 293243)
    private String backHandleForecastNodeLogValue;

    /**
     * compensateTip is the only int flag initialized to 1; signMark and autoHandle default to 0.
     * All three use the same two-entry label map for 0 and 1.
     */
    @ElogTransform(name = "流程结束前弹出补充审批提示", labelId = 293244, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int compensateTip = 1;

    @ElogTransform(name = "意见留痕", labelId = 107360, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int signMark;

    /**
     * Free text with no default, so the getter returns null until it is set.
     */
    @ElogTransform(name = "意见内容", labelId = 109341)
    private String signContent;

    @ElogTransform(name = "启用自动处理", labelId = 139429, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int autoHandle;

    /**
     * The default "0,1,2" is a comma-joined code list flagged ignore = true; backHandCfgLogValue
     * carries the display text under the same label id.
     */
    @ElogTransform(name = "后置处理", labelId = 135675, ignore = true)
    private String backHandleCfg = "0,1,2";

    @ElogTransform(name = "后置处理", labelId = 135675)
    private String backHandCfgLogValue;

    /**
     * 多语言文本暂存
     */
    private Map<Integer, String> multiLanguageData;

    /**
     * 数据来源
     */
    private int datasrc;

    /**
     * The accessors below only read or assign their field, except getBackHandleCfg. List and map
     * getters return the stored reference itself, so changes made by the caller show up in this
     * bean.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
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
     * Returns the string exactly as last set, by default "0"; nothing here sorts or trims the
     * codes, so "0,2,1" stays in that order.
     */
    public String getAdjacentCheck() {
        return adjacentCheck;
    }

    public void setAdjacentCheck(String adjacentCheck) {
        this.adjacentCheck = adjacentCheck;
    }

    /**
     * Can return null if a setter or the nine-argument constructor stored null over the ALL
     * default.
     */
    public WfpNodeScopeEnum getAdjacentOptions() {
        return adjacentOptions;
    }

    public void setAdjacentOptions(WfpNodeScopeEnum adjacentOptions) {
        this.adjacentOptions = adjacentOptions;
    }

    public Long getAdjacentMultiKey() {
        return adjacentMultiKey;
    }

    public void setAdjacentMultiKey(Long adjacentMultiKey) {
        this.adjacentMultiKey = adjacentMultiKey;
    }

    public String getFollowUpType() {
        return followUpType;
    }

    public void setFollowUpType(String followUpType) {
        this.followUpType = followUpType;
    }

    public int getFollowUpCommit() {
        return followUpCommit;
    }

    public void setFollowUpCommit(int followUpCommit) {
        this.followUpCommit = followUpCommit;
    }

    public String getFollowUpCheck() {
        return followUpCheck;
    }

    public void setFollowUpCheck(String followUpCheck) {
        this.followUpCheck = followUpCheck;
    }

    public WfpNodeScopeEnum getFollowUpOptions() {
        return followUpOptions;
    }

    public void setFollowUpOptions(WfpNodeScopeEnum followUpOptions) {
        this.followUpOptions = followUpOptions;
    }

    public Long getFollowUpMultiKey() {
        return followUpMultiKey;
    }

    public void setFollowUpMultiKey(Long followUpMultiKey) {
        this.followUpMultiKey = followUpMultiKey;
    }

    public Long getUserMultiKey() {
        return userMultiKey;
    }

    public void setUserMultiKey(Long userMultiKey) {
        this.userMultiKey = userMultiKey;
    }

    public String getAdjacentNodes() {
        return adjacentNodes;
    }

    public void setAdjacentNodes(String adjacentNodes) {
        this.adjacentNodes = adjacentNodes;
    }

    public String getFollowUpNodes() {
        return followUpNodes;
    }

    public void setFollowUpNodes(String followUpNodes) {
        this.followUpNodes = followUpNodes;
    }

    public List<BrowserDataDto> getSelectUsers() {
        return selectUsers;
    }

    public void setSelectUsers(List<BrowserDataDto> selectUsers) {
        this.selectUsers = selectUsers;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public String getAdjacentMultiKeyName() {
        return adjacentMultiKeyName;
    }

    public void setAdjacentMultiKeyName(String adjacentMultiKeyName) {
        this.adjacentMultiKeyName = adjacentMultiKeyName;
    }

    public String getFollowUpMultiKeyName() {
        return followUpMultiKeyName;
    }

    public void setFollowUpMultiKeyName(String followUpMultiKeyName) {
        this.followUpMultiKeyName = followUpMultiKeyName;
    }

    public String getUserMultiKeyName() {
        return userMultiKeyName;
    }

    public void setUserMultiKeyName(String userMultiKeyName) {
        this.userMultiKeyName = userMultiKeyName;
    }

    public String getFollowUpCheckName() {
        return followUpCheckName;
    }

    public void setFollowUpCheckName(String followUpCheckName) {
        this.followUpCheckName = followUpCheckName;
    }

    public String getFollowUpTypeName() {
        return followUpTypeName;
    }

    public void setFollowUpTypeName(String followUpTypeName) {
        this.followUpTypeName = followUpTypeName;
    }

    public int getHandWay() {
        return handWay;
    }

    public void setHandWay(int handWay) {
        this.handWay = handWay;
    }

    /**
     * Returns 0 when no key has been set, since the field is a primitive long.
     */
    public long getMustHandleNode() {
        return mustHandleNode;
    }

    public void setMustHandleNode(long mustHandleNode) {
        this.mustHandleNode = mustHandleNode;
    }

    public long getAllowHandleUser() {
        return allowHandleUser;
    }

    public void setAllowHandleUser(long allowHandleUser) {
        this.allowHandleUser = allowHandleUser;
    }

    public long getBackHandleForecastNode() {
        return backHandleForecastNode;
    }

    public void setBackHandleForecastNode(long backHandleForecastNode) {
        this.backHandleForecastNode = backHandleForecastNode;
    }

    public List<Map<String, Object>> getBackHandleForecastNodeBrowser() {
        return backHandleForecastNodeBrowser;
    }

    public void setBackHandleForecastNodeBrowser(List<Map<String, Object>> backHandleForecastNodeBrowser) {
        this.backHandleForecastNodeBrowser = backHandleForecastNodeBrowser;
    }

    public List<BrowserEntity> getBackHandleForecastNodeEntitys() {
        return backHandleForecastNodeEntitys;
    }

    public void setBackHandleForecastNodeEntitys(List<BrowserEntity> backHandleForecastNodeEntitys) {
        this.backHandleForecastNodeEntitys = backHandleForecastNodeEntitys;
    }

    public String getBackHandleForecastNodeLogValue() {
        return backHandleForecastNodeLogValue;
    }

    public void setBackHandleForecastNodeLogValue(String backHandleForecastNodeLogValue) {
        this.backHandleForecastNodeLogValue = backHandleForecastNodeLogValue;
    }

    public int getCompensateTip() {
        return compensateTip;
    }

    public void setCompensateTip(int compensateTip) {
        this.compensateTip = compensateTip;
    }

    public int getSignMark() {
        return signMark;
    }

    public void setSignMark(int signMark) {
        this.signMark = signMark;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

    public List<Map<String, Object>> getMustHandNodeBrowser() {
        return mustHandNodeBrowser;
    }

    public void setMustHandNodeBrowser(List<Map<String, Object>> mustHandNodeBrowser) {
        this.mustHandNodeBrowser = mustHandNodeBrowser;
    }

    public List<Map<String, Object>> getAllowHandleUserBrowser() {
        return allowHandleUserBrowser;
    }

    public void setAllowHandleUserBrowser(List<Map<String, Object>> allowHandleUserBrowser) {
        this.allowHandleUserBrowser = allowHandleUserBrowser;
    }

    public List<BrowserEntity> getMustHandNodeEntitys() {
        return mustHandNodeEntitys;
    }

    public void setMustHandNodeEntitys(List<BrowserEntity> mustHandNodeEntitys) {
        this.mustHandNodeEntitys = mustHandNodeEntitys;
    }

    public List<BrowserDataDto> getAllowHandleUserEntitys() {
        return allowHandleUserEntitys;
    }

    public void setAllowHandleUserEntitys(List<BrowserDataDto> allowHandleUserEntitys) {
        this.allowHandleUserEntitys = allowHandleUserEntitys;
    }

    public int getAutoHandle() {
        return autoHandle;
    }

    public void setAutoHandle(int autoHandle) {
        this.autoHandle = autoHandle;
    }

    /**
     * The only accessor that changes state: a null field is replaced by "" and stored, so later
     * reads also return "" and this getter never returns null.
     */
    public String getBackHandleCfg() {
        // Only reachable after setBackHandleCfg(null), for example from a JSON null during
        // deserialization, because the initializer sets "0,1,2".
        if (this.backHandleCfg == null) {
            this.backHandleCfg = "";
        }
        return backHandleCfg;
    }

    /**
     * Accepts null without checking; the getter turns it into "" on the next read.
     */
    public void setBackHandleCfg(String backHandleCfg) {
        this.backHandleCfg = backHandleCfg;
    }

    public String getMustHandNodeLogValue() {
        return mustHandNodeLogValue;
    }

    public void setMustHandNodeLogValue(String mustHandNodeLogValue) {
        this.mustHandNodeLogValue = mustHandNodeLogValue;
    }

    public String getAllowHandleUserLogValue() {
        return allowHandleUserLogValue;
    }

    public void setAllowHandleUserLogValue(String allowHandleUserLogValue) {
        this.allowHandleUserLogValue = allowHandleUserLogValue;
    }

    public String getBackHandCfgLogValue() {
        return backHandCfgLogValue;
    }

    public void setBackHandCfgLogValue(String backHandCfgLogValue) {
        this.backHandCfgLogValue = backHandCfgLogValue;
    }

    /**
     * Keyed by Integer and returned as stored, so the result is null until setMultiLanguageData is
     * called.
     */
    public Map<Integer, String> getMultiLanguageData() {
        return multiLanguageData;
    }

    public void setMultiLanguageData(Map<Integer, String> multiLanguageData) {
        this.multiLanguageData = multiLanguageData;
    }
}
