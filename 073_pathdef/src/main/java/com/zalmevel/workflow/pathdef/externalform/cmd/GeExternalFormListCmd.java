/*
 * Produces one page of the tenant's non-deleted external forms as a table with six columns and
 * four row operations. getQueryWrapper combines the tenant and deletion filters with optional
 * quick search, form search and system filters. When the user lacks menu authority, it also limits
 * rows to permitted external systems, and it orders newest first. execute runs the paged query and
 * fetches all system names in one batch command. For each form it builds the row map plus a
 * permission list whose delete and ref entries depend on whether the form is referenced.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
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
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.cmd.system.GetExternalSystemNameCmd;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取外部表单列表
 */
public class GeExternalFormListCmd extends AbstractCommonCommand<WeaTable> {

    private final static Logger logger = LoggerFactory.getLogger(GeExternalFormListCmd.class);


    @Autowired
    private ExternalFormDao externalFormDao;

    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * params is the inherited request map; current, pageSize and searchParams are all read from
     * it.
     */
    public GeExternalFormListCmd(Map<String, Object> params, WeaUser user) {

        this.params = params;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {

        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();

        weaTable.setPageUid("external_form_list_table");
        //组装表头
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64756L, "表单名称"), "formName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L, "描述"), "formDesc", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(262219L, "所属外部系统"), "systemName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56187L, "创建人"), "creator", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(114274L, "创建时间"), "createTime", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107L, "启用"), "enable", "10%"));

        // The order here fixes the order of each row's permission list below: edit, delete, ref,
        // log.
        weaTable.getOperates().add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(53461L, "编辑"), 1));
        weaTable.getOperates().add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(53465L, "删除"), 2));
        weaTable.getOperates().add(new WeaTableOperate("ref", SystemEnv.getHtmlLabelName(58947L, "查看引用"), 3));
        weaTable.getOperates().add(new WeaTableOperate("log", SystemEnv.getHtmlLabelName(56163L, "操作日志"), 4));


        // The page number and size come from params, with 1 and 10 given as the fallbacks.
        int current = Util.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        Page<WfpExternalFormEntity> page = new Page<>(current, pageSize);

        QueryWrapper<WfpExternalFormEntity> queryWrapper = this.getQueryWrapper();
        // page.getTotal() is read after this call for the table total, so the paged query has to
        // fill it. The user's language id is passed for multilingual lookup.
        List<WfpExternalFormEntity> entityList = this.externalFormDao.selectWithMultiLang(page, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey());

        List<List<Permission>> allOperatesPermission = new ArrayList<>();

        List<Permission> checkBoxPermission = new ArrayList<>();

        weaTable.setDisplayData(new ArrayList<>());

        List<Map<String, Object>> datas = new ArrayList<>();


        // System names for the whole page are fetched in one command and looked up by typeId for
        // each row. A form whose typeId has no entry shows an empty name.
        Map<Long, String> systemNameMap = CommandExecutorUtil.execute(new GetExternalSystemNameCmd(entityList, this.user));


        for (WfpExternalFormEntity entity : entityList) {

            Map<String, Object> data = new HashMap<>();

            data.put("formId", entity.getId() + "");
            data.put("formName", entity.getFormName());
            data.put("formDesc", entity.getFormDesc());

            Map<String, Object> creator = new HashMap<>();

            // creator is sent as a nested map of id and name; the name is empty when OrgUtil finds
            // no user.
            creator.put("id", entity.getCreator() + "");

            WeaUser weaUser = OrgUtil.getIn18User(entity.getCreator());

            String name = weaUser == null ? "" : DataTransUtil.null2String(weaUser.getUserName());

            creator.put("name", name);
            data.put("creator", creator);
            data.put("createTime", DateTimeUtil.format(entity.getCreateTime()));
            data.put("enable", BoolTransUtil.toBool(entity.getIsEnable()));

            // Checked once per row; the flag is returned to the client and also picks the delete
            // and ref permissions.
            boolean hasRef = this.externalFormUtil.formHasRef(entity.getId(), this.user);
            data.put("hasRef", hasRef);

            data.put("systemName", systemNameMap.getOrDefault(entity.getTypeId(), ""));

            datas.add(data);

            List<Permission> list = new ArrayList<>();
            // Each row's list holds four entries, matching the edit, delete, ref and log operates
            // in order. Adding or reordering an operate needs the same change here.
            list.add(new Permission(Boolean.TRUE, Boolean.FALSE));

            //有引用状态下，不可删除外部表单
            if (hasRef) {
                // The two branches set only the delete and ref entries; the edit and log entries
                // are the same for every row.
                list.add(new Permission(Boolean.FALSE,Boolean.TRUE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
            } else {
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.FALSE, Boolean.FALSE));
            }

            list.add(new Permission(Boolean.TRUE, Boolean.FALSE));

            allOperatesPermission.add(list);
            // One checkbox entry per row, each built as FALSE, FALSE.
            checkBoxPermission.add(new Permission(Boolean.FALSE, Boolean.FALSE));
        }

        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);

        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        // The total comes from the paged query, while current and pageSize echo the requested
        // values.
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);

        return weaTable;
    }


    /**
     * Builds the where clause on alias a, plus b for quick search, so the DAO's multilingual
     * select has to provide both aliases.
     */
    private QueryWrapper<WfpExternalFormEntity> getQueryWrapper() {

        QueryWrapper<WfpExternalFormEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);

        if (params.get("searchParams") != null) {

            // searchParams, quickSearchDatas and formDatas are cast unchecked, so a non-map value
            // in any of them throws ClassCastException.
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            //快速搜索
            if (searchParams.get("quickSearchDatas") != null) {

                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                queryWrapper = this.getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }

            if (searchParams.get("formDatas") != null) {

                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("formDatas");
                queryWrapper = this.externalFormUtil.getSearchQueryWrapper(queryWrapper, searchDatas);
            }

            //所属系统ID
            if (searchParams.containsKey("typeId")) {

                // The filter applies whenever the key is present. A positive id selects that
                // system's forms, and any other value selects forms with no system. For example,
                // typeId 0 gives type_id IS NULL OR type_id <= 0.
                long typeId = DataTransUtil.getLongValue(searchParams.get("typeId"));

                if (typeId > 0) {
                    queryWrapper.eq("a.type_id", typeId);
                } else {
                    // Wrapped in and(...) so the OR stays in its own parentheses and does not
                    // loosen the tenant and delete filters.
                    queryWrapper.and(wrapper -> wrapper.isNull("a.type_id").or().le("a.type_id", 0));
                }
            }
        }

        //如果没有菜单权限，则按照权限ID查询
        boolean hasMenuAuth = this.pathAuthUtil.judgeMenuAuth(this.user);

        if (!hasMenuAuth) {

            //1. 获取有权限的外部系统ID
            List<Long> hasAuthIds = this.externalFormUtil.getHasAuthExternalSystemIds(this.user);

            if (hasAuthIds.size() == 0) {

                // The condition 1 = 2 is false for every row, so a user with no permitted system
                // sees an empty page.
                queryWrapper.eq("1", 2);
            } else {
                WorkflowPageUtil.wrapperIn(queryWrapper, "a.type_id", hasAuthIds);
            }

        }

        queryWrapper.orderByDesc("a.create_time");
        return queryWrapper;
    }


    /**
     * An empty formName adds nothing. Otherwise the name matches as a substring of either
     * a.form_name or b.fieldvalue.
     */
    private QueryWrapper<WfpExternalFormEntity> getQuickSearchQueryWrapper(QueryWrapper<WfpExternalFormEntity> queryWrapper, Map<String, Object> quickSearchDatas) {

        String formName = DataTransUtil.null2String(quickSearchDatas.get("formName"));

        if (!formName.isEmpty()) {
            // The and(...) grouping keeps this OR from escaping the other conditions.
            queryWrapper.and(wrapper -> wrapper.like("a.form_name", formName).or().like("b.fieldvalue", formName));
        }

        return queryWrapper;
    }

}
