/*
 * Builds the workflow type settings table that the client renders, with column headers, row
 * operations, row data, per-row permissions and paging. The request map's "src" value picks the
 * data path: "type_batchdelete" runs a paged query that leaves out types already used by
 * workflows, "search" runs an unpaged filtered query, and any other value reads a per-tenant
 * cached list or loads and caches it. On the cache path, type names and descriptions are
 * overwritten with translated values. The private query builder reads the same request map, so
 * "src" must mean the same thing in both methods.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类型设置列表获取
 */
public class GetTypeSettingListCmd extends AbstractCommonCommand<WeaTable> {

    /**
     * Request parameters read by both execute and getQueryWrapper: src, current, pageSize,
     * searchType and the typeName/typeDesc values and their conditions.
     */
    private Map<String, Object> objectMap;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private BaseInfoDao  baseInfoDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Stores the inherited user field, which every query, cache key and permission check below
     * needs.
     */
    public GetTypeSettingListCmd(Map<String, Object> objectMap, WeaUser user) {
        this.objectMap = objectMap;
        this.user = user;
    }

    /**
     * Gives no business log context, so this read-only command records no business log entry.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Builds one WeaTable in a fixed order: columns and operates first, then the records, then a
     * row map per record, then permission lists whose positions must line up with the operates and
     * rows.
     */
    @Override
    public WeaTable execute(CommandContext commandContext) {

        WeaTable<Map<String, Object>> weaTable = new WeaTable();

        // Both checks run once per request and drive two things: which operates are offered and
        // the length of each row's permission list.
        boolean hasDeleteAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_DELETE.getCode(), WorkflowPermissionCode.TYPESET_DELETE.getSubCode(),  user);
        boolean hasEditAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.TYPESET_EDIT.getCode(),WorkflowPermissionCode.TYPESET_EDIT.getSubCode(), user);

        // 表格配置
        weaTable.setPageUid("table_pathType");

        // Each header is a localized label with an inline fallback text, and the second argument
        // is the key that must match a key put into each row map below.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64684L,
                "类型名称"), "typeName", "39%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91837L,
                "图标"), "iconId", "15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L,
                "描述"), "typeDesc", "35%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55630L,
                "显示顺序"), "orderId", "10%"));

        // 是否显示操作列
        String src = DataTransUtil.null2String(objectMap.get("src"));
        // Operates are added only for the default view (empty src) and search. Their order is
        // edit, delete, then log, each only when allowed, and the row permission lists built later
        // follow the same order and conditions.
        if ("".equals(src) || "search".equals(src)) {
            if (hasEditAuth) {
                weaTable.getOperates().add(new WeaTableOperate(
                        SystemEnv.getHtmlLabelName(53461L, "编辑"), 0));
            }
            if (hasDeleteAuth) {
                weaTable.getOperates().add(new WeaTableOperate(
                        SystemEnv.getHtmlLabelName(53465L, "删除"), 1));
            }
            // The operation log entry needs no menu permission, so it is always the last operate.
            weaTable.getOperates().add(new WeaTableOperate(
                                       SystemEnv.getHtmlLabelName(56163L, "操作日志"), 2));
        }


        // Built for every src, but only the two DAO branches use it. The cache branch below
        // ignores it.
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = getQueryWrapper();
        // 分页
        int current = DataTransUtil.getIntValue(Util.null2String(objectMap.get("current")), 1);
        // Missing or unparsable paging values fall back to page 1 and 10 rows. Only the batch
        // delete branch actually pages. The others still echo these values back to the client.
        int pageSize = DataTransUtil.getIntValue(Util.null2String(objectMap.get("pageSize")), 10);

        // 数据
        long total = 0L;
        List<WfpTypeInfoEntity> records = new ArrayList<>();
        // Batch delete runs a real paged query. The page object is passed into the DAO call and
        // its total is read afterwards, so total is the full match count and not the size of this
        // page.
        if ("type_batchdelete".equals(src)) {
            Page<WfpTypeInfoEntity> page = new Page<>(current, pageSize);
            records = typeInfoDao.getTypeInfoList(page, queryWrapper, user.getLanguageId(),user.getTenantKey());
            total = page.getTotal();
        } else if ("search".equals(src)) {
            // Search returns every match unpaged, so total is the size of the list.
            records = typeInfoDao.getAllTypeInfoList(queryWrapper, user.getLanguageId(),user.getTenantKey());
            total = records.size();
        } else {
            //先从缓存中取数据
            if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower())){
                // The cached list is held per tenant under the lower-case tenant key and holds
                // every company type for the module.
                Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower());
                records = (List<WfpTypeInfoEntity>) obj;

                //进行多语言翻译
                List<Long> typeIds = records.stream().map(entity -> entity.getId()).distinct().collect(Collectors.toList());
                Map<Long,WfpMultiLangSetEntity> wfTypeNameMultiLangMap =wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_name,user);
                Map<Long,WfpMultiLangSetEntity> wfTypeDescMultiLangMap =wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_desc,user);
                for (WfpTypeInfoEntity record:records) {
                    long typeId = record.getId();

                    // A translation replaces the stored text only when the id is positive, an
                    // entry exists and its value is non-empty. Otherwise the stored name or
                    // description is kept.
                    if (typeId > 0 && wfTypeNameMultiLangMap.containsKey(typeId)){
                        WfpMultiLangSetEntity typeNameMultialng =wfTypeNameMultiLangMap.get(typeId);
                        if (!StringUtils.isEmpty(typeNameMultialng.getFieldvalue())){
                            record.setTypeName(typeNameMultialng.getFieldvalue());
                        }
                    }
                    if (typeId > 0 && wfTypeDescMultiLangMap.containsKey(typeId)){
                        WfpMultiLangSetEntity typeDescMultialng =wfTypeDescMultiLangMap.get(typeId);
                        if (!StringUtils.isEmpty(typeDescMultialng.getFieldvalue())){
                            record.setTypeDesc(typeDescMultialng.getFieldvalue());
                        }
                    }
                }
            }else{
                // On a cache miss, the list comes from the same query search uses, built with only
                // tenant, module, belong type and delete state filters, since src is neither
                // search nor batch delete here. It is stored with the table name from WfpCacheKey.
                // Names are not run through the translation step on this pass.
                records = typeInfoDao.getAllTypeInfoList(queryWrapper, user.getLanguageId(),user.getTenantKey());
                //放入缓存中
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TYPE",user.getTenantKeyLower(), records,WfpCacheKey.getTableName("WORKFLOW_TYPE"));
            }

            // Total equals the number of cached or loaded records, so there is no paging here
            // either.
            total = records.size();
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        // Each row map uses the column keys declared above plus "id" and "count". Count is always
        // 0 here.
        for (WfpTypeInfoEntity entity : records) {
            Map<String, Object> map = new HashMap<>();
            // The id is sent as a string.
            map.put("id", entity.getId() + "");
            map.put("typeName", entity.getTypeName());
            int iconId =entity.getIconId();
            // A zero or negative icon id is replaced by 25 before it is sent.
            if (iconId <= 0) {
                iconId =25;
            }
            map.put("iconId", iconId);
            map.put("typeDesc", entity.getTypeDesc());
            // The order value goes through BigDecimal to a float and then to a string, so an order
            // of 3 is sent as "3.0".
            BigDecimal bigDecimal = BigDecimal.valueOf(entity.getOrderId());
            map.put("orderId", String.valueOf(bigDecimal.floatValue()));
            map.put("count", 0);
            datas.add(map);
        }

        // 权限
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        // 是否可以多选
        List<Permission> checkBoxPermission = new ArrayList<>();
        List<Map<String, Object>> displayList = new ArrayList<>();
        // One permission list per row, built with the same conditions and order as the operates
        // above. For example, a user with edit but no delete rights gets two operates and a
        // two-entry list for each row. Each row also gets one check-box permission.
        datas.forEach(item -> {
            List<Permission> list = new ArrayList<>();
            if (hasEditAuth) {
                list.add(new Permission(true, false));
            }
            if (hasDeleteAuth) {
                list.add(new Permission(true, false));
            }
            list.add(new Permission(true, false));

            allOperatesPermission.add(list);
            Map<String, Object> displayMap = new HashMap<>();
            displayList.add(displayMap);

            Permission permission = new Permission(true, false);
            checkBoxPermission.add(permission);
        });
        // After all rows, one extra two-entry permission list is appended, so
        // allOperatesPermission holds one more list than there are rows.
        List<Permission> list = new ArrayList<>();
        list.add(new Permission(true, false));
        list.add(new Permission(true, false));
        allOperatesPermission.add(list);
        // 是否可以多选
        checkBoxPermission.add(new Permission(true, true));

        Map<String, Object> sortable = new HashMap<>();
        sortable.put("sort", false);
        displayList.add(sortable);
        weaTable.setOperatesPermission(allOperatesPermission);
        // Check-box permissions are attached only in the modes that show no operates, that is
        // batch delete and any other non-empty src. Even so, the table type is set to CHECKBOX for
        // every mode.
        if (!"".equals(src) && !"search".equals(src)) {
            weaTable.setCheckBoxPermission(checkBoxPermission);
        }

        // 分页数据
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas);

        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        // 表格扩展参数
        Map<String, Object> customParameters = new HashMap<>();
        // Menu-level permission flags for the type settings menu go back to the client as a custom
        // table parameter.
        Map<String, Boolean> permissionInfo =  pathAuthUtil.getPermissionByMenuCode(WorkflowPermissionCode.TYPESET.getCode(),user);

        customParameters.put("permissionInfo",permissionInfo);
        weaTable.setCustomParameters(customParameters);
        return weaTable;
    }

    /**
     * 构建查询条件
     */
    private
    QueryWrapper<WfpTypeInfoEntity> getQueryWrapper() {
        // Base filters shared by all modes: the current tenant, the current module, company belong
        // type and delete_type 0. The DAO's SQL must alias its tables as a and b, because these
        // conditions name a.* columns and b.fieldvalue.
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        // 租户
        queryWrapper.eq("a.tenant_key", user.getTenantKey());

        queryWrapper.eq("a.module",  ModuleUtil.getModule());
        // 归属类型
        int code = WfpBelongType.COMPANY.getCode();
        queryWrapper.eq("a.belong_type", code);
        // 删除状态
        queryWrapper.eq("a.delete_type", 0);
        // 跟高级搜索有关的项, 仅搜索时存在
        String src = DataTransUtil.null2String(objectMap.get("src"));
        // Advanced search filters apply only to search and batch delete. Any other searchType
        // value, or a missing one, adds no name or description filter.
        if ("search".equals(src) || "type_batchdelete".equals(src)) {
            String typeNameCondition = DataTransUtil.null2String(objectMap.get("typeNameCondition"));
            String typeName = DataTransUtil.null2String(objectMap.get("typeName"));

            String typeDescCondition = DataTransUtil.null2String(objectMap.get("typeDescCondition"));
            String typeDesc = DataTransUtil.null2String(objectMap.get("typeDesc"));

            String searchType = DataTransUtil.null2String(objectMap.get("searchType"));
            // In "and" mode, each filled-in criterion adds its own parenthesized group joined by
            // AND. For example, typeNameCondition "in" with typeName "x" adds (a.typename LIKE
            // '%x%' OR b.fieldvalue LIKE '%x%').
            if ("and".equals(searchType)) {
                // A criterion counts only when both its condition and its value are non-empty. An
                // unknown condition reaches default and adds nothing.
                if (!"".equals(typeNameCondition) && !"".equals(typeName)) {
                    switch (typeNameCondition) {
                        // Name matching checks both the stored name a.typename and the translated
                        // value b.fieldvalue, so a search on either text finds the type.
                        case "in":
                            queryWrapper.and(wrapper -> wrapper
                                    .like("a.typename", typeName)
                                    .or()
                                    .like("b.fieldvalue",typeName)
                            );
                            break;
                        case "nin":
                            // In SQL, NOT LIKE on NULL is never true. The IS NULL branch keeps
                            // types that have no translation row, which would otherwise be
                            // dropped.
                            queryWrapper.notLike("a.typename", typeName);
                            queryWrapper.and(wrapper -> wrapper
                                    .isNull("b.fieldvalue")
                                    .or()
                                    .notLike("b.fieldvalue",typeName)
                            );
                            break;
                        case "eq":
                            queryWrapper.and(wrapper -> wrapper
                                    .eq("a.typename", typeName)
                                    .or()
                                    .eq("b.fieldvalue",typeName)
                            );
                            break;
                        case "neq":
                            // Both sides get an IS NULL branch for the same reason: a NULL name or
                            // translation would make <> unknown and drop the row.
                            queryWrapper.and(wrapper -> wrapper.isNull("a.typename").or().ne("a.typename", typeName));
                            queryWrapper.and(wrapper -> wrapper
                                    .isNull("b.fieldvalue")
                                    .or()
                                    .ne("b.fieldvalue",typeName)
                            );
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(typeDescCondition) && !"".equals(typeDesc)) {
                    switch (typeDescCondition) {
                        case "in":
                            // Descriptions are matched only on a.typedesc, with no translated
                            // value involved.
                            queryWrapper.and(wrapper -> wrapper.like("a.typedesc", typeDesc));
                            break;
                        case "nin":
                            // The IS NULL branch keeps types with no description, since NOT LIKE
                            // on NULL never matches.
                            queryWrapper.and(wrapper -> wrapper.isNull("a.typedesc")
                                    .or().notLike("a.typedesc", typeDesc));
                            break;
                        case "eq":
                            queryWrapper.and(wrapper -> wrapper.eq("a.typedesc", typeDesc));
                            break;
                        case "neq":
                            queryWrapper.and(wrapper -> wrapper.isNull("a.typedesc")
                                    .or().ne("a.typedesc", typeDesc));
                            break;
                        default:
                            break;
                    }
                }
            } else if ("or".equals(searchType)) {
                // In "or" mode, every filled-in criterion becomes an OR branch inside one
                // parenthesized group, and that group is ANDed with the base filters.
                queryWrapper.and(wrapper -> {
                    boolean conditionEmpty = true;
                    // conditionEmpty tracks whether any criterion was filled in, so the group
                    // below is not left empty.
                    if (!"".equals(typeNameCondition) && !"".equals(typeName)) {
                        conditionEmpty = false;
                        switch (typeNameCondition) {
                            case "in":
                                wrapper.or(w -> {
                                    w.like("a.typename", typeName)
                                            .or()
                                            .like("b.fieldvalue",typeName);
                                });
                                break;
                            case "nin":
                                wrapper.or(w -> {
                                    // A "nin" branch must miss both the stored name and the
                                    // translation, where a missing translation counts as a miss.
                                    w.notLike("a.typename", typeName)
                                            .and(w2 -> {
                                                w2
                                                        .isNull("b.fieldvalue")
                                                        .or()
                                                        .notLike("b.fieldvalue",typeName);
                                            });
                                });
                                break;
                            case "eq":
                                wrapper.or(w -> {
                                    w.eq("a.typename", typeName)
                                            .or()
                                            .eq("b.fieldvalue",typeName);
                                });
                                break;
                            case "neq":
                                wrapper.or(w -> {
                                    // A "neq" branch needs the stored name to differ and the
                                    // translation to differ or be absent.
                                    w.ne("a.typename", typeName)
                                            .and(w2 -> {
                                                w2
                                                        .isNull("b.fieldvalue")
                                                        .or()
                                                        .ne("b.fieldvalue",typeName);
                                            });
                                });
                                break;
                            default:
                                break;
                        }
                    }
                    // Description branches join the same OR group as the name branch, so a type
                    // matching either criterion is returned.
                    if (!"".equals(typeDescCondition) && !"".equals(typeDesc)) {
                        conditionEmpty = false;
                        switch (typeDescCondition) {
                            case "in":
                                wrapper.or(w -> w.like("a.typedesc", typeDesc));
                                break;
                            case "nin":
                                wrapper.or(w -> w.isNull("a.typedesc")
                                        .or().notLike("a.typedesc", typeDesc));
                                break;
                            case "eq":
                                wrapper.or(w -> w.eq("a.typedesc", typeDesc));
                                break;
                            case "neq":
                                wrapper.or(w -> w.isNull("a.typedesc")
                                        .or().ne("a.typedesc", typeDesc));
                                break;
                            default:
                                break;
                        }
                    }

                    // If neither criterion was filled in, an always-true comparison fills the
                    // group so the wrapper does not produce empty parentheses.
                    if (conditionEmpty) {
                        wrapper.eq("1", 1);
                    }
                });
            }
        }

        // Batch delete lists only types that are not used by any workflow in this module and
        // tenant, so only those can be selected for deletion.
        if ("type_batchdelete".equals(src)) {
            //和工作流相关的类型不允许删除
            List<Long> workflowTypes = baseInfoDao.selectWorkflowTypes(ModuleUtil.getModule(), user.getTenantKey());
            // The NOT IN filter is skipped when the list is empty, so no empty NOT IN list is
            // built.
            if(workflowTypes.size() > 0){
                queryWrapper.notIn("a.id", workflowTypes);
            }
            // 顺序
            queryWrapper.orderByAsc("a.orderid","a.create_time");
        }

        // The order is set only for batch delete. The other paths leave ordering to the DAO
        // queries.
        return queryWrapper;
    }

}
