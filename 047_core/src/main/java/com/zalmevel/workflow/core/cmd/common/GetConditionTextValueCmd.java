/*
 * Turns a stored workflow condition value, usually one id or a comma-separated list of ids, into
 * the text a user reads, such as user, department, position, grade, option, path or browser-item
 * names. The constructor used decides the mode: a system variable resolves one id inside execute,
 * while a condition browser type sends the work to getConditionValue. getConditionValue looks each
 * id up through the org services, the option service or the path and browser-data REST clients.
 * Names are joined with commas in input order, and most misses or failures fall back to the raw
 * condition value rather than throwing. The user set by every constructor supplies the tenant key
 * and language for filtering and translation.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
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
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFieldShowDataRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command returning display text; the user field it fills is inherited from AbstractCommand, since
 * this class only assigns this.user.
 */
public class GetConditionTextValueCmd extends AbstractCommand<String> {
    private static Logger log = LoggerFactory.getLogger(GetConditionTextValueCmd.class);

    /**
     * Set only by the first constructor; when it is null and no browser type is set either,
     * execute returns the value unchanged.
     */
    private ConditionSystemVariable conditionSystemVariable;
    /**
     * Set by the second and third constructors and checked before conditionSystemVariable in
     * execute; the default branch of getConditionValue may reassign it during a call.
     */
    private ConditionBrowserType conditionBrowserType;
    /**
     * Form field whose id keys the option lookups and which is passed whole to the browser-data
     * query; only the browser-type constructors set it.
     */
    private WfFormFieldEntity formField;
    /**
     * Raw stored value: a comma-separated list whose tokens may be empty, and in the organization
     * cases tokens may carry an id#type suffix.
     */
    private String conditionValue;
    /**
     * Only the third constructor sets it; the other two leave it at 0.
     */
    private long workflowId;

    /**
     * Remote path client used only for WORKFLOWPATH values, to turn each path id into its workflow
     * name.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Injected by bean name; used only by the generic browser branch to fetch display content for
     * the value ids.
     */
    @Resource(name = "workflow_WfcFieldShowDataRest")
    private WfcFieldShowDataRest wfcFieldShowDataRest;

    /**
     * Built once per command instance for the LINK condition source; it supplies the flat option
     * maps, the combo-select option tree and the request-level options used in execute.
     */
    ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(ConditionSource.LINK);

    /**
     * System-variable mode: execute treats conditionValue as a single id for the given variable.
     */
    public GetConditionTextValueCmd(ConditionSystemVariable conditionSystemVariable,
        String conditionValue, WeaUser user) {
        this.conditionSystemVariable = conditionSystemVariable;
        this.conditionValue = conditionValue;
        this.user = user;
    }

    /**
     * Browser mode without a workflow id; execute always routes to getConditionValue because the
     * browser type is set.
     */
    public GetConditionTextValueCmd(ConditionBrowserType conditionBrowserType,
        WfFormFieldEntity formField, String conditionValue, WeaUser user) {
        this.conditionBrowserType = conditionBrowserType;
        this.formField = formField;
        this.conditionValue = conditionValue;
        this.user = user;
    }

    /**
     * Same as the browser-mode constructor above, but also records workflowId.
     */
    public GetConditionTextValueCmd(long workflowId, ConditionBrowserType conditionBrowserType,
        WfFormFieldEntity formField, String conditionValue, WeaUser user) {
        this.workflowId = workflowId;
        this.conditionBrowserType = conditionBrowserType;
        this.formField = formField;
        this.conditionValue = conditionValue;
        this.user = user;
    }

