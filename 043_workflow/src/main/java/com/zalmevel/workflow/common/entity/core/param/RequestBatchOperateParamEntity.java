/*
 * Serializable parameters for a batch operation on workflow requests: the target request ids, a
 * source marker, an approval comment, a handwritten-signature id and a map of extra options. It
 * carries values only, with no checks or defaults.
 */
package com.zalmevel.workflow.common.entity.core.param;

import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * 流程批量操作参数
 *
 */
public class RequestBatchOperateParamEntity implements Serializable {
    /**
     * All target request ids are held in one String; splitting it into single ids is left to the
     * code that reads it.
     */
    private String requestIds;
    private String src;
    private WfcCommentEntity comment;
    /**
     * A primitive long, so an absent signature reads as 0 rather than null.
     */
    private long handWrittenSign;
    private Map<String, Object> otherParam;

    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public WfcCommentEntity getComment() {
        return comment;
    }

    public void setComment(WfcCommentEntity comment) {
        this.comment = comment;
    }

    public long getHandWrittenSign() {
        return handWrittenSign;
    }

    public void setHandWrittenSign(long handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }
}
