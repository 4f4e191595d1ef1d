/*
 * Defines a fixed catalogue of request-list tabs. Each constant belongs to one list dimension and
 * carries a label id, default label text, SQL where fragment, display order and visibility
 * switches. Static lookups scan values() in declaration order. They either return constants or
 * copy chosen fields into new RequestListDimensionEntity objects, resolving visible text through
 * SystemEnv with the user's language id and tenant key. Hard-coded helper lists pick subsets for
 * portal, search and count handling. The constants' fields are the only shared state; flag and
 * defaultLabel have setters, so changing them alters every later lookup in the same JVM.
 */
package com.zalmevel.workflow.common.constant.list.listdimension;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tab ids are not unique across constants: 53, 57, 58 and 61 each appear on two DONE constants,
 * for example DONE_PROCESSED and DONE_WAITREPLY both carry 53. Lookups by id therefore resolve to
 * the first match in declaration order, or return every match, depending on the method.
 */
public enum RequestListInitDimensionTabEnum {

    /**
     * Constructor arguments are positional, in this order: tabid, tabkey, tablabel, showcount,
     * groupcolor, sqlwhere, typesetingjstr, showcountjstr, dsporder, isshow, dimension,
     * customclass, dataurl, treeurl, conditionurl, isdeftab, taborder, showdimension,
     * defaultLabel, flag, defShow. Adding or moving a field means editing every constant below.
     */
    TODO_FLOWALL(RequestListDimensionEnum.TODO.getGlobalTabid(), "flowAll", 213L, 1, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"全部",true, 1),
    /**
     * Most dimension groups open with a tab whose id comes from the dimension's getGlobalTabid(),
     * with tabkey flowAll and an empty sqlwhere, as above. Every entity built from a flowAll tab
     * by the list builders is marked disabled. The sqlwhere fragments have no leading AND and
     * mostly qualify columns with t1, so the host query must alias its row table as t1.
     */
    TODO_UNREAD(1, "flowUnRead", 57684L, 1, "#ff3232", " (t1.viewdatetime is null) ", "", "", 1, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"未读",true, 1),
    TODO_FEEDBACK(2, "flowFeedBack", 57685L, 1, "#fea468", " (t1.needwfback = 1 and t1.last_comment_time > t1.viewdatetime and  t1.viewdatetime is not null and t1.lastfeedbackoperator != t1.userid) ", "", "", 2, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"新反馈",true, 1),
    TODO_READ(3, "flowRead", 28826L, 1, "#000000", " (t1.viewdatetime is not null) ", "", "", 3, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"已查阅",true, 1),
    TODO_WAITHANDLE(7, "flowWaitHandle", 57694L, 1, "#000000", " (t1.isremark in (0,1,5,6,10,11,102)) ", "", "", 7, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"待处理",true, 1),
    /**
     * isshow and defShow are 0 here while flag is true. getAllTabListByDimension therefore returns
     * this tab, but getTabListByDimension, which also requires isshow == 1, skips it.
     */
    TODO_VIEW(5, "flowView", 57695L, 1, "#000000", " (t1.isremark in (20,21,30,31,40,41,50,51,60,61,70,71,80,81)) ", "", "", 8, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"待阅",true, 0),
    /**
     * The outer parentheses keep the OR inside this fragment from binding to conditions the caller
     * appends around it. #curDateTime is a token this enum never replaces; whoever runs sqlwhere
     * has to substitute it.
     */
    TODO_OVERTIME(6, "flowOverTime", 57699L, 1, "#000000", "(t1.isremark in (5,6) or (t1.minovertime < #curDateTime))", "", "", 9, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"超时",true, 1),
    TODO_BeReject(8, "flowBeReject", 62866L, 1, "#000000", " (t1.isbereject = 1) ", "", "", 10, 1, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"被退回",true, 1),
    TODO_FORWARD(4, "flowForward", 57697L, 1, "#000000", " (t1.isremark in (40,41,80,81)) ", "", "", 11, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"转发", true, 0),
    TODO_CY(11, "flowCY", 57698L, 1, "#000000", " (t1.isremark in (20,21,60,61)) ", "", "", 15, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"传阅",true, 0),
    TODO_CC(9, "flowCC", 57696L, 1, "#000000", " (t1.isremark in (30,31,70,71)) ", "", "", 16, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"抄送",true, 0),
    /**
     * The fragment carries {$publicdb}, #userId and #tenantKey, which are returned raw by
     * getSqlwhere and must be replaced before the SQL is run. The subquery selects watch targets
     * for the module 'workflow'.
     */
    TODO_ATTENTION(10, "flowAttention", 58842L, 1, "#000000", " t1.requestid in (select target_id from {$publicdb}.watch where watcher=#userId and tenant_key=#tenantKey and module='workflow' and delete_type=0)  ", "", "", 20, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"关注",true, 0),
    /**
     * The correlated subquery matches only when a supervise log row for this user and request was
     * created at or after t1.receivedatetime. A log row older than the receive time does not put
     * the request in this tab.
     */
    TODO_SUPERVISE(12, "flowSupervise", 108974L, 1, "#000000", " t1.requestid in (select requestid from wfc_supervise_operate_log sup where tenant_key = #tenantKey and userid = #userId and sup.requestid = t1.requestid and t1.receivedatetime <= sup.create_time) ", "", "", 21, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"被督办",true, 0),
    TODO_BeTransfer(13, "flowBeTransfer", 229081L, 1, "#000000", " t1.user_source in (4,5) ", "", "", 22, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"被转办",true, 0),
    /**
     * The empty sqlwhere means this enum adds no row filter for drafts. Because the tabkey is not
     * flowAll, the builders do not mark it disabled.
     */
    TODO_Draft(14, "flowDraft", 57722L, 1, "#000000", "", "", "", 23, 0, RequestListDimensionEnum.TODO, "","","","",1,"",RequestListDimensionEnum.TODO,"草稿",true, 0),

