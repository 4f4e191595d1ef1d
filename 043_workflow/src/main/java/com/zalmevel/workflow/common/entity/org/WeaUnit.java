/*
 * Models an organizational unit as a mutable bean: id, receiving-unit name, parent id, level, seal
 * state, type, sort order, source, business type and delete filter. Apart from unitLevel, which
 * starts at 1, every field keeps its Java default until a setter runs.
 */
package com.zalmevel.workflow.common.entity.org;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 单位
 * 
 * 
 */
public class WeaUnit implements Serializable {

  /**
   * 单位ID
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private long unitId;

  /**
   * 公文收文单位名称
   */
  private String receiveUnitName;

  /**
   * 上级单位ID
   */
  private String superiorUnitId;

  /**
   * 单位等级
   */
  private int unitLevel = 1;

  /**
   * 是否封存 Y:封存 N:正常
   */
  private String sealUp;

  /**
   * 单位分公司分部类型
   */
  private String unitType;

  /**
   * 排序
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private BigDecimal showOrder;

  /**
   * 来源
   */
  private String comeFrom;

  /**
   * 业务类型 1:业务名称1 2:业务名称2 3:业务名称3 0:传空或isNull时，不筛选业务类型
   */
  private String businessType;

  /**
   * 单位是否删除(0:全部;1:正常;2:删除) 不传或小于0就是默认，默认是只返回正常数据
   */
  private int deleteType;

  /**
   * Jackson writes unitId as a JSON string; as a primitive it reads 0 when never set.
   */
  public long getUnitId() {
    return unitId;
  }

  public void setUnitId(long unitId) {
    this.unitId = unitId;
  }

  public String getReceiveUnitName() {
    return receiveUnitName;
  }

  public void setReceiveUnitName(String receiveUnitName) {
    this.receiveUnitName = receiveUnitName;
  }

  /**
   * The parent id is kept as a String while unitId is a long, so comparing it with another unit's
   * unitId needs a conversion.
   */
  public String getSuperiorUnitId() {
    return superiorUnitId;
  }

  public void setSuperiorUnitId(String superiorUnitId) {
    this.superiorUnitId = superiorUnitId;
  }

  public int getUnitLevel() {
    return unitLevel;
  }

  public void setUnitLevel(int unitLevel) {
    this.unitLevel = unitLevel;
  }

  public String getSealUp() {
    return sealUp;
  }

  public void setSealUp(String sealUp) {
    this.sealUp = sealUp;
  }

  public String getUnitType() {
    return unitType;
  }

  public void setUnitType(String unitType) {
    this.unitType = unitType;
  }

  /**
   * ToStringSerializer writes BigDecimal.toString(), which can use exponent form: new
   * BigDecimal("1E+3") is written as the string 1E+3, not 1000.
   */
  public BigDecimal getShowOrder() {
    return showOrder;
  }

  public void setShowOrder(BigDecimal showOrder) {
    this.showOrder = showOrder;
  }

  public String getComeFrom() {
    return comeFrom;
  }

  public void setComeFrom(String comeFrom) {
    this.comeFrom = comeFrom;
  }

  public String getBusinessType() {
    return businessType;
  }

  public void setBusinessType(String businessType) {
    this.businessType = businessType;
  }

  /**
   * As an int this cannot be null, so an instance whose deleteType was never set carries 0.
   */
  public int getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(int deleteType) {
    this.deleteType = deleteType;
  }
}
