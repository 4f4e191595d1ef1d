/*
 * Collects the inputs of a paged variable query: the page number and size, a map of fixed search
 * criteria, a map of quick-search criteria, a string of variable ids, and the owning scene's type
 * and id. The fields are only stored and returned here.
 */
package com.zalmevel.workflow.engine.applyset.dto.variable;

import java.io.Serializable;
import java.util.Map;

/**
 * Primitive int and long fields default to 0 when not set. An absent page, page size, scene or
 * scene id therefore cannot be told apart from an explicit 0.
 */
public class VariableParamDTO implements Serializable {

    /**
     * 当前页
     */
    private int current;

    /**
     * 每页数量
     */
    private int pageSize;

    /**
     * 固定查询条件
     */
    private Map<String, Object> searchDatas;

    /**
     * 快速查询条件
     */
    private Map<String, Object> quickSearchDatas;

    /**
     * 变量ID列表字符串
     */
    private String varIds;

    /**
     * 所属场景
     */
    private int belongScene;

    /**
     * 所属场景ID
     */
    private long belongSceneId;

    public Map<String, Object> getSearchDatas() {
        return searchDatas;
    }

    public void setSearchDatas(Map<String, Object> searchDatas) {
        this.searchDatas = searchDatas;
    }

    public Map<String, Object> getQuickSearchDatas() {
        return quickSearchDatas;
    }

    public void setQuickSearchDatas(Map<String, Object> quickSearchDatas) {
        this.quickSearchDatas = quickSearchDatas;
    }

    /**
     * varIds holds all the ids in one string, and this class only stores and returns it unsplit.
     */
    public String getVarIds() {
        return varIds;
    }

    public void setVarIds(String varIds) {
        this.varIds = varIds;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getBelongScene() {
        return belongScene;
    }

    public void setBelongScene(int belongScene) {
        this.belongScene = belongScene;
    }

    public long getBelongSceneId() {
        return belongSceneId;
    }

    public void setBelongSceneId(long belongSceneId) {
        this.belongSceneId = belongSceneId;
    }
}
