/*
 * Holds one display-field row of a custom report as a mutable bean: the owning report and field
 * ids, ordering, width and condition settings, and the shared audit columns. Every getter and
 * setter reads or writes only its own private field, with no checks, so callers own any
 * validation. Unset primitives read as 0 or 0.0f, and the LocalDateTime and String fields read as
 * null. The class is Serializable without a declared serialVersionUID, so the JVM derives one from
 * the class shape, and adding or removing a field changes it.
 */
package com.zalmevel.workflow.common.entity.report.cusreport;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpReportDspFieldEntity implements Serializable {
  /**
   * Primitive long, so a row never given a report id reads as 0 rather than null, and callers
   * cannot tell an unset id from an explicit 0.
   */
  private long reportId;
  private long fieldId;
  private long fieldIdBak;
  /**
   * Display order is a float, so values compare as floating point and may be fractional, such as
   * 1.5 placed between 1 and 2.
   */
  private float dspOrder;
  private int isStat;
  private int dbOrder;
  private int dbOrderType;
  private int compositorOrder;
  private float fieldwidth;
  private int reportcondition;
  private int reportconditionorder;
  private long id;
  /**
   * Both timestamps stay null until set, because nothing in this class fills them in on creation
   * or update.
   */
  private LocalDateTime createTime;
  private LocalDateTime updateTime;
  private long creator;
  private int deleteType;
  private String tenantKey;

  /**
   * 报表ID
   *
   */
  public long getReportId() {
    return reportId;
  }

  public void setReportId(long reportId) {
    this.reportId = reportId;
  }


  /**
   * 输出字段ID
   *
   */
  public long getFieldId() {
    return fieldId;
  }

  public void setFieldId(long fieldId) {
    this.fieldId = fieldId;
  }


  /**
   * 备用字段
   *
   */
  public long getFieldIdBak() {
    return fieldIdBak;
  }

  public void setFieldIdBak(long fieldIdBak) {
    this.fieldIdBak = fieldIdBak;
  }


  /**
   * 输出字段排序
   *
   */
  public float getDspOrder() {
    return dspOrder;
  }

  public void setDspOrder(float dspOrder) {
    this.dspOrder = dspOrder;
  }


  /**
   * 是否可以分组统计
   *
   */
  public int getIsStat() {
    return isStat;
  }

  public void setIsStat(int isStat) {
    this.isStat = isStat;
  }


  public int getDbOrder() {
    return dbOrder;
  }

  public void setDbOrder(int dbOrder) {
    this.dbOrder = dbOrder;
  }


  public int getDbOrderType() {
    return dbOrderType;
  }

  public void setDbOrderType(int dbOrderType) {
    this.dbOrderType = dbOrderType;
  }


  public int getCompositorOrder() {
    return compositorOrder;
  }

  public void setCompositorOrder(int compositorOrder) {
    this.compositorOrder = compositorOrder;
  }


  /**
   * 字段宽度
   *
   */
  public float getFieldwidth() {
    return fieldwidth;
  }

  public void setFieldwidth(float fieldwidth) {
    this.fieldwidth = fieldwidth;
  }


  public int getReportcondition() {
    return reportcondition;
  }

  public void setReportcondition(int reportcondition) {
    this.reportcondition = reportcondition;
  }


  public int getReportconditionorder() {
    return reportconditionorder;
  }

  public void setReportconditionorder(int reportconditionorder) {
    this.reportconditionorder = reportconditionorder;
  }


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