    DONE_FLOWALL(RequestListDimensionEnum.DONE.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"全部",true, 1),
    DONE_UNFINISH(52, "flowUnfinish", 14333L, 0, "#000000", " (t1.flowstatus in (0,1,2,6)) ", "", "", 1, 1, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"审批中",true, 1),
    DONE_FINISH(51, "flowFinish", 57686L, 0, "#000000", " (t1.flowstatus in (3,4,5)) ", "", "", 2, 1, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"已结束",true, 1),
    /**
     * DONE_PROCESSED and DONE_READ use NOT IN and IN over the same three values, so together they
     * split rows by isremark. Under SQL NULL rules, a row with null isremark matches neither.
     */
    DONE_PROCESSED(53, "flowProcessed", 30275L, 0, "#000000", " (t1.isremark not in (150,151,152)) ", "", "", 3, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"已处理",true, 0),
    DONE_READ(54, "flowRead", 57701L, 0, "#000000", " (t1.isremark in (150,151,152)) ", "", "", 4, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"已阅",true, 0),
    DONE_CC(55, "flowCC", 57696L, 0, "#000000", " (t1.preisremark in (30,31,33,70,71)) ", "", "", 5, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"抄送",true, 0),
    DONE_FORWARD(56, "flowForward", 57697L, 0, "#000000", " (t1.preisremark in (40,41,80,81)) ", "", "", 6, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"转发",true, 0),
    /**
     * preisremark is not qualified with t1, so the column name must be unambiguous among the
     * tables of the host query. The same holds for the bare columns in DONE_WAITREPLAY,
     * DONE_UNREAD, DONE_FEEDBACK and the batch print tabs.
     */
    DONE_CY(57, "flowCY", 57698L, 0, "#000000", " (preisremark in (20,21,60,61)) ", "", "", 7, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"传阅",true, 0),
    /**
     * A row matches when isprocessed is null or in the listed set, planfinishdatetime is present,
     * and operatedatetime is later than it. A null plan time excludes the row. DONE_OVERAUTO below
     * takes a different isprocessed set, so no row matches both.
     */
    DONE_OVER(58, "flowOverDone", 99973L, 0, "#000000", " ((t1.isprocessed is null or t1.isprocessed in (0,4,5,6) ) and planfinishdatetime is not null and operatedatetime > planfinishdatetime) ", "", "", 8, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"超时已办",true, 0),
    DONE_OVERAUTO(59, "flowOverAutoDone", 107883L, 0, "#000000", " (t1.isprocessed in (1, 2, 3)) ", "", "", 9, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"超时自动处理",true, 0),
    /**
     * This tab shares dsporder 9 with DONE_OVERAUTO, so ordering by dsporder alone cannot separate
     * the two.
     */
    DONE_WAITREPLAY(60, "flowWaitReply", 57700L, 0, "#000000", " (isremark in (120,121,130,131)) ", "", "", 9, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"待回复",true, 0),
    DONE_UNREAD(61, "flowNew", 57684L, 0, "#000000", " (viewdatetime is null) ", "", "", 10, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"未读",true, 0),
    DONE_FEEDBACK(62, "flowFeedback", 57685L, 0, "#000000", " ((needwfback = 1 and last_comment_time > viewdatetime and  viewdatetime is not null and lastfeedbackoperator != userid)) ", "", "", 11, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"新反馈",true, 0),
    DONE_ATTENTION (63, "flowAttention", 58842L, 0, "#000000", " t1.requestid in (select target_id from {$publicdb}.watch where watcher=#userId and tenant_key=#tenantKey and module='workflow' and delete_type=0)  ", "", "", 12, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"关注",true, 0),
    /**
     * The two literals are joined at compile time. The trailing space after the first closing
     * parenthesis keeps "and exists" from running into it. The exists clause ties the row to a
     * wfc_operate record through t1.cid and requires that record's processuser to equal t1.userid.
     */
    DONE_PERSONALLYHANDLE(64, "flowPersonallyHandle", 13057L, 0, "#000000", " ( t1.isremark in (100,101,110,111) " +
            "and exists(select 1 from wfc_operate wfo where wfo.tenant_key =#tenantKey and wfo.id = t1.cid and t1.userid  = wfo.processuser and wfo.delete_type = 0 )) ", "", "", 13, 1, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"已审批",true, 1),
    /**
     * Also split across two literals, with a trailing space after "where". It selects requests
     * that have a wfc_return_apply row created by #userId with status 0 that is not deleted.
     */
    DONE_REJECTAPPLY(65, "rejectApply", 248724L, 0, "#000000", " t1.requestid in (select requestid from wfc_return_apply wfra where " +
            "wfra.creator =#userId and wfra.status=0 and wfra.tenant_key=#tenantKey and wfra.delete_type=0) ", "", "", 14, 0, RequestListDimensionEnum.DONE, "","","","",1,"",RequestListDimensionEnum.DONE,"待退回",true, 0),

    /**
     * Within MINE only MINE_UNREAD and MINE_ATTENTION have isshow 0. The other four pass all three
     * filters in getTabListByDimension.
     */
    MINE_FLOWALL(RequestListDimensionEnum.MINE.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.MINE, "","","","",1,"",RequestListDimensionEnum.MINE,"全部",true, 1),
    MINE_FEEDBACK(101, "flowFeedBack", 57685L, 0, "#000000", " (t1.needwfback = 1 and t1.last_comment_time > t1.viewdatetime and  t1.viewdatetime is not null and t1.lastfeedbackoperator != t1.userid) ", "", "", 1, 1, RequestListDimensionEnum.MINE, "","","","",1,"",RequestListDimensionEnum.MINE,"新反馈",true, 1),
    MINE_PROCESSING(102, "flowProcessing", 14333L, 0, "#000000", " (t1.flowstatus in(0,1,2,6)) ", "", "", 2, 1, RequestListDimensionEnum.MINE, "","","","",1,"",RequestListDimensionEnum.MINE,"审批中",true, 1),
    MINE_FINISH(103, "flowFinish", 57686L, 0, "#000000", " (t1.flowstatus in(3,4,5)) ", "", "", 3, 1, RequestListDimensionEnum.MINE, "","","","",1,"",RequestListDimensionEnum.MINE,"已结束",true, 1),
    MINE_UNREAD(104, "flowUnread", 57684L, 0, "#000000", " (t1.viewdatetime is null) ", "", "", 4, 0, RequestListDimensionEnum.MINE, "","","","",1,"",RequestListDimensionEnum.MINE,"未读",true, 0),
    MINE_ATTENTION(105, "flowAttention", 58842L, 0, "#000000", " t1.requestid in (select target_id from {$publicdb}.watch where watcher=#userId and tenant_key=#tenantKey and module='workflow' and delete_type=0)  ", "", "", 5, 0, RequestListDimensionEnum.MINE, "","","","",1,"",RequestListDimensionEnum.MINE,"关注",true, 0),

    SHARE_ALL(RequestListDimensionEnum.SHARE.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.SHARE, "","","","",1,"",RequestListDimensionEnum.SHARE,"全部",true, 1),
    SHARE_NEW(401, "flowNew", 57685L, 0, "#000000", " (t1.needwfback = 1 and t1.last_comment_time > t1.viewdatetime and  t1.viewdatetime is not null and t1.lastfeedbackoperator != t1.userid) ", "", "", 1, 1, RequestListDimensionEnum.SHARE, "","","","",1,"",RequestListDimensionEnum.SHARE,"新反馈",true, 1),
    SHARE_PROCESSING(402, "flowProcessing", 14333L, 0, "#000000", " (t1.flowstatus in(0,1,2,6)) ", "", "", 2, 1, RequestListDimensionEnum.SHARE, "","","","",1,"",RequestListDimensionEnum.SHARE,"审批中",true, 1),
    SHARE_FINISH(403, "flowFinish", 57686L, 0, "#000000", " (t1.flowstatus in (3,4,5)) ", "", "", 3, 1, RequestListDimensionEnum.SHARE, "","","","",1,"",RequestListDimensionEnum.SHARE,"已结束",true, 1),

    ATTENTION_ALL(RequestListDimensionEnum.ATTENTION.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.ATTENTION, "","","","",1,"",RequestListDimensionEnum.ATTENTION,"全部",true, 1),
    ATTENTION_NEW(501, "flowNew", 57685L, 0, "#000000", " (t1.needwfback = 1 and t1.last_comment_time > t1.viewdatetime and  t1.viewdatetime is not null and t1.lastfeedbackoperator != t1.userid) ", "", "", 1, 1, RequestListDimensionEnum.ATTENTION, "","","","",1,"",RequestListDimensionEnum.ATTENTION,"新反馈",true, 1),
    ATTENTION_UNFINISH(502, "flowUnFinish", 14333L, 0, "#000000", " (t1.flowstatus in(0,1,2,6)) ", "", "", 2, 1, RequestListDimensionEnum.ATTENTION, "","","","",1,"",RequestListDimensionEnum.ATTENTION,"审批中",true, 1),
    ATTENTION_FINISH(503, "flowFinish", 57686L, 0, "#000000", " (t1.flowstatus in (3,4,5)) ", "", "", 3, 1, RequestListDimensionEnum.ATTENTION, "","","","",1,"",RequestListDimensionEnum.ATTENTION,"已结束",true, 1),

