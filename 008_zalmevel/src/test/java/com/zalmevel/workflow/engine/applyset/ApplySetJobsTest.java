package com.zalmevel.workflow.engine.applyset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpDefaultMarginConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpOrgFormatSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignGroupSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignatureSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTodoRemindConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpVariableRest;
import com.zalmevel.workflow.pathdef.api.rest.enginecollect.EngineFunctionRest;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 051_applyset's tenant-wide application settings screens and the RPC reads of what they save. */
class ApplySetJobsTest extends PathdefJobsTestBase {

    private static final String PATHDEF_API = "/api/bs/workflow/pathdef/";

    @Autowired WfpDefaultMarginConfigRest marginRest;
    @Autowired WfpSignatureSetRest signatureRest;
    @Autowired WfpOrgFormatSetRest orgFormatRest;
    @Autowired WfpTransferSetRest transferRest;
    @Autowired WfpSignCommentSetRest signCommentRest;
    @Autowired WfpTodoRemindConfigRest todoRemindRest;
    @Autowired WfpSdkShowSetRest sdkShowRest;
    @Autowired EngineFunctionRest engineFunctionRest;
    @Autowired WfpSecondVerifySetRest secondVerifyRest;
    @Autowired WfpSignGroupSetRest signGroupRest;
    @Autowired WfpVariableRest variableRest;

    @Test
    void customMarginIsSavedShownAndReadByTheRpcAndTypeOneHasNoMargins() {
        post(PATHDEF_API + "applyset/defaultmargin/saveDefaultMarginConfig", Map.of("mType", 2, "mTop", 11, "mLeft", 12, "mBottom", 13, "mRight", 14));
        assertEquals(Map.of("mLeft", 12, "mBottom", 13, "mTop", 11, "mRight", 14, "mType", "2"),
                at(get(PATHDEF_API + "applyset/defaultmargin/getDefaultMarginConfig"), "weaForm", "data"));
        assertEquals(14, marginRest.getDefaultMarginConfigData(1).getmRight());
        post(PATHDEF_API + "applyset/defaultmargin/saveDefaultMarginConfig", Map.of("mType", 1, "mTop", 11, "mLeft", 12, "mBottom", 13, "mRight", 14));
        assertEquals(0, marginRest.getDefaultMarginConfigData(1).getmRight());
    }

    @Test
    void handAndElectronicSignatureSettingsAreSavedAndReadByTheRpc() {
        post(PATHDEF_API + "signcommentset/saveHandSignatureForm", Map.of("pcEnable", 1, "mobileEnable", 0));
        post(PATHDEF_API + "signcommentset/saveElecSignatureForm", Map.of("showSign", 1, "autoLoad", 1));
        assertEquals(1, signatureRest.getHandSignatureSetInfo(1).getPcEnable());
        assertEquals(1, signatureRest.getElecSignatureSetInfo(1).getAutoLoad());
    }

