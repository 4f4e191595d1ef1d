/*
 * Groups the search state of a list request: a list type string, the advanced search parameters,
 * an initial-search flag and a map of quick search values. RequestListParamVoEntity holds one of
 * these as its searchParams, so a fresh request starts with type and formDatas null, initSearch
 * false and an empty quick search map.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestListSearchConditionEntity implements Serializable {
    private static final long serialVersionUID = -3389038889720816653L;
    private String type;//列表类型
    private RequestListSearchParams formDatas;//搜索条件
    /**
     * False by default.
     */
    private boolean initSearch;//是否初始化搜索
    /**
     * Starts empty rather than null, so a fresh instance can be read without a null check. The
     * setter can still store null.
     */
    private Map<String,Object> quickSearchDatas = new HashMap<>();//快速搜索条件

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RequestListSearchParams getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(RequestListSearchParams formDatas) {
        this.formDatas = formDatas;
    }

    public Map<String, Object> getQuickSearchDatas() {
        return quickSearchDatas;
    }

    public void setQuickSearchDatas(Map<String, Object> quickSearchDatas) {
        this.quickSearchDatas = quickSearchDatas;
    }

    public boolean isInitSearch() {
        return initSearch;
    }

    public void setInitSearch(boolean initSearch) {
        this.initSearch = initSearch;
    }

    @Override
    public String toString() {
        return "RequestListSearchConditionEntity{" +
                "type='" + type + '\'' +
                ", formDatas=" + formDatas +
                ", initSearch=" + initSearch +
                ", quickSearchDatas=" + quickSearchDatas +
                '}';
    }
}
