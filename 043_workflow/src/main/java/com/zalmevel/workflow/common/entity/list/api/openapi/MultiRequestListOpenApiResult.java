/*
 * Groups flow entries into update, delete, create and deleteByOperateTime lists beside a status
 * message for one response. The two static factories build failure results that carry only a
 * message and leave every list null. A populated result is assembled through the list setters and
 * setMessage, and each list is kept by reference.
 */
package com.zalmevel.workflow.common.entity.list.api.openapi;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;

public class MultiRequestListOpenApiResult implements Serializable{

	private static final long serialVersionUID = 5221794033873532641L;
	
	private MessageOpenApiResult message;
	private List<RequestListInfoOpenApiEntity> update;
    private List<RequestListInfoOpenApiEntity> delete;
    private List<RequestListInfoOpenApiEntity> create;
    private List<RequestListInfoOpenApiEntity> deleteByOperateTime;
    
    /**
     * Marks a failure with status code "1" and the given text.
     */
    public static MultiRequestListOpenApiResult fail(String message){
    	MultiRequestListOpenApiResult result = new MultiRequestListOpenApiResult();
    	result.setMessage(new MessageOpenApiResult("1", message));
    	return result;
    }
    
    /**
     * Expects "code&text", e.g. "1002&no permission" yields code "1002" and text "no permission";
     * text after a second '&' is dropped, and input with no '&' or nothing after it makes
     * returnCode[1] throw ArrayIndexOutOfBoundsException.
     */
    public static MultiRequestListOpenApiResult failByCode(String message){
    	MultiRequestListOpenApiResult result = new MultiRequestListOpenApiResult();
    	String[] returnCode = message.split("&");
    	result.setMessage(new MessageOpenApiResult(DataTransUtil.null2String(returnCode[0]), returnCode[1]));
    	return result;
    }

	public List<RequestListInfoOpenApiEntity> getDeleteByOperateTime() {
		return deleteByOperateTime;
	}

	public void setDeleteByOperateTime(List<RequestListInfoOpenApiEntity> deleteByOperateTime) {
		this.deleteByOperateTime = deleteByOperateTime;
	}

	public MessageOpenApiResult getMessage() {
		return message;
	}

	public void setMessage(MessageOpenApiResult message) {
		this.message = message;
	}

	public List<RequestListInfoOpenApiEntity> getUpdate() {
		return update;
	}

	public void setUpdate(List<RequestListInfoOpenApiEntity> update) {
		this.update = update;
	}

	public List<RequestListInfoOpenApiEntity> getDelete() {
		return delete;
	}

	public void setDelete(List<RequestListInfoOpenApiEntity> delete) {
		this.delete = delete;
	}

	public List<RequestListInfoOpenApiEntity> getCreate() {
		return create;
	}

	public void setCreate(List<RequestListInfoOpenApiEntity> create) {
		this.create = create;
	}
    

}
