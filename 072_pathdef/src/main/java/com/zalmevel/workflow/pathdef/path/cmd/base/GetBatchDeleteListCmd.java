/*
 * Builds one page of a checkbox table listing the approval workflows, or the templates, that the
 * current user may pick for batch deletion. For workflows, execute first collects every candidate
 * id with the same tenant, module, status and belong-type rules used later. It then asks
 * workflowPathUtil which of them have history data, keeps only those without, and runs a paged
 * query limited to those ids. Templates skip that check and go straight to the paged query. The
 * query combines the base filters, the table search and quick search from params, and the
 * detachable org limit, and it drops ids returned by baseNoteMsgDao. Type names are then swapped
 * for multilingual values, and params and user, both set in the constructor, are read by every
 * helper.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.basenote.BaseNoteMsgDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询批量删除流程列表
 */
public class GetBatchDeleteListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>>
{

    private final Logger logger = LoggerFactory.getLogger(GetBatchDeleteListCmd.class);

    private static final String SEPARATOR = ",";

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * Request parameters read by every helper: isTemplate, current, pageSize, belongType and
     * searchParams, and the whole map is passed to wrapperBridgeService.
     */
    private Map<String, Object> params;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private BaseNoteMsgDao baseNoteMsgDao;

    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetBatchDeleteListCmd(Map<String, Object> params, WeaUser user) {
        // user is not declared in this class, so it is the field inherited from
        // AbstractCommonCommand; its tenant key, user id and language id drive all the queries
        // below.
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {return null;}

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("path_batch_delete_list");
        // Only the value 1 selects template mode; any other value, including a missing one, lists
        // ordinary workflows and changes the name and description column labels.
        boolean isTemplate = DataTransUtil.getIntValue(params.get("isTemplate")) == 1;
        String workflowNameLable = isTemplate ? SystemEnv.getHtmlLabelName(65496L,  "模板名称") : SystemEnv.getHtmlLabelName(55572L, "审批流名称");
        String workflowDescLable = isTemplate ? SystemEnv.getHtmlLabelName(115942L, "模板描述") : SystemEnv.getHtmlLabelName(55629L, "审批流描述");
        // Three columns of 33% each; the data keys workflowName, typeName and workflowDesc must
        // match the keys set on each row in getDataByCondition.
        weaTable.getColumns().add(new WeaTableColumn(workflowNameLable, "workflowName", "33%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, "审批流类型"), "typeName", "33%"));
        weaTable.getColumns().add(new WeaTableColumn(workflowDescLable, "workflowDesc", "33%"));
        // One timer is reset before each step, and the three elapsed times go into
        // customParameters, which is set only in workflow mode.
        long start = System.currentTimeMillis();
        List<Map<String, Object>> canDeleteData = new ArrayList<>();
        if (isTemplate) {
            // In template mode the id list is empty and unused, because getQueryWrapper adds the
            // id restriction only when isTemplate is false.
            canDeleteData = getDataByCondition(new ArrayList<>(), weaTable, true);
        }else {
            Map<String, Object> customParameters = new HashMap<>();
            // allIds covers every undeleted workflow of the tenant and module with a null, valid
            // or invalid status and the requested belong type, so the history check below runs on
            // the same set the page query later filters.
            List<Long> allIds = getAllWorkflowIds();
            customParameters.put("step1", "获取所有流程耗时:" + (System.currentTimeMillis() - start) + "ms=====allIds.size()：" + allIds.size());
            start = System.currentTimeMillis();
            List<Long> canDeleteIds = new ArrayList<>();
            // The result maps each workflow id to whether it has history data; only ids that map
            // to false are deletable.
            Map<Long, Boolean> hasDataIdsMap = workflowPathUtil.batchHasHistoryData(allIds, user);
            customParameters.put("step2", "调rpc，获取所有能删除的流程耗时:" + (System.currentTimeMillis() - start) + "ms=====hasDataIdsMap.size()：" + hasDataIdsMap.keySet().size());
            for (Long key : hasDataIdsMap.keySet()) {
                // Ids absent from the map are never added, so a workflow the history check did not
                // answer for is treated as not deletable.
                if (hasDataIdsMap.get(key) == false) {
                    canDeleteIds.add(key);
                }
            }
            start = System.currentTimeMillis();
            // When no workflow is deletable the paged query is skipped, canDeleteData stays empty
            // and current, pageSize and total are never set on the table.
            if (canDeleteIds.size() > 0) {
                canDeleteData = getDataByCondition(canDeleteIds, weaTable, false);
            }
            customParameters.put("step3", "根据能删除的流程id查询数据耗时:" + (System.currentTimeMillis() - start) + "ms=====canDeleteData.size()：" + canDeleteData.size());
            weaTable.setCustomParameters(customParameters);
        }

        weaTable.setData(canDeleteData);
        weaTable.setDisplayData(new ArrayList<>());
        // One Permission per row, built in the same order as canDeleteData, so the checkbox
        // permission list lines up with the rows by index.
        List<Permission> checkBoxPermission = new ArrayList<>();
        canDeleteData.forEach(item -> {
            Permission permission = new Permission(true,false);
            checkBoxPermission.add(permission);
        });
        // No row operations are offered; the table only exposes checkboxes for selection.
        weaTable.setOperatesPermission(new ArrayList<>());
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    /**
     * 根据流程主键获取流程列表数据
     * @param canDeleteIds
     * @param weaTable
     * @return
     */
    private List<Map<String, Object>> getDataByCondition(List<Long> canDeleteIds, WeaTable<Map<String, Object>> weaTable, boolean isTemplate) {
        List<Map<String, Object>> canDeleteData = new ArrayList<>();
        // Paging defaults to page 1 and 10 rows when current or pageSize is missing or not
        // numeric.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<Map<String, Object>> page = new Page<>(current, pageSize);

        QueryWrapper<Map<String, Object>>  queryWrapper = getQueryWrapper(canDeleteIds, isTemplate);
        // Workflows whose ids come back from baseNoteMsgDao for this tenant are excluded; the
        // first argument makes the NOT IN apply only when that list is non-empty.
        List<Long> noteIds = baseNoteMsgDao.selectWorkflowIds(user.getTenantKey());
        WorkflowPageUtil.wrapperNotIn(!noteIds.isEmpty(), queryWrapper, "a.id", noteIds);
        // The DAO fills the page object as it runs, so total must be read from page after this
        // call.
        List<Map<String, Object>> baseInfoList = baseInfoDao.getBaseInfoListBySort(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        long total = page.getTotal();
        List<Long> typeIds = new ArrayList<>();
        for (Map<String, Object> map : baseInfoList) {
            Map<String, Object> item = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(map.get("id"));
            // The id is stored as a string, while typeId stays a long because the translation loop
            // below reads it back as a number.
            item.put("id", workflowId + "");
            item.put("workflowName", map.get("workflowname"));
            long workflowtype = DataTransUtil.getLongValue(map.get("workflowtype"));
            // Only positive type ids are collected for translation; rows with type 0, negative or
            // missing keep the fixed fallback label.
            if (workflowtype > 0){
                typeIds.add(workflowtype);
            }
            item.put("typeId", workflowtype);
            // Example: workflowtype missing gives 0 and the label from id 55634 with its default
            // text, while workflowtype 12 uses the typename column from the query.
            String typeName = workflowtype <= 0 ? SystemEnv.getHtmlLabelName(55634L, "其它") : DataTransUtil.null2String(map.get("typename"));
            item.put("typeName", typeName);
            item.put("workflowDesc", map.get("workflowdesc"));
            canDeleteData.add(item);
        }
        // Duplicates are removed so each type is looked up once even when many rows share it.
        typeIds = typeIds.stream().distinct().collect(Collectors.toList());

        //批量获取流程字段国际化
        Map<Long, WfpMultiLangSetEntity> wfTypeNameMultiLangMap = this.wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(typeIds,
                WfpMultiLangTableFieldConfEnum.wfp_type_name, user);

        // A row keeps the typename from the query unless its type id is positive, has an entry in
        // the multilingual map and that entry has a non-empty fieldvalue.
        for (Map<String, Object> lineMap:canDeleteData) {
            //流程类型国际化
            long typeId = DataTransUtil.getLongValue(lineMap.get("typeId"));
            if(typeId > 0 && wfTypeNameMultiLangMap.containsKey(typeId)){
                WfpMultiLangSetEntity typeNameMultialng = wfTypeNameMultiLangMap.get(typeId);
                if(!StringUtils.isEmpty(typeNameMultialng.getFieldvalue())){
                    lineMap.put("typeName", typeNameMultialng.getFieldvalue());
                }
            }
        }

        // Paging info is written to the shared table here, which is why execute passes the table
        // in.
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        return canDeleteData;
    }

    /**
     * 获取所有流程id
     * @return
     */
    private List<Long> getAllWorkflowIds() {
        // Uses bare column names, unlike getQueryWrapper, which qualifies every column with the
        // alias a.
        QueryWrapper<Long> getIdWrapper = new QueryWrapper<>();
        getIdWrapper.eq("tenant_key", user.getTenantKey());
        getIdWrapper.eq("module", ModuleUtil.getModule());
        getIdWrapper.eq("delete_type", 0);
        // The status alternatives are grouped in one nested clause so the ORs stay inside
        // parentheses and cannot bypass the tenant, module and delete_type conditions.
        getIdWrapper.and(wrapper -> {
            wrapper.isNull("status")
                    .or().eq("status", WfpBaseStatus.VALID.getCode())
                    .or().eq("status", WfpBaseStatus.INVALID.getCode());
        });

        // A missing or non-numeric belongType becomes -1 and then falls back to the company code.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);
        if (belongType == -1) {
            belongType = WfpBelongType.COMPANY.getCode();
        }
        // PERSONAL limits rows to the caller's own personal workflows, ALL_PERSONAL matches every
        // personal workflow whatever the creator, and any other code is matched as given.
        if (belongType == WfpBelongType.PERSONAL.getCode()) {
            getIdWrapper.eq("belong_type", belongType);
            getIdWrapper.eq("creator", user.getUserId());
        } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
            getIdWrapper.eq("belong_type", WfpBelongType.PERSONAL.getCode());
        } else {
            getIdWrapper.eq("belong_type", belongType);
        }
        // Only the ids are returned; names and types are loaded later by the paged query for the
        // deletable subset.
        List<Long> workflowIdList = baseInfoDao.getWorkflowIds(getIdWrapper);
        return workflowIdList;
    }

    /**
     * Conditions are added in a fixed order: tenant, module and delete_type, the id restriction,
     * status and belong type, table search, quick search and finally the detachable org limit, all
     * joined with AND at the top level.
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(List<Long> canDeleteIds, boolean isTemplate) {
        QueryWrapper<Map<String, Object>>  queryWrapper = new QueryWrapper<>();
        //根据租户 模块过滤
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);
        if (!isTemplate) {
            // Restricts the page to the ids that passed the history check in workflow mode.
            WfGlobalUtil.wrapperIn(queryWrapper, "a.id", canDeleteIds);
        }
        // The helpers mutate and return the same wrapper, so reassigning it only keeps the
        // chaining style.
        queryWrapper = getCusQueryWrapper(queryWrapper, isTemplate);

        // 表格搜索条件
        if (params.get("searchParams") != null){
            // These are unchecked casts, so searchParams and its nested entries must be maps or a
            // ClassCastException is thrown at runtime.
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("searchDatas");
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas);
            }
            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                queryWrapper=getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }
        }

        // 开启分权
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        // When detachable mode is on, rows are limited to the org ids on which the user holds the
        // path-delete permission code and sub-code.
        if (detachable) {
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(),user);
            logger.info("==GetBatchDeleteListCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
            // A -1 in the returned org list means no restriction, so the subcompanyid filter is
            // added only when it is absent.
            if (!detachDeptIds.contains(-1L)) {
                WfGlobalUtil.wrapperIn(queryWrapper, "a.subcompanyid", detachDeptIds);
            }
        }
        return queryWrapper;
    }

    /**
     *  过滤自定义条件
     * @param queryWrapper
     * @param isTemplate
     * @return
     */
    private QueryWrapper<Map<String, Object>> getCusQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, boolean isTemplate) {
        //根据status过滤
        if (isTemplate) {
            // Template mode matches only the TEMPLATE status; workflow mode accepts null, VALID or
            // INVALID, inside one nested group as in getAllWorkflowIds.
            queryWrapper.eq("a.status", WfpBaseStatus.TEMPLATE.getCode());
        } else {
            queryWrapper.and(wrapper -> {
                wrapper.isNull("a.status")
                        .or().eq("a.status", WfpBaseStatus.VALID.getCode())
                        .or().eq("a.status", WfpBaseStatus.INVALID.getCode());
            });
        }

        //根据belongType是否可见
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);
        // Same belong-type defaulting and branching as getAllWorkflowIds, with the alias a; the
        // two must stay in step or the page could differ from the set whose history was checked.
        if (belongType == -1) {
            belongType = WfpBelongType.COMPANY.getCode();
        }
        if (belongType == WfpBelongType.PERSONAL.getCode()) {
            queryWrapper.eq("a.belong_type", belongType);
            queryWrapper.eq("a.creator", user.getUserId());
        } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
            queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
        } else {
            queryWrapper.eq("a.belong_type", belongType);
        }

        // workflowPathUtil may add more conditions on alias a from the raw params; its rules are
        // not visible here.
        workflowPathUtil.wrapperBridgeService(queryWrapper, "a", params);

        return queryWrapper;
    }


