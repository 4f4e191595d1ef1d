/*
 * Describes one suggested match for a request browser: the kind of match, a percentage, how many
 * entries matched, and the matched text.
 */
package com.zalmevel.workflow.common.entity.list.browser;

import com.zalmevel.workflow.common.constant.list.browser.WflReqBrowserSuggestMatchEnum;

import java.io.Serializable;

public class WflReqBrowserSuggestMatchDto implements Serializable {


  private WflReqBrowserSuggestMatchEnum suggestMatchEnum;

  /**
   * Primitive double that reads 0.0 until set; nothing here checks its range.
   */
  private double suggestPercent;

  /**
   * Defaults to 0, and no bound is enforced, so negative counts are accepted.
   */
  private int matchCount;

  private String matchValue;

  public WflReqBrowserSuggestMatchEnum getSuggestMatchEnum() {
    return suggestMatchEnum;
  }

  public void setSuggestMatchEnum(WflReqBrowserSuggestMatchEnum suggestMatchEnum) {
    this.suggestMatchEnum = suggestMatchEnum;
  }

  public double getSuggestPercent() {
    return suggestPercent;
  }

  public void setSuggestPercent(double suggestPercent) {
    this.suggestPercent = suggestPercent;
  }

  public int getMatchCount() {
    return matchCount;
  }

  public void setMatchCount(int matchCount) {
    this.matchCount = matchCount;
  }

  public String getMatchValue() {
    return matchValue;
  }

  public void setMatchValue(String matchValue) {
    this.matchValue = matchValue;
  }

  /**
   * Wraps matchValue in single quotes, so a null value prints as 'null' and an empty one as ''.
   */
  @Override
  public String toString() {
    return "WflReqBrowserSuggestMatchDto{" +
            "suggestMatchEnum=" + suggestMatchEnum +
            ", suggestPercent=" + suggestPercent +
            ", matchCount=" + matchCount +
            ", matchValue='" + matchValue + '\'' +
            '}';
  }
}
