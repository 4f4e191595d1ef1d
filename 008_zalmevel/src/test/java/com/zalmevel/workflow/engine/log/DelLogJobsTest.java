package com.zalmevel.workflow.engine.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpDelLogEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogDelEntity;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogSearchCondition;
import com.zalmevel.workflow.engine.log.service.impl.WfpDelLogServiceImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 037_workflow's job: WfpDelLogServiceImpl lists the log of deleted flow items by filters and marks rows deleted. */
class DelLogJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10);

    private final WeaUser user = new WeaUser();

    @BeforeEach
    void setUp() {
        user.setUserId(1L);
        user.setTenantKey("t037-" + IDS.incrementAndGet());
    }

    private long row(String name, int scene, String deleteTime, String operatorName, int deleteType) {
        long id = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfp_del_log (id, workflowid, delete_name, delete_time, delete_operator, deleteOperatorName, "
                        + "clientip, scene, tenant_key, delete_type) VALUES (?, ?, ?, ?, 7, ?, '10.0.0.1', ?, ?, ?)",
                id, id + 1000, name, deleteTime, operatorName, scene, user.getTenantKey(), deleteType);
        return id;
    }

    private List<Long> list(WfpDelLogSearchCondition condition) {
        return ServiceUtil.getService(WfpDelLogServiceImpl.class, user).getWfpDelLogData(condition)
                .stream().map(WfpDelLogEntity::getId).collect(Collectors.toList());
    }

    @Test
    void rowListedByFiltersIsThenMarkedDeleted() {
        long alpha = row("flow alpha", 1, "2024-03-05 23:30:00", "Ann", 0);
        row("flow alphabet", 2, "2024-03-05 10:00:00", "Ann", 0);
        row("flow alpha old", 1, "2024-03-04 10:00:00", "Ann", 0);
        row("flow alpha gone", 1, "2024-03-05 11:00:00", "Ann", 1);

        WfpDelLogSearchCondition condition = new WfpDelLogSearchCondition();
        condition.setDeleteName("alpha");
        condition.setScene(1);
        condition.setDeleteOperatorName("Ann");
        condition.setStartTime("2024-03-05");
        condition.setEndTime("2024-03-05");
        assertEquals(List.of(alpha), list(condition));

        WfpDelLogDelEntity delete = new WfpDelLogDelEntity();
        delete.setIds(Collections.singletonList(alpha));
        assertTrue(ServiceUtil.getService(WfpDelLogServiceImpl.class, user).delWfpDelLog(delete));
        assertEquals(List.of(), list(condition));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_del_log WHERE id = ?", Integer.class, alpha));
    }

    @Test
    void anotherTenantsRowsAreNeitherListedNorDeleted() {
        long own = row("mine", 1, "2024-03-05 10:00:00", "Ann", 0);
        String ownTenant = user.getTenantKey();
        user.setTenantKey("t037-other-" + IDS.incrementAndGet());

        assertEquals(List.of(), list(new WfpDelLogSearchCondition()));
        WfpDelLogDelEntity delete = new WfpDelLogDelEntity();
        delete.setIds(Collections.singletonList(own));
        delete.setTenantKey(ownTenant);
        assertFalse(ServiceUtil.getService(WfpDelLogServiceImpl.class, user).delWfpDelLog(delete));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_del_log WHERE id = ?", Integer.class, own));
    }
}
