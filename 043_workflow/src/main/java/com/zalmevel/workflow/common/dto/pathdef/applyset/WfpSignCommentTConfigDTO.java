/*
 * Holds the sign-comment template configuration. It covers int mode codes, a template id, display
 * and source settings, button lists with a separate order list, divider style and line color, and
 * an embedded WfpSignStyleTemplateDTO. Lists and objects stay null when not supplied.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpSignCommentTConfigDTO implements Serializable {

    /**
     * isCustom is an int, not a boolean, so its accessors are getIsCustom and setIsCustom and the
     * JSON property stays isCustom.
     */
    private int isCustom;
    private int templateType;
    /**
     * Unlike the id in WfpSignStyleTemplateDTO, this long has no ToStringSerializer, so Jackson
     * writes it as a JSON number.
     */
    private long templateId;
    private String showConfig;
    private List<String> sourceConfig;
    private List<String> buttonConfig;
    /**
     * Kept apart from buttonConfig; nothing here checks that both lists hold the same entries.
     */
    private List<String> buttonConfigOrder;
    private int dividerStyle;
    private String lineColor;
    private WfpSignStyleTemplateDTO templateInfo;
    /**
     * Each map pairs a name with a boxed Boolean, so a value may be null as well as true or false.
     */
    private List<Map<String, Boolean>> buttonSet;

    public WfpSignCommentTConfigDTO(){
    }

    public int getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getShowConfig() {
        return showConfig;
    }

    public void setShowConfig(String showConfig) {
        this.showConfig = showConfig;
    }

    public List<String> getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(List<String> sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public List<String> getButtonConfig() {
        return buttonConfig;
    }

    public void setButtonConfig(List<String> buttonConfig) {
        this.buttonConfig = buttonConfig;
    }

    public List<String> getButtonConfigOrder() {
        return buttonConfigOrder;
    }

    public void setButtonConfigOrder(List<String> buttonConfigOrder) {
        this.buttonConfigOrder = buttonConfigOrder;
    }

    public int getDividerStyle() {
        return dividerStyle;
    }

    public void setDividerStyle(int dividerStyle) {
        this.dividerStyle = dividerStyle;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public WfpSignStyleTemplateDTO getTemplateInfo() {
        return templateInfo;
    }

    public void setTemplateInfo(WfpSignStyleTemplateDTO templateInfo) {
        this.templateInfo = templateInfo;
    }

    public List<Map<String, Boolean>> getButtonSet() {
        return buttonSet;
    }

    public void setButtonSet(List<Map<String, Boolean>> buttonSet) {
        this.buttonSet = buttonSet;
    }
}
