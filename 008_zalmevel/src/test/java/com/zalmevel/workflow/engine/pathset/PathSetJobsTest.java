package com.zalmevel.workflow.engine.pathset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.pathdef.api.rest.encryptshare.WfpEncryptShareConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;
import com.zalmevel.workflow.pathdef.api.rest.resourceshare.WfpResourceShareConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpBaseAfterSubmitDisplayRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpEmailApproveRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFlowPageConfigRest;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** 055_pathset's flow settings screens (pathSet/...) and the RPC reads of what they save. */
class PathSetJobsTest extends PathdefJobsTestBase {

    private static final String PATH_SET_API = "/api/bs/workflow/pathdef/pathSet/";

    @Autowired WfpParallelShuntConfigRest shuntRest;
    @Autowired WfpResourceShareConfigRest resourceShareRest;
    @Autowired WfpRelateMatterSetRest relateMatterRest;
    @Autowired WfpEncryptShareConfigRest encryptShareRest;
    @Autowired WfpLimitReceiverConfigRest limitReceiverRest;
    @Autowired WfpRejectReasonSetRest rejectReasonRest;
    @Autowired WfpBaseAfterSubmitDisplayRest afterSubmitRest;
    @Autowired WfpDraftOpinionRest draftOpinionRest;
    @Autowired @org.springframework.beans.factory.annotation.Qualifier("workflowPath_WfpEmailApproveConfigRest") WfpEmailApproveRest emailApproveRest;
    @Autowired WfpFlowPageConfigRest flowPageRest;
    @Autowired org.springframework.context.ApplicationContext context;

    @Test
    void parallelShuntIsSavedAndReadByTheFormAndTheRpc() {
        post(PATH_SET_API + "parallelShuntConfig/saveParallelShuntConfig", Map.of("workflowId", wf, "allowUseAndDiverted", 1, "showType", 2));
        assertEquals(Map.of("showType", 2, "allowUseAndDiverted", 1), at(get(PATH_SET_API + "parallelShuntConfig/getParallelShuntConfigForm?workflowId=" + wf), "data"));
        assertEquals(2, shuntRest.getParallelShuntConfig(wf, 1).getShowType());
    }

    @Test
    void resourceShareIsSavedAndReadByTheRpc() {
        post(PATH_SET_API + "resourceshare/saveResourceShareConfig", Map.of("workflowId", wf, "filterNoPermission", 1, "customerShareType", 2));
        assertEquals(2, resourceShareRest.getResourceShareConfig(wf, 1).getCustomerShareType());
        assertEquals(1, resourceShareRest.batchGetResourceShareConfig(List.of(wf), 1).get(0).getFilterNoPermission());
    }

    @Test
    void authRespSwitchIsSavedAndShownInTheForm() {
        post(PATH_SET_API + "authresp/saveAuthRespSet", Map.of("workflowId", wf, "allowViewTrend", 1));
        assertEquals(1, (int) at(get(PATH_SET_API + "authresp/getAuthRespSetForm?workflowId=" + wf), "authRespSetForm", "data", "allowViewTrend"));
    }

    @Test
    void docShareIsSavedAndShownInTheForm() {
        post(PATH_SET_API + "docshareConfig/saveDocShareConfig", Map.of("workflowId", wf, "enableFormDoc", 1, "shareType", 1));
        assertTrue(getText(PATH_SET_API + "docshareConfig/getDocShareConfigForm?workflowId=" + wf).contains("docShareOption=[1]"));
    }

    @Test
    void signConfigIsSavedAndShownInTheForm() {
        post(PATH_SET_API + "signconfig/savePathSignConfig", Map.of("workflowId", wf, "signShowOrder", 1, "allowSignAt", 1));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_sign_setting WHERE workflowid = ? AND allow_sign_at = 1", Integer.class, wf));
    }