    /**
     * The browser type is checked first, so a command built with one never reaches the
     * system-variable switch.
     */
    @Override
    public String execute(CommandContext commandContext) {
        if (conditionBrowserType != null) {
            return getConditionValue();
        }
        if (conditionSystemVariable == null) {
            return conditionValue;
        }

        switch (conditionSystemVariable) {
            case CREATOR:
            case CURRENT_OPERATOR:
            case CREATOR_MANAGER:
            case CURRENT_OPERATOR_MANAGER:
                // The four person variables all store one user id; if OrgUtil finds no user the
                // raw value is returned, so "1001" becomes that user's name or stays "1001".
                WeaUser conditionUser = OrgUtil.getUser(DataTransUtil.getLongValue(conditionValue));
                return conditionUser == null ? conditionValue : conditionUser.getUserName();
            // Department, position, grade and subcompany follow the same pattern: parse one id,
            // fetch the entity, and fall back to the raw value when nothing is found.
            case CREATOR_DEPARTMENT:
                WeaDepartMent departMent = OrgConfig.getDepService()
                    .getDepartMentById(DataTransUtil.getLongValue(conditionValue));
                return departMent == null ? conditionValue : departMent.getDepartMentName();
            case CREATOR_POSITION:
                WeaJob job = OrgConfig.getJobService()
                    .getJobById(DataTransUtil.getLongValue(conditionValue));
                return job == null ? conditionValue : job.getJobName();
            case CREATOR_GRADE:
                WeaJobLevel jobLevel = OrgConfig.getJobLevelService()
                    .getJobLevelById(DataTransUtil.getLongValue(conditionValue));
                return jobLevel == null ? conditionValue : jobLevel.getJobLevelName();
            case CREATOR_SUBCOMPANY:
                WeaSubCompany subCompanyList = OrgConfig.getSubCompService()
                    .getSubCompById(DataTransUtil.getLongValue(conditionValue));
                return subCompanyList == null ? conditionValue : subCompanyList.getSubCompanyName();
            case REQUEST_LEVEL:
                // No form field is set in this mode, so the REQUEST_LEVEL browser type code serves
                // as the field id for the option lookup.
                long fieldId = ConditionBrowserType.REQUEST_LEVEL.getType();
                Map<String, String> optionMap = conditionSetService.getOptions(fieldId, user);
                // null2String turns a missing option into an empty string, which the next check
                // treats as a deleted option.
                String optionName = DataTransUtil.null2String(optionMap.get(conditionValue));
                if("".equals(optionName)){
                    // Label 73528, with its built-in fallback text, marks the option as deleted;
                    // an unknown value "3" is returned as "3" followed by that label.
                    String deleted = SystemEnv.getHtmlLabelName(73528, "(已删除)");
                    optionName = conditionValue + deleted;
                }
                return optionName;
            default:
                return conditionValue;
        }
    }

