package com.zalmevel.workflow.unoperator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfigStandIn;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/**
 * 082_unoperator's jobs: RequestUnOperatorController's four endpoints (/getUnOperator, /getSingleUnOperator,
 * /getUnOperatorByType, /getSingleUnOperatorByType) name the users who still have a request to do, from its rows
 * in wfc_operate_todo (and the other systems' wfl_iut_todo_data). A robot's name comes from its node's robot setting
 * (054's WfpNodeRobotSetRest: wfp_node_robotset and the name's input value in the multilang store).
 */
class UnOperatorJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10);
    @Autowired
    private ConfigurableApplicationContext context;

    private long requestId;
    private long workflowId;

    @BeforeEach
    void setUp() {
        requestId = IDS.incrementAndGet();
        workflowId = IDS.incrementAndGet();
    }

    private long employee(String name, String tenantKey) {
        HrmEmployeeComInfo e = new HrmEmployeeComInfo();
        e.setId(IDS.incrementAndGet());
        e.setUsername(name);
        e.setDepartment(100L);
        e.setTenantKey(tenantKey);
        HrmOrgStore.saveEmployee(e);
        return e.getId();
    }

    private long employee(String name) {
        return employee(name, "default");
    }

    /** A to-do row of the request; returns its cid. */
    private long todo(long req, long userId, int isremark, int showorder, long beAgentUserId, int userSource, boolean viewed, int deleteType) {
        long cid = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfc_operate_todo (id, requestid, workflowid, nodeid, userid, isremark, showorder, beagentuserid, "
                        + "user_source, cid, viewdatetime, tenant_key, delete_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'default', ?)",
                IDS.incrementAndGet(), req, workflowId, 7L, userId, isremark, showorder, beAgentUserId, userSource, cid,
                viewed ? new java.sql.Timestamp(System.currentTimeMillis()) : null, deleteType);
        return cid;
    }

    private long todo(long userId, int isremark, int showorder) {
        return todo(requestId, userId, isremark, showorder, 0, 0, false, 0);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Object body, Long userId) {
        HttpHeaders headers = new HttpHeaders();
        if (userId != null) {
            headers.set("X-User-Id", String.valueOf(userId));
        }
        Map<String, Object> result = rest.postForObject(path, new HttpEntity<>(body, headers), Map.class);
        assertEquals(200, result.get("code"), String.valueOf(result));
        return (Map<String, Object>) result.get("data");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> entry(Map<String, Object> data, long req) {
        return (Map<String, Object>) data.get(String.valueOf(req));
    }

    private Map<String, Object> body(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    void getUnOperatorNamesTheRequestsToDoUsersInOrder() {
        long a = employee("Ann"), b = employee("Bob"), c = employee("Cid"), d = employee("Dan");
        todo(a, 0, 2);
        todo(b, 0, 1);
        todo(requestId, d, 1, 0, a, 0, false, 0);   // Dan acts for Ann
        todo(c, 30, 0);                              // CC receiver: type 3, not in the default display types 0,1,5
        todo(requestId, employee("Gone"), 0, 0, 0, 0, false, 1); // deleted row
        long other = IDS.incrementAndGet();
        todo(other, employee("Eve"), 0, 0, 0, 0, false, 0);

        Map<String, Object> data = post("/getUnOperator", body("requestIds", Arrays.asList(requestId, other), "includeOfs", false), null);
        assertEquals("Bob Ann Ann->Dan", entry(data, requestId).get("unOperatorName"));
        assertEquals(false, entry(data, requestId).get("hasMore"));
        assertEquals("Eve", entry(data, other).get("unOperatorName"));
    }

    @Test
    void getUnOperatorLeavesOutTheExcludedIsremarkTypes() {
        todo(employee("Ann"), 0, 0);
        todo(employee("Asked"), 10, 0);              // consult receiver (type 5)
        Map<String, Object> data = post("/getUnOperator", body("requestIds", Arrays.asList(requestId), "includeOfs", false), null);
        assertEquals("Ann Asked", entry(data, requestId).get("unOperatorName"));
        data = post("/getUnOperator", body("requestIds", Arrays.asList(requestId), "includeOfs", false,
                "excludeIsremarkType", Arrays.asList(10)), null);
        assertEquals("Ann", entry(data, requestId).get("unOperatorName"));
    }

    @Test
    void getSingleUnOperatorShowsSizeNamesAndTellsThereAreMore() {
        todo(employee("U1"), 0, 1);
        todo(employee("U2"), 0, 2);
        todo(employee("U3"), 0, 3);
        Map<String, Object> data = post("/getSingleUnOperator", body("requestId", requestId, "size", 2, "includeOfs", false), null);
        assertEquals("U1 U2", entry(data, requestId).get("unOperatorName"));
        assertEquals(true, entry(data, requestId).get("hasMore"));

        data = post("/getSingleUnOperator", body("requestId", requestId, "size", 3, "includeOfs", false), null);
        assertEquals("U1 U2 U3", entry(data, requestId).get("unOperatorName"));
        assertEquals(false, entry(data, requestId).get("hasMore"));
    }

    @Test
    void getSingleUnOperatorWithReadMarkUnreadKeepsTheUsersWhoHaveNotLooked() {
        todo(requestId, employee("Seen"), 0, 1, 0, 0, true, 0);
        todo(requestId, employee("Unseen"), 0, 2, 0, 0, false, 0);
        Map<String, Object> data = post("/getSingleUnOperator", body("requestId", requestId, "readMark", 1, "includeOfs", false), null);
        assertEquals("Unseen", entry(data, requestId).get("unOperatorName"));
    }

    @Test
    void getUnOperatorByTypeKeepsOnlyTheGivenTypes() {
        todo(employee("Node"), 0, 0);
        todo(employee("Copy"), 30, 0);
        todo(employee("Round"), 20, 0);
        Map<String, Object> data = post("/getUnOperatorByType", body("requestIds", Arrays.asList(requestId),
                "typeList", Arrays.asList("3"), "includeOfs", false), null);
        assertEquals("Copy", entry(data, requestId).get("unOperatorName"));

        data = post("/getUnOperatorByType", body("requestIds", Arrays.asList(requestId),
                "typeList", Arrays.asList("6"), "includeOfs", false), null);
        assertEquals("", entry(data, requestId).get("unOperatorName"));
        assertEquals(false, entry(data, requestId).get("hasMore"));
    }

    @Test
    void getSingleUnOperatorByTypeTransferShowsOnlyTransferReceivers() {
        todo(employee("Node"), 0, 0);
        todo(requestId, employee("Turned"), 0, 1, 0, 5, false, 0);
        Map<String, Object> data = post("/getSingleUnOperatorByType", body("requestId", requestId,
                "typeList", Arrays.asList("1"), "includeOfs", false), null);
        assertEquals("Turned", entry(data, requestId).get("unOperatorName"));
    }

    @Test
    void aRobotRowShowsTheRobotNameOfItsNode() {
        long node = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfp_node_robotset (id, workflowid, nodeid, tenant_key, delete_type) VALUES (?, ?, ?, 'default', 0)",
                IDS.incrementAndGet(), workflowId, node);
        WeaUser admin = new WeaUser();
        admin.setUserId(1L);
        admin.setTenantKey("default");
        context.getBean(WfpMultiLangUtil.class).syncInputValueToMultiLang("wfp_node_robotset.operatorname", node, "Robbie", admin);
        jdbc.update("INSERT INTO wfc_operate_todo (id, requestid, workflowid, nodeid, userid, isremark, cid, tenant_key) "
                + "VALUES (?, ?, ?, ?, 0, 0, ?, 'default')", IDS.incrementAndGet(), requestId, workflowId, node, IDS.incrementAndGet());
        Map<String, Object> data = post("/getSingleUnOperator", body("requestId", requestId, "includeOfs", false), null);
        assertEquals("Robbie", entry(data, requestId).get("unOperatorName"));
    }

    @Test
    void otherSystemsToDosAreNamedWhenTheTenantOpenedTheUnifiedToDoCentre() {
        String tenant = "t082_" + requestId;
        IutSysSetting setting = new IutSysSetting();
        setting.setIsValid(1);
        context.getBean(IntunifytodoServerConfigStandIn.class).saveIutSysSetting(tenant, setting);
        long me = employee("Viewer", tenant);
        long other = employee("Outsider", tenant);
        jdbc.update("INSERT INTO wfl_iut_todo_data (id, request_id, userid, isremark, tenant_key) VALUES (?, ?, ?, 0, ?)",
                IDS.incrementAndGet(), requestId, other, tenant);
        Map<String, Object> data = post("/getUnOperator", body("requestIds", Arrays.asList(requestId)), me);
        assertEquals("Outsider", entry(data, requestId).get("unOperatorName"));
    }

    /**
     * Fault: the command set its pageAble field to true while reading the first batch of 100 request ids, so a
     * caller's "no paging" held only for that batch; the requests from the 101st on were cut to size names.
     */
    @Test
    void withoutPagingEveryBatchOfRequestsShowsAllItsUsers() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            ids.add(IDS.incrementAndGet());
        }
        long first = ids.get(0), last = ids.get(100);
        StringBuilder names = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            long u = employee("P" + i);
            todo(first, u, 0, i, 0, 0, false, 0);
            todo(last, u, 0, i, 0, 0, false, 0);
            names.append(" P").append(i);
        }
        Map<String, Object> data = post("/getUnOperator", body("requestIds", ids, "pageAble", false, "includeOfs", false), null);
        assertEquals(names.toString().trim(), entry(data, first).get("unOperatorName"));
        assertEquals(false, entry(data, first).get("hasMore"));
        assertEquals(names.toString().trim(), entry(data, last).get("unOperatorName"));
        assertEquals(false, entry(data, last).get("hasMore"));
    }
}
