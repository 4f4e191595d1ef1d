/*
 * Builds one page of a checkbox table listing public rules for the caller's tenant, using the
 * search filters found in the request params. execute runs fixed steps in order, and they share
 * state through the fields. getData queries the page and fills datas and total.
 * getCheckBoxPermission then reads datas, and getTotal copies total onto the table. Every step
 * adds to the same weaTable, and conditionIdList keeps growing, so running execute twice on one
 * instance would repeat the columns.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取其他规则>公共规则回收站列表
 */
public class GetPubConditionDelListCmd extends AbstractCommonCommand<WeaTable> {

    /**
     * Request params from the caller. This class reads "current", "pageSize", "quickSearchDatas"
     * and "formDatas" from it.
     */
    private Map<String, Object> params;

    /**
     * Taken from the user once at construction. Every query is limited to this tenant.
     */
    private String tenantKey;

    /**
     * The single result object. Each step in execute mutates it, and execute returns it.
     */
    private WeaTable weaTable = new WeaTable();

    /**
     * Row count reported by the page query in getData. It is held here until getTotal copies it
     * onto the table.
     */
    private long total;

    private List<ConditionBaseEntity> conditionBaseList;

    /**
     * Ids of the page's rows, in page order, appended by getData.
     */
    private List<Long> conditionIdList = new ArrayList<>();

    /**
     * Row maps built by getData. This stays null until getData runs, so getCheckBoxPermission must
     * come after it.
     */
    private List<Map<String, Object>> datas;

