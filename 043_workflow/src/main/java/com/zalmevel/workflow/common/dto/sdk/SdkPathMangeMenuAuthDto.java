/*
 * Holds two display flags, showPath and showTemplate, which are false until set.
 */
package com.zalmevel.workflow.common.dto.sdk;

import java.io.Serializable;

public class SdkPathMangeMenuAuthDto implements Serializable {
    private boolean showPath;
    private boolean showTemplate;

    public boolean isShowPath() {
        return showPath;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
    }

    public boolean isShowTemplate() {
        return showTemplate;
    }

    public void setShowTemplate(boolean showTemplate) {
        this.showTemplate = showTemplate;
    }

    @Override
    public String toString() {
        // Prints both flags in a fixed form, for example SdkPathMangeMenuAuthDto{showPath=true,
        // showTemplate=false}.
        return "SdkPathMangeMenuAuthDto{" +
                "showPath=" + showPath +
                ", showTemplate=" + showTemplate +
                '}';
    }
}
