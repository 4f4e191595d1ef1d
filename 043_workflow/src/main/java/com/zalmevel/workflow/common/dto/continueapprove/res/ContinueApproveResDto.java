/*
 * Describes one step of continuous processing as returned to a client. It holds the position
 * reached, the request and the user ids it belongs to, and a ruKey. It also holds flags for
 * whether earlier or later items exist and whether continuing is allowed, plus a remaining count
 * and a tip text. The four Long ids carry Jackson's ToStringSerializer, so they are written to
 * JSON as strings. For example, 9007199254740993 becomes "9007199254740993", which a JavaScript
 * client can hold without the rounding a number above 2^53 would suffer. current and count stay
 * JSON numbers.
 */
package com.zalmevel.workflow.common.dto.continueapprove.res;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

/**
 * 连续处理Res
 */
public class ContinueApproveResDto {
    /**
     * 当前坐标
     */
    private Integer current;
    /**
     * 请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    /**
     * 主人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userMasterId;

    /**
     * 被代理人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long secondEmpId;

    /**
     * 代理人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    /**
     * rukey
     */
    private String ruKey;
    /**
     * 是否还有下一条数据
     */
    private Boolean hasNext;
    /**
     * 是否还有上一条数据
     */
    private Boolean hasPre;
    /**
     * 还有多少条数据
     */
    private Integer count;

    /**
     * 是否需要连续处理
     */
    private Boolean continueHandle;

    /**
     * 是否可以打开下一条
     */
    private Boolean chNextOrPre;

    /**
     * 是否可以开启连续处理
     */
    private Boolean canContinue;

    /**
     * tips
     */
    private String tips;

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * Boolean wrapper: null until set. Unboxing a null into boolean throws NullPointerException,
     * so callers should not treat an unset flag as false.
     */
    public Boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public Boolean getHasPre() {
        return hasPre;
    }

    public void setHasPre(Boolean hasPre) {
        this.hasPre = hasPre;
    }

    /**
     * count is an Integer with no range check here; null means it was never filled.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Boolean getContinueHandle() {
        return continueHandle;
    }

    public void setContinueHandle(Boolean continueHandle) {
        this.continueHandle = continueHandle;
    }

    /**
     * chNextOrPre is stored apart from hasNext and hasPre; this class does not derive one from the
     * others.
     */
    public Boolean getChNextOrPre() {
        return chNextOrPre;
    }

    public void setChNextOrPre(Boolean chNextOrPre) {
        this.chNextOrPre = chNextOrPre;
    }

    public Boolean getCanContinue() {
        return canContinue;
    }

    public void setCanContinue(Boolean canContinue) {
        this.canContinue = canContinue;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The getter still returns a Long; the string form applies only when Jackson writes the object
     * out.
     */
    public Long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(Long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public String getRuKey() {
        return ruKey;
    }

    public void setRuKey(String ruKey) {
        this.ruKey = ruKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSecondEmpId() {
        return secondEmpId;
    }

    public void setSecondEmpId(Long secondEmpId) {
        this.secondEmpId = secondEmpId;
    }
}
