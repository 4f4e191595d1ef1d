/*
 * Holds one workflow's comment settings as a serializable bean that mirrors rows of the table
 * named in its class annotation, with plain getters and setters and no logic. Most switches are
 * ints whose annotation value pairs cover only 0 and 1. Several settings appear in up to three
 * forms: a raw id or string, a browser-style list of maps, and a LogValue string. Jackson
 * annotations fix the JSON form of the long ids and timestamps, while each ElogTransform
 * annotation gives a field a label id, value pairs or an ignore flag. The deprecated accessors
 * keep older property names but store nothing.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.comment;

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

@ElogTransform(tablename = "wfp_comment_set", name = "评论设置表",labelId = 94474)
public class WfpCommentSetEntity implements Serializable {
    /**
     * ToStringSerializer writes this long through toString, so JSON output carries it as a string,
     * e.g. "123" rather than 123; creator and workflowId below get the same treatment, while
     * reading falls back to Jackson's default handling.
     */
    @ElogTransform(name = "主键",labelId = 11163,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * The JSR-310 serializer and deserializer pair lets Jackson write and read this LocalDateTime
     * field without relying on a globally registered time module; updateTime below uses the same
     * pair.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    private LocalDateTime createTime;
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "修改时间",labelId = 16741,ignore = true)
    private LocalDateTime updateTime;
    @ElogTransform(name = "创建人",labelId = 56187,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * tenantKey and deleteType carry no ignore flag, unlike the id, timestamps and creator above,
     * and deleteType reads 0 when never set because it is a primitive int.
     */
    @ElogTransform(name = "租户key",labelId = 70107)
    private String tenantKey;
    @ElogTransform(name = "删除类型",labelId = 70106)
    private int deleteType;
    @ElogTransform(name = "流程id",labelId = 70103,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * The value pairs here and on the other switches list only the keys "0" and "1", so a stored
     * value such as 2 has no matching entry in the pairs.
     */
    @ElogTransform(name = "启用自定义评论设置",labelId = 103144,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int commentSetType;
    @ElogTransform(name = "启用评论",labelId = 95390,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableComment;
    @ElogTransform(name = "评论显示方式",labelId = 95391,valuesKVPairs = "{\"0\":\"95387\",\"1\":\"95388\"}")
    private int commentDisplayType;
    /**
     * displayReply and defaultDisplayComment are the only 0/1 switches flagged ignore; the others
     * keep their labelled value pairs active.
     */
    @ElogTransform(name = "对意见的回复显示在意见区",labelId = 95389,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int displayReply;
    @ElogTransform(name = "审批意见中默认展开评论",labelId = 95392,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int defaultDisplayComment;
    @ElogTransform(name = "允许评论关联事项",labelId = 118126,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowCommentRelate;
    /**
     * relateRangeSelect also maps only keys 0 and 1, but to a label pair different from the one
     * shared by the switches above.
     */
    @ElogTransform(name = "关联范围选择框",labelId = 152900,valuesKVPairs = "{\"0\":\"212\",\"1\":\"118125\"}")
    private int relateRangeSelect;
    /**
     * relateMatterRangeValue and relateRangeBrowser share one annotation name and are both flagged
     * ignore; of the three range fields, only relateRangesLogValue below lacks the flag and has
     * its own label.
     */
    @ElogTransform(name = "事项选择范围",ignore = true)
    private String relateMatterRangeValue;
    @ElogTransform(name = "事项选择范围",ignore = true)
    private List<Map<String, String>> relateRangeBrowser;
    @ElogTransform(name = "关联范围",labelId = 118127)
    private String relateRangesLogValue;
    /**
     * allowUpload's pairs also cover only 0 and 1, with labels of their own rather than the shared
     * switch pair.
     */
    @ElogTransform(name = "允许评论上传附件",labelId = 157907,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowUpload;
    /**
     * All three upload catalog fields share label 118123, but only the String
     * uploadCatalogLogValue lacks ignore; the long id and the list of maps are flagged.
     */
    @ElogTransform(name = "附件上传目录",labelId = 118123,ignore = true)
    private long uploadCatalog;
    @ElogTransform(name = "附件上传目录",labelId = 118123)
    private String uploadCatalogLogValue;
    @ElogTransform(name = "附件上传目录",labelId = 118123,ignore = true)
    private List<Map<String,Object>> uploadCatalogBrowser ;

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

    public int getCommentSetType() {
        return commentSetType;
    }

    public void setCommentSetType(int commentSetType) {
        this.commentSetType = commentSetType;
    }

    public int getEnableComment() {
        return enableComment;
    }

    public void setEnableComment(int enableComment) {
        this.enableComment = enableComment;
    }

    public int getCommentDisplayType() {
        return commentDisplayType;
    }

    public void setCommentDisplayType(int commentDisplayType) {
        this.commentDisplayType = commentDisplayType;
    }

    public int getDisplayReply() {
        return displayReply;
    }

    public void setDisplayReply(int displayReply) {
        this.displayReply = displayReply;
    }

    public int getDefaultDisplayComment() {
        return defaultDisplayComment;
    }

    public void setDefaultDisplayComment(int defaultDisplayComment) {
        this.defaultDisplayComment = defaultDisplayComment;
    }

    public int getAllowCommentRelate() {
        return allowCommentRelate;
    }

    public void setAllowCommentRelate(int allowCommentRelate) {
        this.allowCommentRelate = allowCommentRelate;
    }

    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     * @deprecated 过时方法
     * */
    @Deprecated
    public long getRelateRangeValue() {
        // Always returns -1 whatever was passed to setRelateRangeValue, because the setter below
        // discards its argument and no field backs this property.
        return -1;
    }

    /**
     * @deprecated 过时方法
     * */
    @Deprecated
    public void setRelateRangeValue(long relateRangeValue) {

    }

    public String getRelateMatterRangeValue() {
        return relateMatterRangeValue;
    }

    public void setRelateMatterRangeValue(String relateMatterRangeValue) {
        this.relateMatterRangeValue = relateMatterRangeValue;
    }

    public String getRelateRangesLogValue() {
        return relateRangesLogValue;
    }

    public void setRelateRangesLogValue(String relateRangesLogValue) {
        this.relateRangesLogValue = relateRangesLogValue;
    }

    /**
     * @deprecated 过时方法
     * */
    @Deprecated
    public List<Map<String, Object>> getralateRangeBrowser() {
        // Always returns null, and setralateRangeBrowser discards its argument; the only stored
        // range list is relateRangeBrowser, whose maps hold String values rather than Object.
        return null;
    }

    /**
     * @deprecated 过时方法
     * */
    @Deprecated
    public void setralateRangeBrowser(List<Map<String, Object>> ralateRangeBrowser) {

    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this entity; it is null until set.
     */
    public List<Map<String, String>> getRelateRangeBrowser() {
        return relateRangeBrowser;
    }

    public void setRelateRangeBrowser(List<Map<String, String>> relateRangeBrowser) {
        this.relateRangeBrowser = relateRangeBrowser;
    }

    /**
     * uploadCatalog is a primitive long, so an entity never given a catalog reads 0 here, not
     * null.
     */
    public long getUploadCatalog() {
        return uploadCatalog;
    }

    public void setUploadCatalog(long uploadCatalog) {
        this.uploadCatalog = uploadCatalog;
    }

    public String getUploadCatalogLogValue() {
        return uploadCatalogLogValue;
    }

    public void setUploadCatalogLogValue(String uploadCatalogLogValue) {
        this.uploadCatalogLogValue = uploadCatalogLogValue;
    }

    /**
     * Like the range browser list, this returns the stored list itself, so edits through the
     * returned reference change this entity.
     */
    public List<Map<String, Object>> getUploadCatalogBrowser() {
        return uploadCatalogBrowser;
    }

    public void setUploadCatalogBrowser(List<Map<String, Object>> uploadCatalogBrowser) {
        this.uploadCatalogBrowser = uploadCatalogBrowser;
    }

    public int getAllowUpload() {
        return allowUpload;
    }

    public void setAllowUpload(int allowUpload) {
        this.allowUpload = allowUpload;
    }
}
