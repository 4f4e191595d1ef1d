/*
 * Builds one page of workflow path-maintenance permission rows for the current tenant, as a
 * checkbox table with edit, delete and operation-log actions. execute defines the columns and
 * actions, then gets base conditions from getQueryWrapper, which may add filters through
 * getSearchQueryWrapper and getQuickSearchQueryWrapper. When detachable is on, it narrows the
 * query by organisation and runs the paged DAO select. Each result row becomes a front-end map,
 * and building it costs two more lookups: maintainer org data by foreign key, and the PATH auth
 * entity by workflow id.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Reads the inherited params and user fields, so both must be set by the constructor before
 * execute runs.
 */
public class GetAuthInfoListCmd extends AbstractCommonCommand<WeaTable> {

    private final Logger logger = LoggerFactory.getLogger(GetAuthInfoListCmd.class);

    @Autowired
    private AuthInfoDao authInfoDao;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * params is read with get() throughout execute and getQueryWrapper without a null check, so a
     * null map here fails at execute time.
     */
    public GetAuthInfoListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * No business log context is produced for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {

        WeaTable<Map<String, Object>> weaTable = new WeaTable();
        weaTable.setPageUid("table_wfp_auth");

        // 列：审批流、维护人、是否包含下级部门
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56199, "审批流"), "workflowName", "35%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56200, "维护人"), "manager", "50%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(74145, "是否包含下级部门"), "containSubDept", "15%"));

        // 编辑
        WeaTableOperate edit = new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 1);
        // Each row below gets exactly three Permission entries, matching the three operations
        // added here; adding or removing an operation means changing that per-row count too.
        weaTable.getOperates().add(edit);

        // 删除
        WeaTableOperate delete = new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 2);
        weaTable.getOperates().add(delete);

        // 操作日志
        WeaTableOperate update = new WeaTableOperate(SystemEnv.getHtmlLabelName(56163, "操作日志"), 3);
        weaTable.getOperates().add(update);

        // 当前用户拥有路径权限的审批流id
        List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);

        // A missing or non-numeric value falls back to the default; params without "current" and
        // "pageSize" give page 1 of 10 rows.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<Map<String, Object>> page = new Page(current, pageSize);
        // Built before the org filter, so the detachable conditions below are ANDed onto the base,
        // status and search conditions.
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
        // 分权控制
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        if (detachable) {
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
            logger.info("==GetAuthInfoListCmd==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
            // A -1 in the returned list skips the org filter entirely; otherwise rows are limited
            // to the user's organisations.
            if (!detachDeptIds.contains(-1L)) {
                // With path-auth ids the filter is widened inside one AND group; for ids [100] and
                // orgs [5,7] it reads (b.id in (100) or b.subcompanyid in (5,7)).
                if (hasPathAuthIds.size() > 0) {
                    queryWrapper.and(wrapper -> {
                        wrapper.in("b.id", hasPathAuthIds).or().in("b.subcompanyid", detachDeptIds);
                    });
                } else {
                    // Without any path-auth workflow ids, only the organisation restriction
                    // applies.
                    queryWrapper.in("b.subcompanyid", detachDeptIds);
                }
            }
        }

        // The page object goes into the select, and total is read back from it afterwards, so the
        // paged query must fill in the total count.
        page.setRecords(authInfoDao.selectList(page, queryWrapper, user.getLanguageId(), user.getTenantKey()));

        long total = page.getTotal();
        List<Map<String, Object>> records = page.getRecords();

        // 构造前端
        List<Map<String, Object>> datas = new ArrayList<>();
        for (Map<String, Object> item : records) {
            Map<String, Object> data = new HashMap<>();
            // The workflow id becomes the row key as a string; a missing value is converted by
            // getLongValue before being stringified.
            long workflowId = DataTransUtil.getLongValue(item.get("workflowid"));
            data.put("id", workflowId + "");
            data.put("workflowName", DataTransUtil.null2String(item.get("workflowname")));
            // 维护人
            List<BrowserDataDto> managerValue = new ArrayList<>();
            long foreignKey = DataTransUtil.getLongValue(item.get("foreign_key"));
            // A foreign_key of -1 means no maintainer org set, and manager stays an empty list
            // rather than null.
            if (foreignKey != -1) {
                managerValue = multiOrgUtil.getData(foreignKey, user);
            }
            data.put("manager", managerValue);
            // 隐藏字段
            List<String> targetId = new ArrayList<>();
            // One extra DAO call per row; targetId holds the PATH auth entity's id when one exists
            // and is otherwise an empty list.
            WfpAuthEntity newEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.PATH, user.getTenantKey());
            if (newEntity != null) {
                targetId.add(newEntity.getId() + "");
            }
            data.put("targetId", targetId);

            // 是否已删除了权限信息
            boolean isDeleted = false;
            // Any non-zero delete_type, not only 1, marks the row as deleted.
            int delete_type = DataTransUtil.getIntValue(item.get("delete_type"));
            if (delete_type != 0) {
                isDeleted = true;
            }
            data.put("isDeleted", isDeleted);

            int contain_sub_dept = DataTransUtil.getIntValue(item.get("contain_sub_dept"));
            // Only the value 1 shows the localized "yes" label; 0, a missing column or any other
            // number shows "no".
            if (contain_sub_dept == 1) {
                data.put("containSubDept", SystemEnv.getHtmlLabelName(58951, user.getLanguageId(), "是"));
            } else {
                data.put("containSubDept", SystemEnv.getHtmlLabelName(58950, user.getLanguageId(), "否"));
            }


            datas.add(data);
        }

        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        // Both permission lists get one entry per data row, in the same order as datas, so their
        // sizes always equal the row count.
        datas.forEach(t -> {
            List<Permission> onePermissions = new ArrayList<>();
            onePermissions.add(new Permission(true, false));
            onePermissions.add(new Permission(true, false));
            onePermissions.add(new Permission(true, false));
            allOperatesPermission.add(onePermissions);

            Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
            checkBoxPermission.add(permission);
        });

        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);

        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);

        weaTable.setTotal(total);
        weaTable.setData(datas);
        // CHECKBOX type makes use of the per-row checkBoxPermission list set just above.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        return weaTable;
    }

    /**
     * Conditions use table aliases a (auth rows, including auth_type), b (workflow rows) and c
     * (name text in searches); these must match the aliases in the DAO's SQL.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper() {

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);

        queryWrapper.eq("b.tenant_key", user.getTenantKey());
        queryWrapper.eq("b.delete_type", 0);

        // Further conditions on alias b are delegated to the path utility, driven by the same
        // request params.
        workflowPathUtil.wrapperBridgeService(queryWrapper, "b", params);

        // 状态为空、有效或无效
        queryWrapper.and(wrapper -> {
            wrapper.isNull("b.status")
                    .or()
                    .eq("b.status", WfpBaseStatus.VALID.getCode())
                    .or()
                    .eq("b.status", WfpBaseStatus.INVALID.getCode());
        });

        queryWrapper.eq("b.belong_type", WfpBelongType.COMPANY.getCode());
        // 查询权限信息
        queryWrapper.eq("a.auth_type", WfpAuthTypeEnum.PATH.getCode());

        // searchParams and its nested entries are cast without checks, so a non-map value throws
        // ClassCastException. Advanced and quick search can both apply, and their conditions are
        // ANDed.
        if (params.get("searchParams") != null) {
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");

            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("searchDatas");
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas);
            }

            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                queryWrapper = getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }

        }

        // Ordering is added after all filters, oldest auth record first, so paging is stable by
        // creation time.
        queryWrapper.orderByAsc("a.create_time");

        return queryWrapper;
    }

    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper,
                                                                         Map<String, Object> quickSearchDatas) {
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        // An empty or missing name adds no condition; otherwise a LIKE match on either
        // b.workflowname or c.fieldvalue keeps the row.
        if (!"".equals(workflowName)) {
            queryWrapper.and(wrapper -> {
                wrapper.like("b.workflowname", workflowName).or().like("c.fieldvalue", workflowName);
            });
        }

        return queryWrapper;
    }

    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> searchDatas) {
        String workflowNameCondition = DataTransUtil.null2String(searchDatas.get("workflowNameCondition"));
        String workflowName = DataTransUtil.null2String(searchDatas.get("workflowName"));

        // Both the operator and the name must be non-empty; any operator other than in, nin, eq or
        // neq leaves the wrapper unchanged.
        if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
            switch (workflowNameCondition) {
                case "in":
                    //包含
                    queryWrapper.and(wrapper -> {
                        wrapper.like("b.workflowname", workflowName).or().like("c.fieldvalue", workflowName);
                    });
                    break;
                case "nin":
                    //不包含
                    queryWrapper.notLike("b.workflowname", workflowName);
                    queryWrapper.and(wrapper -> {
                        wrapper.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName);
                    });
                    break;
                case "eq":
                    //等于
                    queryWrapper.and(wrapper -> {
                        // Exact match on either column; for "Leave" a row whose workflowname is
                        // "Leave" or whose fieldvalue is "Leave" matches.
                        wrapper.eq("b.workflowname", workflowName).or().eq("c.fieldvalue", workflowName);
                    });
                    break;
                case "neq":
                    //不等于
                    queryWrapper.ne("b.workflowname", workflowName);
                    queryWrapper.and(wrapper -> {
                        wrapper.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName);
                    });
                    break;
            }
        }
        return queryWrapper;
    }

}
