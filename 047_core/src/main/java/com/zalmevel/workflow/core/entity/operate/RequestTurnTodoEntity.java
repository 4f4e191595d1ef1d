/*
 * Carries the parameters for turning a request into to-do items, adding to the shared operate base
 * the chosen receivers, a send-back flag, title, level and identity fields. It only carries values
 * from the front end to the service; nothing here validates or combines them.
 */
package com.zalmevel.workflow.core.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.util.List;
import java.util.Map;

public class RequestTurnTodoEntity extends RequestOperateBaseParamEntity {

    /**
     * Each map is one selected receiver with untyped values; this class does not check which keys
     * are present.
     */
    private List<Map<String,Object>> receiveOperator; //页面选择待发人
    private Integer isNeedBack; //是否打回
    //--------------------前端传参
    protected String requestName; //请求的标题
    /**
     * The int is written as a JSON string, so level 2 becomes "2". The value stays -1 when the
     * client sends no level.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected int requestLevel = -1; //请求的级别
    /**
     * The boxed Integer fields are null when the client omits them, so callers must handle null
     * before unboxing.
     */
    protected Integer isOneUser; //是否是只有一个接收人
    protected Integer userCurrentNodeType; //用户当前节点的类型，是否是创建节点
    /**
     * Starts as false, but setIsopen accepts null, so getIsopen can still return null.
     */
    protected Boolean isopen = false;
    private String wfpSchema;
    /**
     * identityType and identityId are boxed, so null marks a value the request did not supply.
     */
    private Integer identityType; // 请求身份类型

    private Long identityId; // 请求身份id


    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public List<Map<String, Object>> getReceiveOperator() {
        return receiveOperator;
    }

    public void setReceiveOperator(List<Map<String, Object>> receiveOperator) {
        this.receiveOperator = receiveOperator;
    }

    public String getWfpSchema() {
        return wfpSchema;
    }

    public void setWfpSchema(String wfpSchema) {
        this.wfpSchema = wfpSchema;
    }

    public Integer getIsNeedBack() {
        return isNeedBack;
    }

    public void setIsNeedBack(Integer isNeedBack) {
        this.isNeedBack = isNeedBack;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public Integer getUserCurrentNodeType() {
        return userCurrentNodeType;
    }

    public void setUserCurrentNodeType(Integer userCurrentNodeType) {
        this.userCurrentNodeType = userCurrentNodeType;
    }

    public Integer getIsOneUser() {
        return isOneUser;
    }

    public void setIsOneUser(Integer isOneUser) {
        this.isOneUser = isOneUser;
    }

    public Boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(Boolean receiverRange) {
        this.isopen = receiverRange;
    }

}
