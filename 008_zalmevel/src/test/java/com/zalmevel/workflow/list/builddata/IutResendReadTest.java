package com.zalmevel.workflow.list.builddata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.RequestIdInfoResDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.builddata.services.impl.iut.RequestFlowSend4IutServiceImpl;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 062's ofs resend read: which requests of a period have to-do/done rows, with their counts. */
class IutResendReadTest extends ProgramTestBase {

    private final String tenant = "t_h15a_iut_" + System.nanoTime();
    private final long base = System.nanoTime() % 1_000_000_000L * 10;
    private final LocalDateTime when = LocalDateTime.of(2026, 3, 1, 10, 0);

    private void row(String table, long id, long requestId, long userMasterId, int deleteType, LocalDateTime created) {
        jdbc.update("INSERT INTO " + table + " (id, requestid, user_master_id, userid, createdatetime, tenant_key, delete_type) VALUES (?,?,?,?,?,?,?)",
                id, requestId, userMasterId, userMasterId, created, tenant, deleteType);
    }

    @BeforeEach
    void rows() {
        row("wfc_operate_todo", base + 1, base + 101, 5, 0, when);
        row("wfc_operate_todo", base + 2, base + 101, 6, 0, when);
        row("wfc_operate_todo", base + 3, base + 102, 5, 1, when);
        row("wfc_operate_todo", base + 4, base + 103, 5, 0, when.minusYears(1));
        row("wfc_operate_done", base + 5, base + 104, 5, 0, when);
        row("wfc_operate_done", base + 6, base + 101, 6, 0, when);
    }

    private GetFlowDatasParamsDto params() {
        GetFlowDatasParamsDto params = new GetFlowDatasParamsDto();
        params.setTenantKey(tenant);
        params.setCurUserId(1);
        params.setStartTime(when.minusDays(1));
        params.setEndTime(when.plusDays(1));
        params.setNeedFlowCountInfo(true);
        params.setUserMasterIds(Arrays.asList(5L, 6L));
        return params;
    }

    private RequestIdInfoResDto read(GetFlowDatasParamsDto params) {
        return ServiceUtil.getService(RequestFlowSend4IutServiceImpl.class).getRequestIdInfo4IutByCondition(params);
    }

    @Test
    void requestsOfThePeriodFromToDoAndDone() {
        RequestIdInfoResDto res = read(params());
        assertEquals(Arrays.asList(base + 101, base + 104), res.getRequestIds());
        assertEquals(1, res.getTodoCount());
        assertEquals(2, res.getDoneCount());
        assertEquals(3, res.getAllCount());
    }

    @Test
    void dataTypeToDoReadsOnlyTheToDoList() {
        GetFlowDatasParamsDto params = params();
        params.setDataType(RequestFlowMsgTypeEnum.WF_TODO);
        RequestIdInfoResDto res = read(params);
        assertEquals(Collections.singletonList(base + 101), res.getRequestIds());
        assertEquals(0, res.getDoneCount());
    }

    @Test
    void minIdMovesToTheNextBatch() {
        GetFlowDatasParamsDto params = params();
        params.setMinId(base + 101);
        assertEquals(Collections.singletonList(base + 104), read(params).getRequestIds());
    }

    @Test
    void missingPeriodReadsNothing() {
        GetFlowDatasParamsDto params = params();
        params.setStartTime(null);
        assertNull(read(params).getRequestIds());
    }
}
