/*
 * Bundles a user id, one OvertimeSetEntity, a separate reminder list and a free-form parameter map
 * into one serializable object, with a getter and setter for each. It does not copy overtimeRemind
 * into the setting's own reminder list, or the other way round.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 超时设置参数
 *
 */
public class OvertimeSetOpenApiEntity implements Serializable {

  /**
   * 当前用户id
   */
  private long userId;

  /**
   * 超时设置
   */
  private OvertimeSetEntity overtimeSet;

  /**
   * 超时提醒
   */
  private List<OvertimeRemindEntity> overtimeRemind;

  /**
   * 其他参数
   */
  private Map<String, Object> otherParam;

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  /**
   * The setting object is stored by reference, so changes made through this getter show in the
   * held instance.
   */
  public OvertimeSetEntity getOvertimeSet() {
    return overtimeSet;
  }

  public void setOvertimeSet(OvertimeSetEntity overtimeSet) {
    this.overtimeSet = overtimeSet;
  }

  public List<OvertimeRemindEntity> getOvertimeRemind() {
    return overtimeRemind;
  }

  public void setOvertimeRemind(List<OvertimeRemindEntity> overtimeRemind) {
    this.overtimeRemind = overtimeRemind;
  }

  /**
   * Untyped map whose keys and values are not checked anywhere in this class.
   */
  public Map<String, Object> getOtherParam() {
    return otherParam;
  }

  public void setOtherParam(Map<String, Object> otherParam) {
    this.otherParam = otherParam;
  }
}
