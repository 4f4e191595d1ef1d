/*
 * Describes how one field is summarised: its id as a String, an int overwrite setting and the
 * prompt text for that field's summary. AIFlowPageSummaryParam holds a list of these.
 */
package com.zalmevel.workflow.common.dto.ai.flowpage;

import java.io.Serializable;

public class AIFlowPageFieldSummaryDetailDto implements Serializable {
    private String fieldId;
    private int overwrite;
    private String summaryPromptInfo;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public int getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(int overwrite) {
        this.overwrite = overwrite;
    }

    public String getSummaryPromptInfo() {
        return summaryPromptInfo;
    }

    public void setSummaryPromptInfo(String summaryPromptInfo) {
        this.summaryPromptInfo = summaryPromptInfo;
    }
}
