/*
 * Holds one tab setting of a workflow's approval detail page: its order, tab identity and type,
 * names, whether it opens by default, where it shows (PC tabs, mobile tabs, mobile action menu),
 * its URLs, grey-out flags and audit fields. Annotations control three things: Jackson turns
 * several numeric and enum fields into JSON strings and handles timestamps through the jsr310
 * serializers, Swagger documents the model, and ElogTransform attaches change-log names and label
 * ids. The all-args constructor turns Boolean display flags into int codes through BoolTransUtil.
 * Equality and hashing use tabShowId alone.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.tab;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabTypeEnum;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;

/**
 * 审批详情页页签设置
 *
 */
@ApiModel(value = "审批详情页页签设置")
@ElogTransform(tablename = "wfp_flowpage_tabconfig", name = "审批详情页页签设置",labelId = 97558)
public class WfpFlowPageEntity implements Serializable {

    /**
     * 主键ID
     */
    @ApiModelProperty(value = "id")
    @ElogTransform(name = "主键",labelId = 11163 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 流程id
     */
    @ApiModelProperty(value ="流程id")
    @ElogTransform(name = "流程id",labelId = 70103 ,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;


    /**
     * 是否应用设置（已废弃）
     */
    @ElogTransform(name = "是否应用设置-已废弃",labelId = 99933,ignore = true)
    private int isGlobal;


    /**
     * Serialized through ToStringSerializer, so a module value of 5 is written as the JSON string
     * "5" and not as a number.
     */
    @ElogTransform(name = "所属模块",labelId = 70118,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private int belongModule;

    /**
     * 排序id
     */
    @ElogTransform(name = "排序",labelId = 58002)
    @JsonSerialize(using = ToStringSerializer.class)
    private float orderId;

    /**
     * 页签id
     */
    @ElogTransform(name = "页签名称",labelId = 97970,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private WfpTabNameEnum tabId;

    /**
     * 页签展示ID
     */
    @ElogTransform(name = "页签名称",labelId = 97970,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private int tabShowId;
    /**
     * 页签展示名称
     */
    @ElogTransform(name = "页签名称",labelId = 97970,ignore = true)
    private String tabIdShowName;

    /**
     * 自定义名称
     */
    @ElogTransform(name = "自定义名称",labelId = 64929)
    private String customName;

    /**
     * Multilingual parameters that go with customName. No getter or setter here reads its entries.
     */
    @ElogTransform(name = "多语言参数",ignore = true)
    private Map<String, Object> customNameOtherParams;

    /**
     * 页签类型（0 系统页签，1 自定义页签）
     */
    @ElogTransform(name = "页签类型（0 系统页签，1 自定义页签）",labelId = 97969,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private WfpTabTypeEnum tabType;
    /**
     * 页签类型
     */
    @ElogTransform(name = "页签类型",labelId = 97969,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private int tabTypeShowId;
    /**
     * 页签类型
     */
    @ElogTransform(name = "页签类型",labelId = 97969,ignore = true)
    private String tabTypeShowName;

    /**
     * 是否默认打开：0：否，1：是
     */
    @ElogTransform(name = "默认打开",labelId = 97968,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int defOpen;

    /**
     * 在pc端页签中显示:0：否  1：是
     */
    @ElogTransform(name = "在pc端页签中显示",labelId = 97965,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showInPc;

    /**
     * 在移动端页签中显示:0：否  1：是
     */
    @ElogTransform(name = "在移动端页签中显示",labelId = 97966,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showInMobile;

    /**
     * 在移动端操作菜单中显示:0：否  1：是
     */
    @ElogTransform(name = "在移动端操作菜单中显示",labelId = 97967,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showInMobileMenu;

    /**
     * PC端页签操作地址
     */
    @ElogTransform(name = "pc端地址",labelId = 56357)
    private String pcUrl;

    /**
     * 移动端页签操作地址
     */
    @ElogTransform(name = "移动端地址",labelId = 56358)
    private String mobileUrl;

    /**
     * 是否置灰在pc端页签中展示
     */
    @ElogTransform(name = "是否置灰在pc端页签中展示",labelId = 99934,ignore = true)
    private boolean isPcPutAsh;
    /**
     * 是否置灰移动端中展示
     */
    @ElogTransform(name = "是否置灰移动端中展示",labelId = 99936,ignore = true)
    private boolean isMobilePutAsh;

    /**
     * 是否置灰移动端操作菜单中展示
     */
    @ElogTransform(name = "是否置灰移动端操作菜单中展示",labelId = 99937,ignore = true)
    private boolean isMobileMenuPutAsh;
    /**
     * 是否新增
     */
    @ElogTransform(name = "是否新增",labelId = 99938,ignore = true)
    private boolean isAdd;

    /**
     * 多语言公共参数
     */
    @ElogTransform(name = "多语言公共参数",labelId = 99939,ignore = true)
    private Map<String, Object> wfpMultilangCommonParamMap;

    /**
     * 页签key
     */
    @ElogTransform(name = "页签key",labelId = 99939,ignore = true)
    private String tabKey;

    /**
     * 创建时间
     */
    @ApiModelProperty(hidden = true)
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty(hidden = true)
    @ElogTransform(name = "修改时间",labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @ApiModelProperty(hidden = true)
    @ElogTransform(name = "创建人",labelId = 56187,ignore = true)
    private long creator;

    /**
     * Hidden from Swagger and has no ElogTransform annotation, unlike most fields. Defaults to 0
     * when never set.
     */
    @ApiModelProperty(hidden = true)
    private long deleteType;

    /**
     * Tenant scope of the row, hidden from Swagger and without a change-log annotation. It is null
     * until set, because neither constructor assigns it.
     */
    @ApiModelProperty(hidden = true)
    private String tenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Primitive, so an unset workflow id reads as 0, never null. It is serialized as a string, for
     * example 1024 becomes "1024".
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    /**
     * Sort key. ToStringSerializer writes it from Float.toString, so 1.5f goes out as "1.5" and 2f
     * as "2.0".
     */
    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    /**
     * Enum tab identity. The constructor never sets it, so it stays null unless this setter is
     * called. Its JSON form is the enum's toString result.
     */
    public WfpTabNameEnum getTabId() {
        return tabId;
    }

    public void setTabId(WfpTabNameEnum tabId) {
        this.tabId = tabId;
    }

    /**
     * Numeric tab id used for display. It is the only field that equals and hashCode compare.
     */
    public int getTabShowId() {
        return tabShowId;
    }

    public void setTabShowId(int tabShowId) {
        this.tabShowId = tabShowId;
    }

    public String getTabIdShowName() {
        return tabIdShowName;
    }

    public void setTabIdShowName(String tabIdShowName) {
        this.tabIdShowName = tabIdShowName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }


    public Map<String, Object> getCustomNameOtherParams() {
        return customNameOtherParams;
    }

    public void setCustomNameOtherParams(Map<String, Object> customNameOtherParams) {
        this.customNameOtherParams = customNameOtherParams;
    }

    public WfpTabTypeEnum getTabType() {
        return tabType;
    }

    public void setTabType(WfpTabTypeEnum tabType) {
        this.tabType = tabType;
    }

    public int getTabTypeShowId() {
        return tabTypeShowId;
    }

    public void setTabTypeShowId(int tabTypeShowId) {
        this.tabTypeShowId = tabTypeShowId;
    }

    public String getTabTypeShowName() {
        return tabTypeShowName;
    }

    public void setTabTypeShowName(String tabTypeShowName) {
        this.tabTypeShowName = tabTypeShowName;
    }

    /**
     * Stored as 0 or 1, per the field comment. In the change log, valuesKVPairs maps each code to
     * its label id.
     */
    public int getDefOpen() {
        return defOpen;
    }

    public void setDefOpen(int defOpen) {
        this.defOpen = defOpen;
    }

    public int getShowInPc() {
        return showInPc;
    }

    public void setShowInPc(int showInPc) {
        this.showInPc = showInPc;
    }

    public int getShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(int showInMobile) {
        this.showInMobile = showInMobile;
    }

    public int getShowInMobileMenu() {
        return showInMobileMenu;
    }

    public void setShowInMobileMenu(int showInMobileMenu) {
        this.showInMobileMenu = showInMobileMenu;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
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

    public int getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    /**
     * Jackson follows bean naming here: getter isPcPutAsh with setter setPcPutAsh gives the JSON
     * property pcPutAsh, not isPcPutAsh.
     */
    public boolean isPcPutAsh() {
        return isPcPutAsh;
    }

    public void setPcPutAsh(boolean pcPutAsh) {
        isPcPutAsh = pcPutAsh;
    }

    /**
     * Same naming pattern: the JSON property is mobilePutAsh.
     */
    public boolean isMobilePutAsh() {
        return isMobilePutAsh;
    }

    public void setMobilePutAsh(boolean mobilePutAsh) {
        isMobilePutAsh = mobilePutAsh;
    }

    /**
     * Same naming pattern: the JSON property is mobileMenuPutAsh.
     */
    public boolean isMobileMenuPutAsh() {
        return isMobileMenuPutAsh;
    }

    public void setMobileMenuPutAsh(boolean mobileMenuPutAsh) {
        isMobileMenuPutAsh = mobileMenuPutAsh;
    }

    /**
     * Getter isAdd and setter setAdd give the bean property "add", so JSON uses "add" for this
     * flag.
     */
    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public Map<String, Object> getWfpMultilangCommonParamMap() {
        return wfpMultilangCommonParamMap;
    }

    public void setWfpMultilangCommonParamMap(Map<String, Object> wfpMultilangCommonParamMap) {
        this.wfpMultilangCommonParamMap = wfpMultilangCommonParamMap;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    /**
     * Builds a display entity from separate values. workflowId is a Long that gets unboxed into a
     * primitive, so a null here throws NullPointerException. id goes the other way, from primitive
     * long to the boxed Long. tabId, tabType, tabKey, the multilingual maps, audit fields, URLs,
     * tenantKey, deleteType and isAdd are not assigned and keep their Java defaults.
     */
    public WfpFlowPageEntity(long id, Long workflowId, int isGlobal, int belongModule, float orderId, int tabShowId,  String tabIdShowName,String customName
            , int tabTypeShowId, String tabTypeShowName, Boolean defOpen, Boolean showInPc, Boolean showInMobile
            , Boolean showInMobileMenu, boolean pcPutAsh, boolean mobilePutAsh, boolean mobileMenuPutAsh) {
        this.id = id;
        this.workflowId = workflowId;
        this.isGlobal = isGlobal;
        this.belongModule = belongModule;
        this.orderId = orderId;
        this.tabShowId = tabShowId;
        this.tabIdShowName = tabIdShowName;
        this.customName = customName;
        this.tabTypeShowId = tabTypeShowId;
        this.tabTypeShowName = tabTypeShowName;
        // defOpen and the three visibility flags arrive as Boolean but are stored as int codes.
        // The conversion for each one is left to BoolTransUtil.toInt.
        this.defOpen = BoolTransUtil.toInt(defOpen);
        this.showInPc = BoolTransUtil.toInt(showInPc);
        this.showInMobile = BoolTransUtil.toInt(showInMobile);
        this.showInMobileMenu = BoolTransUtil.toInt(showInMobileMenu);
        // The grey-out flags are primitive booleans and are copied as they are, without any int
        // conversion.
        this.isPcPutAsh = pcPutAsh;
        this.isMobilePutAsh = mobilePutAsh;
        this.isMobileMenuPutAsh = mobileMenuPutAsh;
    }

    /**
     * The no-argument constructor lets frameworks such as Jackson create an empty instance and
     * fill it through the setters.
     */
    public WfpFlowPageEntity() {
    }



    /**
     * Identity is tabShowId alone. For example, two tabs with tabShowId 3 but different
     * workflowId, customName or URLs are equal, so a HashSet keeps only the first one added. The
     * getClass comparison makes a subclass instance unequal to a plain instance even when
     * tabShowId matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WfpFlowPageEntity that = (WfpFlowPageEntity) o;
        return tabShowId == that.tabShowId;
    }

    /**
     * Consistent with equals, because the hash is built from tabShowId only. Objects.hash(3)
     * computes 31 * 1 + Integer.hashCode(3) = 34, so every entity with tabShowId 3 hashes to 34.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tabShowId);
    }
}
