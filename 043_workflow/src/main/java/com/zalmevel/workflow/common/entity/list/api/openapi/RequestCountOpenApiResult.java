package com.zalmevel.workflow.common.entity.list.api.openapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;

public class RequestCountOpenApiResult implements Serializable{

    private static final long serialVersionUID = -80829011614355204L;
    private MessageOpenApiResult message;
    
    @JsonSerialize(using=ToStringSerializer.class)
    private Long finshed;
    
    @JsonSerialize(using=ToStringSerializer.class)
    private Long todo;
    
    @JsonSerialize(using=ToStringSerializer.class)
    private Long drafts;
    /**
     * Has no ToStringSerializer, so unlike the three counts above it is written as a JSON number.
     */
    private Long minecreate;
    
    public static RequestCountOpenApiResult fail(String message){
        RequestCountOpenApiResult result = new RequestCountOpenApiResult();
        result.setMessage(new MessageOpenApiResult("1", message));
        return result;
    }
    
    /**
     * Splits on '&' into code and text, e.g. "1&timeout" gives code "1" and text "timeout"; a
     * message without a second part throws ArrayIndexOutOfBoundsException.
     */
    public static RequestCountOpenApiResult failByCode(String message){
        RequestCountOpenApiResult result = new RequestCountOpenApiResult();
        String[] returnCode = message.split("&");
        result.setMessage(new MessageOpenApiResult(DataTransUtil.null2String(returnCode[0]), returnCode[1]));
        return result;
    }
    
    
    public MessageOpenApiResult getMessage() {
        return message;
    }
    public void setMessage(MessageOpenApiResult message) {
        this.message = message;
    }
    public Long getFinshed() {
        return finshed;
    }
    public void setFinshed(Long finshed) {
        this.finshed = finshed;
    }
    public Long getTodo() {
        return todo;
    }
    public void setTodo(Long todo) {
        this.todo = todo;
    }
    public Long getDrafts() {
        return drafts;
    }
    public void setDrafts(Long drafts) {
        this.drafts = drafts;
    }
    public Long getMinecreate() {
        return minecreate;
    }
    public void setMinecreate(Long minecreate) {
        this.minecreate = minecreate;
    }

}
