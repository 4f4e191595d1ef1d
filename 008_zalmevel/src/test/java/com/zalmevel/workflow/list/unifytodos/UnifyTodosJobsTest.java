package com.zalmevel.workflow.list.unifytodos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataUpdateTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.unifytodos.services.impl.WflRequestIutDataServiceImpl;
import com.zalmevel.workflow.list.unifytodos.services.impl.WflRequestIutInitServiceImpl;
import com.zalmevel.workflow.list.unifytodos.services.impl.WflRequestIutMsgHandlerImpl;
import com.zalmevel.workflow.list.unifytodos.services.impl.WflRequestIutSysInfoServiceImpl;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** 068_unifytodos's jobs in the program: receiving other systems, their flows, requests and to-dos into the wfl_iut_* tables. */
class UnifyTodosJobsTest extends ProgramTestBase {

    private final String tenant = "t_h9g_iut_" + System.nanoTime();

    private RequestIutSysInfoDto sysInfo(String name) {
        RequestIutSysInfoDto dto = new RequestIutSysInfoDto();
        dto.setSysCode("OA");
        dto.setSysShortName(name);
        dto.setSysFullName(name + " system");
        dto.setTenantKey(tenant);
        dto.setShowPc(1);
        dto.setShowM(1);
        return dto;
    }

    private RequestIutMessageDto message(String requestCode, int isremark, long receivets) {
        RequestIutWorkflowDto wf = new RequestIutWorkflowDto();
        wf.setSysCode("OA");
        wf.setWorkflowCode("WF1");
        wf.setWorkflowName("Leave");
        wf.setTenantKey(tenant);
        RequestIutRequestBaseDto base = new RequestIutRequestBaseDto();
        base.setSysCode("OA");
        base.setWorkflowCode("WF1");
        base.setRequestCode(requestCode);
        base.setRequestName("Leave of " + requestCode);
        base.setUserid(1L);
        base.setTenantKey(tenant);
        RequestIutDataDto data = new RequestIutDataDto();
        data.setSysCode("OA");
        data.setWorkflowCode("WF1");
        data.setRequestCode(requestCode);
        data.setUserid(1L);
        data.setUserMasterId(1L);
        data.setCreater(1L);
        data.setIsremark(isremark);
        data.setViewtype(0);
        data.setReceivets(receivets);
        data.setReceivedatetime(LocalDateTime.of(2024, 1, 1, 10, 0));
        data.setTenantKey(tenant);
        RequestIutMessageDto msg = new RequestIutMessageDto();
        msg.setWorkflowDto(wf);
        msg.setRequestBaseDto(base);
        msg.setIutDataDtoList(List.of(data));
        return msg;
    }

    private WflRequestIutMsgHandlerImpl handler() {
        return ServiceUtil.getService(WflRequestIutMsgHandlerImpl.class, OrgUtil.getUser(1L));
    }

