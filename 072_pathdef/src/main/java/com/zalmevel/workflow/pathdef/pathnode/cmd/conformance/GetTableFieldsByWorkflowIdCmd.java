/*
 * Builds, for each requested condition entry, the list of pickable fields a rule or conformance
 * editor can insert, keyed by that entry's id. execute walks idConditionKeyList, and for each
 * condition key getTableFieldAllData gathers entity lists per ConformanceFieldType. The sources
 * are system context, main-table form fields, rule variables, rule functions and fixed ESB
 * entries. getConditionKeyFields then flattens them into maps carrying display names and "$_..._$"
 * tags, and optionally filters them by searchKey. The choice of sources depends on the
 * constructor's type, sourceType, srcType and ruleType, all of which are fixed for the command's
 * lifetime.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.comformance.ConformanceFieldType;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs as a command returning one LinkedHashMap, so the output keeps the order of
 * idConditionKeyList. It relies on injected utilities and the workflow_engine RPC form service.
 */
public class GetTableFieldsByWorkflowIdCmd extends PubConformanceCmd<Map<String, Object>> {
    Logger logger = LoggerFactory.getLogger(GetTableFieldsByWorkflowIdCmd.class);

    /**
     * Identifies the workflow whose form fields getTableFieldData loads; it is not used by the
     * condition-based sources.
     */
    private long workflowId;

    /**
     * Each element is expected to hold an "id", used as the output key, and a "conditionKey",
     * which is converted to long and drives the variable and function lookups.
     */
    private List<Map<String, Object>> idConditionKeyList;

    private int type;//传入的类型，为空则查全部，不为空则查对应的

    private String searchKey;//查询条件，查询字段名称

    /**
     * Holds the enum resolved from the int passed to the constructor. RISK_RULE suppresses system
     * and main-table fields and reads variables and functions straight from the condition key.
     */
    private ConformanceSourceType sourceType;

    /**
     * Only the value 2 matters: for non-RISK_RULE sources it makes getConditionVari resolve the
     * public condition id before reading variables.
     */
    private int srcType;

    /**
     * Only consulted when type maps to no field type. The value 1 yields ESB entries in place of
     * variables and functions.
     */
    private int ruleType;

    /**
     * Supplies both the tenant key and the user id passed to form, context and condition lookups;
     * most of them dereference it directly.
     */
    private WeaUser user;

    @Autowired
    protected WfpFormUtil wfpFormUtil;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    private WfpConformanceSetUtil wfpConformanceSetUtil;

    @Autowired
    private ConditionDao conditionDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * The int sourceType is converted to the enum here, once, so every later comparison uses the
     * enum rather than the raw number.
     */
    public GetTableFieldsByWorkflowIdCmd(long workflowId,List<Map<String,Object>> idConditionKeyList,int type,String searchKey,int sourceType,int srcType,int ruleType,WeaUser user){
        this.workflowId = workflowId;
        this.idConditionKeyList = idConditionKeyList;
        this.type=type;
        this.searchKey=searchKey;
        this.sourceType = ConformanceSourceType.getConformanceSourceType(sourceType);
        this.srcType = srcType;
        this.ruleType=ruleType;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new LinkedHashMap<>();
        // Resolved once and reused for every entry, so all condition lookups in one run share the
        // same tenant.
        String tenantKey = getTenantKey(user);
        // A null or empty list yields an empty map rather than an error.
        if(idConditionKeyList != null && idConditionKeyList.size() > 0) {
            for (Map<String, Object> idConditionKeyMap : idConditionKeyList) {
                long conditionKey = DataTransUtil.getLongValue(idConditionKeyMap.get("conditionKey"));
                // Two entries with the same id string leave only the later field list, though the
                // key keeps its first position in the LinkedHashMap. Each entry triggers a full
                // rebuild, so system and main-table fields are fetched again per entry.
                result.put(DataTransUtil.null2String(idConditionKeyMap.get("id")), getConditionKeyFields(tenantKey, conditionKey));
            }
        }
        return result;
    }

