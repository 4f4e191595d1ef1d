package com.zalmevel.workflow.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.cfg.RuleCompareService;
import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 080_condition's jobs in the program. The condition save and load commands and the endpoints that save
 * conditions check rights through ConditionServiceFactory4Workflow, whose only manager is 072's (not built):
 * conditions are therefore saved with the project's ConditionSetManager (the rows and the DRL the save command
 * writes), then read back, evaluated by RuleValueManager (the Drools path) and by RuleCompareService, and deleted
 * through the endpoints that run without 072.
 */
class ConditionJobsTest extends ProgramTestBase {

    static final String CONDITION_API = "/api/workflow/rule/condition/";

    @Autowired
    private ConditionDao dao;

    /** One saved condition set: its map base, map row and condition. */
    static class Saved {
        long mapBaseId;
        long mapId;
        long conditionId;
    }

    static ValueBaseEntity value(ConditionValueOption option, ConditionValueType type, String value) {
        ValueBaseEntity v = new ValueBaseEntity();
        v.setValueOption(option);
        v.setValueType(type);
        v.setValue(value);
        return v;
    }

    /** field (of type) compared by op1 with value1 (and op2 with value2 when given). */
    static ExpressionBaseEntity exp(String field, ConditionValueType type, CompareType op1, String value1,
            CompareType op2, String value2) {
        ExpressionBaseEntity e = new ExpressionBaseEntity();
        e.setDataValueEntity(value(ConditionValueOption.FORM_FIELD, type, field));
        e.setElementValue1(value(ConditionValueOption.INPUT_VALUE, type, value1));
        e.setElementValue2(value(ConditionValueOption.INPUT_VALUE, type, value2 == null ? "" : value2));
        e.setCompareOption1(op1);
        e.setCompareOption2(op2);
        return e;
    }

    static ExpressionEntity group(ConditionRelation relation, Object... children) {
        ExpressionEntity e = new ExpressionEntity();
        e.setRelation(relation);
        e.setChildrens(new ArrayList<>(List.of(children)));
        return e;
    }

    /** Saves a condition set (source LINK unless given) with one condition whose root is the given group. */
    Saved save(ConditionSource source, String name, ExpressionEntity root, String... fields) throws Exception {
        WeaUser user = OrgUtil.getCurrentUser();
        Map<String, String> contextMap = new HashMap<>();
        for (String f : fields) {
            contextMap.put(f, f);
        }
        Saved s = new Saved();
        MapBaseEntity mapBase = new MapBaseEntity();
        mapBase.setId(IdGenerator.generate());
        mapBase.setTenantKey(user.getTenantKey());
        mapBase.setRelation(ConditionRelation.AND);
        mapBase.setSource(source);
        mapBase.setSourceId(IdGenerator.generate());
        new ConditionSetManager(dao, user).saveMapBase(mapBase);
        s.mapBaseId = mapBase.getId();

        ConditionSetManager manager = new ConditionSetManager(dao, contextMap, user);
        ConditionBaseEntity condition = new ConditionBaseEntity();
        condition.setConditionName(name);
        condition.setSource(source);
        condition.setSourceId(mapBase.getSourceId());
        condition.setTenantKey(user.getTenantKey());
        root.setRoot(true);
        condition.setExpressionEntity(root);
        assertNull(manager.saveConditionBase(condition));
        manager.saveExpression(root);
        assertTrue(manager.saveConditionBaseDrl(condition));
        s.conditionId = condition.getId();
        if (!source.isPublicSource()) {
            MapEntity map = new MapEntity();
            map.setMapBaseId(s.mapBaseId);
            map.setConditionId(s.conditionId);
            map.setTenantKey(user.getTenantKey());
            s.mapId = manager.saveMapList(map);
            manager.autoSaveMapField(s.mapBaseId, s.mapId, 0);
        }
        return s;
    }

    /** The condition as stored: its base row (with the DRL) and its expression tree. */
    ConditionBaseEntity load(Saved s) throws Exception {
        WeaUser user = OrgUtil.getCurrentUser();
        ConditionBaseEntity condition = dao.getConditionBaseEntity(s.conditionId, user.getTenantKey());
        condition.setExpressionEntity(new ConditionSetManager(dao, user).getExpressions(s.conditionId));
        return condition;
    }

