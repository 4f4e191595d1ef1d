/*
 * Carries the result of one smart-analysis run for a workflow request: the request id, the digest
 * text, how long the run took and a success flag. It is a plain serializable bean, and Jackson
 * writes its id as a string.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @DESCRIPTION 智能分析大模型返回的数据。
 **/
public class RequestDigestResultDto implements Serializable {

    /**
     * Pinned so serialized results stay compatible across recompiles.
     */
    private static final long serialVersionUID = 5143357698908431722L;
    /**
     * 流程请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /**
     * 流程解析内容
     */
    private String digestContent;
    /**
     * 解析消耗的时长
     */
    private long cost;
    /**
     * 解析结果
     */
    private boolean status;

    /**
     * ToStringSerializer writes this id as a JSON string, which keeps large ids exact in clients
     * that parse numbers as doubles.
     */
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getDigestContent() {
        return digestContent;
    }

    public void setDigestContent(String digestContent) {
        this.digestContent = digestContent;
    }

    /**
     * A plain long; its unit is set by whoever fills it, and unset it is 0.
     */
    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    /**
     * A boolean exposed through isStatus, so accessor-based tools name the property status; unset
     * it is false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RequestDigestResultDto{" +
                "requestId=" + requestId +
                ", digestContent='" + digestContent + '\'' +
                ", cost=" + cost +
                ", status=" + status +
                '}';
    }
}
