/*
 * Builds one page of custom query types as a WeaTable for the settings list, and returns a bare
 * table when the user lacks the type right. The page query and the total count run through
 * CustomQueryDao with filters built from the same request params. The rows as loaded become the
 * table data, while a copied list with multilingual names and descriptions becomes the display
 * data. Per-row edit, delete and checkbox permissions from getTypeChecks are attached last; their
 * list positions match the rows of the page.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.data;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class GetCustomQueryTypeListData extends AbstractCommand<WeaTable> {
    /**
     * Request input supplying page number, page size and search filters; it is read only in
     * execute.
     */
    private CustomQueryTypeParamsEntity customQueryTypeParams;

    @Autowired
    CustomQueryDao customQueryDao;

    @Autowired
    CustomQuerySetUtil customQuerySetUtil;
    @Autowired
    private RequestListAuthService authService;

    /**
     * The user goes into the field inherited from AbstractCommand, which execute and getTypeChecks
     * read for language, tenant and permission checks.
     */
    public GetCustomQueryTypeListData(CustomQueryTypeParamsEntity customQueryTypeParams, WeaUser user) {
        this.customQueryTypeParams = customQueryTypeParams;
        this.user = user;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // 无类型权限时返回空表格
        if (!customQuerySetUtil.hasTypeRight(user)) {
            // No rows, total, operates or permissions are set on this table.
            return new WeaTable();
        }
        //分页参数
        com.zalmevel.common.component.table.page.Page page = new com.zalmevel.common.component.table.page.Page(
                customQueryTypeParams.getCurrent() != null && customQueryTypeParams.getCurrent() > 0 ? customQueryTypeParams.getCurrent() : 1,
                customQueryTypeParams.getPageSize() != null && customQueryTypeParams.getPageSize() > 0 ? customQueryTypeParams.getPageSize() : 10
        );

        // The page above falls back to page 1 and size 10 when current or pageSize is null or not
        // positive, so current=0 with pageSize=null gives page 1 of size 10; the DAO query then
        // reads both numbers back from weaTable.
        WeaTable weaTable = CustomQuerySetUtil.generateBaseWeaTable(user, true, page, "8d60e080-4522-4ea4-b518-58817d17d176");
        // handleTypeSearchParams is called again for the total count, so the page query and the
        // count each get their own wrapper built from the same params.
        QueryWrapper queryWrapper = CustomQuerySetUtil.handleTypeSearchParams(customQueryTypeParams);

        //查询
        List<CustomQueryTypeEntity> customQueryTypeEntities = customQueryDao.selectType(new Page(weaTable.getCurrent(), weaTable.getPageSize()), user, queryWrapper, ModuleUtil.getModule());

        // data keeps the list returned by the DAO; the translated values below are set only on the
        // list from deepCopyList, which becomes displayData.
        weaTable.setData(!CollectionUtils.isEmpty(customQueryTypeEntities) ? customQueryTypeEntities : new ArrayList<>());

        List<CustomQueryTypeEntity> customQueryTypeEntitiesNew = RequestListUtil.deepCopyList(customQueryTypeEntities);
        //转化多语言
        Map<Long, String> orginTypeNameMap = customQueryTypeEntitiesNew.stream().collect(Collectors.toMap(CustomQueryTypeEntity::getId, CustomQueryTypeEntity::getTypeName));
        // Rows with an empty description are left out of this map, so they get no lookup and keep
        // their own description below; Collectors.toMap throws IllegalStateException if two rows
        // share an id.
        Map<Long, String> orginTypeDescMap = customQueryTypeEntitiesNew.stream().filter(child -> !StringUtils.isEmpty(child.getTypeDesc())).collect(Collectors.toMap(CustomQueryTypeEntity::getId, CustomQueryTypeEntity::getTypeDesc));
        //自定义查询类型名称多语言
        Map<Long, String> muliTypeNameMap = CustomQuerySetUtil.getCustomQueryMuliData(orginTypeNameMap, "wfc_customquery_type.typename", user, false);

        // The false lookups feed the typeNameShow and typeDescShow fields, while the true lookups
        // overwrite typeName and typeDesc themselves.
        Map<Long, String> muliTypeName4SetMap = CustomQuerySetUtil.getCustomQueryMuliData(orginTypeNameMap, "wfc_customquery_type.typename", user, true) ;
        Map<Long, String> muliTypeDescMap = CustomQuerySetUtil.getCustomQueryMuliData(orginTypeDescMap, "wfc_customquery_type.typedesc", user, false);
        Map<Long, String> muliTypeDesc4SetMap = CustomQuerySetUtil.getCustomQueryMuliData(orginTypeDescMap, "wfc_customquery_type.typedesc", user, true);

        //多语言
        customQueryTypeEntitiesNew.forEach(child -> {
            String muliTypeName = muliTypeNameMap.get(child.getId());
            String muliTypeName4Set = muliTypeName4SetMap.get(child.getId());
            String muliTypeDesc = muliTypeDescMap.get(child.getId());
            String muliTypeDesc4Set = muliTypeDesc4SetMap.get(child.getId());
            // Each show field is set from the stored value before the next line overwrites it, so
            // a missing or empty lookup, such as an id absent from muliTypeNameMap, falls back to
            // the name loaded from the database.
            child.setTypeNameShow(StringUtils.isEmpty(muliTypeName) ? child.getTypeName() : muliTypeName);
            child.setTypeName(StringUtils.isEmpty(muliTypeName4Set) ? child.getTypeName() : muliTypeName4Set);
            child.setTypeDescShow(StringUtils.isEmpty(muliTypeDesc) ? child.getTypeDesc() : muliTypeDesc);
            child.setTypeDesc(StringUtils.isEmpty(muliTypeDesc4Set) ? child.getTypeDesc() : muliTypeDesc4Set);

        });

        weaTable.setDisplayData(!CollectionUtils.isEmpty(customQueryTypeEntitiesNew) ? customQueryTypeEntitiesNew : new ArrayList<>());
        //查询自定义查询类型总数
        long total = customQueryDao.selectTypeTotal(user, CustomQuerySetUtil.handleTypeSearchParams(customQueryTypeParams), ModuleUtil.getModule());
        // A negative count from the DAO is reported as 0.
        weaTable.setTotal(total > 0 ? total : 0);
        // Each of these three lines calls getTypeChecks afresh and keeps one part of its result,
        // all built from the rows loaded for this page.
        weaTable.setCheckBoxPermission(getTypeChecks(customQueryTypeEntities, user).getCheckBoxPermission());
        weaTable.setOperates(getTypeChecks(customQueryTypeEntities, user).getOperates());
        weaTable.setOperatesPermission(getTypeChecks(customQueryTypeEntities, user).getOperatesPermission());
        return weaTable;

    }

    /**
     * 获取权限设置
     *
     * @param customQueryTypeEntityList 当前页的类型数据
     * @param user 当前用户
     * @return 操作及勾选框权限
     */
    private WeaTableAsyncPermission getTypeChecks(List<CustomQueryTypeEntity> customQueryTypeEntityList, WeaUser user) {
        // 判断编辑权限
        boolean hasEditPermission = authService.checkPermissionSet(
                WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_EDIT.getCode(),
                WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_EDIT.getSubCode(),
                user);
        // 判断删除权限
        boolean hasDeletePermission = authService.checkPermissionSet(
                WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_DELETE.getCode(),
                WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_DELETE.getSubCode(),
                user);
        // 包含在此列表中的类型不能删除
        List<Long> typeIds = Optional.ofNullable(customQueryDao.selectAllType(user, ModuleUtil.getModule())).orElse(new ArrayList<>());
        // A null result from selectAllType is treated as an empty list, so then every row's delete
        // depends only on hasDeletePermission.
        WeaTableAsyncPermission asyncPermission = new WeaTableAsyncPermission();

        // Edit is entry 0 and delete entry 1; each row's permission list below gives its edit flag
        // first and its delete flag second to match.
        List<WeaTableOperate> operates = new ArrayList<>();
        operates.add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(53461L, user.getLanguageId(), user.getTenantKey(), "编辑"), 0));
        operates.add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(53465L, user.getLanguageId(), user.getTenantKey(), "删除"), 1));

        List<List<Permission>> operatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        customQueryTypeEntityList.forEach(customQueryTypeEntity -> {
            // Worked case with both rights granted: id 5 in typeIds gives edit true and delete
            // false, and id 6 not in typeIds gives edit true and delete true.
            operatesPermission.add(Arrays.asList(new Permission(hasEditPermission), new Permission(!typeIds.contains(customQueryTypeEntity.getId()) && hasDeletePermission)));
            // The second flag is true when the row is in typeIds or the user lacks delete right;
            // with delete right, id 5 in typeIds gives true and id 6 gives false.
            checkBoxPermission.add(new Permission(true, typeIds.contains(customQueryTypeEntity.getId()) || !hasDeletePermission));
        });
        asyncPermission.setOperates(operates);
        asyncPermission.setOperatesPermission(operatesPermission);
        asyncPermission.setCheckBoxPermission(checkBoxPermission);
        return asyncPermission;
    }
}
