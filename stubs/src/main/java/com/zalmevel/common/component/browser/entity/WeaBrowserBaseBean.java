// Stand-in for the platform's browser component base bean; not this product's code.
package com.zalmevel.common.component.browser.entity;

import lombok.Getter;
import java.util.Map;
import lombok.Setter;
import java.io.Serializable;

/** The base of a browser (picker) component: the module and browser type it opens. */
public class WeaBrowserBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;
    /** Extra buttons of the browser dialog. */
    private Object extraButtons;

    public Object getExtraButtons() { return extraButtons; }
    public void setExtraButtons(java.util.Map<String, Object> extraButtons) { this.extraButtons = extraButtons; }
    private String type;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Dialog settings of the browser as the browser services set them (kept as given).
    private java.util.Map<?, ?> browserDialogProps;
    public java.util.Map<?, ?> getBrowserDialogProps() { return browserDialogProps; }
    public void setBrowserDialogProps(java.util.Map<?, ?> browserDialogProps) { this.browserDialogProps = browserDialogProps; }
    private boolean hasAdvanceSearch;
    public boolean isHasAdvanceSearch() { return hasAdvanceSearch; }
    public void setHasAdvanceSearch(boolean hasAdvanceSearch) { this.hasAdvanceSearch = hasAdvanceSearch; }
    private String quickSearchName;
    public String getQuickSearchName() { return quickSearchName; }
    public void setQuickSearchName(String quickSearchName) { this.quickSearchName = quickSearchName; }
    private String quickSearchPlaceHolder;
    public String getQuickSearchPlaceHolder() { return quickSearchPlaceHolder; }
    public void setQuickSearchPlaceHolder(String quickSearchPlaceHolder) { this.quickSearchPlaceHolder = quickSearchPlaceHolder; }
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

    @Getter @Setter private Map<String, ?> browserAssociativeProps;
    private boolean hasLeftData;
    public boolean isHasLeftData() { return hasLeftData; }
    public void setHasLeftData(boolean hasLeftData) { this.hasLeftData = hasLeftData; }
    private String leftSearchKey;
    public String getLeftSearchKey() { return leftSearchKey; }
    public void setLeftSearchKey(String leftSearchKey) { this.leftSearchKey = leftSearchKey; }
    private String leftSearchPlaceholder;
    public String getLeftSearchPlaceholder() { return leftSearchPlaceholder; }
    public void setLeftSearchPlaceholder(String leftSearchPlaceholder) { this.leftSearchPlaceholder = leftSearchPlaceholder; }
    // Settings of the advanced search panel and of its form, kept as given.
    private java.util.Map<String, Object> browserSearchAdvancedPanelProps;
    public java.util.Map<String, Object> getBrowserSearchAdvancedPanelProps() { return browserSearchAdvancedPanelProps; }
    public void setBrowserSearchAdvancedPanelProps(java.util.Map<String, Object> browserSearchAdvancedPanelProps) { this.browserSearchAdvancedPanelProps = browserSearchAdvancedPanelProps; }
    private java.util.Map<String, Object> browserSearchAdvancedProps;
    public java.util.Map<String, Object> getBrowserSearchAdvancedProps() { return browserSearchAdvancedProps; }
    public void setBrowserSearchAdvancedProps(java.util.Map<String, Object> browserSearchAdvancedProps) { this.browserSearchAdvancedProps = browserSearchAdvancedProps; }
    // Parameters sent with every request of the browser, its tabs, and the settings used when it has no tabs; kept as given.
    private java.util.Map<String, Object> commonParams;
    public java.util.Map<String, Object> getCommonParams() { return commonParams; }
    @SuppressWarnings("unchecked")
    public void setCommonParams(java.util.Map<?, ?> commonParams) { this.commonParams = (java.util.Map<String, Object>) commonParams; }
    private java.util.List<WeaBrowserTabBean> tabs;
    public java.util.List<WeaBrowserTabBean> getTabs() { return tabs; }
    public void setTabs(java.util.List<WeaBrowserTabBean> tabs) { this.tabs = tabs; }
    private java.util.Map<String, Object> noneTabProps;
    public java.util.Map<String, Object> getNoneTabProps() { return noneTabProps; }
    public void setNoneTabProps(java.util.Map<String, Object> noneTabProps) { this.noneTabProps = noneTabProps; }

    private String searchAtTab;
    public String getSearchAtTab() { return searchAtTab; }
    public void setSearchAtTab(String searchAtTab) { this.searchAtTab = searchAtTab; }
}
