/*
 * Pairs each OFS list tab id with the SQL where fragment that filters its rows, covering to-do,
 * done, my requests, drafts, subordinates, all requests and the PC portal. getTabByTabid finds the
 * constant for a tab id by scanning values() in declaration order. Most non-portal fragments refer
 * to the aliases iutdata and reqbase, so they need a query that defines those aliases.
 */
package com.zalmevel.workflow.common.constant.list.listdimension;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求列表 条件 和 OFS tabid 一维 - 子维度  的 对应关系
 * 
 */

public enum RequestOfsTabEnum {
    /**
     * " 1=1 " is true for every row, so any tab using it adds no filter of its own.
     */
    TODO_FLOWALL(0,/*待办-流程-全部*/" 1=1 "),
    TODO_UNREAD(1,/*待办-流程-未读*/" iutdata.viewtype = 1 "),
    TODO_WAITHANDLE(7,/*待办-流转-待办*/" (iutdata.isremark in (0,1,5,6,10,11)) "),
    TODO_READ(3,/*待办-流程-已读*/" iutdata.viewtype <> 1 "),
    TODO_VIEW(5,/*待办-流转-查看*/" (iutdata.isremark in (20,21,30,31,40,41,50,51,60,61,70,71,80,81)) "),
    TODO_FORWARD(4,/*待办-流转-转发*/" (iutdata.isremark in (40,41,80,81)) "),
    TODO_CY(11,/*待办-流转-抄阅*/" (iutdata.isremark in (20,21,60,61)) "),
    TODO_BeReject(8,/*待办-流转-被打回*/" (iutdata.isbereject = 1) "),
    TODO_CC(9,/*待办-流转-抄送*/" (iutdata.isremark in (30,31,70,71)) "),
    /**
     * The join runs once, when the enum class is initialised. A list of 0 and 1, for example,
     * would give "not in (0,1)", and later changes to the list do not alter this string.
     */
    TODO_DRAFT(14,/*待办-流转-草稿*/" (reqbase.flowstatus = 0 and iutdata.isremark not in ("+ StringUtils.join(OperateRemarkEnum.getTodoOperateIsremarkList(),",") +")) "),
    DONE_FLOWALL(50,/*已办-流程-全部*/" 1=1 "),
    DONE_FINISH(51,/*已办-流程-归档*/"  (reqbase.flowstatus in (3,4,5))  "),
    DONE_UNFINISH(52,/*已办-流程-未归档*/" (reqbase.flowstatus in (0,1,2,6)) "),
    DONE_UNREAD(61,/*已办-流程-未读*/" iutdata.viewtype = 1 "),
    MINE_FLOWALL(100,/*我的请求-流程-全部*/" 1=1 "),
    MINE_UNREAD(104,/*我的请求-流程-未读*/" iutdata.viewtype = 1 "),
    MINE_PROCESSING(102,/*我的请求-流程-未归档*/"  (reqbase.flowstatus in (0,1,2,6))  "),
    MINE_FINISH(103,/*我的请求-流程-已归档*/" (reqbase.flowstatus in (3,4,5)) "),
    DRAFT_FLOWALL(150,/*我的草稿-所有*/" 1=1 "),
    SUBORDINATE_ALL(200,/*下属请求-所有*/" 1=1 "),
    SUBORDINATE_DIRECT(201,/*下属请求-我的直接下属*/" 1=1 "),
    SUBORDINATE_INDIRECT(202,/*下属请求-我的间接下属*/" 1=1 "),
    ALL_FLOWALL(300,/*所有请求-流程-全部*/" 1=1 "),
    ALL_UNREAD(301,/*所有请求-流程-未读*/" iutdata.viewtype = 1  "),
    ALL_FLOWNEW(302,/*所有请求-流程-新*/" iutdata.viewtype = 2 "),
    ALL_FLOWUNFINISH(303,/*所有请求-流程-未归档*/"  (reqbase.flowstatus in (0,1,2,6))  "),
    ALL_FLOWFINISH(304,/*所有请求-流程-已归档*/" (reqbase.flowstatus in (3,4,5)) "),

    // pc端门户的子维度
    PORTAL_TODO(RequestListDimensionEnum.PORTAL.getGlobalTabid(), " 1=1 "),
    /**
     * Portal fragments from here on use bare column names such as flowstatus, isremark and
     * isbereject, so they only fit a query where those names resolve without an alias.
     */
    PORTAL_DRAFT(714, " reqbase.flowstatus = 0 "),/*门户-所有草稿*/
    PORTAL_SUBORDINATES(716, " 1=1 "),/*门户-待办-下属待办*/
    PORTAL_VIEW(701, " (isremark in (20,21,30,31,40,41,50,51,60,61,70,71,80,81)) "),
    PORTAL_DONE(703, " 1=1 "),
    PORTAL_FINISH(705, " (flowstatus in (3,4,5)) "),
    PORTAL_MINE(706, " 1=1 "),
    PORTAL_CC(707, " (isremark in (20,21,30,31,40,41,50,51,60,61,70,71,80,81)) "),
    PORTAL_ALL(713, " 1=1 "),
    PORTAL_REJECT(702, " (isbereject = 1) "),
    PORTAL_READ(704, " (isremark in (150,151,152)) "),
    PORTAL_FORWARD(708, " (isremark in (40,41,80,81)) ");

    private int tabid;
    private String sqlwhere;

    RequestOfsTabEnum() {
    }

    RequestOfsTabEnum(int tabid, String sqlwhere) {
        this.tabid = tabid;
        this.sqlwhere = sqlwhere;
    }

    public int getTabid() {
        return tabid;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    /**
     * Linear scan with ==; the first constant in declaration order with that id wins, and an id
     * with no match returns null. For example, 51 gives DONE_FINISH and 999 gives null.
     */
    public static RequestOfsTabEnum getTabByTabid(int tabId) {
        for (RequestOfsTabEnum requestOfsTabEnum : RequestOfsTabEnum.values()) {
            if (requestOfsTabEnum.getTabid() == tabId) {
                return requestOfsTabEnum;
            }
        }
        return null;
    }
}