    SUBORDINATE_ALL(RequestListDimensionEnum.SUBORDINATE.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.SUBORDINATE, "","","","",1,"",RequestListDimensionEnum.SUBORDINATE,"全部",true, 1),
    /**
     * The two subordinate tabs carry an empty sqlwhere, so this enum supplies no filter for them.
     * They are not disabled because their tabkey is not flowAll.
     */
    SUBORDINATE_DIRECT(201, "flowDirect", 57687L, 0, "#000000", "", "", "", 1, 1, RequestListDimensionEnum.SUBORDINATE, "","","","",1,"",RequestListDimensionEnum.SUBORDINATE,"直接下属",true, 1),
    SUBORDINATE_INDIRECT(202, "flowIndirect", 57688L, 0, "#000000", "", "", "", 2, 1, RequestListDimensionEnum.SUBORDINATE, "","","","",1,"",RequestListDimensionEnum.SUBORDINATE,"间接下属",true, 1),

    ALL_FLOWALL(RequestListDimensionEnum.ALL.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.ALL, "","","","",1,"",RequestListDimensionEnum.ALL,"全部",true, 1),
    ALL_UNREAD(301, "flowUnRead", 57684L, 0, "#000000", " (t1.viewdatetime is null) ", "", "", 1, 1, RequestListDimensionEnum.ALL, "","","","",1,"",RequestListDimensionEnum.ALL,"未读",true, 1),
    ALL_FLOWNEW(302, "flowNew", 57685L, 0, "#000000", " (t1.needwfback = 1 and t1.last_comment_time > t1.viewdatetime and  t1.viewdatetime is not null and t1.lastfeedbackoperator != t1.userid) ", "", "", 2, 1, RequestListDimensionEnum.ALL, "","","","",1,"",RequestListDimensionEnum.ALL,"新反馈",true, 1),
    ALL_FLOWUNFINISH(303, "flowUnFinish", 14333L, 0, "#000000", " (t1.flowstatus in(0,1,2,6)) ", "", "", 3, 1, RequestListDimensionEnum.ALL, "","","","",1,"",RequestListDimensionEnum.ALL,"审批中",true, 1),
    ALL_FLOWFINISH(304, "flowFinish", 57686L, 0, "#000000", " (t1.flowstatus in (3,4,5)) ", "", "", 4, 1, RequestListDimensionEnum.ALL, "","","","",1,"",RequestListDimensionEnum.ALL,"已结束",true, 1),

    DRAFT_FLOWALL(RequestListDimensionEnum.DRAFT.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.DRAFT, "","","","",1,"",RequestListDimensionEnum.DRAFT,"全部",true, 1),

    RECYCLE_ALL(RequestListDimensionEnum.RECYCLE.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.RECYCLE, "","","","",1,"",RequestListDimensionEnum.RECYCLE,"全部",true, 1),

    MONITOR_ALL(RequestListDimensionEnum.MONITOR.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"全部",true, 1),
    /**
     * MONITOR dsporder runs 0 for all, 1 today, 2 week, 3 month, 4 season and 5 year, which
     * differs from declaration order. MONITOR_RECENTYEAR has -1, the lowest value of any constant.
     * All MONITOR fragments are empty.
     */
    MONITOR_CURRENTYEAR(351, "currentYear", 57689L, 0, "#000000", "", "", "", 5, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"本年",true, 1),
    MONITOR_RECENTYEAR(357, "recentYear", 96341L, 0, "#000000", "", "", "", -1, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"近一年",true, 1),
    MONITOR_TODAY(352, "today", 57690L, 0, "#000000", "", "", "", 1, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"今天",true, 1),
    MONITOR_CURRENTMONTH(353, "currentMonth", 57691L, 0, "#000000", "", "", "", 3, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"本月",true, 1),
    MONITOR_CURRENRSEAON(354, "currentSeaon", 57692L, 0, "#000000", "", "", "", 4, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"本季",true, 1),
    MONITOR_CURRENTWEEK(356, "currentWeek", 57693L, 0, "#000000", "", "", "", 2, 1, RequestListDimensionEnum.MONITOR, "","","","",1,"",RequestListDimensionEnum.MONITOR,"本周",true, 1),

    /**
     * The SUPERVISE constants set dimension to SUPERVISE but showdimension to MONITOR. Every
     * lookup in this enum filters on dimension; showdimension is only copied into entities.
     */
    SUPERVISE_ALL(RequestListDimensionEnum.SUPERVISE.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.SUPERVISE, "","","","",1,"",RequestListDimensionEnum.MONITOR,"全部",true, 1),
    /**
     * SUPERVISE_TODO and SUPERVISE_DONE use NOT EXISTS and EXISTS over the same correlated log
     * query, so each request falls in exactly one of them. Their tenant match compares with
     * t1.tenant_key instead of a #tenantKey token.
     */
    SUPERVISE_TODO(551, "supervise_todo", 100859L, 0, "#000000", " not exists(select log.requestid from wfc_supervise_operate_log log where log.requestid=t1.requestid and log.delete_type=0 and log.tenant_key=t1.tenant_key)", "", "", 1, 1, RequestListDimensionEnum.SUPERVISE, "","","","",1,"", RequestListDimensionEnum.MONITOR,"未督办",true, 1),
    SUPERVISE_DONE(552, "supervise_done", 100860L, 0, "#000000", " exists(select log.requestid from wfc_supervise_operate_log log where log.requestid=t1.requestid and log.delete_type=0 and log.tenant_key=t1.tenant_key)", "", "", 2, 1, RequestListDimensionEnum.SUPERVISE, "","","","",1,"",RequestListDimensionEnum.MONITOR,"已督办",true, 1),
    /**
     * Unlike the other attention fragments, which fix module='workflow', this one uses a #module
     * token that the caller must substitute along with #userId, #tenantKey and {$publicdb}.
     */
    SUPERVISE_ATTENTION(553, "supervise_att", 65629L, 0, "#000000", " t1.requestid in (select target_id from {$publicdb}.watch where watcher=#userId and tenant_key=#tenantKey and module=#module and delete_type=0)  ", "", "", 3, 1, RequestListDimensionEnum.SUPERVISE, "","","","",1,"",RequestListDimensionEnum.MONITOR,"我关注的",true, 1),

    BATCHPRINT_ALL(RequestListDimensionEnum.BATCH_PRINT.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.BATCH_PRINT, "","","","",1,"",RequestListDimensionEnum.BATCH_PRINT,"全部",true, 1),
    BATCHPRINT_PRINTED(651, "batchPrint_printed", 102912L, 0, "#ff3232", " print_flag = 1 ", "", "", 1, 1, RequestListDimensionEnum.BATCH_PRINT, "","","","",1,"",RequestListDimensionEnum.BATCH_PRINT,"已打印",true, 1),
    BATCHPRINT_UNPRINT(652, "batchPrint_unprint", 102914L, 0, "#fea468", " print_flag = 0 ", "", "", 2, 1, RequestListDimensionEnum.BATCH_PRINT, "","","","",1,"",RequestListDimensionEnum.BATCH_PRINT,"未打印",true, 1),

    BATCHTODOC_ALL(RequestListDimensionEnum.BATCH_TODOC.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.BATCH_TODOC, "","","","",1,"",RequestListDimensionEnum.BATCH_TODOC,"全部",true, 1),
    /**
     * BATCHTODOC_CREATED and BATCHTODOC_UNCREATE are the EXISTS and NOT EXISTS forms of one
     * subquery, so every request lands in exactly one of them.
     */
    BATCHTODOC_CREATED(661, "batchToDoc_created", 105488L, 0, "#ff3232", "EXISTS(select requestid from wfc_todoc_exec_result where requestid = t1.requestid and oper_result = 1)", "", "", 1, 1, RequestListDimensionEnum.BATCH_TODOC, "","","","",1,"",RequestListDimensionEnum.BATCH_TODOC,"已生成",true, 1),
    BATCHTODOC_UNCREATE(662, "batchToDoc_uncreate", 105489L, 0, "#fea468", "NOT EXISTS(select requestid from wfc_todoc_exec_result where requestid = t1.requestid and oper_result = 1)", "", "", 2, 1, RequestListDimensionEnum.BATCH_TODOC, "","","","",1,"",RequestListDimensionEnum.BATCH_TODOC,"未生成",true, 1),