    /**
     * Flattens the typed entity lists into UI maps with keys type, fieldName, fieldValue, fieldId,
     * fieldType, fieldNameTag, fieldValueTag and, for positive ids, isDelete. Iteration follows
     * the LinkedHashMap order set in getTableFieldAllData.
     */
    private List<Map<String, Object>> getConditionKeyFields(String tenantKey, long conditionKey) {
        List<Map<String, Object>> condionFieldList = new ArrayList<Map<String, Object>>();
        Map<ConformanceFieldType, Object> allTableData = getTableFieldAllData(tenantKey, conditionKey);
        if (allTableData != null && allTableData.size() > 0) {
            Iterator<ConformanceFieldType> conformanceFieldTypeIterator = allTableData.keySet().iterator();
            while (conformanceFieldTypeIterator.hasNext()) {
                ConformanceFieldType conformanceFieldType = conformanceFieldTypeIterator.next();
                // The cast is needed because the map is declared with Object values. Every branch
                // of getTableFieldAllData stores a List<WfFormFieldEntity>.
                List<WfFormFieldEntity> fieldList = (List<WfFormFieldEntity>)allTableData.get(conformanceFieldType);
                if (fieldList != null && fieldList.size() > 0) {
                    for (WfFormFieldEntity wfFormField : fieldList) {
                        String fieldType = DataTransUtil.null2String(wfFormField.getFieldType());
                        // Layout-only control types are dropped here because they hold no value a
                        // condition could test; any other type, including an empty one, passes.
                        if (!"PositionComponent".equals(fieldType) && !"DividingLine".equals(fieldType)
                                && !"Button".equals(fieldType) && !"SubTableControl".equals(fieldType)
                                && !"SliderComponent".equals(fieldType) && !"Paragraph".equals(fieldType)) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            long fieldId = wfFormField.getId();
                            // The type key carries the ConformanceFieldType id, so the client can
                            // tell which source each entry came from.
                            map.put("type", conformanceFieldType.getId());
                            if (conformanceFieldType == ConformanceFieldType.VARIABLESINRULES) {
                                boolean isDetail = wfFormField.isDetail();
                                StringBuffer fieldNameSb = new StringBuffer();
                                // Only positive ids get a "detail table." or "main table." prefix,
                                // taken from labels 63187 and 63188 with the shown defaults. For
                                // example, a detail variable "amount" with id 7 becomes the
                                // localized prefix plus ".amount". Ids of zero or below keep the
                                // bare name.
                                if (fieldId > 0) {
                                    if (isDetail) {
                                        fieldNameSb.append(SystemEnv.getHtmlLabelName(63187L, "明细表")).append(".");
                                    } else {
                                        fieldNameSb.append(SystemEnv.getHtmlLabelName(63188L, "主表")).append(".");
                                    }
                                }
                                fieldNameSb.append(wfFormField.getName());
                                map.put("fieldName", fieldNameSb.toString());
                                // fieldValue duplicates the display name, prefix included, so
                                // searching and display both see the same text.
                                map.put("fieldValue", fieldNameSb.toString());
                            } else {
                                map.put("fieldName", wfFormField.getName());
                                map.put("fieldValue", wfFormField.getName());
                            }
                            map.put("fieldId", DataTransUtil.null2String(fieldId));
                            map.put("fieldType", DataTransUtil.null2String(wfFormField.getFieldType()));
                            // The label tag wraps the id with a prefix chosen by source. For
                            // example, main-table field 12 gives "$_fieldLabel12_$", function 5
                            // gives "$_functionName5_$", and ESB entries use "$_esbName".
                            StringBuffer fieldLabelTag = new StringBuffer();
                            if (conformanceFieldType == ConformanceFieldType.VARIABLESINRULES) {
                                fieldLabelTag.append("$_variableName");
                            } else if (conformanceFieldType == ConformanceFieldType.FUNCTIONSINRULES) {
                                fieldLabelTag.append("$_functionName");
                            } else if (conformanceFieldType == ConformanceFieldType.ESBTABLEFIELD) {
                                fieldLabelTag.append("$_esbName");
                            } else {
                                fieldLabelTag.append("$_fieldLabel");
                            }
                            fieldLabelTag.append(fieldId);
                            fieldLabelTag.append("_$");
                            map.put("fieldNameTag", fieldLabelTag.toString());
                            // The value tag uses the shorter prefixes. The same field 12 gives
                            // "$_field12_$", a variable 7 gives "$_variable7_$", and system fields
                            // also fall into the "$_field" branch.
                            StringBuffer fieldValueTag = new StringBuffer();
                            if (conformanceFieldType == ConformanceFieldType.VARIABLESINRULES) {
                                fieldValueTag.append("$_variable");
                            } else if (conformanceFieldType == ConformanceFieldType.FUNCTIONSINRULES) {
                                fieldValueTag.append("$_function");
                            } else if (conformanceFieldType == ConformanceFieldType.ESBTABLEFIELD) {
                                fieldValueTag.append("$_esb");
                            } else {
                                fieldValueTag.append("$_field");
                            }
                            fieldValueTag.append(fieldId);
                            fieldValueTag.append("_$");
                            map.put("fieldValueTag", fieldValueTag.toString());
                            // isDelete is only added for positive ids, so synthetic entries such
                            // as system or ESB fields may lack the key entirely; clients must
                            // treat it as optional.
                            if (fieldId > 0) {
                                map.put("isDelete", wfFormField.isDelete());
                            }
                            condionFieldList.add(map);
                        }
                    }
                }
            }
        }

