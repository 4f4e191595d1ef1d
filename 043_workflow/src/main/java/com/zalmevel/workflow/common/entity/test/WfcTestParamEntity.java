/*
 * Carries the options for a flow test run: which checks and steps to perform, the user to act as,
 * and a list of node ids. Every flag defaults to false and the user id to 0 until set.
 */
package com.zalmevel.workflow.common.entity.test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程测试的参数对象
 *
 */
public class WfcTestParamEntity implements Serializable {

    private boolean validateField;

    private boolean executeFieldMapping;

    private boolean executeActionFlow;

    private long testOperateUserId;

    private boolean testTriSubReq;

    /**
     * Has no setter, so callers fill it by adding to the list returned from the getter.
     */
    private List<Long> robotAutoFlowNodeIds;

    public WfcTestParamEntity() {
    }

    public boolean isValidateField() {
        return validateField;
    }

    public void setValidateField(boolean validateField) {
        this.validateField = validateField;
    }

    public boolean isExecuteFieldMapping() {
        return executeFieldMapping;
    }

    public void setExecuteFieldMapping(boolean executeFieldMapping) {
        this.executeFieldMapping = executeFieldMapping;
    }

    public boolean isExecuteActionFlow() {
        return executeActionFlow;
    }

    public void setExecuteActionFlow(boolean executeActionFlow) {
        this.executeActionFlow = executeActionFlow;
    }

    public long getTestOperateUserId() {
        return testOperateUserId;
    }

    public void setTestOperateUserId(long testOperateUserId) {
        this.testOperateUserId = testOperateUserId;
    }

    public List<Long> getRobotAutoFlowNodeIds() {
        // Created lazily on first read, so the getter never returns null and later calls return
        // the same list instance. An instance whose list is null after deserialization also gets
        // an empty list here.
        if (robotAutoFlowNodeIds == null){
            robotAutoFlowNodeIds = new ArrayList<>();
        }
        return robotAutoFlowNodeIds;
    }

    public boolean isTestTriSubReq() {
        return testTriSubReq;
    }

    public void setTestTriSubReq(boolean testTriSubReq) {
        this.testTriSubReq = testTriSubReq;
    }
}