    /**
     * PORTAL_TODO takes the PORTAL global tab id but has tabkey flowTodo.
     * getGlobalTabidByDimensionStr, which looks for flowAll, returns PORTAL_ALL's id 713 for the
     * portal dimension instead. Portal groupcolor is empty, and the "1=1" fragment matches every
     * row.
     */
    PORTAL_TODO(RequestListDimensionEnum.PORTAL.getGlobalTabid(), "flowTodo", 20409L, 0, "", "1=1", "", "", 0, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"待办审批",true, 1),
    /**
     * PORTAL_TODO, PORTAL_DRAFT, PORTAL_SHARE and PORTAL_SUBORDINATES all have dsporder 0.
     */
    PORTAL_DRAFT(714, "flowDraft", 11283L, 0, "", "1=1", "", "", 0, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"草稿审批",true, 1),
    PORTAL_SHARE(715, "flowShare", 17728L, 0, "", "1=1", "", "", 0, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"共享给我的审批",true, 1),
    PORTAL_SUBORDINATES(716, "flowSubordinates", 117929L, 0, "", "1=1", "", "", 0, 1, RequestListDimensionEnum.PORTAL,"","","","",1,"",RequestListDimensionEnum.PORTAL,"下属待办的审批",true, 1),
    PORTAL_VIEW(701, "flowView", 117930L, 0, "", "(t1.isremark in (20,21,30,31,40,41,50,51,60,61,70,71,80,81))", "","", 1, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"待阅审批",true, 1),
    PORTAL_REJECT(702, "flowReject", 15450L, 0, "", " (t1.isbereject = 1) ", "", "", 2, 1, RequestListDimensionEnum.PORTAL, "","","","",1, "",RequestListDimensionEnum.PORTAL,"退回审批",true, 1),
    PORTAL_DONE(703, "flowDone", 10716L, 0, "", "1=1", "", "", 3, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"已办审批",true, 1),
    PORTAL_READ(704, "flowRead", 117931L, 0, "", " (t1.isremark in (150,151,152)) ", "", "", 4, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"已查阅的审批",true, 1),
    PORTAL_FINISH(705, "flowFinish", 117932L, 0, "", " (t1.flowstatus in (3,4,5)) ", "", "", 5, 1, RequestListDimensionEnum.PORTAL,"","","","",1,"",RequestListDimensionEnum.PORTAL,"已结束的审批",true, 1),
    PORTAL_MINE(706, "flowMine", 83390L, 0, "", "1=1", "", "", 6, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"我发起的审批",true, 1),
    PORTAL_CC(707, "flowCC", 117933L, 0, "", " (t1.isremark in (30,31,70,71)) ", "", "", 7, 1, RequestListDimensionEnum.PORTAL,"","","","",1,"",RequestListDimensionEnum.PORTAL,"抄送审批",true, 1),
    PORTAL_FORWARD(708, "flowForward", 117934L, 0, "", " (t1.isremark in (40,41,80,81)) ", "", "", 8, 1, RequestListDimensionEnum.PORTAL,"","","","",1,"",RequestListDimensionEnum.PORTAL,"转发审批",true, 1),
    /**
     * Only this portal constant has flag false. getNeedTabs and the dimension builders drop it,
     * but getPortalTabs and getPortalSupOptAndRecTimeConditionEnumList still return it.
     */
    PORTAL_SUPERVISE(709, "flowSupervise", 117935L, 0, "", "1=1", "", "", 9, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"督办审批",false, 1),
    PORTAL_OVERTIME(710, "flowOvertime", 117936L, 0, "", "(t1.isremark in (5,6) or (t1.minovertime < #curDateTime))", "", "", 10, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"超时审批",true, 1),
    PORTAL_CY(711, "flowCY", 117937L, 0, "", " ( t1.requestid in (select requestid from wfc_operate_el woe where userid = #userId and tenant_key = #tenantKey and operatetype = 3 and delete_type = 0 ) ) ", "", "", 11, 1, RequestListDimensionEnum.PORTAL,"" ,"","","",1,"",RequestListDimensionEnum.PORTAL,"传阅审批",true, 1),
    PORTAL_ATTENTION(712, "flowAttention", 117938L, 0, "", "1=1", "", "", 12, 1, RequestListDimensionEnum.PORTAL,"" ,"","","",1,"",RequestListDimensionEnum.PORTAL,"关注审批",true, 1),
    /**
     * Declared before PORTAL_ALL although its id 718 is higher than PORTAL_ALL's 713.
     * Order-sensitive scans meet PORTAL_FEEDBACK first.
     */
    PORTAL_FEEDBACK(718, "flowFeedback", 117939L, 0, "", " (t1.needwfback = 1 and t1.last_comment_time > t1.viewdatetime and  t1.viewdatetime is not null and t1.lastfeedbackoperator != t1.userid) ", "", "", 15, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"反馈审批",true, 1),
    PORTAL_ALL(713, "flowAll", 29793L, 0, "", "1=1", "", "", 13, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"全部审批",true, 1),

    /**
     * PORTAL_COMING and PORTAL_ADD share dsporder 14, and getPortalUnSupTab returns their ids.
     */
    PORTAL_COMING(719, "flowComing", 162672L, 0, "", "1=1", "", "", 14, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"即将到达的流程",true, 1),
    PORTAL_ADD(720, "flowAdd", 57814L, 0, "", "1=1", "", "", 14, 1, RequestListDimensionEnum.PORTAL, "","","","",1,"",RequestListDimensionEnum.PORTAL,"提交申请",true, 1),

    /**
     * SMART_PROCESS ids 1001 to 1005 map to dsporder 1 to 5, in the same order as MONITOR's period
     * tabs but with 0 reserved for the all tab.
     */
    SMARTPROCESS_ALL(RequestListDimensionEnum.SMART_PROCESS.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.SMART_PROCESS, "","","","",1,"",RequestListDimensionEnum.SMART_PROCESS,"全部",true, 1),
    SMARTPROCESS_TODAY(1001, "today", 57690L, 0, "#000000", "", "", "", 1, 1, RequestListDimensionEnum.SMART_PROCESS, "","","","",1,"",RequestListDimensionEnum.SMART_PROCESS,"今天",true, 1),
    SMARTPROCESS_CURRENTWEEK(1002, "currentWeek", 57693L, 0, "#000000", "", "", "", 2, 1, RequestListDimensionEnum.SMART_PROCESS, "","","","",1,"",RequestListDimensionEnum.SMART_PROCESS,"本周",true, 1),
    SMARTPROCESS_CURRENTMONTH(1003, "currentMonth", 57691L, 0, "#000000", "", "", "", 3, 1, RequestListDimensionEnum.SMART_PROCESS, "","","","",1,"",RequestListDimensionEnum.SMART_PROCESS,"本月",true, 1),
    SMARTPROCESS_CURRENRSEAON(1004, "currentSeaon", 57692L, 0, "#000000", "", "", "", 4, 1, RequestListDimensionEnum.SMART_PROCESS, "","","","",1,"",RequestListDimensionEnum.SMART_PROCESS,"本季",true, 1),
    SMARTPROCESS_CURRENTYEAR(1005, "currentYear", 57689L, 0, "#000000", "", "", "", 5, 1, RequestListDimensionEnum.SMART_PROCESS, "","","","",1,"",RequestListDimensionEnum.SMART_PROCESS,"本年",true, 1),