    /**
     * 表格搜索条件
     * @param queryWrapper
     * @param searchDatas  表格搜索条件
     * @return
     */
    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> searchDatas) {
        // Every field is turned into a string, so a missing entry becomes empty and its condition
        // is skipped.
        String workflowNameCondition = DataTransUtil.null2String(searchDatas.get("workflowNameCondition"));
        String workflowName = DataTransUtil.null2String(searchDatas.get("workflowName"));
        String workflowTypeCondition = DataTransUtil.null2String(searchDatas.get("workflowTypeCondition"));
        String workflowType = DataTransUtil.null2String(searchDatas.get("workflowType"));
        String formCondition = DataTransUtil.null2String(searchDatas.get("formCondition"));
        String form = DataTransUtil.null2String(searchDatas.get("form"));
        String status = DataTransUtil.null2String(searchDatas.get("status"));
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));
        // With type "and" each filled condition is ANDed directly onto the query; with "or" all of
        // them go into one parenthesized group joined by OR; any other type adds nothing.
        if ("and".equals(searchType)) {
            if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                // Names are matched against a.workflowname and also against c.fieldvalue, a column
                // taken from alias c in the DAO query.
                switch (workflowNameCondition) {
                    case "in":
                        queryWrapper.and(wrapper -> {
                            wrapper.like("a.workflowname", workflowName)
                                    .or().like("c.fieldvalue", workflowName);
                        });
                        break;
                    case "nin":
                        // For "nin" the base name must not match, and c.fieldvalue must be null or
                        // not match, so rows with no c value are still kept.
                        queryWrapper.notLike("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("c.fieldvalue")
                                    .or().notLike("c.fieldvalue", workflowName);
                        });
                        break;
                    case "eq":
                        queryWrapper.and(wrapper -> {
                            wrapper.eq("a.workflowname", workflowName)
                                    .or().eq("c.fieldvalue", workflowName);
                        });
                        break;
                    case "neq":
                        queryWrapper.ne("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("c.fieldvalue")
                                    .or().ne("c.fieldvalue", workflowName);
                        });
                        break;
                    default:
                        break;
                }
            }
            if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                // The comma list is parsed with Long.parseLong, so a non-numeric item such as
                // "3,x" throws NumberFormatException; "5,-1" gives [5, -1].
                List<Long> typeIds = Arrays.stream(workflowType.split(",")).map(Long::parseLong).collect(Collectors.toList());
                switch (workflowTypeCondition) {
                    case "in":
                        // -1 stands for the untyped bucket shown as the fallback label, so "in"
                        // with -1 also matches a null or non-positive workflowtype.
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> {
                                wrapper.isNull("a.workflowtype")
                                        .or().le("a.workflowtype", 0)
                                        .or().in("a.workflowtype", typeIds);
                            });
                        } else {
                            queryWrapper.in("a.workflowtype", typeIds);
                        }
                        break;
                    case "nin":
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> {
                                // "nin" with -1 ANDs the conditions, so it excludes untyped rows
                                // as well as the listed types.
                                wrapper.isNotNull("a.workflowtype")
                                        .gt("a.workflowtype", 0)
                                        .notIn("a.workflowtype", typeIds);
                            });
                        } else {
                            queryWrapper.notIn("a.workflowtype", typeIds);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!"".equals(formCondition) && !"".equals(form)) {
                List<Long> formIds = Arrays.stream(form.split(",")).map(Long::parseLong).collect(Collectors.toList());
                // 根据formIds获取对应流程ids
                List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                // An empty or null mapping is replaced with a one-element list, so the IN or NOT
                // IN clause below always gets a list of values.
                if (workflowIds == null || workflowIds.size() == 0) {
                    workflowIds = Arrays.asList(-9999999L);
                }
                switch (formCondition) {
                    case "in":
                        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
                        break;
                    case "nin":
                        WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.id", workflowIds);
                        break;
                    default:
                        break;
                }
            }
            // Status "0" or empty means no filter, "1" means VALID and "2" means INVALID; this
            // narrows the null, valid or invalid group added earlier.
            if (!"".equals(status) && !"0".equals(status)) {
                switch (status) {
                    case "1":
                        queryWrapper.eq("a.status", WfpBaseStatus.VALID.getCode());
                        break;
                    case "2":
                        queryWrapper.eq("a.status", WfpBaseStatus.INVALID.getCode());
                        break;
                    default:
                        break;
                }
            }

            //开启分权时才需要搜索分部过来
            if (wfDetachableUtil.isDetachable(user.getTenantKey())){
                // The subcompany filter is read only when detachable mode is on for the tenant;
                // otherwise these fields are ignored.
                String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                    List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(",")).map(Long::parseLong).collect(Collectors.toList());
                    switch (subCompanyIdCondition) {
                        case "in":
                            queryWrapper.in("a.subcompanyid", subCompanyIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("a.subcompanyid", subCompanyIds);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if ("or".equals(searchType)) {
            // In "or" mode every condition is attached with or(), so a row passes if any one
            // filled condition matches, still ANDed with the base filters outside this group.
            queryWrapper.and(wrapper ->{
                boolean conditionIsEmpty = true;
                if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                    conditionIsEmpty = false;
                    switch (workflowNameCondition) {
                        case "in":
                            wrapper.or(w -> {
                                w.like("a.workflowname", workflowName)
                                        .or().like("c.fieldvalue", workflowName);
                            });
                            break;
                        case "nin":
                            wrapper.or(w->{
                                // The negated name tests are wrapped in their own group so the
                                // notLike and the c.fieldvalue check stay ANDed inside that OR
                                // branch.
                                w.notLike("a.workflowname", workflowName)
                                        .and(w2 -> {
                                            w2.isNull("c.fieldvalue")
                                                    .or().notLike("c.fieldvalue", workflowName);
                                        });
                            });
                            break;
                        case "eq":
                            wrapper.or(w->{
                                w.eq("a.workflowname", workflowName)
                                        .or().eq("c.fieldvalue", workflowName);
                            });
                            break;
                        case "neq":
                            wrapper.or(w->{
                                w.ne("a.workflowname", workflowName)
                                        .and(w2 -> {
                                            w2.isNull("c.fieldvalue")
                                                    .or().ne("c.fieldvalue", workflowName);
                                        });
                            });
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                    conditionIsEmpty = false;
                    // Same parsing as in "and" mode, with the same NumberFormatException on
                    // non-numeric items.
                    List<Long> typeIds = Arrays.stream(workflowType.split(",")).map(Long::parseLong).collect(Collectors.toList());
                    switch (workflowTypeCondition) {
                        case "in":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> {
                                    wrapper2.isNull("a.workflowtype")
                                            .or().le("a.workflowtype", 0)
                                            .or().in("a.workflowtype", typeIds);
                                });
                            } else {
                                wrapper.or().in("a.workflowtype", typeIds);
                            }
                            break;
                        case "nin":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> {
                                    // Within this branch isNotNull, gt and notIn are chained
                                    // without or(), so all three must hold together.
                                    wrapper2.isNotNull("a.workflowtype")
                                            .gt("a.workflowtype", 0)
                                            .notIn("a.workflowtype", typeIds);
                                });
                            } else {
                                wrapper.or().notIn("a.workflowtype", typeIds);
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(formCondition) && !"".equals(form)) {
                    conditionIsEmpty = false;
                    List<Long> formIds = Arrays.stream(form.split(",")).map(Long::parseLong).collect(Collectors.toList());
                    // 根据formIds获取对应流程ids
                    List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM,OrgUtil.getCurrentUser());
                    // Same one-element fallback as in "and" mode when no workflow is related to
                    // the given forms.
                    if (workflowIds == null || workflowIds.size() == 0) {
                        workflowIds = Arrays.asList(-9999999L);
                    }
                    switch (formCondition) {
                        case "in":
                            wrapper.or().in("a.id", workflowIds);
                            break;
                        case "nin":
                            wrapper.or().notIn("a.id", workflowIds);
                            break;
                        default:
                            break;
                    }
                }
                // A status value other than "1" or "2" adds nothing here.
                if (!"".equals(status) && !"0".equals(status)) {
                    switch (status) {
                        case "1":
                            wrapper.or().eq("a.status", WfpBaseStatus.VALID.getCode());
                            break;
                        case "2":
                            wrapper.or().eq("a.status", WfpBaseStatus.INVALID.getCode());
                            break;
                        default:
                            break;
                    }
                }
                //开启分权时才需要搜索分部过来
                if (wfDetachableUtil.isDetachable(user.getTenantKey())){
                    String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                    String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                    if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                        conditionIsEmpty = false;
                        List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(",")).map(Long::parseLong).collect(Collectors.toList());
                        switch (subCompanyIdCondition) {
                            case "in":
                                wrapper.or().in("a.subcompanyid", subCompanyIds);
                                break;
                            case "nin":
                                wrapper.or().notIn("a.subcompanyid", subCompanyIds);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The flag is cleared as soon as an operator and a value are both filled, even if
                // the operator is unknown and the switch adds nothing.
                if(conditionIsEmpty){
                    wrapper.eq("1", 1); //搜索条件为空时添加1=1的条件
                }
            });
        }

        return queryWrapper;
    }

    /**
     * 快速搜索条件
     * @param queryWrapper
     * @param quickSearchDatas  快速搜索条件
     * @return
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> quickSearchDatas) {
        // Quick search splits on single spaces and ORs a LIKE on a.workflowname for each term;
        // "leave  trip" gives ["leave", "", "trip"], the empty term is skipped and the result is
        // name LIKE leave OR name LIKE trip.
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        // A value that is blank after trimming adds no condition at all.
        if (!"".equals(workflowName.trim())) {
            String[] split = workflowName.split(" ");
            queryWrapper.and(wrapper ->{
                for (int i = 0; i < split.length; i++) {
                    // 跳过连续空格产生的空关键字
                    if (!"".equals(split[i])) {
                        wrapper.or().like("a.workflowname", split[i]);
                    }
                }
            });
        }

        return queryWrapper;
    }
}
