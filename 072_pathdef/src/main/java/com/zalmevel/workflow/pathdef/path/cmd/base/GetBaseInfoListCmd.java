/*
 * Builds the paged table of approval-flow base records for the management list. execute checks
 * menu and per-flow rights, sets columns and row operations, and gets one QueryWrapper from
 * getQueryWrapper, which chains getCusQueryWrapper and the three search builders onto the same
 * wrapper. The query runs through BaseInfoDao with a Page, and getDataList then reshapes the rows,
 * appends authorization ids and swaps in localized type names. The shared params map drives every
 * step and is changed by execute for templates. The per-row permission lists must follow the same
 * order as the operations added earlier.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * 获取基本信息列表
 *
 */
public class GetBaseInfoListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    /**
     * Used only to log the organization ids returned when detachment is on, so scope problems for
     * a user can be traced.
     */
    private final Logger logger = LoggerFactory.getLogger(GetBaseInfoListCmd.class);
    /**
     * Separates id lists in search params, such as "3,5,9". Each part goes through Long.parseLong,
     * so an empty or non-numeric part, as in "3,,5" or "3,a", throws NumberFormatException and the
     * listing fails.
     */
    private static final String SEPARATOR = ",";
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private AuthInfoDao authInfoDao;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Keeps the caller's params map itself rather than a copy, so the belongType that execute
     * writes for templates is visible to the caller and to getQueryWrapper.
     */
    public GetBaseInfoListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Steps run in a fixed order. Permission flags are read first because they decide the early
     * exit. Columns and operations come next, then the query and data shaping. Row permissions are
     * built last because they need both the operation order and the final rows.
     */
    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        // Identifies this table layout to the front end.
        weaTable.setPageUid("table_wfp_base");

        // 是否模板
        boolean isTemplate = DataTransUtil.getIntValue(this.params.get("isTemplate")) == 1;
        // A template list always reads common-owned records. belongType is overwritten before
        // getQueryWrapper reads it, so a caller-supplied value is ignored here.
        if (isTemplate) {   // 如果是模板，设置归属设为’通用‘
            this.params.put("belongType", WfpBelongType.COMPANY.getCode());
        }

        // 获取权限信息
        boolean hasViewAuth = this.pathAuthUtil.judgeMenuViewAuth(this.user);
        boolean hasEditAuth = this.pathAuthUtil.judgeMenuAuth(this.user);
        boolean hasDeleteAuth = this.pathAuthUtil.judgeMenuDeleteAuth(this.user);
        // These flow ids are used three ways: they allow the list even without menu view rights,
        // they allow editing a single row, and they widen or narrow the query scope in
        // getQueryWrapper.
        List<Long> hasPathAuthIds = this.jugdeAuthUtil.getHasPathAuthWorkflowIds(this.user);     // 当前人员有流程编辑权限的流程列表（没有菜单权限，但有流程编辑权限）

        // 如果没有菜单查看权限 并且 没有流程编辑权限，返回空列表并提示无权限
        if (!hasViewAuth && hasPathAuthIds.size() == 0) {
            Map<String, Object> customParameters = new HashMap<>();
            customParameters.put("showNoRightPage", true);
            weaTable.setCustomParameters(customParameters);

            return weaTable;
        }

        // 是否开启分权
        boolean detachable = this.wfDetachableUtil.isDetachable(this.user.getTenantKey());

        // 设置表格数据
        String workflowNameLable = isTemplate ? SystemEnv.getHtmlLabelName(65496, "模板名称") : SystemEnv.getHtmlLabelName(55572, "审批流名称");
        String workflowDescLable = isTemplate ? SystemEnv.getHtmlLabelName(115942, "模板描述") : SystemEnv.getHtmlLabelName(55629, "审批流描述");
        weaTable.getColumns().add(new WeaTableColumn(workflowNameLable, "workflowName", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778, "审批流类型"), "typeName", "30%"));
        // Keeps the widths summing to 100%. With detachment the columns are 30+30+20+10+10;
        // without it they are 30+30+30+10.
        String descWidth = detachable ? "20%" : "30%";
        weaTable.getColumns().add(new WeaTableColumn(workflowDescLable, "workflowDesc", descWidth));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55630, "显示顺序"), "orderid", "10%"));
        if (detachable) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56122, "所属机构"), "subCompanyName", "10%"));
        }

        // 操作
        int isExport = DataTransUtil.getIntValue(this.params.get("isExport"));
        if (isExport == 1) {
            int needOperates = DataTransUtil.getIntValue(this.params.get("needOperates"));
            if (needOperates == 1) {
                weaTable.getOperates().add(new WeaTableOperate("export", SystemEnv.getHtmlLabelName(98530, "迁出"), 1));
            }
            int needCheckbox = DataTransUtil.getIntValue(this.params.get("needCheckbox"));
            if (needCheckbox == 1) {
                weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
            }
        } else {
            // 编辑
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 1));
            if (!isTemplate) {
                // 上传到云商店
                weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(55631, "上传到云商店"), 2));
            }
            // 删除
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 3));
            // 操作日志
            weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(56163, "操作日志"), 4));
        }

        // 获取分页信息
        int current = Util.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        Page<Map<String, Object>> page = new Page<>(current, pageSize);

        // 查询sql
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(hasViewAuth, hasPathAuthIds, detachable);
        List<Map<String, Object>> baseInfoList = this.baseInfoDao.getBaseInfoListBySort(page, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey());
        long total = page.getTotal();

        // 从基础数据中获取相关信息
        List<Map<String, Object>> datas = getDataList(baseInfoList, detachable);

        weaTable.setDisplayData(new ArrayList<>());

        // Both lists gain exactly one entry per row, in row order, so the front end can pair them
        // with the data by index.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        //分权开启时有了更多处理逻辑，所以需要单独处理
        List<Long> editOrgIds = detachable ? this.wfDetachableUtil.getDetachOrgIds(
                ModuleUtil.getModuleType(),
            WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(),
            WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(),
            this.user
        )
            : new ArrayList<>();
        List<Long> deleteOrgIds = detachable ? this.wfDetachableUtil.getDetachOrgIds(
                ModuleUtil.getModuleType(),
            WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(),
            WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(),
            this.user
        )
            : new ArrayList<>();
        // As the branches show, Permission(TRUE, FALSE) marks an action as allowed and
        // Permission(FALSE, TRUE) marks it as not allowed.
        datas.forEach(item -> {
            long workflowId = DataTransUtil.getLongValue(item.get("id"));
            long subCompanyId = DataTransUtil.getLongValue(item.get("subCompanyId"));

            List<Permission> list = new ArrayList<>();
            //如果开启分权
            if (detachable) {
                //既无全部机构、所属机构的编辑权限，也无该流程的编辑权限时，编辑按钮无权限
                if (!editOrgIds.contains(-1L) && !editOrgIds.contains(subCompanyId) && !hasPathAuthIds.contains(workflowId)) {
                    list.add(new Permission(FALSE, TRUE));
                } else {
                    list.add(new Permission(TRUE, FALSE));
                }
                //非模板开启上传到云商店
                if (!isTemplate) {
                    list.add(new Permission(TRUE, FALSE));
                }
                //没有所属机构的删除权限时，删除按钮无权限
                if (!deleteOrgIds.contains(-1L) && !deleteOrgIds.contains(subCompanyId)) {
                    list.add(new Permission(FALSE, TRUE));
                } else {
                    list.add(new Permission(TRUE, FALSE));
                }
            } else {// 未开启分权
                // Without detachment, edit needs the menu edit right or a per-flow edit right on
                // this row. Delete needs the menu delete right alone.
                if (!hasEditAuth && !hasPathAuthIds.contains(workflowId)) {   // 按钮权限
                    list.add(new Permission(FALSE, TRUE));
                } else {
                    list.add(new Permission(TRUE, FALSE));
                }
                if (!isTemplate) {
                    list.add(new Permission(TRUE, FALSE));
                }
                if (hasDeleteAuth) {
                    list.add(new Permission(TRUE, FALSE));
                } else {
                    list.add(new Permission(FALSE, TRUE));
                }
            }
            //操作日志一直有
            list.add(new Permission(TRUE, FALSE));
            allOperatesPermission.add(list);

            // The checkbox starts hidden and becomes visible only when exporting, matching the
            // CHECKBOX table type set above.
            Permission permission = new Permission(FALSE, FALSE);
            if (isExport == 1) {   // 导出时才显示复选框
                permission.setVisible(TRUE);
            }
            checkBoxPermission.add(permission);
        });

        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);

        // 设置分页信息
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);

        weaTable.setData(datas);

        // 前端权限判断依据
        Map<String, Object> customParameters = new HashMap<>();
        Map<String, Boolean> permissionInfo = new HashMap<>();
        Map<String, Boolean> pathAuth = this.pathAuthUtil.getPermissionByMenuCode(WorkflowPermissionCode.PATH_MANAGE.getCode(), this.user);
        permissionInfo.putAll(pathAuth);
        Map<String, Boolean> typeAuth = this.pathAuthUtil.getPermissionByMenuCode(WorkflowPermissionCode.TYPESET.getCode(), this.user);
        permissionInfo.putAll(typeAuth);
        permissionInfo.put(WorkflowPermissionCode.SYSTEM_IMPORT.getSubCode(), this.pathAuthUtil.judgeSystemImportAuth(this.user));
        customParameters.put("permissionInfo", permissionInfo);
        weaTable.setCustomParameters(customParameters);

        return weaTable;
    }

    /**
     * Builds one display map per row in a LinkedHashMap keyed by the id string, which keeps the
     * query order. A repeated id keeps its first position, but its map is replaced by the later
     * row. Authorization ids and localized type names are then merged into these maps before they
     * are copied to the result list.
     */
    private List<Map<String, Object>> getDataList(List<Map<String, Object>> baseInfoList, boolean detachable) {
        List<Long> workflowIds = new ArrayList<>();
        LinkedHashMap<String, Map<String, Object>> workflowInfoMap = new LinkedHashMap<>();
        List<Long> typeIds = new ArrayList<>();
        for (Map<String, Object> map: baseInfoList) {
            Map<String, Object> item = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(map.get("id"));
            // The id is stored as a string; map keys and targetId entries also use this string
            // form.
            item.put("id", workflowId + "");
            item.put("workflowName", DataTransUtil.null2String(map.get("workflowname")));
            long workflowtype = DataTransUtil.getLongValue(map.get("workflowtype"));
            // Only positive type ids are collected for the multi-language lookup. A type of 0, a
            // negative type or a missing type (read as 0 here) is labeled "Other" and keeps that
            // label.
            if (workflowtype > 0) {
                typeIds.add(workflowtype);
            }
            String typeName = workflowtype <= 0 ? SystemEnv.getHtmlLabelName(55634, "其它") : DataTransUtil.null2String(map.get("typename"));
            item.put("workflowtype", workflowtype + "");
            item.put("typeName", typeName);
            item.put("workflowDesc", DataTransUtil.null2String(map.get("workflowdesc")));
            // The order value comes from the query's a_orderid alias, not from a plain orderid
            // column.
            item.put("orderid", DataTransUtil.null2String(map.get("a_orderid")));  // 排序字段取别名
            String subCompanyName = "";
            long subCompanyId = DataTransUtil.getLongValue(map.get("subcompanyid"));
            // 获取所属机构名称
            if (detachable && subCompanyId > 0) {
                List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(subCompanyId), this.user.getTenantKey());
                if (format.size() > 0) {
                    subCompanyName = format.get(0).getName();
                }
            }
            item.put("subCompanyId", subCompanyId + "");
            item.put("subCompanyName", subCompanyName);

            // targetId starts with the flow's own id, and authorization record ids are appended
            // after it. A flow 100 with authorization records 11 and 12 ends up as ["100", "11",
            // "12"].
            List<String> targetIds = new ArrayList<>();
            targetIds.add(workflowId + "");
            item.put("targetId", targetIds);

            workflowIds.add(workflowId);
            workflowInfoMap.put(workflowId + "", item);
        }

        // 插入审批流授权人员信息
        if (workflowIds.size() > 0) {
            QueryWrapper<WfpAuthEntity> wrapper = new QueryWrapper<>();
            wrapper.eq("delete_type", 0);
            wrapper.eq("tenant_key", this.user.getTenantKey());
            wrapper.in("workflowid", workflowIds);
            // Fetches live authorization records of this tenant for every flow on the page in a
            // single query, rather than one query per row.
            List<WfpAuthEntity> authList = this.authInfoDao.selectByCusCondition(null, wrapper);
            for (WfpAuthEntity entity: authList) {
                long workflowId = entity.getWorkflowId();
                // Guards against records whose flow is not in the map, so only flows on this page
                // get ids appended.
                if (workflowInfoMap.containsKey(workflowId + "")) {
                    Map<String, Object> workflowInfo = workflowInfoMap.get(workflowId + "");
                    // Casting is safe here because every item's targetId was created as a
                    // List<String> in the loop above.
                    List<String> targetIds = (List<String>)workflowInfo.get("targetId");
                    targetIds.add(entity.getId() + "");
                }
            }
        }

        List<Map<String, Object>> datas = new ArrayList<>();

        // Duplicates are removed because several flows on a page can share a type.
        typeIds = typeIds.stream().distinct().collect(Collectors.toList());
        Map<Long, WfpMultiLangSetEntity> wfTypeNameMultiLangMap = this.wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_name, this.user);

        // Overrides the query's type name with the multi-language value only when that value is
        // non-empty. Otherwise the database name, or "Other", stays.
        for (String key : workflowInfoMap.keySet()) {
            Map<String, Object> baseMap = workflowInfoMap.get(key);
            long workflowType = DataTransUtil.getLongValue(baseMap.get("workflowtype"));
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
     * 构造列表查询条件：按归属、搜索条件过滤，并根据菜单权限、分权及流程编辑权限限制流程范围
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(boolean hasMenuAuth, List<Long> hasPathAuthIds, boolean detachable) {
        // Base filters for every listing: the current tenant, the current module, and records not
        // marked deleted (delete_type 0).
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);

        // 归属
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("belongType")), -1);
        if (belongType == -1) {     // 如果未指定归属，取通用
            belongType = WfpBelongType.COMPANY.getCode();
        }
        queryWrapper = getCusQueryWrapper(queryWrapper, belongType);

        // 查询条件
        if (this.params.get("searchParams") != null) {
            Map<String, Object> searchParams = (Map<String, Object>)this.params.get("searchParams");
            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>)searchParams.get("searchDatas");
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas);
            }
            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>)searchParams.get("quickSearchDatas");
                queryWrapper = getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }
            if (searchParams.get("otherSearchDatas") != null) {
                Map<String, Object> otherSearchDatas = (Map<String, Object>)searchParams.get("otherSearchDatas");
                queryWrapper = getOtherQueryWrapper(queryWrapper, otherSearchDatas);
            }
        }

        // 根据权限判断是否需要去过滤流程范围
        if (hasMenuAuth) {
            if (belongType == WfpBelongType.COMPANY.getCode() && detachable) {      // 需要过滤流程范围
                List<Long> detachDeptIds = this.wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), this.user);
                logger.info("==GetBaseInfoListCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + this.user.getUserId());
                if (!detachDeptIds.contains(-1L)) {
                    if (hasPathAuthIds.size() > 0) {
                        queryWrapper.and(wrapper -> wrapper.in("a.id", hasPathAuthIds).or().in("a.subcompanyid", detachDeptIds));
                    } else {
                        queryWrapper.in("a.subcompanyid", detachDeptIds);
                    }
                }
            }
        } else {    // 获取流程范围（开启和未开启两种）（此处不限制个人的流程）
            if (belongType == WfpBelongType.COMPANY.getCode()) {
                if (detachable) {
                    List<Long> detachDeptIds = this.wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), this.user);
                    logger.info("==GetBaseInfoListCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + this.user.getUserId());
                    if (!detachDeptIds.contains(-1L)) {
                        if (hasPathAuthIds.size() > 0) {
                            queryWrapper.and(wrapper -> wrapper.in("a.id", hasPathAuthIds).or().in("a.subcompanyid", detachDeptIds));
                        } else {
                            queryWrapper.in("a.subcompanyid", detachDeptIds);
                        }
                    }
                } else {
                    // Without detachment and without menu rights, only flows the user may edit
                    // individually are listed.
                    queryWrapper.in("a.id", hasPathAuthIds);
                }
            }
        }

        // 导出时排除使用非wea表单及外部表单的流程
        if (DataTransUtil.getIntValue(this.params.get("isExport")) == 1) {
            List<Long> noWeaFormWfIdList = this.wfpRelateFormUtil.getNoWeaAndExternalFormWfIdList(this.user);
            if (noWeaFormWfIdList.size() > 0) {
                queryWrapper.notIn("a.id", noWeaFormWfIdList);
            }
        }

        return queryWrapper;
    }

    /**
     * Adds the status and ownership clauses. Templates match only the template status; other lists
     * match a null status or the valid or invalid codes, which keeps templates out of them.
     */
    private QueryWrapper<Map<String, Object>> getCusQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, int belongType) {
        int isTemplate = DataTransUtil.getIntValue(this.params.get("isTemplate"));
        if (isTemplate == 1) {   // 是模板
            queryWrapper.eq("a.status", WfpBaseStatus.TEMPLATE.getCode());
        } else {
            queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode()).or().eq("a.status", WfpBaseStatus.INVALID.getCode()));
        }

        if (belongType == -1) {     // 如果未指定归属，取通用
            belongType = WfpBelongType.COMPANY.getCode();
        }

        // The personal type shows only the caller's own records. The all-personal type shows every
        // personal record regardless of creator. Any other code is matched exactly against
        // belong_type.
        if (belongType == WfpBelongType.PERSONAL.getCode()) {   // 如果是个人，只看自己的
            queryWrapper.eq("a.belong_type", belongType);
            queryWrapper.eq("a.creator", this.user.getUserId());
        } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) { // 如果是全部个人，查看所有个人流程
            queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
        } else {                                                // 如果是通用流程，直接查
            queryWrapper.eq("a.belong_type", belongType);
        }

        return queryWrapper;
    }

    /**
     * Advanced search. With type "and", each filled condition is ANDed separately. With "or", all
     * of them go into one bracketed group joined by OR. Any other type adds nothing. A condition
     * applies only when both its operator and its value are non-empty.
     */
    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> searchDatas) {
        String workflowNameCondition = DataTransUtil.null2String(searchDatas.get("workflowNameCondition"));
        String workflowName = DataTransUtil.null2String(searchDatas.get("workflowName"));
        String workflowTypeCondition = DataTransUtil.null2String(searchDatas.get("workflowTypeCondition"));
        String workflowType = DataTransUtil.null2String(searchDatas.get("workflowType"));
        String formCondition = DataTransUtil.null2String(searchDatas.get("formCondition"));
        String form = DataTransUtil.null2String(searchDatas.get("form"));
        String status = DataTransUtil.null2String(searchDatas.get("status"));
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));
        if ("and".equals(searchType)) {
            if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                switch (workflowNameCondition) {
                    case "in":
                        // Names match on either the base name or c.fieldvalue. For the negated
                        // forms, a null c.fieldvalue is let through because a SQL comparison with
                        // NULL is never true and would otherwise drop those rows.
                        queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName).or().like("c.fieldvalue", workflowName));
                        break;
                    case "nin":
                        queryWrapper.notLike("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName));
                        break;
                    case "eq":
                        queryWrapper.and(wrapper -> wrapper.eq("a.workflowname", workflowName).or().eq("c.fieldvalue", workflowName));
                        break;
                    case "neq":
                        queryWrapper.ne("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName));
                        break;
                    default:
                        break;
                }
            }
            if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                // Here -1 stands for "no type", meaning a null or non-positive type, like the
                // "Other" label in getDataList. For example, "in" with "-1,5" gives (type IS NULL
                // OR type <= 0 OR type IN (-1, 5)).
                List<Long> typeIds = Arrays.stream(workflowType.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                switch (workflowTypeCondition) {
                    case "in":
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0).or().in("a.workflowtype", typeIds));
                        } else {
                            queryWrapper.in("a.workflowtype", typeIds);
                        }
                        break;
                    case "nin":
                        // A negated list containing -1 requires a real type outside the list.
                        // Without -1, rows with a null or negative type are kept alongside types
                        // not in the list.
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> wrapper.isNotNull("a.workflowtype").gt("a.workflowtype", 0).notIn("a.workflowtype", typeIds));
                        } else {
                            queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().lt("a.workflowtype", 0).or().notIn("a.workflowtype", typeIds));
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!"".equals(formCondition) && !"".equals(form)) {
                // The selected form ids are turned into the ids of flows bound to those forms. An
                // empty or null result is replaced with a one-element list, so the IN and NOT IN
                // clauses always receive a value.
                List<Long> formIds = Arrays.stream(form.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                List<Long> workflowIds = this.wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                if (workflowIds == null || workflowIds.size() == 0) {
                    workflowIds = Arrays.asList(-9999999L);
                }
                switch (formCondition) {
                    case "in":
                        queryWrapper.in("a.id", workflowIds);
                        break;
                    case "nin":
                        queryWrapper.notIn("a.id", workflowIds);
                        break;
                    default:
                        break;
                }
            }
            // Status "0" or empty means any status. "1" selects valid and "2" selects invalid;
            // other values add nothing.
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
            // The organization filter is only honored with detachment on, and detachment is
            // checked again here because this method does not receive the flag.
            if (this.wfDetachableUtil.isDetachable(this.user.getTenantKey())) {
                String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                    List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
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
            // Every filled condition is ORed inside one group, and that group is then ANDed with
            // the rest of the query.
            queryWrapper.and(wrapper -> {
                boolean conditionIsEmpty = true;
                if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                    conditionIsEmpty = false;
                    switch (workflowNameCondition) {
                        case "in":
                            wrapper.or(w -> w.like("a.workflowname", workflowName).or().like("c.fieldvalue", workflowName));
                            break;
                        case "nin":
                            // The negated name forms become one nested unit each, so the NOT LIKE
                            // on the name and the null-tolerant value check stay together within
                            // the OR chain.
                            wrapper.or(w -> w.notLike("a.workflowname", workflowName).and(w2 -> w2.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName)));
                            break;
                        case "eq":
                            wrapper.or(w -> w.eq("a.workflowname", workflowName).or().eq("c.fieldvalue", workflowName));
                            break;
                        case "neq":
                            wrapper.or(w -> w.ne("a.workflowname", workflowName).and(w2 -> w2.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName)));
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                    conditionIsEmpty = false;
                    List<Long> typeIds = Arrays.stream(workflowType.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    switch (workflowTypeCondition) {
                        case "in":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> wrapper2.isNull("a.workflowtype").or().le("a.workflowtype", 0).or().in("a.workflowtype", typeIds));
                            } else {
                                wrapper.or().in("a.workflowtype", typeIds);
                            }
                            break;
                        case "nin":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> wrapper2.isNotNull("a.workflowtype").gt("a.workflowtype", 0).notIn("a.workflowtype", typeIds));
                            } else {
                                wrapper.or(wrapper2 -> wrapper2.isNull("a.workflowtype").or().lt("a.workflowtype", 0).or().notIn("a.workflowtype", typeIds));
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(formCondition) && !"".equals(form)) {
                    conditionIsEmpty = false;
                    List<Long> formIds = Arrays.stream(form.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    List<Long> workflowIds = this.wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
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
                if (!"".equals(status) && !"0".equals(status)) {
                    conditionIsEmpty = false;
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
                if (this.wfDetachableUtil.isDetachable(this.user.getTenantKey())) {
                    String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                    String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                    if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                        conditionIsEmpty = false;
                        List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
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

                // If no condition was filled, the group gets the always-true comparison 1 = 1, so
                // the group has content and filters nothing.
                if (conditionIsEmpty) {
                    wrapper.eq("1", 1);
                }
            });
        }

        return queryWrapper;
    }

    /**
     * Splits the trimmed text on runs of spaces. Every word is matched against both name columns,
     * and all matches are ORed. For example, "leave travel" finds rows whose name or value
     * contains "leave" or "travel".
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> quickSearchDatas) {
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        if (!"".equals(workflowName.trim())) {
            String[] split = workflowName.trim().split(" +");
            queryWrapper.and(wrapper -> {
                for (int i = 0; i < split.length; i++) {
                    wrapper.or().like("a.workflowname", split[i]);
                    wrapper.or().like("c.fieldvalue", split[i]);
                }
            });
        }
        return queryWrapper;
    }

    private QueryWrapper<Map<String, Object>> getOtherQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> otherSearchDatas) {
        String workflowType = DataTransUtil.null2String(otherSearchDatas.get("workflowType"));
        if (!"".equals(workflowType)) {
            // "-1" selects flows with no type, meaning null or non-positive. Any other value is
            // compared as given against a.workflowType.
            if ("-1".equals(workflowType)) {
                queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0));
            } else {
                queryWrapper.eq("a.workflowType", workflowType);
            }
        }
        // Filters on a single exact flow id passed as text.
        String workflowId = DataTransUtil.null2String(otherSearchDatas.get("workflowId"));
        if (!"".equals(workflowId)) {
            queryWrapper.eq("a.id", workflowId);
        }
        // 开启分权时查看是否包含所属机构
        if (this.wfDetachableUtil.isDetachable(this.user.getTenantKey())) {
            // A missing or non-positive organization id adds no filter, and the filter is only
            // applied with detachment on.
            long subCompanyId = DataTransUtil.getLongValue(otherSearchDatas.get("subCompanyId"));
            if (subCompanyId > 0) {
                queryWrapper.eq("a.subcompanyid", subCompanyId);
            }
        }
        // Both values are trimmed before the empty checks, so whitespace-only input is ignored.
        // Ids are then parsed from the comma list for an IN or NOT IN clause; any other operator
        // adds nothing.
        String workflowIdsCondition = DataTransUtil.null2String(otherSearchDatas.get("workflowIdsCondition")).trim();
        String workflowIds = DataTransUtil.null2String(otherSearchDatas.get("workflowIds")).trim();
        if (!"".equals(workflowIdsCondition) && !"".equals(workflowIds)) {
            List<Long> ids = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
            switch (workflowIdsCondition) {
                case "in":
                    queryWrapper.in("a.id", ids);
                    break;
                case "nin":
                    queryWrapper.notIn("a.id", ids);
                    break;
                default:
                    break;
            }
        }
        return queryWrapper;
    }
}
