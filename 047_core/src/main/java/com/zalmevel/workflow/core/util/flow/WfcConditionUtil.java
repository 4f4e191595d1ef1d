/*
 * Converts a request's field values and system context into condition forms and, through a remote
 * condition service, checks which conditions they satisfy. Each form is a list of rows of
 * condition fields: there is one main form and one form per detail table. Every public builder
 * funnels into the five-argument getConditionFormEntityList. It numbers detail rows with
 * getRowIndex, sizes each detail table through getMaxRowIndex, and can append system variables
 * plus addOtherSystemField extras. A per-call map carries workflowid from getMaxRowIndex to
 * addOtherSystemField, so detail sizing must run before the system fields are appended.
 * conditionCheckBatch fetches condition definitions and their referenced context ids, builds the
 * forms, and returns the keys of the conditions that pass.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed component whose collaborators are injected; conditionRest is a remote reference
 * resolved in the workflow_engine group and is used for condition definitions, context ids and
 * batch evaluation.
 */
@Component
public class WfcConditionUtil {

    private static Logger log = LoggerFactory.getLogger(WfcConditionUtil.class);
    @Autowired
    WfWeaFormService wfcWeaFormService;

    @RpcReference(group = "workflow_engine")
    ConditionRest conditionRest;

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    WfFormService wfFormService;

