/*
 * Wraps a list of flow entries with a status message and a page number and size for one response.
 * success stores the given list and sets code "0" with text "success", while fail and failByCode
 * leave the list null and set only the message. pageNo and pageSize stay 0 unless the caller sets
 * them, since no factory touches them.
 */
package com.zalmevel.workflow.common.entity.list.api.openapi;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;

public class RequestFlowOpenApiResult implements Serializable{

    private static final long serialVersionUID = -9129849224125327274L;
    private MessageOpenApiResult message;
    private List<RequestListInfoOpenApiEntity> flows;
    
    private int pageNo;
    private int pageSize;
    
    public RequestFlowOpenApiResult(){
        
    }
    
    /**
     * Keeps the caller's list reference and leaves message null until setMessage is called.
     */
    public RequestFlowOpenApiResult(List<RequestListInfoOpenApiEntity> flows){
        this.flows = flows;
    }
    
    
    public static RequestFlowOpenApiResult success(List<RequestListInfoOpenApiEntity> flows){
        RequestFlowOpenApiResult result = new RequestFlowOpenApiResult(flows);
        result.setMessage(new MessageOpenApiResult("0", "success"));
        return result;
    }
    
    public static RequestFlowOpenApiResult fail(String message){
        RequestFlowOpenApiResult result = new RequestFlowOpenApiResult();
        result.setMessage(new MessageOpenApiResult("1", message));
        return result;
    }
    
    /**
     * The part before the first '&' becomes the code and the next part the text; with no '&', or
     * with an empty text as in "3&", split returns one element and returnCode[1] throws.
     */
    public static RequestFlowOpenApiResult failByCode(String message){
        RequestFlowOpenApiResult result = new RequestFlowOpenApiResult();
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
    public List<RequestListInfoOpenApiEntity> getFlows() {
        return flows;
    }
    public void setFlows(List<RequestListInfoOpenApiEntity> flows) {
        this.flows = flows;
    }

    
    public int getPageNo() {
        return pageNo;
    }

    
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    
    public int getPageSize() {
        return pageSize;
    }

    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    

}
