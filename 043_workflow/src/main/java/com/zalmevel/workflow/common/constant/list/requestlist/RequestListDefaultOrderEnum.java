/*
 * Gives each request list a default sort made of an order key, an ascending flag and a sort
 * position. Several keys come from RequestListSystemColumnEnum, while the others are literal
 * column names.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

public enum RequestListDefaultOrderEnum {
    /**
     * isAsc is false for every constant except DEFAULT_ORDER_ARRIVETIME, and sortOrder is 0 for
     * all of them.
     */
    DEFAULT_ORDER_TODO(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey(), false, 0),
    DEFAULT_ORDER_DONE(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey(), false, 0),
    DEFAULT_ORDER_MINE(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    //草稿箱
    DEFAULT_ORDER_DRAFT(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    //下属待办
    DEFAULT_ORDER_SUBORDINATE(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    //回收站
    DEFAULT_ORDER_RECYCLE("lastoperatedatetime", false, 0),
    /**
     * MINE, DRAFT, SUBORDINATE, BATCHPRINT, ALL, BATCHTODOC and SHARE reuse the CREATEDATETIME
     * order key, while MONITOR, SUPERVISE and CREATEDATETIME spell "createdatetime" directly.
     */
    DEFAULT_ORDER_BATCHPRINT(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    DEFAULT_ORDER_ALL(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    DEFAULT_ORDER_MONITOR("createdatetime", false, 0),
    /**
     * This is the only key in camel case, "attentionTime"; all the other keys are lowercase.
     */
    DEFAULT_ORDER_ATTENTION("attentionTime",false,0),
    DEFAULT_ORDER_BATCHTODOC(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    DEFAULT_ORDER_SMARTPROCESS(RequestListSystemColumnEnum.SMARTPROCESS_OPERATETIME.getOrderkey(), false, 0),
    //督办
    DEFAULT_ORDER_SUPERVISE("createdatetime", false, 0),
    //节点超期
    DEFAULT_ORDER_NODEOVERDATETIME("nodeoverdatetime", false, 0),
    DEFAULT_ORDER_LASTFEEDBACKDATETIME("lastfeedbackdatetime", false, 0),
    DEFAULT_ORDER_CREATEDATETIME("createdatetime",false,0),
    DEFAULT_ORDER_RECEIVEDATETIME("receivedatetime", false, 0),
    DEFAULT_ORDER_CREATER("creater", false, 0),
    DEFAULT_ORDER_CREATE_TIME("create_time", false, 0),
    //我分享的
    DEFAULT_ORDER_SHARE(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), false, 0),
    //即将到达默认升序
    DEFAULT_ORDER_ARRIVETIME("arrive_time", true, 0),
    ;

    private String orderKey;
    private boolean isAsc;
    private int sortOrder;

    RequestListDefaultOrderEnum(String orderKey, boolean isAsc, int sortOrder) {
        this.orderKey = orderKey;
        this.isAsc = isAsc;
        this.sortOrder = sortOrder;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public boolean isAsc() {
        return isAsc;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
