/*
 * Holds the parsed level of a request in three forms: a numeric level and two strings stored under
 * the names show and title. It is a plain serializable bean with no logic.
 */
package com.zalmevel.workflow.common.dto.titleparse;

import java.io.Serializable;

public class RequestLevelParseResultDto implements Serializable {
    /**
     * The fixed serialVersionUID keeps compatible serialized streams readable. Changing it makes
     * older streams fail to deserialize.
     */
    private static final long serialVersionUID = -2852388399308552301L;
    /**
     * This is boxed, so null marks a level that was never set, apart from any number.
     */
    private Integer requestLevel;
    private String requestlevelShow;
    private String requestlevelTitle;

    public Integer getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(Integer requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestlevelShow() {
        return requestlevelShow;
    }

    public void setRequestlevelShow(String requestlevelShow) {
        this.requestlevelShow = requestlevelShow;
    }

    public String getRequestlevelTitle() {
        return requestlevelTitle;
    }

    public void setRequestlevelTitle(String requestlevelTitle) {
        this.requestlevelTitle = requestlevelTitle;
    }
}
