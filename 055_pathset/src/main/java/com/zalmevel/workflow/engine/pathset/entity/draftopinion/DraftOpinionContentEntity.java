/*
 * Extends the draft-opinion entity with content held as lists of string maps (contentLabel and
 * contentField) and with its own displayContent.
 */
package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 便捷意见内容管理实体类
 */
public class DraftOpinionContentEntity extends WfpDraftOpinionEntity implements Serializable {
    private List<Map<String, String>> contentLabel;
    private List<Map<String, String>> contentField;
    private String displayContent;

    public List<Map<String, String>> getContentLabel() {
        return contentLabel;
    }

    public void setContentLabel(List<Map<String, String>> contentLabel) {
        this.contentLabel = contentLabel;
    }

    public List<Map<String, String>> getContentField() {
        return contentField;
    }

    public void setContentField(List<Map<String, String>> contentField) {
        this.contentField = contentField;
    }

    /**
     * These overrides read and write this class's own displayContent field, so any inherited code
     * that calls getDisplayContent or setDisplayContent on this type uses this field, not whatever
     * the parent implementation uses.
     */
    @Override
    public String getDisplayContent() {
        return displayContent;
    }

    @Override
    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

}