    /**
     * Browser-mode resolver: splits the value on commas, dispatches on conditionBrowserType and
     * joins per-id names with commas in input order. Any exception is logged and control falls
     * through to the tail, which returns the names collected so far or else the raw value.
     */
    private String getConditionValue() {
        List<String> valueDisplayList = new ArrayList<>();
        try {
            // split keeps inner empty tokens but drops trailing ones, so "5,,7" gives three tokens
            // with an empty middle one, which most cases turn into an empty entry to keep
            // positions aligned.
            String[] valueStrArr = conditionValue.split(",");
            List<String> valueStringArr = Arrays.asList(valueStrArr);
            // Numeric ids for the batch lookups; how empty or non-numeric tokens convert is left
            // to DataTransUtil.getLongValue.
            List<Long> valueLongList = valueStringArr.stream()
                    .map(item -> DataTransUtil.getLongValue(item))
                    .collect(Collectors.toList());
            switch (conditionBrowserType) {
                case EMPLOYEE:
                case CREATOR:
                case CURRENT_OPERATOR:
                case CREATOR_MANAGER:
                case CURRENT_OPERATOR_MANAGER:
                    // One batch fetch for all person ids; the loops below then rebuild the names
                    // in input order instead of relying on the returned order.
                    List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(valueLongList);
                    // When no users come back, the case returns the join of an empty list, which
                    // is an empty string rather than the raw value.
                    if (userList != null && userList.size() > 0) {
                        for (String valueTmp : valueStringArr) {
                            if (!"".equals(valueTmp)) {
                                // This loop variable shadows the command's user field inside the
                                // loop. Duplicate ids each add the name again, and ids with no
                                // matching user add nothing, so later names shift position.
                                for (WeaUser user : userList) {
                                    if (user.getUserId().equals(DataTransUtil.getLongValue(valueTmp))) {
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
                    // Departments are fetched one id at a time; a missing department or a blank
                    // name is skipped rather than replaced by its id.
                    for (String valueTmp : valueStringArr) {
                        if (!"".equals(valueTmp)) {
                            WeaDepartMent departMent = OrgConfig.getDepService()
                                .getDepartMentById(DataTransUtil.getLongValue(valueTmp));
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
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaJobLevel jobLevel = OrgConfig.getJobLevelService()
                                .getJobLevelById(DataTransUtil.getLongValue(valuetmp));
                            // The fetched grade is translated for the user's language and tenant
                            // before its name is read.
                            jobLevel =OrgConfig.getJobLevelService().transIn18WeaJobLevel(jobLevel,user.getLanguageId(),user.getTenantKey());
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
                    // Like the person case: one batch fetch, then a scan of the results for each
                    // input token to keep input order.
                    List<WeaSubCompany> subCompanyList = OrgConfig.getSubCompService()
                        .getSubCompByIds(valueLongList);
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
                // Option-backed types map each option id to its label from the form field's
                // options; ids without a label are tagged as deleted.
                case RADIOBOX:
                case CHECKBOX:
                case SELECT:
                case COMBOSELECT:
                case IMAGERADIOBOX:
                case IMAGECHECKBOX:
                case MATRIXCOMPONENT:
                case REQUEST_LEVEL:
                    // A command built without a form field throws here, and the tail then returns
                    // the raw value.
                    long fieldId = formField.getId();
                    Map<String, String> optionMap = new HashMap<>();
                    // Combo-select options come as a nested layout tree, so transJson2MapData
                    // flattens it; the other types get a flat id-to-name map directly.
                    if (conditionBrowserType == ConditionBrowserType.COMBOSELECT) {
                        JSONArray fieldOptionLayout = conditionSetService.getConditionFieldOptionLayout(
                                fieldId, user);
                        optionMap = transJson2MapData(fieldOptionLayout);
                    } else {
                        optionMap = conditionSetService.getOptions(fieldId, user);
                    }
                    String valueText = "";
                    // A null or empty option map leaves valueText empty, so control breaks out and
                    // the tail returns the raw value.
                    if (optionMap != null && optionMap.size() > 0) {
                        for (int i = 0; i < valueStringArr.size(); i++) {
                            String optionId = valueStringArr.get(i);
                            String optionName = DataTransUtil.null2String(optionMap.get(optionId));
                            if("".equals(optionName)){
                                String deleted = SystemEnv.getHtmlLabelName(73528, "(已删除)");
                                // valueStrArr and valueStringArr hold the same tokens, so index i
                                // names the same id in both.
                                optionName = valueStrArr[i] + deleted +",";
                                // An id that already ends with the deleted label would carry it
                                // twice, so the doubled label is collapsed to one; a plain missing
                                // id "4" simply becomes "4" plus the label plus ",".
                                optionName = optionName.replace(deleted + deleted+",",deleted+",");
                                valueText = valueText + optionName;
                            }else{
                                valueText = valueText + optionName + ",";
                            }
                        }
                    }
                    if(!"".equals(valueText)){
                        // Every entry ends with a comma, so the last character is dropped;
                        // "Red,Blue," becomes "Red,Blue".
                        valueText = valueText.substring(0,valueText.length()-1);
                        return valueText;
                    }
                    // Reached only when no text was built; valueDisplayList is never filled in
                    // this case, so the tail returns the raw value.
                    break;
                case CHANNEL:
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            WeaGroup group = OrgConfig.getGroupService().getGroupByGroupId(DataTransUtil.getLongValue(valuetmp));
                            // Channel group names are translated for the user's language and
                            // tenant before the blank check.
                            group = OrgConfig.getGroupService().transIn18WeaGroup(group,user.getLanguageId(),user.getTenantKey());
                            if (group != null && !"".equals(group.getGroupName())) {
                                valueDisplayList.add(group.getGroupName());
                            }
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                case ROLE:
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            // Roles are looked up within the user's tenant.
                            WeaRole role = OrgConfig.getRoleService().getRoleById(DataTransUtil.getLongValue(valuetmp),user.getTenantKey());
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
                    // A value equal to the CHECK or UNCHECK id maps to that constant's name;
                    // anything else is read as an id#type organization list.
                    if (conditionValue.equals(Condition.CheckBox.CHECK.id)) {
                        return Condition.CheckBox.CHECK.name;
                    } else if (conditionValue.equals(Condition.CheckBox.UNCHECK.id)) {
                        return Condition.CheckBox.UNCHECK.name;
                    }else{
                        return getEmployeeOrganizationDisPlay(conditionValue);
                    }
                // Values here are id#type tokens, all resolved by getEmployeeOrganizationDisPlay.
                case EMPLOYEEORGANIZATION:
                    return getEmployeeOrganizationDisPlay(conditionValue);
                // Plain ids whose kind, department or subcompany, is decided per id inside
                // getOrganizationDisPlay.
                case ORGANIZATION:
                    return getOrganizationDisPlay(conditionValue);
                case WORKFLOWPATH:
                    for (String valuetmp : valueStringArr) {
                        if (!"".equals(valuetmp)) {
                            // A path that cannot be built keeps its raw id in the output instead
                            // of being dropped.
                            WfpPathEntity wfpPath = wfpPathRest.buildPathBaseEntity(DataTransUtil.getLongValue(valuetmp), user);
                            valueDisplayList.add(wfpPath == null ? valuetmp : wfpPath.getWorkflowName());
                        } else {
                            valueDisplayList.add("");
                        }
                    }
                    return StringUtils.join(valueDisplayList, ",");
                default:
                    // Handles the generic related browser and any type whose value type is
                    // BROWSER; every other unlisted type returns the raw value.
                    if (conditionBrowserType == ConditionBrowserType.RELATEBROWSER || conditionBrowserType.getValueType() == ConditionValueType.BROWSER) {
                        // A '#' after the first character marks a typed value whose third
                        // '#'-segment is a search type; "1#x#abc" picks the browser type for
                        // search type "abc", or RELATEBROWSER if none. The new type stays on the
                        // field and this call still returns the raw value; fewer than three
                        // segments throw, and the catch leads to the raw value too.
                        if (conditionValue.indexOf("#") > 0) {
                            conditionBrowserType = Optional.ofNullable(
                                ConditionBrowserType.getBrowserTypeBySearchType(conditionValue.split("#")[2])
                            ).orElse(ConditionBrowserType.RELATEBROWSER);
                        }else {
                        	Map<String, Object> workflowInfo = new HashMap<>();
        	                workflowInfo.put("workflowId", workflowId);
        	                // Fetches display content for all tokens in one call, using the form
        	                // field, the user converted to an employee and the user's language.
        	                List<BrowserEntity> datas = wfcFieldShowDataRest.queryBrowserData(formField, valueStringArr, 
        	                        OrgUtil.transWeaUser2Employee(user), this.user.getLanguageId());
        	                if (datas != null && datas.size() > 0){
        	                    // Keyed by the returned data id, so a repeated id keeps the
        	                    // content seen last.
        	                    Map<String, String> dataMap = new HashMap<>();
        	                    for (BrowserEntity data : datas) {
        	                        String dataId = data.getDataId();
        	                        String content = data.getContent();
        	                        dataMap.put(dataId, content);
        	                    }
        	                    // Walks the original tokens so output keeps input order; tokens
        	                    // with no returned content are left out.
        	                    for (String valuetmp : valueStrArr) {
        	                        if (dataMap.containsKey(valuetmp)){
        	                            valueDisplayList.add(dataMap.get(valuetmp));
        	                        }
        	                    }
        	                    if (valueDisplayList.size() > 0){
        	                        return StringUtils.join(valueDisplayList, ",");
        	                    }
        	                    // Data came back but none of it matched a token.
        	                    return conditionValue;
        	                }
        	                // With no data returned, the browser type is reset from the form
        	                // field's related field type and the raw value is returned below.
        	                conditionBrowserType = ConditionBrowserType.getConditionBrowserTypeByName(
        	                    new ConditionFieldEntity(formField).getRelateFieldType()
        	                );
                        }
                    }
                    return conditionValue;
            }
        }catch (Exception e){
            // Logged and swallowed; control continues to the tail with whatever names were
            // collected before the failure.
            log.error("err", e);
        }
        // A list left partly filled by a case that threw is still joined here; if the second of
        // three department lookups throws, only the first name is returned.
        if(valueDisplayList.size()>0){
            return StringUtils.join(valueDisplayList, ",");
        }
        return conditionValue;
    }

    /**
     * Resolves id#type tokens where the type is resource, department, subcompany or channel. Ids
     * are grouped per type so each group is filtered by tenant and fetched once, then a second
     * pass rebuilds the names in input order.
     */
    private String getEmployeeOrganizationDisPlay(String value) {
        List<String> valueDisPlay = new ArrayList<>();
        try {
            // Null or empty input yields an empty string, not the raw value.
            if (StringUtils.isEmpty(value)) {
                return "";
            }
            String[] valueArr = value.split(",");
            List<Long> resourceList = new ArrayList<>();
            List<Long> departmentList = new ArrayList<>();
            List<Long> subcompanyList = new ArrayList<>();
            List<Long> channelList = new ArrayList<>();
            Map<String, String> resourceDisplayMap = new HashMap<>();
            Map<String, String> departmentDisplayMap = new HashMap<>();
            Map<String, String> subcompanyDisplayMap = new HashMap<>();
            Map<String, String> channelDisplayMap = new HashMap<>();
            for (String v : valueArr) {
                // Tokens without '#' are ignored here and in the output pass, so they vanish from
                // the result.
                if (v.contains("#")){
                    String[] vArr = v.split("#");
                    String type = vArr[1];
                    switch (type){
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
                        default:
                            break;
                    }
                }
            }
            // formatAndFilterByTenantKey narrows the ids by the user's tenant key; only the ids it
            // returns are fetched, and names are keyed by the id as a string so the output pass
            // can match the token text.
            if (resourceList.size()>0){
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.RESOURCE,resourceList,user.getTenantKey());
                if (list != null){
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(newIds);
                    if (userList != null && userList.size() > 0) {
                        for (WeaUser weaUser : userList) {
                            resourceDisplayMap.put(DataTransUtil.null2String(weaUser.getUserId()),weaUser.getUserName());
                        }
                    }
                }
            }
            if (departmentList.size()>0){
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.DEPARTMENT,departmentList,user.getTenantKey());
                if (list != null){
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaDepartMent> depList = OrgConfig.getDepService().getDepartMentListByIds(newIds);
                    if (depList != null && depList.size() > 0) {
                        for (WeaDepartMent departMent : depList) {
                            departmentDisplayMap.put(DataTransUtil.null2String(departMent.getDepartMentId()),departMent.getDepartMentName());
                        }
                    }
                }
            }
            if (subcompanyList.size()>0){
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.SUBCOMPANY,subcompanyList,user.getTenantKey());
                if (list != null){
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaSubCompany> subList = OrgConfig.getSubCompService().getSubCompByIds(newIds);
                    if (subList != null && subList.size() > 0) {
                        for (WeaSubCompany subCompany : subList) {
                            subcompanyDisplayMap.put(DataTransUtil.null2String(subCompany.getSubCompanyId()),subCompany.getSubCompanyName());
                        }
                    }
                }
            }
            if (channelList.size()>0){
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.CHANNEL,channelList,user.getTenantKey());
                if (list != null){
                    for (BrowserDataDto data : list){
                        // Groups are fetched one at a time, unlike the batch calls for users,
                        // departments and subcompanies.
                        WeaGroup group = OrgConfig.getGroupService().getGroupByGroupId(DataTransUtil.getLongValue(data.getId()));
                        if (group != null){
                            channelDisplayMap.put(DataTransUtil.null2String(group.getGroupId()),group.getGroupName());
                        }
                    }
                }
            }
            // Output pass: each typed token becomes its name from the matching map. An id filtered
            // out or not found adds null, which StringUtils.join writes as an empty entry, so
            // "12#resource,99#department" with department 99 unknown gives the user's name
            // followed by a trailing comma.
            for (int i=0;i<valueArr.length;i++) {
                if (valueArr[i].contains("#")){
                    String[] vArr = valueArr[i].split("#");
                    String valueId = vArr[0];
                    String type = vArr[1];
                    switch (type){
                        case "resource":
                            valueDisPlay.add(resourceDisplayMap.get(valueId));
                            break;
                        case "department":
                            valueDisPlay.add(departmentDisplayMap.get(valueId));
                            break;
                        case "subcompany":
                            valueDisPlay.add(subcompanyDisplayMap.get(valueId));
                            break;
                        case "channel":
                            valueDisPlay.add(channelDisplayMap.get(valueId));
                            break;
                        // An unrecognised type keeps the bare id.
                        default:
                            valueDisPlay.add(valueId);
                            break;
                    }
                }
            }
        }catch (Exception e){
            // Any failure returns the input untouched.
            log.error(e.getMessage(),e);
            return value;
        }
        return StringUtils.join(valueDisPlay,",");
    }

    /**
     * Resolves plain comma-separated ids that may be departments or subcompanies: each id is
     * classified through the department service, each kind is tenant-filtered and batch-fetched,
     * and output keeps input order with the raw token wherever no name is found.
     */
    private String getOrganizationDisPlay(String value) {
        List<String> valueDisPlay = new ArrayList<>();
        try {
            if (StringUtils.isEmpty(value)) {
                return "";
            }
            String[] valueArr = value.split(",");
            List<Long> departmentList = new ArrayList<>();
            List<Long> subcompanyList = new ArrayList<>();
            Map<String, String> departmentDisplayMap = new HashMap<>();
            Map<String, String> subcompanyDisplayMap = new HashMap<>();
            for (String v : valueArr) {
                // Classification costs one service call per token.
                if (OrgConfig.getDepService().isSubCompanyByDepId(DataTransUtil.getLongValue(v))){
                    subcompanyList.add(DataTransUtil.getLongValue(v));
                }else {
                    departmentList.add(DataTransUtil.getLongValue(v));
                }
            }
            if (departmentList.size()>0){
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.DEPARTMENT,departmentList,user.getTenantKey());
                if (list != null){
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaDepartMent> depList = OrgConfig.getDepService().getDepartMentListByIds(newIds);
                    if (depList != null && depList.size() > 0) {
                        for (WeaDepartMent departMent : depList) {
                            departmentDisplayMap.put(DataTransUtil.null2String(departMent.getDepartMentId()),departMent.getDepartMentName());
                        }
                    }
                }
            }
            if (subcompanyList.size()>0){
                List<BrowserDataDto> list = OrgConfig.getUserService().formatAndFilterByTenantKey(HrmBrowserTypeEnums.SUBCOMPANY,subcompanyList,user.getTenantKey());
                if (list != null){
                    List<Long> newIds = new ArrayList<>();
                    for (BrowserDataDto data : list) {
                        newIds.add(DataTransUtil.getLongValue(data.getId()));
                    }
                    List<WeaSubCompany> subList = OrgConfig.getSubCompService().getSubCompByIds(newIds);
                    if (subList != null && subList.size() > 0) {
                        for (WeaSubCompany subCompany : subList) {
                            subcompanyDisplayMap.put(DataTransUtil.null2String(subCompany.getSubCompanyId()),subCompany.getSubCompanyName());
                        }
                    }
                }
            }
            for (int i=0;i<valueArr.length;i++){
                // Both the parsed id and the exact token text must match, so a token written
                // differently from the stored id string falls to the raw-token branch.
                if (subcompanyList.contains(DataTransUtil.getLongValue(valueArr[i])) && subcompanyDisplayMap.containsKey(valueArr[i])) {
                    valueDisPlay.add(subcompanyDisplayMap.get(valueArr[i]));
                }else if(departmentList.contains(DataTransUtil.getLongValue(valueArr[i])) && departmentDisplayMap.containsKey(valueArr[i])){
                    valueDisPlay.add(departmentDisplayMap.get(valueArr[i]));
                }else {
                    valueDisPlay.add(valueArr[i]);
                }
            }
        }catch (Exception e){
            log.error(e.getMessage(),e);
            return value;
        }
        return StringUtils.join(valueDisPlay,",");
    }

    /**
     * Flattens a nested option layout into a selection-id-to-name map, recursing into children so
     * every level lands in the same map.
     */
    private Map<String,String> transJson2MapData(JSONArray layoutJsonArr){
        Map<String,String> data = new HashMap<>();
        try {
            for(int i=0;i<layoutJsonArr.size();i++){
                JSONObject optionJsonObj = layoutJsonArr.getJSONObject(i);
                // selectionId is preferred and the plain id is the fallback; an option with
                // neither is skipped together with its children.
                String selectionId = DataTransUtil.null2String(optionJsonObj.getString("selectionId"));
                if ("".equals(selectionId)){
                    String id = DataTransUtil.null2String(optionJsonObj.getString("id"));
                    if("".equals(id)){
                        continue;
                    }else{
                        selectionId = DataTransUtil.null2String(optionJsonObj.getString("id"));
                    }
                }
                String name = DataTransUtil.null2String(optionJsonObj.getString("name"));
                // A later option with the same key, including one from children, overwrites the
                // earlier name.
                data.put(selectionId,name);
                Object children = optionJsonObj.get("children");
                if(children != null){
                    // children is cast to JSONArray; a value of another type throws and the catch
                    // below ends the walk.
                    if(((JSONArray)children).size()>0){
                        data.putAll(transJson2MapData((JSONArray)children));
                    }
                }
            }

        }catch (Exception e){
            // Options read before the failure stay in the returned map; the rest are lost.
            log.error("err" , e);
        }
        return data;
    }
}
