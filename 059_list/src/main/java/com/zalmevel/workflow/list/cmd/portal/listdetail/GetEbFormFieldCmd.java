/*
 * Looks up the fields of the business form bound to one workflow and returns them as nested maps
 * under "fields", together with the workflow's id and name. execute passes through a chain of
 * guards: a positive id, a resolvable workflow name, a business-bound form, a positive form key
 * and a non-empty field list. Any guard that fails is logged and yields an empty map rather than
 * null. Each LogicField is converted recursively by convertDsFieldToEbField, and then
 * handleMultiSelect reorders grouped select fields in place in the resulting list.
 */
package com.zalmevel.workflow.list.cmd.portal.listdetail;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.datasource.utils.Util;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.enums.EtFieldType;
import com.zalmevel.ebuilder.datasource.api.util.FieldTypeUtil;
import com.zalmevel.ebuilder.form.common.entity.list.enums.FilterConditionTypeEnum;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取流程绑定的业务表单字段
 */
public class GetEbFormFieldCmd extends AbstractCommand<Map<String, Object>> {

    private long workflowId;

    @Autowired
    FormFieldAPIService formFieldAPIService;

    @Autowired
    private WfFormFieldService wfFormFieldService;


    private final static Logger logger = LoggerFactory.getLogger(GetEbFormFieldCmd.class);

    /**
     * user is the inherited command field, and it is read by every lookup in execute.
     */
    public GetEbFormFieldCmd(WeaUser user, long workflowId) {
        this.user = user;
        this.workflowId = workflowId;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Zero and negative ids are rejected before any lookup is made.
        if (workflowId <= 0) {
            logger.error("流程列表组件获取表单字段接口:::workflowId无效:workflowId:{}", workflowId);
            return new HashMap<>();
        }
        // 获取有效流程的名称
        Map<Long, String> workflowNameMap = RequestListDataUtil.getWorkflowNameMap(Collections.singletonList(workflowId), user);
        // An empty name map means the workflow did not resolve for this user, so no form lookup is
        // attempted.
        if (CollectionUtils.isEmpty(workflowNameMap)) {
            logger.error("流程列表组件获取表单字段接口:::未获取到有效workflowName:workflowId:{}", workflowId);
            return new HashMap<>();
        }
        boolean weaForm = RequestListSearchAdUtil.isWeaForm(workflowId, user);
        if (!weaForm) {
            logger.error("流程列表组件获取表单字段接口:::绑定的非业务表单:workflowId:{}", workflowId);
            return new HashMap<>();
        }
        // 获取流程绑定的低代码表单id
        long formRelateKey = RequestListDataUtil.getFormRelateKey(workflowId, user.getUserId());
        if (formRelateKey <= 0) {
            logger.error("流程列表组件获取表单字段接口:::未能拿到formId:workflowId:{}", workflowId);
            return new HashMap<>();
        }
        // Fields are fetched by the form key as a string, on behalf of the employee that matches
        // the current user.
        WeaResult<List<LogicField>> dataSourceFields = formFieldAPIService.getDataSourceFields(String.valueOf(formRelateKey), OrgUtil.getSimpleEmployeeById(user.getUserId()));

        if (dataSourceFields != null && !CollectionUtils.isEmpty(dataSourceFields.getData())) {
            Map<String, Object> result = new HashMap<>();
            // The id is returned as a string, e.g. workflowId 42 gives "42".
            result.put("id", String.valueOf(workflowId));
            result.put("name", workflowNameMap.get(workflowId));
            List<LogicField> dataSourceFormFields = dataSourceFields.getData();
            List<Map<String, Object>> ebFormFields = new ArrayList<>();
            dataSourceFormFields.forEach(child -> {
                Map<String, Object> formFieldMap = convertDsFieldToEbField(child);
                ebFormFields.add(formFieldMap);
            });
            // 处理多选框字段
            handleMultiSelect(ebFormFields);
            result.put("fields", ebFormFields);
            return result;
        }
        logger.error("流程列表组件获取表单字段接口:::未能拿到表单字段:workflowId:{}", workflowId);
        return new HashMap<>();
    }


