/*
 * Holds a request id with three integer codes (trigger source, flow status, isremark) as
 * primitives, so an unset field reads 0 rather than null.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import java.io.Serializable;

public class RequestCompareDataEntity implements Serializable{


  private static final long serialVersionUID = -116355053143208883L;

  /**
   * The field names are all lower case, so the bean property names are requestid, triggersource
   * and so on.
   */
  private long requestid;

  private int triggersource;

  private int flowstatus;

  private int isremark;

  public RequestCompareDataEntity() {
  }

  /**
   * Sets all four fields at once; the no-argument constructor leaves each one at 0.
   */
  public RequestCompareDataEntity(long requestid, int triggersource, int flowstatus, int isremark) {
    this.requestid = requestid;
    this.triggersource = triggersource;
    this.flowstatus = flowstatus;
    this.isremark = isremark;
  }



  public long getRequestid() {
    return requestid;
  }

  public void setRequestid(long requestid) {
    this.requestid = requestid;
  }

  public int getTriggersource() {
    return triggersource;
  }

  public void setTriggersource(int triggersource) {
    this.triggersource = triggersource;
  }

  public int getFlowstatus() {
    return flowstatus;
  }

  public void setFlowstatus(int flowstatus) {
    this.flowstatus = flowstatus;
  }

  public int getIsremark() {
    return isremark;
  }

  public void setIsremark(int isremark) {
    this.isremark = isremark;
  }
}