    /**
     * Returns the main form first, then the detail forms in the order their tables first appear in
     * fieldValueList. contextList holds the field or context ids that the conditions refer to.
     * When addSyStemField is true, sysContextMap must hold every system context read in the switch
     * below, because their values are read without null checks.
     */
    public List<ConditionFormEntity> getConditionFormEntityList(List<WfFieldValueEntity> fieldValueList, Map<SystemContext, WfFieldValueEntity> sysContextMap,
                                                                List<Long> contextList, WeaUser user, boolean addSyStemField) {
        // Extra keyed system values. getMaxRowIndex fills in workflowid, and addOtherSystemField
        // later appends each entry as a keyed field.
        Map<String, Object> systemFieldMap = new HashMap<>();
        List<ConditionFormEntity> detailFormList = new ArrayList<>();
        ConditionFormEntity mainForm = new ConditionFormEntity();
        List<List<ConditionFormFieldEntity>> mainFieldLists = new ArrayList<>();
        // Maps a detail table id to the position of its form in detailFormList.
        Map<Long, Integer> detailTableIndexMap = new HashMap<>();
        // Per detail table, the count last returned by getMaxRowIndex; the key's presence marks a
        // table that has been sized at least once.
        Map<Long, Long> detailMaxRowIndexMap = new HashMap<>();
        mainFieldLists.add(new ArrayList<ConditionFormFieldEntity>());
        mainForm.setDetail(false);
        mainForm.setFieldLists(mainFieldLists);
        // Set when any detail field lacks a positive row data id; getRowIndex then ignores
        // rowIndexMap and uses each field's own rowIndex.
        boolean useRowIndex = false;
        // tableMap holds the last row number handed out per detail table; rowIndexMap maps a row
        // data id to its 1-based row number.
        Map<Long, Integer> tableMap = new HashMap<>();
        Map<Long, Integer> rowIndexMap = new HashMap<>();
        // Numbers detail rows in the order each row data id first appears within its table.
        // Example, one table with fields on row ids 7, 7, 9: the first gets row 1 and stores 7→1.
        // The second computes 2, but 7 is already mapped, so the table counter stays at 1. The
        // third computes 2 and stores 9→2.
        for (WfFieldValueEntity fieldValue: fieldValueList) {
            boolean isDetail = fieldValue.getDetail();
            if (!isDetail) {
                continue;
            }
            Long detailRowDataId = fieldValue.getDetailRowDataId();
            Long detailTableId = fieldValue.getDetailTableId();
            // A single detail field without a usable row data id switches the whole call to the
            // fields' own row indexes, so numbering stops here.
            if (detailRowDataId == null || detailRowDataId <= 0) {
                useRowIndex = true;
                break;
            }
            int rowIndex = 1;
            if (tableMap.containsKey(detailTableId)) {
                rowIndex = tableMap.get(detailTableId) + 1;
            } else {
                tableMap.put(detailTableId, rowIndex);
            }

            if (!rowIndexMap.containsKey(detailRowDataId)) {
                rowIndexMap.put(detailRowDataId, rowIndex);
                tableMap.put(detailTableId, rowIndex);
            }
        }
        // Position the next new detail form takes in detailFormList, also stored as that form's
        // index.
        int detailTableIndex = 0;
        log.info(" #fieldValueList.size():" + (fieldValueList != null ? fieldValueList.size() : null));
        for (WfFieldValueEntity fieldvalue: fieldValueList) {
            boolean isFieldId = false;
            boolean isVar = false;
            // A field whose own id is referenced is keyed by that id; otherwise its context id
            // becomes the condition field id.
            if (contextList.contains(fieldvalue.getId())) {
                isFieldId = true;
            }
            if (isVar(fieldvalue)) {
                isVar = true;
            }
            log.info("{},{},{},{},{}", fieldvalue.getName(), fieldvalue.getId(), fieldvalue.getContextId(), fieldvalue.getValue(), fieldvalue.getOtherParams());
            // Main fields enter only when their id or context id is referenced or when they carry
            // variable ids. Detail fields always enter, so every detail table in the input gets a
            // form.
            if (!contextList.contains(fieldvalue.getContextId()) && !contextList.contains(fieldvalue.getId()) && !fieldvalue.getDetail() && !isVar) {
                continue;
            }
            ConditionFormFieldEntity conditionField = new ConditionFormFieldEntity();
            if(isFieldId){
                conditionField.setId(fieldvalue.getId());
            }else{
                conditionField.setId(fieldvalue.getContextId());
            }

            conditionField.setName(fieldvalue.getName());
            // Id values win over display values when they are present and non-empty.
            if (fieldvalue.getIdValues() != null && !"".equals(fieldvalue.getIdValues())) {
                conditionField.setValue(fieldvalue.getIdValues());
            } else {
                conditionField.setValue(fieldvalue.getValue());
            }

            long detailTableId = fieldvalue.getDetailTableId();
            if (fieldvalue.getDetail()) {
                // 1-based row of this field within its detail table, taken from rowIndexMap or
                // from the field itself.
                int rowIndex = getRowIndex(useRowIndex, rowIndexMap, fieldvalue);
                // The first field seen for a table creates that table's form. The first table gets
                // index 0, the next gets 1, and so on.
                if (!detailTableIndexMap.containsKey(detailTableId)) {
                    ConditionFormEntity form = new ConditionFormEntity();
                    form.setDetail(true);
                    form.setIndex(detailTableIndex);
                    detailFormList.add(form);
                    detailTableIndexMap.put(detailTableId, detailTableIndex);
                    detailTableIndex++;
                }
                List<List<ConditionFormFieldEntity>> detailFieldLists = detailFormList.get(detailTableIndexMap.get(detailTableId)).getFieldLists();
                // Grows the table the first time it is seen, or again when this row lies past the
                // rows built so far. Example: 2 rows exist and rowIndex is 4, so getMaxRowIndex
                // returns at least 2 and the table grows to at least 4 rows before the insert at
                // position 3.
                if (!detailMaxRowIndexMap.containsKey(detailTableId) || (detailMaxRowIndexMap.containsKey(detailTableId) && rowIndex - detailFieldLists.size() > 0)) {
                    long maxRowIndex = getMaxRowIndex(fieldvalue, sysContextMap, detailFieldLists, user, systemFieldMap, useRowIndex,rowIndexMap);
                    detailMaxRowIndexMap.put(detailTableId, maxRowIndex);
                    for (int i = 0; i < maxRowIndex; i++) {
                        detailFieldLists.add(new ArrayList<ConditionFormFieldEntity>());
                    }
                }

                // For a rowIndex of 1 or more, the growth step above keeps rowIndex - 1 inside the
                // row list.
                detailFieldLists.get(rowIndex - 1).add(conditionField);
                if (isVar) {
                    // Each variable id gets a copy of the field carrying that id, placed in the
                    // same row so that conditions on the variable see the same value.
                    List<Long> variableIds = (List<Long>) fieldvalue.getOtherParams().get("variableIds");
                    for (Long variableId: variableIds) {
                        ConditionFormFieldEntity conditionVarField = copyConditionFormFieldEntity(conditionField);
                        conditionVarField.setId(variableId);
                        detailFieldLists.get(rowIndex - 1).add(conditionVarField);
                    }
                }
            } else {

                // The main form has exactly one row, created before the loops.
                mainForm.getFieldLists().get(0).add(conditionField);
                if (isVar) {
                    List<Long> variableIds = (List<Long>) fieldvalue.getOtherParams().get("variableIds");
                    for (Long variableId: variableIds) {
                        ConditionFormFieldEntity conditionVarField = copyConditionFormFieldEntity(conditionField);
                        conditionVarField.setId(variableId);
                        mainForm.getFieldLists().get(0).add(conditionVarField);
                    }
                }
            }
        }
        log.info("mainForm:{}", JSON.toJSONString(mainForm));
        log.info("detailFormList:{}", JSON.toJSONString(detailFormList));

        // One condition field is added per ConditionSystemVariable constant; constants without a
        // case below get an id but no value.
        if (addSyStemField) {
            //生成条件系统字段
            for (ConditionSystemVariable systemVariable: ConditionSystemVariable.values()) {
                ConditionFormFieldEntity conditionField = new ConditionFormFieldEntity();
                // Placeholder entity. Cases that read sysContextMap replace it, and the cases that
                // leave it in place give their field this new entity's name.
                WfFieldValueEntity fieldvalue = new WfFieldValueEntity();
                // The system field id is the variable's type converted to a long.
                conditionField.setId(DataTransUtil.getLongValue(systemVariable.getType()));
                switch (systemVariable) {
                    case REQUEST_NAME: {
                        fieldvalue = sysContextMap.get(SystemContext.REQ_REQUEST_NAME);
                        conditionField.setValue(fieldvalue.getValue());
                        break;
                    }

                    case CREATOR: {
                        fieldvalue = sysContextMap.get(SystemContext.CREATE_USER);
                        conditionField.setValue(fieldvalue.getIdValues());
                        break;
                    }

                    case REQUEST_TIME: {
                        WfFieldValueEntity fieldDatevalue = sysContextMap.get(SystemContext.CREATE_DATE);
                        conditionField.setValue(fieldDatevalue.getValue());
                        break;
                    }
                    case FINISH_TIME: {
                        fieldvalue = sysContextMap.get(SystemContext.FINISH_TIME);
                        String value = fieldvalue.getValue();
                        // Values longer than 10 characters are cut to their first 10; shorter ones
                        // pass through unchanged.
                        if (value.length() > 10) {
                            value = value.substring(0, 10);
                        }
                        conditionField.setValue(value);
                        break;
                    }

                    case CREATOR_DEPARTMENT: {
                        fieldvalue = sysContextMap.get(SystemContext.CREATE_DEPT);
                        conditionField.setValue(fieldvalue.getIdValues());
                        break;
                    }

                    case CREATOR_SUBCOMPANY: {
                        fieldvalue = sysContextMap.get(SystemContext.CREATE_SUB);
                        conditionField.setValue(fieldvalue.getIdValues());
                        break;
                    }

                    case CREATOR_POSITION: {
                        fieldvalue = sysContextMap.get(SystemContext.CREATE_JOB);
                        conditionField.setValue(fieldvalue.getIdValues());
                        break;
                    }

                    case CREATOR_GRADE: {
                        fieldvalue = sysContextMap.get(SystemContext.CREATE_RANK);
                        conditionField.setValue(fieldvalue.getIdValues());
                        break;
                    }

                    case CURRENT_OPERATOR: {
                        conditionField.setValue(DataTransUtil.null2String(user.getUserId()));
                        break;
                    }

                    case STEP_TIMEOUT: {
                        // Looks up the request's base record; if no record is found, the value is
                        // left unset.
                        long reuqestId = DataTransUtil.getLongValue(sysContextMap.get(SystemContext.REQUEST_ID).getValue());
                        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(reuqestId, user.getTenantKey());
                        if (requestBaseInfoEntity == null) {
                            break;
                        }
                        LocalDateTime dateTime = requestBaseInfoEntity.getMinOvertime();
                        // Converts the seconds since the earliest overtime into hours: 5400
                        // seconds gives 1.5. An overtime still in the future gives a negative
                        // figure, and a missing overtime sets the value to null.
                        if (dateTime != null) {
                            LocalDateTime dateTimeNow = LocalDateTime.now();
                            // 超时时长，单位小时
                            float duration = Duration.between(dateTime, dateTimeNow).getSeconds();
                            conditionField.setValue(duration / (60 * 60));
                        }else{
                            conditionField.setValue(dateTime);
                        }
                        break;
                    }

                    case STEP_PASSTIME: {
                        LocalTime now = LocalTime.now();
                        // Current time as hours plus hundredths of an hour, with integer division
                        // on the minutes: 14:45 gives "14.75" and 9:05 gives "9.08".
                        conditionField.setValue(String.format("%d.%02d", now.getHour(), now.getMinute() * 100 / 60));
                        break;
                    }

                    case REQUEST_LEVEL: {
                        fieldvalue = sysContextMap.get(SystemContext.REQUEST_LEVEL);
                        conditionField.setValue(fieldvalue.getIdValues());
                        break;
                    }

                    case CREATOR_MANAGER: {
                        fieldvalue = sysContextMap.get(SystemContext.CREATE_USER);
                        // Resolves the creator's manager from the creator id stored in the id
                        // values.
                        WeaUser manager = OrgConfig.getUserService().getManager(DataTransUtil.getLongValue(fieldvalue.getIdValues()));
                        conditionField.setValue(manager.getUserId());
                        break;
                    }

                    case CURRENT_OPERATOR_MANAGER: {
                        WeaUser manager = OrgConfig.getUserService().getManager(user.getUserId());
                        conditionField.setValue(manager.getUserId());
                        break;
                    }

                    case THISWEEKSTARTDATE: {
                        // For these period ranges element 0 is the start and element 1 the end;
                        // the size checks leave the value unset when the range is shorter.
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_WEEK);
                        if (dateRangeStr != null && dateRangeStr.size() > 0) {
                            conditionField.setValue(dateRangeStr.get(0));
                        }

                        break;
                    }

                    case THISWEEKENDDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_WEEK);
                        if (dateRangeStr != null && dateRangeStr.size() > 1) {
                            conditionField.setValue(dateRangeStr.get(1));
                        }
                        break;
                    }

                    case THISMONTHSTARTDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_MONTH);
                        if (dateRangeStr != null && dateRangeStr.size() > 0) {
                            conditionField.setValue(dateRangeStr.get(0));
                        }
                        break;
                    }

                    case THISMONTHENDDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_MONTH);
                        if (dateRangeStr != null && dateRangeStr.size() > 1) {
                            conditionField.setValue(dateRangeStr.get(1));
                        }
                        break;
                    }

                    case THISQUARTERSTARTDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_SEASON);
                        if (dateRangeStr != null && dateRangeStr.size() > 0) {
                            conditionField.setValue(dateRangeStr.get(0));
                        }
                        break;
                    }

                    case THISQUARTERENDDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_SEASON);
                        if (dateRangeStr != null && dateRangeStr.size() > 1) {
                            conditionField.setValue(dateRangeStr.get(1));
                        }
                        break;
                    }

                    case THISYEARSTARTDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_YEAR);
                        if (dateRangeStr != null && dateRangeStr.size() > 0) {
                            conditionField.setValue(dateRangeStr.get(0));
                        }
                        break;
                    }

                    case THISYEARENDDATE: {
                        List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_YEAR);
                        if (dateRangeStr != null && dateRangeStr.size() > 1) {
                            conditionField.setValue(dateRangeStr.get(1));
                        }
                        break;
                    }

                    default:
                        break;
                }

                // Takes the name of whichever entity the case left in fieldvalue.
                conditionField.setName(fieldvalue.getName());
                mainForm.getFieldLists().get(0).add(conditionField);
            }

            // The extras come after the system variables and include whatever getMaxRowIndex put
            // into systemFieldMap during detail sizing.
            addOtherSystemField(sysContextMap, mainForm.getFieldLists().get(0), systemFieldMap);
        }
        // Main form at position 0, so a detail form's index equals its list position minus one.
        List<ConditionFormEntity> formList = new ArrayList<>();
        formList.add(mainForm);
        formList.addAll(detailFormList);
        return formList;

    }

    /**
     * Same build with system fields always added.
     */
    public List<ConditionFormEntity> getConditionFormEntityList(List<WfFieldValueEntity> fieldValueList, Map<SystemContext, WfFieldValueEntity> sysContextMap,
                                                                List<Long> contextList, WeaUser user) {
        return getConditionFormEntityList(fieldValueList, sysContextMap, contextList, user, true);
    }

    /**
     * Appends using an empty extras map, so only the requestid and createTime fields are added.
     */
    private void addOtherSystemField(Map<SystemContext, WfFieldValueEntity> sysContextMap, List<ConditionFormFieldEntity> fieldList) {
        this.addOtherSystemField(sysContextMap, fieldList, new HashMap<String, Object>());
    }

    /**
     * Adds keyed fields rather than id-keyed ones: requestid with the request id's value and name,
     * createTime with its value, then one field per systemFieldMap entry. REQUEST_ID and
     * CREATE_TIME must be present in sysContextMap.
     */
    private void addOtherSystemField(Map<SystemContext, WfFieldValueEntity> sysContextMap, List<ConditionFormFieldEntity> fieldList, Map<String, Object> systemFieldMap) {
        ConditionFormFieldEntity requestid = new ConditionFormFieldEntity();
        requestid.setKey("requestid");
        requestid.setValue(sysContextMap.get(SystemContext.REQUEST_ID).getValue());
        requestid.setName(sysContextMap.get(SystemContext.REQUEST_ID).getName());
        fieldList.add(requestid);

        ConditionFormFieldEntity createTime = new ConditionFormFieldEntity();
        createTime.setKey("createTime");
        createTime.setValue(sysContextMap.get(SystemContext.CREATE_TIME).getValue());
        fieldList.add(createTime);

        // Each entry becomes a field whose key and value are the entry's own.
        Iterator<Map.Entry<String, Object>> it = systemFieldMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            ConditionFormFieldEntity field = new ConditionFormFieldEntity();
            field.setKey(entry.getKey());
            field.setValue(entry.getValue());
            fieldList.add(field);
        }
    }

    /**
     * Builds the standard form list, and for non-MAIN source types adds totals computed from
     * detail values to the main form's single row.
     */
    public List<ConditionFormEntity> getConditionFormEntityList(List<WfFieldValueEntity> fieldValueList, Map<SystemContext, WfFieldValueEntity> sysContextMap,
                                                                List<Long> contextList, WeaUser user, WfpSubWfTrSourceTypeEnum wfpSubWfTrSourceTypeEnum,
                                                                List<WfFieldValueEntity> allFieldValueList, MapBaseEntity mapbase) {
        List<ConditionFormEntity> formList = this.getConditionFormEntityList(fieldValueList, sysContextMap, contextList, user);
        // With MAIN as the source type, no totals are computed.
        if (wfpSubWfTrSourceTypeEnum == WfpSubWfTrSourceTypeEnum.MAIN) {
            return formList;
        } else {
            ConditionFormEntity mainForm = formList.get(0);
            List<List<ConditionFormFieldEntity>> mainFieldLists = mainForm.getFieldLists();
            List<MapEntity> mapList = mapbase.getMapEntityList();
            List<String> totalFieldIdList = new ArrayList<>();
            // Collects, across every mapping, the context ids of values marked as total anywhere
            // in that mapping's condition expression tree.
            for (MapEntity map : mapList) {
                List<ValueMapEntity> valueMapEntityList = map.getValueMapEntityList();
                totalFieldIdList.addAll(getTotalFieldId(map.getConditionBaseEntity().getExpressionEntity(), valueMapEntityList));
            }
            if (totalFieldIdList.size() > 0) {
                // One total field is added per collected id, so an id collected twice yields two
                // fields. Example: matching detail values "3" and "4.5" give a total of 7.5, and
                // no matches give 0.
                for (String fieldId : totalFieldIdList) {
                    float value = 0f;
                    for (WfFieldValueEntity fieldValue : allFieldValueList) {
                        // Only detail values count, and the match compares the context id as a
                        // string against the collected id.
                        if (fieldValue.getDetail() && DataTransUtil.null2String(fieldValue.getContextId()).equals(fieldId)) {
                            value = value + DataTransUtil.getFloatValue(fieldValue.getValue());
                        }
                    }
                    ConditionFormFieldEntity conditionValue = new ConditionFormFieldEntity();
                    conditionValue.setId(DataTransUtil.getLongValue(fieldId));
                    conditionValue.setValue(value);
                    conditionValue.setTotal(true);
                    mainFieldLists.get(0).add(conditionValue);
                }
            }
            return formList;
        }
    }

    /**
     * Walks the expression tree depth-first, collecting total-field context ids from every leaf in
     * child order.
     */
    private List<String> getTotalFieldId(ExpressionEntity expressions, List<ValueMapEntity> valueMapEntityList) {
        List<String> totalFieldIdList = new ArrayList<>();
        for (int i = 0; i < expressions.getChildrens().size(); i++) {
            Object child = expressions.getChildrens().get(i);
            if (child instanceof ExpressionEntity) {
                ExpressionEntity expressionEntityTmp = (ExpressionEntity)child;
                totalFieldIdList.addAll(getTotalFieldId(expressionEntityTmp, valueMapEntityList));
            } else {
                // Any child that is not an ExpressionEntity is treated as a leaf; a child of
                // another type fails the cast with a ClassCastException.
                ExpressionBaseEntity expressionBaseEntityTmp = (ExpressionBaseEntity)child;
                totalFieldIdList.addAll(getTotalFieldId(expressionBaseEntityTmp, valueMapEntityList));
            }
        }
        return totalFieldIdList;
    }

    /**
     * Returns the context id of each value map linked to one of this leaf's three values where
     * that value is flagged as total.
     */
    private List<String> getTotalFieldId(ExpressionBaseEntity expBase, List<ValueMapEntity> valueMapEntityList) {
        List<String> totalFieldIdList = new ArrayList<>();
        ValueBaseEntity dataValue = expBase.getDataValueEntity();
        ValueBaseEntity elementValue1 = expBase.getElementValue1();
        ValueBaseEntity elementValue2 = expBase.getElementValue2();
        for (ValueMapEntity valueMapEntity : valueMapEntityList) {
            // A value map is added at most once, even when it matches more than one of the three
            // slots.
            if ((valueMapEntity.getValueId() == expBase.getDataValueId() && dataValue.isTotal())
                    || (valueMapEntity.getValueId() == expBase.getElementValue1Id() && elementValue1.isTotal())
                    || (valueMapEntity.getValueId() == expBase.getElementValue2Id() && elementValue2.isTotal())) {
                totalFieldIdList.add(valueMapEntity.getContextId());
            }
        }
        return totalFieldIdList;
    }

    /**
     * Delegates with a new extras map.
     */
    private long getMaxRowIndex(WfFieldValueEntity fieldvalue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
                                List<List<ConditionFormFieldEntity>> detailFieldLists, WeaUser user) {
        return getMaxRowIndex(fieldvalue, sysContextMap, detailFieldLists, user, new HashMap<String, Object>());
    }

    /**
     * Delegates with a new map instead of systemFieldMap, so workflowid is stored there and not in
     * the argument. It also passes useRowIndex as true, so the field's own rowIndex is used.
     */
    private long getMaxRowIndex(WfFieldValueEntity fieldvalue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
                                List<List<ConditionFormFieldEntity>> detailFieldLists, WeaUser user, Map<String, Object> systemFieldMap) {
        return getMaxRowIndex(fieldvalue, sysContextMap, detailFieldLists, user, new HashMap<String, Object>(), true,new HashMap<>());
    }

    /**
     * Returns how many empty rows to append to the detail table: the shortfall between the rows
     * already present and the larger of rowIndex and the stored maximum row index. With 0 rows
     * present, rowIndex 3 and a stored maximum of 5, the result is 5; if the maximum were 0, it
     * would be 3.
     */
    private long getMaxRowIndex(WfFieldValueEntity fieldvalue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
                                List<List<ConditionFormFieldEntity>> detailFieldLists, WeaUser user, Map<String, Object> systemFieldMap,boolean useRowIndex,Map<Long, Integer> rowIndexMap) {
        // Sized from the gap alone: rowIndex 4 with 1 existing row gives 3, and a row that already
        // exists gives 0.
        long detailTableId = fieldvalue.getDetailTableId();
        int rowIndex = getRowIndex(useRowIndex, rowIndexMap, fieldvalue);
        long maxRowIndex = 0;
        if (detailFieldLists.size() < rowIndex) {
            maxRowIndex = rowIndex - detailFieldLists.size();
        }
        // Any failure in the lookup or in the service call is logged, and the gap-based count is
        // returned.
        try {
            long requestId = DataTransUtil.getLongValue(sysContextMap.get(SystemContext.REQUEST_ID).getValue());
            Long workflowId = getWorkflowId(requestId, user.getTenantKey());
            WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
            wfFieldValueCondition.setRequestId(requestId);
            wfFieldValueCondition.setWorkflowId(workflowId);
            // Stored before the service call, so workflowid, possibly null, reaches systemFieldMap
            // even if the call below throws.
            systemFieldMap.put("workflowid", workflowId);
            Map<String, Object> otherParams = new HashMap<String, Object>();
            otherParams.put("subFormId", detailTableId);
            wfFieldValueCondition.setOtherParams(otherParams);
            long maxRowIndexTmp = wfFormService.getDetailDataMaxIndex(wfFieldValueCondition, user);
            log.info("maxRowIndexTmp:{}", maxRowIndexTmp);
            // Only a stored maximum that needs more rows than the gap raises the count.
            if (maxRowIndexTmp - detailFieldLists.size() > maxRowIndex) {
                maxRowIndex = maxRowIndexTmp - detailFieldLists.size();
            }
        } catch (Exception e) {
            log.error("err", e);
        }


        return maxRowIndex;
    }

    /**
     * Maps each option id, as a string, to its display name; if two options share an id, the later
     * one wins.
     */
    private Map<String, String> getOption(long fieldId, WeaUser user) {
        Map<String, String> optionMap = new HashMap<>();
        List<WfFieldOptionEntity> optionList = wfcWeaFormService.getFieldOptions(fieldId, user);
        for (WfFieldOptionEntity option : optionList) {
            optionMap.put(DataTransUtil.null2String(option.getId()), option.getName());
        }
        return optionMap;
    }

    /**
     * 批量检查条件，返回满足条件的conditionKey集合
     */
    public Set<Long> conditionCheckBatch(List<Map<String, Long>> conditionMapList, List<WfFieldValueEntity> allContextValue,
                                         Map<SystemContext, WfFieldValueEntity> sysContextMap, ConditionSource source, int dataSrc, WeaUser user) {
        // Collects each map's conditionKey entry in input order, nulls included.
        List<Long> conditionKeyList = new ArrayList<>();
        conditionMapList.forEach(conditionMap -> {
            conditionKeyList.add(conditionMap.get("conditionKey"));
        });
        // An empty key list skips every remote call and returns an empty set.
        if (conditionKeyList.size() == 0) {
            return new HashSet<>();
        }
        // Condition definitions and the ids they reference both come from the remote condition
        // service.
        List<MapBaseEntity> mapBaseEntityList = conditionRest.getMapBaseEntityList(conditionMapList, source, dataSrc, user);
        List<Long> contextList = conditionRest.getContextListBatch(conditionKeyList, user);

        // Builds the forms with system fields, restricted to the fetched context ids, before the
        // remote evaluation.
        List<ConditionFormEntity> formList = getConditionFormEntityList(allContextValue, sysContextMap, contextList, user);
        Set<Long> conditionKeySet = conditionRest.conditionCheckBatch(mapBaseEntityList, formList);
        return conditionKeySet;
    }

    /**
     * Reads the workflow id from the request's base record, or returns null when no record exists
     * for this request and tenant.
     */
    public Long getWorkflowId(long requestId, String tenantKey) {
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
        if (requestBaseInfoEntity == null) {
            log.info("requestBaseInfoEntity is null");
            return null;
        }
        log.info("requestId:{},tenantKey{},workflowid:{}", requestId, tenantKey, requestBaseInfoEntity.getWorkflowId());
        return requestBaseInfoEntity.getWorkflowId();
    }

    /**
     * True only when otherParams holds "variableIds" as a List; the element types are not checked
     * here.
     */
    private boolean isVar(WfFieldValueEntity fieldvalue) {
        Map<String, Object> otherParams = fieldvalue.getOtherParams();
        if (otherParams != null && otherParams.get("variableIds") != null && otherParams.get("variableIds") instanceof List) {
            return true;
        }
        return false;
    }

    /**
     * Copies id, value, key, name and total flag into a new entity so that the copy's id can
     * change without touching the original.
     */
    private ConditionFormFieldEntity copyConditionFormFieldEntity(ConditionFormFieldEntity conditionField) {
        ConditionFormFieldEntity conditionVarField = new ConditionFormFieldEntity();
        conditionVarField.setId(conditionField.getId());
        conditionVarField.setValue(conditionField.getValue());
        conditionVarField.setKey(conditionField.getKey());
        conditionVarField.setName(conditionField.getName());
        conditionVarField.setTotal(conditionField.isTotal());
        return conditionVarField;
    }

    /**
     * @Description: 获取明细行下标
     * @Param: [useRowIndex 是否直接使用字段的rowIndex, rowIndexMap 明细行数据id对应的行下标，fieldvalue 当前循环的字段]
     */
    private int getRowIndex(boolean useRowIndex, Map<Long, Integer> rowIndexMap, WfFieldValueEntity fieldvalue) {
        // Uses the row number computed from row data ids unless useRowIndex is set, the map is
        // empty, or this row's id is unmapped; in those cases the field's own rowIndex is
        // returned.
        if (!useRowIndex && rowIndexMap.size() != 0 && rowIndexMap.containsKey(fieldvalue.getDetailRowDataId())) {
            return rowIndexMap.get(fieldvalue.getDetailRowDataId());
        }
        return fieldvalue.getRowIndex();
    }

}
