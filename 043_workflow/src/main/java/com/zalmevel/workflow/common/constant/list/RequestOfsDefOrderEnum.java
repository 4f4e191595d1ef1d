/*
 * Picks a default SQL sort expression for a request-list dimension. The expressions are padded
 * with spaces so they can be spliced into a query. getOfsDefOrderByDimension returns the first
 * constant declared for a dimension, and falls back to the creation-time order when nothing
 * matches.
 */
package com.zalmevel.workflow.common.constant.list;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

public enum RequestOfsDefOrderEnum {

    TODO_RECEIVEDATETIME(" receivedatetime ", RequestListDimensionEnum.TODO.getDimension()),
    /**
     * Uses operatedatetime, or receivedatetime when that is null. A row with no operatedatetime
     * and a receivedatetime of 09:00 sorts as 09:00.
     */
    DONE_OPERATEDATETIME(" (case when operatedatetime is null then receivedatetime else operatedatetime end) ", RequestListDimensionEnum.DONE.getDimension()),
    MINE_CREATEDATETIME(" createdatetime ", RequestListDimensionEnum.MINE.getDimension()),
    DRAFT_CREATEDATEMINE(" createdatetime ", RequestListDimensionEnum.DRAFT.getDimension()),
    /**
     * A correlated subquery against the outer alias reqbase that takes the latest receive time
     * across the user's to-do and done rows. The #userId and #tenantKey placeholders must be
     * substituted before the query runs. UNION ALL keeps duplicate rows, which does not change
     * max.
     */
    ALL_RECEIVEDATETIME(" (select max(receivedatetime) from " +
            "(select receivedatetime,request_id from wfl_iut_todo_data where userid = #userId and tenant_key = #tenantKey " +
            "union all select receivedatetime,request_id from wfl_iut_done_data where userid = #userId and tenant_key = #tenantKey) allData " +
            "where allData.request_id = reqbase.request_id) ", RequestListDimensionEnum.ALL.getDimension()),
    /**
     * The lookup never returns this for ALL, because ALL_RECEIVEDATETIME is declared first for
     * that dimension; it is reachable only by name.
     */
    ALL_RECEIVEDATETIME_NEW(" receivedatetime ", RequestListDimensionEnum.ALL.getDimension()),
    SUBORDINATE_RECEIVEDATETIME(" (select max(receivedatetime) from wfl_iut_todo_data where userid = #userId and tenant_key = #tenantKey and request_id = reqbase.request_id ) ", RequestListDimensionEnum.SUBORDINATE.getDimension()),
    SUBORDINATE_RECEIVEDATETIME_NEW(" receivedatetime ", RequestListDimensionEnum.SUBORDINATE.getDimension())
    ;
    private String orderKey;
    private String dimension;

    RequestOfsDefOrderEnum(String orderKey, String dimension){
        this.orderKey = orderKey;
        this.dimension = dimension;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public String getDimension() {
        return dimension;
    }

    /**
     * Matches on the first constant in declaration order, so ALL yields ALL_RECEIVEDATETIME and
     * SUBORDINATE yields SUBORDINATE_RECEIVEDATETIME. A null or unmatched dimension yields
     * MINE_CREATEDATETIME instead of null.
     */
    public static RequestOfsDefOrderEnum getOfsDefOrderByDimension(String dimension) {
        for(RequestOfsDefOrderEnum ofsDefOrderEnum : RequestOfsDefOrderEnum.values()){
            if(ofsDefOrderEnum.getDimension().equals(dimension)){
                return ofsDefOrderEnum;
            }
        }
        return RequestOfsDefOrderEnum.MINE_CREATEDATETIME;
    }

}