    /**
     * Every constant from here through DONE_OVERTIME has isshow 0, isdeftab 0 and flag false.
     * getNeedTabs, both dimension builders and the three-argument getTabListByTabIds skip them.
     * They are reachable by direct reference, by the two-argument getTabListByTabIds, or by
     * getTabByTabId when no earlier constant holds the same id.
     */
    TODO_PENDING(15, "flowPending", 57694L, 1, "#000000", " (t1.isremark not in (30,40,50,60)) ", "", "", 4, 0, RequestListDimensionEnum.TODO, "","","","",0,"",RequestListDimensionEnum.TODO,"待处理",false, 1),
    TODO_BEREJECT(16, "flowBeReject", 62866L, 1, "#000000", " (t1.isbereject = 1) ", "", "", 6, 0, RequestListDimensionEnum.TODO, "","","","",0,"",RequestListDimensionEnum.TODO,"被退回",false, 1),
    TODO_COPY(17, "flowCopy", 57696L, 1, "#000000", " (t1.isremark in (30,31,70,71)) ", "", "", 7, 0, RequestListDimensionEnum.TODO, "","","","",0,"",RequestListDimensionEnum.TODO,"抄送",false, 1),
    /**
     * Id 53 is already held by DONE_PROCESSED, which is declared earlier, so getTabByTabId(53)
     * never returns this constant. DONE_HAVEREAD (57), DONE_COPY (58) and DONE_OVERTIME (61) are
     * shadowed the same way.
     */
    DONE_WAITREPLY(53, "flowWaitReply", 57700L, 0, "#000000", " (t1.isremark = 110) ", "", "", 1, 0, RequestListDimensionEnum.DONE, "","","","",0, "",RequestListDimensionEnum.DONE,"待回复",false, 1),
    DONE_HAVEREAD(57, "flowHaveRead", 57701L, 0, "#000000", " (t1.preisremark in (30,40,50,60)) ", "", "", 1, 0, RequestListDimensionEnum.DONE, "","","","",0,"",RequestListDimensionEnum.DONE,"已阅",false, 1),
    DONE_COPY(58, "flowCopy", 57696L, 0, "#000000", " (t1.preisremark in (40,60)) ", "", "", 1, 0, RequestListDimensionEnum.DONE, "","","","",0,"",RequestListDimensionEnum.DONE,"抄送",false, 1),
    DONE_OVERTIME(61, "doneOvertime", 57699L, 0, "#000000", " (t1.isprocessed > 0) ", "", "", 1, 0, RequestListDimensionEnum.DONE, "","","","",0,"",RequestListDimensionEnum.DONE,"超时",false, 1),
    PARTICIPANT_ALL(RequestListDimensionEnum.PARTICIPANT.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.PARTICIPANT, "","","","",1,"" ,RequestListDimensionEnum.PARTICIPANT,"全部",true, 1),

    COMING_ALL(RequestListDimensionEnum.COMING.getGlobalTabid(), "flowAll", 213L, 0, "#000000", "", "", "", 0, 1, RequestListDimensionEnum.COMING, "","","","",1,"",RequestListDimensionEnum.COMING,"全部",true, 1);

    /**
     * Compared as an int by getTabByTabId and as its decimal string, built with tabid+"", by both
     * getTabListByTabIds overloads.
     */
    private int tabid;
    private String tabkey;
    /**
     * Label id handed with the user's language id, tenant key and defaultLabel to
     * SystemEnv.getHtmlLabelName to produce an entity's content text.
     */
    private long tablabel;
    private int showcount;
    private String groupcolor;
    /**
     * Raw where fragment returned unchanged. Placeholder tokens such as #userId, #tenantKey,
     * #curDateTime, #module and {$publicdb} stay in the string for the caller to substitute.
     */
    private String sqlwhere;
    private String typesetingjstr;
    private String showcountjstr;
    /**
     * Display order value copied into entities by most builders. Several constants share a value,
     * and MONITOR_RECENTYEAR uses -1.
     */
    private int dsporder;
    /**
     * Only the value 1 counts as shown; getTabListByDimension tests isshow == 1.
     */
    private int isshow;

    /**
     * Grouping dimension that every dimension-based lookup filters on. Some methods compare its
     * getDimension() string, others compare the enum by identity.
     */
    private RequestListDimensionEnum dimension;
    private String customclass;
    private String dataurl;
    private String treeurl;
    private String conditionurl ;
    /**
     * 1 on all constants except the hidden block near the end. getTabListByDimension and the
     * three-argument getTabListByTabIds require it to be 1.
     */
    private int isdeftab;
    private String taborder;
    private RequestListDimensionEnum showdimension;

    /**
     * Not final and changeable through setDefaultLabel. Because enum constants are singletons, an
     * update affects every later caller of every builder.
     */
    private String defaultLabel;
    /**
     * Gate read by getNeedTabs, both dimension builders and the three-argument getTabListByTabIds.
     * setFlag changes it for the whole JVM.
     */
    private boolean flag;

    /**
     * Copied only by getTabListByDimension, into the entity's defshow.
     */
    private int defShow;


    /**
     * Stores each argument as given with no checks, so empty strings, duplicate ids and negative
     * dsporder values are accepted unchanged.
     */
    private RequestListInitDimensionTabEnum(int tabid, String tabkey, long tablabel, int showcount, String groupcolor, String sqlwhere,
                                           String typesetingjstr, String showcountjstr, int dsporder, int isshow, RequestListDimensionEnum dimension, String customclass,
                                           String dataurl, String treeurl, String conditionurl, int isdeftab, String taborder, RequestListDimensionEnum showdimension, String defaultLabel, boolean flag, int defShow) {
        this.tabid = tabid;
        this.tabkey = tabkey;
        this.tablabel = tablabel;
        this.showcount = showcount;
        this.groupcolor = groupcolor;
        this.sqlwhere = sqlwhere;
        this.typesetingjstr = typesetingjstr;
        this.showcountjstr = showcountjstr;
        this.dsporder = dsporder;
        this.isshow = isshow;
        this.dimension = dimension;
        this.customclass = customclass;
        this.dataurl = dataurl;
        this.treeurl = treeurl;
        this.conditionurl = conditionurl;
        this.isdeftab = isdeftab;
        this.taborder = taborder;
        this.showdimension = showdimension;
        this.defaultLabel = defaultLabel;
        this.flag = flag;
        this.defShow = defShow;
    }

    /**
     * get tabid
     * @return id
     */
    public int getTabid() {
        return tabid;
    }

    public int getShowcount() {
        return showcount;
    }

