/*
 * Carries the comment part of a sign-and-comment setting, holding its on/off options as Java
 * booleans rather than 0/1 ints. The constructor fills the five core options, while the range
 * select, matter range value, upload catalog and upload flag are filled only through setters.
 * Unlike WfpOrgFormatSetEntity and WfpSignCommentSetEntity, it has no id, audit, tenant or
 * ElogTransform data.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import java.util.List;

/**
* 沟通配置_评论
*/
public class WfpSignCommentSetCommentEntity implements Serializable {
    /**
     * 启用评论
     */
    private boolean enableComment;

    /**
     * 评论显示方式
     */
    private int commentDisplayType;

    /**
     * 对意见的回复显示在意见区
     */
    private boolean allowSignReply;

    /**
     * 审批意见中默认展开所有评论
     */
    private boolean defaultDisplayComment;

    /**
     * 允许评论关联事项
     */
    private boolean allowCommentRelate;
    /**
     * 关联范围选择框值
     */
    private int relateRangeSelect;
    /**
     * 事项选择之运维配置
     */
    private String relateMatterRangeValue;

    /**
     * 评论附件支持文档上传
     */
    private long uploadCatalog;

    /**
     * 评论支持上传附件
     */
    private boolean allowCommentUpload;

    /**
     * 构造函数
     * @param enableComment 启用评论
     * @param commentDisplayType 评论显示方式
     * @param allowSignReply 对意见的回复显示在意见区
     * @param defaultDisplayComment 审批意见中默认展开所有评论
     * @param allowCommentRelate 允许评论关联事项
     */
    public WfpSignCommentSetCommentEntity(boolean enableComment,
                                          int commentDisplayType,
                                          boolean allowSignReply,
                                          boolean defaultDisplayComment,
                                          boolean allowCommentRelate) {
        // Fields not named in the parameters keep Java defaults after construction:
        // relateRangeSelect 0, relateMatterRangeValue null, uploadCatalog 0 and allowCommentUpload
        // false. No no-argument constructor is declared, so every instance is built through this
        // one.
        this.enableComment = enableComment;
        this.commentDisplayType = commentDisplayType;
        this.allowSignReply = allowSignReply;
        this.defaultDisplayComment = defaultDisplayComment;
        this.allowCommentRelate = allowCommentRelate;
    }

    public boolean isEnableComment() {
        return enableComment;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    /**
     * Plain int with no range check here; WfpSignCommentSetEntity maps the values 0 and 1 to
     * labels for its field of the same name.
     */
    public int getCommentDisplayType() {
        return commentDisplayType;
    }

    public void setCommentDisplayType(int commentDisplayType) {
        this.commentDisplayType = commentDisplayType;
    }

    public boolean isAllowSignReply() {
        return allowSignReply;
    }

    public void setAllowSignReply(boolean allowSignReply) {
        this.allowSignReply = allowSignReply;
    }

    public boolean isDefaultDisplayComment() {
        return defaultDisplayComment;
    }

    public void setDefaultDisplayComment(boolean defaultDisplayComment) {
        this.defaultDisplayComment = defaultDisplayComment;
    }

    @Deprecated
    public List<BrowserEntity> getRelateRangeValue() {
        return null;
    }

    @Deprecated
    public void setRelateRangeValue(List<BrowserEntity> relateRangeValue) {
    }

    /**
     * Null on a freshly built object, since only this setter pair touches the field.
     */
    public String getRelateMatterRangeValue() {
        return relateMatterRangeValue;
    }

    public void setRelateMatterRangeValue(String relateMatterRangeValue) {
        this.relateMatterRangeValue = relateMatterRangeValue;
    }

    public boolean isAllowCommentRelate() {
        return allowCommentRelate;
    }

    public void setAllowCommentRelate(boolean allowCommentRelate) {
        this.allowCommentRelate = allowCommentRelate;
    }

    /**
     * Int code set only by the setter, so 0 on a freshly built object.
     */
    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     * Long value that stays 0 until setUploadCatalog is called, because the constructor never sets
     * it.
     */
    public long getUploadCatalog() {
        return uploadCatalog;
    }

    public void setUploadCatalog(long uploadCatalog) {
        this.uploadCatalog = uploadCatalog;
    }

    /**
     * False after construction; only the setter can turn it on.
     */
    public boolean isAllowCommentUpload() {
        return allowCommentUpload;
    }

    public void setAllowCommentUpload(boolean allowCommentUpload) {
        this.allowCommentUpload = allowCommentUpload;
    }
}
