/*
 * Holds the approval-opinion settings of one workflow as a Serializable bean that is read and
 * written through Jackson, shown in Swagger and described to the ElogTransform annotation under
 * the table name wfp_sign_setting. Each page setting is an int switch whose annotation maps its
 * stored codes to label ids. Some settings are kept in several shapes: a raw id, a browser list,
 * an entity list and a display string. Several deprecated accessors keep old property names in the
 * JSON without storing anything.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.signconfig;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @description 审批流意见设置实体
 */
@ElogTransform(tablename = "wfp_sign_setting", name = "签字意见设置表",labelId = 57448)
public class WfpSignConfigEntity implements Serializable {
    /**
     * The record key. It has no ToStringSerializer, unlike workflowId, so Jackson writes it as a
     * JSON number.
     */
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    @ApiModelProperty(hidden = true)
    private long id;

    /**
     * ToStringSerializer writes this long as a JSON string. A value above 2^53 then keeps every
     * digit in a JavaScript client that would otherwise round it.
     */
    @ElogTransform(name = "流程id",labelId = 70103,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * The explicit JSR-310 serializer and deserializer let Jackson handle LocalDateTime even when
     * no JavaTimeModule is registered on the mapper.
     */
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @ApiModelProperty(hidden = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间",labelId = 16741,ignore = true)
    @ApiModelProperty(hidden = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Sent as a JSON string for the same reason as workflowId.
     */
    @ElogTransform(name = "创建人",labelId = 56187,ignore = true)
    @ApiModelProperty(hidden = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * Jackson and other bean tools need this no-argument constructor. Fields left unset keep their
     * Java defaults: 0 for numbers and null for strings and lists.
     */
    public WfpSignConfigEntity() {
    }

    /**
     * Sets only the workflow id. deleteType still becomes 0, because field initializers run before
     * the constructor body even though they are declared below it.
     */
    public WfpSignConfigEntity(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Starts at 0 on every new instance. This is also the value a JSON document without the
     * property leaves in place.
     */
    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    @ApiModelProperty(hidden = true)
    private long deleteType = 0;

    /**
     * Plain string with no default, so it stays null until set.
     */
    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    @ApiModelProperty(hidden = true)
    private String tenantKey;

    // 页面字段 **************************************************

    @ElogTransform(name = "意见及评论显示顺序",labelId = 118116,valuesKVPairs = "{\"0\":\"95669\",\"1\":\"95668\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    private int signShowOrder;

    /**
     * Its annotation lists four codes, 0 through 3, unlike the two-valued switches. Like
     * signShowOrder, it is written to JSON as a string, for example "2" rather than 2.
     */
    @ElogTransform(name = "显示意见/评论来源",labelId = 118118,valuesKVPairs = "{\"0\":\"12035\",\"1\":\"118114\",\"2\":\"118115\",\"3\":\"57813\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    private int signShowSrc;

    /**
     * Two-state switch. The annotation maps the codes 0 and 1 to label ids, and the same pair is
     * used by the other allow and view switches below.
     */
    @ElogTransform(name = "允许查看关联审批意见及评论",labelId = 118119,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int viewRelateSign;

    @ElogTransform(name = "事项分享默认允许查看意见及评论",labelId = 253314,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int viewForwardSign;

    @ElogTransform(name = "允许签字意见关联事项",labelId = 118122,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowSignRelate;

    /**
     * Also takes the codes 0 and 1, but it has its own pair of label ids.
     */
    @ElogTransform(name = "关联范围选择框",labelId = 152900,valuesKVPairs = "{\"0\":\"212\",\"1\":\"118125\"}")
    private int relateRangeSelect;

    /**
     * String form of the matter range. It shares its annotation name with the browser list below,
     * and both are flagged ignore = true.
     */
    @ElogTransform(name = "事项选择范围",ignore = true)
    private String relateMatterRangeValue;

    /**
     * Unlike uploadCatalogBrowser, the map values here are typed as String, so Jackson binds each
     * entry's values as strings.
     */
    @ElogTransform(name = "事项选择范围",ignore = true)
    private List<Map<String,String>> relateMatterRangeBrowser;

    /**
     * The only relate-range field whose annotation is not flagged ignore. It carries label id
     * 118127 and has no valuesKVPairs.
     */
    @ElogTransform(name = "关联范围",labelId = 118127)
    private String relateRangesLogValue;

    @ElogTransform(name = "允许签字意见上传附件",labelId = 72648,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowSignUpload;

    /**
     * Raw catalog id. Its annotation is flagged ignore = true, while uploadCatalogLogValue below
     * carries the same label id without that flag.
     */
    @ElogTransform(name = "附件上传目录",labelId = 118123,ignore = true)
    private long uploadCatalog;

    /**
     * Text form of uploadCatalog. It is kept separately from the numeric id and is set through its
     * own setter.
     */
    @ElogTransform(name = "附件上传目录",labelId = 118123)
    private String uploadCatalogLogValue;

    @ElogTransform(name = "允许意见及评论插入位置",labelId = 245132,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowSignLocation;

    /**
     * One of two list forms of the upload catalog. This one is untyped maps, and
     * uploadCatalogEntitys holds BrowserEntity objects. The setters do not keep them in step with
     * each other or with uploadCatalog.
     */
    @ElogTransform(name = "附件上传目录",labelId = 118123,ignore = true)
    private List<Map<String,Object>> uploadCatalogBrowser;

    @ElogTransform(name = "附件上传目录",labelId = 118123,ignore = true)
    private List<BrowserEntity> uploadCatalogEntitys;

    /**
     * List alongside the int signShowSrc. The shown code does not derive either one from the
     * other.
     */
    @ElogTransform(name = "",ignore = true)
    private List<String> signShowSrcList;

    /**
     * Written to JSON as a string. Its annotation maps the codes 0 and 1 to their own pair of
     * label ids.
     */
    @ElogTransform(name = "意见及评论中@人员范围",labelId = 228197,valuesKVPairs = "{\"0\":\"58881\",\"1\":\"102532\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    private int informHrmRange;

    @ElogTransform(name = "允许意见及评论插入表情",labelId = 245131,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowSignEmoticon;

    @ElogTransform(name = "允许意见及评论@人员",labelId = 245133,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowSignAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getSignShowOrder() {
        return signShowOrder;
    }

    public void setSignShowOrder(int signShowOrder) {
        this.signShowOrder = signShowOrder;
    }

    public int getSignShowSrc() {
        return signShowSrc;
    }

    public void setSignShowSrc(int signShowSrc) {
        this.signShowSrc = signShowSrc;
    }

    public int getViewRelateSign() {
        return viewRelateSign;
    }

    public void setViewRelateSign(int viewRelateSign) {
        this.viewRelateSign = viewRelateSign;
    }

    public int getViewForwardSign() {
        return viewForwardSign;
    }

    public void setViewForwardSign(int viewForwardSign) {
        this.viewForwardSign = viewForwardSign;
    }

    public int getAllowSignRelate() {
        return allowSignRelate;
    }

    public void setAllowSignRelate(int allowSignRelate) {
        this.allowSignRelate = allowSignRelate;
    }

    public int getAllowSignUpload() {
        return allowSignUpload;
    }

    public void setAllowSignUpload(int allowSignUpload) {
        this.allowSignUpload = allowSignUpload;
    }

    public long getUploadCatalog() {
        return uploadCatalog;
    }

    public void setUploadCatalog(long uploadCatalog) {
        this.uploadCatalog = uploadCatalog;
    }

    public int getAllowSignLocation() {
        return allowSignLocation;
    }

    public void setAllowSignLocation(int allowSignLocation) {
        this.allowSignLocation = allowSignLocation;
    }

    public List<Map<String, Object>> getUploadCatalogBrowser() {
        return uploadCatalogBrowser;
    }

    public void setUploadCatalogBrowser(List<Map<String, Object>> uploadCatalogBrowser) {
        this.uploadCatalogBrowser = uploadCatalogBrowser;
    }

    public List<String> getSignShowSrcList() {
        return signShowSrcList;
    }

    public void setSignShowSrcList(List<String> signShowSrcList) {
        this.signShowSrcList = signShowSrcList;
    }

    public String getUploadCatalogLogValue() {
        return uploadCatalogLogValue;
    }

    public void setUploadCatalogLogValue(String uploadCatalogLogValue) {
        this.uploadCatalogLogValue = uploadCatalogLogValue;
    }

    public List<BrowserEntity> getUploadCatalogEntitys() {
        return uploadCatalogEntitys;
    }

    public void setUploadCatalogEntitys(List<BrowserEntity> uploadCatalogEntitys) {
        this.uploadCatalogEntitys = uploadCatalogEntitys;
    }

    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     * Keeps nothing. It always returns -1, so a bean serializer that reads getters emits
     * relateRangeValue as -1 whatever was sent in.
     */
    @Deprecated
    public long getRelateRangeValue() {
        return -1;
    }

    /**
     * Discards its argument. Jackson still finds a setter for relateRangeValue, so input carrying
     * that property binds without an unknown-property error and the value is lost.
     */
    @Deprecated
    public void setRelateRangeValue(long relateRangeValue) {
    }

    public String getRelateMatterRangeValue() {
        return relateMatterRangeValue;
    }

    public void setRelateMatterRangeValue(String relateMatterRangeValue) {
        this.relateMatterRangeValue = relateMatterRangeValue;
    }

    /**
     * Always returns null. The live data is in relateMatterRangeBrowser, which uses a different
     * name and element type.
     */
    @Deprecated
    public List<Map<String, Object>> getRelateRangeBrowser() {
        return null;
    }

    /**
     * Accepts and drops the value, in the same way as setRelateRangeValue.
     */
    @Deprecated
    public void setRelateRangeBrowser(List<Map<String, Object>> relateRangeBrowser) {
    }

    public List<Map<String, String>> getRelateMatterRangeBrowser() {
        return relateMatterRangeBrowser;
    }

    public void setRelateMatterRangeBrowser(List<Map<String, String>> relateMatterRangeBrowser) {
        this.relateMatterRangeBrowser = relateMatterRangeBrowser;
    }

    public String getRelateRangesLogValue() {
        return relateRangesLogValue;
    }

    public void setRelateRangesLogValue(String relateRangesLogValue) {
        this.relateRangesLogValue = relateRangesLogValue;
    }

    /**
     * Always null. Nothing stores relate-range entities in this class.
     */
    @Deprecated
    public List<BrowserEntity> getRelateRangeEntitys() {
        return null;
    }

    /**
     * No-op, so a relateRangeEntitys property in incoming JSON is accepted and ignored.
     */
    @Deprecated
    public void setRelateRangeEntitys(List<BrowserEntity> relateRangeEntitys) {
    }

    /**
     * Read-only and always null, with no matching setter. Getter-based serialization emits
     * ralateRangeBrowser as null. On input, whether that property is skipped or rejected depends
     * on the mapper's unknown-property setting.
     */
    @Deprecated
    public List<Map<String, Object>> getRalateRangeBrowser() {
        return null;
    }

    public int getInformHrmRange() {
        return informHrmRange;
    }

    public void setInformHrmRange(int informHrmRange) {
        this.informHrmRange = informHrmRange;
    }

    public int getAllowSignEmoticon() {
        return allowSignEmoticon;
    }

    public void setAllowSignEmoticon(int allowSignEmoticon) {
        this.allowSignEmoticon = allowSignEmoticon;
    }

    public int getAllowSignAt() {
        return allowSignAt;
    }

    public void setAllowSignAt(int allowSignAt) {
        this.allowSignAt = allowSignAt;
    }
}
