/*
 * Extends the comment-settings entity with display and permission options that are returned as
 * formatted JSON when comment data is initialised. One object therefore carries both the stored
 * settings and these extra flags. Each added field is a primitive, a String or a nested config
 * object, so unset booleans read false, ints read 0 and object references read null. The class
 * adds no logic: each getter returns its field and each setter overwrites it.
 */
package com.zalmevel.workflow.common.dto.comment;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;

import java.io.Serializable;

/**
 * 流程引擎-数据初始化-批注配置出参格式化JSON
 */
public class WfpCommentConfigDto extends WfpCommentSetInfoEntity implements Serializable {

    /**
     * Integer display code that is stored as given; it is 0 until set.
     */
    private int signInuptDisPlayType;

    /**
     * Height limit kept as a plain int; nothing here checks that it is positive.
     */
    private int pictureMaxHeight;

    private boolean signShowDept;

    private boolean signShowReceiver;

    /**
     * Count stored as given, with no range check; it reads 0 when not set.
     */
    private int  receiverNum;

    private boolean forwardRight;

    private boolean showRelatedToMe;

    private boolean showViewLog;

    private boolean showOperateLog;

    private boolean showSearch;

    private boolean showCommentTabs;

    /**
     * Kept as a free String rather than an enum, so any value passes through unchecked.
     */
    private String paginationType;

    /**
     * signTConfig and commentTConfig share one type but are separate objects, and both are null
     * until set.
     */
    private WfpSignCommentTConfigDTO signTConfig;

    private WfpSignCommentTConfigDTO commentTConfig;

    /**
     * Integer code stored with no range check here.
     */
    private int informHrmRange;

    /**
     * The three allow flags default to false, so each stays off unless set.
     */
    private boolean allowSignLocation;
    private boolean allowSignEmoticon;
    private boolean allowSignAt;

    public int getSignInuptDisPlayType() {
        return signInuptDisPlayType;
    }

    public void setSignInuptDisPlayType(int signInuptDisPlayType) {
        this.signInuptDisPlayType = signInuptDisPlayType;
    }

    public int getPictureMaxHeight() {
        return pictureMaxHeight;
    }

    public void setPictureMaxHeight(int pictureMaxHeight) {
        this.pictureMaxHeight = pictureMaxHeight;
    }

    public boolean isSignShowDept() {
        return signShowDept;
    }

    public void setSignShowDept(boolean signShowDept) {
        this.signShowDept = signShowDept;
    }

    public boolean isSignShowReceiver() {
        return signShowReceiver;
    }

    public void setSignShowReceiver(boolean signShowReceiver) {
        this.signShowReceiver = signShowReceiver;
    }

    public int getReceiverNum() {
        return receiverNum;
    }

    public void setReceiverNum(int receiverNum) {
        this.receiverNum = receiverNum;
    }

    public boolean isForwardRight() {
        return forwardRight;
    }

    public void setForwardRight(boolean forwardRight) {
        this.forwardRight = forwardRight;
    }

    public boolean isShowRelatedToMe() {
        return showRelatedToMe;
    }

    public void setShowRelatedToMe(boolean showRelatedToMe) {
        this.showRelatedToMe = showRelatedToMe;
    }

    /**
     * Uses the get prefix for a boolean, which Java bean naming also accepts, so the property is
     * still read as showViewLog.
     */
    public boolean getShowViewLog() {
        return showViewLog;
    }

    public void setShowViewLog(boolean showViewLog) {
        this.showViewLog = showViewLog;
    }

    public boolean getShowOperateLog() {
        return showOperateLog;
    }

    public void setShowOperateLog(boolean showOperateLog) {
        this.showOperateLog = showOperateLog;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public String getPaginationType() {
        return paginationType;
    }

    public void setPaginationType(String paginationType) {
        this.paginationType = paginationType;
    }

    public WfpSignCommentTConfigDTO getSignTConfig() {
        return signTConfig;
    }

    public void setSignTConfig(WfpSignCommentTConfigDTO signTConfig) {
        this.signTConfig = signTConfig;
    }

    public WfpSignCommentTConfigDTO getCommentTConfig() {
        return commentTConfig;
    }

    public void setCommentTConfig(WfpSignCommentTConfigDTO commentTConfig) {
        this.commentTConfig = commentTConfig;
    }

    public boolean isShowCommentTabs() {
        return showCommentTabs;
    }

    public void setShowCommentTabs(boolean showCommentTabs) {
        this.showCommentTabs = showCommentTabs;
    }

    public int getInformHrmRange() {
        return informHrmRange;
    }

    public void setInformHrmRange(int informHrmRange) {
        this.informHrmRange = informHrmRange;
    }

    public boolean getAllowSignLocation() {
        return allowSignLocation;
    }

    public void setAllowSignLocation(boolean allowSignLocation) {
        this.allowSignLocation = allowSignLocation;
    }

    public boolean getAllowSignEmoticon() {
        return allowSignEmoticon;
    }

    public void setAllowSignEmoticon(boolean allowSignEmoticon) {
        this.allowSignEmoticon = allowSignEmoticon;
    }

    public boolean getAllowSignAt() {
        return allowSignAt;
    }

    public void setAllowSignAt(boolean allowSignAt) {
        this.allowSignAt = allowSignAt;
    }
}
