package com.zalmevel.workflow.engine.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.teams.api.remote.RemoteTenantServiceStandIn;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** 057_version's "save as new version" handler, taken from the program by its bean name as 072's SaveAsNewVersionUtil does. */
class VersionJobsTest extends PathdefJobsTestBase {

    @Autowired ApplicationContext context;

    @Autowired RemoteTenantServiceStandIn tenants;

    @Test
    void newVersionCopiesTheFlowAndItsNode() {
        CreateNewVersionHandler handler = context.getBean("createNewVersionHandler", CreateNewVersionHandler.class);
        NewVersionEntity result = handler.doCreateNewVersion(Map.of("workflowId", wf, "versionDesc", "v2", "saveType", "saveNewVersion",
                "onlyCopyForm", false), OrgUtil.getUser(1L));
        assertTrue(result.getResult(), result.getMsg());
        long copy = Long.parseLong(result.getNewWorkflowId());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base WHERE id = ? AND delete_type = 0", Integer.class, copy));
        assertEquals(copy, jdbc.queryForObject("SELECT workflowid FROM wfp_node WHERE id = ?", Long.class, result.getNodeMapping().get(node)));
    }

    @Test
    void newVersionCarriesOperatorsAndNodeSettingsOntoItsOwnNodes() {
        post(PATHDEF_API + "nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", node, "groupId", -1, "reserveGroupId", String.valueOf(wf + 2),
                "groupName", "g", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(Map.of("groupTypeId", "101",
                        "hrmOperators", "1", "isOpen", true, "nodeId", node, "orders", "0", "signOrder", "1", "workflowId", wf))));
        post(PATHDEF_API + "deleteset/saveNodeDeleteSetInfo", Map.of("workflowId", wf, "nodeId", node, "rejectCanDelete", 1));
        jdbc.update("INSERT INTO wfp_subset (id, workflowid, trinodeid, tri_name, tenant_key) VALUES (?, ?, ?, 's', 'default')", wf + 3, wf, node);
        jdbc.update("INSERT INTO wfp_subsetdetail (id, workflowid, subsetid, tenant_key) VALUES (?, ?, ?, 'default')", wf + 4, wf, wf + 3);
        NewVersionEntity result = context.getBean("createNewVersionHandler", CreateNewVersionHandler.class).doCreateNewVersion(Map.of("workflowId", wf,
                "versionDesc", "v2", "saveType", "saveNewVersion", "onlyCopyForm", false), OrgUtil.getUser(1L));
        assertTrue(result.getResult(), result.getMsg());
        long copy = Long.parseLong(result.getNewWorkflowId());
        long newNode = result.getNodeMapping().get(node);
        long group = jdbc.queryForObject("SELECT id FROM wfp_opt_group WHERE workflowid = ? AND nodeid = ?", Long.class, copy, newNode);
        assertEquals(group, jdbc.queryForObject("SELECT groupid FROM wfp_opt_operator WHERE workflowid = ? AND nodeid = ? AND objid = 1", Long.class, copy, newNode));
        assertEquals(newNode, jdbc.queryForObject("SELECT nodeid FROM wfp_node_deleteset WHERE workflowid = ?", Long.class, copy));
        String subset = jdbc.queryForObject("SELECT CONCAT(id, '/', trinodeid) FROM wfp_subset WHERE workflowid = ?", String.class, copy);
        assertEquals(subset, jdbc.queryForObject("SELECT subsetid FROM wfp_subsetdetail WHERE workflowid = ?", String.class, copy) + "/" + newNode);
    }

    private static final String PATHDEF_API = "/api/bs/workflow/pathdef/";

    /** The new version of the flow, saved as a user of a paying tenant saves it (the free version allows six company flows). */
    private long saveAsVersion(long flow) {
        Map<String, Object> saved;
        tenants.setPaidModule("default", "workflow", true);
        try {
            saved = post(PATHDEF_API + "quickBuild/saveAsVersion", Map.of("workflowId", flow, "versionDesc", "v2", "saveType", "saveNewVersion", "onlyCopyForm", false));
        } finally {
            tenants.setPaidModule("default", "workflow", false);
        }
        assertEquals(Boolean.TRUE, saved.get("result"), String.valueOf(saved.get("msg")));
        return Long.parseLong(String.valueOf(saved.get("newWorkflowId")));
    }

    /** A flow made as a user makes one (start and end node, its form). */
    private long flow() {
        return Long.parseLong(String.valueOf((Object) at(post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "copied " + System.nanoTime(), "belongType", 0,
                "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of())), "workflowId")));
    }

    private long startOf(long flow) {
        return jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? ORDER BY orderid LIMIT 1", Long.class, flow);
    }

    @Test
    void aNewVersionIsSavedAfterANodeMenuGotATitleOfItsOwn() {
        long flow = flow();
        long start = startOf(flow);
        get(PATHDEF_API + "nodeMenu/getWfpNodeMenuInfo?workflowId=" + flow + "&nodeId=" + start);
        long submit = jdbc.queryForObject("SELECT id FROM wfp_node_menu WHERE nodeid = ? AND menutype = 'submit'", Long.class, start);
        post(PATHDEF_API + "nodeMenu/saveWfpNodeMenuInfo", Map.of("workflowId", "" + flow, "nodeId", "" + start, "changeRows", List.of("" + submit),
                "menuStr", "[{\"id\":" + submit + ",\"menutype\":\"SUBMIT\",\"title\":\"Send it\",\"istop\":1,\"useable\":1}]"));
        long copy = saveAsVersion(flow);
        assertEquals("Send it", jdbc.queryForObject("SELECT l.title FROM wfp_node_menulang l JOIN wfp_node_menu m ON m.id = l.menuid WHERE m.workflowid = ?",
                String.class, copy));
    }

    @Test
    void aNewVersionsRowsPointAtItsOwnNodesAndForm() {
        long flow = flow();
        long start = startOf(flow);
        post(PATHDEF_API + "sysfield/saveSysFieldPermission", Map.of("workflowId", "" + flow, "targetId", "" + start, "scene", "0",
                "data", "[{\"id\":\"-" + start + "\",\"fieldType\":\"REQUEST_NAMEL\",\"isview\":1,\"isedit\":0,\"ismandatory\":0}]"));
        post(PATHDEF_API + "nodeLayout/addNodeLayout", Map.of("workflowId", flow, "nodeId", start, "layoutName", "mine", "addType", "copyFormLayout"));
        post(PATHDEF_API + "receiverRange/saveReceiverForm", Map.of("workflowId", flow, "nodeId", start, "scene", 1, "modetype", 1, "commonId", 0, "objtype", 10, "dept", "100"));
        long copy = saveAsVersion(flow);
        long newStart = startOf(copy);
        long newForm = jdbc.queryForObject("SELECT id FROM wfp_relateform WHERE workflowid = ?", Long.class, copy);
        assertEquals(List.of(newStart), jdbc.queryForList("SELECT target_id FROM wfp_sysfield_permission WHERE workflowid = ?", Long.class, copy));
        assertEquals(List.of(newForm), jdbc.queryForList("SELECT DISTINCT relate_formid FROM wfp_node_form_relate WHERE workflowid = ?", Long.class, copy));
        assertTrue(getText(PATHDEF_API + "nodeLayout/getNodeLayoutListData?workflowId=" + copy + "&nodeId=" + newStart).contains("layoutName=mine"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wf_multi_data WHERE workflowid = ?", Integer.class, copy));
    }

    @Test
    void aNewVersionsNodesKeepTheLayoutsNotCopiedForIt() {
        long flow = flow();
        String layouts = "SELECT layoutid FROM wfp_node_form_relate WHERE workflowid = ? ORDER BY layoutid";
        assertEquals(jdbc.queryForList(layouts, Long.class, flow), jdbc.queryForList(layouts, Long.class, saveAsVersion(flow)));
    }

    @Test
    void aNewVersionsTimeLimitFlowsToItsOwnNode() {
        long flow = flow();
        long start = startOf(flow);
        post(PATHDEF_API + "approveLimitTime/saveLimitTime", Map.of("id", flow + 1, "workflowId", flow, "isUsed", 1, "limitTimeMinute", 2, "isOverTimeFlow", 1,
                "flowType", 1, "flowToNodeObj", List.of(Map.of("id", "" + start, "content", "start"))));
        long copy = saveAsVersion(flow);
        List<Map<String, Object>> to = at(get(PATHDEF_API + "approveLimitTime/getLimitTimeCondition?workflowId=" + copy), "formData", "data", "flowToNodeObj");
        assertEquals(startOf(copy), ((Number) to.get(0).get("id")).longValue());
    }

    @Test
    void aNewVersionsSettingsKeepKeysOfTheirOwn() {
        long flow = flow();
        long start = startOf(flow);
        post(PATHDEF_API + "baseSet/editForm", Map.of("id", flow, "workflowName", jdbc.queryForObject("SELECT workflowname FROM wfp_base WHERE id = ?", String.class, flow),
                "workflowType", 0, "status", "5", "stopFlowData", true));
        long join = Long.parseLong(String.valueOf((Object) at(post(PATHDEF_API + "nodeBase/addWfpNodeBaseInfo", Map.of("workflowId", flow, "nodeName", "J",
                "nodeType", "APPROVE", "nodeAttr", "COMMON")), "id")));
        post(PATHDEF_API + "nodeBase/saveNodeSetForm", Map.of("workflowId", flow, "nodeId", join, "nodeName", "J", "nodeType", 1, "nodeAttr", 3,
                "mergeConfig", Map.of("mergeType", 1, "mergeNum", 0), "branchNodes", "" + start));
        post(PATHDEF_API + "withdraw/updateWithDrawConfig", Map.of("workflowId", flow, "allowNodesData", List.of(start), "beAllowNodesData", List.of(join)));
        long operation = System.nanoTime();
        post(PATHDEF_API + "addOperation/addAddOperation", Map.of("id", operation, "workflowId", flow, "addOperationName", "sync", "triggerMode", 3,
                "objList", List.of(), "performList", List.of()));
        String conditionApi = "/api/workflow/rule/condition/";
        Object key = at(post(conditionApi + "getConditionSet", Map.of("source", 5, "sourceId", operation, "workflowId", flow)), "mapBaseId");
        post(conditionApi + "saveCondition", Map.of("source", 5, "sourceId", operation, "workflowId", flow, "mapBaseId", key, "conditionName", "urgent", "relation", 1,
                "childrens", List.of(Map.of("selectType", 5, "systemVariable", -1, "StringCompareOptionLeft", 9, "StringValueOptionLeft", 1,
                        "StringTextValueLeft1", "urgent"))));
        post(PATHDEF_API + "addOperation/updateConditionKey", Map.of("id", operation, "workflowId", flow, "conditionKey", key));
        post(PATHDEF_API + "functionManager/saveAddMinusOperatorForm", Map.of("workflowId", flow, "belongType", 1, "allowNodeType", 1, "allowNode", "" + start,
                "operatorType", "1", "operatorNode", "" + join));
        long rule = jdbc.queryForObject("SELECT id FROM wfp_add_minus_operator WHERE workflowid = ? AND allownodetype = 1", Long.class, flow);
        get(PATHDEF_API + "receiverRange/getBaseSetForm?workflowId=" + flow + "&nodeId=0&scene=10&targetId=" + rule);
        post(PATHDEF_API + "baseExtSet/saveConfig", Map.of("workflowId", flow, "nodeRangeOptions", 1, "nodeRangeNodes", List.of(Map.of("id", "" + start))));
        post(PATHDEF_API + "pathSet/workflowtodoc/insertOrUpdate", Map.of("workflowId", flow, "docTypes", List.of("1"), "saveDirectoryBrowserValue", List.of(),
                "fileManagerSelectBrowserValue", List.of(Map.of("id", "2", "name", "two"))));
        post(PATHDEF_API + "nodeSet/robotSet/saveRobotNodeSet", Map.of("workflowId", flow, "nodeId", join, "interveneMulit", List.of(Map.of("id", "2", "_entityType", "user"))));
        post(PATHDEF_API + "pathSet/varmapping/saveVariableMapping", Map.of("workflowId", flow, "variableMappingList", List.of(Map.of("varId", 555, "varName", "amount",
                "fieldBrowser", Map.of("id", 9001, "dataId", "9001")))));
        long context = jdbc.queryForObject("SELECT id FROM wfp_context WHERE workflowid = ?", Long.class, flow);
        post(PATHDEF_API + "titleConfig/addWfpTitleConfig", Map.of("workflowId", flow, "submitTitle", "[$" + context + "$]", "pageTitle", "$" + context + "$"));
        long copy = saveAsVersion(flow);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfl_wf_stop_status_set WHERE workflow_id = ?", Integer.class, copy));
        long copyContext = jdbc.queryForObject("SELECT id FROM wfp_context WHERE workflowid = ?", Long.class, copy);
        long copyForm = jdbc.queryForObject("SELECT id FROM wfp_relateform WHERE workflowid = ?", Long.class, copy);
        assertTrue(jdbc.queryForMap("SELECT * FROM wfp_context WHERE workflowid = ?", copy).containsValue(copyForm));
        assertTrue(jdbc.queryForMap("SELECT * FROM wfp_variables_mapping WHERE workflowid = ?", copy).containsValue(copyContext));
        Map<String, Object> title = get(PATHDEF_API + "titleConfig/getWfpTitleConfig?workflowId=" + copy);
        assertEquals("[$" + copyContext + "$]/$" + copyContext + "$", title.get("submitTitle") + "/" + title.get("pageTitle"));
        String scenes = "SELECT DISTINCT scene FROM wf_multi_data WHERE workflowid = ? AND delete_type = 0 ORDER BY scene";
        assertEquals(jdbc.queryForList(scenes, String.class, flow), jdbc.queryForList(scenes, String.class, copy));
        String keys = "SELECT COUNT(DISTINCT %s) FROM %s WHERE workflowid IN (?, ?) AND %1$s > 0";
        assertEquals(2, jdbc.queryForObject(String.format(keys, "receiver_range_key", "wfp_add_minus_operator"), Integer.class, flow, copy));
        assertEquals(2, jdbc.queryForObject(String.format(keys, "intervene_multi_select", "wfp_node_robotset"), Integer.class, flow, copy));
        String copyStart = "" + startOf(copy);
        String copyJoin = "" + jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodename = 'J'", Long.class, copy);
        assertEquals(List.of(copyStart), at(get(PATHDEF_API + "nodeBase/getNodeSetForm?workflowId=" + copy + "&nodeId=" + copyJoin), "data", "branchNodes"));
        Map<String, Object> withdraw = get(PATHDEF_API + "withdraw/getWithDrawConfig?workflowId=" + copy);
        assertEquals(copyStart + "/" + copyJoin, ((List<?>) withdraw.get("allowNodesData")).get(0) + "/" + ((List<?>) withdraw.get("beAllowNodesData")).get(0));
        String copyOperation = jdbc.queryForObject("SELECT id FROM wfp_addoperation WHERE workflowid = ?", String.class, copy);
        Object copyKey = at(get(PATHDEF_API + "addOperation/getAddOperationDetail?id=" + copyOperation + "&workflowId=" + copy), "valueData", "conditionKey");
        assertEquals(copyOperation, jdbc.queryForObject("SELECT sourceid FROM wfr_mapbase WHERE id = ?", String.class, copyKey));
    }

    @Test
    void aNewVersionKeepsItsManualSubFlowTriggerButton() {
        long flow = flow();
        long start = startOf(flow);
        post(PATHDEF_API + "subwfSet/saveSet", Map.of("workflowId", "" + flow, "triName", "by hand", "triNodeId", "" + start, "triMode", "ONE", "triType", "MANUAL",
                "triTime", "ARRIVE_NODE", "enable", true, "subWfId", "" + flow));
        get(PATHDEF_API + "nodeMenu/getWfpNodeMenuInfo?workflowId=" + flow + "&nodeId=" + start);
        long copy = saveAsVersion(flow);
        long copyStart = startOf(copy);
        get(PATHDEF_API + "nodeMenu/getWfpNodeMenuInfo?workflowId=" + copy + "&nodeId=" + copyStart);
        assertEquals(jdbc.queryForList("SELECT id FROM wfp_subset WHERE workflowid = ?", Long.class, copy),
                jdbc.queryForList("SELECT t.subwfsetid FROM wfp_node_trisubwfmenu t JOIN wfp_node_menu m ON m.id = t.menuid AND m.delete_type = 0 "
                        + "WHERE m.nodeid = ? AND m.menutype = 'trigger_subwf'", Long.class, copyStart));
    }

    @Test
    void aNewVersionKeepsTheTriggerOfItsAutomaticSubFlowSetBesideAManualOne() {
        long flow = flow();
        long start = startOf(flow);
        post(PATHDEF_API + "subwfSet/saveSet", Map.of("workflowId", "" + flow, "triName", "auto", "triNodeId", "" + start, "triType", "AUTO",
                "triTime", "ARRIVE_NODE", "triOperation", "LAST_NODE_APPRIVE", "ruleId", "0", "ruleName", "always", "enable", true, "subWfId", "" + flow));
        post(PATHDEF_API + "subwfSet/saveSet", Map.of("workflowId", "" + flow, "triName", "by hand", "triNodeId", "" + start, "triMode", "ONE", "triType", "MANUAL",
                "enable", true, "subWfId", "" + flow));
        long copy = saveAsVersion(flow);
        String sets = "SELECT tri_name, tri_time, tri_operation, ruleid, rule_name FROM wfp_subset WHERE workflowid = ? ORDER BY tri_name";
        assertEquals(jdbc.queryForList(sets, flow), jdbc.queryForList(sets, copy));
    }

    @Test
    void aNewVersionsSignCommentViewRangeNamesItsOwnNode() {
        long flow = flow();
        long start = startOf(flow);
        post(PATHDEF_API + "nodeSet/signConfig/saveSignConfig", Map.of("workflowId", flow, "nodeId", start, "workflowIdDto", "" + flow, "nodeIdDto", "" + start,
                "mustInputDto", "1", "inputOperateTypeSelectDto", 1, "viewRangeSelectDto", "1", "viewRangeDto", List.of(Map.of("id", "" + start, "name", "start"))));
        long copy = saveAsVersion(flow);
        assertEquals("" + startOf(copy), jdbc.queryForObject("SELECT viewrange FROM wfp_node_signconfig WHERE workflowid = ?", String.class, copy));
    }

    @Test
    void aNewVersionsExitTriggeredMarkNamesItsOwnLinks() {
        long flow = flow();
        post(PATHDEF_API + "mark/markDef/saveOneMarkDef", Map.of("id", "1", "workflowId", "" + flow, "isUse", 1));
        String def = "" + jdbc.queryForObject("SELECT id FROM wfp_markdef WHERE workflow_id = ?", Long.class, flow);
        List<String> links = jdbc.queryForList("SELECT id FROM wfp_link WHERE workflowid = ?", String.class, flow);
        post(PATHDEF_API + "mark/markDef/saveOneMarkDef", Map.of("id", def, "workflowId", "" + flow, "isUse", 1, "workflowSeqalone", "0", "markTriggerType", "0",
                "triggerObjIds", links));
        long copy = saveAsVersion(flow);
        assertEquals(links.size(), jdbc.queryForObject("SELECT COUNT(*) FROM wfp_link l JOIN wfp_marktrigger t ON t.workflowid = l.workflowid "
                + "AND FIND_IN_SET(l.id, t.triggerobjids) WHERE l.workflowid = ?", Integer.class, copy));
    }

    @Test
    void aNewVersionKeepsTheNameOfACreateMessageButtonReadAfterOneWithoutName() {
        long flow = flow();
        long start = startOf(flow);
        for (long menu : new long[] {System.nanoTime(), System.nanoTime() + 1}) {
            post(PATHDEF_API + "nodeMenu/saveCusCreateMsgMenuSet", Map.of("workflowId", flow, "nodeId", start, "menuId", -menu, "msgcontent", "hi"));
        }
        String rows = "SELECT c.%s FROM wfp_custommenu_createmsg c JOIN wfp_node_menu m ON m.id = c.menuid WHERE m.workflowid = ? ORDER BY c.id";
        // a name in the second button's own row (the screen keeps names in the menu's rows)
        jdbc.update("UPDATE wfp_custommenu_createmsg SET cus_name = 'XNB sms' WHERE id = ?", jdbc.queryForList(String.format(rows, "id"), Long.class, flow).get(1));
        assertEquals(Arrays.asList(null, "XNB sms"), jdbc.queryForList(String.format(rows, "cus_name"), String.class, saveAsVersion(flow)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aNewVersionKeepsTheFormsOfItsFormRangeAndItsToDocProperties() {
        long flow = flow();
        long form = jdbc.queryForObject("SELECT relatekey FROM wfp_relateform WHERE workflowid = ?", Long.class, flow);
        post(PATHDEF_API + "formRange/saveRangeList", Map.of("workflowId", flow, "datas", "[{\"id\":\"" + (wf + 7) + "\",\"add\":1,\"relateFormRange\":\"" + form
                + "\",\"isDefault\":\"true\",\"enable\":\"true\"}]"));
        post(PATHDEF_API + "todoc/insertOrUpdate", Map.of("workflowId", flow, "wfpTodocDocProps", List.of(Map.of("fieldIdValue", List.of(Map.of("id", 11)), "docPropName", "p1"))));
        long copy = saveAsVersion(flow);
        List<Map<String, Object>> ranges = at(get(PATHDEF_API + "formRange/getRangeList?workflowId=" + copy), "datas");
        assertEquals(List.of(form), ((List<Map<String, Object>>) ranges.get(0).get("relateFormRange")).stream().map(f -> ((Number) f.get("id")).longValue()).toList());
        assertEquals(List.of("p1"), jdbc.queryForList("SELECT doc_prop_name FROM wfp_todoc_docprop WHERE workflowid = ?", String.class, copy));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aNewVersionsSubFlowSetRuleIsACopyOfItsOwn() {
        long flow = flow();
        String set = String.valueOf(((Map<String, Object>) post(PATHDEF_API + "subwfSet/saveSet", Map.of("workflowId", "" + flow, "triName", "ruled", "triNodeId",
                "" + startOf(flow), "triType", "AUTO", "triTime", "ARRIVE_NODE", "triOperation", "LAST_NODE_APPRIVE", "enable", true, "subWfId", "" + flow))).get("id"));
        String conditionApi = "/api/workflow/rule/condition/";
        Object key = at(post(conditionApi + "getConditionSet", Map.of("source", 7, "sourceId", set, "workflowId", flow)), "mapBaseId");
        post(conditionApi + "saveCondition", Map.of("source", 7, "sourceId", set, "workflowId", flow, "mapBaseId", key, "conditionName", "ok", "relation", 1,
                "childrens", List.of(Map.of("selectType", 5, "systemVariable", -1, "StringCompareOptionLeft", 9, "StringValueOptionLeft", 1, "StringTextValueLeft1", "ok"))));
        post(PATHDEF_API + "subwfSet/updateTriRule?ruleId=" + key + "&workflowId=" + flow + "&id=" + set, null);
        long copy = saveAsVersion(flow);
        assertEquals(jdbc.queryForObject("SELECT id FROM wfp_subset WHERE workflowid = ?", Long.class, copy),
                jdbc.queryForObject("SELECT m.sourceid FROM wfr_mapbase m JOIN wfp_subset s ON s.ruleid = m.id WHERE s.workflowid = ?", Long.class, copy));
    }

    private long approveIn(long flow, String name) {
        return Long.parseLong(String.valueOf((Object) at(post(PATHDEF_API + "nodeBase/addWfpNodeBaseInfo", Map.of("workflowId", flow, "nodeName", name,
                "nodeType", "APPROVE", "nodeAttr", "COMMON")), "id")));
    }

    private long nodeNamed(long flow, String name) {
        return jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodename = ?", Long.class, flow, name);
    }

    @Test
    void aNewVersionsOperatorExclusionNamesItsOwnNode() {
        long flow = flow();
        long first = approveIn(flow, "A1");
        long second = approveIn(flow, "A2");
        post(PATHDEF_API + "nodeOperator/saveOperatorGroup", Map.of("workflowId", flow, "nodeId", second, "groupId", -1, "reserveGroupId", "" + System.nanoTime(),
                "groupName", "g", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(Map.of("groupTypeId", "101",
                        "hrmOperators", "3", "isOpen", true, "nodeId", second, "orders", "0", "signOrder", "1", "workflowId", flow,
                        "excludeSet", List.of(Map.of("excludeType", 7, "exclude_objId", "" + first, "isLastCycle", 0))))));
        long copy = saveAsVersion(flow);
        assertEquals(List.of(nodeNamed(copy, "A1")), jdbc.queryForList("SELECT exclude_objs FROM wfp_opt_exclude WHERE workflowid = ?", Long.class, copy));
    }

    @Test
    void aNewVersionsAddOperationKeepsItsTriggerObjects() {
        long flow = flow();
        long approve = approveIn(flow, "A1");
        long operation = System.nanoTime();
        post(PATHDEF_API + "addOperation/addAddOperation", Map.of("id", operation, "workflowId", flow, "addOperationName", "sync", "triggerMode", 3,
                "objList", List.of(Map.of("id", "" + startOf(flow)), Map.of("id", "" + approve)), "performList", List.of()));
        long copy = saveAsVersion(flow);
        String copyOperation = jdbc.queryForObject("SELECT id FROM wfp_addoperation WHERE workflowid = ?", String.class, copy);
        List<Map<String, Object>> objects = at(get(PATHDEF_API + "addOperation/getAddOperationDetail?id=" + copyOperation + "&workflowId=" + copy), "valueData", "objList");
        assertEquals(List.of("" + startOf(copy), "" + nodeNamed(copy, "A1")), objects.stream().map(o -> String.valueOf(o.get("id"))).toList());
    }

    @Test
    void aNewVersionGetsEachLanguageOfTheFlowNameOnce() {
        long flow = flow();
        post("/api/bs/workflow/pathdef/multilang/saveMultilangData", Map.of("tablefield", "wfp_base.workflowname", "targetId", "" + flow,
                "tableData", List.of(Map.of("langid", 7, "value", "审批"))));
        long copy = saveAsVersion(flow);
        String names = "SELECT fieldvalue FROM wfp_multilang_wfbase WHERE target_id = ? AND tablefield = 'wfp_base.workflowname' AND delete_type = 0";
        assertEquals(List.of("审批"), jdbc.queryForList(names, String.class, flow));
        assertEquals(List.of("审批"), jdbc.queryForList(names, String.class, copy));
    }
}
