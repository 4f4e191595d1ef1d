package com.zalmevel.workflow.list.builddata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** 062's batch workflow-type correction: the to-do, done, request base and operator rows of the workflows get the new type. */
class WfTypeCorrectionTest extends ProgramTestBase {

    private final String tenant = "t_h15a_wft_" + System.nanoTime();
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void batchCorrectionMovesEveryTableOfTheWorkflowsToTheNewType() {
        jdbc.update("INSERT INTO wfc_operate_todo (id, requestid, workflowid, workflowtype, tenant_key) VALUES (?,?,?,?,?)", base + 1, base + 11, 901, 4, tenant);
        jdbc.update("INSERT INTO wfc_operate_todo (id, requestid, workflowid, workflowtype, tenant_key) VALUES (?,?,?,?,?)", base + 2, base + 12, 902, 4, tenant);
        jdbc.update("INSERT INTO wfc_operate_done (id, requestid, workflowid, workflowtype, tenant_key) VALUES (?,?,?,?,?)", base + 3, base + 11, 901, 4, tenant);
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, workflowtype, tenant_key) VALUES (?,?,?,?)", base + 11, 901, 4, tenant);
        jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, workflowtype, userid, tenant_key) VALUES (?,?,?,?,?,?)", base + 4, base + 11, 901, 4, 1, tenant);

        boolean done = ServiceUtil.getService(RequestListBuildDataServiceImpl.class)
                .updateWfType(Arrays.asList(901L), 8L, 0, "batchUpWfType", tenant);

        assertTrue(done);
        for (String table : new String[]{"wfc_operate_todo", "wfc_operate_done", "wfc_requestbase", "wfc_operate"}) {
            assertEquals(8, jdbc.queryForObject("SELECT workflowtype FROM " + table + " WHERE tenant_key = ? AND workflowid = 901", Integer.class, tenant), table);
        }
        // another workflow of the tenant keeps its type
        assertEquals(4, jdbc.queryForObject("SELECT workflowtype FROM wfc_operate_todo WHERE tenant_key = ? AND workflowid = 902", Integer.class, tenant));
        List<SyncTableDto> sent = BuildDataSyncConsumer.SENT.stream().filter(d -> tenant.equals(d.getTenantKey())).collect(Collectors.toList());
        assertEquals(Arrays.asList(901L), sent.stream().map(SyncTableDto::getWorkflowId).collect(Collectors.toList()));
    }
}
