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
    public void setCompleteParams(java.util.Map<String, Object> completeParams) { this.completeParams = completeParams; }
    private java.util.Map<String, Object> dataParams;
    public java.util.Map<String, Object> getDataParams() { return dataParams; }
    @SuppressWarnings("unchecked")
    public void setDataParams(java.util.Map<?, ?> dataParams) { this.dataParams = (java.util.Map<String, Object>) dataParams; }
    private java.util.Map<String, Object> destDataParams;
    public java.util.Map<String, Object> getDestDataParams() { return destDataParams; }
    public void setDestDataParams(java.util.Map<String, Object> destDataParams) { this.destDataParams = destDataParams; }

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
}
