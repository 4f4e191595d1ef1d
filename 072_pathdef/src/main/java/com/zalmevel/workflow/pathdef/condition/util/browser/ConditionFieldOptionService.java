/*
 * Backs the conditionFieldOptionBrowser picker, which lists the options of one condition field.
 * The fieldType parameter chooses the path: single- and multi-choice types get a flat list of
 * id/content rows from getOptionList. Cascading types instead get the field's option layout JSON,
 * turned into a tree or into the flat subtree under one node. When fieldId is missing or not
 * positive, the id that ConditionBrowserType maps the type name to is used for getOptionList.
 * browserAutoComplete flattens the same data without paging and filters it by substring, and
 * getTotal counts only the getOptionList result. Option ids prefer a non-empty valueKey; otherwise
 * flat options fall back to the entity id, and layout nodes fall back to selectionId, then id.
 */
package com.zalmevel.workflow.pathdef.condition.util.browser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "conditionFieldOptionBrowser")
public class ConditionFieldOptionService extends AbstractWeaBrowserBaseService {
    private static Logger log = LoggerFactory.getLogger(ConditionFieldOptionService.class);
    /**
     * Single-choice types; the literal RequestLevel is listed alongside the enum names so it takes
     * the flat option path too.
     */
    private List<String> radioType = new ArrayList<>(Arrays.asList(ConditionBrowserType.RADIOBOX.getName(),
            ConditionBrowserType.SELECT.getName(), ConditionBrowserType.IMAGERADIOBOX.getName(),
            "RequestLevel"));
    /**
     * Multi-choice types; getBrowserData and browserAutoComplete treat them exactly like
     * radioType.
     */
    private List<String> checkType = new ArrayList<>(Arrays.asList(ConditionBrowserType.CHECKBOX.getName(),
            ConditionBrowserType.IMAGECHECKBOX.getName(), ConditionBrowserType.SELECTMULTIPLE.getName()));
    /**
     * Cascading types, whose options come from the layout JSON and are returned as a tree.
     */
    private List<String> treeType = new ArrayList<>(Arrays.asList(ConditionBrowserType.COMBOSELECT.getName(),
            ConditionBrowserType.CASCADER.getName()));

    private Page<ConditionFieldEntity> page = new Page<>(1, 10);

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Only the title and width are set; unlike the field browser, the search flags keep the
        // bean's defaults.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(69263, "选择选项"));
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager();
        Map<String, Object> result = new HashMap<String, Object>();

        String fieldType = DataTransUtil.null2String(params.get("fieldType"));
        long fieldId = DataTransUtil.getLongValue(params.get("fieldId"));
        // A fieldId of zero or less is replaced by the id ConditionBrowserType gives for the type
        // name, so getOptionList still receives a key.
        if (fieldId <= 0) {
            fieldId = ConditionBrowserType.getTypeByName(fieldType);
        }

        // Defaults to page 1 and size 10 when the parameters are absent.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        page = new Page<>(current, pageSize);

