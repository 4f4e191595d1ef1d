/*
 * Builds the left-hand tree for the workflow management list: workflow type groups, each holding
 * its workflows, plus a trailing "other" group for workflows with no listed type. execute reads
 * the request params and checks menu permission, path permission and the tenant's detachable mode,
 * and may return early with showNoRightPage. Otherwise getQueryWrapper combines the default,
 * custom, advanced, quick and other filters with the permission filters. baseInfoDao loads the
 * rows, and toTreeData groups them, adds the "other" node from getOtherTypeDatas and localizes the
 * group names. The search builders share the params map and the showOtherType flag, so
 * getQueryWrapper must run before toTreeData reads that flag.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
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
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.BaseInfoQueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程基础信息列表（分类树形结构）
 *
 */
public class GetBaseInfoListTreeCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(GetBaseInfoListTreeCmd.class);

    /**
     * Splits the comma-separated id lists in searchDatas. Each piece goes through Long.parseLong,
     * so a blank or non-numeric piece such as "3,,5" or "3,a" throws NumberFormatException and the
     * whole command fails.
     */
    private static final String SEPARATOR = ",";

    /**
     * 请求参数
     */
    private Map<String, Object> params;

    /**
     * 控制是否展示“其它”类型
     */
    private boolean showOtherType = true;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private BaseInfoQueryUtil baseInfoQueryUtil;

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Keeps the caller's params map itself, not a copy, so execute writing belongType into it for
     * templates changes the caller's map too.
     */
    public GetBaseInfoListTreeCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Returns no log context for this read-only listing command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // start is reset after each measured phase; the stepN strings put into the result carry
        // the elapsed milliseconds as diagnostic text.
        long start = System.currentTimeMillis();

        Map<String, Object> datas = new HashMap<>();

        // This must run before belongType is read below: a template request is forced to the
        // company belong type, and only template status rows pass getCusQueryWrapper.
        int isTemplate = DataTransUtil.getIntValue(params.get("isTemplate"));
        //如果是模板，按公司流程查询
        if (1 == isTemplate) {
            params.put("belongType", WfpBelongType.COMPANY.getCode());
        }

        //流程管理菜单查看权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(user);

        // A missing or unparseable belongType yields the -1 fallback passed here, which then
        // becomes an a.belong_type = -1 filter in getCusQueryWrapper.
        int belongType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType")), -1);

        // Stays empty unless belongType is 1. The same list is later passed to getQueryWrapper and
        // getOtherTypeDatas as the set of workflows the user may see by path permission.
        List<Long> hasPathAuthIds = new ArrayList<>();
        if (belongType == 1) {
            //查询所有有权限的流程
            hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
        }
        // Whether the tenant uses detachable (split) administration; several branches below and in
        // the query builders depend on it.
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        //无菜单权限且未开启分权时，只能查询有权限的流程
        if (belongType == 1 && !hasMenuAuth && !detachable) {
            //如果没有任何权限，直接跳转无权限页面
            if (hasPathAuthIds.size() == 0) {
                // Early exit: the map holds only showNoRightPage, with no tree, total or
                // permissionInfo.
                datas.put("showNoRightPage", true);
                return datas;
            }

            // Only this restricted branch records step1; the other paths start at step2.
            datas.put("step1", "校验菜单权限耗时:" + (System.currentTimeMillis() - start) + "ms" + "有权限的流程总数：" + hasPathAuthIds.size());
            start = System.currentTimeMillis();
        }

        //判断全部流程菜单权限
        if (belongType == WfpBelongType.ALL_PERSONAL.getCode() && !hasMenuAuth) {
            // Listing everyone's personal workflows needs the menu view permission, and has no
            // path-permission fallback.
            datas.put("showNoRightPage", true);
            return datas;
        }

        //处理其他类型的逻辑,如果指定了流程类型，那么判断指定的流程类型id是否为“其他”类型，如果不是“其他”类型，那么需要把“其他”类型而隐藏
        if (params.get("searchParams") != null) {
            // The casts assume the client sends searchParams and otherSearchDatas as JSON objects;
            // any other shape throws ClassCastException.
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            if (searchParams.get("otherSearchDatas") != null) {
                Map<String, Object> otherSearchDatas = (Map<String, Object>) searchParams.get("otherSearchDatas");
                String workflowType = DataTransUtil.null2String(otherSearchDatas.get("workflowType"));
                //是其它类型
                if ("-1".equals(workflowType)) {
                    //直接查询其它类型下的流程即可
                    //查询出所有其它类型的流程数据，再构建成对应的结构
                    Map<String, Object> otherTypeDatas = getOtherTypeDatas(hasMenuAuth, belongType, hasPathAuthIds);
                    List<Map<String, Object>> treeList = new ArrayList<>();
                    List<Map<String, Object>> dataGroupTitle = new ArrayList<>();
                    treeList.add((Map<String, Object>) otherTypeDatas.get("otherNode"));
                    dataGroupTitle.add((Map<String, Object>) otherTypeDatas.get("otherGroup"));
                    // A fresh map is returned here, so step timings already in datas are dropped,
                    // and noWeaFormWfIds is never added on this path.
                    Map<String, Object> result = new HashMap<>();
                    result.put("datas", treeList);
                    result.put("dataGroupTitle", dataGroupTitle);
                    int otherTypeTotal = DataTransUtil.getIntValue(otherTypeDatas.get("total"));
                    //重写计算总数
                    result.put("total", otherTypeTotal);
                    appendAuthInfo(result);
                    return result;
                }
            }
        }

        //非其它类型，那么需要查询所有数据，判断是否需要展示其它类型
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(hasMenuAuth, belongType, hasPathAuthIds);
        // Returns one row per type and workflow pair; a type with no workflow comes back with
        // workflowid -1, which toTreeData keeps as an empty group.
        List<Map<String, Object>> dataList = baseInfoDao.getBaseInfoLeftTree(null, queryWrapper, user.getLanguageId(), user.getTenantKey());

        datas.put("step2", "查询所有流程耗时:" + (System.currentTimeMillis() - start) + "ms" + "数据总量：" + dataList.size());
        start = System.currentTimeMillis();

        // Merges in datas, total and dataGroupTitle plus the step3/step4 timings, beside the step2
        // text already stored.
        datas.putAll(toTreeData(dataList, hasMenuAuth, belongType, hasPathAuthIds));

        datas.put("step5", "构建树形对象耗时:" + (System.currentTimeMillis() - start) + "ms");

        appendAuthInfo(datas);
        // 不在流程表单中的审批流Id
        appendFormInfo(datas, belongType);
        return datas;
    }

    /**
     * Only for the company belong type: adds the ids from getNoWeaFormWfIdList as strings, so they
     * can be compared with the string ids of the child nodes.
     */
    private void appendFormInfo(Map<String, Object> datas, int belongType) {
        if (belongType == WfpBelongType.COMPANY.getCode()) {
            long start = System.currentTimeMillis();
            List<Long> noWeaFormWfIdList = wfpRelateFormUtil.getNoWeaFormWfIdList(user);
            datas.put("noWeaFormWfIds", noWeaFormWfIdList.stream().map(item -> item + "").collect(Collectors.toList()));
            datas.put("step6", "获取所有非业务表单审批流id耗时:" + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * Puts the permission flags for the path management and type set menus into one map, then adds
     * the system import flag. A key present in both menu maps keeps the type set value because it
     * is put last.
     */
    private void appendAuthInfo(Map<String, Object> datas) {
        Map<String, Boolean> permissionInfo = new HashMap<>();
        //查询流程管理权限
        Map<String, Boolean> pathAuth = pathAuthUtil.getPermissionByMenuCode(WorkflowPermissionCode.PATH_MANAGE.getCode(), user);
        permissionInfo.putAll(pathAuth);
        Map<String, Boolean> typeAuth = pathAuthUtil.getPermissionByMenuCode(WorkflowPermissionCode.TYPESET.getCode(), user);
        permissionInfo.putAll(typeAuth);
        permissionInfo.put(WorkflowPermissionCode.SYSTEM_IMPORT.getSubCode(), pathAuthUtil.judgeSystemImportAuth(user));
        datas.put("permissionInfo", permissionInfo);
    }

    //组装树结构数据
    public Map<String, Object> toTreeData(List<Map<String, Object>> dataList, boolean hasMenuAuth, int belongType, List<Long> hasPathAuthIds) {
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        Map<String, Object> result = new HashMap<>();
        // 总条数
        int total = 0;
        // 树结构集合
        List<Map<String, Object>> treeList = new ArrayList<>();
        // 类型id集合
        List<Long> fatherList = new ArrayList<>();
        //分组头
        List<Map<String, Object>> dataGroupTitle = new ArrayList<>();

        long start = System.currentTimeMillis();
        //批量获取多语言信息
        Map<Long, WfpMultilangInputValueEntity> multiLangMap = null;
        // Personal workflows get their default names from one batched multi-language lookup keyed
        // by workflowid. Rows with workflowid -1 are filtered out first; Collectors.toMap needs
        // each remaining workflowid to appear only once.
        if (belongType == WfpBelongType.PERSONAL.getCode()) {
            Map<Long, String> defaultworkflownameMap = dataList.stream().filter(item -> DataTransUtil.getLongValue(item.get("workflowid")) > 0L).collect(Collectors.toMap(item -> DataTransUtil.getLongValue(item.get("workflowid")), item -> DataTransUtil.null2String(item.get("defaultworkflowname"))));
            multiLangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(defaultworkflownameMap, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, user);
        }
        for (Map<String, Object> item : dataList) {
            Map<String, Object> parentNode = null;
            //分组头
            Map<String, Object> group = null;
            long typeId = DataTransUtil.getLongValue(item.get("id"));
            // fatherList, treeList and dataGroupTitle are appended together only when a new type
            // appears, so a type's position is the same in all three lists. The lookup is a linear
            // indexOf, so cost grows with rows times types.
            int index = fatherList.indexOf(typeId);
            if (index == -1) {
                // 说明第一次出现这个类型，则添加
                fatherList.add(typeId);
                parentNode = new HashMap<>();
                String typeName = DataTransUtil.null2String(item.get("typename"));
                // 如果名称为空，则默认显示类型id
                if ("".equals(typeName)) {
                    typeName = typeId + "";
                }
                // 添加父节点数据
                parentNode.put("type", typeId + "");
                parentNode.put("typeName", typeName);
                parentNode.put("children", new ArrayList<>());
                // 转换为树形数据结构
                treeList.add(parentNode);
                //初始化分组头，也就是每个流程类型的id，名称等信息
                group = new HashMap<>();
                group.put("id", typeId + "");
                group.put("content", typeName);
                group.put("typeName", typeName);
                //图标（可能会有）
                int iconId = DataTransUtil.getIntValue(item.get("iconid"));
                //如果是设置的其它类型，或者不存在，默认给响应图标
                if (iconId <= 0) {
                    iconId = 25;
                }
                group.put("iconId", iconId);
                //是否可拖拽
                group.put("draggable", true);
                //是否显示复选框
                group.put("checkable", false);
                //分组数据项目个数
                group.put("count", 0);
                //分组排序id
                group.put("orderId", DataTransUtil.getFloatValue(DataTransUtil.null2String(item.get("orderid"))));
                dataGroupTitle.add(group);
            } else {
                parentNode = treeList.get(index);
                group = dataGroupTitle.get(index);
            }
            // The list was stored in parentNode when the group was created and is changed in place
            // here.
            List<Map<String, Object>> childrenList = (List<Map<String, Object>>) parentNode.get("children");
            Map<String, Object> children = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(item.get("workflowid"));
            //类型下没有流程时workflowid为-1，不作为子节点展示
            if (workflowId == -1L) {
                continue;
            }
            //总数+1
            total++;
            String workflowName = DataTransUtil.null2String(item.get("workflowname"));
            String defaultWorkflowName = DataTransUtil.null2String(item.get("defaultworkflowname"));
            Map<String, Object> defaultWorkflowNameOtherParams = new HashMap<>();
            if (belongType == WfpBelongType.PERSONAL.getCode()) {
                WfpMultilangInputValueEntity wfpMultilangInputValueEntity = multiLangMap.get(DataTransUtil.getLongValue(item.get("workflowid")));
                defaultWorkflowName = wfpMultilangInputValueEntity.getInputValue();
                defaultWorkflowNameOtherParams = wfpMultilangInputValueEntity.getOtherParams();
            }
            String multilangWorkflowName = DataTransUtil.null2String(item.get("multilangworkflowname"));
            String workflowDesc = DataTransUtil.null2String(item.get("workflowdesc"));
            String orderid = DataTransUtil.null2String(item.get("orderid"));
            String status = DataTransUtil.null2String(item.get("status"));
            String belong = DataTransUtil.null2String(item.get("belong_type"));
            int isfree = DataTransUtil.getIntValue(DataTransUtil.null2String(item.get("isfree")), 0);
            // 填充子节点数据
            children.put("id", workflowId + "");
            children.put("type", typeId + "");
            children.put("title", workflowName);
            children.put("defaultWorkflowName", defaultWorkflowName);
            children.put("defaultWorkflowNameOtherParams", defaultWorkflowNameOtherParams);
            children.put("multilangWorkflowName", multilangWorkflowName);
            children.put("desc", workflowDesc);
            children.put("orderid", orderid);
            children.put("status", status);
            children.put("belongType", belong);
            children.put("isFree", isfree);

            //查询全部时候，补充数据
            if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
                appendCreateUserInfo(item, children);
            }

            //是否是移动端请求
            int isMobile = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isMobile")), -1);
            //如果是移动端请求,并且开启了分权，那么补充分部名称
            if (isMobile == 1 && detachable) {
                String subCompanyName = "";
                long subCompanyId = DataTransUtil.getLongValue(item.get("subcompanyid"));
                if (subCompanyId > 0L) {
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(subCompanyId), user.getTenantKey());
                    if (format.size() > 0) {
                        subCompanyName = format.get(0).getName();
                    }
                }
                children.put("subCompanyId", subCompanyId + "");
                children.put("subCompanyName", subCompanyName);
            }

            childrenList.add(children);
            parentNode.put("children", childrenList);
            //流程个数+1
            group.put("count", DataTransUtil.getIntValue(group.get("count")) + 1);
        }
        result.put("step3", "根据路径类型分类，生成树形结构，两层，耗时:" + (System.currentTimeMillis() - start) + "ms");
        start = System.currentTimeMillis();
        //增加一个其它类型，放到最后
        if (showOtherType) {
            Map<String, Object> otherTypeDatas = getOtherTypeDatas(hasMenuAuth, belongType, hasPathAuthIds);
            int otherTypeTotal = DataTransUtil.getIntValue(otherTypeDatas.get("total"));
            //数据总数，要算上其它类型的
            total += otherTypeTotal;
            //是否需要为其它类型增加分组
            boolean needShowTypeName = true;
            //无菜单权限且没有任何流程时，不增加“其它”类型
            if (!hasMenuAuth && total == 0 && belongType == 1) {
                needShowTypeName = false;
            }
            //如果查询了数据，那么其它类型没数据的话也不需要增加“其它”类型
            if (params.get("searchParams") != null) {
                Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
                if (searchParams.get("searchDatas") != null) {
                    if (otherTypeTotal == 0) {
                        needShowTypeName = false;
                    }
                }
            }
            //没有可用数据，且开启了分权，那么不需要展示
            if (detachable && total == 0 && belongType == 1) {
                needShowTypeName = false;
            }
            if (needShowTypeName) {
                // The "other" node and group go last, after all typed groups, so they keep the
                // shared positions of the two lists.
                treeList.add((Map<String, Object>) otherTypeDatas.get("otherNode"));

                dataGroupTitle.add((Map<String, Object>) otherTypeDatas.get("otherGroup"));
            }
        }

        result.put("step4", "增加一个其它类型，耗时:" + (System.currentTimeMillis() - start) + "ms");
        //无菜单权限时，过滤没有流程的分组
        if (belongType == 1 && !hasMenuAuth) {
            Iterator<Map<String, Object>> treeListIterator = treeList.iterator();
            while (treeListIterator.hasNext()) {
                Map<String, Object> tree = treeListIterator.next();
                List<Map<String, Object>> childrenList = (List<Map<String, Object>>) tree.get("children");
                if (childrenList.size() == 0) {
                    treeListIterator.remove();
                }
            }

            Iterator<Map<String, Object>> groupIterator = dataGroupTitle.iterator();
            while (groupIterator.hasNext()) {
                Map<String, Object> group = groupIterator.next();
                int count = DataTransUtil.getIntValue(group.get("count"));
                if (count == 0) {
                    groupIterator.remove();
                }
            }
        }
        result.put("datas", treeList);
        //增加分组多语言
        appendMultiLang(dataGroupTitle);
        //分组头
        result.put("dataGroupTitle", dataGroupTitle);
        //总数等于查询出的数据总和
        result.put("total", total);
        return result;
    }

    /**
     * Makes two passes over the group headers. The first replaces "content" with the stored
     * multi-language field value when it is non-empty. The second replaces "typeName" with the
     * resolved input value and adds typeNameOtherParams. The "other" group (id -1) is skipped by
     * both passes and keeps its label.
     */
    private void appendMultiLang(List<Map<String, Object>> dataGroupTitle) {
        //增加多语言处理
        List<Long> typeIds = dataGroupTitle.stream().map(map -> DataTransUtil.getLongValue(map.get("id"))).distinct().collect(Collectors.toList());
        Map<Long, WfpMultiLangSetEntity> wfTypeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_name, user);

        for (Map<String, Object> typeMap : dataGroupTitle) {
            long typeId = DataTransUtil.getLongValue(typeMap.get("id"));

            if (typeId > 0L && wfTypeNameMultiLangMap.containsKey(typeId)) {
                WfpMultiLangSetEntity typeNameMultialng = wfTypeNameMultiLangMap.get(typeId);
                if (!StringUtils.isEmpty(typeNameMultialng.getFieldvalue())) {
                    typeMap.put("content", typeNameMultialng.getFieldvalue());
                }
            }
        }

        // Only positive ids are keys, and each is unique because every type produces one group.
        Map<Long, String> typeNameMap = dataGroupTitle.stream().filter(item -> DataTransUtil.getLongValue(item.get("id")) > 0L).collect(Collectors.toMap(item -> DataTransUtil.getLongValue(item.get("id")), item -> DataTransUtil.null2String(item.get("typeName"))));
        Map<Long, WfpMultilangInputValueEntity> multiLangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(typeNameMap, WfpMultiLangTableFieldConfEnum.wfp_type_name, user);

        for (Map<String, Object> typeMap : dataGroupTitle) {
            long typeId = DataTransUtil.getLongValue(typeMap.get("id"));
            //其它类型不处理
            if (typeId < 0L) {
                continue;
            }
            WfpMultilangInputValueEntity wfpMultilangInputValueEntity = multiLangMap.get(DataTransUtil.getLongValue(typeMap.get("id")));
            typeMap.put("typeName", wfpMultilangInputValueEntity.getInputValue());
            typeMap.put("typeNameOtherParams", wfpMultilangInputValueEntity.getOtherParams());
        }
    }

    //构建sql
    private QueryWrapper<Map<String, Object>> getQueryWrapper(boolean hasMenuAuth, int belongType, List<Long> hasPathAuthIds) {
        // Default scope: the a-side rows must belong to the user's tenant, be undeleted
        // (delete_type 0) and be in the current module. The b-side tenant and module may also be
        // NULL, so a-rows without a matching b-row are not filtered out.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // 默认查询条件
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.and(wrapper -> wrapper.isNull("b.tenant_key").or().eq("b.tenant_key", user.getTenantKey()));
        queryWrapper.and(wrapper -> wrapper.isNull("b.module").or().eq("b.module", ModuleUtil.getModule()));
        //定制化条件
        queryWrapper = getCusQueryWrapper(queryWrapper, belongType);
        // 查询条件
        if (params.get("searchParams") != null) {
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            //复合查询
            if (searchParams.get("searchDatas") != null) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("searchDatas");
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas);
            }
            //快速搜索
            if (searchParams.get("quickSearchDatas") != null) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                queryWrapper = getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }
            //其它查询条件
            if (searchParams.get("otherSearchDatas") != null) {
                Map<String, Object> otherSearchDatas = (Map<String, Object>) searchParams.get("otherSearchDatas");
                queryWrapper = getOtherQueryWrapper(queryWrapper, otherSearchDatas);
            }
        }
        // Permission filters are added last so they AND with every search condition above.
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        //根据菜单权限和分权过滤
        if (hasMenuAuth) {
            //如果是公司流程，且开启了分权，根据分权的机构做条件过滤即可
            if (belongType == WfpBelongType.COMPANY.getCode() && detachable) {
                List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
                logger.info("==GetBaseInfoListTreeCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
                // A -1 in the org id list means no org restriction. Example: detachDeptIds [3,4]
                // with hasPathAuthIds [10] gives AND (b.id IN (10) OR b.subcompanyid IN (3,4));
                // with no path-permitted ids it is only b.subcompanyid IN (3,4).
                if (!detachDeptIds.contains(-1L)) {
                    //有权限的流程以及可见机构下的流程均可见
                    if (hasPathAuthIds.size() > 0) {
                        queryWrapper.and(wrapper -> wrapper.in("b.id", hasPathAuthIds).or().in("b.subcompanyid", detachDeptIds));
                    } else {
                        queryWrapper.in("b.subcompanyid", detachDeptIds);
                    }
                }
            }
        } else {
            //无菜单权限时的公司流程
            if (belongType == WfpBelongType.COMPANY.getCode()) {
                //开启了分权
                if (detachable) {
                    // Same org rule as the menu-permission branch, applied to company workflows
                    // when the user lacks menu permission.
                    List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
                    logger.info("==GetBaseInfoListTreeCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
                    //机构id中不包含-1时，按机构过滤
                    if (!detachDeptIds.contains(-1L)) {
                        //有权限的流程以及可见机构下的流程均可见
                        if (hasPathAuthIds.size() > 0) {
                            queryWrapper.and(wrapper -> wrapper.in("b.id", hasPathAuthIds).or().in("b.subcompanyid", detachDeptIds));
                        } else {
                            queryWrapper.in("b.subcompanyid", detachDeptIds);
                        }
                    }
                } else {
                    //只查询有权限的流程
                    queryWrapper.in("b.id", hasPathAuthIds);
                }
            }
        }
        // Sorting first by the type columns and then by the workflow columns makes groups appear
        // in type order, with workflows ordered inside each group.
        queryWrapper.orderByAsc("a.orderid", "a.create_time", "b.orderid", "b.create_time");
        return queryWrapper;
    }

    /**
     * 其它类型的数据查询
     * 组装成树结构数据（先直接查询其它类型数据，组装成列表样式，再返回树状样式）
     */
    private Map<String, Object> getOtherTypeDatas(boolean hasMenuAuth, int belongType, List<Long> hasPathAuthIds) {
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> childrenList = new ArrayList<>();
        long subCompanyId = -1L;
        //开启分权功能
        if (detachable) {
            if (params.get("searchParams") != null) {
                Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
                if (searchParams.get("otherSearchDatas") != null) {
                    Map<String, Object> otherSearchDatas = (Map<String, Object>) searchParams.get("otherSearchDatas");
                    subCompanyId = DataTransUtil.getLongValue(otherSearchDatas.get("subCompanyId"));
                }
            }
        }
        QueryWrapper<Map<String, Object>> queryWrapper = baseInfoQueryUtil.getOtherTypeQueryWrapper(user, params, hasMenuAuth, belongType, hasPathAuthIds, subCompanyId);
        // Logs the generated SQL segment and its bound parameter values at info level on every
        // call.
        logger.info("----------------------------getOtherTypeDatas 审批流:" + queryWrapper.getCustomSqlSegment() + "    ----" + queryWrapper.getParamNameValuePairs());
        List<Map<String, Object>> otherList = baseInfoDao.getBaseInfoList(null, queryWrapper, user.getLanguageId(), user.getTenantKey());

        //批量获取多语言信息
        Map<Long, WfpMultilangInputValueEntity> multiLangMap = null;
        if (belongType == WfpBelongType.PERSONAL.getCode()) {
            // Unlike toTreeData there is no id filter here, and Collectors.toMap needs each id in
            // otherList to appear only once.
            Map<Long, String> defaultworkflownameMap = otherList.stream().collect(Collectors.toMap(item -> DataTransUtil.getLongValue(item.get("id")), item -> DataTransUtil.null2String(item.get("defaultworkflowname"))));
            multiLangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(defaultworkflownameMap, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, user);
        }

        for (Map<String, Object> item : otherList) {
            Map<String, Object> children = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(item.get("id"));
            String workflowName = DataTransUtil.null2String(item.get("workflowname"));
            String defaultWorkflowName = DataTransUtil.null2String(item.get("defaultworkflowname"));
            Map<String, Object> defaultWorkflowNameOtherParams = new HashMap<>();
            if (belongType == WfpBelongType.PERSONAL.getCode()) {
                WfpMultilangInputValueEntity wfpMultilangInputValueEntity = multiLangMap.get(DataTransUtil.getLongValue(item.get("id")));
                defaultWorkflowName = wfpMultilangInputValueEntity.getInputValue();
                defaultWorkflowNameOtherParams = wfpMultilangInputValueEntity.getOtherParams();
            }
            String multilangWorkflowName = DataTransUtil.null2String(item.get("multilangworkflowname"));
            String workflowDesc = DataTransUtil.null2String(item.get("workflowdesc"));
            String orderid = DataTransUtil.null2String(item.get("orderid"));
            String status = DataTransUtil.null2String(item.get("status"));
            String belong_type = DataTransUtil.null2String(item.get("belong_type"));
            int isfree = DataTransUtil.getIntValue(DataTransUtil.null2String(item.get("isfree")), 0);
            //添加子节点数据
            children.put("id", workflowId + "");
            // Every child here gets type "-1", matching the node and group id, so the client can
            // treat them as one group.
            children.put("type", "-1");
            children.put("title", workflowName);
            children.put("defaultWorkflowName", defaultWorkflowName);
            children.put("defaultWorkflowNameOtherParams", defaultWorkflowNameOtherParams);
            children.put("multilangWorkflowName", multilangWorkflowName);
            children.put("desc", workflowDesc);
            children.put("orderid", orderid);
            children.put("status", status);
            children.put("belongType", belong_type);
            children.put("isFree", isfree);
            //查询全部时候，补充数据
            if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
                appendCreateUserInfo(item, children);
            }
            //是否是移动端请求
            int isMobile = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isMobile")), -1);
            //如果是移动端请求,并且开启了分权，那么补充分部名称
            if (isMobile == 1 && detachable && belongType == WfpBelongType.COMPANY.getCode()) {
                String subCompanyName = "";
                long subCompanyId_item = DataTransUtil.getLongValue(item.get("subcompanyid"));
                if (subCompanyId_item > 0L) {
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(subCompanyId_item), user.getTenantKey());
                    if (format.size() > 0) {
                        subCompanyName = format.get(0).getName();
                    }
                }
                children.put("subCompanyId", subCompanyId_item + "");
                children.put("subCompanyName", subCompanyName);
            }

            childrenList.add(children);
        }
        //其他节点
        Map<String, Object> otherNode = new HashMap<>();
        // Looks up the localized label by its id, with the literal text as the default.
        String typeName = SystemEnv.getHtmlLabelName(55634L, "其它");
        otherNode.put("type", "-1");
        otherNode.put("typeName", typeName);
        otherNode.put("children", childrenList);

        Map<String, Object> otherGroup = new HashMap<>();
        otherGroup.put("id", "-1");
        otherGroup.put("content", typeName);
        otherGroup.put("typeName", typeName);
        // The icon id matches the fallback used for typed groups with no icon.
        otherGroup.put("iconId", 25);
        otherGroup.put("draggable", true);
        otherGroup.put("checkable", false);
        // Count and total both come from otherList, so they always agree.
        otherGroup.put("count", childrenList.size());
        // A fixed negative orderId, where typed groups take theirs from the type's orderid column.
        otherGroup.put("orderId", -99999);

        //其它分组返回
        result.put("otherNode", otherNode);
        //其它分组信息
        result.put("otherGroup", otherGroup);
        //其它类型流程数据
        result.put("total", otherList.size());
        return result;
    }

    /**
     * 定制化条件
     */
    private QueryWrapper<Map<String, Object>> getCusQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, int belongType) {
        int isTemplate = DataTransUtil.getIntValue(params.get("isTemplate"));
        if (1 == isTemplate) {
            //是模板
            queryWrapper.eq("b.status", WfpBaseStatus.TEMPLATE.getCode());
        } else {
            //状态为空、有效或无效
            queryWrapper.and(wrapper -> wrapper
                    .isNull("b.status")
                    .or().eq("b.status", WfpBaseStatus.VALID.getCode())
                    .or().eq("b.status", WfpBaseStatus.INVALID.getCode()));
        }

        //个人流程
        if (belongType == WfpBelongType.PERSONAL.getCode()) {
            queryWrapper.eq("a.belong_type", belongType);
            queryWrapper.eq("a.creator", user.getUserId());
        } else if (belongType == WfpBelongType.ALL_PERSONAL.getCode()) {
            //全部个人流程，不限创建人
            queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
        } else {
            queryWrapper.eq("a.belong_type", belongType);
        }

        return queryWrapper;
    }

    /**
     * 复合查询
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
        //and条件
        if ("and".equals(searchType)) {
            //流程名称
            if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                //查询条件增加多语言表数据
                switch (workflowNameCondition) {
                    // Matches either the base name column or the joined multi-language value in
                    // c.fieldvalue.
                    case "in":
                        //涉及到多语言字段 b.workflowname like '%1%' or c.fieldvalue like '%1%'
                        queryWrapper.and(wrapper -> wrapper.like("b.workflowname", workflowName)
                                .or().like("c.fieldvalue", workflowName));
                        break;
                    // Both names must avoid the text; c.fieldvalue IS NULL is allowed, so
                    // workflows without a multi-language row still match on the base name alone.
                    case "nin":
                        //两表的字段均不包含
                        queryWrapper.notLike("b.workflowname", workflowName);
                        //对于不涉及到多语言的时候需要加上 c.fieldvalue is null
                        queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue")
                                .or().notLike("c.fieldvalue", workflowName));
                        break;
                    case "eq":
                        //涉及到多语言字段 b.workflowname = '1' or c.fieldvalue = '1'
                        queryWrapper.and(wrapper -> wrapper.eq("b.workflowname", workflowName)
                                .or().eq("c.fieldvalue", workflowName));
                        break;
                    case "neq":
                        queryWrapper.ne("b.workflowname", workflowName);
                        //对于不涉及到多语言的时候需要加上 c.fieldvalue is null
                        queryWrapper.and(wrapper -> wrapper.isNull("c.fieldvalue")
                                .or().ne("c.fieldvalue", workflowName));
                        break;
                    default:
                        break;
                }
            }
            //流程类型
            if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                // Example: "3,5" gives [3, 5]; the ids go to IN or NOT IN on b.workflowtype.
                List<Long> typeIds = Arrays.stream(workflowType.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                switch (workflowTypeCondition) {
                    case "in":
                        queryWrapper.in("b.workflowtype", typeIds);
                        //如果不包括其它类型，那么不展示其它类型
                        if (!typeIds.contains(-1L)) {
                            showOtherType = false;
                        }
                        break;
                    case "nin":
                        queryWrapper.notIn("b.workflowtype", typeIds);
                        //如果包含其它类型，那么不展示其它类型
                        if (typeIds.contains(-1L)) {
                            showOtherType = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            //路径表单
            if (!"".equals(formCondition) && !"".equals(form)) {
                List<Long> formIds = Arrays.stream(form.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                // Translates form ids into workflow ids using the form relation type. This uses
                // OrgUtil.getCurrentUser() instead of the command's user field.
                List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                // An empty mapping is replaced by a one-element list, so the IN or NOT IN on b.id
                // always receives a list with an element.
                if (workflowIds == null || workflowIds.size() == 0) {
                    workflowIds = Arrays.asList(-9999999L);
                }
                switch (formCondition) {
                    case "in":
                        queryWrapper.in("b.id", workflowIds);
                        break;
                    case "nin":
                        queryWrapper.notIn("b.id", workflowIds);
                        break;
                    default:
                        break;
                }
            }
            //是否有效
            if (!"".equals(status) && !"0".equals(status)) {
                switch (status) {
                    case "1":
                        queryWrapper.eq("b.status", WfpBaseStatus.VALID.getCode());
                        break;
                    case "2":
                        queryWrapper.eq("b.status", WfpBaseStatus.INVALID.getCode());
                        break;
                    default:
                        break;
                }
            }
            //所属公司
            //开启分权功能
            if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
                String subCompanyIdCondition = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                String subCompanyId = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                if (!"".equals(subCompanyIdCondition) && !"".equals(subCompanyId)) {
                    List<Long> subCompanyIds = Arrays.stream(subCompanyId.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    switch (subCompanyIdCondition) {
                        case "in":
                            queryWrapper.in("b.subcompanyid", subCompanyIds);
                            break;
                        case "nin":
                            queryWrapper.notIn("b.subcompanyid", subCompanyIds);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if ("or".equals(searchType)) {
            //or条件
            queryWrapper.and(wrapper -> {

                // Tracks whether any earlier branch added a condition. Workflow type is handled
                // last so its "other" visibility rule can see that.
                boolean conditionIsEmpty = true;
                //流程名称
                if (!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                    conditionIsEmpty = false;
                    switch (workflowNameCondition) {
                        case "in":
                            wrapper.or(w -> w.like("b.workflowname", workflowName)
                                    .or().like("c.fieldvalue", workflowName));
                            break;
                        case "nin":
                            wrapper.or(w -> w.notLike("b.workflowname", workflowName)
                                    //对于不涉及到多语言的时候需要加上 c.fieldvalue is null
                                    .and(w2 -> w2.isNull("c.fieldvalue")
                                            .or().notLike("c.fieldvalue", workflowName)));
                            break;
                        case "eq":
                            wrapper.or(w -> w.eq("b.workflowname", workflowName)
                                    .or().eq("c.fieldvalue", workflowName));
                            break;
                        case "neq":
                            wrapper.or(w -> w.ne("b.workflowname", workflowName)
                                    //对于不涉及到多语言的时候需要加上 c.fieldvalue is null
                                    .and(w2 -> w2.isNull("c.fieldvalue")
                                            .or().ne("c.fieldvalue", workflowName)));
                            break;
                        default:
                            break;
                    }

                }
                //路径表单
                if (!"".equals(formCondition) && !"".equals(form)) {
                    // Each filled-in condition is one OR alternative; a row matching any of them
                    // passes.
                    conditionIsEmpty = false;
                    List<Long> formIds = Arrays.stream(form.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUser());
                    // Same rule as the AND mode: an empty form mapping becomes a one-element list
                    // before the IN or NOT IN.
                    if (workflowIds == null || workflowIds.size() == 0) {
                        workflowIds = Arrays.asList(-9999999L);
                    }
                    switch (formCondition) {
                        case "in":
                            wrapper.or().in("b.id", workflowIds);
                            break;
                        case "nin":
                            wrapper.or().notIn("b.id", workflowIds);
                            break;
                        default:
                            break;
                    }
                }
                //是否有效
                if (!"".equals(status) && !"0".equals(status)) {
                    conditionIsEmpty = false;
                    switch (status) {
                        case "1":
                            wrapper.or().eq("b.status", WfpBaseStatus.VALID.getCode());
                            break;
                        case "2":
                            wrapper.or().eq("b.status", WfpBaseStatus.INVALID.getCode());
                            break;
                        default:
                            break;
                    }
                }
                //所属公司
                //开启分权功能
                if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
                    String subCompanyIdCondition1 = DataTransUtil.null2String(searchDatas.get("subCompanyIdCondition"));
                    String subCompanyId1 = DataTransUtil.null2String(searchDatas.get("subCompanyId"));
                    if (!"".equals(subCompanyIdCondition1) && !"".equals(subCompanyId1)) {
                        conditionIsEmpty = false;
                        List<Long> subCompanyIds1 = Arrays.stream(subCompanyId1.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                        switch (subCompanyIdCondition1) {
                            case "in":
                                wrapper.or().in("b.subcompanyid", subCompanyIds1);
                                break;
                            case "nin":
                                wrapper.or().notIn("b.subcompanyid", subCompanyIds1);
                                break;
                            default:
                                break;
                        }
                    }
                }
                //流程类型
                if (!"".equals(workflowTypeCondition) && !"".equals(workflowType)) {
                    List<Long> typeIds = Arrays.stream(workflowType.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    switch (workflowTypeCondition) {
                        case "in":
                            wrapper.or().in("b.workflowtype", typeIds);
                            //不包括-1-其它类型的情况下，所有符合条件的也显示其它类型下的数据，故展示条件为conditionIsEmpty
                            if (!typeIds.contains(-1L) && conditionIsEmpty) {
                                showOtherType = false;
                            }
                            break;
                        case "nin":
                            wrapper.or().notIn("b.workflowtype", typeIds);

                            if (typeIds.contains(-1L)) {
                                showOtherType = false;
                            }
                            break;
                        default:
                            break;
                    }
                    // Set after the switch so the type check above still sees whether any earlier
                    // branch added a condition.
                    conditionIsEmpty = false;
                }
                //所有条件都为空时，增加恒真条件
                if (conditionIsEmpty) {
                    // Without any alternative the nested group would be empty, so it gets the
                    // always-true condition "1" = 1 and the search does not filter rows.
                    wrapper.eq("1", 1);
                }
            });
        }
        return queryWrapper;
    }

    /**
     * 快速搜索
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> quickSearchDatas) {
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        // The trimmed text is split on runs of spaces, so no token is empty.
        // Each token is tried against the base name and the multi-language value, and one match
        // keeps the row.
        if (!"".equals(workflowName.trim())) {
            String[] split = workflowName.trim().split(" +");

            // Example: "  leave  form " gives the group (b.workflowname LIKE leave OR c.fieldvalue
            // LIKE leave OR b.workflowname LIKE form OR c.fieldvalue LIKE form).
            queryWrapper.and(wrapper -> {
                for (int i = 0; i < split.length; i++) {
                    //多语言
                    wrapper.or().like("b.workflowname", split[i]);
                    wrapper.or().like("c.fieldvalue", split[i]);
                }
            });
        }
        return queryWrapper;
    }

    /**
     * 其它的查询
     */
    private QueryWrapper<Map<String, Object>> getOtherQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> otherSearchDatas) {
        String workflowType = DataTransUtil.null2String(otherSearchDatas.get("workflowType"));
        if (!"".equals(workflowType)) {
            showOtherType = false;
            queryWrapper.eq("b.workflowtype", workflowType);
        }
        String workflowId = DataTransUtil.null2String(otherSearchDatas.get("workflowId"));
        if (!"".equals(workflowId)) {
            showOtherType = false;
            queryWrapper.eq("b.id", workflowId);
        }
        //开启分权功能
        if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
            // Only a positive sub-company id adds a filter, and only in detachable mode.
            long subCompanyId = DataTransUtil.getLongValue(otherSearchDatas.get("subCompanyId"));
            if (subCompanyId > 0L) {
                queryWrapper.eq("b.subcompanyid", subCompanyId);
            }
        }

        // Both values are trimmed, but the id list is split on a plain comma, so spaces around ids
        // such as "1, 2" reach Long.parseLong and throw.
        String workflowIdsCondition = DataTransUtil.null2String(otherSearchDatas.get("workflowIdsCondition")).trim();
        String workflowIds = DataTransUtil.null2String(otherSearchDatas.get("workflowIds")).trim();
        if (!"".equals(workflowIdsCondition) && !"".equals(workflowIds)) {
            List<Long> ids = Arrays.stream(workflowIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
            switch (workflowIdsCondition) {
                case "in":
                    queryWrapper.in("b.id", ids);
                    break;
                case "nin":
                    queryWrapper.notIn("b.id", ids);
                    break;
                default:
                    break;
            }
        }

        return queryWrapper;
    }

    /**
     * Fills in the creator id, the display name (empty when the user lookup returns null) and the
     * row's create_time as text. It is used only when listing all personal workflows.
     */
    private void appendCreateUserInfo(Map<String, Object> item, Map<String, Object> children) {
        long creator = DataTransUtil.getLongValue(item.get("creator"));
        WeaUser creatorUser = OrgUtil.getIn18User(creator);
        children.put("creator", creator + "");
        String creatorName = creatorUser == null ? "" : DataTransUtil.null2String(creatorUser.getUserName());
        children.put("creatorName", creatorName);
        children.put("createTime", DataTransUtil.null2String(item.get("create_time")));
    }
}