    private int count(String table, String requestCode, int deleteType) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE tenant_key = ? AND request_code = ? AND delete_type = ?",
                Integer.class, tenant, requestCode, deleteType);
    }

    @Test
    void sysInfoIsAddedOnceUpdatedAndDeleted() {
        WflRequestIutSysInfoServiceImpl service = ServiceUtil.getService(WflRequestIutSysInfoServiceImpl.class, OrgUtil.getUser(1L));
        assertTrue(service.addSysInfo(sysInfo("OA")));
        assertFalse(service.addSysInfo(sysInfo("OA again")));
        assertTrue(service.updateSysInfo(sysInfo("Office")));
        assertEquals("Office", jdbc.queryForObject("SELECT sys_short_name FROM wfl_iut_sysinfo WHERE tenant_key = ? AND delete_type = 0", String.class, tenant));
        assertTrue(service.deleteSysInfo(sysInfo("Office")));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfl_iut_sysinfo WHERE tenant_key = ? AND delete_type = 0", Integer.class, tenant));
    }

    @Test
    void anUpdatedSysInfoTakesTheTimeOfTheUpdate() {
        WflRequestIutSysInfoServiceImpl service = ServiceUtil.getService(WflRequestIutSysInfoServiceImpl.class, OrgUtil.getUser(1L));
        assertTrue(service.addSysInfo(sysInfo("OA")));
        jdbc.update("UPDATE wfl_iut_sysinfo SET update_time = '2020-01-01 00:00:00' WHERE tenant_key = ?", tenant);
        assertTrue(service.updateSysInfo(sysInfo("Office")));
        assertTrue(jdbc.queryForObject("SELECT update_time FROM wfl_iut_sysinfo WHERE tenant_key = ? AND delete_type = 0", LocalDateTime.class, tenant)
                .isAfter(LocalDateTime.now().minusMinutes(5)));
    }

    @Test
    void aMessageStoresItsWorkflowRequestAndToDoWithTheReceivedIds() {
        RequestIutEntity result = handler().handler(message("R1", 0, 100L));
        assertNotNull(result.getRequestIutRequestBaseEntity());
        RequestIutDataEntity todo = result.getRequestIutDataEntityList().get(0);
        Map<String, Object> wf = jdbc.queryForMap("SELECT workflow_id, workflow_name FROM wfl_iut_workflow WHERE tenant_key = ? AND workflow_code = 'WF1'", tenant);
        assertEquals("Leave", wf.get("workflow_name"));
        assertEquals(((Number) wf.get("workflow_id")).longValue(), todo.getWorkflowId());
        assertEquals(result.getRequestIutRequestBaseEntity().getRequestId(), todo.getRequestId());
        assertEquals(1, count("wfl_iut_todo_data", "R1", 0));
        assertEquals("Leave of R1", jdbc.queryForObject("SELECT requestnametitle FROM wfl_iut_request_base WHERE tenant_key = ? AND request_code = 'R1'", String.class, tenant));
    }

    @Test
    void aRequestPushedAgainIsMarkedAsAnUpdate() {
        assertEquals(RequestListBuildDataUpdateTypeEnum.CREATE, handler().handler(message("R9", 0, 100L)).getRequestIutRequestBaseEntity().getUpdateType());
        assertEquals(RequestListBuildDataUpdateTypeEnum.UPDATE, handler().handler(message("R9", 0, 200L)).getRequestIutRequestBaseEntity().getUpdateType());
    }

    @Test
    void aDoneReceiptMovesTheToDoToDoneAndKeepsThePreviousState() {
        handler().handler(message("R2", 0, 100L));
        handler().handler(message("R2", 100, 200L));
        assertEquals(0, count("wfl_iut_todo_data", "R2", 0));
        assertEquals(1, count("wfl_iut_todo_data", "R2", 1));
        assertEquals(0, jdbc.queryForObject("SELECT preisremark FROM wfl_iut_done_data WHERE tenant_key = ? AND request_code = 'R2' AND delete_type = 0", Integer.class, tenant));
    }

    @Test
    void anOlderReceiptIsDropped() {
        handler().handler(message("R3", 0, 300L));
        RequestIutEntity older = handler().handler(message("R3", 100, 200L));
        assertNull(older.getRequestIutDataEntityList().get(0));
        assertEquals(1, count("wfl_iut_todo_data", "R3", 0));
        assertEquals(0, count("wfl_iut_done_data", "R3", 0));
    }

    @Test
    void sdkBaseInfoUpdatesTheTitleOfAnAggregatedRequestOnly() {
        RequestIutMessageDto msg = message("R4", 0, 100L);
        msg.getWorkflowDto().setModule(14);
        msg.getRequestBaseDto().setModule(14);
        msg.getIutDataDtoList().get(0).setModule(14);
        handler().handler(msg);
        RequestSDKBaseInfoDto info = new RequestSDKBaseInfoDto();
        info.setModule(14);
        info.setTenantKey(tenant);
        info.setRequestCode("R4");
        info.setRequestNameTitle("New title");
        handler().handleSdkBaseInfo(info);
        assertEquals("New title", jdbc.queryForObject("SELECT requestnametitle FROM wfl_iut_request_base WHERE tenant_key = ? AND request_code = 'R4'", String.class, tenant));
    }

    @Test
    void clearingAModulesReceivedDataDeletesOnlyThatModule() {
        RequestIutMessageDto msg = message("R5", 0, 100L);
        msg.getWorkflowDto().setModule(14);
        msg.getRequestBaseDto().setModule(14);
        msg.getIutDataDtoList().get(0).setModule(14);
        handler().handler(msg);
        handler().handler(message("R6", 0, 100L));
        WflRequestIutInitServiceImpl init = ServiceUtil.getService(WflRequestIutInitServiceImpl.class, OrgUtil.getUser(1L));
        assertFalse(init.clearHistorySdkData(99, tenant));
        assertTrue(init.clearHistorySdkData(14, tenant));
        assertEquals(0, count("wfl_iut_todo_data", "R5", 0));
        assertEquals(0, count("wfl_iut_request_base", "R5", 0));
        assertEquals(1, count("wfl_iut_todo_data", "R6", 0));
    }

    @Test
    void temporaryToDosAreRecoveredOnlyWhenNoValidRowRemains() {
        handler().handler(message("R7", 0, 100L));
        WflRequestIutDataServiceImpl data = ServiceUtil.getService(WflRequestIutDataServiceImpl.class, OrgUtil.getUser(1L));
        assertTrue(data.recoverValidFromTempStatus("R7", 0, tenant, 1L).getSuccFlag());
        jdbc.update("UPDATE wfl_iut_todo_data SET delete_type = 3 WHERE tenant_key = ? AND request_code = 'R7'", tenant);
        WflCommonRtnDTO<Boolean> recovered = data.recoverValidFromTempStatus("R7", 0, tenant, 1L);
        assertTrue(recovered.getSuccFlag());
        assertEquals(1, count("wfl_iut_todo_data", "R7", 0));
        assertFalse(data.recoverValidFromTempStatus("R8", 0, tenant, 1L).getSuccFlag());
    }

    @Test
    void supportedModulesAreEmptyWhileTheAggregationSettingIsOff() {
        WflRequestIutInitServiceImpl init = ServiceUtil.getService(WflRequestIutInitServiceImpl.class, OrgUtil.getUser(1L));
        assertTrue(init.getCurSupportModuleInfo().stream().allMatch(m -> m.getModuleId() == -1 && m.isInLimitTime()));
    }
}
