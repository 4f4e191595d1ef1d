/*
 * Holds one record of draft-opinion settings as a serializable bean and builds a default record.
 * Each field is plain state that is read and written only through its getter and setter, with no
 * validation and no checks between fields. Jackson annotations control how ids and timestamps are
 * written to JSON. Swagger annotations describe each field, and ElogTransform gives the table name
 * wfp_draft_opinion_set and a label id for each field. initData fills in the setting fields, and
 * every field it skips keeps the Java default of 0 or null.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel("拟签意见设置表")
@ElogTransform(tablename = "wfp_draft_opinion_set", name = "拟签意见设置表", labelId = 178371)
public class WfpDraftOpinionEntity implements Serializable {

    /**
     * ToStringSerializer writes this long to JSON as a string. A value such as 9007199254740993,
     * which is past 2^53, therefore keeps every digit for clients that parse JSON numbers as
     * doubles. creator, logviewerMultikey and workflowid are written the same way. All six fields
     * from id to tenantKey have ignore = true on ElogTransform.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * createTime and updateTime name the jsr310 LocalDateTime serializer and deserializer
     * directly, so they go to JSON and back without a registered JavaTimeModule. The value carries
     * no zone or offset.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty("租户key")
    private String tenantKey;

    /**
     * The valuesKVPairs JSON lists label ids for the stored values 0 and 1 only. openCustomSet,
     * showBlank, openSearch, showLog, openDraft and alertEndCountersign carry the same pair.
     */
    @ApiModelProperty("使用纯文本意见输入框")
    @ElogTransform(name = "使用纯文本意见输入框", labelId = 95384,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openTextarea;

    /**
     * Jackson takes the property name from getDefautFont, so the JSON key is defautFont. Renaming
     * the field or its accessors changes that key for every client.
     */
    @ApiModelProperty("默认字体")
    @ElogTransform(name = "默认字体", labelId = 155987)
    private String defautFont;

    @ApiModelProperty("字号")
    @ElogTransform(name = "字号", labelId = 155988)
    private int defaultFontSize;

    @ApiModelProperty("启用拟签意见自定义设置")
    @ElogTransform(name = "启用拟签意见自定义设置", labelId = 177780,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openCustomSet;

    @ApiModelProperty("显示空的意见")
    @ElogTransform(name = "显示空的意见", labelId = 177778,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showBlank;

    /**
     * Like the three fields from sdkModule to isGlobal below, this field has label id 0 and ignore
     * = true. initData never sets it, so a default record holds 0 here.
     */
    @ApiModelProperty("日志查看权限设置，关联组织多选")
    @ElogTransform(name = "日志查看权限设置", labelId = 0,
            ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long logviewerMultikey;

    @ApiModelProperty("显示内容")
    @ElogTransform(name = "显示内容", labelId = 59223)
    private String displayContent;

    @ApiModelProperty("拟签按钮-按钮字体")
    @ElogTransform(name = "拟签按钮-按钮字体", labelId = 179039)
    private String menuFont;

    @ApiModelProperty("拟签按钮-字体大小")
    @ElogTransform(name = "拟签按钮-字体大小", labelId = 179040)
    private int menuFontSize;

    /**
     * Among the menu fields, only this one has ignore = true. initData gives it 3.
     */
    @ApiModelProperty("拟签按钮-按钮位置")
    @ElogTransform(name = "拟签按钮-按钮位置", labelId = 179041, ignore = true)
    private int menuFontPosition;

    /**
     * initData sets none of sdkModule, workflowid or isGlobal, so a fresh default record has 0 in
     * each.
     */
    @ApiModelProperty("所属模块")
    @ElogTransform(name = "所属模块", labelId = 0, ignore = true)
    private int sdkModule;

    @ApiModelProperty("工作流id")
    @ElogTransform(name = "工作流id", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowid;

    @ApiModelProperty("是否应用设置")
    @ElogTransform(name = "是否应用设置", labelId = 0, ignore = true)
    private int isGlobal;

    @ApiModelProperty("启用搜索")
    @ElogTransform(name = "启用搜索", labelId = 178372,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openSearch;

    /**
     * opinionOrder maps 0 and 1 to its own pair of label ids, not the pair used by the on/off
     * flags. initData picks 1.
     */
    @ApiModelProperty("意见显示顺序")
    @ElogTransform(name = "意见显示顺序", labelId = 63,
            valuesKVPairs = "{\"0\":\"95668\",\"1\":\"95669\"}")
    private int opinionOrder;

    @ApiModelProperty("显示意见日志")
    @ElogTransform(name = "显示意见日志", labelId = 230835,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showLog;

    @ApiModelProperty("启用暂存状态")
    @ElogTransform(name = "启用暂存状态", labelId = 275365,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openDraft;

    /**
     * pcFillMethod also has a label-id pair of its own for 0 and 1. initData picks 1.
     */
    @ApiModelProperty("PC端意见填写方式")
    @ElogTransform(name = "PC端意见填写方式", labelId = 285541,
            valuesKVPairs = "{\"0\":\"285542\",\"1\":\"285543\"}")
    private int pcFillMethod;

    @ApiModelProperty("提交流程时弹出结束拟签提示")
    @ElogTransform(name = "提交流程时弹出结束拟签提示", labelId = 285544,
            valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int alertEndCountersign;

    /**
     * Returns a new instance on each call, so callers can change it without affecting other
     * callers. It sets openCustomSet, openTextarea, openSearch and openDraft to 0, and
     * opinionOrder, showLog, pcFillMethod and alertEndCountersign to 1. Both font sizes become 12,
     * both String font fields become the text "12", and menuFontPosition becomes 3. id, the
     * timestamps, creator, deleteType, tenantKey, displayContent and logviewerMultikey are left at
     * 0 or null.
     */
    public static WfpDraftOpinionEntity initData() {
        WfpDraftOpinionEntity entity = new WfpDraftOpinionEntity();
        entity.setOpenCustomSet(0);
        entity.setOpenTextarea(0);
        entity.setOpenSearch(0);
        // showBlank goes through BoolTransUtil.toInt(false) instead of a literal, so its stored
        // default is whatever that helper maps false to.
        entity.setShowBlank(BoolTransUtil.toInt(false));
        entity.setDefaultFontSize(12);
        entity.setDefautFont("12");
        entity.setMenuFont("12");
        entity.setMenuFontSize(12);
        entity.setMenuFontPosition(3);
        entity.setOpinionOrder(1);
        entity.setShowLog(1);
        entity.setOpenDraft(0);
        entity.setPcFillMethod(1);
        entity.setAlertEndCountersign(1);
        return entity;
    }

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

    public int getOpenTextarea() {
        return openTextarea;
    }

    public void setOpenTextarea(int openTextarea) {
        this.openTextarea = openTextarea;
    }

    public String getDefautFont() {
        return defautFont;
    }

    public void setDefautFont(String defautFont) {
        this.defautFont = defautFont;
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public void setDefaultFontSize(int defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    public int getOpenCustomSet() {
        return openCustomSet;
    }

    public void setOpenCustomSet(int openCustomSet) {
        this.openCustomSet = openCustomSet;
    }

    public int getShowBlank() {
        return showBlank;
    }

    public void setShowBlank(int showBlank) {
        this.showBlank = showBlank;
    }

    public long getLogviewerMultikey() {
        return logviewerMultikey;
    }

    public void setLogviewerMultikey(long logviewerMultikey) {
        this.logviewerMultikey = logviewerMultikey;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public String getMenuFont() {
        return menuFont;
    }

    public void setMenuFont(String menuFont) {
        this.menuFont = menuFont;
    }

    public int getMenuFontSize() {
        return menuFontSize;
    }

    public void setMenuFontSize(int menuFontSize) {
        this.menuFontSize = menuFontSize;
    }

    public int getMenuFontPosition() {
        return menuFontPosition;
    }

    public void setMenuFontPosition(int menuFontPosition) {
        this.menuFontPosition = menuFontPosition;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    /**
     * Jackson names this property isGlobal from the get prefix, so the JSON key matches the field
     * name.
     */
    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public int getOpenSearch() {
        return openSearch;
    }

    public void setOpenSearch(int openSearch) {
        this.openSearch = openSearch;
    }

    public int getOpinionOrder() {
        return opinionOrder;
    }

    public void setOpinionOrder(int opinionOrder) {
        this.opinionOrder = opinionOrder;
    }

    public int getShowLog() {
        return showLog;
    }

    public void setShowLog(int showLog) {
        this.showLog = showLog;
    }

    public int getOpenDraft() {
        return openDraft;
    }

    public void setOpenDraft(int openDraft) {
        this.openDraft = openDraft;
    }

    public int getPcFillMethod() {
        return pcFillMethod;
    }

    public void setPcFillMethod(int pcFillMethod) {
        this.pcFillMethod = pcFillMethod;
    }

    public int getAlertEndCountersign() {
        return alertEndCountersign;
    }

    /**
     * Like every setter here, it stores any int unchecked. A value such as 2 reaches JSON
     * unchanged even though valuesKVPairs lists only 0 and 1.
     */
    public void setAlertEndCountersign(int alertEndCountersign) {
        this.alertEndCountersign = alertEndCountersign;
    }
}
