/*
 * Holds one row of the electronic-signature setting for the wfp_apply_elecsignature table. Two
 * features, showing the signature in flow comments and loading it automatically while a comment is
 * written, each come as a group. Each group has an int switch, an int range type, a long range id,
 * a text log value, and two lists of the chosen approval flows, one of BrowserEntity objects and
 * one of raw maps. Alongside these sit a maximum picture height, a module number, the comment
 * display area in raw and logged form, and an always-show flag. The class is a mutable bean with
 * no logic: callers fill the groups and Jackson carries them through the getters and setters.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

@ElogTransform(tablename = "wfp_apply_elecsignature", name = "电子签名设置表", labelId = 115260)
public class WfpElecSignatureSetEntity implements Serializable {
    /**
     * ToStringSerializer writes id as a JSON string, so clients that parse JSON numbers as doubles
     * do not lose digits of large ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    private long id;
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * creator gets the same string serialization as id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;
    /**
     * tenantKey and deleteType carry no ignore flag here, unlike the audit fields above them.
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;
    @ElogTransform(name = "流转意见中显示电子签名", labelId = 118094,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showSign;
    /**
     * valuesKVPairs for the range type has keys 0, 1 and 2, so three range choices are mapped,
     * against two for the on/off switches.
     */
    @ElogTransform(name = "审批流范围", labelId = 91472,valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int showSignRangetype;
    /**
     * showSignRangedata holds a single long, while showSignRangePathBrowser and showSignRangePath
     * hold lists. Nothing here keeps the three in step, so code that changes the selected flows
     * must update each one it relies on.
     */
    @ElogTransform(name = "流转意见中显示电子签名审批流", labelId = 0, ignore = true)
    private long showSignRangedata;

    /**
     * The long id and the two lists of this group are marked ignore, but this text field is not.
     */
    @ElogTransform(name = "流转意见中显示电子签名审批流", labelId = 0)
    private String showSignRangedataLogValue;

    @ElogTransform(name = "流转意见中显示电子签名审批流", labelId = 0, ignore = true)
    private List<BrowserEntity> showSignRangePathBrowser;
    @ElogTransform(name = "流转意见中显示电子签名审批流", labelId = 0, ignore = true)
    private List<Map<String, Object>> showSignRangePath;


    @ElogTransform(name = "填写意见时自动带出电子签名", labelId = 118095,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int autoLoad;

    @ElogTransform(name = "审批流范围", labelId = 91472,valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int autoLoadRangetype;
    @ElogTransform(name = "填写意见时自动带出电子签名审批流", labelId = 0, ignore = true)
    private long autoLoadRangedata;

    /**
     * In the auto-load group the log value is marked ignore as well, so only autoLoad and
     * autoLoadRangetype are left unmarked in this group.
     */
    @ElogTransform(name = "填写意见时自动带出电子签名审批流", labelId = 0, ignore = true)
    private String autoLoadRangedataLogValue;

    @ElogTransform(name = "填写意见时自动带出电子签名审批流", labelId = 0, ignore = true)
    private List<BrowserEntity> autoLaodRangePathBrowser;
    @ElogTransform(name = "填写意见时自动带出电子签名审批流", labelId = 0, ignore = true)
    private List<Map<String, Object>> autoLoadRangePath;


    /**
     * pictureMaxHeight is a plain int with no range enforced here; an instance built without
     * setting it reports 0.
     */
    @ElogTransform(name = "签名图片最大高度（像素）", labelId = 118096)
    private int pictureMaxHeight;

    @ElogTransform(name = "所属模块", ignore = true)
    private int sdkModule;

    /**
     * showSignArea is the raw area value, annotated with an empty name, labelId -1 and ignore.
     * showSignAreaLog below holds the text annotated with a name and label, and the two are set
     * separately.
     */
    @ElogTransform(name = "", ignore = true,labelId = -1)
    private String showSignArea;

    @ElogTransform(name = "意见显示区域", labelId = 268869)
    private String showSignAreaLog;

    /**
     * valuesKVPairs for showSignAlways has keys 0 and 1 only.
     */
    @ElogTransform(name = "始终显示电子签名", labelId = 268868,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int showSignAlways; //1 始终显示  0 根据条件显示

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

    public int getShowSign() {
        return showSign;
    }

    public void setShowSign(int showSign) {
        this.showSign = showSign;
    }

    public int getShowSignRangetype() {
        return showSignRangetype;
    }

    public void setShowSignRangetype(int showSignRangetype) {
        this.showSignRangetype = showSignRangetype;
    }

    public long getShowSignRangedata() {
        return showSignRangedata;
    }

    public void setShowSignRangedata(long showSignRangedata) {
        this.showSignRangedata = showSignRangedata;
    }

    public List<Map<String, Object>> getShowSignRangePath() {
        return showSignRangePath;
    }

    /**
     * The list setters store the caller's list itself, not a copy, so later changes to that list
     * show through the getter and in anything that serializes this entity.
     */
    public void setShowSignRangePath(List<Map<String, Object>> showSignRangePath) {
        this.showSignRangePath = showSignRangePath;
    }

    public int getAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(int autoLoad) {
        this.autoLoad = autoLoad;
    }

    public int getAutoLoadRangetype() {
        return autoLoadRangetype;
    }

    public void setAutoLoadRangetype(int autoLoadRangetype) {
        this.autoLoadRangetype = autoLoadRangetype;
    }

    public long getAutoLoadRangedata() {
        return autoLoadRangedata;
    }

    public void setAutoLoadRangedata(long autoLoadRangedata) {
        this.autoLoadRangedata = autoLoadRangedata;
    }

    public List<Map<String, Object>> getAutoLoadRangePath() {
        return autoLoadRangePath;
    }

    public void setAutoLoadRangePath(List<Map<String, Object>> autoLoadRangePath) {
        this.autoLoadRangePath = autoLoadRangePath;
    }

    public int getPictureMaxHeight() {
        return pictureMaxHeight;
    }

    public void setPictureMaxHeight(int pictureMaxHeight) {
        this.pictureMaxHeight = pictureMaxHeight;
    }

    public List<BrowserEntity> getShowSignRangePathBrowser() {
        return showSignRangePathBrowser;
    }

    public void setShowSignRangePathBrowser(List<BrowserEntity> showSignRangePathBrowser) {
        this.showSignRangePathBrowser = showSignRangePathBrowser;
    }

    /**
     * Returns the stored list, or null when none was set; no empty list is substituted.
     */
    public List<BrowserEntity> getAutoLaodRangePathBrowser() {
        return autoLaodRangePathBrowser;
    }

    public void setAutoLaodRangePathBrowser(List<BrowserEntity> autoLaodRangePathBrowser) {
        this.autoLaodRangePathBrowser = autoLaodRangePathBrowser;
    }

    public String getShowSignRangedataLogValue() {
        return showSignRangedataLogValue;
    }

    public void setShowSignRangedataLogValue(String showSignRangedataLogValue) {
        this.showSignRangedataLogValue = showSignRangedataLogValue;
    }

    public String getAutoLoadRangedataLogValue() {
        return autoLoadRangedataLogValue;
    }

    public void setAutoLoadRangedataLogValue(String autoLoadRangedataLogValue) {
        this.autoLoadRangedataLogValue = autoLoadRangedataLogValue;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public String getShowSignArea() {
        return showSignArea;
    }

    public void setShowSignArea(String showSignArea) {
        this.showSignArea = showSignArea;
    }

    public String getShowSignAreaLog() {
        return showSignAreaLog;
    }

    public void setShowSignAreaLog(String showSignAreaLog) {
        this.showSignAreaLog = showSignAreaLog;
    }

    public int getShowSignAlways() {
        return showSignAlways;
    }

    /**
     * No check limits showSignAlways to 0 or 1; any int set here is stored as given.
     */
    public void setShowSignAlways(int showSignAlways) {
        this.showSignAlways = showSignAlways;
    }
}
