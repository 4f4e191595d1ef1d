/*
 * Holds the inputs of a request-list API call: tab, user, paging, a filter condition, sort entries
 * and switches for which data sources and extra parts to include. Several switches default to
 * true, so a caller that sends only the required fields still gets OFS, SDK and PTJob data. Fields
 * are stored and returned as given, and toString prints them all for logging.
 */
package com.zalmevel.workflow.common.dto.listapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListReceiveConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.util.List;

public class RequestListApiInfoDTO {
    // 流程信息类别
    private int tabid;
    /**
     * Written as a JSON string, so long ids above 2^53 survive clients that parse numbers as
     * doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userid;
    // 第几页
    private int pageNo;
    // 每页条数
    private int pageSize;

    /**
     * Null when the caller sends no condition; nothing here fills in a default.
     */
    private RequestListReceiveConditionEntity condition;
    /**
     * 是否需要ofs数据，默认true
     */
    private boolean needOfs = true;

    /**
     * 是否按合并流程展示
     */
    private Boolean mergeShow;

    /**
     * 是否需要sdk数据，默认true
     */
    private boolean needSdk = true;

    /**
     * 是否包含兼职(PTJob)数据，默认true
     */
    private boolean inCludePTJob = true;

    /**
     * 切分类型
     */
    private String shardingSpareType;

    /**
     * 前端排序list
     */
    private List<RequestListOrderEntity> orderList;

    /**
     * 待办页面使用，是否需要代办部分数据，默认false
     */
    private boolean needAgentInTodo;

    /**
     * 是否在请求列表接口中返回共享信息，默认false
     */
    private boolean needShareData;

    public int getTabid() {
        return tabid;
    }

    public void setTabid(int tabid) {
        this.tabid = tabid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /**
     * pageNo and pageSize stay 0 when not sent; nothing here checks that they are positive.
     */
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

    public RequestListReceiveConditionEntity getCondition() {
        return condition;
    }

    public void setCondition(RequestListReceiveConditionEntity condition) {
        this.condition = condition;
    }

    /**
     * Defaults to true, so this getter returns true unless a caller explicitly sends false.
     */
    public boolean isNeedOfs() {
        return needOfs;
    }

    public void setNeedOfs(boolean needOfs) {
        this.needOfs = needOfs;
    }

    public boolean isNeedSdk() {
        return needSdk;
    }

    public void setNeedSdk(boolean needSdk) {
        this.needSdk = needSdk;
    }

    public String getShardingSpareType() {
        return shardingSpareType;
    }

    public void setShardingSpareType(String shardingSpareType) {
        this.shardingSpareType = shardingSpareType;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * Returns the boxed field, so null when the caller never sent it; using it directly in an if
     * statement would throw NullPointerException, so callers must treat null as a third state.
     */
    public Boolean isMergeShow() {
        return mergeShow;
    }

    public void setMergeShow(Boolean mergeShow) {
        this.mergeShow = mergeShow;
    }

    /**
     * Defaults to true, like needOfs and needSdk.
     */
    public boolean isInCludePTJob() {
        return inCludePTJob;
    }

    public void setInCludePTJob(boolean inCludePTJob) {
        this.inCludePTJob = inCludePTJob;
    }

    /**
     * Defaults to false, so agent data stays out unless asked for.
     */
    public boolean isNeedAgentInTodo() {
        return needAgentInTodo;
    }

    public void setNeedAgentInTodo(boolean needAgentInTodo) {
        this.needAgentInTodo = needAgentInTodo;
    }

    public boolean isNeedShareData() {
        return needShareData;
    }

    public void setNeedShareData(boolean needShareData) {
        this.needShareData = needShareData;
    }

    /**
     * condition and orderList print through their own toString methods; shardingSpareType is
     * quoted, so null shows as 'null'.
     */
    @Override
    public String toString() {
        return "RequestListApiInfoDTO{" +
                "tabid=" + tabid +
                ", userid=" + userid +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", condition=" + condition +
                ", needOfs=" + needOfs +
                ", mergeShow=" + mergeShow +
                ", needSdk=" + needSdk +
                ", inCludePTJob=" + inCludePTJob +
                ", shardingSpareType='" + shardingSpareType + '\'' +
                ", orderList=" + orderList +
                ", needAgentInTodo=" + needAgentInTodo +
                ", needShareData=" + needShareData +
                '}';
    }
}
