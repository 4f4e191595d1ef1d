/*
 * Holds two custom title strings for one menu id: one for the feedback case and one for the
 * no-feedback case. It has only the implicit default constructor, so both strings stay null and
 * menuId stays 0 until set.
 */
package com.zalmevel.workflow.common.dto.pathdef.node;

import java.io.Serializable;


public class WfpNodeMenuFeedbackTitleDto implements Serializable {

    private long menuId;

    private String feedbackCusTitle;

    private String noFeedbackCusTitle;

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getFeedbackCusTitle() {
        return feedbackCusTitle;
    }

    public void setFeedbackCusTitle(String feedbackCusTitle) {
        this.feedbackCusTitle = feedbackCusTitle;
    }

    public String getNoFeedbackCusTitle() {
        return noFeedbackCusTitle;
    }

    public void setNoFeedbackCusTitle(String noFeedbackCusTitle) {
        this.noFeedbackCusTitle = noFeedbackCusTitle;
    }

}
