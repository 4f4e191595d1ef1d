/*
 * Turns a stored condition value into display text. The value is a comma-separated list of ids,
 * and the result is a comma-joined list of names. The constructor first normalises imported
 * values. execute then picks a browser type, resolving related-browser fields through the
 * condition map and the form field service, and blanks ids outside the user's tenant with
 * getIdByTenantKey. It then looks up names by type: users, departments, positions, grades,
 * subcompanies, channels, roles, select options or mixed organisation entries. Whenever a lookup
 * gives nothing or fails, the stored value text is returned unchanged.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFieldShowDataRest;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs as a String-returning command. The CommandContext passed to execute is not read; all inputs
 * come from the constructor and the injected collaborators.
 */
public class WfpGetConditionTextValueCmd extends AbstractCommonCommand<String> {
    private static Logger log = LoggerFactory.getLogger(WfpGetConditionTextValueCmd.class);

    /**
     * Describes the condition side: its browser type, value type and condition id. For a related
     * browser its value is either a '#'-separated descriptor whose third segment is a search type,
     * or a form field id.
     */
    private ValueBaseEntity targetValueEntity;
    /**
     * Holds the selected ids in getValue and their stored display text in getValueText, both
     * comma-separated and matched by position. Several fallbacks below index the text by the
     * position of the id.
     */
    private ValueBaseEntity valueEntity;
    private WeaUser user;
    /**
     * Assigned only in execute's related-browser branch, from the map base of the first matching
     * condition map.
     */
    private ConditionSource source;
    /**
     * This initializer runs during construction, before execute assigns source, so the manager is
     * obtained with whatever source holds at that moment. Later assignments to source do not
     * replace it.
     */
    ConditionServiceManager conditionSetService
            = ConditionServiceFactory4Workflow.getConditionServiceManager(source);

    @Autowired
    ConditionDao dao;

    @RpcReference(group = "workflow_engine")
    WfcFieldShowDataRest wfcFieldShowDataRest;

    @Autowired
    WfpConditionFormUtil wfpConditionFormUtil;

