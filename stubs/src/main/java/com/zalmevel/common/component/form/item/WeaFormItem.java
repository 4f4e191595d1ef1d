// Stand-in for the platform's form component item; not this product's code.
package com.zalmevel.common.component.form.item;

import java.io.Serializable;

/** One item of a form component; it keeps its item type. */
public class WeaFormItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private WeaFormItemType itemType;

    public WeaFormItem() {
    }

    public WeaFormItem(WeaFormItemType itemType) {
        this.itemType = itemType;
    }

    public WeaFormItemType getItemType() { return itemType; }
    public void setItemType(WeaFormItemType itemType) { this.itemType = itemType; }

    // Settings of the item as the mark screens set them.
    private Object value;
    private boolean required;
    private String placeholder;
    private java.util.Map<String, Object> otherParams = new java.util.HashMap<>();
    private com.zalmevel.common.component.browser.entity.WeaBrowserBean browserBean;

    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public String getPlaceholder() { return placeholder; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }
    public java.util.Map<String, Object> getOtherParams() { return otherParams; }
    public void setOtherParams(java.util.Map<String, Object> otherParams) { this.otherParams = otherParams; }
    public com.zalmevel.common.component.browser.entity.WeaBrowserBean getBrowserBean() { return browserBean; }
    public void setBrowserBean(com.zalmevel.common.component.browser.entity.WeaBrowserBean browserBean) { this.browserBean = browserBean; }

    private String helpfulTip;
    public String getHelpfulTip() { return helpfulTip; }
    public void setHelpfulTip(String helpfulTip) { this.helpfulTip = helpfulTip; }
    private java.util.List<WeaFormOption> options;
    public java.util.List<WeaFormOption> getOptions() { return options; }
    @SuppressWarnings("unchecked")
    public void setOptions(java.util.List<? extends WeaFormOption> options) { this.options = (java.util.List<WeaFormOption>) options; }
    private String selectWidth;
    public String getSelectWidth() { return selectWidth; }
    public void setSelectWidth(String selectWidth) { this.selectWidth = selectWidth; }
    private boolean multiple;
    public boolean isMultiple() { return multiple; }
    public void setMultiple(boolean multiple) { this.multiple = multiple; }
    private com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean typesBrowserBean;
    public com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean getTypesBrowserBean() { return typesBrowserBean; }
    public void setTypesBrowserBean(com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean typesBrowserBean) { this.typesBrowserBean = typesBrowserBean; }

    private boolean disable;
    public boolean isDisable() { return disable; }
    public void setDisable(boolean disable) { this.disable = disable; }
    private String maxLength;
    public String getMaxLength() { return maxLength; }
    public void setMaxLength(String maxLength) { this.maxLength = maxLength; }
    private boolean readOnly;
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    private Boolean visible;
    public Boolean getVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    private boolean common;
    public boolean isCommon() { return common; }
    public void setCommon(boolean common) { this.common = common; }
}