    List<ValueMapEntity> valueMaps(Saved s) {
        return dao.getValueMapEntity(s.mapBaseId, OrgUtil.getCurrentUser().getTenantKey());
    }

    static ConditionFormFieldEntity field(String key, Object value) {
        ConditionFormFieldEntity f = new ConditionFormFieldEntity();
        f.setKey(key);
        f.setValue(value);
        return f;
    }

    /** The request values as the project hands them to the evaluator: a main form and optional detail rows. */
    static Map<String, Object> values(Map<String, Object> main, List<Map<String, Object>> detailRows) {
        List<ConditionFormEntity> forms = new ArrayList<>();
        ConditionFormEntity mainForm = new ConditionFormEntity();
        List<ConditionFormFieldEntity> mainFields = new ArrayList<>();
        main.forEach((k, v) -> mainFields.add(field(k, v)));
        mainForm.setFieldLists(new ArrayList<>(List.of(mainFields)));
        forms.add(mainForm);
        if (detailRows != null) {
            ConditionFormEntity detail = new ConditionFormEntity();
            detail.setDetail(true);
            List<List<ConditionFormFieldEntity>> rows = new ArrayList<>();
            for (Map<String, Object> row : detailRows) {
                List<ConditionFormFieldEntity> fields = new ArrayList<>();
                row.forEach((k, v) -> fields.add(field(k, v)));
                rows.add(fields);
            }
            detail.setFieldLists(rows);
            forms.add(detail);
        }
        return CommandExecutorUtil.execute(new getValueParamsCmd(forms));
    }

    /** The Drools path: RuleValueManager compiles the stored DRL and fires it. */
    boolean drools(Saved s, Map<String, Object> values) throws Exception {
        return new RuleValueManager().compareRule(load(s), valueMaps(s), values).isRulePass();
    }

    /** RuleCompareService over the stored expression tree. */
    boolean direct(Saved s, Map<String, Object> values) throws Exception {
        ConditionBaseEntity condition = load(s);
        RuleValueManager manager = new RuleValueManager();
        manager.setValueParams(values);
        manager.initValueEntity(condition.getExpressionEntity(), valueMaps(s));
        return new RuleCompareService().compareRule(condition.getExpressionEntity(), manager);
    }

    void assertBoth(boolean expected, Saved s, Map<String, Object> values) throws Exception {
        assertEquals(expected, drools(s, values), "Drools path, values " + values);
        assertEquals(expected, direct(s, values), "RuleCompareService, values " + values);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> post(String path, Map<String, Object> body) {
        Map<String, Object> result = rest.postForObject(CONDITION_API + path, body, Map.class);
        assertEquals(200, result.get("code"), path + " " + result);
        return result;
    }

    // ---------------------------------------------------------------- the core job

    @SuppressWarnings("unchecked")
    @Test
    void conditionSetIsSavedReadBackEvaluatedAndDeleted() throws Exception {
        Saved s = save(ConditionSource.LINK, "amount and title " + IdGenerator.generate(),
                group(ConditionRelation.AND,
                        exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "100", null, null),
                        exp("title", ConditionValueType.STRING, CompareType.CONTAIN, "urgent", null, null)),
                "amount", "title");

        // read back: the stored tree and the DRL (GET getExpressionBean needs 072's manager)
        ConditionBaseEntity stored = load(s);
        assertTrue(stored.getDrl().contains("rule \"" + s.conditionId + "\""), stored.getDrl());
        assertEquals(ConditionRelation.AND, stored.getExpressionEntity().getRelation());
        assertEquals(2, stored.getExpressionEntity().getChildrens().size());

        assertBoth(true, s, values(Map.of("amount", "250", "title", "an urgent request"), null));
        assertBoth(false, s, values(Map.of("amount", "50", "title", "an urgent request"), null));
        assertBoth(false, s, values(Map.of("amount", "250", "title", "a plain request"), null));

        // the set's relation is saved through the endpoint
        Map<String, Object> saved = (Map<String, Object>) post("saveConditionSet",
                Map.of("mapBaseId", s.mapBaseId, "relation", ConditionRelation.OR.getType(), "source", ConditionSource.LINK.getType())).get("data");
        assertEquals(Boolean.TRUE, saved.get("result"));
        MapBaseEntity set = dao.getConditionMapBaseEntity(s.mapBaseId, "default");
        assertEquals(ConditionRelation.OR, set.getRelation());
        // the partial updates of the save (relation only, then the condition text) keep the other columns
        assertTrue(set.getSourceId() > 0);
        ConditionBaseEntity after = dao.getConditionBaseEntity(s.conditionId, "default");
        assertEquals(ConditionSource.LINK, after.getSource());
        assertEquals(stored.getConditionName(), after.getConditionName());
        assertEquals(stored.getDrl(), after.getDrl());

        // delete through the endpoint: the map row and the (non-public) condition go
        Map<String, Object> deleted = (Map<String, Object>) post("deleteConditions",
                Map.of("conditionKey", s.mapBaseId, "mapIds", String.valueOf(s.mapId))).get("data");
        assertEquals(List.of(s.conditionId), ((List<Object>) deleted.get("conditionIds")).stream().map(o -> Long.valueOf(o.toString())).toList());
        assertNull(dao.getConditionBaseEntity(s.conditionId, "default"));
        assertTrue(dao.getMapEntityList(s.mapBaseId, "default").isEmpty());
    }

