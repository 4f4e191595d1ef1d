package com.zalmevel.workflow.pathdef.authresp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;
import com.zalmevel.workflow.pathdef.api.rest.authresp.AuthRespTableRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 072_pathdef's authority-responsibility table side: its screen (EIExportController) and its RPC (AuthRespTableRestImpl). */
class AuthRespJobsTest extends PathdefAdminTestBase {

    @Autowired
    private AuthRespTableRest authRespTableRest;

    AuthRespJobsTest() {
        super("/api/bs/workflow/pathdef/authResp");
    }

    @SuppressWarnings("unchecked")
    @Test
    void referencedSegmentsBringTheirNodes() {
        long segment = System.nanoTime();
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, delete_type, orderid, public_attr, public_segmentid) "
                + "VALUES (?, -99999999, 'segment node', 1, 0, NOW(), NOW(), 1, 'default', 0, 1, 2, ?)", segment + 1, segment);
        Map<String, Object> data = (Map<String, Object>) ok(HttpMethod.POST, "/getRefSourceNodeLinks", Map.of("allRefSourceIds", List.of(String.valueOf(segment))));
        Map<String, Object> links = (Map<String, Object>) data.get(String.valueOf(segment));
        List<Map<String, Object>> nodes = (List<Map<String, Object>>) links.get("nodeList");
        assertEquals(1, nodes.size(), String.valueOf(links));
        assertEquals("segment node", nodes.get(0).get("nodeName"));
    }

    @Test
    void excelImportIsOpenForAChineseUserOfAPrivateDeployment() {
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/isOpenAuthRespExcel", null));
    }

    @Test
    void segmentIsRenamedThroughTheRpc() {
        long segment = System.nanoTime();
        jdbc.update("INSERT INTO wfp_public_segment (id, create_time, update_time, creator, delete_type, tenant_key, segment_name, segment_desc, is_enable) "
                + "VALUES (?, NOW(), NOW(), 1, 0, 'default', 'old name', 'old desc', 1)", segment);
        WAuthSeqNameDto dto = new WAuthSeqNameDto();
        dto.setSourceId(segment);
        dto.setSourceName("new name");
        dto.setSourceDesc("new desc");
        assertTrue(authRespTableRest.updateSegName(dto, OrgUtil.getUser(1L)));
        assertEquals("new name", jdbc.queryForObject("SELECT segment_name FROM wfp_public_segment WHERE id = ?", String.class, segment));
    }
}