    @Test
    void relateMatterIsSavedAndReadByTheRpc() {
        post(PATH_SET_API + "relateMatter/saveRelateMatterSet", Map.of("workflowId", wf, "enableCustom", 1, "allowRelatedMatter", 1));
        assertEquals(1, relateMatterRest.getRelateMatterSetInfo(wf, 1).getAllowRelatedMatter());
    }

    @Test
    void encryptShareIsSavedAndReadByTheRpc() {
        post(PATH_SET_API + "encryptShareConfig/saveEncryptShareConfig", Map.of("workflowId", wf, "enabledEncrypt", 1, "encryptRange", 2));
        assertEquals(2, encryptShareRest.getEncryptShareConfig(wf, 1).getEncryptRange());
    }

    @Test
    void encryptShareBatchDeleteRemovesOnlyConfigsOfFlowsTheUserManages() {
        String encryptShareConfigApi = PATH_SET_API + "encryptShareConfig/";
        post(encryptShareConfigApi + "batchSaveEncryptShareConfig", Map.of("workflowIds", List.of("" + wf)));
        String id = jdbc.queryForObject("SELECT CAST(id AS CHAR) FROM wfp_encrypt_share WHERE workflowid = ? AND delete_type = 0", String.class, wf);
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "3");
        rest.exchange(encryptShareConfigApi + "batchDeleteEncryptShareConfig", HttpMethod.POST, new HttpEntity<>(Map.of("ids", List.of(id)), headers), Map.class);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_encrypt_share WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
        post(encryptShareConfigApi + "batchDeleteEncryptShareConfig", Map.of("ids", List.of(id)));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_encrypt_share WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    @Test
    void encryptShareSwitchAndConfigsAreNotChangedByAUserWithoutRights() {
        String encryptShareConfigApi = PATH_SET_API + "encryptShareConfig/";
        post(encryptShareConfigApi + "saveEncryptShareConfig", Map.of("workflowId", wf, "enabledEncrypt", 1, "encryptRange", 2));
        post(encryptShareConfigApi + "updateWfpApplySecondVerifySet", Map.of("encryptShare", 0));
        String id = jdbc.queryForObject("SELECT CAST(id AS CHAR) FROM wfp_encrypt_share WHERE workflowid = ? AND delete_type = 0", String.class, wf);
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "3");
        rest.exchange(encryptShareConfigApi + "saveEncryptShareConfig", HttpMethod.POST, new HttpEntity<>(Map.of("workflowId", wf, "enabledEncrypt", 1, "encryptRange", 1), headers), Map.class);
        rest.exchange(encryptShareConfigApi + "updateEncryptShareData", HttpMethod.POST, new HttpEntity<>(Map.of("id", id, "workflowId", wf, "enabledEncrypt", 1, "encryptRange", 3), headers), Map.class);
        rest.exchange(encryptShareConfigApi + "updateWfpApplySecondVerifySet", HttpMethod.POST, new HttpEntity<>(Map.of("encryptShare", 1), headers), Map.class);
        assertEquals(2, encryptShareRest.getEncryptShareConfig(wf, 1).getEncryptRange());
        assertEquals(0, (int) at(get(encryptShareConfigApi + "getWfpApplySecondVerifySet"), "encryptShare"));
    }

    @Test
    void limitReceiverIsSavedAndTheRpcUsesItOnlyWhenCustomised() {
        String save = PATH_SET_API + "limitreceiver/saveLimitReceiverConfig";
        // the screen hands out the id a new row takes
        Object id = at(get(PATH_SET_API + "limitreceiver/getLimitReceiverConfig?isGlobal=false&isBatchSet=false&workflowId=" + wf), "limitReceiverForm", "data", "id");
        post(save, Map.of("id", id, "workflowId", wf, "enableLimitReceiver", 1, "receiverMaxNum", 3));
        assertEquals(20, limitReceiverRest.getLimitReceiverConfig(wf, 1).getReceiverMaxNum()); // the global setting
        post(save, Map.of("id", 1, "workflowId", wf, "enableCustomSet", 1, "enableLimitReceiver", 1, "receiverMaxNum", 4));
        assertEquals(4, limitReceiverRest.getLimitReceiverConfig(wf, 1).getReceiverMaxNum());
    }

    @Test
    void limitReceiverPromptIsKeptByTheNextConfigSave() {
        String limitReceiverApi = PATH_SET_API + "limitreceiver/";
        post(limitReceiverApi + "saveLimitReceiverConfig", Map.of("workflowId", wf, "enableCustomSet", 1, "enableLimitReceiver", 1, "receiverMaxNum", 3));
        post(limitReceiverApi + "saveLimitReceiverPromptConfig", Map.of("workflowId", wf, "isGlobal", 0, "type", "0", "content", "too many " + wf));
        post(limitReceiverApi + "saveLimitReceiverConfig", Map.of("workflowId", wf, "enableCustomSet", 1, "enableLimitReceiver", 1, "receiverMaxNum", 4));
        assertEquals("too many " + wf, at(get(limitReceiverApi + "getLimitReceiverPromptConfig?type=0&isGlobal=false&workflowId=" + wf), "content"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void limitReceiverScreenShowsTheSavedOperationTypes() {
        String form = PATH_SET_API + "limitreceiver/getLimitReceiverConfig?isGlobal=false&isBatchSet=false&workflowId=" + wf;
        post(PATH_SET_API + "limitreceiver/saveLimitReceiverConfig", Map.of("id", at(get(form), "limitReceiverForm", "data", "id"), "workflowId", wf,
                "enableCustomSet", 1, "enableLimitReceiver", 1, "operateType", "1,2"));
        List<Map<String, Object>> types = at(get(form), "limitReceiverForm", "data", "operateType");
        assertEquals("1,2", types.get(0).get("id") + "," + types.get(1).get("id"), String.valueOf(types));
    }

    @Test
    void limitReceiverSavedWithoutAnIdGetsARowOfItsOwnForEachFlow() {
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, 'wf2', 'default', 1, 1)", wf + 7);
        for (long flow : new long[]{wf, wf + 7}) {
            post(PATH_SET_API + "limitreceiver/saveLimitReceiverConfig", Map.of("workflowId", flow, "enableCustomSet", 1, "enableLimitReceiver", 1, "receiverMaxNum", 5));
        }
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(DISTINCT id) FROM wfp_limit_receiver WHERE workflowid IN (?, ?) AND id > 0", Integer.class, wf, wf + 7));
    }

    @Test
    void rejectReasonSetIsSavedAndReadByTheRpc() {
        post(PATH_SET_API + "rejectreason/saveRejectReasonSet", Map.of("workflowId", wf, "enableSet", 1, "viewInSign", 1, "reasonRangeBrowserData", List.of()));
        assertTrue(rejectReasonRest.getSinglePathRejectReasonSetInfo(wf, false, 1).isViewInSign());
        assertTrue(rejectReasonRest.getBatchRejectReasonSet(List.of(wf), 1).get(0).isEnableSet());
    }

    @Test
    void fileConfigIsSavedAndShownInTheForm() {
        post("/api/bs/workflow/pathdef/file/saveFileConfigForm", Map.of("workflowId", wf, "createDelete", 1, "asyncDelete", 1));
        assertTrue(getText("/api/bs/workflow/pathdef/file/getFileConfigForm?workflowId=" + wf).contains("asyncDelete=1"));
    }

    @Test
    void chartStageIsSavedAndShownInTheForm() {
        post(PATH_SET_API + "chartstage/saveStageSetForm", Map.of("workflowId", wf, "openStage", 1, "stageType", 1));
        assertEquals(Map.of("stageType", "1", "openStage", true), at(post(PATH_SET_API + "chartstage/getStageSetForm?workflowId=" + wf, null), "data"));
    }

    @Test
    void afterSubmitPageIsSavedAndReadByTheRpc() {
        post(PATH_SET_API + "afterSubmitDisplay/saveAfterSubmitConfig", Map.of("workflowId", wf, "customOpen", 1, "global", false, "pcForwardType", 2, "customPcUrl", "http://x"));
        assertEquals("http://x", afterSubmitRest.getAfterSubmitDisplayData(wf, OrgUtil.getUser(1L)).getCustomPcUrl());
    }

    @Test
    void timerTaskIsAddedAndListedOnlyForAFlowTheUserManages() {
        String timerApi = "/api/bs/workflow/pathdef/pathset/timer/";
        assertFalse((Boolean) post(timerApi + "addForm", Map.of("taskType", 1, "timerTaskWfBrowser", List.of())));
        assertTrue((Boolean) post(timerApi + "addForm", Map.of("taskType", 1, "taskTime", "2030-01-01 08:00",
                "timerTaskWfBrowser", List.of(Map.of("id", wf, "name", "wf"), Map.of("id", wf + 7, "name", "none")))));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base_timer_task WHERE workflowid IN (?, ?)", Integer.class, wf, wf + 7));
        assertTrue(String.valueOf((Object) post(timerApi + "getTaskList", Map.of())).contains(String.valueOf(wf)));
    }

    @Test
    void timerTaskBatchEditByAUserWithoutRightChangesNothing() {
        String timerApi = "/api/bs/workflow/pathdef/pathset/timer/";
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, 'wf2', 'default', 1, 1)", wf + 7);
        assertTrue((Boolean) post(timerApi + "addForm", Map.of("taskType", 1, "taskTime", "2030-01-01 08:00",
                "timerTaskWfBrowser", List.of(Map.of("id", wf, "name", "wf"), Map.of("id", wf + 7, "name", "wf2")))));
        String ids = jdbc.queryForObject("SELECT GROUP_CONCAT(id) FROM wfp_base_timer_task WHERE workflowid IN (?, ?)", String.class, wf, wf + 7);
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "3");
        Map<?, ?> result = rest.exchange(timerApi + "batchEdit", HttpMethod.POST, new HttpEntity<>(Map.of("ids", ids, "taskTime", "2031-02-02 09:30"), headers), Map.class).getBody();
        assertEquals(false, result.get("data"), String.valueOf(result));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base_timer_task WHERE workflowid IN (?, ?) AND task_time = '2030-01-01 08:00:00'", Integer.class, wf, wf + 7));
    }

    @Test
    void emailApproveIsSavedAndShownButOffForTheRpcWithoutTheEmailModule() {
        post(PATH_SET_API + "emailapprove/saveEmailApproveConfig", Map.of("workflowId", wf, "enable", 1, "nodeRange", 0));
        assertEquals(1, (int) at(get(PATH_SET_API + "emailapprove/getEmailApproveConfig?workflowId=" + wf), "weaForm", "data", "enable"));
        assertEquals(0, emailApproveRest.getEmailApproveConfigData(wf, node, 1).getEnable());
    }

    @Test
    void emailApproveSwitchesOnTheEmailReminderOfAFlowWithReminderSettings() {
        post("/api/bs/workflow/pathdef/baseSet/saveRemindConfigForm", Map.of("workflowId", wf, "remindType", List.of("0"), "defaultRemindType", List.of()));
        post(PATH_SET_API + "emailapprove/saveEmailApproveConfig", Map.of("workflowId", wf, "enable", 1, "nodeRange", 0));
        assertEquals(Map.of("sms_remind", 1, "email_remind", 1), jdbc.queryForMap("SELECT sms_remind, email_remind FROM wfp_remind_config WHERE workflowid = ?", wf));
    }

    @Test
    void draftOpinionWidgetSavedInTheDesignerIsRelatedOnceToItsLayout() {
        for (int i = 0; i < 2; i++) {
            post(PATH_SET_API + "draftopinion/saveDraftOpinionWidgetConfig", Map.of("workflowid", wf, "widgetId", wf + 3, "layoutId", wf + 5, "isDesign", true, "opinionType", 1, "title", "t"));
        }
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_widget_relatelayout WHERE layout_id = ? AND widget_id = ?", Integer.class, wf + 5, wf + 3));
    }

    @Test
    void draftOpinionIsSavedShownAndReadByTheRpc() {
        post(PATH_SET_API + "draftopinion/saveDraftOpinionConfig", Map.of("workflowid", wf, "isGlobal", 0, "openTextarea", 1, "opinionOrder", 1));
        assertEquals("1", at(get(PATH_SET_API + "draftopinion/getDraftOpinionConfig?isGlobal=false&workflowId=" + wf), "weaForm", "data", "opinionOrder"));
        assertEquals(1, draftOpinionRest.getDraftOpinionConfigData(wf, 1).getOpinionOrder());
    }

    @Test
    void flowPageTabsAreListedByTheScreenAndTheRpc() {
        List<Map<String, Object>> tabs = at(get(PATH_SET_API + "tabconfig/getTabConfigFormData?global=false&workflowId=" + wf), "tabList");
        assertFalse(tabs.isEmpty());
        assertEquals(tabs.size(), flowPageRest.getFlowPageDtoTabs(wf, OrgUtil.getUser(1L)).size());
    }

    @Test
    void aCustomTabIsDeletedOnlyByAUserWithRightsOnItsFlow() {
        jdbc.update("INSERT INTO wfp_flowpage_tabconfig (id, tenant_key, workflowid, tab_type, custom_name) VALUES (?, 'default', ?, 1, 'custom')", wf, wf);
        String deleted = "SELECT delete_type FROM wfp_flowpage_tabconfig WHERE id = ?";
        call(3, HttpMethod.GET, PATH_SET_API + "tabconfig/deleteCustomTab?tabConfigIds=" + wf, null);
        assertEquals(0, jdbc.queryForObject(deleted, Integer.class, wf));
        get(PATH_SET_API + "tabconfig/deleteCustomTab?tabConfigIds=" + wf);
        assertEquals(1, jdbc.queryForObject(deleted, Integer.class, wf));
    }

    @Test
    void opinionContentIsSavedDecodedAndShownForAFlowWithDraftOpinions() {
        String draftOpinionContentApi = "/api/bs/workflow/pathdef/drapOpinionContent/";
        post(PATH_SET_API + "draftopinion/saveDraftOpinionConfig", Map.of("workflowid", wf, "isGlobal", 0, "openTextarea", 1));
        post(draftOpinionContentApi + "saveOpinionContent", Map.of("workflowId", wf, "displayContent", "%3Cp%3Ehello%3C%2Fp%3E"));
        assertEquals("<p>hello</p>", at(get(draftOpinionContentApi + "getOpinionContent?workflowId=" + wf), "displayContent"));
    }

    @Test
    void waterMarkOfAFlowWithAFormIsSavedAndShown() {
        ((com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest) context.getBean("workflowPath_FormRelateRest"))
                .addRelateForm(wf, com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType.WEA_FORM, 77, 1);
        String waterMarkSetApi = "/api/bs/workflow/pathdef/waterMarkSet/";
        post(waterMarkSetApi + "saveWaterMarkConfig", Map.of("workflowId", wf, "enabled", 1, "wmText", "abc"));
        assertTrue(getText(waterMarkSetApi + "getWaterMark?workflowId=" + wf).contains("wmText=abc"));
    }

    @Test
    void waterMarkReadAndSavedBackStaysEnabled() {
        ((com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest) context.getBean("workflowPath_FormRelateRest"))
                .addRelateForm(wf, com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType.WEA_FORM, 77, 1);
        String waterMarkSetApi = "/api/bs/workflow/pathdef/waterMarkSet/";
        post(waterMarkSetApi + "saveWaterMarkConfig", Map.of("workflowId", wf, "enabled", 1, "wmText", "abc"));
        Map<String, Object> read = get(waterMarkSetApi + "getWaterMark?workflowId=" + wf);
        post(waterMarkSetApi + "saveWaterMarkConfig", read);
        assertEquals(1, jdbc.queryForObject("SELECT enabled FROM wfp_water_mark_config WHERE workflowid = ? AND delete_type = 0", Integer.class, wf),
                String.valueOf(read));
    }
}