        // Flat path. A fieldType in none of the three lists skips both branches, and the returned
        // map is then empty.
        if (radioType.contains(fieldType) || checkType.contains(fieldType)) {
            result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
            List<WfFieldOptionEntity> datas =
                    conditionSetService.getOptionList(fieldId, OrgUtil.getCurrentUser(), params);
            // Same in-memory slicing as the field browser. With 25 options and pageSize 10, page 3
            // is indexes 20..25. A page past the end gives an empty list.
            if (current * pageSize > datas.size()) {
                datas = datas.subList(Math.min((current - 1) * pageSize, datas.size()), datas.size());
            } else {
                // Math.max keeps both bounds at zero or above. Current 0 with pageSize 10 reaches
                // this branch because 0 is not above the size, and it becomes subList(0, 0), an
                // empty page.
                datas = datas.subList(Math.max((current - 1) * pageSize, 0), Math.max(current * pageSize, 0));
            }
            List<Map<String, String>> datasMapList = new ArrayList<>();
            for (WfFieldOptionEntity data : datas) {
                Map<String, String> datasMap = new HashMap<>();
                // A non-empty valueKey in otherParams becomes the option id; otherwise the entity
                // id is used as a string.
                if (data.getOtherParams() != null
                        && !"".equals(DataTransUtil.null2String(data.getOtherParams().get("valueKey")))) {
                    datasMap.put("id", DataTransUtil.null2String(data.getOtherParams().get("valueKey")));
                } else {
                    datasMap.put("id", DataTransUtil.null2String(data.getId()));
                }
                // content is the key that the template's dataKeys display.
                datasMap.put("content", data.getName());
                datasMapList.add(datasMap);
            }
            result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datasMapList);
            result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        } else if (treeType.contains(fieldType)) {
            // The fieldId parameter is read again here, so the type-name fallback computed above
            // does not apply to tree types.
            JSONArray fieldOptionLayout = conditionSetService
                .getConditionFieldOptionLayout(DataTransUtil.getLongValue(params.get("fieldId")), OrgUtil.getCurrentUser());
            // Logs the whole layout at info level on every tree request.
            log.info("==ConditionFieldOptionService== fieldOptionLayout:" + JSONObject.toJSONString(fieldOptionLayout));
            boolean allLevel = Boolean.parseBoolean(DataTransUtil.null2String(params.get("allLevel")));
            // allLevel set to true together with a nodeData map selects the flat subtree under
            // nodeData's id; anything else returns the full tree. Both results are tagged as tree
            // data.
            if (allLevel && params.get("nodeData") instanceof Map) {
                // Option ids are Strings matched with equals, so nodeData's id must also be a
                // String to match; a number yields an empty list.
                Map<String, Object> nodeData = (Map<String, Object>)params.get("nodeData");
                result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,
                        transJson2TreeDataAllLevel(fieldOptionLayout, nodeData.get("id"), true));
                result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
            } else {
                result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, transJson2TreeData(fieldOptionLayout));
                result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
            }
        }
        return result;
    }

    /**
     * 转换所有层级数据递归加载所有层级数据
     *
     * @param layoutJsonArr
     * @return
     */
    private Object transJson2TreeDataAllLevel(JSONArray layoutJsonArr, Object id, boolean isRoot) {
        // Depth-first search. At root level it skips nodes until one whose id equals the given id,
        // then emits that node and all its descendants in pre-order as flat id/content maps
        // without children. Example: for A{B{C}}, D and id B, A does not match, so its children
        // are searched; B matches, B then C are added, and the result is [B, C].
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < layoutJsonArr.size(); i++) {
            JSONObject optionJsonObj = layoutJsonArr.getJSONObject(i);
            Map<String, Object> option = new HashMap<>();
            Object value;
            // Id rule: non-empty valueKey, else selectionId, else id.
            if (!"".equals(DataTransUtil.null2String(optionJsonObj.getString("valueKey")))) {
                value = optionJsonObj.getString("valueKey");
            } else {
                value = optionJsonObj.getString("selectionId") == null ? optionJsonObj.getString("id")
                    : optionJsonObj.getString("selectionId");
            }
            Object children = optionJsonObj.get("children");
            // 查找起始节点时需要与所选节点id比较
            if ((isRoot && value.equals(id)) || !isRoot) {
                option.put("id", value);
                option.put("content", optionJsonObj.getString("name"));
                data.add(option);
                if (children != null && ((JSONArray)children).size() > 0) {
                    data.addAll((List<Map<String, Object>>)transJson2TreeDataAllLevel((JSONArray)children, id, false));
                }
                // The break ends only this sibling loop. Loops higher up keep scanning their
                // remaining siblings, so another node with the same id elsewhere would also be
                // added.
                if (isRoot && value.equals(id)) {
                    break;
                }
            } else {
                // No match yet: search this node's children, still in root mode.
                if (children != null && ((JSONArray)children).size() > 0) {
                    data.addAll(
                            (List<Map<String, Object>>)transJson2TreeDataAllLevel((JSONArray)children, id, true));
                }
            }
        }
        return data;
    }

    /**
     * Template for option rows, showing only the content key.
     */
    public static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<String, Object>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<String, Object>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager();
        Map<String, Object> result = new HashMap<String, Object>();

        String fieldType = DataTransUtil.null2String(params.get("fieldType"));
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        long fieldId = DataTransUtil.getLongValue(params.get("fieldId"));
        if (fieldId <= 0) {
            fieldId = ConditionBrowserType.getTypeByName(fieldType);
        }

        // current and pageSize are parsed as in getBrowserData, but autocomplete returns every
        // match without slicing.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        page = new Page<>(current, pageSize);
        List<Map<String, String>> datasMapList = new ArrayList<>();

        if (radioType.contains(fieldType) || checkType.contains(fieldType)) {
            List<WfFieldOptionEntity> datas =
                    conditionSetService.getOptionList(fieldId, OrgUtil.getCurrentUser(), params);
            for (WfFieldOptionEntity data : datas) {
                Map<String, String> datasMap = new HashMap<>();
                if (data.getOtherParams() != null
                        && !"".equals(DataTransUtil.null2String(data.getOtherParams().get("valueKey")))) {
                    datasMap.put("id", DataTransUtil.null2String(data.getOtherParams().get("valueKey")));
                } else {
                    datasMap.put("id", DataTransUtil.null2String(data.getId()));
                }
                datasMap.put("content", data.getName());
                datasMapList.add(datasMap);
            }
        } else if (treeType.contains(fieldType)) {
            JSONArray fieldOptionLayout = conditionSetService
                .getConditionFieldOptionLayout(DataTransUtil.getLongValue(params.get("fieldId")), OrgUtil.getCurrentUser());
            // Tree options are flattened parent-first so that nested option names can be matched
            // too.
            datasMapList = transJson2ListData(fieldOptionLayout);
        }
        List<Map<String, String>> options = new ArrayList<>();
        // Case-sensitive substring match on content via String.contains: App matches Apple but not
        // apple.
        if (!"".equals(searchValue)) {
            for (Map<String, String> option : datasMapList) {
                if (DataTransUtil.null2String(option.get("content")).contains(searchValue)) {
                    options.add(option);
                }
            }
        } else {
            options = datasMapList;
        }

        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, options);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Counts getOptionList only, with the same fieldId fallback; tree types are also counted
        // by this call, not by walking the layout.
        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager();
        long fieldId = DataTransUtil.getLongValue(params.get("fieldId"));
        if (fieldId <= 0) {
            fieldId = ConditionBrowserType.getTypeByName(DataTransUtil.null2String(params.get("fieldType")));
        }
        List<WfFieldOptionEntity> datas = conditionSetService.getOptionList(
                fieldId, OrgUtil.getCurrentUser(), params);
        return datas.size();
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Returns an empty map rather than null.
        return new HashMap<>();
    }

    /**
     * 将selectionJson转换成树目录格式
     * 
     * @param layoutJsonArr
     * @return
     */
    private Object transJson2TreeData(JSONArray layoutJsonArr) {
        // Recursive copy of the layout. A node with a non-empty children array gets a children
        // list of converted nodes; any other node gets isLeaf true instead. A children value that
        // is not a JSONArray would fail the cast.
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < layoutJsonArr.size(); i++) {
            JSONObject optionJsonObj = layoutJsonArr.getJSONObject(i);
            Map<String, Object> option = new HashMap<>();
            if (!"".equals(DataTransUtil.null2String(optionJsonObj.getString("valueKey")))) {
                option.put("id", optionJsonObj.getString("valueKey"));
            } else {
                option.put("id",
                        optionJsonObj.getString("selectionId") == null ? optionJsonObj.getString("id")
                                : optionJsonObj.getString("selectionId"));
            }
            option.put("content", optionJsonObj.getString("name"));
            Object children = optionJsonObj.get("children");
            if (children != null && ((JSONArray)children).size() > 0) {
                option.put("children", transJson2TreeData((JSONArray)children));
            } else {
                option.put("isLeaf", true);
            }
            data.add(option);
        }
        return data;
    }


    /**
     * 将selectionJson转换成有层级的列表
     *
     * @param layoutJsonArr
     * @return
     */
    private List<Map<String, String>> transJson2ListData(JSONArray layoutJsonArr) {
        // Pre-order flatten: each node is added before its descendants, so A{B{C}}, D becomes A,
        // B, C, D, with no depth kept.
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < layoutJsonArr.size(); i++) {
            JSONObject optionJsonObj = layoutJsonArr.getJSONObject(i);
            Map<String, String> option = new HashMap<>();
            if (!"".equals(DataTransUtil.null2String(optionJsonObj.getString("valueKey")))) {
                option.put("id", optionJsonObj.getString("valueKey"));
            } else {
                option.put("id",
                        optionJsonObj.getString("selectionId") == null ? optionJsonObj.getString("id")
                                : optionJsonObj.getString("selectionId"));
            }
            option.put("content", optionJsonObj.getString("name"));
            data.add(option);
            Object children = optionJsonObj.get("children");
            if (children != null && ((JSONArray)children).size() > 0) {
                data.addAll(transJson2ListData((JSONArray)children));
            }
        }
        return data;
    }
}
