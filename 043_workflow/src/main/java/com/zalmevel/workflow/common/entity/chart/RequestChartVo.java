/*
 * Holds the parameters of a request to build or show a workflow chart. These are the request and
 * workflow ids, a display-mode code, mode flags, and an optional requester identity with
 * authorization strings. All values are stored and returned as given, and the class does no
 * validation or cross-checking between fields.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;

public class RequestChartVo implements Serializable{
    private long requestId; //实际流程requestid、以及复制时预测流程requsetid、预测时主键requestid
    private long workflowId;
    /**
     * A plain int with no range check. Codes other than those listed are stored without complaint,
     * and an unset field reads as 0.
     */
    private int showType; // 2=预测、10=预测后导入历史表、24=复制
    private boolean isTest;// 测试填充
    private boolean isForecast;// 转发预测
    private boolean isSubmitToShowChart;// 是否提交到节点显示
    private boolean isCreate;//创建节点
    /**
     * identityType and identityId are boxed, so an absent identity is null. Unboxing either one to
     * a primitive without a null check throws NullPointerException.
     */
    private Integer identityType;//请求身份，申请人、经办人
    private Long identityId;//请求身份，申请人、经办人
    /**
     * This class neither checks nor links the two authorization strings. Both may be null when no
     * authorization is supplied.
     */
    private String authStr;//授权验证内容
    private String authSignatureStr;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }


    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public boolean isForecast() {
        return isForecast;
    }

    public void setForecast(boolean forecast) {
        isForecast = forecast;
    }

    public boolean isSubmitToShowChart() {
        return isSubmitToShowChart;
    }

    public void setSubmitToShowChart(boolean submitToShowChart) {
        isSubmitToShowChart = submitToShowChart;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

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

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getAuthSignatureStr() {
        return authSignatureStr;
    }

    public void setAuthSignatureStr(String authSignatureStr) {
        this.authSignatureStr = authSignatureStr;
    }
}
