/*
 * Plain serializable bean carrying the comment texts of one workflow request, keyed by requestId:
 * a signature comment and a flow comment, each with its own title string. Accessors only read and
 * write fields, so anything unset stays null.
 */
package com.zalmevel.workflow.common.dto.report.comment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 请求意见实体对象
 */
public class WfrRequestCommentsDTO implements Serializable {
  /** ID */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long requestId;

  /** 签字意见 */
  private String signAndComment;

  private String signAndCommentTitle;

  /** 流程意见 */
  private String comment;

  private String commentTitle;

  /**
   * Jackson serializes this id as a JSON string rather than a number, so JavaScript clients keep
   * every digit of a large Long.
   */
  public Long getRequestId() {
    return requestId;
  }

  public void setRequestId(Long requestId) {
    this.requestId = requestId;
  }

  public String getSignAndComment() {
    return signAndComment;
  }

  public void setSignAndComment(String signAndComment) {
    this.signAndComment = signAndComment;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getSignAndCommentTitle() {
    return signAndCommentTitle;
  }

  public void setSignAndCommentTitle(String signAndCommentTitle) {
    this.signAndCommentTitle = signAndCommentTitle;
  }

  public String getCommentTitle() {
    return commentTitle;
  }

  public void setCommentTitle(String commentTitle) {
    this.commentTitle = commentTitle;
  }
}
