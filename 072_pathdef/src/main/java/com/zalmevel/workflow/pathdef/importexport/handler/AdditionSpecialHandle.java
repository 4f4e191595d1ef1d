/*
 * Adjusts imported workflow field-mapping rows so that fixed values pointing at people,
 * departments, subcompanies and other organisation data keep only the ids that resolve for the
 * importing user. It reads three tables from the installer context's data map: wfp_field_mapping
 * rows to rewrite, form_field rows for target controls, and wfp_context rows that link context ids
 * to form field ids. Each mapping finds its target control, reads componentKey from that control's
 * other_properties JSON, and is rewritten in place by component type. Values of unsupported
 * component types are blanked only when the import is not from the same team. Both exits return
 * true, and a failure on one row is logged without stopping the others.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AdditionSpecialHandle {

    private static Logger log = LoggerFactory.getLogger(AdditionSpecialHandle.class);

    /**
     * Component keys whose values are imported unchanged. Only mappings whose componentKey is
     * absent from this list reach the rewriting switch.
     */
    private List<String> supportImport = Lists.newArrayList("Text",
            "TextArea",
            "NumberComponent",
            "Money",
            "Email",
            "Mobil",
            "Phone",
            "Raty",
            "PositionComponent",
            "DateComponent",
            "DateInterval",
            "TimeComponent",
            "IDCard",
            "Monitor",
            "ProgressBar",
            "RadioBox",
            "CheckBox",
            "Select"
    );

    /**
     * RelateBrowser browser types that are treated as organisation data and re-resolved option by
     * option. A RelateBrowser with any other type is skipped, and it is also blanked when teams
     * differ.
     */
    private List<String> hrmRelateType = Lists.newArrayList(
            "external","external",
            "user",
            "department","dept",
            "subcompany",
            "organization",
            "channel",
            "group",
            "role",
            "position",
            "grade",
            "hrmJobcall");

    /**
     * Its getMultiNameByType serves as an existence check: an empty name means the id does not
     * resolve for the current user under that type, so the id is dropped.
     */
    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * Mutates the mapping maps held in the context's data map rather than building new rows, so
     * callers see the changes through that same map.
     */
    public Boolean execute(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        Boolean theSameTeam = ebPreMainInstallerServiceContext.getTheSameTeam();
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Without a current user or tenant key, the user is looked up from the context's employee
        // id, because name lookups below are made as this user.
        if (currentUser == null || StringUtils.isBlank(currentUser.getTenantKey())) {
            log.info("user~is~null:{}", JSON.toJSONString(currentUser));
            currentUser = OrgUtil.getUser(ebPreMainInstallerServiceContext.getEmployeeId());
            log.info("newUser:" + JSON.toJSONString(currentUser));
        }
        Map<String, List<Map<String, Object>>> dataMap = ebPreMainInstallerServiceContext.getDataMap();
        //字段映射
        List<Map<String, Object>> fieldMappingEntities = dataMap.get("wfp_field_mapping");
        // With no field mappings there is nothing to rewrite.
        if (CollectionUtils.isEmpty(fieldMappingEntities)) {
            return true;
        }
        //表单控件
        List<Map<String, Object>> formFieldEntities = Optional.ofNullable(dataMap.get("form_field")).orElse(new ArrayList<>());
        //表单元数据
        List<Map<String, Object>> contextEntities = Optional.ofNullable(dataMap.get("wfp_context")).orElse(new ArrayList<>());


        // Indexes form controls by id as a string. When ids repeat, the first row is kept.
        Map<String, Map<String, Object>> fieldMap = formFieldEntities.stream().collect(Collectors.toMap(
                v -> Convert.toStr(v.get("id")), v -> v, (a, b) -> a));

        // wfp_context rows without a field_key are left out, so mappings that point at them are
        // skipped below. On duplicate ids the first row wins.
        Map<String, String> contextMap = contextEntities.stream().filter(v -> v.get("field_key") != null).collect(Collectors.toMap(
                v -> Convert.toStr(v.get("id")), v -> Convert.toStr(v.get("field_key")), (a, b) -> a));

        //如果是不同团队数据清空人员的客户端数据
        for (Map<String, Object> fieldMappingEntity : fieldMappingEntities) {
            try {
                // Rows that have a first_field, or that carry no custom_value, have no fixed value
                // to translate and are left as they are.
                if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingEntity.get("first_field"))) || StringUtils.isEmpty(Convert.toStr(fieldMappingEntity.get("custom_value")))) {
                    continue;
                }
                String source = Convert.toStr(fieldMappingEntity.get("source"));
                Map<String, Object> targetFieldEntity = null;
                // For fieldMapping and addAction rows, target_field is a wfp_context id, turned
                // into a form field id through its field_key; for example, target_field "7" with
                // context row 7 whose field_key is "301" selects form_field 301. Other sources
                // store the form field id directly.
                if ("fieldMapping".equals(source) || "addAction".equals(source)) {
                    String fieldId = contextMap.get(Convert.toStr(fieldMappingEntity.get("target_field")));
                    if (StringUtils.isEmpty(fieldId)) {
                        continue;
                    }
                    targetFieldEntity = fieldMap.get(fieldId);
                } else {
                    targetFieldEntity = fieldMap.get(Convert.toStr(fieldMappingEntity.get("target_field")));
                }
                // A target control missing from the imported form data leaves the mapping
                // unchanged.
                if (targetFieldEntity == null) {
                    continue;
                }
                // other_properties is the control's JSON settings; componentKey picks the branch,
                // and browserType is read for RelateBrowser.
                String otherProperties = Convert.toStr(targetFieldEntity.get("other_properties"));
                JSONObject jsonObject = JSON.parseObject(otherProperties);
                String componentKey = Convert.toStr(jsonObject.get("componentKey"));

                // Resolves the enum constant whose name equals componentKey.
                WeaFieldTag weaFieldTag = WeaFieldTag.valueOf(componentKey);
                if (!StringUtils.isEmpty(componentKey) && weaFieldTag != null && !supportImport.contains(componentKey)) {
                    // With blank settings, the value is cleared only for cross-team imports and
                    // kept when teams match.
                    if (targetFieldEntity.get("other_properties") == null || StringUtils.isBlank(
                            Convert.toStr(targetFieldEntity.get("other_properties")))) {
                        if (!theSameTeam) {
                            fieldMappingEntity.put("actual_value", "");
                            fieldMappingEntity.put("custom_value", "");
                            continue;
                        }
                    } else {
                        switch (weaFieldTag) {
                            case Employee://人员转数据填充
                                StringJoiner stringJoiner = new StringJoiner(",");
                                // For sources other than fieldMapping and addAction, custom_value
                                // is JSON holding a dataOptions list. Only the options whose
                                // optionId resolves as a user are kept, and the rewritten JSON is
                                // stored back.
                                if (!"fieldMapping".equals(source) && !"addAction".equals(source)) {
                                    JSONObject tempJsonObject = JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value")));
                                    if (tempJsonObject.get("dataOptions") == null) {
                                        // Skips to the next mapping, not the next case, because
                                        // continue here belongs to the enclosing for loop.
                                        continue;
                                    }
                                    List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) tempJsonObject.get("dataOptions");
                                    List<Map<String, Object>> newDataOptions = new ArrayList<>();
                                    for (Map<String, Object> dataOption : dataOptions) {
                                        // A missing or non-numeric optionId becomes -1, which is
                                        // then looked up like any other id.
                                        Long optionId = Convert.toLong(dataOption.get("optionId"), -1L);
                                        String name = fieldMappingUtil.getMultiNameByType("user", optionId, currentUser);
                                        if (StringUtils.isNotEmpty(name)) {
                                            newDataOptions.add(dataOption);
                                        }
                                    }
                                    tempJsonObject.put("dataOptions", newDataOptions);
                                    fieldMappingEntity.put("custom_value", JSON.toJSONString(tempJsonObject));
                                } else {
                                    // Here actual_value is a comma-separated id list. For example,
                                    // "11,22" where only 22 resolves to "Li" gives actual_value
                                    // "22" and custom_value
                                    // [{"content":"Li","name":"Li","id":"22"}]. A null
                                    // actual_value becomes an empty string, giving one empty
                                    // element.
                                    String[] actualValues = DataTransUtil.null2String(fieldMappingEntity.get("actual_value")).split(",");
                                    List<Map<String, Object>> list = new ArrayList<>();
                                    for (String actualValue : actualValues) {
                                        Long options = Convert.toLong(actualValue);
                                        String name = fieldMappingUtil.getMultiNameByType("user", options, currentUser);
                                        if (StringUtils.isNotEmpty(name)) {
                                            stringJoiner.add(options + "");
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("content", name);
                                            map.put("name", name);
                                            map.put("id", options + "");
                                            list.add(map);
                                        }
                                    }
                                    fieldMappingEntity.put("custom_value", JSON.toJSONString(list));
                                    fieldMappingEntity.put("actual_value", stringJoiner.toString());
                                }
                                // second_field is cleared on every mapping this branch rewrites,
                                // whichever source it has.
                                fieldMappingEntity.put("second_field", null);
                                break;
                            // Same flow as Employee, except that kept dataOptions also get their
                            // name and content overwritten with the freshly looked-up name.
                            case Department://部门转数据填充
                                StringJoiner stringJoiner1 = new StringJoiner(",");
                                if (!"fieldMapping".equals(source) && !"addAction".equals(source)) {
                                    JSONObject tempJsonObject = JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value")));
                                    if (tempJsonObject.get("dataOptions") == null) {
                                        continue;
                                    }
                                    List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) tempJsonObject.get("dataOptions");
                                    List<Map<String, Object>> newDataOptions = new ArrayList<>();
                                    for (Map<String, Object> dataOption : dataOptions) {
                                        Long optionId = Convert.toLong(dataOption.get("optionId"), -1L);
                                        String name = fieldMappingUtil.getMultiNameByType("department", optionId, currentUser);
                                        if (StringUtils.isNotEmpty(name)) {
                                            dataOption.put("name", name);
                                            dataOption.put("content", name);
                                            newDataOptions.add(dataOption);
                                        }
                                    }
                                    tempJsonObject.put("dataOptions", newDataOptions);
                                    fieldMappingEntity.put("custom_value", JSON.toJSONString(tempJsonObject));
                                } else {
                                    String[] actualValues = DataTransUtil.null2String(fieldMappingEntity.get("actual_value")).split(",");
                                    List<Map<String, Object>> list = new ArrayList<>();
                                    for (String actualValue : actualValues) {
                                        Long options = Convert.toLong(actualValue);
                                        String name = fieldMappingUtil.getMultiNameByType("department", options, currentUser);
                                        if (StringUtils.isNotEmpty(name)) {
                                            stringJoiner1.add(options + "");
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("content", name);
                                            map.put("name", name);
                                            map.put("id", options + "");
                                            list.add(map);
                                        }
                                    }
                                    fieldMappingEntity.put("custom_value", JSON.toJSONString(list));
                                    fieldMappingEntity.put("actual_value", stringJoiner1.toString());
                                }
                                fieldMappingEntity.put("second_field", null);
                                break;
                            // Same flow as Department, resolving ids with the "subcompany" type.
                            case Subcompany://分部
                                StringJoiner stringJoiner2 = new StringJoiner(",");
                                if (!"fieldMapping".equals(source) && !"addAction".equals(source)) {
                                    JSONObject tempJsonObject = JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value")));
                                    if (tempJsonObject.get("dataOptions") == null) {
                                        continue;
                                    }
                                    List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) tempJsonObject.get("dataOptions");
                                    List<Map<String, Object>> newDataOptions = new ArrayList<>();
                                    for (Map<String, Object> dataOption : dataOptions) {
                                        Long optionId = Convert.toLong(dataOption.get("optionId"), -1L);
                                        String name = fieldMappingUtil.getMultiNameByType("subcompany", optionId, currentUser);
                                        if (StringUtils.isNotEmpty(name)) {
                                            dataOption.put("name", name);
                                            dataOption.put("content", name);
                                            newDataOptions.add(dataOption);
                                        }
                                    }
                                    tempJsonObject.put("dataOptions", newDataOptions);
                                    fieldMappingEntity.put("custom_value", JSON.toJSONString(tempJsonObject));
                                } else {
                                    String[] actualValues = DataTransUtil.null2String(fieldMappingEntity.get("actual_value")).split(",");
                                    List<Map<String, Object>> list = new ArrayList<>();
                                    for (String actualValue : actualValues) {
                                        Long options = Convert.toLong(actualValue);
                                        String name = fieldMappingUtil.getMultiNameByType("subcompany", options, currentUser);
                                        if (StringUtils.isNotEmpty(name)) {
                                            stringJoiner2.add(options + "");
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("content", name);
                                            map.put("name", name);
                                            map.put("id", options + "");
                                            list.add(map);
                                        }
                                    }
                                    fieldMappingEntity.put("custom_value", JSON.toJSONString(list));
                                    fieldMappingEntity.put("actual_value", stringJoiner2.toString());
                                }
                                fieldMappingEntity.put("second_field", null);
                                break;
                            // These four tags share one path that keeps only dataOptions whose ids
                            // resolve and refreshes their names. No actual_value is rebuilt for
                            // them.
                            case EmployeeOrganization:
                            case EmployeeScope:
                            case EmployeeShare:
                            case RelateBrowser:
                                JSONObject tempJsonObject = JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value")));
                                List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) tempJsonObject.get("dataOptions");
                                // A missing or empty dataOptions list leaves the row unchanged.
                                if (CollectionUtils.isEmpty(dataOptions)) {
                                    continue;
                                }
                                // A RelateBrowser that does not point at organisation data cannot
                                // be re-resolved. Its value is blanked for cross-team imports and
                                // otherwise left intact.
                                if (weaFieldTag == WeaFieldTag.RelateBrowser) {
                                    Map<String, Object> browserType = (Map<String, Object>) jsonObject.get("browserType");
                                    String type = Convert.toStr(browserType.get("type"));
                                    if (!hrmRelateType.contains(type)) {
                                        if (!theSameTeam) {
                                            fieldMappingEntity.put("actual_value", "");
                                            fieldMappingEntity.put("custom_value", "");
                                            fieldMappingEntity.put("second_field", null);
                                        }
                                        continue;
                                    }
                                }
                                List<Map<String, Object>> newDataOptions = new ArrayList<>();
                                for (Map<String, Object> dataOption : dataOptions) {
                                    String type;
                                    // A RelateBrowser takes one lookup type from the control's
                                    // browserType for all options. The other tags read a
                                    // per-option type, which defaults to an empty string.
                                    if (weaFieldTag == WeaFieldTag.RelateBrowser) {
                                        Map<String, Object> browserType = (Map<String, Object>) jsonObject.get("browserType");
                                        type = Convert.toStr(browserType.get("type"));
                                    } else {
                                        type = Convert.toStr(dataOption.get("type"), "");
                                    }
                                    Long optionId = Convert.toLong(dataOption.get("optionId"), -1L);
                                    String name = fieldMappingUtil.getMultiNameByType(type, optionId, currentUser);
                                    if (StringUtils.isNotEmpty(name)) {
                                        dataOption.put("name", name);
                                        dataOption.put("content", name);
                                        newDataOptions.add(dataOption);
                                    }
                                }
                                tempJsonObject.put("dataOptions", newDataOptions);
                                fieldMappingEntity.put("custom_value", JSON.toJSONString(tempJsonObject));
                                fieldMappingEntity.put("second_field", null);
                                break;
                            // Any other component outside supportImport has no translation rule,
                            // so its value survives only when the import comes from the same team.
                            default:
                                if (!theSameTeam) {
                                    fieldMappingEntity.put("actual_value", "");
                                    fieldMappingEntity.put("custom_value", "");
                                    fieldMappingEntity.put("second_field", null);
                                }
                        }
                    }

                }
            } catch (Exception e) {
                String msg = "import~trans~error~json:" + JSON.toJSONString(fieldMappingEntity);
                log.error(msg, e);
            }
        }
        // Returns true even when some rows failed, since those failures were only logged.
        return true;
    }

}
