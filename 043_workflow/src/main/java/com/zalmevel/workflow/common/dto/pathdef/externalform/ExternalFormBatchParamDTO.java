/*
 * Wraps a list of single form requests, together with the client type of the API entry, so they
 * can be sent as one batch call.
 */
package com.zalmevel.workflow.common.dto.pathdef.externalform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:表单信息批量请求参数
 */
public class ExternalFormBatchParamDTO implements Serializable {

    /**
     * Starts as an empty list, so getRequestList returns an empty list rather than null unless
     * null is passed to the setter.
     */
    private List<ExternalFormParamDTO> requestList = new ArrayList<>();

    //api入口客户端类型
    private int client;


    public List<ExternalFormParamDTO> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<ExternalFormParamDTO> requestList) {
        this.requestList = requestList;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "ExternalFormBacthParamDTO{" +
                "requestList=" + requestList +
                ", client=" + client +
                '}';
    }
}
