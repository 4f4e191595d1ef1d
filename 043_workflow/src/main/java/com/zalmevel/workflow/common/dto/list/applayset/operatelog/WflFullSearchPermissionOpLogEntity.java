/*
 * Holds a string form of the full-search settings for operation logs. It reuses the class-level
 * ElogTransform name and label id, and three field-level ones, from
 * WflGetFullSearchPermissionSetDto. Here the switch value and the tab options are strings, while
 * that DTO holds an int and a list, so code that fills this object from the DTO has to convert
 * them. The permission map has the same type in both classes.
 */
package com.zalmevel.workflow.common.dto.list.applayset.operatelog;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.Map;

@ElogTransform(name = "流程列表启用“全文搜索”设置", labelId = 303629)
public class WflFullSearchPermissionOpLogEntity implements Serializable {

    private static final long serialVersionUID = 8526972650194485432L;

    /**
     * 全文检索值
     */
    @ElogTransform(name = "流程列表启用“全文搜索”", labelId = 303630)
    private String openWflFullSearch;

    /**
     * 下拉选项列表
     */
    @ElogTransform(name = "流程列表启用“全文搜索”列表", labelId = 308426)
    private String openEsTab;

    /**
     * 启用全文搜索生效人员
     */
    @ElogTransform(name = "生效人员详细设置", labelId = 308427)
    private Map<String, Object> fullSearchPermissionList;

    public String getOpenWflFullSearch() {
        return openWflFullSearch;
    }

    public void setOpenWflFullSearch(String openWflFullSearch) {
        this.openWflFullSearch = openWflFullSearch;
    }

    public String getOpenEsTab() {
        return openEsTab;
    }

    public void setOpenEsTab(String openEsTab) {
        this.openEsTab = openEsTab;
    }

    public Map<String, Object> getFullSearchPermissionList() {
        return fullSearchPermissionList;
    }

    public void setFullSearchPermissionList(Map<String, Object> fullSearchPermissionList) {
        this.fullSearchPermissionList = fullSearchPermissionList;
    }
}
