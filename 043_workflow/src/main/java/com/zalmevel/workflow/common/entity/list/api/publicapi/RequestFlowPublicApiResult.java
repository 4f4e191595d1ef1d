/*
 * Wraps a payload of type T together with a MessageOpenApiResult status for public API replies.
 * The static factories build the envelope: success stores the data with code "0" and text
 * "success". Every failure factory leaves data null and stores code "1", a code the caller gives,
 * or a code split from the message.
 */
package com.zalmevel.workflow.common.entity.list.api.publicapi;

import com.zalmevel.workflow.common.entity.list.api.openapi.MessageOpenApiResult;
import com.zalmevel.workflow.common.util.DataTransUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RequestFlowPublicApiResult<T> implements Serializable {
	private static final long serialVersionUID = -9129849224125327276L;
	@ApiModelProperty(value = "提示信息")
	private MessageOpenApiResult message;
	@ApiModelProperty(value = "数据")
	private T data;

	public RequestFlowPublicApiResult() {
	}

	public RequestFlowPublicApiResult(T data) {
		this.data = data;
	}

	public static <T> RequestFlowPublicApiResult<T> success(T data) {
		RequestFlowPublicApiResult flowOpenApiResult = new RequestFlowPublicApiResult(data);
		flowOpenApiResult.setMessage(new MessageOpenApiResult("0", "success"));
		return flowOpenApiResult;
	}

	public static RequestFlowPublicApiResult fail(String message) {
		RequestFlowPublicApiResult flowOpenApiResult = new RequestFlowPublicApiResult();
		flowOpenApiResult.setMessage(new MessageOpenApiResult("1", message));
		return flowOpenApiResult;
	}

	public static RequestFlowPublicApiResult fail(String code, String message) {
		RequestFlowPublicApiResult flowOpenApiResult = new RequestFlowPublicApiResult();
		flowOpenApiResult.setMessage(new MessageOpenApiResult(code, message));
		return flowOpenApiResult;
	}

	/**
	 * Reads message as code&text: "E100&Bad input" gives code "E100" and text "Bad input". Text
	 * after a second & is dropped. A message with no & has no second element, so returnCode[1]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static RequestFlowPublicApiResult failByCode(String message) {
		RequestFlowPublicApiResult flowOpenApiResult = new RequestFlowPublicApiResult();
		String[] returnCode = message.split("&");
		flowOpenApiResult.setMessage(new MessageOpenApiResult(DataTransUtil.null2String(returnCode[0]), returnCode[1]));
		return flowOpenApiResult;
	}

	public MessageOpenApiResult getMessage() {
		return message;
	}

	public void setMessage(MessageOpenApiResult message) {
		this.message = message;
	}

	public T getdata() {
		return data;
	}

	public void setdata(T data) {
		this.data = data;
	}
}
