package com.zalmevel.workflow.comment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.comment.service.impl.RequestLogCommentServiceImpl;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 044_comment's job: RequestLogCommentServiceImpl.getCommentByRequestIds reads a request's comments from the tables
 * (comment, wfc_requestlog, wfc_currentnode, wfc_operate) and filters and sorts them by the node's sign display
 * settings. The node settings come from 072_pathdef's services, not in the program yet: while they are absent, this
 * test offers the two services the command calls, answering the settings each test gives.
 */
class RequestCommentJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10);
    /** node id -> sign display setting of that node */
    private static final Map<Long, WfpNodeSignConfigOperateRpcDto> SIGN_CONFIG = new HashMap<>();

    @Autowired
    private ConfigurableApplicationContext context;

    private final WeaUser user = new WeaUser();
    private long requestId;
    private long workflowId;

    @BeforeEach
    void setUp() {
        offerIfAbsent(WfpNodeSignConfigRest.class, (proxy, method, args) -> "getBatchNodeSignOperateType".equals(method.getName())
                ? ((List<Long>) args[1]).stream().map(SIGN_CONFIG::get).filter(java.util.Objects::nonNull).collect(Collectors.toList()) : null);
        offerIfAbsent(WfpLoadNodeConfigRest.class, (proxy, method, args) -> method.getReturnType() == Map.class ? new HashMap<>() : null);
        user.setUserId(1L);
        user.setTenantKey("default");
        requestId = IDS.incrementAndGet();
        workflowId = IDS.incrementAndGet();
        SIGN_CONFIG.clear();
    }

    @SuppressWarnings("unchecked")
    private <T> void offerIfAbsent(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        if (context.getBeanProvider(type).getIfAvailable() == null) {
            context.getBeanFactory().registerSingleton("test." + type.getName(),
                    Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }
    }

    private WfpNodeSignConfigOperateRpcDto signConfig(long nodeId) {
        WfpNodeSignConfigOperateRpcDto dto = new WfpNodeSignConfigOperateRpcDto();
        dto.setNodeId(nodeId);
        dto.setViewRange(new ArrayList<>());
        SIGN_CONFIG.put(nodeId, dto);
        return dto;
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
        WfpNodeSignConfigOperateRpcDto config = signConfig(viewerNode);
        config.setViewrangeSelect(1);
        config.setViewRange(List.of(String.valueOf(viewerNode)));
        comment("listed", 9, viewerNode, null, 0);
        long hidden = comment("other node", 8, otherNode, null, 0);
        comment("reply to other node", 7, 0, hidden, null);
        comment("no node", 6, 0, null, null);
        assertEquals(List.of("listed", "no node"), contents());

        config.setViewrangeSelect(2);
        assertEquals(List.of("other node", "reply to other node", "no node"), contents());
    }

    @Test
    void hiddenAreaGivesNoComments() {
        long node = IDS.incrementAndGet();
        currentNode(node);
        signConfig(node).setHideArea(true);
        comment("any", 3, node, null, 0);
        assertEquals(List.of(), contents());
    }

    @Test
    void viewTypeDropsOrKeepsCommentsByTheirLogType() {
        long node = IDS.incrementAndGet();
        currentNode(node);
        WfpNodeSignConfigOperateRpcDto config = signConfig(node);
        // view type 11 (reject) stands for REJECT logs (log type code 3); SUBMIT logs have code 2
        comment("submitted", 5, node, null, 2);
        comment("rejected", 4, node, null, 3);
        comment("plain", 3, 0, null, null);
        config.setViewTypeSelect(2);
        config.setViewType("11");
        assertEquals(List.of("submitted", "plain"), contents());
        config.setViewTypeSelect(1);
        assertEquals(List.of("rejected", "plain"), contents());
    }
}