    /** amount (a number field of the form) compared by op with value, as the condition screen sends it. */
    static Map<String, Object> amount(CompareType op, String value) {
        return Map.of("selectType", ConditionValueOption.FORM_FIELD.getType(), "formField", List.of(Map.of("id", "amount", "name", "amount", "fieldType", "NumberComponent")),
                "NumberCompareOptionLeft", op.getType(), "NumberValueOptionLeft", ConditionValueOption.INPUT_VALUE.getType(), "NumberTextValueLeft1", value);
    }

    @SuppressWarnings("unchecked")
    @Test
    void conditionsOfALinkAreSavedThroughTheEndpointReadBackAndEvaluated() throws Exception {
        long wf = IdGenerator.generate(); // a personal flow of user 1, who may set its conditions
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, belong_type) VALUES (?, 'own', 'default', 1, 1, 0)", wf);
        for (ConditionRelation relation : new ConditionRelation[]{ConditionRelation.AND, ConditionRelation.OR}) {
            Saved s = new Saved();
            s.mapBaseId = IdGenerator.generate();
            Map<String, Object> saved = (Map<String, Object>) post("saveCondition", Map.of("source", ConditionSource.LINK.getType(), "sourceId", wf + 1,
                    "workflowId", wf, "mapBaseId", s.mapBaseId, "conditionName", "link " + relation, "relation", relation.getType(),
                    "childrens", List.of(amount(CompareType.BIGER, "100"), amount(CompareType.SMALLER, "500")))).get("data");
            s.conditionId = Long.parseLong(String.valueOf(saved.get("conditionId")));
            ExpressionEntity root = load(s).getExpressionEntity();
            assertEquals(relation, root.getRelation());
            assertEquals(2, root.getChildrens().size());
            assertBoth(true, s, values(Map.of("amount", "250"), null));
            assertBoth(relation == ConditionRelation.OR, s, values(Map.of("amount", "50"), null));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void aConditionReferenceIsSavedWithNoVariableMapped() throws Exception {
        Saved s = one(exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "1", null, null), "amount");
        int valueMaps = valueMaps(s).size();
        long wf = IdGenerator.generate(); // a personal flow of user 1, who may set its conditions
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, belong_type) VALUES (?, 'own', 'default', 1, 1, 0)", wf);
        Map<String, Object> saved = (Map<String, Object>) post("saveConditionMap", Map.of("source", ConditionSource.LINK.getType(), "workflowId", wf,
                "mapBaseId", s.mapBaseId, "mapId", 0, "conditionId", s.conditionId)).get("data");
        assertEquals(Boolean.TRUE, saved.get("result"), String.valueOf(saved));
        assertEquals(2, dao.getMapEntityList(s.mapBaseId, "default").size());
        assertEquals(valueMaps, valueMaps(s).size());
    }

    @SuppressWarnings("unchecked")
    @Test
    void aPublicConditionWithNothingToMapIsSavedThroughTheMappingScreen() throws Exception {
        Saved pub = save(ConditionSource.PUBLIC, "title", group(ConditionRelation.AND, exp("requestname", ConditionValueType.STRING, CompareType.CONTAIN, "x", null, null)));
        Saved link = save(ConditionSource.LINK, "amount", group(ConditionRelation.AND, exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "1", null, null)), "amount");
        Map<String, Object> saved = (Map<String, Object>) post("saveConditionMappingOperation", Map.of("source", ConditionSource.LINK.getType(),
                "mapBaseId", link.mapBaseId, "conditionId", pub.conditionId, "datas", List.of())).get("data");
        assertEquals(Boolean.TRUE, saved.get("result"), String.valueOf(saved));
        assertEquals(List.of(link.mapId, saved.get("mapId")), dao.getMapIdList(link.mapBaseId, "default"));
    }

    /** The data of a POST to a path of the program (as user 1). */
    @SuppressWarnings("unchecked")
    Object data(String path, Map<String, Object> body) {
        Map<String, Object> result = rest.postForObject(path, body, Map.class);
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }

    /** The condition "request title contains word" saved on the link as the condition screen and the link panel do. */
    @SuppressWarnings("unchecked")
    void titleContains(long wf, long link, String word) {
        String key = String.valueOf(((Map<String, Object>) post("getConditionSet", Map.of("source", 1, "sourceId", link, "workflowId", wf)).get("data")).get("mapBaseId"));
        post("saveCondition", Map.of("source", 1, "sourceId", link, "workflowId", wf, "mapBaseId", key, "conditionName", word, "relation", 1,
                "childrens", List.of(Map.of("selectType", ConditionValueOption.SYSTEM_VARIABLE.getType(), "systemVariable", -1,
                        "StringCompareOptionLeft", CompareType.CONTAIN.getType(), "StringValueOptionLeft", 1, "StringTextValueLeft1", word))));
        assertEquals(Boolean.TRUE, data("/api/bs/workflow/pathdef/nodeLink/saveLinkConditionKey", Map.of("linkId", link, "workflowId", wf, "conditionKey", key)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aSubmitTakesTheLinkWhoseRequestTitleConditionPasses() {
        String pathdefApi = "/api/bs/workflow/pathdef/";
        long wf = Long.parseLong(String.valueOf(((Map<String, Object>) data(pathdefApi + "baseSet/addForm", Map.of("workflowName", "links " + IdGenerator.generate(),
                "belongType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()))).get("workflowId")));
        long start = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodetype = 0", Long.class, wf); // a personal flow: start -> end
        long toEnd = jdbc.queryForObject("SELECT id FROM wfp_link WHERE workflowid = ?", Long.class, wf);
        long approve = Long.parseLong(String.valueOf(((Map<String, Object>) data(pathdefApi + "nodeBase/addWfpNodeBaseInfo", Map.of("workflowId", wf,
                "nodeName", "approve", "nodeType", "APPROVE", "nodeAttr", "COMMON"))).get("id")));
        long toApprove = Long.parseLong(String.valueOf(((Map<String, Object>) data(pathdefApi + "nodeLink/addWfpNodeLink", Map.of("workflowId", wf,
                "linkName", "to approve", "srcNodeId", start, "destNodeId", approve))).get("id")));
        data(pathdefApi + "nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", approve, "groupId", -1, "reserveGroupId", String.valueOf(wf + 1),
                "groupName", "g", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(Map.of("groupTypeId", "101",
                        "hrmOperators", "2", "isOpen", true, "nodeId", approve, "orders", "0", "signOrder", "1", "workflowId", wf))));
        titleContains(wf, toEnd, "urgent");
        titleContains(wf, toApprove, "plain");
        for (String title : new String[]{"urgent order", "plain order"}) {
            Map<String, Object> created = rest.postForObject("/api/workflow/core/paService/v1/create", Map.of("userId", 1, "workflowId", wf,
                    "requestName", title, "formData", Map.of(), "isnextflow", "1"), Map.class);
            assertEquals("0", ((Map<String, Object>) created.get("message")).get("errcode"), title + " " + created);
        }
        // the urgent request went to the end (archived), the plain one to approve, whose operator (employee 2) has it to do
        // (his open operator row; the list's to-do table is built from it later, by another thread)
        assertEquals(List.of("urgent order/3", "plain order/1"), jdbc.queryForList("SELECT CONCAT(requestname, '/', flowstatus) FROM wfc_requestbase "
                + "WHERE workflowid = ? ORDER BY createdatetime, requestid", String.class, wf));
        assertEquals(List.of(approve), jdbc.queryForList("SELECT nodeid FROM wfc_operate WHERE workflowid = ? AND userid = 2 AND isremark = 0", Long.class, wf));
    }

    // ---------------------------------------------------------------- the comparison rules

    Saved one(ExpressionBaseEntity e, String... fields) throws Exception {
        return save(ConditionSource.LINK, "rule " + IdGenerator.generate(), group(ConditionRelation.AND, e), fields);
    }

    @Test
    void numberCompareTypesAndARange() throws Exception {
        Saved range = one(exp("amount", ConditionValueType.NUMBER, CompareType.BIGER_OR_EQUAL, "10",
                CompareType.SMALLER_OR_EQUAL, "20"), "amount");
        assertBoth(true, range, values(Map.of("amount", "10"), null));
        assertBoth(true, range, values(Map.of("amount", "20"), null));
        assertBoth(false, range, values(Map.of("amount", "20.5"), null));
        assertBoth(false, range, values(Map.of("amount", "9"), null));
        // numbers compare by value, not as text ("9" > "10" as text)
        Saved bigger = one(exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "10", null, null), "amount");
        assertBoth(false, bigger, values(Map.of("amount", "9"), null));
        assertBoth(true, bigger, values(Map.of("amount", "1,000"), null));
        Saved equal = one(exp("amount", ConditionValueType.NUMBER, CompareType.EQUAL, "100", null, null), "amount");
        assertBoth(true, equal, values(Map.of("amount", "100.00"), null));
        assertBoth(false, equal, values(Map.of("amount", "101"), null));
        assertBoth(false, equal, values(Map.of("other", "1"), null));
        Saved notEqual = one(exp("amount", ConditionValueType.NUMBER, CompareType.NOT_EQUAL, "100", null, null), "amount");
        assertBoth(true, notEqual, values(Map.of("amount", "99"), null));
        assertBoth(false, notEqual, values(Map.of("amount", "100"), null));
    }

    @Test
    void dateCompareTypes() throws Exception {
        Saved after = one(exp("day", ConditionValueType.STRING, CompareType.BIGER, "2024-02-15", null, null), "day");
        assertBoth(true, after, values(Map.of("day", "2024-03-01"), null));
        assertBoth(false, after, values(Map.of("day", "2024-02-15"), null));
        assertBoth(false, after, values(Map.of("day", ""), null));
        Saved within = one(exp("day", ConditionValueType.STRING, CompareType.BIGER_OR_EQUAL, "2024-01-01",
                CompareType.SMALLER, "2025-01-01"), "day");
        assertBoth(true, within, values(Map.of("day", "2024-12-31"), null));
        assertBoth(false, within, values(Map.of("day", "2025-01-01"), null));
    }

    @Test
    void textAndContainsCompareTypes() throws Exception {
        Saved equal = one(exp("title", ConditionValueType.STRING, CompareType.EQUAL, "abc", null, null), "title");
        assertBoth(true, equal, values(Map.of("title", "abc"), null));
        assertBoth(false, equal, values(Map.of("title", "abcd"), null));
        Saved notContain = one(exp("title", ConditionValueType.STRING, CompareType.NOT_CONTAIN, "x", null, null), "title");
        assertBoth(true, notContain, values(Map.of("title", "abc"), null));
        assertBoth(false, notContain, values(Map.of("title", "axc"), null));
        Saved empty = one(exp("title", ConditionValueType.STRING, CompareType.EMPTY, "", null, null), "title");
        assertBoth(true, empty, values(Map.of("title", ""), null));
        assertBoth(false, empty, values(Map.of("title", "a"), null));
        Saved notEmpty = one(exp("title", ConditionValueType.STRING, CompareType.NOT_EMPTY, "", null, null), "title");
        assertBoth(true, notEmpty, values(Map.of("title", "a"), null));
        assertBoth(false, notEmpty, values(Map.of("title", ""), null));
        // a browser (id list) value contains one of the ids
        Saved ids = one(exp("people", ConditionValueType.BROWSER, CompareType.CONTAIN, "7,9", null, null), "people");
        assertBoth(true, ids, values(Map.of("people", "1,9,12"), null));
        assertBoth(false, ids, values(Map.of("people", "1,19"), null));
        Saved belong = one(exp("people", ConditionValueType.BROWSER, CompareType.BELONG, "1,2,3", null, null), "people");
        assertBoth(true, belong, values(Map.of("people", "2,3"), null));
        assertBoth(false, belong, values(Map.of("people", "2,4"), null));
    }

    @Test
    void andOrRelationsAndNestedGroups() throws Exception {
        Saved or = save(ConditionSource.LINK, "or " + IdGenerator.generate(), group(ConditionRelation.OR,
                exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "100", null, null),
                exp("title", ConditionValueType.STRING, CompareType.EQUAL, "vip", null, null)), "amount", "title");
        assertBoth(true, or, values(Map.of("amount", "5", "title", "vip"), null));
        assertBoth(true, or, values(Map.of("amount", "500", "title", "x"), null));
        assertBoth(false, or, values(Map.of("amount", "5", "title", "x"), null));
        // (amount > 100 or title = vip) and level < 3
        Saved nested = save(ConditionSource.LINK, "nested " + IdGenerator.generate(), group(ConditionRelation.AND,
                group(ConditionRelation.OR,
                        exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "100", null, null),
                        exp("title", ConditionValueType.STRING, CompareType.EQUAL, "vip", null, null)),
                exp("level", ConditionValueType.NUMBER, CompareType.SMALLER, "3", null, null)), "amount", "title", "level");
        assertBoth(true, nested, values(Map.of("amount", "5", "title", "vip", "level", "1"), null));
        assertBoth(false, nested, values(Map.of("amount", "500", "title", "x", "level", "3"), null));
        assertBoth(false, nested, values(Map.of("amount", "5", "title", "x", "level", "1"), null));
    }

    @Test
    void detailRowOptions() throws Exception {
        ExpressionBaseEntity someRow = exp("qty", ConditionValueType.NUMBER, CompareType.BIGER, "10", null, null);
        someRow.setDetailOption(ConditionDetailOption.ONE);
        Saved one = one(someRow, "qty");
        ExpressionBaseEntity everyRow = exp("qty", ConditionValueType.NUMBER, CompareType.BIGER, "10", null, null);
        everyRow.setDetailOption(ConditionDetailOption.ANY);
        Saved any = one(everyRow, "qty");
        List<Map<String, Object>> mixed = List.of(Map.of("qty", "5"), Map.of("qty", "15"));
        List<Map<String, Object>> allBig = List.of(Map.of("qty", "11"), Map.of("qty", "15"));
        List<Map<String, Object>> allSmall = List.of(Map.of("qty", "1"), Map.of("qty", "9"));
        assertBoth(true, one, values(Map.of("amount", "1"), mixed));
        assertBoth(false, one, values(Map.of("amount", "1"), allSmall));
        assertBoth(false, any, values(Map.of("amount", "1"), mixed));
        assertBoth(true, any, values(Map.of("amount", "1"), allBig));
    }

    // ---------------------------------------------------------------- the other jobs that run without 072

    @SuppressWarnings("unchecked")
    @Test
    void publicConditionsAreListed() throws Exception {
        String name = "public rule " + IdGenerator.generate();
        Saved s = save(ConditionSource.PUBLIC, name, group(ConditionRelation.AND,
                exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "1", null, null)), "amount");
        Map<String, Object> table = (Map<String, Object>) post("getPubConditionDelList",
                Map.of("conditionName", name, "pageSize", 100)).get("data");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertTrue(rows.stream().anyMatch(r -> String.valueOf(s.conditionId).equals(r.get("id")) && name.equals(r.get("conditionName"))), String.valueOf(rows));
    }

    @SuppressWarnings("unchecked")
    @Test
    void searchFormsAndOptions() {
        Map<String, Object> search = rest.getForObject(CONDITION_API + "getPubConditionSearchItem", Map.class);
        assertTrue(((Map<String, Object>) ((Map<String, Object>) search.get("data")).get("items")).containsKey("conditionName"));
        Map<String, Object> delSearch = rest.getForObject(CONDITION_API + "getPubConditionDelSearchItem", Map.class);
        assertTrue(((Map<String, Object>) ((Map<String, Object>) delSearch.get("data")).get("items")).containsKey("conditionCn"));
        Map<String, Object> base = rest.getForObject(CONDITION_API + "getConditionBase", Map.class);
        assertTrue(((Map<String, Object>) ((Map<String, Object>) base.get("data")).get("items")).containsKey("conditionName"));
        List<Map<String, Object>> options = (List<Map<String, Object>>) post("getConditionMappingOption", Map.of()).get("data");
        assertEquals("0", options.get(0).get("id"));
        Map<String, Object> field = (Map<String, Object>) post("getConditionMappingField", Map.of("source", 3)).get("data");
        assertTrue(((Map<String, Object>) field.get("items")).containsKey("conditionName"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void conditionMappingLists() {
        Map<String, Object> list = (Map<String, Object>) post("getConditionMappingList", Map.of("source", 3)).get("data");
        assertTrue(list.get("data") instanceof List);
        Map<String, Object> mapping = (Map<String, Object>) post("getConditionMapping", Map.of("source", 3)).get("data");
        assertTrue(mapping.get("data") instanceof List);
    }

    @SuppressWarnings("unchecked")
    @Test
    void aReferencedPublicRuleHasItsCheckboxDisabledInTheList() throws Exception {
        String name = "referenced rule " + IdGenerator.generate();
        Saved pub = save(ConditionSource.PUBLIC, name, group(ConditionRelation.AND, exp("requestname", ConditionValueType.STRING, CompareType.CONTAIN, "x", null, null)));
        Saved link = save(ConditionSource.LINK, "amount", group(ConditionRelation.AND, exp("amount", ConditionValueType.NUMBER, CompareType.BIGER, "1", null, null)), "amount");
        post("saveConditionMappingOperation", Map.of("source", ConditionSource.LINK.getType(), "mapBaseId", link.mapBaseId, "conditionId", pub.conditionId, "datas", List.of()));
        Map<String, Object> table = (Map<String, Object>) post("getPubConditionList", Map.of("conditionName", name, "pageSize", 100)).get("data");
        assertEquals(List.of(String.valueOf(pub.conditionId)), ((List<Map<String, Object>>) table.get("data")).stream().map(r -> r.get("conditionId")).toList());
        assertEquals(List.of(Map.of("visible", true, "disabled", true)), table.get("checkBoxPermission"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void eachValueOptionOfAPublicSpecialBrowserConditionHasItsInput() {
        Map<String, Object> design = (Map<String, Object>) post("getRuleDesignCondition", Map.of("source", ConditionSource.PUBLIC.getType())).get("data");
        List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) design.get("otherItems")).get("SysBrowser");
        Map<String, Object> valueOption = items.stream().filter(i -> "SysBrowserValueOptionLeft".equals(i.get("domKey"))).findFirst().orElseThrow();
        assertEquals(((List<Map<String, Object>>) valueOption.get("data")).stream().map(o -> o.get("id")).toList(),
                ((List<Map<String, Object>>) valueOption.get("selectLinkageDatas")).stream().map(i -> i.get("linkageId")).toList());
    }
}
