/*
 * Holds three permission flags, each paired with a tip string, and is serialized as a response.
 * Each flag setter calls SystemEnv.getHtmlLabelName to write its tip whenever the flag is false,
 * so callers normally set only the flags and the tips follow from them.
 */
package com.zalmevel.workflow.common.dto.list.applayset;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;

public class WflApplaySetRightInfoResDto implements Serializable {

    private static final long serialVersionUID = -6132901540749115972L;

    private boolean hasViewRight;

    private String noViewRightTips;

    private boolean hasEditRight;

    private String noEditRightTips;

    private boolean hasWfEsEditRight;

    private String noWfEsEditRightTips;

    public boolean isHasViewRight() {
        return hasViewRight;
    }

    public void setHasViewRight(boolean hasViewRight) {
        this.hasViewRight = hasViewRight;
        // A tip is written only when the flag is false. Passing true keeps whatever tip was stored
        // before, so a reused object can report true together with an old tip.
        if (!this.hasViewRight) {
            this.noViewRightTips = SystemEnv.getHtmlLabelName(261144L, "无应用设置查看权限");
        }
    }

    public boolean isHasEditRight() {
        return hasEditRight;
    }

    public void setHasEditRight(boolean hasEditRight) {
        this.hasEditRight = hasEditRight;
        if (!this.hasEditRight) {
            this.noEditRightTips = SystemEnv.getHtmlLabelName(285468L, "无应用设置编辑权限");
        }
    }

    public boolean isHasWfEsEditRight() {
        return hasWfEsEditRight;
    }

    public void setHasWfEsEditRight(boolean hasWfEsEditRight) {
        // Works like setHasEditRight and uses the same label id and default text.
        this.hasWfEsEditRight = hasWfEsEditRight;
        if (!this.hasWfEsEditRight) {
            this.noWfEsEditRightTips = SystemEnv.getHtmlLabelName(285468L, "无应用设置编辑权限");
        }
    }

    public String getNoWfEsEditRightTips() {
        return noWfEsEditRightTips;
    }

    public void setNoWfEsEditRightTips(String noWfEsEditRightTips) {
        this.noWfEsEditRightTips = noWfEsEditRightTips;
    }

    public String getNoViewRightTips() {
        return noViewRightTips;
    }

    public String getNoEditRightTips() {
        return noEditRightTips;
    }

    /**
     * If this is called after setHasViewRight(false), it replaces the generated tip. If it is
     * called before, setHasViewRight(false) overwrites it.
     */
    public void setNoViewRightTips(String noViewRightTips) {
        this.noViewRightTips = noViewRightTips;
    }

    public void setNoEditRightTips(String noEditRightTips) {
        this.noEditRightTips = noEditRightTips;
    }

    @Override
    public String toString() {
        return "WflApplaySetRightInfoResDto{" +
            "hasViewRight=" + hasViewRight +
            ", hasEditRight=" + hasEditRight +
            '}';
    }
}