        // An empty searchKey skips filtering. Because the check runs after flattening, the match
        // applies to the prefixed fieldName, not to the raw entity name.
        if(!"".equals(searchKey)){
            condionFieldList=search(searchKey,condionFieldList);
        }
        return condionFieldList;
    }

    /**
     * Returns the entries whose fieldName contains name as a literal, case-sensitive substring,
     * preserving the input order. Pattern.quote makes regex characters such as "." or "(" match
     * themselves. For example, "date" matches "Start date" but not "Date".
     */
    public List<Map<String,Object>> search(String name,List<Map<String,Object>> list){
        List<Map<String,Object>> results = new ArrayList<Map<String,Object>>();
        //通过正则表达式来匹配字符串
        Pattern pattern = Pattern.compile(Pattern.quote(name));
        Matcher matcher;
        for(int i=0;i<list.size();i++){
            matcher = pattern.matcher(DataTransUtil.null2String(list.get(i).get("fieldName")));
            if(matcher.find()){
                results.add(list.get(i));
            }
        }
        return results;
    }

    /**
     * Chooses the sources by type. A recognised type fetches just that one source, though system
     * and main-table still return nothing for RISK_RULE. A type with no matching enum fetches
     * every applicable source in a fixed order: system, main table, then either ESB (ruleType 1)
     * or variables followed by functions.
     */
    private Map<ConformanceFieldType, Object> getTableFieldAllData(String tenantKey, Long conditionKey) {
        Map<ConformanceFieldType, Object> tableFieldAllDataMap = new LinkedHashMap<ConformanceFieldType, Object>();
        ConformanceFieldType conformanceFieldType = ConformanceFieldType.getConformanceFieldType(type);
        if(conformanceFieldType !=null){
            switch(conformanceFieldType){
                case SYSTEMFIELD:
                    if (sourceType != ConformanceSourceType.RISK_RULE) {
                        //系统上下文
                        tableFieldAllDataMap.put(ConformanceFieldType.SYSTEMFIELD, getSystemContentFieldData());
                    }
                    break;
                case MAINTABLEFIELD:
                    if (sourceType != ConformanceSourceType.RISK_RULE) {
                        //主表字段
                        tableFieldAllDataMap.put(ConformanceFieldType.MAINTABLEFIELD, getTableFieldData());
                    }
                    break;
                case VARIABLESINRULES:
                    //变量字段
                    tableFieldAllDataMap.put(ConformanceFieldType.VARIABLESINRULES, getConditionVari(tenantKey, conditionKey));
                    break;
                case FUNCTIONSINRULES:
                    //函数字段
                    tableFieldAllDataMap.put(ConformanceFieldType.FUNCTIONSINRULES, getFunctionConditionVari(conditionKey));
                    break;
                case ESBTABLEFIELD:
                    //ESB
                    tableFieldAllDataMap.put(ConformanceFieldType.ESBTABLEFIELD,getEsbVari());
                    break;

            }
        }else{
            if (sourceType != ConformanceSourceType.RISK_RULE) {
                //系统上下文
                List<WfFormFieldEntity> sysContentList = getSystemContentFieldData();
                tableFieldAllDataMap.put(ConformanceFieldType.SYSTEMFIELD, sysContentList);
            }
            if (sourceType != ConformanceSourceType.RISK_RULE) {
                //主表字段
                tableFieldAllDataMap.put(ConformanceFieldType.MAINTABLEFIELD, getTableFieldData());
            }
            // ESB and variable/function sources are mutually exclusive in the all-sources mode, so
            // a ruleType 1 request never shows rule variables.
            if (ruleType == 1) {
                tableFieldAllDataMap.put(ConformanceFieldType.ESBTABLEFIELD,getEsbVari());
            }else{
                //变量字段
                tableFieldAllDataMap.put(ConformanceFieldType.VARIABLESINRULES, getConditionVari(tenantKey, conditionKey));
                //函数字段
                tableFieldAllDataMap.put(ConformanceFieldType.FUNCTIONSINRULES, getFunctionConditionVari(conditionKey));
            }


        }
        return tableFieldAllDataMap;
    }

    /**
     * Returns an empty list for non-positive keys. RISK_RULE reads public-condition values
     * directly. Otherwise, srcType 2 first maps the key to its public condition id and reads those
     * values, while other srcTypes read workflow context fields. In both cases system-variable
     * references are appended afterwards.
     */
    private List<WfFormFieldEntity> getConditionVari(String tenantKey, long conditionKey) {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<>();
        if (conditionKey > 0) {
            List<WfFormFieldEntity> fieldList = new ArrayList<>();
            if (sourceType == ConformanceSourceType.RISK_RULE) {
                fieldList.addAll(getPubConditionField(conditionKey));
            } else {
                if (srcType == 2) { //判断是否公共
                    // The remapped conditionKey is also what the getConditionSystemContext call
                    // below receives, so this reassignment must stay before it.
                    conditionKey = wfpConformanceSetUtil.getPubConditionId(tenantKey, conditionKey);
                    fieldList.addAll(getPubConditionField(conditionKey));
                } else {
                    //流程字段
                    fieldList.addAll(getConditionContextList(tenantKey, conditionKey));
                }
                //系统字段
                fieldList.addAll(getConditionSystemContext(tenantKey, conditionKey));
            }
            // Keeps the first entity for each id as compared through getId(); later duplicates,
            // for example a context field also reached through another context id, are dropped.
            // Each check scans the kept list, so the cost grows with the square of the size.
            if (fieldList != null && fieldList.size() > 0) {
                for (WfFormFieldEntity wfFormFieldEntity : fieldList) {
                    if (!wfFormFieldEntityList.stream().filter(existing -> existing.getId() == wfFormFieldEntity.getId()).findAny().isPresent()) {
                        wfFormFieldEntityList.add(wfFormFieldEntity);
                    }
                }
            }
        }
        return wfFormFieldEntityList;
    }

    private Long getMapId(long conditionKey){
        Long mapId = 0L;
        try{
            if(conditionKey>0 && sourceType == ConformanceSourceType.CONFORMANCE){
                List<Long> conditionIdList = conditionDao.getMapIdList(conditionKey, getTenantKey(user));
                if(conditionIdList != null && conditionIdList.size() > 0){
                    mapId = conditionIdList.get(0);
                }
            }
        }catch (Exception e){
            logger.error("err", e);
        }
        return mapId;
    }

    /**
     * Builds three fixed entries from the ESB status, type and fail contexts, each with a
     * localized name and a fieldType naming the context. getSystemContentFieldData explicitly
     * excludes these three, so they appear only through this source.
     */
    private List<WfFormFieldEntity> getEsbVari() {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<>();
        WfFormFieldEntity esbStatusInfo = new WfFormFieldEntity();
        esbStatusInfo.setId(DataTransUtil.getLongValue(ConformanceSystemContext.ESB_STATUS_INFO.getId()));
        esbStatusInfo.setFieldType("esbStatusInfo");
        esbStatusInfo.setName(SystemEnv.getHtmlLabelName(ConformanceSystemContext.ESB_STATUS_INFO.getLabelId(),
                ConformanceSystemContext.ESB_STATUS_INFO.getDefaultLabelDesc()));
        wfFormFieldEntityList.add(esbStatusInfo);

        WfFormFieldEntity esbTypeInfo = new WfFormFieldEntity();
        esbTypeInfo.setId(DataTransUtil.getLongValue(ConformanceSystemContext.ESB_TYPE_INFO.getId()));
        esbTypeInfo.setFieldType("esbTypeInfo");
        esbTypeInfo.setName(SystemEnv.getHtmlLabelName(ConformanceSystemContext.ESB_TYPE_INFO.getLabelId(),
                ConformanceSystemContext.ESB_TYPE_INFO.getDefaultLabelDesc()));
        wfFormFieldEntityList.add(esbTypeInfo);

        WfFormFieldEntity esbFailInfo = new WfFormFieldEntity();
        esbFailInfo.setId(DataTransUtil.getLongValue(ConformanceSystemContext.ESB_FAIL_INFO.getId()));
        esbFailInfo.setFieldType("esbFailInfo");
        esbFailInfo.setName(SystemEnv.getHtmlLabelName(ConformanceSystemContext.ESB_FAIL_INFO.getLabelId(),
                ConformanceSystemContext.ESB_FAIL_INFO.getDefaultLabelDesc()));
        wfFormFieldEntityList.add(esbFailInfo);
        return wfFormFieldEntityList;
    }

    /**
     * Unlike variables, non-RISK_RULE sources always map the key to its public condition id before
     * reading functions, regardless of srcType. A non-positive key yields an empty list.
     */
    private List<WfFormFieldEntity> getFunctionConditionVari(long conditionKey) {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<WfFormFieldEntity>();
        if (conditionKey > 0) {
            List<WfFormFieldEntity> fieldList = new ArrayList<>();
            if (sourceType == ConformanceSourceType.RISK_RULE) {
                fieldList.addAll(getFunctionConditionField(conditionKey));
            } else {
                conditionKey = wfpConformanceSetUtil.getPubConditionId(getTenantKey(user), conditionKey);
                fieldList.addAll(getFunctionConditionField(conditionKey));
            }
            // Applies the same first-id-wins de-duplication as getConditionVari.
            if(fieldList != null && fieldList.size() > 0){
                for(WfFormFieldEntity wfFormFieldEntity : fieldList){
                    if(!wfFormFieldEntityList.stream().filter(existing -> existing.getId() == wfFormFieldEntity.getId()).findAny().isPresent()){
                        wfFormFieldEntityList.add(wfFormFieldEntity);
                    }
                }
            }
        }
        return wfFormFieldEntityList;
    }

    /**
     * Turns the id-to-name map from getPubFucValueBaseMap into entities. Each key becomes the id,
     * each value becomes the name, and every entity is tagged "functionConditionType".
     */
    private List<WfFormFieldEntity> getFunctionConditionField(long conditionId) {
        List<WfFormFieldEntity> fieldList = new ArrayList<>();
        Map<String, String> pubFucValueBaseMap=conditionSetUtil.getPubFucValueBaseMap(conditionId, user);
        if(pubFucValueBaseMap!=null && pubFucValueBaseMap.size()>0){
            Iterator<String> fucValueBaseIterator = pubFucValueBaseMap.keySet().iterator();
            while(fucValueBaseIterator.hasNext()){
                String fieldId = DataTransUtil.null2String(fucValueBaseIterator.next());
                String fieldValue=DataTransUtil.null2String(pubFucValueBaseMap.get(fieldId));
                WfFormFieldEntity field = new WfFormFieldEntity();
                field.setId(DataTransUtil.getLongValue(fieldId));
                field.setFieldType("functionConditionType");
                field.setName(fieldValue);
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    /**
     * 表单
     * @param conditionKey
     * @return
     */
    private List<WfFormFieldEntity> getPubConditionField(long conditionKey) {
        List<WfFormFieldEntity>  fieldList=new ArrayList<>();
        // Each key of the returned map becomes an entity id and its value the display name, with
        // fieldType "pubConditionType"; an empty or null map gives an empty list.
        Map<String, String> pubValuesMap = conditionSetUtil.getPubValueBaseMap(conditionKey, user);
        if(pubValuesMap!=null && pubValuesMap.size()>0){
            Iterator<String> pubValueIterator = pubValuesMap.keySet().iterator();
            while(pubValueIterator.hasNext()){
                String fileId=DataTransUtil.null2String(pubValueIterator.next());
                String fieldValue = pubValuesMap.get(fileId);
                WfFormFieldEntity field = new WfFormFieldEntity();
                field.setId(DataTransUtil.getLongValue(fileId));
                field.setFieldType("pubConditionType");
                field.setName(fieldValue);
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    /**
     * 流程
     * @param tenantKey
     * @param conditionKey
     * @return
     */
    private List<WfFormFieldEntity> getConditionContextList(String tenantKey,long conditionKey){
        // Stored context ids may be single values or comma-separated lists. Each positive id is
        // resolved to a context field, whose fieldKey and workflow id select form fields through
        // the workflow_engine RPC. Every field returned is appended.
        List<String> contextIdList = conditionDao.getContextListByConditionKey(conditionKey, tenantKey);
        List<WfFormFieldEntity> fieldList = new ArrayList<>();
        if(contextIdList!=null){
            try {
                for (String contextId : contextIdList) {
                    // A value such as "11,12" is split and handled id by id; non-positive ids in
                    // either form are skipped.
                    if(contextId.indexOf(",") !=-1){
                        List<String> contextMuti = Arrays.asList(StringUtils.split(contextId, ","));
                        if(contextMuti!=null){
                            for(String id : contextMuti){
                                long contextIdLong = DataTransUtil.getLongValue(id);
                                if(contextIdLong > 0){
                                    WfpContextFieldEntity contextField = wfpContextUtil.getContextField(contextIdLong, user);
                                    if (contextField != null) {
                                        long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
                                        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                                        wfFormFieldCondition.setWorkflowId(contextField.getWorkflowId());
                                        wfFormFieldCondition.setFieldId(fieldId);
                                        // The context's own workflow id is used here, not this
                                        // command's workflowId, so variables can point at fields
                                        // of another workflow.
                                        List<WfFormFieldEntity> wfFormFieldEntityList = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
                                        if (wfFormFieldEntityList != null && wfFormFieldEntityList.size() > 0) {
                                            for (WfFormFieldEntity field : wfFormFieldEntityList) {
                                                fieldList.add(field);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        long contextIdLong = DataTransUtil.getLongValue(contextId);
                        if (contextIdLong > 0) {
                            WfpContextFieldEntity contextField = wfpContextUtil.getContextField(contextIdLong, user);
                            if (contextField != null) {
                                long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
                                WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                                wfFormFieldCondition.setWorkflowId(contextField.getWorkflowId());
                                wfFormFieldCondition.setFieldId(fieldId);
                                List<WfFormFieldEntity> wfFormFieldEntityList = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
                                if (wfFormFieldEntityList != null && wfFormFieldEntityList.size() > 0) {
                                    for (WfFormFieldEntity field : wfFormFieldEntityList) {
                                        fieldList.add(field);
                                    }
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                logger.error("getConditionContextList:", e);
            }
        }
        return fieldList;
    }

    /**
     * 系统
     * @param tenantKey
     * @param conditionKey
     * @return
     */
    private List<WfFormFieldEntity> getConditionSystemContext(String tenantKey,long conditionKey){
        List<WfFormFieldEntity> fieldList = new ArrayList<>();
        // Collects the condition ids under this key, then loads their non-deleted value rows that
        // use the system-variable option. The tenant filter here comes from user.getTenantKey()
        // rather than the tenantKey parameter.
        List<Long> conditionIdList=conditionDao.getConditionIdList(conditionKey, tenantKey);
        if(conditionIdList != null && conditionIdList.size() >0){
            QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<ValueBaseEntity>();
            queryWrapper.in("conditionId", conditionIdList).eq("delete_type", 0).eq("tenant_key", user.getTenantKey()).eq("valueoption", ConditionValueOption.SYSTEM_VARIABLE.getType());
            List<ValueBaseEntity> valueBaseList = conditionDao.getValueBaseByWrapper(queryWrapper);
            if(valueBaseList != null && valueBaseList.size() > 0){
                for(ValueBaseEntity valueBase : valueBaseList){
                    long contextId = DataTransUtil.getLongValue(valueBase.getValue());
                    // Only negative stored values are treated as system variables. The value is
                    // converted to int to look up the ConditionSystemVariable, and values with no
                    // match are ignored.
                    if(contextId < 0){
                        ConditionSystemVariable conditionSystemVariable=ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(contextId));
                        if(conditionSystemVariable!=null){
                            List<ConformanceSystemContext> conformanceSystemContextList = Arrays.asList(ConformanceSystemContext.values());
                            if(conformanceSystemContextList!=null && conformanceSystemContextList.size()>0){
                                for(ConformanceSystemContext conformanceSystemContext:conformanceSystemContextList){
                                    // Only contexts with isOpen 3 are matched, by name against the
                                    // system variable. The break keeps at most one entity per
                                    // value row, though the same context can still appear once per
                                    // matching row until de-duplication in getConditionVari.
                                    if(conformanceSystemContext.getIsOpen() ==3 && conformanceSystemContext.getName().equals(DataTransUtil.null2String(conditionSystemVariable.getName()))){
                                        WfFormFieldEntity field = new WfFormFieldEntity();
                                        field.setId(DataTransUtil.getLongValue(conformanceSystemContext.getId()));
                                        field.setFieldType(conformanceSystemContext.getName());
                                        field.setName(SystemEnv.getHtmlLabelName(conformanceSystemContext.getLabelId(),
                                                conformanceSystemContext.getDefaultLabelDesc()));
                                        fieldList.add(field);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return fieldList;
    }

    /**
     * 主表
     * @return
     */
    private List<WfFormFieldEntity> getTableFieldData() {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<>();
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("containsComplexAndPanel", true);
        // Requests fields including complex and panel containers so their sub-fields can be
        // unpacked below; annex and signature types are then removed through a comma-joined tag
        // list.
        List<WfFormFieldEntity> fieldList = wfpFormUtil.getFormFieldListByWfIdAndParams(workflowId, otherParams, user.getUserId());
        if(fieldList!=null && fieldList.size()>0){
            StringBuffer filterStr = new StringBuffer();
            filterStr.append(WfFieldTypeTag.WF_ANNEX.getTag());
            filterStr.append(",");
            filterStr.append(WfFieldTypeTag.WF_SIGN.getTag());
            fieldList = wfpFormUtil.excludeFieldByTypeTags(filterStr.toString(), fieldList, user);
        }
        if(fieldList!=null && fieldList.size()>0){
            for(WfFormFieldEntity wfFormFieldEntity : fieldList){
                // Detail-table fields are dropped. A field with sub-fields is replaced by its
                // direct sub-fields, one level only, and a field without them is kept as-is.
                if(!wfFormFieldEntity.isDetail()){
                    List<WfFormFieldEntity> subWfFormFieldList = wfFormFieldEntity.getSubFields();
                    if(subWfFormFieldList!=null && subWfFormFieldList.size()>0){
                        for(WfFormFieldEntity wfFormField1 : subWfFormFieldList){
                            wfFormFieldEntityList.add(wfFormField1);
                        }
                    }else{
                        wfFormFieldEntityList.add(wfFormFieldEntity);
                    }

                }
            }
        }
        if (wfFormFieldEntityList != null && wfFormFieldEntityList.size() >0) {
            // The flattened main-table list gets a final pass through filterMainTableFields before
            // being returned.
            wfFormFieldEntityList = wfpFormUtil.filterMainTableFields(wfFormFieldEntityList, user.getUserId());
        }
        return wfFormFieldEntityList;
    }

    /**
     * 系统上下文
     * @return
     */
    private List<WfFormFieldEntity> getSystemContentFieldData() {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<>();
        ConformanceSystemContext[] conformanceSystemArray = ConformanceSystemContext.values();
        for (ConformanceSystemContext conformanceSystemContext : conformanceSystemArray) {
            // Because && binds tighter than ||, an entry is listed when it is either open with
            // value 1 and not one of the three ESB contexts, or open with value 2 while the tenant
            // supports sub-companies. Value 3 entries never appear here; they come only from
            // condition system variables.
            if (conformanceSystemContext.getIsOpen()==1 && conformanceSystemContext!= ConformanceSystemContext.ESB_FAIL_INFO && conformanceSystemContext!= ConformanceSystemContext.ESB_STATUS_INFO && conformanceSystemContext!= ConformanceSystemContext.ESB_TYPE_INFO || (conformanceSystemContext.getIsOpen() == 2
                    && OrgConfig.getSubCompService().isSubCompanySupport(getTenantKey(user)))) {
                WfFormFieldEntity field = new WfFormFieldEntity();
                field.setId(DataTransUtil.getLongValue(conformanceSystemContext.getId()));
                field.setFieldType(conformanceSystemContext.getName());
                field.setName(SystemEnv.getHtmlLabelName(conformanceSystemContext.getLabelId(),
                        conformanceSystemContext.getDefaultLabelDesc()));
                wfFormFieldEntityList.add(field);
            }
        }
        return wfFormFieldEntityList;
    }
}
