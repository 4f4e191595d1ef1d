/*
 * Carries a workflow's comment settings in a plain serializable bean where most switches are
 * booleans, while display type, range selection and upload permission stay ints. Apart from
 * Jackson's string serialization of the two long ids, nothing here is annotated, and no method
 * converts to or from other types.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.comment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;

import java.io.Serializable;
import java.util.List;

public class WfpCommentSetInfoEntity implements Serializable {

    /**
     * workflowid and uploadCatalog are written to JSON as strings through toString, so a value of
     * 42 appears as "42".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowid;

    private boolean commentSetType;

    private boolean enableComment;

    private int commentDisplayType;

    private boolean displayReply;

    private boolean defaultDisplayComment;

    private boolean allowCommentRelate;

    private int relateRangeSelect;

    private String relateMatterRangeValue;

    @JsonSerialize(using = ToStringSerializer.class)
    private long uploadCatalog;

    /**
     * allowUpload stays an int while the neighbouring switches are booleans, so callers compare it
     * as a number rather than testing it as true or false.
     */
    private int allowUpload;

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public boolean isCommentSetType() {
        return commentSetType;
    }

    /**
     * Assigns commentSetType and returns nothing, with the same effect as setCommentSetType
     * further down; the reader for this field is isCommentSetType.
     */
    public void getCommentSetType(boolean commentSetType) {
        this.commentSetType = commentSetType;
    }

    public boolean isEnableComment() {
        return enableComment;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    public int getCommentDisplayType() {
        return commentDisplayType;
    }

    public void setCommentDisplayType(int commentDisplayType) {
        this.commentDisplayType = commentDisplayType;
    }

    public boolean isDisplayReply() {
        return displayReply;
    }

    public void setDisplayReply(boolean displayReply) {
        this.displayReply = displayReply;
    }

    public boolean isDefaultDisplayComment() {
        return defaultDisplayComment;
    }

    public void setDefaultDisplayComment(boolean defaultDisplayComment) {
        this.defaultDisplayComment = defaultDisplayComment;
    }

    public void setCommentSetType(boolean commentSetType) {
        this.commentSetType = commentSetType;
    }

    public boolean isAllowCommentRelate() {
        return allowCommentRelate;
    }

    public void setAllowCommentRelate(boolean allowCommentRelate) {
        this.allowCommentRelate = allowCommentRelate;
    }

    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     *  @deprecated 过时方法
     * */
    @Deprecated
    public List<BrowserEntity> getRelateRangeValue() {
        // Always returns null, and setRelateRangeValue ignores its list, since no field stores it;
        // range data here is kept only as the string in relateMatterRangeValue.
        return null;
    }


    /**
     * @deprecated 过时方法
     * */
    @Deprecated
    public void setRelateRangeValue(List<BrowserEntity> relateRangeValue) {

    }

    public String getRelateMatterRangeValue() {
        return relateMatterRangeValue;
    }

    public void setRelateMatterRangeValue(String relateMatterRangeValue) {
        this.relateMatterRangeValue = relateMatterRangeValue;
    }

    public long getUploadCatalog() {
        return uploadCatalog;
    }

    public void setUploadCatalog(long uploadCatalog) {
        this.uploadCatalog = uploadCatalog;
    }

    public int getAllowUpload() {
        return allowUpload;
    }

    public void setAllowUpload(int allowUpload) {
        this.allowUpload = allowUpload;
    }

    /**
     * Sets only the first six settings, so new WfpCommentSetInfoEntity(7, true, true, 1, false,
     * false) leaves allowCommentRelate false, relateRangeSelect, allowUpload and uploadCatalog 0,
     * and relateMatterRangeValue null until their setters run.
     */
    public WfpCommentSetInfoEntity(long workflowid, boolean commentSetType, boolean enableComment, int commentDisplayType, boolean displayReply, boolean defaultDisplayComment) {
        this.workflowid = workflowid;
        this.commentSetType = commentSetType;
        this.enableComment = enableComment;
        this.commentDisplayType = commentDisplayType;
        this.displayReply = displayReply;
        this.defaultDisplayComment = defaultDisplayComment;
    }

    /**
     * Declaring the six-argument constructor removes Java's implicit no-argument one, so this
     * explicit one keeps no-argument creation, such as Jackson's default bean deserialization,
     * working.
     */
    public WfpCommentSetInfoEntity() {
    }
}
