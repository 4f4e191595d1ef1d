/*
 * Wraps a list of flow entries with a status message and the paging values nextPage, pageNo and
 * pageSize for one response. success keeps the given list and sets code "0" with text "success".
 * fail sets code "1", failByCode takes code and text from one '&'-separated string, and both leave
 * the list null. The three paging values are ints that default to 0 and are filled only through
 * their setters.
 */
package com.zalmevel.workflow.common.entity.list.api.openapi;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;

public class RequestListOpenApiResult implements Serializable{

    private static final long serialVersionUID = -3714804698413557704L;
    private MessageOpenApiResult message;
    private List<RequestListInfoOpenApiEntity> requests;
    
    /**
     * No member derives this from pageNo or pageSize; whatever the caller sets is returned
     * unchanged.
     */
    private int nextPage;
    private int pageNo;
    private int pageSize;
    
    public RequestListOpenApiResult(){
        
    }
    
    public RequestListOpenApiResult(List<RequestListInfoOpenApiEntity> requests){
        this.requests = requests;
    }
    
    public static RequestListOpenApiResult success(List<RequestListInfoOpenApiEntity> requests){
        RequestListOpenApiResult result = new RequestListOpenApiResult(requests);
        result.setMessage(new MessageOpenApiResult("0", "success"));
        return result;
    }
    
    public static RequestListOpenApiResult fail(String message){
        RequestListOpenApiResult result = new RequestListOpenApiResult();
        result.setMessage(new MessageOpenApiResult("1", message));
        return result;
    }
    
    /**
     * Only the first two '&'-separated parts are used, e.g. "2&busy&retry" gives code "2" and text
     * "busy"; fewer than two parts throws ArrayIndexOutOfBoundsException.
     */
    public static RequestListOpenApiResult failByCode(String message){
        RequestListOpenApiResult result = new RequestListOpenApiResult();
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
    public List<RequestListInfoOpenApiEntity> getRequests() {
        return requests;
    }
    public void setRequests(List<RequestListInfoOpenApiEntity> requests) {
        this.requests = requests;
    }

    
    public int getNextPage() {
        return nextPage;
    }

    
    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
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
