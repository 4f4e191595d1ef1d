// Stand-in for the platform's browser component bean; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/** A browser (picker) component: base settings plus single/multiple choice and advanced search. */
public class WeaBrowserBean extends WeaBrowserBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean multiple;

    /** How many items may be chosen at most, e.g. "10". */
    private String maxLength;

    public String getMaxLength() { return maxLength; }
    public void setMaxLength(String maxLength) { this.maxLength = maxLength; }

    public WeaBrowserBean() {
    }

    /** A browser of the module's type, e.g. ("hrm", "department"). */
    public WeaBrowserBean(String module, String type) {
        setModule(module);
        setType(type);
    }

    /** A browser of the module's type that allows picking several items when multiple is true. */
    public WeaBrowserBean(String module, String type, boolean multiple) {
        this(module, type);
        this.multiple = multiple;
    }
    private boolean hasAdvanceSearch;

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    public void setHasAdvanceSearch(boolean hasAdvanceSearch) {
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    private java.util.Map<String, ?> browserAssociativeProps;

    public java.util.Map<String, ?> getBrowserAssociativeProps() {
        return browserAssociativeProps;
    }

    public void setBrowserAssociativeProps(java.util.Map<String, ?> browserAssociativeProps) {
        this.browserAssociativeProps = browserAssociativeProps;
    }

    private java.util.Map<String, Object> commonParams;
    public java.util.Map<String, Object> getCommonParams() { return commonParams; }
    @SuppressWarnings("unchecked")
    public void setCommonParams(java.util.Map<?, ?> commonParams) { this.commonParams = (java.util.Map<String, Object>) commonParams; }
    private java.util.Map<String, Object> completeParams;
    public java.util.Map<String, Object> getCompleteParams() { return completeParams; }
    @SuppressWarnings("unchecked")
    public void setCompleteParams(java.util.Map<String, ?> completeParams) { this.completeParams = (java.util.Map<String, Object>) completeParams; }
    private java.util.Map<String, Object> dataParams;
    public java.util.Map<String, Object> getDataParams() { return dataParams; }
    @SuppressWarnings("unchecked")
    public void setDataParams(java.util.Map<?, ?> dataParams) { this.dataParams = (java.util.Map<String, Object>) dataParams; }
    private java.util.Map<String, Object> destDataParams;
    public java.util.Map<String, Object> getDestDataParams() { return destDataParams; }
    @SuppressWarnings("unchecked")
    public void setDestDataParams(java.util.Map<String, ?> destDataParams) { this.destDataParams = (java.util.Map<String, Object>) destDataParams; }
    private java.util.Map<String, Object> propParams;
    public java.util.Map<String, Object> getPropParams() { return propParams; }
    public void setPropParams(java.util.Map<String, Object> propParams) { this.propParams = propParams; }
    private java.util.Map<?, ?> browserDialogProps;
    public java.util.Map<?, ?> getBrowserDialogProps() { return browserDialogProps; }
    public void setBrowserDialogProps(java.util.Map<?, ?> browserDialogProps) { this.browserDialogProps = browserDialogProps; }
    private boolean disabledTabCache;
    /** Whether the browser offers adding new data. */
    private boolean enableAddData;

    public boolean isEnableAddData() { return enableAddData; }
    public void setEnableAddData(boolean enableAddData) { this.enableAddData = enableAddData; }
    public boolean isDisabledTabCache() { return disabledTabCache; }
    public void setDisabledTabCache(boolean disabledTabCache) { this.disabledTabCache = disabledTabCache; }
    private String quickSearchName;
    public String getQuickSearchName() { return quickSearchName; }
    public void setQuickSearchName(String quickSearchName) { this.quickSearchName = quickSearchName; }
    private String quickSearchPlaceHolder;
    public String getQuickSearchPlaceHolder() { return quickSearchPlaceHolder; }
    public void setQuickSearchPlaceHolder(String quickSearchPlaceHolder) { this.quickSearchPlaceHolder = quickSearchPlaceHolder; }
    /** The extra buttons of the dialog: a list of button settings or one map of them, kept as given. */
    private Object extraButtons;
    public Object getExtraButtons() { return extraButtons; }
    public void setExtraButtons(java.util.List<java.util.Map<String, Object>> extraButtons) { this.extraButtons = extraButtons; }
    public void setExtraButtons(java.util.Map<String, Object> extraButtons) { this.extraButtons = extraButtons; }

    private java.util.Map<String, Object> requestHeaderParams;
    public java.util.Map<String, Object> getRequestHeaderParams() { return requestHeaderParams; }
    public void setRequestHeaderParams(java.util.Map<String, Object> requestHeaderParams) { this.requestHeaderParams = requestHeaderParams; }

    // The values the picker starts with.
    private java.util.List<Object> defaultValue;
    public java.util.List<Object> getDefaultValue() { return defaultValue; }
    public void setDefaultValue(java.util.List<Object> defaultValue) { this.defaultValue = defaultValue; }

    private java.util.List<WeaBrowserTabBean> tabs;
    public java.util.List<WeaBrowserTabBean> getTabs() { return tabs; }
    public void setTabs(java.util.List<WeaBrowserTabBean> tabs) { this.tabs = tabs; }
}