    @Test
    void electronicSignatureSaveLogsTheFormerFlowRangeAsTheOldValue() {
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, 'wf2', 'default', 1, 1)", wf + 7);
        for (long flow : new long[]{wf, wf + 7}) {
            post(PATHDEF_API + "signcommentset/saveElecSignatureForm", Map.of("showSign", 1, "showSignRangetype", 1, "showSignRangePath", List.of(Map.of("id", "" + flow))));
        }
        String group = "" + com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType.APPLY_ELEC_SIGNATURE.getType();
        Object change = com.zalmevel.common.elog.util.LoggerTemplate.entries().stream().filter(e -> group.equals(e.context.getGroupId()))
                .reduce((first, last) -> last).orElseThrow().context.getChangeValues().get(0);
        WfpElecSignatureSetEntity old = (WfpElecSignatureSetEntity) ((com.zalmevel.common.elog.dto.TableChangeBean<?>) change).getOldValue();
        assertEquals("wf ", old.getShowSignRangedataLogValue());
    }

    @Test
    void orgFormatSaveReportsSuccessAndIsReadByTheRpc() {
        for (String split : new String[]{"/", "|"}) { // the first save may insert, the second updates
            assertEquals(true, at(post(PATHDEF_API + "signcommentset/saveOrgFormatSet", Map.of("splitChar", split)), "status"));
        }
        assertEquals("|", orgFormatRest.getOrgFormatSetInfo(1).getSplitChar());
    }

    @Test
    void transferSettingsAreSavedAndReadByTheRpc() {
        post(PATHDEF_API + "transferset/saveApprovalHandleSet", Map.of("neAutoLogTrail", 1, "allowAutoProcess", 1));
        post(PATHDEF_API + "transferset/saveFlowSet", Map.of("targetReadOperator", 1, "agentInTodo", 1));
        assertEquals(1, transferRest.getApprovalHandlerSetInfo(OrgUtil.getUser(1L)).getAllowAutoProcess());
        assertEquals(1, transferRest.getFlowSetInfo(1).getAgentInTodo());
    }

    @Test
    void composeSettingIsSavedIntoTheTenantsSignCommentSetting() {
        for (int num : new int[]{5, 6}) { // the first save may insert, the second updates
            assertEquals(true, at(post(PATHDEF_API + "signcommentset/saveComposeSet", Map.of("showDept", 1, "receiverNum", num)), "status"));
        }
        // the sign / comment screen's save, whose form has no compose settings, keeps them
        post(PATHDEF_API + "signcommentset/saveSignCommentSet", Map.of("signInputDisplayTypeDTO", "1", "allowReplyDTO", List.of(), "defFontFamily", "Microsoft YaHei", "defFontSize", "12/12px"));
        assertEquals(6, jdbc.queryForObject("SELECT receiver_num FROM wfp_apply_sign_comment_set WHERE tenant_key = 'default' AND module = 0"
                + " AND delete_type = 0 ORDER BY create_time LIMIT 1", Integer.class));
        assertTrue(signCommentRest.getSignCommentComposeSetInfo(OrgUtil.getUser(1L)) != null);
    }

    @Test
    void variableOfAFlowIsSavedListedAndReadByTheRpc() {
        long id = wf;
        post(PATHDEF_API + "variable/saveVariable", Map.of("id", id, "varName", "v" + id, "varFirstType", "1", "enable", 1, "belongScene", 1, "belongSceneId", wf));
        List<Map<String, Object>> list = at(post(PATHDEF_API + "variable/getAllVariable", Map.of("belongScene", 1, "belongSceneId", wf)), "variableList");
        assertEquals(List.of("v" + id), list.stream().map(v -> v.get("varName")).collect(java.util.stream.Collectors.toList()));
        VariableBrowserParamDTO param = new VariableBrowserParamDTO();
        param.setBelongScene(com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene.WORKFLOW);
        param.setBelongSceneId(wf);
        param.setCurrentPage(1);
        param.setPageSize(10);
        assertEquals("v" + id, variableRest.getAllVariableInfo(param, 1).getVariableList().get(0).getVarName());
    }

    @Test
    void aSecondVariableOfTheSameNameInTheFlowIsNotSaved() {
        post(PATHDEF_API + "variable/saveVariable", Map.of("id", wf, "varName", "v" + wf, "varFirstType", "1", "enable", 1, "belongScene", 1, "belongSceneId", wf));
        assertEquals(false, at(post(PATHDEF_API + "variable/saveVariable", Map.of("id", wf + 1, "varName", "v" + wf, "varFirstType", "1", "enable", 1,
                "belongScene", 1, "belongSceneId", wf)), "status"));
        assertEquals(1, ((List<?>) at(post(PATHDEF_API + "variable/getAllVariable", Map.of("belongScene", 1, "belongSceneId", wf)), "variableList")).size());
    }

    @Test
    void pathApproveSwitchIsSavedAndShownInTheForm() {
        for (boolean open : new boolean[]{true, false}) {
            post(PATHDEF_API + "pathApprove/saveForm", Map.of("enableApprove", true, "validOpen", open, "activeOpen", !open, "approveWorkflowId", List.of()));
            assertEquals(open, at(get(PATHDEF_API + "pathApprove/getForm"), "data", "validOpen"));
        }
    }

    @Test
    void todoRemindDefaultIsReadByTheFormAndTheRpc() {
        assertNotNull(at(get(PATHDEF_API + "applyset/todoremind/getTodoRemindConfig"), "defaultEntity"));
        assertNotNull(todoRemindRest.getTodoRemindConfigData(1).getFrequency());
    }

    @Test
    void todoRemindIsSavedAgainAfterAListedFlowIsDeleted() {
        String save = PATHDEF_API + "applyset/todoremind/saveTodoRemindConfig";
        String frequency = "{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"\",\"item4\":\"\",\"item5\":\"\",\"item6\":\"\"}";
        post(save, Map.of("isOpen", 1, "frequency", frequency, "timeSet", "09:30", "flowScope", 1, "wfids", List.of(Map.of("id", "" + wf))));
        assertEquals(true, at(post(PATHDEF_API + "baseSet/deletePath?workflowId=" + wf, null), "status"));
        assertEquals(true, at(post(save, Map.of("isOpen", 0, "frequency", frequency, "timeSet", "09:30", "flowScope", 0)), "success"));
        assertEquals(0, todoRemindRest.getTodoRemindConfigData(1).getIsOpen());
    }

    @Test
    void sdkShowSetIsSavedAndReadByTheRpc() {
        assertTrue(getText(PATHDEF_API + "applyset/sdkshowset/getSdkShowSetForm").contains("enableShow"));
        post(PATHDEF_API + "applyset/sdkshowset/saveSdkShowSet", Map.of("enableShow", 1, "rangeSelect", 0));
        assertEquals(1, sdkShowRest.getSdkShowSetInfo(1).getEnableShow());
    }

    @Test
    void engineCollectAndGlobalMenuScreensLoad() {
        assertTrue(getText(PATHDEF_API + "enginecollect/engineconfig/getEngineCollectConfig").contains("showFunctionConfigs"));
        assertNotNull(engineFunctionRest.getEngineFunctionInfo(1));
        assertTrue(getText(PATHDEF_API + "applyset/globalmenu/getGlobalMenuConfig").contains("topMenus"));
    }

    @Test
    void aMenuSyncThatFailsDoesNotRefuseTheNextSync() throws InterruptedException {
        String sync = PATHDEF_API + "applyset/globalmenu/saveAndSyncGlobalMenuConfig";
        Map<String, Object> include = Map.of("entityList", List.of(), "syncType", "1");
        assertEquals(true, post(sync, include));
        boolean again = false;
        for (int i = 0; i < 50 && !again; i++) {
            Thread.sleep(200);
            again = Boolean.TRUE.equals(post(sync, include));
        }
        assertTrue(again);
    }

    @Test
    void aCustomOperationTypeThatLogsUseIsShownAsUsed() {
        int code = 900000 + (int) (wf % 90000);
        post(PATHDEF_API + "applyset/globalmenu/saveCustomOperationType", Map.of("data", List.of(Map.of("id", -wf, "operationTypeName", "Used type", "typeCode", code, "isLock", 0))));
        jdbc.update("INSERT INTO wfc_requestlog (id, requestid, workflowid, nodeid, logtype, tenant_key, delete_type) VALUES (?, ?, ?, ?, ?, 'default', 0)", wf, wf, wf, node, code);
        List<Map<String, Object>> types = at(get(PATHDEF_API + "applyset/globalmenu/getOperationTypeConfig"), "operationTypeTable", "data");
        assertEquals(true, at(types.stream().filter(t -> Integer.valueOf(code).equals(t.get("typeCode"))).findFirst().orElseThrow(), "otherParams", "isUsed"));
    }

    @Test
    void secondVerifyIsSavedOnlyWhenTheModuleHasSecondAuth() {
        String path = PATHDEF_API + "applyset/secondVerifyset/saveSecondVerifySet";
        String key = DataSecurityStore.key("WORKFLOW", "default");
        DataSecurityStore.MOULD_CONFIGS.put(key, new EncryptMouldConfig());
        try {
            assertEquals(403, call(org.springframework.http.HttpMethod.POST, path, Map.of("enableViewAuth", 1)).get("code"));
        } finally {
            DataSecurityStore.MOULD_CONFIGS.remove(key);
        }
        post(path, Map.of("enableViewAuth", 1, "viewVerifyType", 2));
        assertTrue(secondVerifyRest.getSecondVerifySetInfo(wf, node, 1).isApplyEnableViewAuth());
        post(path, Map.of("enableViewAuth", 0));
        assertEquals(false, secondVerifyRest.getSecondVerifySetInfo(wf, node, 1).isApplyEnableViewAuth());
    }

    @Test
    void signGroupMouldIsSavedListedReadByTheRpcAndDeleted() {
        String signGroupApi = PATHDEF_API + "applyset/signgroup/";
        post(signGroupApi + "saveSignDetailSetting", Map.of("id", -wf, "mouldName", "m" + wf, "viewTypeSelect", 0, "tableDatas", List.of()));
        assertTrue(String.valueOf((Object) post(signGroupApi + "getSignGroupDetailList", Map.of())).contains("m" + wf));
        assertEquals("m" + wf, signGroupRest.getSignGroupMouldData(wf, 1).getSigngroupSet().getMouldName());
        post(signGroupApi + "deleteSignGroupDetailSetting?ids=" + wf, null);
        assertTrue(!String.valueOf((Object) post(signGroupApi + "getSignGroupDetailList", Map.of())).contains("m" + wf));
    }

    @Test
    void aSignGroupMouldWithARowWithoutOpinionGroupIsSavedAgain() {
        String signGroupApi = PATHDEF_API + "applyset/signgroup/";
        post(signGroupApi + "saveSignDetailSetting", Map.of("id", -wf, "mouldName", "m" + wf, "viewTypeSelect", 0, "tableDatas", List.of(Map.of("id", -node, "groupName", "row"))));
        assertEquals("SUCCESS", String.valueOf((Object) post(signGroupApi + "saveSignDetailSetting", Map.of("id", wf, "mouldName", "m" + wf, "viewTypeSelect", 0,
                "allId", "" + node, "tableDatas", List.of(Map.of("id", node, "groupName", "row"))))));
    }

    @Test
    void sdkShowFlowAndSignCommentSettingsAreUpdatedWhenSavedAgain() {
        String row = "SELECT %s FROM %s WHERE tenant_key = 'default' AND delete_type = 0 ORDER BY create_time LIMIT 1";
        post(PATHDEF_API + "applyset/sdkshowset/saveSdkShowSet", Map.of("enableShow", 1, "rangeSelect", 1, "rangeValue", List.of(Map.of("id", "" + wf))));
        assertEquals("" + wf, jdbc.queryForObject(String.format(row, "range_value", "wfp_apply_sdkshow"), String.class));
        post(PATHDEF_API + "applyset/sdkshowset/saveSdkShowSet", Map.of("enableShow", 1, "rangeSelect", 0));
        assertEquals(0, jdbc.queryForObject(String.format(row, "range_select", "wfp_apply_sdkshow"), Integer.class));
        for (int n : new int[]{5, 7}) {
            post(PATHDEF_API + "transferset/saveFlowSet", Map.of("agentInTodo", n % 3, "targetReadOperator", 1));
            assertEquals(n % 3, transferRest.getFlowSetInfo(1).getAgentInTodo());
            post(PATHDEF_API + "signcommentset/saveSignCommentSet", Map.of("signInputDisplayTypeDTO", "1", "allowReplyDTO", List.of(), "commentDisplayType", n,
                    "defFontFamily", "Microsoft YaHei", "defFontSize", "12/12px"));
            assertEquals(n, jdbc.queryForObject(String.format(row, "comment_display_type", "wfp_apply_sign_comment_set"), Integer.class));
        }
    }

    @Test
    void signStyleIsReadBackThroughItsScope() {
        String signCommentSetApi = PATHDEF_API + "signcommentset/";
        for (int i = 0; i < 2; i++) { // a tenant without a default scope gets one on the first save
            Map<String, Object> body = new java.util.HashMap<>(Map.of("clientType", 0, "isCustom", 0, "scopeWorkflowIds", List.of(), "hasSetWorkflowIds", List.of()));
            body.put("scopeId", at(get(signCommentSetApi + "getSignStyleScopeList?clientType=0"), "defaultScopeId"));
            body.put("sign", Map.of("templateType", 0, "templateId", 1, "showConfig", "{}", "sourceConfig", List.of("1"), "buttonConfig", List.of("reply"), "lineColor", "#s" + wf));
            body.put("comment", Map.of("templateType", 1, "templateId", 1, "showConfig", "{}", "sourceConfig", List.of("1"), "buttonConfig", List.of("reply"), "lineColor", "#c" + wf));
            assertEquals(true, at(post(signCommentSetApi + "saveSignStyleTConfig", body), "result"));
        }
        Object scope = at(get(signCommentSetApi + "getSignStyleScopeList?clientType=0"), "defaultScopeId");
        String form = getText(signCommentSetApi + "getSignStyleTConfigForm?isCustom=0&clientType=0&scopeId=" + scope);
        assertTrue(form.contains("#s" + wf) && form.contains("#c" + wf), form);
    }

    @Test
    void composeAndOrgFormatSavesOfANewTenantLeaveItsFormsReadable() {
        long user = wf + 3;
        saveEmployeeOfTheNewTenant(user, "tenant admin");
        com.zalmevel.authority.api.entity.AuthRole role = new com.zalmevel.authority.api.entity.AuthRole();
        role.setId(user);
        role.setAdmin(true);
        role.setTenantKey("t" + wf);
        com.zalmevel.common.hrm.cache.HrmOrgStore.ROLES.put(user, role);
        com.zalmevel.common.hrm.cache.HrmOrgStore.ROLE_MEMBERS.add(new com.zalmevel.common.hrm.cache.HrmOrgStore.RoleMember(user, user, 0, null, null, "t" + wf));
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("X-User-Id", "" + user);
        java.util.function.BiFunction<String, Object, Map<?, ?>> as = (path, body) -> rest.exchange(PATHDEF_API + "signcommentset/" + path,
                body == null ? org.springframework.http.HttpMethod.GET : org.springframework.http.HttpMethod.POST, new org.springframework.http.HttpEntity<>(body, headers), Map.class).getBody();
        assertEquals(200, as.apply("saveComposeSet", Map.of("showDept", 1, "receiverNum", 4)).get("code"));
        assertEquals(200, as.apply("getSignCommentSetForm", null).get("code"));
        assertEquals(200, as.apply("saveOrgFormatSet", Map.of("splitChar", "|")).get("code"));
        assertEquals(Map.of("subType", "0", "depType", "0", "splitChar", "|"), at(as.apply("getOrgFormatSetForm", null), "data", "orgFormatSetForm", "data"));
        com.zalmevel.common.hrm.cache.HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == user);
        com.zalmevel.common.hrm.cache.HrmOrgStore.ROLES.remove(user);
    }

    @Test
    void oldBaseSettingsWithSeveralExceptionHandlersStayReadable() {
        long user = wf + 5;
        saveEmployeeOfTheNewTenant(user, "old settings");
        jdbc.update("INSERT INTO wfp_apply_set (id, tenant_key, module, delete_type, data_src, exception_handle_way, exception_handle_user) VALUES (?, ?, 0, 0, 1, 'APPLICANT', '11,12')", wf, "t" + wf);
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("X-User-Id", "" + user);
        for (int i = 0; i < 2; i++) {
            assertEquals(200, rest.exchange(PATHDEF_API + "applyset/getBaseSetInfo", org.springframework.http.HttpMethod.GET, new org.springframework.http.HttpEntity<>(headers), Map.class).getBody().get("code"));
        }
    }

    /** Saves an employee of the tenant "t" + wf, which has no settings yet. */
    private void saveEmployeeOfTheNewTenant(long user, String name) {
        com.zalmevel.common.hrm.cache.HrmEmployeeComInfo employee = new com.zalmevel.common.hrm.cache.HrmEmployeeComInfo();
        employee.setId(user);
        employee.setUsername(name);
        employee.setDepartment(100L);
        employee.setTenantKey("t" + wf);
        com.zalmevel.common.hrm.cache.HrmOrgStore.saveEmployee(employee);
    }

    @Test
    void aSignStyleSavedForChosenFlowsIsListedAsTheirCustomScope() {
        String show = "{\"avatar\":1,\"userName\":1,\"content\":1,\"operateDate\":1,\"operateTime\":1,\"operateType\":1}";
        Map<String, Object> sign = Map.of("templateType", 0, "templateId", -1, "showConfig", show, "sourceConfig", List.of("1"), "buttonConfig", List.of("reply"));
        Map<String, Object> comment = new java.util.HashMap<>(sign);
        comment.put("templateType", 1);
        assertEquals(true, at(post(PATHDEF_API + "signcommentset/saveSignStyleTConfig", Map.of("clientType", 1, "scopeId", -1, "saveAsNew", true, "isCustom", 1,
                "scopeWorkflowIds", List.of("" + wf), "hasSetWorkflowIds", List.of(), "sign", sign, "comment", comment)), "result"));
        List<Map<String, Object>> custom = at(get(PATHDEF_API + "signcommentset/getSignStyleScopeList?clientType=1"), "customConfigInfo");
        assertTrue(custom.stream().anyMatch(s -> List.of("" + wf).equals(s.get("workflowIds"))), String.valueOf(custom));
    }
}
