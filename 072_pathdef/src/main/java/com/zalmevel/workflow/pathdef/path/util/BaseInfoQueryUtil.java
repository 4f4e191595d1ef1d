/*
 * Builds MyBatis-Plus query conditions for listing workflow path rows, which use table alias "a"
 * with multi-language values under alias "c", and fills in localized titles for type tree nodes.
 * getOtherTypeQueryWrapper is the main entry. It starts from tenant, module and not-deleted
 * filters, then calls getCusQueryWrapper for status and belong type. Next come the advanced, quick
 * and other search blocks from the request params, and finally the sub-company and permission
 * restrictions and the sort order. buildAuthQueryWrapper applies the same permission rules to any
 * entity type under a chosen column prefix. Every condition is added to one shared wrapper, so
 * each step narrows the result of the ones before it.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseInfoQueryUtil {

    private final Logger logger = LoggerFactory.getLogger(BaseInfoQueryUtil.class);

    private static final String SEPARATOR = ",";

    //表单面板关系操作类
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    //分权处理类
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    //多语言获取类
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Reads "checkDetachable", "isTemplate" and "searchParams" from params. "searchParams" may
     * hold the maps "searchDatas", "quickSearchDatas" and "otherSearchDatas", and each one present
     * adds its own conditions. Top-level conditions are joined with AND, so each block can only
     * narrow the result. subCompanyId counts only when it is positive and the tenant is
     * detachable. hasPathAuthIds are the path ids the user may edit, and the method reads their
     * size, so it must not be null.
     */
    public QueryWrapper<Map<String, Object>> getOtherTypeQueryWrapper(WeaUser user, Map<String, Object> params, 
            boolean hasMenuAuth, int belongType, List<Long> hasPathAuthIds, long subCompanyId) {

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Tenant, module and delete_type = 0 go first, so no later OR group can reach rows of
        // another tenant, another module or deleted rows.
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.eq("a.delete_type", 0);
        //添加自定义的查询条件
        queryWrapper = getCusQueryWrapper(queryWrapper, belongType, user, params);
        //是否开启分权控制
        boolean checkDetachable = !"false".equals(DataTransUtil.null2String(params.get("checkDetachable")));
        //常规搜索的搜素条件
        if (params.get("searchParams") != null) {
            // The nested values are cast without a check; a value that is not a Map throws
            // ClassCastException here.
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            //高级搜索
            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("searchDatas");
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas, user, checkDetachable);
            }
            //快速搜索
            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                queryWrapper = getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }

            //特殊使用的高级查询条件
            if (searchParams.get("otherSearchDatas") != null) {
                Map<String, Object> otherSearchDatas = (Map<String, Object>) searchParams.get("otherSearchDatas");
                queryWrapper = getOtherQueryWrapper(queryWrapper, otherSearchDatas, user, checkDetachable);
            }
        }

        //判断机构是否开启分权
        boolean detachable = this.wfDetachableUtil.isDetachable(user.getTenantKey());

        //根据分权地址查询条件
        if (detachable && subCompanyId > 0 && checkDetachable) {
            // The sub-company filter applies only when the tenant is detachable, a positive id was
            // passed and the caller did not send checkDetachable = "false".
            queryWrapper.eq("a.subcompanyid", subCompanyId);
        }

        //有菜单则判断是否要判断分权和编辑权限
        if (hasMenuAuth) {
            // With menu access, only COMPANY paths get the sub-company restriction, and only when
            // detachable checks are on. Other belong types get no permission filter here.
            if (belongType == WfpBelongType.COMPANY.getCode()) {
                //企业类型不判断管理权限 只判断分权
                if (detachable && checkDetachable) {
                    List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                            WorkflowPermissionCode.PATH_MANAGE.getCode(),
                            WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
                    logger.info("==BaseInfoQueryUtil==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
                    // A list that contains -1 adds no org filter at all, so all sub-companies stay
                    // visible.
                    if (!detachDeptIds.contains(-1L)) {
                        if (hasPathAuthIds.size() > 0) {
                            // The pair is wrapped in brackets so the OR stays inside. Example:
                            // hasPathAuthIds [5] and detachDeptIds [10, 11] give AND (a.id IN (5)
                            // OR a.subcompanyid IN (10, 11)).
                            queryWrapper.and(wrapper -> wrapper.in("a.id", hasPathAuthIds).or().in("a.subcompanyid",
                                    detachDeptIds));
                        } else {
                            // With no editable path ids, only rows from the permitted
                            // sub-companies remain.
                            queryWrapper.in("a.subcompanyid", detachDeptIds);
                        }
                    }
                }
            }
        } else {
            //未开启分权时按有权限的路径过滤
            if (belongType == WfpBelongType.COMPANY.getCode()) {
                // Without menu access the detachable branch is the same as above. The difference
                // is the else branch, which falls back to the editable path ids.
                if (detachable && checkDetachable) {
                    List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                            WorkflowPermissionCode.PATH_MANAGE.getCode(),
                            WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
                    logger.info("==BaseInfoQueryUtil==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
                    if (!detachDeptIds.contains(-1L)) {
                        if (hasPathAuthIds.size() > 0) {
                            queryWrapper.and(wrapper -> wrapper.in("a.id", hasPathAuthIds).or().in("a.subcompanyid",
                                    detachDeptIds));
                        } else {
                            queryWrapper.in("a.subcompanyid", detachDeptIds);
                        }
                    }
                } else {
                    // Without menu access and without detachable checks, COMPANY rows are limited
                    // to paths the user may edit. Other belong types are not filtered.
                    queryWrapper.in("a.id", hasPathAuthIds);
                }
            }
        }
        //对查询结果进行排序
        queryWrapper.orderByAsc("a.orderid", "a.create_time");

        return queryWrapper;
    }

    /**
     * 按菜单权限、路径编辑权限和分权在查询条件上追加权限过滤（与 getOtherTypeQueryWrapper 的权限部分相同）。
     *
     * @param hasMenuAuth    是否有菜单权限
     * @param hasPathAuthIds 有编辑权限的流程id
     * @param detachable     是否开启分权
     * @param belongType     流程归属类型
     * @param tableAlias     列名前缀（表别名，可为空）
     */
    public <T> void buildAuthQueryWrapper(boolean hasMenuAuth, List<Long> hasPathAuthIds, boolean detachable, int belongType,
                                          String tableAlias, WeaUser user, QueryWrapper<T> queryWrapper) {
        // An empty or missing alias gives bare column names; "a" gives "a.id" and
        // "a.subcompanyid".
        String prefix = DataTransUtil.null2String(tableAlias).isEmpty() ? "" : tableAlias + ".";
        // Only COMPANY paths carry permission filters; for other types the wrapper is left as it
        // is.
        if (belongType != WfpBelongType.COMPANY.getCode()) {
            return;
        }
        // There is no checkDetachable flag here, so the caller must pass detachable already
        // combined with any such switch. The detachable branch takes priority: menu access is then
        // ignored and the sub-company rule applies.
        if (detachable) {
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                    WorkflowPermissionCode.PATH_MANAGE.getCode(),
                    WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
            if (!detachDeptIds.contains(-1L)) {
                if (hasPathAuthIds.size() > 0) {
                    queryWrapper.and(wrapper -> wrapper.in(prefix + "id", hasPathAuthIds).or().in(prefix + "subcompanyid",
                            detachDeptIds));
                } else {
                    queryWrapper.in(prefix + "subcompanyid", detachDeptIds);
                }
            }
        } else if (!hasMenuAuth) {
            // Reached only when detachable is off and the user has no menu access; rows are then
            // limited to the editable path ids.
            queryWrapper.in(prefix + "id", hasPathAuthIds);
        }
    }

    /**
     * 生成 get 分类相关 sql
     *
     * @param queryWrapper
     * @param params
     * @return
     */
    private QueryWrapper<Map<String, Object>> getCusQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper,
                                                                 int belongType, WeaUser user, Map<String, Object> params) {
        //模板页面只查询模板状态的数据
        int isTemplate = DataTransUtil.getIntValue(params.get("isTemplate"));
        // isTemplate = 1 lists only template rows. Any other value lists rows whose status is
        // null, valid or invalid, and those three checks are bracketed so their ORs do not escape
        // the AND chain.
        if (isTemplate == 1) {
            queryWrapper.eq("a.status", WfpBaseStatus.TEMPLATE.getCode());
        } else {
            //非模板时只查询状态为空、有效或无效的数据
            queryWrapper.and(wrapper -> {
                wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode()).or()
                        .eq("a.status", WfpBaseStatus.INVALID.getCode());
            });
        }

        //具体的分类类型
        if (belongType == WfpBelongType.PERSONAL.getCode()) {
            // PERSONAL shows only personal paths created by the current user.
            queryWrapper.eq("a.belong_type", belongType);
            queryWrapper.eq("a.creator", user.getUserId());
        } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
            // ALL_PERSONAL shows the personal paths of every creator: the belong_type is PERSONAL
            // and there is no creator filter.
            queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
        } else {
            queryWrapper.eq("a.belong_type", belongType);
        }

        //过滤外部工作流类型
        queryWrapper.and(wrapper -> {
            // Keeps only rows whose workflowtype is null or not positive; rows with a positive
            // workflowtype are left out.
            wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0);
        });

        return queryWrapper;
    }

    /**
     * 处理高级搜索
     *
     * @param queryWrapper
     * @param searchDatas
     * @return
     */
    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> searchDatas, WeaUser user, boolean checkDetachable) {
        // Each criterion takes part only when both its condition key and its value are non-empty.
        String workflowNameCondition = DataTransUtil.null2String(searchDatas.get("workflowNameCondition"));
        String workflowName = DataTransUtil.null2String(searchDatas.get("workflowName"));
        String formCondition = DataTransUtil.null2String(searchDatas.get("formCondition"));
        String form = DataTransUtil.null2String(searchDatas.get("form"));
        String status = DataTransUtil.null2String(searchDatas.get("status"));
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));
        // In "and" mode each criterion is ANDed onto the wrapper. In "or" mode they all go into
        // one bracketed group joined by OR. Any other type adds no search conditions.
        if("and".equals(searchType)) {

            if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                switch (workflowNameCondition) {
                    case "in" : {
                        queryWrapper.and(wrapper -> {
                            // Matches on either the base name or the multi-language value in
                            // c.fieldvalue, so a name saved in another language is also found.
                            wrapper.like("a.workflowname", workflowName)
                                    .or()
                                    .like("c.fieldvalue", workflowName);
                        });
                        break;
                    }
                    case "nin" : {
                        // "nin" needs both columns to miss. A null c.fieldvalue counts as a miss,
                        // because NOT LIKE on NULL is not true in SQL.
                        queryWrapper.notLike("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName);
                        });
                        break;
                    }
                    case "eq" : {
                        queryWrapper.and(wrapper -> {
                            wrapper.eq("a.workflowname", workflowName)
                                    .or()
                                    .eq("c.fieldvalue", workflowName);
                        });
                        break;
                    }
                    case "neq" : {
                        // "neq" follows the same rule as "nin": the base name must differ, and the
                        // translation must be null or differ.
                        queryWrapper.ne("a.workflowname", workflowName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName);
                        });

                        break;
                    }

                    default:
                        break;
                }

            }
            if (!"".equals(formCondition) && !"".equals(form)) {
                // form is a comma-separated list of form ids. A token that is blank or not a
                // number makes Long.parseLong throw NumberFormatException.
                List<Long> formIds =
                        Arrays.stream(form.split(","))
                                .map(Long::parseLong)
                                .collect(Collectors.toList());
                // Turns form ids into the ids of workflows linked to those forms. Note that it
                // uses OrgUtil.getCurrentUser() and not the user parameter.
                List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds,
                        WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                if(null == workflowIds || workflowIds.size() == 0) {
                    // A single negative id keeps the IN / NOT IN list non-empty when no workflow
                    // is linked. "in" then matches no positive id, and "nin" excludes nothing.
                    workflowIds = Arrays.asList(-9999999L);
                }
                switch (formCondition) {
                    case "in" : {
                        queryWrapper.in("a.id", workflowIds);
                        break;
                    }

                    case "nin" : {
                        queryWrapper.notIn("a.id", workflowIds);
                        break;
                    }

                    default:
                        break;
                }
            }

            // Status "0" means any status. "1" selects valid and "2" invalid; other values add
            // nothing.
            if (!"".equals(status) && !"0".equals(status)) {
                switch (status) {
                    case "1": {
                        queryWrapper.eq("a.status", WfpBaseStatus.VALID.getCode());
                        break;
                    }

                    case "2": {
                        queryWrapper.eq("a.status", WfpBaseStatus.INVALID.getCode());
                        break;
                    }
                    default:
                        break;
                }
            }

            //根据机构筛选
            if (wfDetachableUtil.isDetachable(user.getTenantKey()) && checkDetachable) {
                // The sub-company criterion applies only when the tenant is detachable and checks
                // are on; otherwise it is ignored even when sent. The ids are parsed the same way
                // as the form ids.
                String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                    List<Long> subCompanyIds =
                            Arrays.stream(subCompanyId.split(","))
                                    .map(Long::parseLong)
                                    .collect(Collectors.toList());

                    switch (subCompanyIdCondition) {
                        case "in" : {
                            queryWrapper.in("a.subcompanyid", subCompanyIds);
                            break;
                        }

                        case "nin": {
                            queryWrapper.notIn("a.subcompanyid", subCompanyIds);
                            break;
                        }
                        default:
                            break;
                    }

                }
            }

        } else if ("or".equals(searchType)) {
            // Everything added here sits inside one bracket that is ANDed onto the outer wrapper,
            // so "or" mode widens only between the search criteria. The base tenant and status
            // filters still apply.
            queryWrapper.and(wrapper -> {
                boolean conditionIsEmpty = true;
                if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                    conditionIsEmpty = false;
                    switch (workflowNameCondition) {
                        case "in" : {
                            wrapper.or(w -> {
                                w.like("a.workflowname", workflowName)
                                        .or()
                                        .like("c.fieldvalue", workflowName);
                            });
                            break;
                        }
                        case "nin" : {
                            wrapper.or(w -> {
                                // Each negative name condition forms its own OR branch, and inside
                                // that branch both columns must fail to match.
                                w.notLike("a.workflowname", workflowName)
                                        .and(w2 -> {
                                            w2.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName);
                                        });
                            });
                            break;
                        }
                        case "eq" : {
                            wrapper.or(w -> {
                                w.eq("a.workflowname", workflowName)
                                        .or()
                                        .eq("c.fieldvalue", workflowName);
                            });
                            break;
                        }
                        case "neq" : {
                            wrapper.or(w -> {
                                w.ne("a.workflowname", workflowName)
                                        .and(w2 -> {
                                            w2.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName);
                                        });
                            });
                            break;
                        }

                        default:
                            break;
                    }

                }
                if (!"".equals(formCondition) && !"".equals(form)) {
                    conditionIsEmpty = false;
                    List<Long> formIds =
                            Arrays.stream(form.split(","))
                                    .map(Long::parseLong)
                                    .collect(Collectors.toList());
                    List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds,
                            WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                    if(null == workflowIds || workflowIds.size() == 0) {
                        workflowIds = Arrays.asList(-9999999L);
                    }
                    switch (formCondition) {
                        case "in" : {
                            // wrapper.or() joins this criterion to the ones before it with OR.
                            wrapper.or().in("a.id", workflowIds);
                            break;
                        }

                        case "nin" : {
                            wrapper.or().notIn("a.id", workflowIds);
                            break;
                        }

                        default:
                            break;
                    }
                }

                if (!"".equals(status) && !"0".equals(status)) {
                    conditionIsEmpty = false;
                    switch (status) {
                        case "1": {
                            wrapper.or().eq("a.status", WfpBaseStatus.VALID.getCode());
                            break;
                        }

                        case "2": {
                            wrapper.or().eq("a.status", WfpBaseStatus.INVALID.getCode());
                            break;
                        }
                        default:
                            break;
                    }
                }

                //根据机构筛选
                if (wfDetachableUtil.isDetachable(user.getTenantKey()) && checkDetachable) {
                    String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                    String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                    if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                        conditionIsEmpty = false;
                        List<Long> subCompanyIds =
                                Arrays.stream(subCompanyId.split(","))
                                        .map(Long::parseLong)
                                        .collect(Collectors.toList());

                        switch (subCompanyIdCondition) {
                            case "in" : {
                                wrapper.or().in("a.subcompanyid", subCompanyIds);
                                break;
                            }

                            case "nin": {
                                wrapper.or().notIn("a.subcompanyid", subCompanyIds);
                                break;
                            }
                            default:
                                break;
                        }

                    }
                }

                // If no criterion was added, an always-true 1 = 1 goes into the group, so the
                // bracket is not empty and excludes no rows.
                if (conditionIsEmpty) {
                    wrapper.eq("1", 1);
                }
            });
        }
        return queryWrapper;
    }

    /**
     * 处理快速搜索
     * @param queryWrapper
     * @param quickSearchDatas
     * @return
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> quickSearchDatas) {
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        // Quick search runs a LIKE on both the base name and the translated name; an empty name
        // adds nothing.
        if (!"".equals(workflowName)) {
            queryWrapper.and(wrapper -> {
                wrapper.like("a.workflowname", workflowName)
                        .or()
                        .like("c.fieldvalue", workflowName);
            });
        }
        return queryWrapper;
    }

    /**
     * 处理其他地方搜索的条件
     *
     * @param queryWrapper
     * @param otherSearchDatas
     * @return
     */
    private QueryWrapper<Map<String, Object>> getOtherQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> otherSearchDatas, WeaUser user, boolean checkDetachable) {
        //流程id
        String workflowId = DataTransUtil.null2String(otherSearchDatas.get("workflowId"));
        if (!"".equals(workflowId)) {
            // An exact single-id match; the string value is passed as is.
            queryWrapper.eq("a.id", workflowId);
        }

        //所属分部
        if (wfDetachableUtil.isDetachable(user.getTenantKey()) && checkDetachable) {
            // Only a positive sub-company id filters, and only when detachable checks apply.
            long subCompanyId = DataTransUtil.getLongValue(otherSearchDatas.get("subCompanyId"));
            if (subCompanyId > 0) {
                queryWrapper.eq("a.subcompanyid", subCompanyId);
            }
        }

        //流程id范围
        String workflowIdsCondition = DataTransUtil.null2String(otherSearchDatas.get("workflowIdsCondition")).trim();
        // The whole string is trimmed, but tokens are not. So "1, 2" fails at parseLong because of
        // the space before 2.
        String workflowIds = DataTransUtil.null2String(otherSearchDatas.get("workflowIds")).trim();
        if (!"".equals(workflowIdsCondition) && !"".equals(workflowIds)) {
            List<Long> ids =
                    Arrays.stream(workflowIds.split(","))
                            .map(Long::parseLong)
                            .collect(Collectors.toList());

            switch (workflowIdsCondition) {
                case "in" : {
                    queryWrapper.in("a.id", ids);
                    break;
                }

                case "nin": {
                    queryWrapper.notIn("a.id", ids);
                    break;
                }
                default:
                    break;
            }
        }

        return queryWrapper;
    }

    /**
     * 为树节点添加多语言
     *
     * @param treeList
     */
    public void appendMultiLang(List<WeaTreeNode> treeList, WeaUser user, String prefix) {

        // Collects the distinct type ids so that all names are loaded in one lookup, not one per
        // node.
        List<Long> typeIds = treeList.stream().map(treeNode -> DataTransUtil.getLongValue(treeNode.getId())).distinct().collect(Collectors.toList());
        Map<Long, WfpMultiLangSetEntity> wfTypeNameMultiLangMap = this.wfpMultiLangUtil
                .getMultiLangByTargetIdsAndTablefield(typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_name, user);

        for (WeaTreeNode treeNode : treeList) {
            long typeId = DataTransUtil.getLongValue(treeNode.getId());
            //处理多语言
            if (typeId > 0) {
                // A translation replaces both the content and the title, but only for positive ids
                // that have a non-empty value. Otherwise the node keeps its current text.
                if (wfTypeNameMultiLangMap.containsKey(typeId)) {
                    WfpMultiLangSetEntity typeNameMultialng = wfTypeNameMultiLangMap.get(typeId);

                    if (!StringUtils.isEmpty(typeNameMultialng.getFieldvalue())) {
                        treeNode.setContent(typeNameMultialng.getFieldvalue());
                        treeNode.setTitle(typeNameMultialng.getFieldvalue());
                    }
                }
            }

            // The id is rewritten for every node, also when it has no translation, and it is built
            // from the parsed number. Example: prefix "t_" and id "12" give "t_12".
            if (prefix != null) {
                treeNode.setId(prefix + typeId);
            }
        }
    }
}
