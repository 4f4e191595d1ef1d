// Stand-in for the platform's AbstractWeaBrowserBaseService (com.zalmevel.common.component.browser.service); not this product's code.
package com.zalmevel.common.component.browser.service;

public abstract class AbstractWeaBrowserBaseService {

    // The steps of the picker dialog; a service overrides the steps it serves, the others give an empty result.
    private boolean mobile;

    public com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean init(java.util.Map<String, Object> params) throws Exception {
        return new com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean();
    }

    public java.util.Map<String, Object> getBrowserData(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    public java.util.Map<String, Object> browserAutoComplete(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    public java.util.Map<String, Object> getMultBrowserDestData(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    /** Keeps the browser's history of chosen data; nothing is kept by default. */
    public java.util.Map<String, Object> saveBrowserHistoryData(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    public int getTotal(java.util.Map<String, Object> params) throws Exception {
        return 0;
    }

    public com.zalmevel.common.component.search.WeaSearchCondition getBrowserConditionInfo(java.util.Map<String, Object> params) throws Exception {
        return new com.zalmevel.common.component.search.WeaSearchCondition();
    }

    /** The left-hand list of a browser dialog that has one (see WeaBrowserBaseBean.hasLeftData). */
    public java.util.Map<String, Object> getBrowserLeftData(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    /** The operations the current user may do in the browser; none by default. */
    public java.util.Map<String, Object> getPermissions(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    /** The data associated with the typed text; none by default. */
    public java.util.Map<String, Object> associate(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    /** Whether the browser is opened on a mobile client. */
    public void isMobile(boolean mobile) {
        this.mobile = mobile;
    }

    /** Details of the chosen data; none by default. */
    public java.util.Map<String, Object> getBrowserDetails(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    /** The chosen data as browser entities; none by default. */
    public java.util.List<com.zalmevel.common.component.browser.entity.BrowserEntity> getBrowserEntities(java.util.Map<String, Object> params) throws Exception {
        return new java.util.ArrayList<>();
    }

    /** The layout of the advanced search; an empty one by default. */
    public com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition getAdvancedSearchLayoutSet(java.util.Map<String, Object> params) throws Exception {
        return new com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition();
    }

    /** The data range settings of the browser; none by default. */
    public java.util.Map<String, Object> getScopeDataSet(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }

    /** The tab display settings of the browser; none by default. */
    public java.util.Map<String, Object> getDisplaysTabSet(java.util.Map<String, Object> params) throws Exception {
        return new java.util.HashMap<>();
    }
}
