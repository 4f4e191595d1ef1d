/*
 * Reports the outcome of a transfer run: a success flag, a message, and counts of all items,
 * succeeded items, items with consultation, items with agent nodes and items with unsupported
 * creation nodes. The five- and six-argument constructors delegate to the three-argument one and
 * then fill in the remaining counts. createNodeNotSupportTotal can be set only through its setter.
 * The counts are not checked against each other.
 */
package com.zalmevel.workflow.common.entity.list.transfer;

import java.io.Serializable;

public class RequestTransferResultEntity implements Serializable {
    private static final long serialVersionUID = 92785271927192835L;

    //流转结果状态
    private boolean status;
    //结果信息
    private String message;

    /**
     * Stays 0 unless the four-, five- or six-argument constructor or setTotal sets it.
     */
    private int total;
    //成功数量
    private int successTotal;

    //含有征询意见
    private int consulTotal;

    //含有代办节点
    private int agentTotal;

    //含创建节点，当前版本不支持流转
    private int createNodeNotSupportTotal;

    public RequestTransferResultEntity() {
    }

    public RequestTransferResultEntity(boolean status, String message, int successTotal) {
        this.status = status;
        this.message = message;
        this.successTotal = successTotal;
    }

    /**
     * Here successTotal comes before total, the reverse of the five- and six-argument forms;
     * (true, msg, 3, 10) gives successTotal 3 and total 10.
     */
    public RequestTransferResultEntity(boolean status, String message, int successTotal, int total) {
        this.status = status;
        this.message = message;
        this.successTotal = successTotal;
        this.total = total;
    }

    /**
     * Argument order here is total then successTotal; for example (true, msg, 10, 3, 1) gives
     * total 10, successTotal 3, consulTotal 1, and agentTotal stays 0.
     */
    public RequestTransferResultEntity(boolean status, String message, int total, int successTotal, int consulTotal) {
        this(status,message,successTotal);
        this.consulTotal = consulTotal;
        this.total = total;

    }


    /**
     * Same order as the five-argument form, with agentTotal added last.
     */
    public RequestTransferResultEntity(boolean status, String message, int total, int successTotal, int consulTotal, int agentTotal) {
        this(status,message,successTotal);
        this.consulTotal = consulTotal;
        this.agentTotal = agentTotal;
        this.total = total;
    }

    public boolean isStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccessTotal() {
        return successTotal;
    }

    public void setSuccessTotal(int successTotal) {
        this.successTotal = successTotal;
    }

    public int getConsulTotal() {
        return consulTotal;
    }

    public void setConsulTotal(int consulTotal) {
        this.consulTotal = consulTotal;
    }

    public int getAgentTotal() {
        return agentTotal;
    }

    public void setAgentTotal(int agentTotal) {
        this.agentTotal = agentTotal;
    }

    public int getCreateNodeNotSupportTotal() {
        return createNodeNotSupportTotal;
    }

    public void setCreateNodeNotSupportTotal(int createNodeNotSupportTotal) {
        this.createNodeNotSupportTotal = createNodeNotSupportTotal;
    }
}
