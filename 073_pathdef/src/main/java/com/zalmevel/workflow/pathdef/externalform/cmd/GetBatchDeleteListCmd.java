/*
 * Builds the paged table data for the external-form batch delete page. execute lays out four
 * columns, turns the "current", "pageSize", "quickSearchDatas" and "formDatas" request parameters
 * into a MyBatis-Plus query through getQueryWrapper, and loads one page of forms with localized
 * names. It then fetches every form's external system name in one nested command and maps each
 * entity to a row. For each row it also adds one operations entry and one checkbox entry, so the
 * three lists stay aligned by index. getQueryWrapper limits rows to the user's tenant and, for
 * users without menu rights, to the external systems they may manage.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.GetExternalSystemNameCmd;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 外部表单管理表格数据
 */
public class GetBatchDeleteListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    /**
     * Injected collaborators; the constructor sets none of them, so they must be filled by the
     * container before execute runs.
     */
    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private WfpExternalFormUtil externalFormUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Stores the request parameters and user in the inherited fields that execute and
     * getQueryWrapper read.
     */
    public GetBatchDeleteListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * No business log context is supplied, since the command only reads data.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        // The page uid ties this table to its front-end page; the columns below take 30/30/30/10
        // percent of the width.
        weaTable.setPageUid("external_form_batchdelete");
        List<WeaTableColumn> columns = weaTable.getColumns();
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64756, "表单名称"), "formName", "30%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828, "描述"), "formDesc", "30%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(262219, "所属外部系统"), "systemName", "30%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107, "启用"), "isEnable", "10%"));
        // Holds one empty list per row, added in the loop below, so the table has an operations
        // entry for every row even though none are offered.
        List<List<Permission>> allOperatesPermission = new ArrayList<>(); // 生成空的权限集合，以备需要
        List<Permission> checkBoxPermission = new ArrayList<>();
        // Display data is set to an empty list rather than left unset.
        weaTable.setDisplayData(new ArrayList<>());

        List<Map<String, Object>> datas = new ArrayList<>();
        // Both paging values fall back to the defaults passed in, page 1 and 10 rows, when the
        // parameter is absent, because null2String turns null into a string first.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfpExternalFormEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpExternalFormEntity> queryWrapper = getQueryWrapper();
        // The Page object is handed to the DAO together with the wrapper, and page.getTotal() at
        // the end reads the total from that same object.
        List<WfpExternalFormEntity> entityList = externalFormDao.selectWithMultiLang(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        // One batch call resolves the system names for the whole page, keyed by the form's typeId,
        // instead of one lookup per row.
        Map<Long, String> systemNameMap = CommandExecutorUtil.execute(new GetExternalSystemNameCmd(entityList, user));
        for (WfpExternalFormEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            // The id is sent as a string, for example 1024L becomes "1024".
            item.put("id", entity.getId() + "");
            item.put("formName", entity.getFormName());
            item.put("formDesc", DataTransUtil.null2String(entity.getFormDesc()));
            // The enable flag is shown as the localized yes or no label, not as the raw stored
            // value.
            String isEnable = BoolTransUtil.toBool(entity.getIsEnable()) ? SystemEnv.getHtmlLabelName(58951, "是")
                    : SystemEnv.getHtmlLabelName(58950, "否");
            item.put("isEnable", isEnable);
            // A form whose typeId has no entry in the map shows an empty system name.
            item.put("systemName", systemNameMap.getOrDefault(entity.getTypeId(), ""));
            datas.add(item);
            // 生成空的权限集合，以备需要
            allOperatesPermission.add(new ArrayList<>());
            // Every row gets the same checkbox permission, so every listed form can be ticked for
            // batch deletion.
            checkBoxPermission.add(new Permission(true, false));
        }
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);
        // The checkbox table type makes the page show a selection column for the batch action.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    /**
     * Conditions refer to the alias "a" for the form table and "b" for the localized value, so the
     * wrapper only works with the DAO's multi-language query, which must supply both aliases.
     */
    private QueryWrapper<WfpExternalFormEntity> getQueryWrapper() {
        QueryWrapper<WfpExternalFormEntity> queryWrapper = new QueryWrapper<>();
        // Only rows with delete_type 0 in the current tenant are kept.
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());

        // 筛选出不属于表单应用集成的外部表单数据
        queryWrapper.apply("not exists(select 1 from wfp_relateform c where a.id=c.relatekey and c.relatetype='external_form' and c.tenant_key={0} and c.delete_type=0)", user.getTenantKey());
        // quickSearch条件
        if (params.get("quickSearchDatas") != null) {
            // The cast assumes the quick search data arrives as a LinkedHashMap; any other map
            // type fails here with a ClassCastException.
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
            // 判断外部表单名称
            if (quickSearchDatas.containsKey("formName")) {
                // A null value becomes an empty string and adds no condition.
                String formName = DataTransUtil.null2String(quickSearchDatas.get("formName"));
                if (!"".equals(formName)) {
                    // 在名称 本地化 内 like
                    queryWrapper.and(wrapper -> wrapper.like("a.form_name", formName).or().like("b.fieldvalue", formName));
                }
            }
        }

        // 筛选条件的搜索
        if (params.get("formDatas") != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> searchDatas = (Map<String, Object>) params.get("formDatas");
            // The advanced search conditions are added by the shared utility, which returns the
            // wrapper used from here on.
            queryWrapper = externalFormUtil.getSearchQueryWrapper(queryWrapper, searchDatas);
        }
        // 权限判断
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        // Users with menu rights see every form; the others only see forms of external systems
        // they are allowed to manage.
        if (!hasMenuAuth) {
            List<Long> hasAuthIds = externalFormUtil.getHasAuthExternalSystemIds(user);
            // With no allowed system ids, the always-false condition 1 = 2 makes the query return
            // no rows instead of building an empty IN list.
            if (hasAuthIds.size() == 0) {
                queryWrapper.eq("1", 2);
            } else {
                // The helper adds an IN condition on a.type_id with the allowed system ids.
                WorkflowPageUtil.wrapperIn(queryWrapper, "a.type_id", hasAuthIds);
            }
        }
        // Newest forms come first.
        queryWrapper.orderByDesc("a.create_time");
        return queryWrapper;
    }

}