    @Autowired
    ConditionDao dao;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user must be non-null, because its tenant key is read immediately. Only the key is kept.
     */
    public GetPubConditionDelListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        tenantKey = user.getTenantKey();
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // The order matters: columns come first, then getData fills datas and total, which the
        // permission and total steps read afterwards.
        getColumns();
        getData();
        getOperates();
        getDisplayData();
        getCheckBoxPermission();
        getOperatesPermission();
        getTotal();
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    private void getColumns() {
        // The column keys "id", "conditionName" and "conditionCn" match the keys getData puts in
        // each row map. The two text columns split the width 40% and 60%.
        weaTable.getColumns().add(new WeaTableColumn("id", "id", Boolean.TRUE));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58942L, "规则名称"), "conditionName", "40%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(94484L, "规则内容"), "conditionCn", "60%"));
    }

    private void getData() {
        // A missing "current" or "pageSize" param uses the defaults passed to getIntValue: 1 and
        // 10. For example, params holding only current=3 give page 3 with 10 rows.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        Page<ConditionBaseEntity> page = new Page<>(current, pageSize);
        QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
        // The user's search filters are added first. The fixed filters below are then chained onto
        // the same wrapper, so they always apply together with them.
        queryWrapper = this.getQueryWrapper(queryWrapper, this.params);
        queryWrapper.eq("source", ConditionSource.PUBLIC.getType());
        queryWrapper.eq("delete_type", 0);//未删除
        queryWrapper.eq("tenant_key", this.tenantKey);//租户id
        // The dao fills the MyBatis-Plus page. Its total count and its records for this page are
        // read back from it.
        page = dao.getPubConditionBaseDelListByWrapper(page, queryWrapper);
        this.total = page.getTotal();
        this.conditionBaseList = page.getRecords();
        datas = new ArrayList<>();
        for (int i = 0; i < this.conditionBaseList.size(); i++) {
            Map<String, Object> conditionBaseInfo = new HashMap<>();
            this.conditionIdList.add(this.conditionBaseList.get(i).getId());
            // The Long id is stored as a string, so 42 becomes "42".
            conditionBaseInfo.put("id", this.conditionBaseList.get(i).getId() + "");
            conditionBaseInfo.put("conditionName", this.conditionBaseList.get(i).getConditionName());
            conditionBaseInfo.put("conditionCn", this.conditionBaseList.get(i).getConditionCn());
            datas.add(conditionBaseInfo);
        }
        // Current page and page size are written back as resolved, defaults included.
        weaTable.setData(datas);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
    }

    private void getOperates() {
    }

    private void getDisplayData() {
    }

    /**
     * Builds one Permission per row, in datas order, each built as (TRUE, FALSE). An empty page
     * gives an empty list.
     */
    private void getCheckBoxPermission() {
        List<Permission> checkBoxPermission = new ArrayList<>();
        for (Map<String, Object> data : this.datas) {
            Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
            checkBoxPermission.add(permission);
        }
        weaTable.setCheckBoxPermission(checkBoxPermission);
    }

    private void getOperatesPermission() {
    }

    private void getTotal() {
        this.weaTable.setTotal(this.total);
    }


    /**
     * 设置查询条件
     *
     * @param queryWrapper QueryWrapper<ConditionBaseEntity>
     * @param params       Map<String, Object>
     * @return QueryWrapper<ConditionBaseEntity>
     */
    private QueryWrapper<ConditionBaseEntity> getQueryWrapper(QueryWrapper<ConditionBaseEntity> queryWrapper, Map<String, Object> params) {
        // Any exception raised while reading the search maps stops the parsing. Conditions added
        // before it stay on the wrapper, and the wrapper is still returned.
        try {
            //如果存在简单搜索
            Object quickSearchObj = params.get("quickSearchDatas");
            // Quick search applies only when "quickSearchDatas" is a Map. A missing or blank
            // "conditionName" in it adds nothing.
            if (quickSearchObj instanceof Map) {
                String quickSearchValue = DataTransUtil.null2String(((Map) quickSearchObj).get("conditionName"));
                if (!"".equals(quickSearchValue)) {
                    // Adds a nested group with a LIKE on conditionName. MyBatis-Plus like matches
                    // anywhere, so "abc" becomes LIKE '%abc%'.
                    queryWrapper.and(wrapper -> wrapper.like("conditionName", quickSearchValue).or());
                }
            }
            //如果存在高级搜索
            Object formDatasObj = params.get("formDatas");
            // Advanced search expects "formDatas" to be a Map whose "conditionName" and
            // "conditionCn" values are lists of maps. Each map carries the same key again.
            if (formDatasObj instanceof Map) {
                //规则名称
                Object conditionNameDetailObj = ((Map<String, String>) formDatasObj).get("conditionName");
                List<Map<String, String>> conditionNameDetailCondition = new ArrayList<>();
                // A value that is not a List leaves the empty list in place, so the loop below
                // does nothing.
                if (conditionNameDetailObj instanceof java.util.List) {
                    conditionNameDetailCondition = (List<Map<String, String>>) conditionNameDetailObj;
                }
                if (conditionNameDetailCondition != null && conditionNameDetailCondition.size() > 0) {
                    // Each non-blank entry adds its own LIKE, chained with AND. Entries "a" and
                    // "b" therefore require a name containing both.
                    for (Map<String, String> conditionNameMap : conditionNameDetailCondition) {
                        String conditionName = DataTransUtil.null2String(conditionNameMap.get("conditionName"));
                        if (!"".equals(conditionName)) {
                            queryWrapper.like("conditionName", conditionName);
                        }
                    }
                }
                //规则内容
                Object conditionCnDetailObj = ((Map<String, String>) formDatasObj).get("conditionCn");
                // Same handling as the name filter. Here the entries' "conditionCn" values become
                // LIKE conditions on conditionCn.
                List<Map<String, String>> conditionCnDetailCondition = new ArrayList<>();
                if (conditionCnDetailObj instanceof java.util.List) {
                    conditionCnDetailCondition = (List<Map<String, String>>) conditionCnDetailObj;
                }
                if (conditionCnDetailCondition != null && conditionCnDetailCondition.size() > 0) {
                    for (Map<String, String> conditionCnMap : conditionCnDetailCondition) {
                        String conditionCn = DataTransUtil.null2String(conditionCnMap.get("conditionCn"));
                        if (!"".equals(conditionCn)) {
                            queryWrapper.like("conditionCn", conditionCn);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Returns the same wrapper instance that was passed in, now carrying the added conditions.
        return queryWrapper;
    }

}
