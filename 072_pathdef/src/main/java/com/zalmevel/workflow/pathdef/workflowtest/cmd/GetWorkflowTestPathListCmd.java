/*
 * Builds the paged table of workflow paths offered for workflow testing. execute first checks the
 * user's workflow-test menu permission, then defines the columns, reads paging from params and
 * builds one QueryWrapper through getQueryWrapper. getQueryWrapper calls getCusQueryWrapper and,
 * when searchParams is present, the search, quick-search and other-condition helpers. Each helper
 * adds terms to that same wrapper, so every group ends up AND-ed with the base conditions. The dao
 * runs the query into the Page, and getDataList turns the raw rows into display rows with
 * translated type names. The params and user fields set by the constructor are read throughout,
 * and detachable mode changes both the columns and the filters.
 */
package com.zalmevel.workflow.pathdef.workflowtest.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetWorkflowTestPathListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    private static final Logger logger = LoggerFactory.getLogger(GetWorkflowTestPathListCmd.class);

    /**
     * Delimiter for id lists in search values; each token goes straight to Long.parseLong, so
     * "1,,2" or "1, 2" throws NumberFormatException on the blank or space-led token.
     */
    private static final String SEPARATOR = ",";

    /**
     * Maps selected form ids to the workflow ids bound to them, for the form filter in advanced
     * search.
     */
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * Runs the paged list query with the built wrapper, the user's language and tenant.
     */
    @Autowired
    private BaseInfoDao baseInfoDao;

    /**
     * Decides in execute whether the user may see this list at all.
     */
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Says whether detachable mode is on for the tenant and returns the organisation ids the user
     * may manage.
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    /**
     * Supplies per-language type names that getDataList puts over the raw type names.
     */
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Adds its own alias-a conditions, derived from params, while the base query is built.
     */
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * params and user are the inherited fields every method below reads; params may carry current,
     * pageSize and searchParams.
     */
    public GetWorkflowTestPathListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns a bare table on missing permission; otherwise the column set, the filters and the
     * row shape all depend on the detachable flag read once here.
     */
    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();

        //设置pageUid
        weaTable.setPageUid("table_wfp_test_pathlist");

        //判断权限
        boolean hasWorkflowTestAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_TEST.getCode(),
                WorkflowPermissionCode.WORKFLOW_TEST.getSubCode(), user);
        // Without permission the table has only its pageUid and the showNoRightPage flag: no
        // columns, data or paging values are set.
        if (!hasWorkflowTestAuth) {
            Map<String, Object> customParameters = new HashMap<>();
            customParameters.put("showNoRightPage", true);
            weaTable.setCustomParameters(customParameters);
            return weaTable;
        }

        //是否开启分权
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());

        //设置列信息
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(22276L, "工作流名称"), "workflowName", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, "工作流类型"), "typeName", "20%"));
        // With detachable on, the description shrinks so the organisation column fits, and widths
        // total 100% either way: 30+20+30+10+10 without it, 30+20+20+10+10+10 with it.
        String descWidth = detachable ? "20%" : "30%";
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55629L, "工作流描述"), "workflowDesc", descWidth));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55630L, "显示顺序"), "orderid", "10%"));
        if (detachable) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56122L, "所属机构"), "subCompanyName", "10%"));
        }
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53780L, "操作"), "operate", "10%"));

        //读取分页
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // The Page goes to the dao so MyBatis-Plus pagination can limit the rows to the requested
        // page and record the overall count in it.
        Page<Map<String, Object>> page = new Page<>(current, pageSize);

        //查询条件
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(detachable);

        //查询
        List<Map<String, Object>> baseInfoList = baseInfoDao.getBaseInfoListBySort(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        // The total is read only after the query has run, because the Page holds no count before
        // that.
        long total = page.getTotal();
        //组装数据
        List<Map<String, Object>> datas = getDataList(baseInfoList, detachable);
        //设置
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas);

        return weaTable;
    }


    /**
     * 根据参数组装数据
     * @param baseInfoList 基本信息list
     * @param detachable 是否开启分权
     * @return 组装好的list
     */
    private List<Map<String, Object>> getDataList(List<Map<String, Object>> baseInfoList, boolean detachable) {
        // Works in two passes: the first builds one display row per result and gathers positive
        // type ids, the second fetches translated type names for those ids in a single call and
        // writes them into the rows.
        List<Long> workflowIds = new ArrayList<>();
        // LinkedHashMap keeps the dao's sort order in the output; rows are keyed by id text, so a
        // repeated id keeps its first position but holds the later row's values.
        LinkedHashMap<String, Map<String, Object>> workflowInfoMap = new LinkedHashMap<>();
        List<Long> typeIds = new ArrayList<>();
        for (Map<String, Object> map : baseInfoList) {
            Map<String, Object> item = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(map.get("id"));
            item.put("id", workflowId + "");
            item.put("workflowName", DataTransUtil.null2String(map.get("workflowname")));
            long workflowtype = DataTransUtil.getLongValue(map.get("workflowtype"));
            // Types of zero or below count as having no type: they get the "other" label and are
            // left out of the translation lookup.
            if (workflowtype > 0) {
                typeIds.add(workflowtype);
            }
            String typeName = workflowtype <= 0 ? SystemEnv.getHtmlLabelName(55634L, "其它") : DataTransUtil.null2String(map.get("typename"));
            item.put("workflowtype", workflowtype + "");
            item.put("typeName", typeName);
            item.put("workflowDesc", DataTransUtil.null2String(map.get("workflowdesc")));
            item.put("orderid", DataTransUtil.null2String(map.get("a_orderid")));
            String subCompanyName = "";
            long subCompanyId = DataTransUtil.getLongValue(map.get("subcompanyid"));
            // The organisation name is fetched per row, and only in detachable mode for a positive
            // id; a missing company or one with a non-positive id leaves the name empty.
            if (detachable && subCompanyId > 0) {
                SubCompService subCompService = OrgConfig.getSubCompService();
                WeaSubCompany subCompById = subCompService.getSubCompById(subCompanyId);
                if (subCompById != null && subCompById.getSubCompanyId() > 0) {
                    subCompanyName = subCompById.getSubCompanyName();
                }
            }
            // The organisation id is stored even when detachable is off, in which case the name
            // stays empty.
            item.put("subCompanyId", DataTransUtil.null2String(subCompanyId));
            item.put("subCompanyName", subCompanyName);
            // The operate column carries the same test label on every row.
            item.put("operate", SystemEnv.getHtmlLabelName(63116L, "流程测试"));
            workflowIds.add(workflowId);
            workflowInfoMap.put(workflowId + "", item);
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        //类型名称多语言
        typeIds = typeIds.stream().distinct().collect(Collectors.toList());
        // Type ids were de-duplicated just before, so the lookup gets each id once, e.g. types [3,
        // 3, 5] are sent as [3, 5].
        Map<Long, WfpMultiLangSetEntity> wfTypeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(
                typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_name, user);
        for (String key : workflowInfoMap.keySet()) {
            Map<String, Object> baseMap = workflowInfoMap.get(key);
            long workflowType = DataTransUtil.getLongValue(baseMap.get("workflowtype"));
            // Rows whose type has no entry or an empty translation keep the first-pass name, as do
            // untyped rows, which were never looked up.
            if (wfTypeNameMultiLangMap.containsKey(workflowType)) {
                WfpMultiLangSetEntity typeNameMultialng = wfTypeNameMultiLangMap.get(workflowType);
                if (!StringUtils.isEmpty(typeNameMultialng.getFieldvalue())) {
                    baseMap.put("typeName", typeNameMultialng.getFieldvalue());
                }
            }
            datas.add(baseMap);
        }

        return datas;
    }


    /**
     * 根据条件封装查询QueryWrapper
     * @param detachable 是否开启分权
     * @return 封装好的QueryWrapper
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(boolean detachable) {
        // Terms are AND-ed in this order: tenant, module, the workflowPathUtil terms, delete_type
        // 0, the status and belong-type rules, the three optional search groups, then the
        // organisation limit.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        //保底条件
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        // Adds further conditions on alias a that are taken from the same params.
        this.workflowPathUtil.wrapperBridgeService(queryWrapper, "a", this.params);
        queryWrapper.eq("a.delete_type", 0);

        getCusQueryWrapper(queryWrapper);
        //高级搜索条件
        if (params.get("searchParams") != null) {
            // searchParams and its three entries are cast unchecked to maps, so a value of another
            // type throws ClassCastException here.
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            //搜索框
            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("searchDatas");
                getSearchQueryWrapper(queryWrapper, searchDatas, detachable);
            }
            //快速搜索（仅查询workflowName相关）
            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }
            //其它查询条件
            if (searchParams.get("otherSearchDatas") != null) {
                Map<String, Object> otherSearchDatas = (Map<String, Object>) searchParams.get("otherSearchDatas");
                getOtherQueryWrapper(queryWrapper, otherSearchDatas, detachable);
            }
        }
        //分权条件
        if (detachable) {
            // The allowed organisation ids are computed for the workflow-test permission of the
            // current user and module type.
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                    WorkflowPermissionCode.WORKFLOW_TEST.getCode(),
                    WorkflowPermissionCode.WORKFLOW_TEST.getSubCode(), user);
            logger.info("==GetWorkflowTestPathListCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
            // A -1 in the returned ids leaves organisations unrestricted; otherwise subcompanyid
            // must be one of them, e.g. [12, 40] keeps only rows of those two.
            if (!detachDeptIds.contains(-1L)) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "a.subcompanyid", detachDeptIds);
            }
        }
        return queryWrapper;
    }


    /**
     * 封装QueryWrapper（自定义条件）
     * @param queryWrapper 查询wrapper
     * @return 封装好的queryWrapper
     */
    private QueryWrapper<Map<String, Object>> getCusQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper) {
        //有效或者失效的状态
        queryWrapper.and(wrapper -> wrapper.isNull("a.status")
                .or().eq("a.status", WfpBaseStatus.VALID.getCode())
                .or().eq("a.status", WfpBaseStatus.INVALID.getCode()));
        // The status test sits in its own and group so its ORs do not spill into the other AND
        // terms: null, valid and invalid statuses pass, together with the company belong type.
        queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
        return queryWrapper;
    }


    /**
     * 封装QueryWrapper（高级搜索条件）
     * @param queryWrapper 查询wrapper
     * @param searchDatas 搜索条件
     * @param detachable 是否开启分权
     * @return 封装好的queryWrapper
     */
    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> searchDatas, boolean detachable) {
        //获取条件
        String workflowNameCondition = DataTransUtil.null2String(searchDatas.get("workflowNameCondition"));
        // Absent fields become empty strings, and each criterion applies only when both its
        // condition and its value are non-empty.
        String workflowName = DataTransUtil.null2String(searchDatas.get("workflowName"));
        String workflowTypeCondition = DataTransUtil.null2String(searchDatas.get("workflowTypeCondition"));
        String workflowType = DataTransUtil.null2String(searchDatas.get("workflowType"));
        String formCondition = DataTransUtil.null2String(searchDatas.get("formCondition"));
        String form = DataTransUtil.null2String(searchDatas.get("form"));
        String status = DataTransUtil.null2String(searchDatas.get("status"));
        //条件关系
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));
        // In and mode every filled criterion is added straight to the outer wrapper, so all must
        // hold; or mode gathers them into one bracketed group; any other type value adds nothing.
        if ("and".equals(searchType)) {
            //and
            //工作流名称
            if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                // Name tests match the base name or the translated value c.fieldvalue; for nin and
                // neq the base name must fail and the translation must be absent or fail too, so a
                // row without translation is judged by its base name alone.
                switch (workflowNameCondition) {
                    case "in":
                        queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName)
                                .or().like("c.fieldvalue", workflowName));
                        break;
                    case "nin":
                        queryWrapper.notLike("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue")
                                .or().notLike("c.fieldvalue", workflowName));
                        break;
                    case "eq":
                        queryWrapper.and(wrapper -> wrapper.eq("a.workflowname", workflowName)
                                .or().eq("c.fieldvalue", workflowName));
                        break;
                    case "neq":
                        queryWrapper.ne("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue")
                                .or().ne("c.fieldvalue", workflowName));
                        break;
                }
            }
            //工作流类型
            if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                // Type ids come from the comma list, e.g. "-1,7" gives [-1, 7].
                List<Long> typeIds = Arrays.stream(workflowType.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                switch (workflowTypeCondition) {
                    case "in":
                        // -1 stands for untyped rows: with it, "in" keeps rows whose type is null,
                        // zero or below, or in the list, so "-1,7" keeps untyped rows and type 7.
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0).or()
                                    .in("a.workflowtype", typeIds));
                        } else {
                            queryWrapper.in("a.workflowtype", typeIds);
                        }
                        break;
                    case "nin":
                        // With -1, "nin" drops untyped rows and needs a positive type outside the
                        // list; without it, rows with a null or negative type or a type outside
                        // the list are kept.
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> wrapper.isNotNull("a.workflowtype").gt("a.workflowtype", 0)
                                    .notIn("a.workflowtype", typeIds));
                        } else {
                            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().lt("a.workflowtype", 0)
                                    .or().notIn("a.workflowtype", typeIds));
                        }
                        break;
                }
            }
            //流程对应表单
            if (!"".equals(formCondition) && !"".equals(form)) {
                // Form ids are turned into the workflow ids bound to them, using the user returned
                // by OrgUtil.getCurrentUser() rather than the user field.
                List<Long> formIds = Arrays.stream(form.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                List<Long> workflowIds = this.wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                // A null or empty result is replaced by a one-element list so the in and nin
                // helpers always get at least one id.
                if (workflowIds == null || workflowIds.isEmpty()) {
                    workflowIds = Collections.singletonList(-9999999L);
                }
                switch (formCondition) {
                    case "in":
                        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
                        break;
                    case "nin":
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.id", workflowIds);
                        break;
                }
            }
            //状态
            if (!"".equals(status) && !"0".equals(status)) {
                // Empty or 0 means no status filter; 1 and 2 narrow to valid or invalid within
                // what getCusQueryWrapper allows, and other values add nothing.
                switch (status) {
                    case "1":
                        queryWrapper.eq("a.status", WfpBaseStatus.VALID.getCode());
                        break;
                    case "2":
                        queryWrapper.eq("a.status", WfpBaseStatus.INVALID.getCode());
                        break;
                }
            }
            //所属机构
            if (detachable) {
                // The organisation criterion is read only in detachable mode, matching the column
                // that execute shows only then.
                String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                    List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    switch (subCompanyIdCondition) {
                        case "in":
                            WorkflowPageUtil.wrapperIn(queryWrapper, "a.subcompanyid", subCompanyIds);
                            break;
                        case "nin":
                            WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.subcompanyid", subCompanyIds);
                            break;
                    }
                }
            }
        } else if ("or".equals(searchType)) {
            //or
            queryWrapper.and(wrapper -> {
                // Each filled criterion is OR-ed into this one group, which the outer and attaches
                // to the base conditions; the flag records whether any criterion was filled.
                boolean conditionIsEmpty = true;
                //工作流名称
                if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                    conditionIsEmpty = false;
                    switch (workflowNameCondition) {
                        case "in":
                            wrapper.or(w -> w.like("a.workflowname", workflowName)
                                    .or().like("c.fieldvalue", workflowName));
                            break;
                        case "nin":
                            // The nested and keeps the base-name and translation tests together,
                            // so inside the or group they form one alternative rather than two.
                            wrapper.or(w -> w.notLike("a.workflowname", workflowName).and(w2 -> w2.isNull("c.fieldvalue")
                                    .or().notLike("c.fieldvalue", workflowName)));
                            break;
                        case "eq":
                            wrapper.or(w -> w.eq("a.workflowname", workflowName)
                                    .or().eq("c.fieldvalue", workflowName));
                            break;
                        case "neq":
                            wrapper.or(w -> w.ne("a.workflowname", workflowName).and(w2 -> w2.isNull("c.fieldvalue")
                                    .or().ne("c.fieldvalue", workflowName)));
                            break;
                    }
                }
                //工作流类型
                if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                    conditionIsEmpty = false;
                    List<Long> typeIds = Arrays.stream(workflowType.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    switch (workflowTypeCondition) {
                        case "in":
                            if (typeIds.contains(-1L)) {
                                // The same untyped-row rule as in and mode, wrapped as one OR
                                // alternative so its inner ORs stay bracketed.
                                wrapper.or(wrapper2 -> wrapper2.isNull("a.workflowtype").or().le("a.workflowtype", 0).or()
                                        .in("a.workflowtype", typeIds));
                            } else {
                                wrapper.or().in("a.workflowtype", typeIds);
                            }
                            break;
                        case "nin":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> wrapper2.isNotNull("a.workflowtype").gt("a.workflowtype", 0)
                                        .notIn("a.workflowtype", typeIds));
                            } else {
                                wrapper.or(wrapper2 -> wrapper2.isNull("a.workflowtype").or().lt("a.workflowtype", 0)
                                        .or().notIn("a.workflowtype", typeIds));
                            }
                            break;
                    }
                }
                //流程对应表单
                if (!"".equals(formCondition) && !"".equals(form)) {
                    conditionIsEmpty = false;
                    List<Long> formIds = Arrays.stream(form.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    List<Long> workflowIds = this.wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                    if (workflowIds == null || workflowIds.isEmpty()) {
                        workflowIds = Collections.singletonList(-9999999L);
                    }
                    // A copy that never changes is needed because workflowIds is reassigned above,
                    // and Java lambdas may only capture effectively final locals.
                    List<Long> finalWorkflowIds = workflowIds;
                    // For "in", each list handed to the callback is OR-ed into the group as its own
                    // in term; "nin" adds one OR-ed group in which every notIn term must hold.
                    switch (formCondition) {
                        case "in":
                            WorkflowPageUtil.wrapperPageExecute(finalWorkflowIds, tempList-> wrapper.or().in("a.id", tempList));
                            break;
                        case "nin":
                            wrapper.or(w -> WorkflowPageUtil.wrapperNotIn(w, "a.id", finalWorkflowIds));
                            break;
                    }

                }
                //状态
                if (!"".equals(status) && !"0".equals(status)) {
                    conditionIsEmpty = false;
                    switch (status) {
                        case "1":
                            wrapper.or().eq("a.status", WfpBaseStatus.VALID.getCode());
                            break;
                        case "2":
                            wrapper.or().eq("a.status", WfpBaseStatus.INVALID.getCode());
                            break;
                    }
                }
                //所属机构
                if (detachable) {
                    String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                    String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                    if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                        conditionIsEmpty = false;
                        List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                        switch (subCompanyIdCondition) {
                            case "in":
								// Running the helper inside a nested or keeps whatever terms it
								// adds together as one alternative of the group.
								wrapper.or(w -> WorkflowPageUtil.wrapperIn(w, "a.subcompanyid", subCompanyIds));
                                break;
                            case "nin":
								wrapper.or(w -> WorkflowPageUtil.wrapperNotIn(w, "a.subcompanyid", subCompanyIds));
                                break;
                        }
                    }
                }
                // An empty group would make the outer and invalid, so the always-true 1 = 1 term
                // is added and an or search with no filled criterion filters nothing.
                if (conditionIsEmpty) {
                    wrapper.eq("1", 1);
                }
            });
        }
        return queryWrapper;
    }



    /**
     * 封装QueryWrapper（快速搜索条件）
     * @param queryWrapper 查询wrapper
     * @param quickSearchDatas 快速搜索条件
     * @return 封装好的queryWrapper
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> quickSearchDatas) {
        // Each word may match the base name or the translation, and any one word is enough, e.g.
        // "leave form" keeps rows whose name or translation contains "leave" or "form".
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        // The trimmed text is split on runs of spaces, so no token is empty.
        if (!"".equals(workflowName.trim())) {
            String[] split = workflowName.trim().split(" +");
            // The and group brackets these ORs so they do not loosen the tenant, module and status
            // terms before them.
            queryWrapper.and(wrapper -> {
                for (String s : split) {
                    wrapper.or().like("a.workflowname", s);
                    wrapper.or().like("c.fieldvalue", s);
                }
            });
        }
        return queryWrapper;
    }


    /**
     * 封装QueryWrapper（其它查询条件）
     * @param queryWrapper 查询wrapper
     * @param otherSearchDatas 其它查询条件
     * @param detachable 是否开启分权
     * @return 封装好的queryWrapper
     */
    private QueryWrapper<Map<String, Object>> getOtherQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper,
                                                                   Map<String, Object> otherSearchDatas, boolean detachable) {
        // 工作流类型
        String workflowType = DataTransUtil.null2String(otherSearchDatas.get("workflowType"));
        if (!"".equals(workflowType)) {
            // -1 picks untyped rows, meaning a null type or one of zero or below; any other value
            // is compared as the raw string it arrived as.
            if ("-1".equals(workflowType)) {
                queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0));
            } else {
                queryWrapper.eq("a.workflowType", workflowType);
            }
        }
        // 工作流id
        String workflowId = DataTransUtil.null2String(otherSearchDatas.get("workflowId"));
        // The id is compared as the raw string, with no parsing and no check.
        if (!"".equals(workflowId)) {
            queryWrapper.eq("a.id", workflowId);
        }

        // 子分部id
        if (detachable) {
            // The organisation filter applies only in detachable mode and only for a positive id,
            // so zero or a negative value adds nothing.
            long subCompanyId = DataTransUtil.getLongValue(otherSearchDatas.get("subCompanyId"));
            if (subCompanyId > 0) {
                queryWrapper.eq("a.subcompanyid", subCompanyId);
            }
        }

        //流程ID
        String workflowIdsCondition = DataTransUtil.null2String(otherSearchDatas.get("workflowIdsCondition")).trim();
        // Both values are trimmed as a whole but their tokens are not, so "1, 2" still throws on "
        // 2", while " 1,2 " parses to [1, 2].
        String workflowIds = DataTransUtil.null2String(otherSearchDatas.get("workflowIds")).trim();
        if (!"".equals(workflowIdsCondition) && !"".equals(workflowIds)) {
            List<Long> ids = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
            switch (workflowIdsCondition) {
                case "in":
                    WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", ids);
                    break;
                case "nin":
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.id", ids);
                    break;
                // An unknown condition adds no id filter, even when ids are given.
                default:break;
            }
        }
        return queryWrapper;
    }


}
