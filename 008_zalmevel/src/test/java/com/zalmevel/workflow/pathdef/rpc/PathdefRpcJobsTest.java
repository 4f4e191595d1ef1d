package com.zalmevel.workflow.pathdef.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.pathnode.PathnodeTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** The RPC services of 072's node, application set, smart approval, add action, SDK, rest and path packages. */
class PathdefRpcJobsTest extends PathnodeTestSupport {

    private static final String[][] SERVICES = {
        {"com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest", "addaction.api.rest.impl.AddActionRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest", "applyset.api.rest.impl.base.WfpApplyBaseSetRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.applyset.WfpGlobalMenuConfigRest", "applyset.api.rest.impl.globalmenu.WfpGlobalMenuConfigRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest", "applyset.api.rest.impl.level.CustomLevelSetRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.operationtype.WfpOperationTypeRest", "applyset.api.rest.impl.operationtype.WfpOperationTypeImplRest"},
        {"com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest", "applyset.api.rest.impl.remind.WfpApplyRemindSetRestImpl"},
        {"com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService", "crossmodule.WfpSignShowUtilServiceImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest", "pathnode.api.rest.impl.ConformanceSetRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest", "pathnode.api.rest.impl.NodeFieldPermissionRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest", "pathnode.api.rest.impl.NodeFormRelateRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest", "pathnode.api.rest.impl.OperatorInfoRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest", "pathnode.api.rest.impl.OperatorSetRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest", "pathnode.api.rest.impl.OvertimeSetRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest", "pathnode.api.rest.impl.SubWfSetRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest", "pathnode.api.rest.impl.WfpAssignFlowRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest", "pathnode.api.rest.impl.WfpForkNodeRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest", "pathnode.api.rest.impl.WfpLoadNodeConfigRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeCreateflowAndMsgRest", "pathnode.api.rest.impl.WfpNodeCreateflowAndMsgRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLayoutRest", "pathnode.api.rest.impl.WfpNodeLayoutRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest", "pathnode.api.rest.impl.WfpNodeLinkRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeMenuRest", "pathnode.api.rest.impl.WfpNodeMenuRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest", "pathnode.api.rest.impl.WfpNodeRejectRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest", "pathnode.api.rest.impl.WfpNodeRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.overtime.WfpOvertimeRest", "pathnode.api.rest.impl.WfpOvertimeRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest", "pathnode.api.rest.impl.WfpReceiverRangeRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest", "pathnode.api.rest.impl.WfpSaveNodeDataRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest", "pathnode.api.rest.impl.WfpSysFieldPermissionRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.openApi.SubRequestSetOpenApiRest", "pathnode.api.rest.impl.openapi.SubRequestSetOpenApiRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.bpm.WfpBpmRest", "restImpl.bpm.WfpBpmRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService", "restImpl.bridgeform.PathdefBridgeFormServiceImpl"},
        {"com.zalmevel.common.component.browser.rest.RemoteBrowserService", "restImpl.browser.WfpBrowserRemoteRestImpl"},
        {"com.zalmevel.ecode.api.rpc.EcodeAuthService", "ecode.restimpl.WfpECodeRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.esb.WfpEsbRest", "restImpl.esb.WfpEsbRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.excelExport.WfpExcelExportRest", "restImpl.excelExport.WfpExcelExportRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.excelImport.WfpExcelImportRest", "restImpl.excelImport.WfpExcelImportRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.fieldmapping.WfpFmComponentRest", "restImpl.fieldmapping.WfpFmComponentRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.sdk.FLowSdkRest", "restImpl.sdk.FLowSdkRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.signcontract.WfpSignContractRest", "restImpl.signcontract.WfpSignContractRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.context.WfpVariableContextRest", "restImpl.variable.VariableContextRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.sdk.PathDefSettingControlSDKService", "sdk.PathDefSettingControlSDKServiceImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest", "smartprocess.api.rest.impl.SmartApprovalRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest", "smartprocess.api.rest.impl.WfpFlowAnalysisRestImpl"},
        {"com.zalmevel.workflow.pathdef.api.rest.path.WfpDateConvertRest", "path.api.rest.impl.WfpDataConvertRestImpl"},
    };

    @Autowired
    private ApplicationContext context;

    @Autowired
    private WfpNodeRest nodeRest;

    @Autowired
    private com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest overtimeSetRest;

    @Test
    void everyRpcServiceHasItsImplementationInTheProgram() throws Exception {
        List<String> missing = new ArrayList<>();
        for (String[] service : SERVICES) {
            Class<?> type = Class.forName(service[0]);
            String impl = "com.zalmevel.workflow.pathdef." + service[1];
            boolean found = context.getBeansOfType(type).values().stream()
                    .anyMatch(bean -> org.springframework.aop.support.AopUtils.getTargetClass(bean).getName().equals(impl));
            if (!found) {
                missing.add(service[0]);
            }
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void nodesOfAWorkflowAreReadThroughTheNodeService() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        long approve = node(wf, "approve", 1);
        List<WfpNodeBaseEntity> nodes = nodeRest.getNodeBaseListInfo(wf, USER);
        assertEquals(List.of(start, approve), nodes.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList()));
        assertEquals("approve", nodeRest.getNodeName(wf, approve, USER));
        assertEquals(start, nodeRest.getCreateNodeBaseInfo(wf, USER).getId());
        assertTrue(nodeRest.isExist(approve, USER));
        assertFalse(nodeRest.isExist(approve + 7, USER));
        Map<Long, WfpNodeBaseEntity> byId = nodeRest.getNodeBaseListByNodeIds(List.of(approve), com.zalmevel.workflow.common.util.OrgUtil.getUser(USER));
        assertEquals("approve", byId.get(approve).getNodeName());
    }

    @Test
    void anOvertimeRemindIsValidWhileItAndItsOvertimeSettingExist() {
        long overtime = System.nanoTime();
        long remind = overtime + 1;
        jdbc.update("INSERT INTO wfp_overtime (id, workflowid, nodeid, delete_type, tenant_key) VALUES (?, 1, 1, 0, 'default')", overtime);
        jdbc.update("INSERT INTO wfp_overtime_dt (id, overtimeid, workflowid, nodeid, delete_type, tenant_key) VALUES (?, ?, 1, 1, 0, 'default')", remind, overtime);
        com.zalmevel.workflow.common.entity.org.WeaUser user = com.zalmevel.workflow.common.util.OrgUtil.getUser(USER);
        assertTrue(overtimeSetRest.validateOvertimeReminSet(remind, user));
        assertFalse(overtimeSetRest.validateOvertimeReminSet(remind + 5, user));
        jdbc.update("UPDATE wfp_overtime SET delete_type = 1 WHERE id = ?", overtime);
        assertFalse(overtimeSetRest.validateOvertimeReminSet(remind, user));
    }
}
