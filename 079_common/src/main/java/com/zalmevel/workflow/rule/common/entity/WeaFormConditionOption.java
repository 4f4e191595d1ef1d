/*
 * A form option for rule condition pickers that adds a selected flag, a browser type, a field
 * type, a group key and a contain-type flag to the base key and label pair. Plain constructors
 * take these values directly. Two others fill every field from a ConditionSystemVariable or a
 * ConditionTypeHrm. Those two resolve the label through SystemEnv and ask ConditionBrowserInfo
 * whether the field type supports contain comparisons. Any field a constructor does not set keeps
 * its default: false for both flags and null for the strings.
 */
package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserInfo;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;

import java.io.Serializable;

public class WeaFormConditionOption extends WeaFormOption implements Serializable {

    /**
     * Starts false, so options from constructors without a selected argument are unselected until
     * setSelected is called.
     */
    private boolean selected = Boolean.FALSE;

    /*浏览按钮类型*/
    private String type;

    /*字段类型*/
    private String fieldType;

    /*分组名称*/
    private String groupKey ;
    /*是否支持包含类型*/
    private boolean supportContainType;

    public WeaFormConditionOption(String key, String showInfo) {
        super(key, showInfo);
    }

    public WeaFormConditionOption(String key, String showInfo, boolean selected){
        super(key, showInfo);
        this.selected = selected;
    }

    public WeaFormConditionOption(String key, String showInfo, boolean selected,String type){
        super(key, showInfo);
        this.selected = selected;
        this.type = type;
    }

    /**
     * The key is the variable's numeric type turned into text, for example a type of 3 becomes
     * "3". The browser detail is turned into text the same way. The variable name fills both
     * fieldType and groupKey, so system variables fall into a group named after themselves.
     */
    public WeaFormConditionOption(ConditionSystemVariable conditionSystemVariable, boolean isSelected) {
        super(conditionSystemVariable.getType() + "", SystemEnv.getHtmlLabelName(conditionSystemVariable.getLabelId(), conditionSystemVariable.getLabelName()));
        this.selected = isSelected;
        this.type = conditionSystemVariable.getBrowserDetail() + "";
        this.fieldType = conditionSystemVariable.getName();
        this.groupKey = conditionSystemVariable.getName();
        this.supportContainType = ConditionBrowserInfo.verifyIsSupportContainType(conditionSystemVariable.getName());
    }

    /**
     * Unlike the system-variable constructor, this one takes selected from the HRM constant's
     * default flag. It also takes groupKey from the constant itself rather than reusing the field
     * type.
     */
    public WeaFormConditionOption(ConditionTypeHrm hrm) {
        super(hrm.getType() + "",SystemEnv.getHtmlLabelName(hrm.getLabelId().intValue(), hrm.getLabelName()));
        this.selected = hrm.isDefult();
        this.type = hrm.getBrowserDetail();
        this.fieldType = hrm.getFieldType();
        this.groupKey = hrm.getGroupKey();
        this.supportContainType = ConditionBrowserInfo.verifyIsSupportContainType(hrm.getFieldType());
    }
    /**
     * Sets no selected value, groupKey or contain-type flag, so they stay false, null and false.
     */
    public WeaFormConditionOption(String key, String showInfo, String type,String fieldType){
        super(key, showInfo);
        this.type = type;
        this.fieldType = fieldType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public boolean isSupportContainType() {
        return supportContainType;
    }

    public void setSupportContainType(boolean supportContainType) {
        this.supportContainType = supportContainType;
    }
}