    /**
     * The value entity passed in may be changed in place by transImpotExportValue before it is
     * stored, so callers see the same object altered.
     */
    public WfpGetConditionTextValueCmd(ValueBaseEntity targetValueEntity,
                                       ValueBaseEntity valueEntity, WeaUser user) {
        this.targetValueEntity = targetValueEntity;
        this.valueEntity = transImpotExportValue(targetValueEntity, valueEntity);
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // A null value becomes "", and an empty value returns "" at once, before any lookup or
        // tenant filtering.
        String value = DataTransUtil.null2String(valueEntity.getValue());
        if ("".equals(value)) {
            return "";
        }
        // Wrapped in an ArrayList because getIdByTenantKey overwrites entries in place, which the
        // fixed-size list from Arrays.asList would also allow, but the copy keeps the split result
        // independent.
        List<String> valueArr = new ArrayList<>(Arrays.asList(value.split(",")));
        String valueStr = DataTransUtil.null2String(valueEntity.getValueText());
        // Positional display texts, used by the option branch when an option id no longer
        // resolves. Index i here is expected to match id i in the value.
        String[] valueStrArr = DataTransUtil.null2String(valueEntity.getValueText()).split(",");
        List<String> valueDisplayList = new ArrayList<>();
        try {
            ConditionBrowserType conditionBrowserType = targetValueEntity.getBrowserType();
            // A related browser only says that the field points elsewhere, so the real type is
            // worked out before the switch below.
            if (conditionBrowserType == ConditionBrowserType.RELATEBROWSER) {
                String targetValue = targetValueEntity.getValue();
                // A descriptor such as "a#b#c" takes its type from the third segment, c. An
                // unknown search type keeps RELATEBROWSER, which later falls to the default case.
                // A '#' at index 0 does not count and goes to the field lookup instead.
                if (targetValue.indexOf("#") > 0) {
                    conditionBrowserType
                            = Optional.ofNullable(
                            ConditionBrowserType.getBrowserTypeBySearchType(targetValue.split("#")[2]))
                            .orElse(ConditionBrowserType.RELATEBROWSER);
                } else {
                    // The value is treated as a form field id. The workflow that owns the field is
                    // found through the condition's live (delete_type 0) map rows for the user's
                    // tenant.
                    QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
                    List<MapEntity> mapEntityList
                            = dao.getAllMapList(
                            queryWrapper
                                    .eq("conditionId", targetValueEntity.getConditionId())
                                    .eq("tenant_key", user.getTenantKey())
                                    .eq("delete_type", 0)
                    );
                    // Only the first map row is used. With no rows the type stays RELATEBROWSER
                    // and the default case returns the stored text.
                    if (mapEntityList != null && mapEntityList.size() > 0) {
                        MapBaseEntity mapBase = dao.getConditionMapBaseEntity(mapEntityList.get(0).getMapBaseId(),
                                user.getTenantKey());
                        // The map base's source selects the workflow id lookup. The workflow id is
                        // passed to the field lookup so the field is resolved within that
                        // workflow.
                        source = mapBase.getSource();
                        Map<String, Object> workflowInfo = new HashMap<>();
                        long workflowId = conditionSetService.getWorkflowId(source, mapEntityList.get(0).getMapBaseId(), user);
                        workflowInfo.put("workflowId", workflowId);
                        WfFormFieldEntity wfField = wfpConditionFormUtil.getField(
                                DataTransUtil.getLongValue(targetValueEntity.getValue()), user, workflowInfo);
                        if (wfField != null) {
                            // Asks the engine for the browser entries of the field for these ids,
                            // in the user's language. When it returns data, this answer is final
                            // and the type switch below is skipped.
                            List<BrowserEntity> datas = wfcFieldShowDataRest.queryBrowserData(wfField, valueArr, OrgUtil.transWeaUser2Employee(user), user.getLanguageId());
                            if (datas != null && datas.size() > 0) {
                                Map<String, String> dataMap = new HashMap<>();
                                for (BrowserEntity data : datas) {
                                    String dataId = data.getDataId();
                                    String content = data.getContent();
                                    dataMap.put(dataId, content);
                                }
                                // Output follows the order of the stored ids, and ids the engine
                                // did not return are dropped. For example, ids 3,9,4 with data for
                                // 3 and 4 give "name3,name4".
                                for (String valuetmp : valueArr) {
                                    if (dataMap.containsKey(valuetmp)) {
                                        valueDisplayList.add(dataMap.get(valuetmp));
                                    }
                                }

                                // If none of the ids matched, the stored text is returned instead
                                // of an empty string.
                                if (valueDisplayList.size() > 0) {
                                    return StringUtils.join(valueDisplayList, ",");
                                }
                                return valueStr;
                            }
                            // When the engine returns nothing, the field's related field type
                            // decides the switch below. An unknown name can leave the type null,
                            // which then returns the stored text.
                            conditionBrowserType
                                    = ConditionBrowserType.getConditionBrowserTypeByName(
                                    new ConditionFieldEntity(wfField).getRelateFieldType());
                        }
                    }
                }
            }
            // Runs before the null check because getIdByTenantKey returns the list untouched for a
            // null type. Ids from another tenant become "" so they show as empty slots.
            List<String> valueStringArr = getIdByTenantKey(conditionBrowserType, valueArr, user.getTenantKey());
            if (conditionBrowserType == null) {
                return valueStr;
            }
            // Each case builds its text in valueDisplayList. Blank slots left by tenant filtering
            // usually stay as empty entries, so "5,,7" keeps its positions.
            switch (conditionBrowserType) {
                case EMPLOYEE:
                case CREATOR:
                case CURRENT_OPERATOR:
                case CREATOR_MANAGER:
                case CURRENT_OPERATOR_MANAGER:
                    // Blank ids are left out of the batch lookup, but the second loop still walks
                    // every slot so the output keeps the original order and count.
                    List<Long> valueLongList = new ArrayList<>();
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            valueLongList.add(DataTransUtil.getLongValue(valuetmp));
                        }
                    }
                    // With an empty or null result nothing is added, so the join gives "" rather
                    // than the stored text.
                    List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(valueLongList);
                    if (userList != null && userList.size() > 0) {
                        // Matching compares the parsed long with each user's id. A stored id with
                        // no matching user adds nothing, so later names shift left.
                        for (String valuetmp : valueStringArr) {
                            if (!"".equals(valuetmp)) {
                                for (WeaUser user : userList) {
                                    if (DataTransUtil.getLongValue(valuetmp) == user.getUserId()) {
                                        valueDisplayList.add(user.getUserName());
                                    }
                                }
                            } else {
                                valueDisplayList.add("");
                            }
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case DEPARTMENT:
                case EMPLOYEE_DEPARTMENT:
                case CREATOR_DEPARTMENT:
                    // Departments are fetched one id at a time. A missing department, or one with
                    // an empty name, is skipped rather than left as a blank slot.
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(
                                    DataTransUtil.getLongValue(valuetmp));
                            if (departMent != null && !"".equals(departMent.getDepartMentName())) {
                                valueDisplayList.add(departMent.getDepartMentName());
                            }
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case POSITION:
                case EMPLOYEE_POSITION:
                case CREATOR_POSITION:
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaJob job = OrgConfig.getJobService().getJobById(DataTransUtil.getLongValue(valuetmp));
                            if (job != null && !"".equals(job.getJobName())) {
                                valueDisplayList.add(job.getJobName());
                            }
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case GRADE:
                case CREATOR_GRADE:
                    // Same per-id pattern, but each level is translated into the user's language
                    // for the user's tenant before the null and empty-name check.
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaJobLevel jobLevel = OrgConfig.getJobLevelService().getJobLevelById(
                                    DataTransUtil.getLongValue(valuetmp));
                            jobLevel = OrgConfig.getJobLevelService()
                                    .transIn18WeaJobLevel(jobLevel, user.getLanguageId(), user.getTenantKey());
                            if (jobLevel != null && !"".equals(jobLevel.getJobLevelName())) {
                                valueDisplayList.add(jobLevel.getJobLevelName());
                            }
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case SUBCOMPANY:
                case CREATOR_SUBCOMPANY:
                    // Batch lookup like the user case: blanks are left out of the query, and blank
                    // slots are re-added as "" while rebuilding the order.
                    List<Long> valueLongList1 = new ArrayList<>();
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            valueLongList1.add(DataTransUtil.getLongValue(valuetmp));
                        }
                    }
                    List<WeaSubCompany> subCompanyList = OrgConfig.getSubCompService().getSubCompByIds(valueLongList1);
                    if (subCompanyList != null && subCompanyList.size() > 0) {
                        for (String valuetmp : valueStringArr) {
                            if (!"".equals(valuetmp)) {
                                for (WeaSubCompany subCompany : subCompanyList) {
                                    if (DataTransUtil.getLongValue(valuetmp) == subCompany.getSubCompanyId()) {
                                        valueDisplayList.add(subCompany.getSubCompanyName());
                                    }
                                }
                            } else {
                                valueDisplayList.add("");
                            }
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case RADIOBOX:
                case CHECKBOX:
                case SELECT:
                case COMBOSELECT:
                case IMAGERADIOBOX:
                case IMAGECHECKBOX:
                case MATRIXCOMPONENT:
                case REQUEST_LEVEL:
                    // Options are keyed by field id. The request-level pseudo field uses its enum
                    // type number, and all other option fields ask the condition manager for the
                    // field behind the target value.
                    long fieldId = -1;
                    if (conditionBrowserType == ConditionBrowserType.REQUEST_LEVEL) {
                        fieldId = ConditionBrowserType.REQUEST_LEVEL.getType();
                    } else {
                        fieldId = DataTransUtil.getLongValue(
                                (conditionSetService.getFieldByValueBase("", targetValueEntity, user).getId()));
                    }
                    Map<String, String> optionMap = new HashMap<>();
                    // Cascading selects keep their options in a nested layout, so it is flattened
                    // to a single id-to-name map. The other types get a flat option map directly.
                    if (conditionBrowserType == ConditionBrowserType.COMBOSELECT) {
                        JSONArray fieldOptionLayout
                                = conditionSetService.getConditionFieldOptionLayout(fieldId, user);
                        optionMap = transJson2MapData(fieldOptionLayout);
                    } else {
                        optionMap = conditionSetService.getOptions(fieldId, user);
                    }
                    String valueText = "";
                    if (optionMap != null && optionMap.size() > 0) {
                        // Each id maps to its option name plus a trailing comma. An id with no
                        // name, including a blank slot, falls back to the stored text at the same
                        // index. If the text has fewer entries than the ids, the index throws and
                        // the outer catch handles it.
                        for (int i = 0; i < valueStringArr.size(); i++) {
                            String optionId = valueStringArr.get(i);
                            String optionName = DataTransUtil.null2String(optionMap.get(optionId));
                            if ("".equals(optionName)) {
                                // missing option: show the stored text with the "deleted" mark, never doubled
                                String deleted = SystemEnv.getHtmlLabelName(73528, "(已删除)");
                                optionName = valueStrArr[i] + deleted + ",";
                                // Collapses a doubled label. For stored text "Red" plus label L
                                // this gives "RedL,". For stored text "RedL" it gives "RedLL,",
                                // which becomes "RedL,".
                                optionName = optionName.replace(deleted + deleted + ",", deleted + ",");
                                valueText = valueText + optionName;
                            } else {
                                valueText = valueText + optionName + ",";
                            }
                        }
                    }
                    // Drops the single trailing comma, so "A,B," becomes "A,B".
                    if (!"".equals(valueText)) {
                        valueText = valueText.substring(0, valueText.length() - 1);
                        return valueText;
                    }
                    // An empty option map, or no text at all, leaves the switch. The fallback
                    // after the try then returns the stored text, because this branch never fills
                    // valueDisplayList.
                    break;
                case CHANNEL:
                    // Channels are looked up and translated one id at a time. A null or unnamed
                    // group is skipped, and blank slots stay as "".
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaGroup group = OrgConfig.getGroupService()
                                    .getGroupByGroupId(DataTransUtil.getLongValue(valuetmp));
                            group = OrgConfig.getGroupService().transIn18WeaGroup(group, user.getLanguageId(), user.getTenantKey());
                            if (group != null && !"".equals(group.getGroupName())) {
                                valueDisplayList.add(group.getGroupName());
                            }
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case ROLE:
                    // Roles are looked up by id within the user's tenant. Missing or unnamed roles
                    // are skipped, and blank slots stay as "".
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaRole role = OrgConfig.getRoleService().getRoleById(
                                    DataTransUtil.getLongValue(valuetmp), user.getTenantKey());
                            if (role != null && !"".equals(role.getRoleName())) {
                                valueDisplayList.add(role.getRoleName());
                            }
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case DATECOMPONENT:
                case SWITCH:
                    // These compare the whole raw value, not single ids, with the checked and
                    // unchecked ids. Any other value is read as an "id#type" organisation list.
                    if (value.equals(Condition.CheckBox.CHECK.id)) {
                        return Condition.CheckBox.CHECK.name;
                    }
                    if (value.equals(Condition.CheckBox.UNCHECK.id)) {
                        return Condition.CheckBox.UNCHECK.name;
                    }
                    return getEmployeeOrganizationDisPlay(value, valueStr, user.getTenantKey());
                case EMPLOYEEORGANIZATION:
                    return getEmployeeOrganizationDisPlay(value, valueStr, user.getTenantKey());
                case HRMJOBCALL:
                    return getJobCallDisPlay(value, valueStr, user.getTenantKey());
                case ORGANIZATION:
                    return getOrganizationDisPlay(value, valueStr, user.getTenantKey());
                default:
                    return valueStr;
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        if (valueDisplayList.size() > 0) {
            return StringUtils.join(valueDisplayList, ",");
        }
        return valueStr;
    }

    /**
     * Flattens a possibly nested option layout into a selection-id to name map by recursing into
     * each "children" array. Children are merged after their parent, and a later duplicate id
     * overwrites an earlier name. A failure stops the walk but keeps the entries already
     * collected.
     */
    private Map<String, String> transJson2MapData(JSONArray layoutJsonArr) {
        Map<String, String> data = new HashMap<>();
        try {
            for (int i = 0; i < layoutJsonArr.size(); i++) {
                JSONObject optionJsonObj = layoutJsonArr.getJSONObject(i);
                String selectionId = DataTransUtil.null2String(optionJsonObj.getString("selectionId"));
                // The key is "selectionId" when present, otherwise "id". Entries with neither are
                // skipped along with their children.
                if ("".equals(selectionId)) {
                    String id = DataTransUtil.null2String(optionJsonObj.getString("id"));
                    if ("".equals(id)) {
                        continue;
                    } else {
                        selectionId = DataTransUtil.null2String(optionJsonObj.getString("id"));
                    }
                }
                String name = DataTransUtil.null2String(optionJsonObj.getString("name"));
                data.put(selectionId, name);
                Object children = optionJsonObj.get("children");
                // The children value is cast to JSONArray. A value of another type throws and ends
                // this level through the catch.
                if (children != null && ((JSONArray) children).size() > 0) {
                    data.putAll(transJson2MapData((JSONArray) children));
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        return data;
    }

    /**
     * Maps the condition browser type to an HR browser type, asks the user service which ids
     * belong to the tenant, and overwrites every other entry with "". The same list is returned,
     * so positions and length are kept and the caller's list is changed. For example, ["5","7"]
     * with only 5 in the tenant becomes ["5",""].
     */
    public List<String> getIdByTenantKey(ConditionBrowserType browserType, List<String> ids, String tenantKey) {
        if (browserType == null) {
            return ids;
        }
        HrmBrowserTypeEnums hrmType;
        switch (browserType) {
            case EMPLOYEE:
            case CREATOR:
            case CURRENT_OPERATOR:
            case CREATOR_MANAGER:
            case CURRENT_OPERATOR_MANAGER:
                hrmType = HrmBrowserTypeEnums.RESOURCE;
                break;
            case DEPARTMENT:
            case EMPLOYEE_DEPARTMENT:
            case CREATOR_DEPARTMENT:
                hrmType = HrmBrowserTypeEnums.DEPARTMENT;
                break;
            case POSITION:
            case EMPLOYEE_POSITION:
            case CREATOR_POSITION:
                hrmType = HrmBrowserTypeEnums.POSITION;
                break;
            case GRADE:
            case CREATOR_GRADE:
                hrmType = HrmBrowserTypeEnums.GRADE;
                break;
            case SUBCOMPANY:
            case CREATOR_SUBCOMPANY:
                hrmType = HrmBrowserTypeEnums.SUBCOMPANY;
                break;
            case CHANNEL:
                hrmType = HrmBrowserTypeEnums.CHANNEL;
                break;
            case ROLE:
                hrmType = HrmBrowserTypeEnums.ROLE;
                break;
            case HRMJOBCALL:
                hrmType = HrmBrowserTypeEnums.HRMJOBCALL;
                break;
            // Types without an HR equivalent, such as options or mixed organisation values, pass
            // through unfiltered.
            default:
                return ids;
        }
        try {
            List<Long> longIds = new ArrayList<>();
            for (String id : ids) {
                longIds.add(DataTransUtil.getLongValue(id));
            }
            // The ids are converted with getLongValue first, so each entry is parsed whatever its
            // text. A null answer leaves every id in place.
            List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(hrmType, longIds, tenantKey);
            if (list == null) {
                return ids;
            } else {
                List<String> newIds = new ArrayList<>();
                for (BrowserDataDto data : list) {
                    newIds.add(DataTransUtil.null2String(data.getId()));
                }
                // Ids are compared as strings against the string form of each returned id.
                for (int i = 0; i < ids.size(); i++) {
                    if (!newIds.contains(DataTransUtil.null2String(ids.get(i)))) {
                        ids.set(i, "");
                    }
                }
                return ids;
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        return ids;
    }

    /**
     * Normalises values brought in by import. Only browser-valued conditions whose value has a
     * data source of 3 are changed, and option-style types are left as they are. For other browser
     * types the value and text keep only their commas, so the ids are discarded while the entry
     * count stays visible.
     */
    private ValueBaseEntity transImpotExportValue(ValueBaseEntity targetValueEntity, ValueBaseEntity valueEntity) {
        int dataSrc = valueEntity.getDataSrc();
        ConditionValueType valueType = targetValueEntity.getValueType();
        if (valueType == ConditionValueType.BROWSER && dataSrc == 3) {
            ConditionBrowserType conditionBrowserType = targetValueEntity.getBrowserType();
            switch (conditionBrowserType) {
                // These option types keep their imported ids, because options are resolved by
                // field option lookups rather than by HR records.
                case RADIOBOX:
                case CHECKBOX:
                case SELECT:
                case COMBOSELECT:
                case MATRIXCOMPONENT:
                    return valueEntity;
                default:
                    // keep only the separators, dropping the imported ids and texts
                    String value = valueEntity.getValue();
                    String valueText = valueEntity.getValueText();
                    // For example, value "12,34" becomes "," and text "Ann,Bob" becomes ",".
                    // execute's empty check passes, but String.split drops trailing empty strings,
                    // so no ids remain.
                    valueEntity.setValue(DataTransUtil.null2String(value).replaceAll("[^,]", ""));
                    valueEntity.setValueText(DataTransUtil.null2String(valueText).replaceAll("[^,]", ""));
                    return valueEntity;
            }

        }
        return valueEntity;
    }

    /**
     * Handles mixed values where each entry is "id#type" with type resource, department,
     * subcompany or channel. Ids are grouped by type, each group is filtered by tenant and
     * resolved in one pass, and names are then emitted in the original entry order. Returns "" if
     * either the value or the text is empty, and the whole stored text on any error.
     */
    private String getEmployeeOrganizationDisPlay(String value, String valueStr, String tenantKey) {
        List<String> valueDisPlay = new ArrayList<>();
        try {
            if ("".equals(DataTransUtil.null2String(value)) || "".equals(DataTransUtil.null2String(valueStr))) {
                return "";
            }
            String[] valueArr = value.split(",");
            String[] valueStrArr = valueStr.split(",");
            List<Long> resourceList = new ArrayList<>();
            List<Long> departmentList = new ArrayList<>();
            List<Long> subcompanyList = new ArrayList<>();
            List<Long> channelList = new ArrayList<>();
            Map<String, String> resourceDisplayMap = new HashMap<>();
            Map<String, String> departmentDisplayMap = new HashMap<>();
            Map<String, String> subcompanyDisplayMap = new HashMap<>();
            Map<String, String> channelDisplayMap = new HashMap<>();
            // Entries without '#' are ignored here and again in the output loop below, so they
            // produce no output slot at all.
            for (String v : valueArr) {
                if (v.contains("#")) {
                    String[] vArr = v.split("#");
                    // Only the first two '#' segments are read. An unknown type is not queried and
                    // later falls back to the stored text.
                    String type = vArr[1];
                    switch (type) {
                        case "resource":
                            resourceList.add(DataTransUtil.getLongValue(vArr[0]));
                            break;
                        case "department":
                            departmentList.add(DataTransUtil.getLongValue(vArr[0]));
                            break;
                        case "subcompany":
                            subcompanyList.add(DataTransUtil.getLongValue(vArr[0]));
                            break;
                        case "channel":
                            channelList.add(DataTransUtil.getLongValue(vArr[0]));
                            break;

                    }
                }
            }
            // Tenant filtering comes before the name lookup, so users from another tenant never
            // enter the map and show their stored text instead.
            if (resourceList.size() > 0) {
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.RESOURCE,
                        resourceList, tenantKey);
                if (list != null) {
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(newIds);
                    if (userList != null && userList.size() > 0) {
                        for (WeaUser weaUser : userList) {
                            resourceDisplayMap.put(DataTransUtil.null2String(weaUser.getUserId()), weaUser.getUserName());
                        }
                    }
                }
            }
            if (departmentList.size() > 0) {
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.DEPARTMENT,
                        departmentList, tenantKey);
                if (list != null) {
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaDepartMent> depList = OrgConfig.getDepService().getDepartMentListByIds(newIds);
                    if (depList != null && depList.size() > 0) {
                        for (WeaDepartMent departMent : depList) {
                            departmentDisplayMap.put(DataTransUtil.null2String(departMent.getDepartMentId()), departMent.getDepartMentName());
                        }
                    }
                }
            }
            if (subcompanyList.size() > 0) {
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.SUBCOMPANY,
                        subcompanyList, tenantKey);
                if (list != null) {
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaSubCompany> subList = OrgConfig.getSubCompService().getSubCompByIds(newIds);
                    if (subList != null && subList.size() > 0) {
                        for (WeaSubCompany subCompany : subList) {
                            subcompanyDisplayMap.put(DataTransUtil.null2String(subCompany.getSubCompanyId()), subCompany.getSubCompanyName());
                        }
                    }
                }
            }
            // Channels have no batch lookup here, so each tenant-approved id is fetched on its
            // own. Names are not translated, unlike the channel case in execute.
            if (channelList.size() > 0) {
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.CHANNEL,
                        channelList, tenantKey);
                if (list != null) {
                    for (BrowserDataDto data : list) {
                        WeaGroup group = OrgConfig.getGroupService().getGroupByGroupId(
                                DataTransUtil.getLongValue(data.getId()));
                        if (group != null) {
                            channelDisplayMap.put(DataTransUtil.null2String(group.getGroupId()), group.getGroupName());
                        }
                    }
                }
            }

            // Walks the original entries so the output keeps their order. A resolved name is used
            // where one exists, otherwise the stored text at the same index.
            for (int i = 0; i < valueArr.length; i++) {
                if (valueArr[i].contains("#")) {
                    String[] vArr = valueArr[i].split("#");
                    String valueId = vArr[0];
                    String type = vArr[1];
                    switch (type) {
                        case "resource":
                            if (resourceDisplayMap.containsKey(valueId)) {
                                valueDisPlay.add(resourceDisplayMap.get(valueId));
                            } else {
                                valueDisPlay.add(valueStrArr[i]);
                            }
                            break;
                        case "department":
                            if (departmentDisplayMap.containsKey(valueId)) {
                                valueDisPlay.add(departmentDisplayMap.get(valueId));
                            } else {
                                valueDisPlay.add(valueStrArr[i]);
                            }
                            break;
                        case "subcompany":
                            if (subcompanyDisplayMap.containsKey(valueId)) {
                                valueDisPlay.add(subcompanyDisplayMap.get(valueId));
                            } else {
                                valueDisPlay.add(valueStrArr[i]);
                            }
                            break;
                        case "channel":
                            if (channelDisplayMap.containsKey(valueId)) {
                                valueDisPlay.add(channelDisplayMap.get(valueId));
                            } else {
                                valueDisPlay.add(valueStrArr[i]);
                            }
                            break;
                        default:
                            valueDisPlay.add(valueStrArr[i]);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Errors such as a text list shorter than the value list are logged, and the caller
            // gets the unchanged stored text.
            log.error(e.getMessage(), e);
            return valueStr;
        }
        return StringUtils.join(valueDisPlay, ",");
    }

    /**
     * Pairs each job call id with its stored text, then asks HrmI18nUtil for the job call names in
     * the user's language. The translated name is used when one comes back, and the stored text
     * otherwise. Tenant and language come from the command's user field.
     */
    private String getJobCallDisPlay(String value, String valueStr, String tenantKey) {
        List<String> valueDisPlay = new ArrayList<>();
        try {
            if ("".equals(DataTransUtil.null2String(value)) || "".equals(DataTransUtil.null2String(valueStr))) {
                return "";
            }
            String[] valueArr = value.split(",");
            String[] valueStrArr = valueStr.split(",");
            Map<Long, String> jobCallDisplayMap = new HashMap<>();
            // Keyed by the parsed id, so a repeated id keeps only its last text. A text list
            // shorter than the id list throws and returns the stored text.
            for (int i = 0; i < valueArr.length; i++) {
                jobCallDisplayMap.put(DataTransUtil.getLongValue(valueArr[i]), valueStrArr[i]);
            }
            Map<Long, String> jobCallDisplayNewMap = HrmI18nUtil.batchCovertMultiLang(
                jobCallDisplayMap,
                    user.getTenantKey(),
                    user.getLanguageId(),
                HrmMultiLangType.JOBCALL_NAME
            );
            // The output has one entry per stored id, in stored order. For example, ids 4,8 with a
            // translation only for 8 give "text4,name8".
            for (int i = 0; i < valueArr.length; i++) {
                Long key = DataTransUtil.getLongValue(valueArr[i]);
                String display = DataTransUtil.null2String(jobCallDisplayNewMap.get(key));
                if (!"".equals(display)) {
                    valueDisPlay.add(display);
                    continue;
                } else {
                    display = DataTransUtil.null2String(jobCallDisplayMap.get(key));
                    valueDisPlay.add(display);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return valueStr;
        }
        return StringUtils.join(valueDisPlay, ",");
    }

    /**
     * Each plain id is classified as subcompany or department through the department service. Each
     * group is filtered by tenant and resolved in a batch, and names are emitted in the original
     * order. Returns "" for empty input and the stored text on any error.
     */
    private String getOrganizationDisPlay(String value, String valueStr, String tenantKey) {
        List<String> valueDisPlay = new ArrayList<>();
        try {
            if ("".equals(DataTransUtil.null2String(value)) || "".equals(DataTransUtil.null2String(valueStr))) {
                return "";
            }
            String[] valueArr = value.split(",");
            String[] valueStrArr = valueStr.split(",");
            List<Long> departmentList = new ArrayList<>();
            List<Long> subcompanyList = new ArrayList<>();
            Map<String, String> departmentDisplayMap = new HashMap<>();
            Map<String, String> subcompanyDisplayMap = new HashMap<>();
            // Classification costs one service call per id. The parsed id decides which group it
            // joins.
            for (String v : valueArr) {
                if (OrgConfig.getDepService().isSubCompanyByDepId(DataTransUtil.getLongValue(v))) {
                    subcompanyList.add(DataTransUtil.getLongValue(v));
                } else {
                    departmentList.add(DataTransUtil.getLongValue(v));
                }
            }
            if (departmentList.size() > 0) {
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.DEPARTMENT,
                        departmentList, tenantKey);
                if (list != null) {
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaDepartMent> depList = OrgConfig.getDepService().getDepartMentListByIds(newIds);
                    if (depList != null && depList.size() > 0) {
                        for (WeaDepartMent departMent : depList) {
                            departmentDisplayMap.put(DataTransUtil.null2String(departMent.getDepartMentId()), departMent.getDepartMentName());
                        }
                    }
                }
            }
            if (subcompanyList.size() > 0) {
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.SUBCOMPANY,
                        subcompanyList, tenantKey);
                if (list != null) {
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaSubCompany> subList = OrgConfig.getSubCompService().getSubCompByIds(newIds);
                    if (subList != null && subList.size() > 0) {
                        for (WeaSubCompany subCompany : subList) {
                            subcompanyDisplayMap.put(DataTransUtil.null2String(subCompany.getSubCompanyId()), subCompany.getSubCompanyName());
                        }
                    }
                }
            }
            // A name is used only when the id was put in that group and survived tenant filtering.
            // Otherwise the stored text at the same position is used.
            for (int i = 0; i < valueArr.length; i++) {
                if (subcompanyList.contains(DataTransUtil.getLongValue(valueArr[i])) && subcompanyDisplayMap.containsKey(valueArr[i])) {
                    valueDisPlay.add(subcompanyDisplayMap.get(valueArr[i]));
                } else if (departmentList.contains(DataTransUtil.getLongValue(valueArr[i])) && departmentDisplayMap.containsKey(valueArr[i])) {
                    valueDisPlay.add(departmentDisplayMap.get(valueArr[i]));
                } else {
                    valueDisPlay.add(valueStrArr[i]);
                }
            }
        } catch (Exception e) {
            // Any failure, including a text list shorter than the ids, gives back the whole stored
            // text.
            log.error(e.getMessage(), e);
            return valueStr;
        }
        return StringUtils.join(valueDisPlay, ",");
    }
}
