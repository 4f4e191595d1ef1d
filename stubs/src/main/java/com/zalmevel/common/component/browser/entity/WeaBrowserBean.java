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
    public void setPropParams(java.util.Map<String, ?> propParams) { this.propParams = (java.util.Map<String, Object>) propParams; }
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
    public void setExtraButtons(Object extraButtons) { this.extraButtons = extraButtons; }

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

    /** A parameter bean (e.g. a receiver range) as the map of its properties. */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> beanToMap(Object bean) {
        if (bean == null) {
            return null;
        }
        if (bean instanceof java.util.Map) {
            return (java.util.Map<String, Object>) bean;
        }
        return (java.util.Map<String, Object>) com.alibaba.fastjson.JSON.toJSON(bean);
    }

    @com.fasterxml.jackson.annotation.JsonSetter
    public void setDestDataParams(Object destDataParams) { setDestDataParams(beanToMap(destDataParams)); }

    @com.fasterxml.jackson.annotation.JsonSetter
    public void setCompleteParams(Object completeParams) { setCompleteParams(beanToMap(completeParams)); }

    @com.fasterxml.jackson.annotation.JsonSetter
    public void setDataParams(Object dataParams) { setDataParams((java.util.Map<?, ?>) beanToMap(dataParams)); }

    private java.util.Map<String, Object> conditionDataParams;
    public java.util.Map<String, Object> getConditionDataParams() { return conditionDataParams; }
    public void setConditionDataParams(Object conditionDataParams) { this.conditionDataParams = beanToMap(conditionDataParams); }

    private java.util.Map<String, Object> searchParams;
    public java.util.Map<String, Object> getSearchParams() { return searchParams; }
    public void setSearchParams(Object searchParams) { this.searchParams = beanToMap(searchParams); }

    private java.util.Map<String, String> historyParams;
    public java.util.Map<String, String> getHistoryParams() { return historyParams; }
    public void setHistoryParams(java.util.Map<String, String> historyParams) { this.historyParams = historyParams; }
    private java.util.Map<String, String> leftDataParams;
    public java.util.Map<String, String> getLeftDataParams() { return leftDataParams; }
    public void setLeftDataParams(java.util.Map<String, String> leftDataParams) { this.leftDataParams = leftDataParams; }
    private java.util.Map<String, String> cardDetailDialogParams;
    public java.util.Map<String, String> getCardDetailDialogParams() { return cardDetailDialogParams; }
    public void setCardDetailDialogParams(java.util.Map<String, String> cardDetailDialogParams) { this.cardDetailDialogParams = cardDetailDialogParams; }
    private java.util.List<java.util.Map<String, Object>> headerDropdowns;
    public java.util.List<java.util.Map<String, Object>> getHeaderDropdowns() { return headerDropdowns; }
    public void setHeaderDropdowns(java.util.List<java.util.Map<String, Object>> headerDropdowns) { this.headerDropdowns = headerDropdowns; }
    private boolean showCheckStrictly;
    public boolean isShowCheckStrictly() { return showCheckStrictly; }
    public void setShowCheckStrictly(boolean showCheckStrictly) { this.showCheckStrictly = showCheckStrictly; }
    private boolean canSelectAllUser;
    public boolean isCanSelectAllUser() { return canSelectAllUser; }
    public void setCanSelectAllUser(boolean canSelectAllUser) { this.canSelectAllUser = canSelectAllUser; }
    private boolean defaultCheckStrictly;
    public boolean isDefaultCheckStrictly() { return defaultCheckStrictly; }
    public void setDefaultCheckStrictly(boolean defaultCheckStrictly) { this.defaultCheckStrictly = defaultCheckStrictly; }
    private boolean defaultAccount;
    public boolean isDefaultAccount() { return defaultAccount; }
    public void setDefaultAccount(boolean defaultAccount) { this.defaultAccount = defaultAccount; }
    private boolean enableExtendButton;
    public boolean isEnableExtendButton() { return enableExtendButton; }
    public void setEnableExtendButton(boolean enableExtendButton) { this.enableExtendButton = enableExtendButton; }
    private boolean defaultStopDept;
    public boolean isDefaultStopDept() { return defaultStopDept; }
    public void setDefaultStopDept(boolean defaultStopDept) { this.defaultStopDept = defaultStopDept; }
    private boolean defaultOpen;
    public boolean isDefaultOpen() { return defaultOpen; }
    public void setDefaultOpen(boolean defaultOpen) { this.defaultOpen = defaultOpen; }
    private boolean multCheckbox;
    public boolean isMultCheckbox() { return multCheckbox; }
    public void setMultCheckbox(boolean multCheckbox) { this.multCheckbox = multCheckbox; }
    private boolean multType;
    public boolean isMultType() { return multType; }
    public void setMultType(boolean multType) { this.multType = multType; }

    @com.fasterxml.jackson.annotation.JsonSetter
    public void setCommonParams(Object commonParams) { setCommonParams((java.util.Map<?, ?>) beanToMap(commonParams)); }
}
