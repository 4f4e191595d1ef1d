/*
 * Builds the paged table of custom query sets for the settings page. execute returns an empty
 * WeaTable when the user lacks the set right. Otherwise it creates the base table with default
 * paging, adds a detach-org column for detachable tenants and builds the filter from the search
 * params, query type and detach-org SQL. It then loads one page and fills the raw data, display
 * data and per-row operation permissions, which getSetChecks derives from the edit and delete
 * permission checks.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.data;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.CustomQueryColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDetachUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetCustomQuerySetListData extends AbstractCommand<WeaTable> {

  private CustomQuerySetParamsEntity setParams;

  @Autowired
  CustomQueryDao customQueryDao;
  @Autowired
  CustomQuerySetUtil customQuerySetUtil;
  @Autowired private RequestListAuthService authService;

  public GetCustomQuerySetListData(CustomQuerySetParamsEntity setParams, WeaUser user) {
    this.user = user;
    this.setParams = setParams;
  }

  @Override public WeaTable execute(CommandContext commandContext) {
    if(!customQuerySetUtil.hasSetRight(this.user)){
      return new WeaTable();
    }
    // Missing or non-positive values fall back to page 1 and size 10; e.g. current 0 and pageSize
    // null give Page(1, 10).
    Page page =
      new Page((setParams != null && setParams.getCurrent() != null && setParams.getCurrent() > 0) ? setParams.getCurrent() : 1,
        (setParams != null && setParams.getPageSize() != null && setParams.getPageSize() > 0) ? setParams.getPageSize() : 10);
    // Paging passes through the table, because the select below reads it back from
    // weaTable.getCurrent() and getPageSize().
    WeaTable weaTable = CustomQuerySetUtil.generateBaseWeaTable(this.user, false, page, "8d60e080-4522-4ea4-b518-58817d17d175");
    if (OrgUtil.isDetachable(user.getTenantKey())){
      // The detach-org column is appended after the base columns, and only for detachable tenants.
      weaTable.getColumns().addAll(CustomQueryColumnEnum.convertEnumToEntity(Collections.singletonList(CustomQueryColumnEnum.SET_DETACHORG), this.user));
    }
    QueryWrapper queryWrapper = CustomQuerySetUtil.handleSetSearchParams(setParams);
    // Only a positive query type id narrows the rows to that type.
    if(setParams.getQueryTypeId() > 0){
      queryWrapper.in("querytype", setParams.getQueryTypeId());
    }
    String detachorgSqlWhere = RequestListDetachUtil.getDetachSql(MenuPermissionCodeEnum.CUSTOMQUERY_SET,"detachorg",this.user);
    // The detach SQL is applied as a raw condition, and only when it is non-empty.
    if(!"".equals(DataTransUtil.null2String(detachorgSqlWhere))){
      queryWrapper.apply(detachorgSqlWhere);
    }
    List<CustomQuerySetEntity> customQuerySetEntities = customQueryDao.selectSet(this.user,new Page(weaTable.getCurrent(), weaTable.getPageSize()), queryWrapper, setParams.getDetachOrg(), ModuleUtil.getModule());
    // A null or empty result becomes an empty list, so the table never holds null data.
    weaTable.setData(CollectionUtils.isEmpty(customQuerySetEntities)? new ArrayList<>() : customQuerySetEntities);
    // Display data is converted from a list returned by RequestListUtil.deepCopyList, not from the
    // list just set as data.
    weaTable.setDisplayData(CustomQuerySetUtil.convertDisplayData(RequestListUtil.deepCopyList(CollectionUtils.isEmpty(customQuerySetEntities)? new ArrayList<>() : customQuerySetEntities), this.user));
    getSetChecks(customQuerySetEntities, this.user, weaTable);
    return weaTable;
  }

  /**
   * 构建自定义集合的操作权限
   *
   * @param customQuerySetEntities
   * @param user
   * @param weaTable
   */
  private void getSetChecks(List<CustomQuerySetEntity> customQuerySetEntities, WeaUser user, WeaTable weaTable) {
    // 是否有自定义集合标签页的编辑权限
    boolean hasEditPermission = authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_EDIT.getSubCode(), user);
    // 是否有自定义集合标签页的删除权限
    boolean hasDeletePermission = authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_DELETE.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_DELETE.getSubCode(), user);

    // 1、设置操作列
    List<WeaTableOperate> operates = new ArrayList<>();
    // The order of the operations (edit 0, preview 1, delete 2) must match the order of each row's
    // Permission list below. The label ids resolve with the Chinese text as fallback.
    operates.add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(53461L, user.getLanguageId(), user.getTenantKey(), "编辑"), 0));
    operates.add(new WeaTableOperate("preview", SystemEnv.getHtmlLabelName(56157L, user.getLanguageId(), user.getTenantKey(), "预览"), 1));
    operates.add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(53465L, user.getLanguageId(), user.getTenantKey(), "删除"), 2));

    // 2、设置权限操作项
    List<List<Permission>> operatesPermission = new ArrayList<>();

    // 3、设置多选框权限
    List<Permission> checkBoxPermission = new ArrayList<>();

    // 根据是否有自定义集合项的编辑和删除权限给到weaTable进行生成操作行的权限数据
    customQuerySetEntities.forEach(item -> {
      // Edit follows the edit permission, preview is always allowed and delete follows the delete
      // permission; every row gets the same triple.
      operatesPermission.add(Arrays.asList(new Permission(hasEditPermission), new Permission(true), new Permission(hasDeletePermission)));
      // One checkbox entry per row, in row order, so the list lines up with the table data.
      checkBoxPermission.add(new Permission(true, !hasDeletePermission));
    });
    // The operations, their per-row permissions and the checkbox permissions are set together on
    // the table.
    weaTable.setOperatesPermission(operatesPermission);
    weaTable.setOperates(operates);
    weaTable.setCheckBoxPermission(checkBoxPermission);
  }


}
