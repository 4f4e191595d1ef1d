/*
 * Bundles what a request browser needs to filter and show form data: sort order, table column
 * definitions, the form id, filter parameters, columns built from form fields, and the relate-form
 * type. It only stores the references given to its setters. The no-argument constructor leaves
 * every field null, so readers must handle null lists.
 */
package com.zalmevel.workflow.common.entity.list.browser;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

public class RequestBrowserFormFilterVoEntity implements  Serializable {


  private static final long  serialVersionUID     = -8552475533849865748L;

  /**
   * 排序
   */
  private List<RequestListOrderEntity> orderList;


  /**
   * table列定义
   */
  private List<WeaTableColumn> weaTableColumnList;


  /**
   * Boxed, so an unset form id is null rather than 0.
   */
  private Long formId;


  /**
   * 查询参数
   */
  private List<FilterFormDataParam> filterFormDataParamList;

  /**
   * Kept apart from weaTableColumnList; the two lists are set and read independently, and nothing
   * here merges them.
   */
  private List<WeaTableColumn> formFieldWeaTableColumnList;

  /**
   * Enum value that stays null until setWfpRelateFormType is called.
   */
  private WfpRelateFormType wfpRelateFormType;

  public RequestBrowserFormFilterVoEntity() {

  }

  public List<RequestListOrderEntity> getOrderList() {
    return orderList;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show through getOrderList.
   */
  public void setOrderList(List<RequestListOrderEntity> orderList) {
    this.orderList = orderList;
  }

  public List<WeaTableColumn> getWeaTableColumnList() {
    return weaTableColumnList;
  }

  public void setWeaTableColumnList(List<WeaTableColumn> weaTableColumnList) {
    this.weaTableColumnList = weaTableColumnList;
  }

  public Long getFormId() {
    return formId;
  }

  public void setFormId(Long formId) {
    this.formId = formId;
  }



  public List<FilterFormDataParam> getFilterFormDataParamList() {
    return filterFormDataParamList;
  }

  public void setFilterFormDataParamList(List<FilterFormDataParam> filterFormDataParamList) {
    this.filterFormDataParamList = filterFormDataParamList;
  }


  public List<WeaTableColumn> getFormFieldWeaTableColumnList() {
    return formFieldWeaTableColumnList;
  }

  public void setFormFieldWeaTableColumnList(List<WeaTableColumn> formFieldWeaTableColumnList) {
    this.formFieldWeaTableColumnList = formFieldWeaTableColumnList;
  }


  public WfpRelateFormType getWfpRelateFormType() {
    return wfpRelateFormType;
  }

  public void setWfpRelateFormType(WfpRelateFormType wfpRelateFormType) {
    this.wfpRelateFormType = wfpRelateFormType;
  }
}
