/*
 * Holds one custom report definition as a mutable bean: its name, category id, form id, security
 * level, department and subcompany ids, and the shared audit columns. Each getter and setter only
 * reads or writes its matching private field, with no validation. Numeric fields are primitives
 * and default to 0, while the strings and timestamps default to null. No serialVersionUID is
 * declared, so the JVM computes one from the fields, and it shifts whenever they change.
 */
package com.zalmevel.workflow.common.entity.report.cusreport;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpReportEntity implements Serializable {
  private long id;
  private String reportName;
  private long reportTypeId;
  /**
   * Unlike the numeric ids here, this one is a String and can be null, and this class neither
   * checks nor parses its format.
   */
  private String reportWfId;
  private long formId;
  /**
   * A plain int with no range check, which reads as 0 when never set.
   */
  private int isBill;
  private int secLevel;
  private long departmentId;
  /**
   * The getter and setter keep the spelling subcompanyiId, so bean property names derived from
   * them carry that spelling too.
   */
  private long subcompanyiId;
  private LocalDateTime createTime;
  private LocalDateTime updateTime;
  private long creator;
  private int deleteType;
  private String tenantKey;

  /**
   * id
   *
   */
  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }


  /**
   * 报表名称
   *
   */
  public String getReportName() {
    return reportName;
  }

  public void setReportName(String reportName) {
    this.reportName = reportName;
  }


  /**
   * 自定义报表的分类的id
   *
   */
  public long getReportTypeId() {
    return reportTypeId;
  }

  public void setReportTypeId(long reportTypeId) {
    this.reportTypeId = reportTypeId;
  }


  public String getReportWfId() {
    return reportWfId;
  }

  public void setReportWfId(String reportWfId) {
    this.reportWfId = reportWfId;
  }


  /**
   * 报表表单ID
   *
   */
  public long getFormId() {
    return formId;
  }

  public void setFormId(long formId) {
    this.formId = formId;
  }


  public int getIsBill() {
    return isBill;
  }

  public void setIsBill(int isBill) {
    this.isBill = isBill;
  }


  /**
   * 安全级别
   *
   */
  public int getSecLevel() {
    return secLevel;
  }

  public void setSecLevel(int secLevel) {
    this.secLevel = secLevel;
  }


  /**
   * 部门Id
   *
   */
  public long getDepartmentId() {
    return departmentId;
  }

  public void setDepartmentId(long departmentId) {
    this.departmentId = departmentId;
  }


  /**
   * 分部的Id
   *
   */
  public long getSubcompanyiId() {
    return subcompanyiId;
  }

  public void setSubcompanyiId(long subcompanyiId) {
    this.subcompanyiId = subcompanyiId;
  }


  /**
   * 创建时间
   *
   */
  public LocalDateTime getCreateTime() {
    return createTime;
  }

  public void setCreateTime(LocalDateTime createTime) {
    this.createTime = createTime;
  }


  /**
   * 修改时间
   *
   */
  public LocalDateTime getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(LocalDateTime updateTime) {
    this.updateTime = updateTime;
  }


  /**
   * 创建人id
   *
   */
  public long getCreator() {
    return creator;
  }

  public void setCreator(long creator) {
    this.creator = creator;
  }


  /**
   * 是否删除
   *
   */
  public int getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(int deleteType) {
    this.deleteType = deleteType;
  }


  /**
   * 租户key
   *
   */
  public String getTenantKey() {
    return tenantKey;
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

}
