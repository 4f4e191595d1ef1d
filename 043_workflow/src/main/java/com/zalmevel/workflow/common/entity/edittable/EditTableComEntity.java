/*
 * Describes the editor component for one field of an editable table: its form item type, default
 * value, option lists, browser settings, display flags and a map of extra parameters. Each
 * constructor sets the item type and at most two other values, and everything else goes through
 * setters. visible starts true and the other flags false, while references start null.
 * commonParams has no setter; only putCommonParam and putAllCommonParam fill it, creating it on
 * first use.
 */
package com.zalmevel.workflow.common.entity.edittable;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑表格组件属性
 **/
public class EditTableComEntity implements Serializable {

    /*默认值*/
    private Object defaultValue;

    /*组件类型*/
    private WeaFormItemType itemType;

    /*选择框、单选框、多选框数据*/
    private List<WeaFormOption> data;

    /**
     * Switch:true/false
     */
    private List<WeaFormOption> options;

    /*浏览框属性*/
    private WeaBrowserBaseBean browserBean;

    /*浏览框基础属性*/
    private WeaBrowserBaseBean browserBaseBean;

    /*可见性*/
    private boolean visible = Boolean.TRUE;

    /*最大长度*/
    private String maxLength;

    /*是否必填*/
    private boolean required;

    private boolean readOnly;

    /*下拉框宽度*/
    private String selectWidth;

    /*多选下拉框标识*/
    private boolean multiple = false;

    /*提示语*/
    private String helpfulTip;

    /*是否禁用*/
    private boolean disabled;

    /*其他参数*/
    private Map<String, Object> commonParams;

    /**
     * Leaves itemType null; visible is still true from its field initializer.
     */
    public EditTableComEntity() {
    }

    public EditTableComEntity(WeaFormItemType itemType) {
        this.itemType = itemType;
    }

    public EditTableComEntity(WeaFormItemType itemType, Object defaultValue) {
        this.itemType = itemType;
        this.defaultValue = defaultValue;
    }

    /**
     * For any List argument, and for a bare null, overload resolution prefers this form over the
     * Object one. A list meant as the default value therefore lands in data instead.
     */
    public EditTableComEntity(WeaFormItemType itemType, List<WeaFormOption> data) {
        this.itemType = itemType;
        this.data = data;
    }

    public EditTableComEntity(WeaFormItemType itemType, Object defaultValue, List<WeaFormOption> data) {
        this.itemType = itemType;
        this.defaultValue = defaultValue;
        this.data = data;
    }

    /**
     * A primitive boolean selects this form. A boxed Boolean matches the Object constructor first
     * because that needs no unboxing, so new EditTableComEntity(type, Boolean.TRUE) sets
     * defaultValue, not disabled.
     */
    public EditTableComEntity(WeaFormItemType itemType, boolean disabled) {
        this.itemType = itemType;
        this.disabled = disabled;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public WeaFormItemType getItemType() {
        return itemType;
    }

    public void setItemType(WeaFormItemType itemType) {
        this.itemType = itemType;
    }

    public List<WeaFormOption> getData() {
        return data;
    }

    public void setData(List<WeaFormOption> data) {
        this.data = data;
    }

    /**
     * browserBean and browserBaseBean are separate fields of the same type; setting one leaves the
     * other unchanged.
     */
    public WeaBrowserBaseBean getBrowserBean() {
        return browserBean;
    }

    public void setBrowserBean(WeaBrowserBaseBean browserBean) {
        this.browserBean = browserBean;
    }

    public WeaBrowserBaseBean getBrowserBaseBean() {
        return browserBaseBean;
    }

    public void setBrowserBaseBean(WeaBrowserBaseBean browserBaseBean) {
        this.browserBaseBean = browserBaseBean;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getSelectWidth() {
        return selectWidth;
    }

    public void setSelectWidth(String selectWidth) {
        this.selectWidth = selectWidth;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getHelpfulTip() {
        return helpfulTip;
    }

    public void setHelpfulTip(String helpfulTip) {
        this.helpfulTip = helpfulTip;
    }

    /**
     * Stored as text rather than a number, so no range or format check happens here.
     */
    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Creates the map with initial capacity 16 on the first call; later calls add keys or
     * overwrite an existing key's value, and HashMap accepts null keys and values.
     */
    public void putCommonParam(String key, Object value) {
        if (commonParams == null) {
            commonParams = new HashMap<>(16);
        }
        commonParams.put(key, value);
    }

    /**
     * params must not be null: HashMap.putAll throws NullPointerException on null, and by then an
     * empty commonParams map has already been created.
     */
    public void putAllCommonParam(Map<String, Object> params) {
        if (commonParams == null) {
            commonParams = new HashMap<>(16);
        }
        commonParams.putAll(params);
    }

    /**
     * Returns null until one of the put methods has run, and the live map afterwards, so changes
     * to it affect this entity.
     */
    public Map<String, Object> getCommonParams() {
        return commonParams;
    }

    public List<WeaFormOption> getOptions() {
        return options;
    }

    public void setOptions(List<WeaFormOption> options) {
        this.options = options;
    }
}
