package com.zalmevel.workflow.list.builddata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.list.listtree.cache.WriteCacheTreeLogParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.dto.synctable.SyncWfTypeParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.builddata.util.tree.WflBuildTreeDataUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** 062_builddata in the program: the list tree cache log and the workflow-type sync its type corrections send. */
class BuildDataJobsTest extends ProgramTestBase {

    private final String tenant = "t_h15a_bd_" + System.nanoTime();

    private WeaUser user(long id) {
        WeaUser user = new WeaUser();
        user.setUserId(id);
        user.setTenantKey(tenant);
        return user;
    }

    private WriteCacheTreeLogParamsDto params() {
        WriteCacheTreeLogParamsDto params = new WriteCacheTreeLogParamsDto();
        params.setDimension(RequestListDimensionEnum.TODO);
        params.setCacheConfig(Collections.singletonMap("k", "v"));
        params.setCacheTime(LocalDateTime.now().withNano(0));
        return params;
    }

    @Test
    void treeCacheLogIsWrittenThenMarkedBuilt() {
        WflBuildTreeDataUtil.writeLog(user(7), params());
        List<Map<String, Object>> rows = jdbc.queryForList(
                "SELECT log_status, cache_config, dimension FROM wfl_cache_tree_log WHERE tenant_key = ? AND userid = 7 AND delete_type = 0", tenant);
        assertEquals(1, rows.size());
        assertEquals(0, ((Number) rows.get(0).get("log_status")).intValue());
        assertEquals("todo", rows.get(0).get("dimension"));
        assertTrue(String.valueOf(rows.get(0).get("cache_config")).contains("\"k\":\"v\""));

        WflBuildTreeDataUtil.updateCacheFinishStatus(user(7), params());
        assertEquals(1, jdbc.queryForObject(
                "SELECT log_status FROM wfl_cache_tree_log WHERE tenant_key = ? AND userid = 7 AND delete_type = 0", Integer.class, tenant));
    }

    @Test
    void writingTheLogAgainLeavesOneLiveRowPerUserAndDimension() {
        WflBuildTreeDataUtil.writeLog(user(8), params());
        WflBuildTreeDataUtil.writeLog(user(8), params());
        WflBuildTreeDataUtil.writeLog(user(9), params());
        assertEquals(1, jdbc.queryForObject(
                "SELECT COUNT(*) FROM wfl_cache_tree_log WHERE tenant_key = ? AND userid = 8 AND delete_type = 0", Integer.class, tenant));
        assertEquals(1, jdbc.queryForObject(
                "SELECT COUNT(*) FROM wfl_cache_tree_log WHERE tenant_key = ? AND userid = 8 AND delete_type = 1", Integer.class, tenant));
        assertEquals(1, jdbc.queryForObject(
                "SELECT COUNT(*) FROM wfl_cache_tree_log WHERE tenant_key = ? AND userid = 9 AND delete_type = 0", Integer.class, tenant));
    }

    @Test
    void noUserOrNoDimensionWritesNothing() {
        WflBuildTreeDataUtil.writeLog(null, params());
        WriteCacheTreeLogParamsDto noDimension = params();
        noDimension.setDimension(null);
        WflBuildTreeDataUtil.writeLog(user(10), noDimension);
        assertEquals(0, jdbc.queryForObject(
                "SELECT COUNT(*) FROM wfl_cache_tree_log WHERE tenant_key = ?", Integer.class, tenant));
    }

    @Test
    void workflowTypeSyncSendsTheNewTypeForEachWorkflow() {
        SyncWfTypeParamsDto params = new SyncWfTypeParamsDto();
        params.setUpdateByWfId(true);
        params.setTenantKey(tenant);
        params.setNewWfType(33L);
        params.setWorkflowIds4Cdt(Arrays.asList(501L, 502L));
        ServiceUtil.getService(WflSyncTableServiceImpl.class).syncWfType(params);

        List<SyncTableDto> sent = BuildDataSyncConsumer.SENT.stream()
                .filter(dto -> tenant.equals(dto.getTenantKey())).collect(Collectors.toList());
        assertEquals(Arrays.asList(501L, 502L), sent.stream().map(SyncTableDto::getWorkflowId).sorted().collect(Collectors.toList()));
        for (SyncTableDto dto : sent) {
            assertEquals(Arrays.asList(SyncTableEnum.WFC_OPERATE_TODO_DATA, SyncTableEnum.WFC_OPERATE_DONE_DATA, SyncTableEnum.WFC_REQUESTBASE_DATA),
                    dto.getUpdateDtoList().stream().map(SyncUpdateDto::getSyncTable).collect(Collectors.toList()));
            for (SyncUpdateDto update : dto.getUpdateDtoList()) {
                assertEquals(33L, ((Number) update.getValueMap().get("workflowtype")).longValue());
            }
        }
    }
}
