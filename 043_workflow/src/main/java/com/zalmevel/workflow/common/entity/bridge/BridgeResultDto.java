/*
 * Outcome of a bridge hook: a success flag, a message for the user and business data for the flow
 * log, with factory methods for the two common cases.
 */
package com.zalmevel.workflow.common.entity.bridge;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

public class BridgeResultDto implements Serializable {

    /**
     * A new instance from the no-argument constructor starts false, which the description says
     * blocks the flow.
     */
    @ApiModelProperty(value = "执行结果,为false的时候会阻断")
    private boolean success;

    @ApiModelProperty(value = "success为false的时候，必须传递这个提示信息给前台用户")
    private String errorMsg;

    @ApiModelProperty(value = "存放远程钩子自己的业务信息,会直接记录在流转日志的报文中,注意:1.要放可序列化对象  2.不要放大对象,尽量精简内容")
    private Map<String,Object> bizInfoMap;

    public BridgeResultDto() {
    }


    public BridgeResultDto(boolean success) {
        this.success = success;
    }

    public BridgeResultDto(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * errorMsg and bizInfoMap stay null in the returned object.
     */
    public static BridgeResultDto success(){
        return new BridgeResultDto(true);
    }


    /**
     * Pass a user-facing message, since the description requires one whenever success is false.
     */
    public static BridgeResultDto fail(String errorMsg){
        return new BridgeResultDto(false,errorMsg);
    }


    public Map<String, Object> getBizInfoMap() {
        return bizInfoMap;
    }

    public void setBizInfoMap(Map<String, Object> bizInfoMap) {
        this.bizInfoMap = bizInfoMap;
    }
}
