package com.zalmevel.workflow.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkService;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 048_core's job without 072_pathdef: RequestCommonBaseUtil reads a request's base record and the nodes a user may
 * view (the user's own operator rows and those of the people the user assists).
 */
class RequestCommonBaseJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10);

    @Autowired
    private RequestCommonBaseUtil util;

    @Autowired
    private HrmCommonEmpLinkService links;

    private final WeaUser user = new WeaUser();
    private long requestId;

    @BeforeEach
    void setUp() {
        user.setUserId(1L);
        user.setTenantKey("t048-" + IDS.incrementAndGet());
        requestId = IDS.incrementAndGet();
    }

    private void operate(long userId, long nodeId, int deleteType) {
        jdbc.update("INSERT INTO wfc_operate (id, requestid, nodeid, userid, tenant_key, delete_type) VALUES (?, ?, ?, ?, ?, ?)",
                IDS.incrementAndGet(), requestId, nodeId, userId, user.getTenantKey(), deleteType);
    }

    @Test
    void loadsTheRequestsBaseRecordOfTheUsersTenant() {
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, userid, requestname, seclevel, tenant_key) VALUES (?, 77, 1, 'trip', 3, ?)",
                requestId, user.getTenantKey());
        RequestUserAuthorityDataEntity auth = new RequestUserAuthorityDataEntity();
        auth.setUser(user);
        auth.setRequestId(requestId);
        RequestCommonEntity entity = util.loadRequestCommonEntity(auth);
        assertEquals(77L, entity.getWorkflowId());
        assertEquals("trip", entity.getRequestBaseInfo().getRequestName());
        assertEquals(3, entity.getRequestBaseInfo().getSecLevel());

        WeaUser stranger = new WeaUser();
        stranger.setUserId(1L);
        stranger.setTenantKey("t048-other");
        assertNull(util.findByRequestId(requestId, stranger));
    }

    @Test
    void viewableNodesAreTheUsersAndTheAssistedPeoplesLiveRows() {
        long boss = IDS.incrementAndGet();
        links.addLink(user.getTenantKey(), EmpLinkType.assistant, boss, 1L);
        operate(1L, 10, 0);
        operate(boss, 20, 0);
        operate(1L, 10, 0);
        operate(1L, 40, 1);
        operate(IDS.incrementAndGet(), 30, 0);

        assertEquals(List.of(10L, 20L), util.getAllViewRightNodeIds(requestId, user));
    }
}
