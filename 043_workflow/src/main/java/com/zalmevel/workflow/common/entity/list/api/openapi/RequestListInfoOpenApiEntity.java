/*
 * Describes one flow entry for a response: its creator, id, name, deletion flag, request and
 * finish times, current nodes, form identifiers, status type, sequence and serial number.
 * Instances are built empty and filled by setters, or started with creator, delete flag, id and
 * name through the four-argument constructor. Every field but delete defaults to null, and delete
 * defaults to false.
 */
package com.zalmevel.workflow.common.entity.list.api.openapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class RequestListInfoOpenApiEntity implements Serializable{

    private static final long serialVersionUID = -1003364487293577019L;

    private CreatorOpenApiEntity creator;

    /**
     * A primitive boolean, so it cannot be null and reads false unless set.
     */
    private boolean delete;

    private String id;

    private String name;

    /**
     * ToStringSerializer writes a non-null Long as a JSON string, e.g. 12345 becomes "12345";
     * finishTime, formId, formData and flowSequence are written the same way.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private Long requestTime;

    @JsonSerialize(using=ToStringSerializer.class)
    private Long finishTime;
    
    /**
     * A list rather than a single node, so one entry can carry several current nodes; the
     * reference is stored as given.
     */
    private List<NodeInfoOpenApiEntity> currentNode;
    
    @JsonSerialize(using=ToStringSerializer.class)
    private Long formId;
    
    @JsonSerialize(using=ToStringSerializer.class)
    private Long formData;
    private String statusType;
    
    @JsonSerialize(using=ToStringSerializer.class)
    private Long flowSequence;
    private String serNum;
    
    public RequestListInfoOpenApiEntity(){
        
    }
    
    
    /**
     * Fills the four identifying fields; times, nodes, form values, status, sequence and serial
     * number stay null until set.
     */
    public RequestListInfoOpenApiEntity(CreatorOpenApiEntity creator, boolean delete, String id, String name) {
        this.creator = creator;
        this.delete = delete;
        this.id = id;
        this.name = name;
    }

    /**
     * Jackson derives the property name "delete" from this is-prefixed getter of the boolean
     * field.
     */
    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public Long getRequestTime() {
        return requestTime;
    }


    public void setRequestTime(Long requestTime) {
        this.requestTime = requestTime;
    }


    public Long getFinishTime() {
        return finishTime;
    }


    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }


    public CreatorOpenApiEntity getCreator() {
        return creator;
    }


    public void setCreator(CreatorOpenApiEntity creator) {
        this.creator = creator;
    }


    public List<NodeInfoOpenApiEntity> getCurrentNode() {
        return currentNode;
    }


    public void setCurrentNode(List<NodeInfoOpenApiEntity> currentNode) {
        this.currentNode = currentNode;
    }


    public Long getFormId() {
        return formId;
    }


    public void setFormId(Long formId) {
        this.formId = formId;
    }


    public Long getFormData() {
        return formData;
    }


    public void setFormData(Long formData) {
        this.formData = formData;
    }


    public String getStatusType() {
        return statusType;
    }


    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }


    public Long getFlowSequence() {
        return flowSequence;
    }


    public void setFlowSequence(Long flowSequence) {
        this.flowSequence = flowSequence;
    }


    public String getSerNum() {
        return serNum;
    }


    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

}