    /**
     * Both "id" and "name" hold the field id. "compType" holds the raw field type value, and
     * "type" holds the same value passed through FieldTypeUtil.
     */
    public static Map<String, Object> convertDsFieldToEbField(LogicField logicField) {
        Map<String, Object> formFieldMap = new HashMap<>();
        formFieldMap.put("id", logicField.getId());
        formFieldMap.put("text", logicField.getFieldText());
        formFieldMap.put("deleteType", logicField.getDeleteType());
        formFieldMap.put("compType", logicField.getFieldType().value());
        //统一用id
        formFieldMap.put("name", logicField.getId());
        formFieldMap.put("type", FieldTypeUtil.convertFieldType(logicField.getFieldType().value()));
        // fieldConfig is parsed as a JSON object into a map.
        formFieldMap.put("config", JSONObject.parseObject(logicField.getFieldConfig(), new TypeReference<Map<String, Object>>() {
        }));
        formFieldMap.put("fromWfList", true);
        List<FilterConditionTypeEnum> filterConditionTypeEnums = FilterConditionTypeEnum
                .getValues(logicField.getFieldType().value(), (logicField.getMultiSelect() != null && logicField.getMultiSelect()));
        if (!CollectionUtils.isEmpty(filterConditionTypeEnums)) {
            List<WeaSearchConditionOption> options = new ArrayList<>(filterConditionTypeEnums.size());
            filterConditionTypeEnums.forEach(item -> options.add(new WeaSearchConditionOption(item.getId(), item.getContent())));
            formFieldMap.put("conditionType", options);
            // The default condition type is the id of the first option in the order
            // FilterConditionTypeEnum returns.
            String conditionTypeValue = Util.isNotEmpty(options) ? options.get(0).getId() : "";
            formFieldMap.put("conditionTypeValue", conditionTypeValue);
        }
        if (!CollectionUtils.isEmpty(logicField.getChildFields())) {
            List<Map<String, Object>> subFiledList = new ArrayList<>();
            logicField.getChildFields().forEach(child -> {
                if (!CollectionUtils.isEmpty(child.getChildFields())) {
                    convertDsFieldToEbField(child);
                }
                // The recursive call converts each child in full, so any depth of nesting ends up
                // under "childrenFields".
                subFiledList.add(convertDsFieldToEbField(child));
            });
            formFieldMap.put("childrenFields", subFiledList);
        }
        return formFieldMap;
    }

    /**
     * 将同一父字段下的选择框字段按序号排序后移到列表末尾，并记录累计的fullName/fullText
     *
     * @param fields
     */
    private void handleMultiSelect(List<Map<String, Object>> fields) {
        Map<String, List<Map<String, Object>>> multiSelect = new HashMap<>();
        // The explicit iterator allows entries to be removed while scanning without a
        // ConcurrentModificationException.
        Iterator<Map<String, Object>> iterator = fields.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            // Only maps whose "fieldType" equals the SELECT value, ignoring case, and that have a
            // non-empty "parentId" are grouped. All other fields keep their position.
            if (EtFieldType.SELECT.value().equalsIgnoreCase(String.valueOf(map.get("fieldType"))) && Util.isNotEmpty(map.get("parentId"))) {
                Object parentId = map.get("parentId");
                List<Map<String, Object>> groupItems = multiSelect.get(String.valueOf(parentId));
                // The group list is created on the first field seen for each parent, and the
                // parent id is compared as a string.
                if (Util.isEmpty(groupItems)) {
                    groupItems = new ArrayList<>();
                    multiSelect.put(String.valueOf(parentId), groupItems);
                }
                groupItems.add(map);
                iterator.remove();
            }
        }
        for (Map.Entry<String, List<Map<String, Object>>> entry : multiSelect.entrySet()) {
            List<Map<String, Object>> list = entry.getValue();
            // Every field in a group must have a non-null "number", and the numbers must be
            // comparable with each other, or the sort fails.
            list.sort(Comparator.comparing(h -> (Comparable) h.get("number")));
            String fullName = "";
            String fullText = "";
            // For sorted fieldIds 11, 12 and 13, the first item gets nothing, the second gets
            // fullName "11,12" and the third gets "11,12,13". fullText builds up the same way from
            // fieldName.
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> item = list.get(i);
                if (i > 0) {
                    fullName += ',';
                    fullText += ',';
                }
                fullName += item.get("fieldId");
                fullText += item.get("fieldName");
                if (i > 0) {
                    item.put("fullName", fullName);
                    item.put("fullText", fullText);
                }
                // Groups are appended in HashMap order, so the order of one parent's group
                // relative to another's is not fixed.
                fields.add(list.get(i));
            }
        }
    }
}
