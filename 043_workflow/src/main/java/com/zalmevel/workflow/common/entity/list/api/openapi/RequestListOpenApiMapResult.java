/*
 * Wraps flow entries grouped under string keys with a status message and a page number and size
 * for one response. success stores the given map and sets code "0" with text "success". fail sets
 * code "1" with the given text, failByCode parses code and text from one string, and both leave
 * the map null. The map and its lists are kept by reference, and pageNo and pageSize stay 0 unless
 * set.
 */
package com.zalmevel.workflow.common.entity.list.api.openapi;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestListOpenApiMapResult implements Serializable{


    private static final long serialVersionUID = -1099630404689829177L;
    private MessageOpenApiResult message;
    private Map<String, List<RequestListInfoOpenApiEntity>> flowMaps;
    
    private int pageNo;
    private int pageSize;
    
    public RequestListOpenApiMapResult(){
        
    }
    
    /**
     * Leaves message null, so callers use success or call setMessage themselves.
     */
    public RequestListOpenApiMapResult(Map<String, List<RequestListInfoOpenApiEntity>> flowMaps){
        this.flowMaps = flowMaps;
    }
    
    public static RequestListOpenApiMapResult success(Map<String, List<RequestListInfoOpenApiEntity>> flowMaps){
        RequestListOpenApiMapResult result = new RequestListOpenApiMapResult(flowMaps);
        result.setMessage(new MessageOpenApiResult("0", "success"));
        return result;
    }
    
    public static RequestListOpenApiMapResult fail(String message){
        RequestListOpenApiMapResult result = new RequestListOpenApiMapResult();
        result.setMessage(new MessageOpenApiResult("1", message));
        return result;
    }
    
    /**
     * Parses "code&text", e.g. "500&bad input" into code "500" and text "bad input"; a string
     * lacking text after the first '&' throws ArrayIndexOutOfBoundsException at returnCode[1], and
     * a null message throws NullPointerException at split.
     */
    public static RequestListOpenApiMapResult failByCode(String message){
        RequestListOpenApiMapResult result = new RequestListOpenApiMapResult();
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
    public Map<String, List<RequestListInfoOpenApiEntity>> getFlowMaps() {
        return flowMaps;
    }
    public void setFlowMaps(Map<String, List<RequestListInfoOpenApiEntity>> flowMaps) {
        this.flowMaps = flowMaps;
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
