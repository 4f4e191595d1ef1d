/*
 * Carries one node menu entry for a list page. It inherits the menu fields of WfpNodeMenuEntity
 * and adds a default name, display switches, an explanation text, a free-form settings map and a
 * list of per-language maps. Every field is read and written only through a plain getter and
 * setter, with no checks and no derived values.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.util.List;
import java.util.Map;

/**
 * @description: 节点操作按钮页面信息返回类型
 */
public class NodeMenuForListEntity extends WfpNodeMenuEntity {
    private String defaultName;
    private boolean showSetting;
    private boolean showExplain;
    private String explainTxt;
    /**
     * These three flags start false, the same value Java gives the unset boolean fields above. A
     * new instance is therefore enabled and shows no extra parts until a setter changes them.
     */
    private boolean disable =false;
    private boolean showDefaultSign =false;
    private boolean showFeedBackControl =false;

    /**
     * Stays null until setCustomMenuSet is called. The getter returns the same map that was
     * stored, so a caller that changes it changes this object.
     */
    private Map<String,Object> customMenuSet;

    /**
     * Each element is a loose key-value map. Like customMenuSet, the list reference is stored and
     * returned as is, with no copy.
     */
    private List<Map<String,Object>> menuLangInfo;

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public boolean isShowSetting() {
        return showSetting;
    }

    public void setShowSetting(boolean showSetting) {
        this.showSetting = showSetting;
    }

    public boolean isShowExplain() {
        return showExplain;
    }

    public void setShowExplain(boolean showExplain) {
        this.showExplain = showExplain;
    }

    public String getExplainTxt() {
        return explainTxt;
    }

    public void setExplainTxt(String explainTxt) {
        this.explainTxt = explainTxt;
    }

    public Map<String, Object> getCustomMenuSet() {
        return customMenuSet;
    }

    public void setCustomMenuSet(Map<String, Object> customMenuSet) {
        this.customMenuSet = customMenuSet;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public List<Map<String, Object>> getMenuLangInfo() {
        return menuLangInfo;
    }

    public void setMenuLangInfo(List<Map<String, Object>> menuLangInfo) {
        this.menuLangInfo = menuLangInfo;
    }

    public boolean isShowDefaultSign() {
        return showDefaultSign;
    }

    public void setShowDefaultSign(boolean showDefaultSign) {
        this.showDefaultSign = showDefaultSign;
    }

    public boolean isShowFeedBackControl() {
        return showFeedBackControl;
    }

    public void setShowFeedBackControl(boolean showFeedBackControl) {
        this.showFeedBackControl = showFeedBackControl;
    }
}
