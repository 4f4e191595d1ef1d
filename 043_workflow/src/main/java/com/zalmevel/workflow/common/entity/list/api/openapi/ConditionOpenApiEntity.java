/*
 * Holds filter criteria for a flow query: statuses, finish and submit time values, creator ids,
 * creator department ids and flow names. The criteria are filled either through one of the two
 * field constructors or through setters after the no-argument constructor. Each field is stored by
 * reference and stays null when nothing sets it. No member here checks or combines the values, so
 * how null or empty criteria are read is decided by the code that consumes this object.
 */
package com.zalmevel.workflow.common.entity.list.api.openapi;

import java.io.Serializable;
import java.util.List;

public class ConditionOpenApiEntity implements Serializable{

    private static final long serialVersionUID = -1828429151370291079L;
    private List<String> flowStatus;
    private DateTimeOpenApiEntity flowFinishTime;
    private DateTimeOpenApiEntity flowSubmitTime;
    private List<Long> flowCreator;
    private List<Long> flowCreatorDepartment;
    private List<String> flowName;
    
    /**
     * Leaves every criterion null, so the object can be filled field by field through the setters.
     */
    public ConditionOpenApiEntity(){};
    
    /**
     * Sets five criteria and leaves flowName null; use the six-argument form or setFlowName to add
     * names.
     */
    public ConditionOpenApiEntity(List<String> flowStatus, DateTimeOpenApiEntity flowFinishTime,
            DateTimeOpenApiEntity flowSubmitTime, List<Long> flowCreator, List<Long> flowCreatorDepartment) {
        this.flowStatus = flowStatus;
        this.flowFinishTime = flowFinishTime;
        this.flowSubmitTime = flowSubmitTime;
        this.flowCreator = flowCreator;
        this.flowCreatorDepartment = flowCreatorDepartment;
    }
    
    /**
     * Same as the five-argument form plus flowName, so both constructors must be kept in step when
     * a field is added.
     */
    public ConditionOpenApiEntity(List<String> flowStatus, DateTimeOpenApiEntity flowFinishTime,
            DateTimeOpenApiEntity flowSubmitTime, List<Long> flowCreator, List<Long> flowCreatorDepartment,List<String> flowName) {
        this.flowStatus = flowStatus;
        this.flowFinishTime = flowFinishTime;
        this.flowSubmitTime = flowSubmitTime;
        this.flowCreator = flowCreator;
        this.flowCreatorDepartment = flowCreatorDepartment;
        this.flowName = flowName;
    }
    
    
    public List<String> getFlowStatus() {
        return flowStatus;
    }
    public void setFlowStatus(List<String> flowStatus) {
        this.flowStatus = flowStatus;
    }
    public DateTimeOpenApiEntity getFlowFinishTime() {
        return flowFinishTime;
    }
    public void setFlowFinishTime(DateTimeOpenApiEntity flowFinishTime) {
        this.flowFinishTime = flowFinishTime;
    }
    public DateTimeOpenApiEntity getFlowSubmitTime() {
        return flowSubmitTime;
    }
    public void setFlowSubmitTime(DateTimeOpenApiEntity flowSubmitTime) {
        this.flowSubmitTime = flowSubmitTime;
    }
    public List<Long> getFlowCreator() {
        return flowCreator;
    }
    public void setFlowCreator(List<Long> flowCreator) {
        this.flowCreator = flowCreator;
    }
    public List<Long> getFlowCreatorDepartment() {
        return flowCreatorDepartment;
    }
    public void setFlowCreatorDepartment(List<Long> flowCreatorDepartment) {
        this.flowCreatorDepartment = flowCreatorDepartment;
    }
    public List<String> getFlowName() {
        return flowName;
    }
    public void setFlowName(List<String> flowName) {
        this.flowName = flowName;
    }
    
    
   
}
