package com.zalmevel.workflow.comment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.comment.service.impl.RequestLogCommentServiceImpl;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcGetRequestLogParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogQueryDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogQueryParams;
import com.zalmevel.workflow.core.cmd.comment.GetCommentWithWrapperCmd;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 044_comment's job: RequestLogCommentServiceImpl.getCommentByRequestIds reads a request's comments from the tables
 * (comment, wfc_requestlog, wfc_currentnode, wfc_operate) and filters and sorts them by the node's sign display
 * settings: 054's node sign settings (wfp_node_signconfig), which each test stores.
 */
class RequestCommentJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10);
    private final WeaUser user = new WeaUser();
    private long requestId;
    private long workflowId;

    @Autowired
    private WfcRequestLogRest requestLogRest;

    @BeforeEach
    void setUp() {
        user.setUserId(1L);
        user.setTenantKey("default");
        requestId = IDS.incrementAndGet();
        workflowId = IDS.incrementAndGet();
    }

    /** The node's sign display setting, as the node settings screen stores it. */
    private void signConfig(long nodeId) {
        jdbc.update("INSERT INTO wfp_node_signconfig (id, workflowid, nodeid, tenant_key) VALUES (?, ?, ?, 'default')",
                IDS.incrementAndGet(), workflowId, nodeId);
    }

    private void set(long nodeId, String column, Object value) {
        jdbc.update("UPDATE wfp_node_signconfig SET " + column + " = ? WHERE nodeid = ?", value, nodeId);
    }

    private void currentNode(long nodeId) {
        jdbc.update("INSERT INTO wfc_currentnode (id, requestid, nodeid, tenant_key) VALUES (?, ?, ?, 'default')",
                IDS.incrementAndGet(), requestId, nodeId);
    }

    /** A comment, with a log at the node when nodeId > 0; returns the comment's id. */
    private long comment(String content, int minutesAgo, long nodeId, Long parent, Integer logType) {
        long id = IDS.incrementAndGet();
        jdbc.update("INSERT INTO comment (id, module, target_id, parent, commentor, content, origin_content, add_time, tenant_key)"
                        + " VALUES (?, ?, ?, ?, 2, ?, ?, ?, 'default')", id, ModuleUtil.getModuleName(), requestId, parent,
                content, content, new Timestamp(System.currentTimeMillis() - minutesAgo * 60_000L));
        if (nodeId > 0) {
            jdbc.update("INSERT INTO wfc_requestlog (id, requestid, workflowid, nodeid, commentid, logtype, userid, tenant_key)"
                    + " VALUES (?, ?, ?, ?, ?, ?, 2, 'default')", IDS.incrementAndGet(), requestId, workflowId, nodeId, id, logType);
        }
        return id;
    }

    private List<String> contents() {
        Map<Long, List<WfcCommentEntity>> result = ServiceUtil.getService(RequestLogCommentServiceImpl.class, user)
                .getCommentByRequestIds(List.of(requestId), List.of(workflowId));
        return result.get(requestId).stream().map(WfcCommentEntity::getContent).collect(Collectors.toList());
    }

    @Test
    void commentsOfTheRequestComeBackOldestFirstWithTheirLogNode() {
        long node = IDS.incrementAndGet();
        currentNode(node);
        signConfig(node);
        comment("second", 5, node, null, 0);
        comment("first", 10, node, null, 0);
        comment("third", 1, node, null, 0);
        Map<Long, List<WfcCommentEntity>> result = ServiceUtil.getService(RequestLogCommentServiceImpl.class, user)
                .getCommentByRequestIds(List.of(requestId), List.of(workflowId));
        List<WfcCommentEntity> comments = result.get(requestId);
        assertEquals(List.of("first", "second", "third"), comments.stream().map(WfcCommentEntity::getContent).collect(Collectors.toList()));
        assertEquals(node, comments.get(0).getNodeId());
        assertEquals(workflowId, comments.get(0).getWorkflowId());
    }

    @Test
    void requestsWithoutCommentsGiveAnEmptyMapAndNoIdsGiveNull() {
        RequestLogCommentServiceImpl service = ServiceUtil.getService(RequestLogCommentServiceImpl.class, user);
        assertTrue(service.getCommentByRequestIds(List.of(requestId), List.of()).isEmpty());
        assertNull(service.getCommentByRequestIds(List.of(), List.of()));
    }

    @Test
    void viewRangeKeepsListedNodesAndJudgesRepliesByTheirParent() {
        long viewerNode = IDS.incrementAndGet();
        long otherNode = IDS.incrementAndGet();
        currentNode(viewerNode);
        signConfig(viewerNode);
        set(viewerNode, "viewrange_select", 1);
        set(viewerNode, "viewrange", String.valueOf(viewerNode));
        comment("listed", 9, viewerNode, null, 0);
        long hidden = comment("other node", 8, otherNode, null, 0);
        comment("reply to other node", 7, 0, hidden, null);
        comment("no node", 6, 0, null, null);
        assertEquals(List.of("listed", "no node"), contents());

        set(viewerNode, "viewrange_select", 2);
        assertEquals(List.of("other node", "reply to other node", "no node"), contents());
    }

    @Test
    void hiddenAreaGivesNoComments() {
        long node = IDS.incrementAndGet();
        currentNode(node);
        signConfig(node);
        set(node, "hide_area", 1);
        comment("any", 3, node, null, 0);
        assertEquals(List.of(), contents());
    }

    @Test
    void viewTypeDropsOrKeepsCommentsByTheirLogType() {
        long node = IDS.incrementAndGet();
        currentNode(node);
        signConfig(node);
        // view type 11 (reject) stands for REJECT logs (log type code 3); SUBMIT logs have code 2
        comment("submitted", 5, node, null, 2);
        comment("rejected", 4, node, null, 3);
        comment("plain", 3, 0, null, null);
        set(node, "view_type_select", 2);
        set(node, "view_type", "11");
        assertEquals(List.of("submitted", "plain"), contents());
        set(node, "view_type_select", 1);
        assertEquals(List.of("rejected", "plain"), contents());
    }

    @Test
    void viewTypeKeepsACommentWhoseLogTypeCodeNamesNoType() {
        long node = IDS.incrementAndGet();
        currentNode(node);
        signConfig(node);
        // log type code 18 names no log type
        comment("unknown type", 5, node, null, 18);
        comment("rejected", 4, node, null, 3);
        set(node, "view_type_select", 2);
        set(node, "view_type", "11");
        assertEquals(List.of("unknown type"), contents());
    }

    @Test
    void requestLogsAskedForANonEmptyOpinionLeaveOutEmptyOnes() {
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, tenant_key) VALUES (?, ?, 'default')", requestId, workflowId);
        comment("", 5, 0, null, null);
        comment("agreed", 4, 0, null, null);
        WfcRequestLogQueryParams nonEmpty = new WfcRequestLogQueryParams();
        nonEmpty.setSearchKey("c.origin_content");
        nonEmpty.setTerm(RequestListSearchAdTermTypeEnum.ISNOTNULL);
        WfcRequestLogQueryDto query = new WfcRequestLogQueryDto();
        query.setOrigin_content(List.of(nonEmpty));
        WfcGetRequestLogParamEntity param = new WfcGetRequestLogParamEntity();
        param.setRequestIds(List.of(requestId));
        param.setUser(user);
        param.setWfcRequestLogQueryDto(query);
        List<WfcRequestLogDataEntity> logs = requestLogRest.getRequestLogByRequestIdsAndWrapper(param).getData().get(requestId);
        assertEquals(List.of("agreed"), logs.stream().map(WfcRequestLogDataEntity::getRemark).collect(Collectors.toList()));
    }

    @Test
    void commentsAskedForWithAWrapperAreTheOnesItsConditionsMatch() {
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, tenant_key) VALUES (?, ?, 'default')", requestId, workflowId);
        comment("kept", 5, 0, null, null);
        comment("other", 4, 0, null, null);
        Comment query = new Comment();
        query.setTargetId(requestId);
        query.setTenantKey("default");
        Page<Comment> page = CommandExecutorUtil.execute(new GetCommentWithWrapperCmd(query, new Page<>(1, 10),
                new QueryWrapper<Map<String, Object>>().eq("c.content", "kept"), user));
        assertEquals(List.of("kept"), page.getResult().stream().map(Comment::getContent).collect(Collectors.toList()));
    }
}
