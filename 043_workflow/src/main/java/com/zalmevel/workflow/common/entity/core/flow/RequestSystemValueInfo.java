/*
 * Carries the values of a request's system parameters. These are the name, serial number, creator
 * with two related JSON objects, request and finish times, level, request and workflow ids,
 * current-node maps, current and pending operators, and security level with its validity. Setters
 * store references directly and getters return them, with no validation or copying.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用于存放系统参数值
 */
public class RequestSystemValueInfo implements Serializable {
    /**
     * name, serialNumber and the two creator JSON fields have no access modifier, so classes in
     * this package can read and write them directly without going through the accessors.
     */
    String name;

    String serialNumber;

    /**
     * creator and the two JSON objects beside it are separate fields, so setting creator does not
     * update creatorSubJSONObject or creatorDeptJSONObject.
     */
    private SimpleEmployee creator;

    JSONObject creatorSubJSONObject;

    JSONObject creatorDeptJSONObject;

    private Date requestTime;

    /**
     * Both Date fields stay null until set.
     */
    private Date finishTime;

    /**
     * Primitive int and long fields default to 0 when never set, so a requestId or workflowId of 0
     * cannot be told apart from one that was never assigned.
     */
    private int requestLevel;

    private long requestId;

    private long workflowId;

    /**
     * Each element is an untyped String-to-Object map, so its keys are defined only by the code
     * that fills it.
     */
    private List<Map<String, Object>> userCurrentNode;

    private List<SimpleEmployee> currentOperate;

    private List<SimpleEmployee> unOperates;

    /**
     * secLevel is an int and secValidity a free-form String; neither is range-checked or parsed
     * here.
     */
    private int secLevel;

    private String secValidity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public JSONObject getCreatorSubJSONObject() {
        return creatorSubJSONObject;
    }

    public void setCreatorSubJSONObject(JSONObject creatorSubJSONObject) {
        this.creatorSubJSONObject = creatorSubJSONObject;
    }

    public JSONObject getCreatorDeptJSONObject() {
        return creatorDeptJSONObject;
    }

    public void setCreatorDeptJSONObject(JSONObject creatorDeptJSONObject) {
        this.creatorDeptJSONObject = creatorDeptJSONObject;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<Map<String, Object>> getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(List<Map<String, Object>> userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    public List<SimpleEmployee> getCurrentOperate() {
        return currentOperate;
    }

    public void setCurrentOperate(List<SimpleEmployee> currentOperate) {
        this.currentOperate = currentOperate;
    }

    public List<SimpleEmployee> getUnOperates() {
        return unOperates;
    }

    public void setUnOperates(List<SimpleEmployee> unOperates) {
        this.unOperates = unOperates;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }
}
