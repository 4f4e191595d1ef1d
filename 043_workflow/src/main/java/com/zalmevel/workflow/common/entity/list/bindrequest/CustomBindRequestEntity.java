/*
 * Carries one binding between a request and a target: a numeric bind key with a string value, plus
 * a workflow module number, on top of whatever BaseEntity holds. It is a plain mutable bean whose
 * fields are each read and written through a getter and setter, and the four-argument constructor
 * fills every field except wfModule.
 */
package com.zalmevel.workflow.common.entity.list.bindrequest;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class CustomBindRequestEntity extends BaseEntity implements Serializable {

  private static final long       serialVersionUID= -679188620671551151L;

  /**
   * Jackson writes these Long ids as JSON strings, so ids above 2^53 keep every digit when
   * JavaScript clients read them; a null id is still written as null.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long                    requestId;

  @JsonSerialize(using = ToStringSerializer.class)
  private Long                    targetId;

    private int bindKey;
  private String                  bindValue;
  private int wfModule;

  public CustomBindRequestEntity() {
  }

  /**
   * wfModule is not set here and stays 0.
   */
  public CustomBindRequestEntity(Long requestId, Long targetId, int bindKey, String bindValue) {
    super();
    this.requestId = requestId;
    this.targetId = targetId;
    this.bindKey = bindKey;
    this.bindValue = bindValue;
  }

  public Long getRequestId() {
    return requestId;
  }

  public void setRequestId(Long requestId) {
    this.requestId = requestId;
  }


  public Long getTargetId() {
    return targetId;
  }

  public void setTargetId(Long targetId) {
    this.targetId = targetId;
  }

  public int  getBindKey() {
    return bindKey;
  }

  public void setBindKey(int bindKey) {
    this.bindKey = bindKey;
  }

  public String getBindValue() {
    return bindValue;
  }

  public void setBindValue(String bindValue) {
    this.bindValue = bindValue;
  }

  public int getWfModule() {
    return wfModule;
  }

  public void setWfModule(int wfModule) {
    this.wfModule = wfModule;
  }
}
