/*
 * Collects how long each stage of building the request-list tree took. There is one long per
 * stage, from beforeExecute through remoteHookCost, plus an otherCost map for extra named timings.
 * The class does no timing or summing itself; callers measure each value and store it through its
 * setter.
 */
package com.zalmevel.workflow.common.dto.cost;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or renaming a
 * field changes it and breaks deserialization of older data.
 */
public class ReqListTreeCostDto implements Serializable {
    /**
     * beforeExecute  耗时
     */
    private long beforeExecute;
    /**
     * getQueryWrapper  耗时
     */
    private long getQueryWrapper;
    /**
     * parseSearchAdCondition  耗时
     */
    private long parseSearchAdCondition;
    /**
     * parseOtherParams  耗时
     */
    private long parseOtherParams;
    /**
     * handleDefaultCondition  耗时
     */
    private long handleDefaultCondition;
    /**
     * getTreeDataFromDao  耗时
     */
    private long getTreeDataFromDao;
    /**
     * convertTreeData  耗时
     */
    private long convertTreeData;
    /**
     * getDefaultExpandedKeys  耗时
     */
    private long getDefaultExpandedKeys;
    /**
     * fillRequestListTreeData  耗时
     */
    private long fillRequestListTreeData;
    /**
     * remoteHookCost
     */
    private long remoteHookCost;
    /**
     * 自定义扩展逻辑耗时
     */
    private Map<String, Object> otherCost;

    /**
     * Primitive long fields read 0 until set, so a stage that never ran cannot be told apart from
     * one measured at zero.
     */
    public long getBeforeExecute() {
        return beforeExecute;
    }

    public void setBeforeExecute(long beforeExecute) {
        this.beforeExecute = beforeExecute;
    }

    /**
     * The doubled Get comes from the field name getQueryWrapper. Bean tools such as Jackson derive
     * the property name getQueryWrapper from this getter, so renaming either one changes the
     * serialized key.
     */
    public long getGetQueryWrapper() {
        return getQueryWrapper;
    }

    public void setGetQueryWrapper(long getQueryWrapper) {
        this.getQueryWrapper = getQueryWrapper;
    }

    public long getParseSearchAdCondition() {
        return parseSearchAdCondition;
    }

    public void setParseSearchAdCondition(long parseSearchAdCondition) {
        this.parseSearchAdCondition = parseSearchAdCondition;
    }

    public long getParseOtherParams() {
        return parseOtherParams;
    }

    public void setParseOtherParams(long parseOtherParams) {
        this.parseOtherParams = parseOtherParams;
    }

    public long getHandleDefaultCondition() {
        return handleDefaultCondition;
    }

    public void setHandleDefaultCondition(long handleDefaultCondition) {
        this.handleDefaultCondition = handleDefaultCondition;
    }

    public long getGetTreeDataFromDao() {
        return getTreeDataFromDao;
    }

    public void setGetTreeDataFromDao(long getTreeDataFromDao) {
        this.getTreeDataFromDao = getTreeDataFromDao;
    }

    public long getConvertTreeData() {
        return convertTreeData;
    }

    public void setConvertTreeData(long convertTreeData) {
        this.convertTreeData = convertTreeData;
    }

    public long getGetDefaultExpandedKeys() {
        return getDefaultExpandedKeys;
    }

    public void setGetDefaultExpandedKeys(long getDefaultExpandedKeys) {
        this.getDefaultExpandedKeys = getDefaultExpandedKeys;
    }

    /**
     * otherCost is null until setOtherCost is called. Its values are typed Object, so readers must
     * cast each entry themselves.
     */
    public Map<String, Object> getOtherCost() {
        return otherCost;
    }

    public void setOtherCost(Map<String, Object> otherCost) {
        this.otherCost = otherCost;
    }

    public long getFillRequestListTreeData() {
        return fillRequestListTreeData;
    }

    public void setFillRequestListTreeData(long fillRequestListTreeData) {
        this.fillRequestListTreeData = fillRequestListTreeData;
    }

    public long getRemoteHookCost() {
        return remoteHookCost;
    }

    public void setRemoteHookCost(long remoteHookCost) {
        this.remoteHookCost = remoteHookCost;
    }
}