    public String getGroupcolor() {
        return groupcolor;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public String getTypesetingjstr() {
        return typesetingjstr;
    }

    public String getShowcountjstr() {
        return showcountjstr;
    }

    public int getDsporder() {
        return dsporder;
    }

    public int getIsshow() {
        return isshow;
    }

    public String getCustomclass() {
        return customclass;
    }

    public String getDataurl() {
        return dataurl;
    }

    public String getTreeurl() {
        return treeurl;
    }

    public String getConditionurl() {
        return conditionurl;
    }

    public int getIsdeftab() {
        return isdeftab;
    }

    public String getTaborder() {
        return taborder;
    }

    public String getTabkey() {
        return tabkey;
    }

    public long getTablabel() {
        return tablabel;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public RequestListDimensionEnum getShowdimension() {
        return showdimension;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * Mutates the shared constant itself. Every later entity built from this tab carries the new
     * text as its default label.
     */
    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public boolean isFlag(){
        return flag;
    }

    /**
     * Mutates the shared constant. Setting false removes the tab from getNeedTabs,
     * getTabListByDimension, getAllTabListByDimension and the three-argument getTabListByTabIds
     * for all later calls.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getDefShow() {
        return defShow;
    }


    /**
     * 根据维度找到默认的tab
     * @param dimension 维度
     * @return tabid
     */
    public static String getGlobalTabidByDimensionStr(String dimension){
        // Returns the id of the first constant, in declaration order, whose dimension string
        // equals the argument and whose tabkey is flowAll, as a decimal string. It returns null
        // when nothing matches. The argument goes through DataTransUtil.null2String before the
        // equals call. For the PORTAL dimension the match is PORTAL_ALL (713), since PORTAL_TODO's
        // tabkey is flowTodo.
        RequestListInitDimensionTabEnum tab = null;
        for (RequestListInitDimensionTabEnum tabEnum : RequestListInitDimensionTabEnum.values()){
            if (DataTransUtil.null2String(dimension).equals(tabEnum.getDimension().getDimension()) && "flowAll".equals(tabEnum.getTabkey())) {
                tab = tabEnum;
                return tab.getTabid()+"";
            }
        }
        return null;
    }
    /**
     * 获取以上枚举项中所有在管理列表中需显示的项
     * @return 事项
     */
    public static List<RequestListInitDimensionTabEnum> getNeedTabs() {
        // Builds a new list of every constant whose flag is true, in declaration order. With the
        // shipped values this leaves out PORTAL_SUPERVISE and the seven hidden constants near the
        // end.
        List<RequestListInitDimensionTabEnum> needTabs = new ArrayList<>();
        for (RequestListInitDimensionTabEnum tab : RequestListInitDimensionTabEnum.values()) {
            if (tab.flag) {
                needTabs.add(tab);
            }
        }

        return needTabs;
    }

    /**
     * Linear scan that returns the first constant whose id matches, or null when none does. For 53
     * it returns DONE_PROCESSED, never the later DONE_WAITREPLY with the same id.
     */
    public static RequestListInitDimensionTabEnum getTabByTabId(int tabid) {
        for (RequestListInitDimensionTabEnum tab : RequestListInitDimensionTabEnum.values()) {
            if (tab.getTabid() == tabid) {
                return tab;
            }
        }
        return null;
    }

    /**
     * 获取一个维度下面除了需要隐藏和不需要提示的tab之外的所有
     * @return tab
     */
    public static List<RequestListDimensionEntity> getTabListByDimension(String dimensionStr, WeaUser user) {
        List<RequestListDimensionEntity> tabList = new ArrayList<>();
        for (RequestListInitDimensionTabEnum tab : RequestListInitDimensionTabEnum.values()) {
            if (dimensionStr.equals(tab.getDimension().getDimension()) && tab.isFlag() && tab.getIsdeftab() == 1 && tab.getIsshow() == 1) {
                RequestListDimensionEntity tabEntity = new RequestListDimensionEntity();
                tabEntity.setId(tab.getTabid());
                // Label text is resolved per call from tablabel with the user's language and
                // tenant, falling alongside defaultLabel, so the same tab can read differently for
                // different users.
                tabEntity.setContent(SystemEnv.getHtmlLabelName(tab.getTablabel(), user.getLanguageId(),user.getTenantKey(), tab.getDefaultLabel()));
                tabEntity.setTabid(tab.getTabid());
                tabEntity.setTablabel(tab.getTablabel());
                tabEntity.setSqlwhere(tab.getSqlwhere());
                tabEntity.setTabkey(tab.getTabkey());
                tabEntity.setIsshow(tab.getIsshow());
                tabEntity.setDefaultLabel(tab.getDefaultLabel());
                tabEntity.setDefshow(tab.getDefShow());
                tabEntity.setDsporder(tab.getDsporder());
                tabEntity.setDimension(tab.getDimension());
                tabEntity.setConditionurl(tab.getConditionurl());
                tabEntity.setCustomclass(tab.getCustomclass());
                tabEntity.setTypesetingjstr(tab.getTypesetingjstr());
                tabEntity.setGroupcolor(tab.getGroupcolor());
                tabEntity.setDataurl(tab.getDataurl());
                tabEntity.setTreeurl(tab.getTreeurl());
                tabEntity.setTaborder(tab.getTaborder());
                tabEntity.setShowdimension(tab.getShowdimension());
                tabEntity.setIsdeftab(tab.isdeftab);
                // Only flowAll tabs get disable set to true. Other entities are not touched here,
                // so they keep whatever the entity holds by default.
                if ("flowAll".equals(tab.getTabkey())) {
                    tabEntity.setDisable(true);
                }
                tabList.add(tabEntity);
            }
        }

        return tabList;
    }

    /**
     * Identity comparison on the dimension with no flag check, so all 20 PORTAL constants come
     * back in declaration order, PORTAL_SUPERVISE included.
     */
    public static List<RequestListInitDimensionTabEnum> getPortalTabs() {
        List<RequestListInitDimensionTabEnum> results = new ArrayList<>();
        for (RequestListInitDimensionTabEnum tabEnum : RequestListInitDimensionTabEnum.values()) {
            if(tabEnum.getDimension() == RequestListDimensionEnum.PORTAL){
                results.add(tabEnum);
            }
        }
        return results;
    }

    /**
     * 获取一个维度下面所有启用的tab
     * @return tab
     */
    public static List<RequestListDimensionEntity> getAllTabListByDimension(String dimensionStr, WeaUser user) {
        List<RequestListDimensionEntity> tabList = new ArrayList<>();
        for (RequestListInitDimensionTabEnum tab : RequestListInitDimensionTabEnum.values()) {
            if (dimensionStr.equals(tab.getDimension().getDimension()) && tab.isFlag()) {
                RequestListDimensionEntity tabEntity = new RequestListDimensionEntity();
                tabEntity.setId(tab.getTabid());
                tabEntity.setContent(SystemEnv.getHtmlLabelName(tab.getTablabel(), user.getLanguageId(),user.getTenantKey(), tab.getDefaultLabel()));
                tabEntity.setTabid(tab.getTabid());
                tabEntity.setTablabel(tab.getTablabel());
                tabEntity.setSqlwhere(tab.getSqlwhere());
                tabEntity.setTabkey(tab.getTabkey());
                tabEntity.setIsshow(tab.getIsshow());
                tabEntity.setDimension(tab.getDimension());
                tabEntity.setDefaultLabel(tab.getDefaultLabel());
                if ("flowAll".equals(tab.getTabkey())) {
                    tabEntity.setDisable(true);
                }
                tabList.add(tabEntity);
            }
        }

        return tabList;
    }

    public List<RequestListDimensionEntity> getNeedCountTabs(RequestListDimensionEnum dimension) {
        return null;
    }

    public static RequestListDimensionEnum getPortalDimension(RequestListInitDimensionTabEnum porDimension) {
        RequestListDimensionEnum curDimension = null;
        switch (porDimension) {
            case PORTAL_TODO:
            case PORTAL_CC:
            case PORTAL_FORWARD:
            case PORTAL_REJECT:
            case PORTAL_VIEW:
                curDimension = RequestListDimensionEnum.TODO;
                break;
            case PORTAL_DONE:
            case PORTAL_READ:
            case PORTAL_FINISH:
                curDimension = RequestListDimensionEnum.DONE;
                break;
            case PORTAL_ALL:
            case PORTAL_CY:
            case PORTAL_FEEDBACK:
            case PORTAL_OVERTIME:
                curDimension = RequestListDimensionEnum.ALL;
                break;
            case PORTAL_ATTENTION:
                curDimension = RequestListDimensionEnum.ATTENTION;
                break;
            case PORTAL_MINE:
                curDimension = RequestListDimensionEnum.MINE;
                break;
            case PORTAL_DRAFT:
                curDimension = RequestListDimensionEnum.DRAFT;
                break;
            case PORTAL_SHARE:
                curDimension = RequestListDimensionEnum.SHARE;
                break;
            case PORTAL_SUBORDINATES:
                curDimension = RequestListDimensionEnum.SUBORDINATE;
                break;
            case PORTAL_SUPERVISE:
                curDimension = RequestListDimensionEnum.SUPERVISE;
                break;
            case PORTAL_COMING:
                curDimension = RequestListDimensionEnum.COMING;
                break;
            case PORTAL_ADD:
                curDimension = RequestListDimensionEnum.NEWFLOW;
                break;

            default:
                break;
        }
        return curDimension;
    }

    /**
     * A null tab yields null, but user must be non-null otherwise. This is the only builder that
     * copies showcount, showcountjstr and the user's tenant key. It does not set isshow, defshow,
     * isdeftab or disable, so a flowAll tab is not marked disabled here.
     */
    public static RequestListDimensionEntity getDimensionTabEntityByEnum(RequestListInitDimensionTabEnum dimensionTabEnum, WeaUser user) {
        if (dimensionTabEnum == null) {
            return null;
        }
        RequestListDimensionEntity tabEntity = new RequestListDimensionEntity();
        tabEntity.setId(dimensionTabEnum.getTabid());
        tabEntity.setContent(SystemEnv.getHtmlLabelName(dimensionTabEnum.getTablabel(), user.getLanguageId(),user.getTenantKey(), dimensionTabEnum.getDefaultLabel()));
        tabEntity.setTabid(dimensionTabEnum.getTabid());
        tabEntity.setTablabel(dimensionTabEnum.getTablabel());
        tabEntity.setSqlwhere(dimensionTabEnum.getSqlwhere());
        tabEntity.setTabkey(dimensionTabEnum.getTabkey());
        tabEntity.setTenantKey(user.getTenantKey());
        tabEntity.setDefaultLabel(dimensionTabEnum.getDefaultLabel());
        tabEntity.setDsporder(dimensionTabEnum.getDsporder());
        tabEntity.setConditionurl(dimensionTabEnum.getConditionurl());
        tabEntity.setCustomclass(dimensionTabEnum.getCustomclass());
        tabEntity.setDataurl(dimensionTabEnum.getDataurl());
        tabEntity.setTreeurl(dimensionTabEnum.getTreeurl());
        tabEntity.setTaborder(dimensionTabEnum.getTaborder());
        tabEntity.setShowdimension(dimensionTabEnum.getShowdimension());
        tabEntity.setTypesetingjstr(dimensionTabEnum.getTypesetingjstr());
        tabEntity.setShowcount(dimensionTabEnum.getShowcount());
        tabEntity.setShowcountjstr(dimensionTabEnum.getShowcountjstr());
        tabEntity.setDimension(dimensionTabEnum.getDimension());
        return tabEntity;
    }

    /**
     * 返回维度下支持的tab
     * @param dimensionEnum 维度
     * @return tabs
     */
    public static List<RequestListInitDimensionTabEnum> getSupportedOfs(RequestListDimensionEnum dimensionEnum) {
        List<RequestListInitDimensionTabEnum> supportedTabs = new ArrayList<>();
        switch (dimensionEnum) {
            case TODO:
                supportedTabs.add(TODO_FLOWALL);
                supportedTabs.add(TODO_READ);
                supportedTabs.add(TODO_UNREAD);
                supportedTabs.add(TODO_FEEDBACK);
                supportedTabs.add(TODO_WAITHANDLE);
                supportedTabs.add(TODO_OVERTIME);
                break;
            case DONE:
                supportedTabs.add(DONE_FLOWALL);
                supportedTabs.add(DONE_FINISH);
                supportedTabs.add(DONE_UNFINISH);
                supportedTabs.add(DONE_UNREAD);
                supportedTabs.add(DONE_FEEDBACK);
                break;
            case MINE:
                supportedTabs.add(MINE_FLOWALL);
                supportedTabs.add(MINE_UNREAD);
                supportedTabs.add(MINE_PROCESSING);
                supportedTabs.add(MINE_FINISH);
                supportedTabs.add(MINE_FEEDBACK);
                break;
            case DRAFT:
                supportedTabs.add(DRAFT_FLOWALL);
                break;
            case SUBORDINATE:
                supportedTabs.add(SUBORDINATE_ALL);
                supportedTabs.add(SUBORDINATE_DIRECT);
                supportedTabs.add(SUBORDINATE_INDIRECT);
                break;
            case ALL:
                supportedTabs.add(ALL_FLOWALL);
                supportedTabs.add(ALL_UNREAD);
                supportedTabs.add(ALL_FLOWNEW);
                supportedTabs.add(ALL_FLOWUNFINISH);
                supportedTabs.add(ALL_FLOWFINISH);
                break;
            default:
                break;
        }
        return supportedTabs;
    }

    /**
     * Copies the Arrays.asList view into an ArrayList so callers get a list they can resize. It
     * mixes each main dimension's flowAll tab with the portal tabs for the same dimensions.
     */
    public static List<RequestListInitDimensionTabEnum> getAllGlobalTabEnums() {
        return new ArrayList<>(Arrays.asList(
                TODO_FLOWALL,
                DONE_FLOWALL,
                MINE_FLOWALL,
                DRAFT_FLOWALL,
                ATTENTION_ALL,
                SUBORDINATE_ALL,
                ALL_FLOWALL,
                PORTAL_TODO,
                PORTAL_DONE,
                PORTAL_MINE,
                PORTAL_DRAFT,
                PORTAL_ATTENTION,
                PORTAL_SUBORDINATES,
                PORTAL_ALL
        ));
    }

    /**
     * 根据tabids获取
     * @param tabIds tabids
     * @return tabs
     */
    public static List<RequestListDimensionEntity> getTabListByTabIds(List<String> tabIds, RequestListDimensionEnum dimensionEnum, WeaUser user) {
        // Keeps tabs of the given dimension, compared by identity, that have isdeftab 1, flag true
        // and an id present in tabIds. Ids are compared as unpadded decimal strings, so "07" does
        // not select id 7. The result stays in declaration order, and a null tabIds throws on the
        // first contains call.
        List<RequestListDimensionEntity> tabList = new ArrayList<>();
        for (RequestListInitDimensionTabEnum tab : RequestListInitDimensionTabEnum.values()) {
            if (tab.getDimension() == dimensionEnum && tab.getIsdeftab() == 1 && tab.isFlag() && tabIds.contains(tab.getTabid()+"")) {
                RequestListDimensionEntity tabEntity = new RequestListDimensionEntity();
                tabEntity.setId(tab.getTabid());
                tabEntity.setContent(SystemEnv.getHtmlLabelName(tab.getTablabel(), user.getLanguageId(),user.getTenantKey(), tab.getDefaultLabel()));
                tabEntity.setTabid(tab.getTabid());
                tabEntity.setTablabel(tab.getTablabel());
                tabEntity.setSqlwhere(tab.getSqlwhere());
                tabEntity.setTabkey(tab.getTabkey());
                tabEntity.setIsshow(tab.getIsshow());
                tabEntity.setDefaultLabel(tab.getDefaultLabel());
                tabEntity.setDimension(tab.getDimension());
                tabEntity.setDsporder(tab.getDsporder());
                if ("flowAll".equals(tab.getTabkey())) {
                    tabEntity.setDisable(true);
                }
                tabList.add(tabEntity);
            }
        }
        return tabList;
    }
    /**
     * 获取部分已阅搜索，tab的可以控制的列表
     * @return list
     */
    public static List<Integer> getBetaDoneTabs() {
     // Returns the ids 53, 54, 55, 56, 57, 58 and 59 in that order. Ids 53, 57 and 58 are also
     // held by hidden DONE constants, but getTabByTabId resolves them to the tabs listed here
     // because these are declared first.
     List<RequestListInitDimensionTabEnum> results = new ArrayList<>();
        results.add(DONE_PROCESSED);
        results.add(DONE_READ);
        results.add(DONE_CC);
        results.add(DONE_FORWARD);
        results.add(DONE_CY);
        results.add(DONE_OVER);
        results.add(DONE_OVERAUTO);
        return results.stream().map(RequestListInitDimensionTabEnum::getTabid).collect(Collectors.toList());
    }
    /**
     * Selects by id alone, with no dimension, flag or isdeftab filter, so "53" yields entities for
     * both DONE_PROCESSED and DONE_WAITREPLY. The list is then sorted.
     */
    public static List<RequestListDimensionEntity> getTabListByTabIds(List<String> tabIds, WeaUser user) {
        List<RequestListDimensionEntity> tabList = new ArrayList<>();
        for (RequestListInitDimensionTabEnum tab : RequestListInitDimensionTabEnum.values()) {
            if (tabIds.contains(tab.getTabid()+"")) {
                RequestListDimensionEntity tabEntity = new RequestListDimensionEntity();
                tabEntity.setId(tab.getTabid());
                tabEntity.setContent(SystemEnv.getHtmlLabelName(tab.getTablabel(), user.getLanguageId(),user.getTenantKey(), tab.getDefaultLabel()));
                tabEntity.setTabid(tab.getTabid());
                tabEntity.setTablabel(tab.getTablabel());
                tabEntity.setSqlwhere(tab.getSqlwhere());
                tabEntity.setTabkey(tab.getTabkey());
                tabEntity.setIsshow(tab.getIsshow());
                tabEntity.setDefaultLabel(tab.getDefaultLabel());
                tabEntity.setDimension(tab.getDimension());
                tabEntity.setDsporder(tab.getDsporder());
                if ("flowAll".equals(tab.getTabkey())) {
                    tabEntity.setDisable(true);
                }
                tabList.add(tabEntity);
            }
        }
        // Collections.sort needs RequestListDimensionEntity to implement Comparable; the resulting
        // order comes from its compareTo.
        Collections.sort(tabList);
        return tabList;
    }

    /**
     * A new list is built on each call, so a caller can modify the result without affecting other
     * callers.
     */
    public static List<RequestListInitDimensionTabEnum> getPortalSupNodeConditionEnumList() {
        List<RequestListInitDimensionTabEnum> result = new ArrayList<>();
        result.add(PORTAL_TODO);
        result.add(PORTAL_DONE);
        result.add(PORTAL_MINE);
        return result;
    }
    /**
     * Covers 15 of the 20 portal tabs, leaving out PORTAL_DRAFT, PORTAL_SHARE,
     * PORTAL_SUBORDINATES, PORTAL_COMING and PORTAL_ADD. It includes PORTAL_SUPERVISE even though
     * that tab's flag is false.
     */
    public static List<RequestListInitDimensionTabEnum> getPortalSupOptAndRecTimeConditionEnumList() {
        List<RequestListInitDimensionTabEnum> result = new ArrayList<>();
        result.add(PORTAL_TODO);
        result.add(PORTAL_VIEW);
        result.add(PORTAL_REJECT);
        result.add(PORTAL_CC);
        result.add(PORTAL_FORWARD);
        result.add(PORTAL_DONE);
        result.add(PORTAL_READ);
        result.add(PORTAL_FINISH);
        result.add(PORTAL_MINE);
        result.add(PORTAL_ALL);
        result.add(PORTAL_CY);
        result.add(PORTAL_FEEDBACK);
        result.add(PORTAL_OVERTIME);
        result.add(PORTAL_ATTENTION);
        result.add(PORTAL_SUPERVISE);
        return result;
    }

    /**
     * 获取当前维度下，未读的tab
     * @param dimension
     * @return
     */
    public static RequestListInitDimensionTabEnum getUnReadTabByDimension(RequestListDimensionEnum dimension){
        if(dimension == null){return TODO_UNREAD;}
        switch (dimension){
            case TODO:return TODO_UNREAD;
            case DONE:return DONE_UNREAD;
            case MINE:return MINE_UNREAD;
            default: return TODO_UNREAD;
        }
    }

    public static RequestListInitDimensionTabEnum getFeedBackTabByDimension(RequestListDimensionEnum dimension){
        if(dimension == null){return TODO_FEEDBACK;}
        switch (dimension){
            case TODO:return TODO_FEEDBACK;
            case DONE:return DONE_FEEDBACK;
            case MINE:return MINE_FEEDBACK;
            default: return TODO_FEEDBACK;
        }
    }
    public static RequestListInitDimensionTabEnum getAllTabByDimension(RequestListDimensionEnum dimension){
        if(dimension == null){return TODO_FLOWALL;}
        switch (dimension){
            case TODO:return TODO_FLOWALL;
            case DONE:return DONE_FLOWALL;
            case MINE:return MINE_FLOWALL;
            default: return TODO_FLOWALL;
        }
    }
    /**
     * Maps the two constants to their tabkeys, giving the mutable list ["flowAttention",
     * "supervise_att"].
     */
    public static List<String> getAttentionTabKey(){
        return new ArrayList<>(Arrays.asList(TODO_ATTENTION,SUPERVISE_ATTENTION)).stream().map(RequestListInitDimensionTabEnum::getTabkey).collect(Collectors.toList());
    }

    public static List<RequestListInitDimensionTabEnum> getBpmSupTabList() {
        List<RequestListInitDimensionTabEnum> results = new ArrayList<>();
        results.add(PORTAL_TODO);
        results.add(PORTAL_DRAFT);
        results.add(PORTAL_MINE);
        results.add(PORTAL_DONE);
        results.add(PORTAL_SHARE);
        results.add(PORTAL_ATTENTION);
        results.add(PORTAL_SUBORDINATES);
        results.add(PORTAL_ALL);
        return results;
    }

    /**
     * 获取es搜索过程中支持的tab
     * @return tabs
     */
    public static List<RequestListInitDimensionTabEnum> getEsSupportTabList() {
        // Returns 19 tabs from the ALL, SHARE, DONE and MINE dimensions. Within DONE, DONE_READ,
        // DONE_OVER, DONE_OVERAUTO, DONE_UNREAD and DONE_FEEDBACK are not included.
        List<RequestListInitDimensionTabEnum> results = new ArrayList<>();
        results.add(ALL_FLOWUNFINISH);
        results.add(ALL_FLOWFINISH);
        results.add(ALL_FLOWNEW);
        results.add(ALL_FLOWALL);
        results.add(SHARE_PROCESSING);
        results.add(SHARE_FINISH);
        results.add(SHARE_ALL);

        results.add(DONE_FLOWALL);
        results.add(DONE_UNFINISH);
        results.add(DONE_FINISH);
        results.add(DONE_PROCESSED);
        results.add(DONE_CC);
        results.add(DONE_FORWARD);
        results.add(DONE_CY);
        results.add(DONE_WAITREPLAY);

        results.add(MINE_FLOWALL);
        results.add(MINE_FEEDBACK);
        results.add(MINE_PROCESSING);
        results.add(MINE_FINISH);
        return results;
    }

    public static List<Integer> needHandleAgentInTodoTabIds() {
        return new ArrayList<>(Arrays.asList(TODO_WAITHANDLE.getTabid()));
    }

    public static List<Integer> needQueryCountTabIds(){
        return new ArrayList<>(Arrays.asList(TODO_ATTENTION.getTabid(), TODO_SUPERVISE.getTabid()));
    }

    /**
     * Returns the same ids, [10, 12], as needQueryCountTabIds, each call building its own list.
     */
    public static List<Integer> needQueryCountUnSupOfsTabIds(){
        return new ArrayList<>(Arrays.asList(TODO_ATTENTION.getTabid(), TODO_SUPERVISE.getTabid()));
    }

    /**
     * Returns [720, 719], the ids of PORTAL_ADD and PORTAL_COMING, in that order.
     */
    public static List<Integer> getPortalUnSupTab() {
        return new ArrayList<>(Arrays.asList(PORTAL_ADD.getTabid(), PORTAL_COMING.getTabid()));
    }
}
