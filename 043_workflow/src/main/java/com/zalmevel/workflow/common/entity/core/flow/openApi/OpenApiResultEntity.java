/*
 * Builds the reply to an open-API workflow call: a status message plus an optional created flow
 * id, request, form data and list entries. initMsg turns a code string of the form code&text or
 * code&text&labelId into that message. When a label id is present, it looks up localized text.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OpenApiResultEntity implements Serializable {
    //通信结果
    private OpenApiResultMsgEntity message;
    // 创建的流程ID
    @JsonSerialize(using= ToStringSerializer.class)
    private String flowId;
    //流程请求参数
    private OpenApiRequestEntity flowRequest;
    //流程表单存储赋值参数
    private Map<String, Object> formData;
    //流程列表查询参数
    private List<OpenApiRequestListEntity> flowInfos;

    public OpenApiResultMsgEntity getMessage() {
        return message;
    }

    public void setMessage(OpenApiResultMsgEntity message) {
        this.message = message;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowId() {
        return flowId;
    }

    /**
     * StringUtils.split drops empty pieces, so "0&ok" sets errcode "0" and errmsg "ok". One part,
     * or more than three, sets only errcode, and a null or empty code leaves both unset.
     */
    public void initMsg(String returnCode) {
        OpenApiResultMsgEntity successMsg = new OpenApiResultMsgEntity();
        if(!StringUtils.isEmpty(returnCode)){
            String[] arr = StringUtils.split(returnCode, "&");
            successMsg.setErrcode(arr[0]);
                if(arr.length == 2){
                    successMsg.setErrmsg(arr[1]);
                }else if (arr.length == 3){
                    boolean flag = false;
                    if(StringUtils.isNotEmpty(arr[2])) {
                        // For "1&Failed&1234" the message becomes label 1234 from SystemEnv, with
                        // "Failed" as its default. A non-numeric third part makes Long.valueOf
                        // throw, and flag stays false so "Failed" is used.
                        try{
                            successMsg.setErrmsg(SystemEnv.getHtmlLabelName(Long.valueOf(arr[2]), arr[1]));
                            flag = true;
                        }catch (Exception ele){
                        }
                    }
                    if(!flag){
                        successMsg.setErrmsg(arr[1]);
                    }
                }
        }
        // Replaces any earlier message, so the last initMsg call wins.
        message = successMsg;
    }

    public OpenApiRequestEntity getFlowRequest() {
        return flowRequest;
    }

    public void setFlowRequest(OpenApiRequestEntity flowRequest) {
        this.flowRequest = flowRequest;
    }

    public Map<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, Object> formData) {
        this.formData = formData;
    }

    public List<OpenApiRequestListEntity> getFlowInfos() {
        return flowInfos;
    }

    public void setFlowInfos(List<OpenApiRequestListEntity> flowInfos) {
        this.flowInfos = flowInfos;
    }
}
