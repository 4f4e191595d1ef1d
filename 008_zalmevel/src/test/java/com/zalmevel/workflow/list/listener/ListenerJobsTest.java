package com.zalmevel.workflow.list.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.my.api.watch.sync.service.SyncWatchEntityServiceStandIn;
import com.zalmevel.my.api.workwait.syn.SynWorkWaitStandIn;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.list.listener.msg.GetRequestFlowSendMsgCmd;
import com.zalmevel.workflow.list.listener.services.impl.RequestFlowSendMsgListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestNameHtmlOperateListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.WflNoDisturbListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.AddDefaultRequestShareListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestSuperviseSettingMsgListenerImpl;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.listener.cmd.es.sync.FlowSyncEsDataUtil;
import com.zalmevel.workflow.list.listener.services.impl.AysnBuildESearchDataListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.NewFlowUsedTodoListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestListSendAttentionDataListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestSuperviseLogMsgListenerImpl;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendEsMsgUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 064_listener's request event listeners in the program, called as 047_core's @WorkflowRequestListener delegates call
 * them (ServiceUtil.getService(XxxListenerImpl.class, user)), since no dispatcher of those events is in the build.
 */
class ListenerJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000 + 640_000);

    private final String tenant = "t064_" + System.nanoTime();

    @Autowired
    private SyncWatchEntityServiceStandIn watch;

    @Autowired
    private SynWorkWaitStandIn workWait;

    private WeaUser user() {
        WeaUser user = new WeaUser();
        user.setUserId(1L);
        user.setTenantKey(tenant);
        return user;
    }

    private RequestRuntimeDataEntity entity(long requestId, long workflowId) {
        RequestRuntimeDataEntity entity = new RequestRuntimeDataEntity();
        entity.setRequestId(requestId);
        entity.setWorkflowId(workflowId);
        entity.setUser(user());
        return entity;
    }

    private long request(long workflowId) {
        long req = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, workflowtype, userid, creater, requestname, requestmark, "
                + "createdatetime, tenant_key) VALUES (?, ?, 7, 1, 1, 'r064', 'mark064', NOW(), ?)", req, workflowId, tenant);
        return req;
    }

    @Test
    void newFlowUsedTodoCountsUsesOfAWorkflow() {
        long wf = IDS.incrementAndGet();
        NewFlowUsedTodoListenerImpl listener = ServiceUtil.getService(NewFlowUsedTodoListenerImpl.class, user());
        assertTrue(listener.newFlowUsedTodo(WorkflowExeEventType.CREATE_END, entity(IDS.incrementAndGet(), wf), new HashMap<>()));
        assertTrue(listener.newFlowUsedTodo(WorkflowExeEventType.CREATE_END, entity(IDS.incrementAndGet(), wf), new HashMap<>()));
        assertEquals(2L, jdbc.queryForObject("SELECT workflow_count FROM wfl_workflow_count WHERE userid = 1 AND workflowid = ? AND tenant_key = ?",
                Long.class, wf, tenant));
    }

    @Test
    void newFlowUsedTodoMovesTheCountsOfOtherVersionsToTheUsedOne() {
        long wf = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, versionid) VALUES (?, 'wf', 'default', 1, 1, 3)", wf);
        for (long version : new long[] {IDS.incrementAndGet(), IDS.incrementAndGet()}) {
            jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, activewfid) VALUES (?, 'wf', 'default', 1, 1, ?)", version, wf);
            jdbc.update("INSERT INTO wfl_workflow_count (id, userid, workflowid, workflow_count, module, tenant_key) VALUES (?, 1, ?, 3, 0, ?)",
                    IDS.incrementAndGet(), version, tenant);
        }
        NewFlowUsedTodoListenerImpl listener = ServiceUtil.getService(NewFlowUsedTodoListenerImpl.class, user());
        assertTrue(listener.newFlowUsedTodo(WorkflowExeEventType.CREATE_END, entity(IDS.incrementAndGet(), wf), new HashMap<>()));
        assertEquals(Collections.singletonList(7L), jdbc.queryForList("SELECT workflow_count FROM wfl_workflow_count WHERE userid = 1 AND tenant_key = ?",
                Long.class, tenant));
    }

    @Test
    void superviseLogWritesOneRowPerUnoperatedUser() {
        long req = IDS.incrementAndGet();
        RequestRuntimeDataEntity entity = entity(req, 5);
        OperateEntity a = new OperateEntity();
        a.setUserId(11);
        OperateEntity b = new OperateEntity();
        b.setUserId(12);
        entity.setUserUnOperatedList(Arrays.asList(a, b));
        RequestSuperviseLogMsgListenerImpl listener = ServiceUtil.getService(RequestSuperviseLogMsgListenerImpl.class, user());
        assertTrue(listener.addSuperviseLog(entity));
        assertEquals(Arrays.asList(11L, 12L), jdbc.queryForList(
                "SELECT userid FROM wfc_supervise_operate_log WHERE requestid = ? AND tenant_key = ? ORDER BY userid", Long.class, req, tenant));
    }

    @Test
    void attentionDataIsSyncedToTheWatchService() {
        long req = request(5);
        RequestListSendAttentionDataListenerImpl listener = ServiceUtil.getService(RequestListSendAttentionDataListenerImpl.class, user());
        assertTrue(listener.requestListSendAttentionData(WorkflowOperateEventType.UPDATEREQUESTNAME_END, entity(req, 5), new HashMap<>()));
        assertNotNull(watch.get(tenant, ModuleUtil.getModuleName(), req));
        assertEquals("r064", watch.get(tenant, ModuleUtil.getModuleName(), req).getName());
        assertTrue(listener.requestListSendAttentionData(WorkflowOperateEventType.DELETE_END, entity(req, 5), new HashMap<>()));
        assertNull(watch.get(tenant, ModuleUtil.getModuleName(), req));
    }

    @Test
    void searchDataIsBuiltForACreatedRequestAndSkippedForNoRefreshEvents() {
        long req = request(5);
        AysnBuildESearchDataListenerImpl listener = ServiceUtil.getService(AysnBuildESearchDataListenerImpl.class, user());
        assertTrue(listener.aysnBuildESearchData(WorkflowOperateEventType.ATTENTION_END, entity(req, 5), new HashMap<>()));
        assertTrue(listener.aysnBuildESearchData(WorkflowExeEventType.CREATE_END, entity(req, 5), new HashMap<>()));
        // a request that is not stored is not pushed
        assertFalse(listener.aysnBuildESearchData(WorkflowExeEventType.CREATE_END, entity(IDS.incrementAndGet(), 5), new HashMap<>()));
    }

    @Test
    void operatorRowsOfRequestsAreReadForTheSearchIndex() {
        long req = request(5);
        long todo = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfc_operate_todo (id, requestid, workflowid, userid, user_master_id, isremark, tenant_key) VALUES (?, ?, 5, 21, 21, 0, ?)",
                todo, req, tenant);
        List<RequestListDataVoEntity> rows = FlowSendEsMsgUtil.findOpLogByReqIdsWithPage(Collections.singletonList(req),
                Collections.singletonList(tenant), null);
        assertEquals(1, rows.size());
        assertEquals(todo, rows.get(0).getId());
        assertEquals(21L, rows.get(0).getUserid());
        assertEquals("update", FlowSendEsMsgUtil.convertFlowOptLog2EsChange(rows).get(0).getOperateType());
        assertTrue(FlowSyncEsDataUtil.partUpdateEsBaseInfoData(req, tenant, IndexOperateTypeEnum.UPDATE, user()));
        assertFalse(FlowSyncEsDataUtil.partUpdateEsBaseInfoData(IDS.incrementAndGet(), tenant, IndexOperateTypeEnum.UPDATE, user()));
    }

    @Test
    void flowMessageOfACreatedRequestGoesToTheCreatorsOperatorRow() {
        long req = request(5);
        long cid = submittedOperatorRow(req, 1, 0);
        RequestFlowSendMsgEntity msg = CommandExecutorUtil.execute(new GetRequestFlowSendMsgCmd(WorkflowExeEventType.CREATE_END, entity(req, 5),
                new HashMap<>(), user()));
        assertNotNull(msg);
        assertEquals(1, msg.getMsgDataList().size());
        assertEquals(cid, msg.getMsgDataList().get(0).getCid());
        RequestFlowSendMsgListenerImpl listener = ServiceUtil.getService(RequestFlowSendMsgListenerImpl.class, user());
        assertTrue(listener.requestFlowSendMsg(WorkflowExeEventType.CREATE_END, entity(req, 5), new HashMap<>()));
        assertTrue(workWait.list(tenant).stream().anyMatch(d -> d.getId() != null));
        // a test request gives no message
        jdbc.update("UPDATE wfc_requestbase SET istest = 1 WHERE requestid = ? AND tenant_key = ?", req, tenant);
        assertFalse(listener.requestFlowSendMsg(WorkflowExeEventType.CREATE_END, entity(req, 5), new HashMap<>()));
    }

    @Test
    void anAgentsPushedRowNamesTheUserItActsFor() {
        long req = request(5);
        // a hand-over: user 31's agent row (isremark 1) and its agent link to user 30, whom it acts for
        long cid = submittedOperatorRow(req, 31, 1);
        jdbc.update("INSERT INTO wfc_operate_agent (id, agent_cid, user_id, agent_user_id, request_id, tenant_key) VALUES (?, ?, 30, 31, ?, ?)",
                IDS.incrementAndGet(), cid, req, tenant);
        assertEquals(30L, pushOf(WorkflowOperateEventType.AGENT_END, req, 31).getMsgDataList().get(0).getBeAgentUserId());
    }

    @Test
    void aUserBackInTheRequestIsPushedHisNewToDoNotHisOlderDoneRow() {
        long req = request(5);
        submittedOperatorRow(req, 1, 100); // his start row, done; then his to-do at a later node
        long todo = submittedOperatorRow(req, 1, 0);
        assertEquals(todo, pushOf(WorkflowOperateEventType.SUBMIT_END, req, 1).getMsgDataList().get(0).getCid());
    }

    /** The push of event on request req, whose operator rows of the user changed. */
    private RequestFlowSendMsgEntity pushOf(WorkflowOperateEventType event, long req, long userId) {
        RequestRuntimeDataEntity changed = entity(req, 5);
        RequestOperateModifyDataEntity row = new RequestOperateModifyDataEntity();
        row.setUserId(userId);
        changed.setOperateModifyData(Collections.singletonList(row));
        return CommandExecutorUtil.execute(new GetRequestFlowSendMsgCmd(event, changed, new HashMap<>(), user()));
    }

    /** Makes request req submitted (a draft's message needs its trigger source, which 060's request mapping does not read) and gives it
     *  an operator row of the user in state isremark; returns the row's id. */
    private long submittedOperatorRow(long req, long userId, int isremark) {
        jdbc.update("UPDATE wfc_requestbase SET flowstatus = 1 WHERE requestid = ? AND tenant_key = ?", req, tenant);
        long cid = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, userid, user_master_id, isremark, tenant_key) VALUES (?, ?, 5, ?, ?, ?, ?)",
                cid, req, userId, userId, isremark, tenant);
        return cid;
    }

    @Test
    void noDisturbDataIsSkippedWithoutARequestAndBuiltForAStoredOne() {
        WflNoDisturbListenerImpl listener = ServiceUtil.getService(WflNoDisturbListenerImpl.class, user());
        RequestRuntimeDataEntity none = entity(0, 5);
        none.setCurrentUser(user());
        assertTrue(listener.buildNoDisturbData(WorkflowOperateEventType.SUBMIT_END, none, new HashMap<>()).isExeResult());
        long req = request(5);
        RequestRuntimeDataEntity stored = entity(req, 5);
        stored.setCurrentUser(user());
        assertTrue(listener.buildNoDisturbData(WorkflowOperateEventType.DELETE_END, stored, new HashMap<>()).isExeResult());
    }

    @Test
    void requestNameIsNotRebuiltAtFlowEnd() {
        RequestRuntimeDataEntity entity = entity(IDS.incrementAndGet(), 5);
        RequestBaseInfoEntity base = new RequestBaseInfoEntity();
        base.setRequestId(entity.getRequestId());
        entity.setRequestBaseInfo(base);
        RequestNameHtmlOperateListenerImpl listener = ServiceUtil.getService(RequestNameHtmlOperateListenerImpl.class, user());
        assertTrue(listener.requestNameHtmlOperate(WorkflowExeEventType.FLOW_END, entity, new HashMap<>()));
    }

    @Test
    void defaultShareIsOnlyAddedAtCreateAndNeedsThePath() {
        long wf = IDS.incrementAndGet();
        long req = request(wf);
        AddDefaultRequestShareListenerImpl listener = ServiceUtil.getService(AddDefaultRequestShareListenerImpl.class, user());
        assertTrue(listener.addDefaultRequestShare(WorkflowOperateEventType.SAVE_END, entity(req, wf), new HashMap<>()));
        // the path (072_pathdef's wfp_base) gives the default share settings
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, module, delete_type) VALUES (?, 'path', ?, ?, 0)",
                wf, tenant, ModuleUtil.getModule());
        // the share settings are read in the tenant of the user as the HR service knows it
        jdbc.update("INSERT INTO wfp_share_config (id, workflowid, tenant_key, delete_type) VALUES (?, ?, 'default', 0)", IDS.incrementAndGet(), wf);
        assertTrue(listener.addDefaultRequestShare(WorkflowExeEventType.CREATE_END, entity(req, wf), new HashMap<>()));
    }

    @Test
    void superviseRecalculationDropsTheSupervisorsOfAPathWithoutSupervision() {
        RequestSuperviseSettingMsgListenerImpl listener = ServiceUtil.getService(RequestSuperviseSettingMsgListenerImpl.class, user());
        long wf = IDS.incrementAndGet();
        long req = request(wf);
        jdbc.update("INSERT INTO wfc_supervise_operator (id, requestid, workflowid, tenant_key, module, delete_type) VALUES (?, ?, ?, ?, ?, 0)",
                IDS.incrementAndGet(), req, wf, tenant, ModuleUtil.getModule());
        // 059_list recalculates them (WflRequestListCommonRest); the path has no supervise settings
        assertTrue(listener.calculateSupervise(entity(req, wf)));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_supervise_operator WHERE requestid = ? AND delete_type = 0", Integer.class, req));
    }
}
