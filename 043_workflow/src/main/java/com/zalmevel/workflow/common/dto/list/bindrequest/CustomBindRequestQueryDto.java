/*
 * Bundles request-binding query criteria, each in a single and a list form: request id, target id,
 * bind key and bind value, plus a map from bind key to value lists. The class only holds values,
 * and how the single and list forms combine is left to the code that reads it. Every field is a
 * wrapper or collection type, so each starts as null.
 */
package com.zalmevel.workflow.common.dto.list.bindrequest;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CustomBindRequestQueryDto implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized under the old value.
     */
    private static final long serialVersionUID = 3565438354207562454L;

    private Long requestId;

    private List<Long> requestIdList;

    private Long targetId;

    private List<Long> targetIdList;

    private Integer bindKey;

    private List<Integer> bindKeyList;

    private String bindValue;

    private List<String> bindValueList;

    /**
     * Each Integer key pairs with a List of String values, matching the types of bindKey and
     * bindValueList; the map is stored as given, not copied.
     */
    private Map<Integer, List<String>> bindKeyValueMap;

    public CustomBindRequestQueryDto() {

    }

    /**
     * Assigns all nine fields in declaration order, and any null argument leaves that criterion
     * null.
     */
    public CustomBindRequestQueryDto(Long requestId, List<Long> requestIdList, Long targetId, List<Long> targetIdList, Integer bindKey, List<Integer> bindKeyList, String bindValue, List<String> bindValueList, Map<Integer, List<String>> bindKeyValueMap) {
        this.requestId = requestId;
        this.requestIdList = requestIdList;
        this.targetId = targetId;
        this.targetIdList = targetIdList;
        this.bindKey = bindKey;
        this.bindKeyList = bindKeyList;
        this.bindValue = bindValue;
        this.bindValueList = bindValueList;
        this.bindKeyValueMap = bindKeyValueMap;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        // The list reference is kept as passed, so later changes made by the caller are visible
        // through this object.
        this.requestIdList = requestIdList;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public List<Long> getTargetIdList() {
        return targetIdList;
    }

    public void setTargetIdList(List<Long> targetIdList) {
        this.targetIdList = targetIdList;
    }

    public Integer getBindKey() {
        return bindKey;
    }

    public void setBindKey(Integer bindKey) {
        this.bindKey = bindKey;
    }

    public List<Integer> getBindKeyList() {
        return bindKeyList;
    }

    public void setBindKeyList(List<Integer> bindKeyList) {
        this.bindKeyList = bindKeyList;
    }

    public String getBindValue() {
        return bindValue;
    }

    public void setBindValue(String bindValue) {
        this.bindValue = bindValue;
    }

    public List<String> getBindValueList() {
        return bindValueList;
    }

    public void setBindValueList(List<String> bindValueList) {
        this.bindValueList = bindValueList;
    }

    public Map<Integer, List<String>> getBindKeyValueMap() {
        return bindKeyValueMap;
    }

    public void setBindKeyValueMap(Map<Integer, List<String>> bindKeyValueMap) {
        this.bindKeyValueMap = bindKeyValueMap;
    }

    /**
     * The output labels requestIdList as requestIds and targetIdList as targetIds, so log searches
     * must use those labels. Only bindValue is wrapped in single quotes, for example
     * bindValue='x'.
     */
    @Override
    public String toString() {
        return "CustomBindRequestQueryDto{" +
                "requestId=" + requestId +
                ", requestIds=" + requestIdList +
                ", targetId=" + targetId +
                ", targetIds=" + targetIdList +
                ", bindKey=" + bindKey +
                ", bindKeyList=" + bindKeyList +
                ", bindValue='" + bindValue + '\'' +
                ", bindValueList=" + bindValueList +
                ", bindKeyValueMap=" + bindKeyValueMap +
                '}';
    }
}
