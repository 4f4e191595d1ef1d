/*
 * Carries the full-text search settings for the workflow list: an int switch value, a flag for
 * whether effective users are configured, the tab options, and a map that describes those users.
 * The ElogTransform annotations on the class and on four of its fields attach display names and
 * label ids; checkFullSearchFirstLaunch has none. WflApplaySetLogParamsDto embeds an instance of
 * this class, and WflFullSearchPermissionOpLogEntity repeats the same annotation names and label
 * ids on string-typed fields.
 */
package com.zalmevel.workflow.common.dto.list.applayset;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.list.applayset.FullSearchTabSetSingleEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ElogTransform(name = "流程列表启用“全文搜索”设置", labelId = 303629)
public class WflGetFullSearchPermissionSetDto implements Serializable {

    private static final long serialVersionUID = 8526972649994445201L;

    /**
     * 全文检索值
     */
    @ElogTransform(name = "流程列表启用“全文搜索”", labelId = 303630)
    private int openWflFullSearch;

    /**
     * 生效人员设置
     */
    @ElogTransform(name = "生效人员设置", labelId = 303632)
    private boolean hasSetPermission;

    /**
     * 下拉选项列表
     */
    @ElogTransform(name = "流程列表启用“全文搜索”列表", labelId = 308426)
    private List<FullSearchTabSetSingleEntity> searchByEsTabList;

    /**
     * 启用全文搜索生效人员
     */
    @ElogTransform(name = "生效人员详细设置", labelId = 308427)
    private Map<String, Object> fullSearchPermissionList;

    /**
     * 是否首次开启需要核对
     */
    private boolean checkFullSearchFirstLaunch;

    public WflGetFullSearchPermissionSetDto() {
    }

    /**
     * Sets only the permission map. The int switch stays 0, both flags stay false and the tab list
     * stays null.
     */
    public WflGetFullSearchPermissionSetDto(Map<String, Object> fullSearchPermissionList) {
        this.fullSearchPermissionList = fullSearchPermissionList;
    }

    public int getOpenWflFullSearch() {
        return openWflFullSearch;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setOpenWflFullSearch(int openWflFullSearch) {
        this.openWflFullSearch = openWflFullSearch;
    }

    public boolean isHasSetPermission() {
        return hasSetPermission;
    }

    public void setHasSetPermission(boolean hasSetPermission) {
        this.hasSetPermission = hasSetPermission;
    }

    public List<FullSearchTabSetSingleEntity> getSearchByEsTabList() {
        return searchByEsTabList;
    }

    public void setSearchByEsTabList(List<FullSearchTabSetSingleEntity> searchByEsTabList) {
        this.searchByEsTabList = searchByEsTabList;
    }

    public Map<String, Object> getFullSearchPermissionList() {
        return fullSearchPermissionList;
    }

    public void setFullSearchPermissionList(Map<String, Object> fullSearchPermissionList) {
        this.fullSearchPermissionList = fullSearchPermissionList;
    }

    public boolean isCheckFullSearchFirstLaunch() {
        return checkFullSearchFirstLaunch;
    }

    public void setCheckFullSearchFirstLaunch(boolean checkFullSearchFirstLaunch) {
        this.checkFullSearchFirstLaunch = checkFullSearchFirstLaunch;
    }

    @Override
    public String toString() {
        return "WflGetFullSearchPermissionSetDto{" +
            "openWflFullSearch=" + openWflFullSearch +
            ", hasSetPermission=" + hasSetPermission +
            ", searchByEsTabList=" + searchByEsTabList +
            ", checkFullSearchFirstLaunch=" + checkFullSearchFirstLaunch +
            '}';
    }
}
