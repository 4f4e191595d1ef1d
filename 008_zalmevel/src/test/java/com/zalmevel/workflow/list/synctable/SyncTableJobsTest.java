package com.zalmevel.workflow.list.synctable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.list.listdata.WflGetOrginUserDataParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUserDataConditionDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 067_synctable's jobs in the program: the to-do/done sync messages to the list SDK and the reads behind its callbacks. */
class SyncTableJobsTest extends ProgramTestBase {

    @Autowired
    private SyncChannelConsumer consumer;

    private final String tenant = "t_h9g_sync_" + System.nanoTime();

    @BeforeEach
    void clear() {
        SyncChannelConsumer.SENT.clear();
    }

    private WflSyncTableServiceImpl service() {
        return ServiceUtil.getService(WflSyncTableServiceImpl.class);
    }

    private List<SyncTableDto> mine() {
        return SyncChannelConsumer.SENT.stream().filter(d -> tenant.equals(d.getTenantKey())).collect(Collectors.toList());
    }

    @Test
    void syncUserDataSendsOneInsertMessagePerTableForAKnownWorkflow() {
        RequestListDataEntity row = new RequestListDataEntity();
        row.setRequestid(7001L);
        SyncParamsDto params = new SyncParamsDto();
        params.setTenantKey(tenant);
        params.setWorkflowId(55L);
        params.setTodoUserData(new ArrayList<>(List.of(row)));
        params.setDoneUserData(new ArrayList<>());
        params.setDeleteTodoRequest(new RequestListDeleteRequestEntity(List.of(7001L), tenant, true));
        service().syncUserData(params);

        List<SyncTableDto> sent = mine();
        assertEquals(2, sent.size());
        assertEquals(55L, sent.get(0).getWorkflowId());
        assertEquals(SyncTableEnum.WFC_OPERATE_TODO_DATA, sent.get(0).getInsertDtoList().get(0).getSyncTable());
        assertEquals(1, sent.get(0).getInsertDtoList().get(0).getUserDataList().size());
        assertEquals(SyncTableEnum.WFC_OPERATE_DONE_DATA, sent.get(1).getInsertDtoList().get(0).getSyncTable());
    }

    @Test
    void syncDelUserDataMarksTheRequestsRowsTemporarilyDeleted() {
        SyncParamsDto params = new SyncParamsDto();
        params.setTenantKey(tenant);
        params.setWorkflowId(56L);
        params.setUpdateTime(LocalDateTime.now());
        params.setDeleteTodoRequest(new RequestListDeleteRequestEntity(List.of(7002L), List.of(3L), tenant, true));
        service().syncDelUserData(params);

        List<SyncTableDto> sent = mine();
        assertEquals(1, sent.size());
        SyncUpdateDto update = sent.get(0).getUpdateDtoList().get(0);
        assertEquals(SyncTableEnum.WFC_OPERATE_TODO_DATA, update.getSyncTable());
        assertEquals(3, ((Number) update.getValueMap().get("delete_type")).intValue(), update.getValueMap().toString());
        String where = update.getSyncTableSqlWhere();
        assertTrue(where.contains("7002") && where.contains("user_master_id") && where.contains(tenant), where);
    }

    @Test
    void syncDelUserDataWithoutRequestIdsSendsNothing() {
        SyncParamsDto params = new SyncParamsDto();
        params.setTenantKey(tenant);
        params.setWorkflowId(56L);
        params.setUpdateTime(LocalDateTime.now());
        params.setDeleteTodoRequest(new RequestListDeleteRequestEntity(new ArrayList<>(), List.of(3L), tenant, true));
        service().syncDelUserData(params);
        assertTrue(mine().isEmpty());
    }

    @Test
    void correctSdkUserDataWithNoListRowsSendsNothing() {
        SyncUserDataConditionDto condition = new SyncUserDataConditionDto(List.of(7003L), 0L);
        condition.setTenantKey(tenant);
        service().correctSdkUserData(condition);
        assertTrue(mine().isEmpty());
    }

    @Test
    void todoAndDoneCallbackReadsNeedEveryFilterAndAPositivePage() {
        WflGetOrginUserDataParamsDto params = new WflGetOrginUserDataParamsDto();
        params.setTenantKey(tenant);
        params.setRequestIds(List.of(7004L));
        params.setUserMasterIds(List.of(1L));
        params.setPageNo(1);
        params.setPageSize(0);
        assertTrue(service().selTodoListDataByCondition(params).isEmpty());
        params.setPageSize(10);
        params.setUserMasterIds(Collections.emptyList());
        assertTrue(service().selDoneListDataByCondition(params).isEmpty());
    }

    @Test
    void workflowIdOfARequestComesFromItsBaseRow() {
        long requestId = System.nanoTime();
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, tenant_key) VALUES (?, ?, ?)", requestId, 77L, tenant);
        assertEquals(77L, WflSyncTableUtil.getWorkflowIdByCondition(new QueryWrapper<Long>().eq("requestid", requestId).eq("tenant_key", tenant)));
        assertEquals(-1L, WflSyncTableUtil.getWorkflowIdByCondition(new QueryWrapper<Long>().eq("requestid", 7006L).eq("tenant_key", tenant)));
    }
}
