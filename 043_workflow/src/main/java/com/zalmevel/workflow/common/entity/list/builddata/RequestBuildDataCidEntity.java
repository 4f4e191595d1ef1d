/*
 * Holds a per-user row key together with related ids and flags used when building request list
 * data. The three-argument constructor fills ruKey, cid and isremark; the other fields come
 * through setters and otherwise keep Java defaults (0 or null).
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import java.io.Serializable;

public class RequestBuildDataCidEntity implements Serializable {


  private static final long serialVersionUID = -116355053143208883L;

  private String ruKey;

  /**
   * Primitive long, so a missing cid reads 0, while requestId, userMasterId and userid are boxed
   * and can be null.
   */
  private long cid;

  private int isremark;

  private int deleteType;

  private Long requestId;

  private Long userMasterId; //流转过程中的主workflow_requestuser的id

  private int isprocessing; //是否是未来流程


  private Long userid;



  public RequestBuildDataCidEntity(){
  }

  /**
   * After this constructor deleteType and isprocessing stay 0, and the boxed ids stay null.
   */
  public RequestBuildDataCidEntity(String ruKey, long cid, int isremark) {
    this.ruKey = ruKey;
    this.cid = cid;
    this.isremark = isremark;
  }

  public String getRuKey() {
    return ruKey;
  }

  public void setRuKey(String ruKey) {
    this.ruKey = ruKey;
  }

  public long getCid() {
    return cid;
  }

  public void setCid(long cid) {
    this.cid = cid;
  }

  public int getIsremark() {
    return isremark;
  }

  public void setIsremark(int isremark) {
    this.isremark = isremark;
  }

  public int getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(int deleteType) {
    this.deleteType = deleteType;
  }

  public Long getRequestId() {
    return requestId;
  }

  public void setRequestId(Long requestId) {
    this.requestId = requestId;
  }

  public Long getUserMasterId() {
    return userMasterId;
  }

  public void setUserMasterId(Long userMasterId) {
    this.userMasterId = userMasterId;
  }

  public int getIsprocessing() {
    return isprocessing;
  }

  public void setIsprocessing(int isprocessing) {
    this.isprocessing = isprocessing;
  }

  public Long getUserid() {
    return userid;
  }

  public void setUserid(Long userid) {
    this.userid = userid;
  }

}
