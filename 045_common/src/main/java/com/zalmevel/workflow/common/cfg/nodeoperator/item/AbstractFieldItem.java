/*
 * Turns lists of WfFieldValueEntity into comma-joined strings, flat id lists or id lists keyed by
 * detail row. It also builds WeaBrowserBean settings for the picker an item shows. Which picker is
 * built depends on inherited item state: isPub selects a variable picker or a form-field picker.
 * pubSegmentId, nodeid and workflowid decide the variable's scene and whether create buttons
 * appear. itemType drives getTypeTag, which limits the variable type. A separate helper reads a
 * Boolean flag out of an otherInfo map.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractFieldItem extends AbstractItem {


    /**
     * 获取字段值显示名称
     **/
    public String getFieldShowName(List<WfFieldValueEntity> wfFieldValueEntity) {
        // A null list gives an empty string; otherwise names are joined with commas in list order,
        // for example "A" and "B" give "A,B".
        List<String> showNameList = new ArrayList<>();
        if (wfFieldValueEntity != null) {
            for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
                showNameList.add(fieldInfo.getName());
            }
        }

        return StringUtils.join(showNameList, ",");
    }



    /**
     * 获取字段值id
     **/
    public String getFieldValue(List<WfFieldValueEntity> wfFieldValueEntity) {
        // Each entry's id string may itself hold several comma-separated ids, so joining them
        // yields one flat comma string, for example "1,2" and "3" give "1,2,3".
        List<String> valueList = new ArrayList<>();
        if (wfFieldValueEntity != null) {
            for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
                valueList.add(fieldInfo.getIdValues());
            }
        }
        return StringUtils.join(valueList, ",");
    }

    /**
     * 明细字段获取字段值id,key为明细行id
     **/
    public Map<Long, List<Long>> getFieldValueMap(List<WfFieldValueEntity> wfFieldValueEntity) {
        // LinkedHashMap keeps rows in the order the entries arrive.
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        if (wfFieldValueEntity != null) {
            for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
                // The id string is split on commas, each part is trimmed and parsed, and any value
                // that DataTransUtil turns into -1 is dropped, so "12, 7" gives [12, 7].
                List<Long> valueList = Arrays.stream(fieldInfo.getIdValues().split(",")).map(s -> DataTransUtil.getLongValue(s.trim())).filter(o -> o != -1L).collect(Collectors.toList());

                //优先取明细行数据id，取不到再取行下标
                long rowId = DataTransUtil.getLongValue(fieldInfo.getDetailRowDataId());
                if (rowId < 0) {
                    rowId = DataTransUtil.getLongValue(fieldInfo.getRowIndex());
                }
                // If two entries resolve to the same key, the later list replaces the earlier one,
                // but the key keeps its first position.
                result.put(rowId, valueList);
            }
        }

        return result;
    }


    /**
     * 获取字段值id
     **/
    public List<Long> getFieldValue1(List<WfFieldValueEntity> wfFieldValueEntity) {
        List<Long> valueList = new ArrayList<>();
        if (wfFieldValueEntity != null) {
            for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
                // All entries' ids go into one list with order and duplicates kept, so "3,4"
                // followed by "4" gives [3, 4, 4].
                valueList.addAll(Arrays.stream(fieldInfo.getIdValues().split(",")).map(s -> DataTransUtil.getLongValue(s.trim())).filter(o -> o != -1L).collect(Collectors.toList()));
            }
        }

        return valueList;
    }


    /**
     * 获取浏览框
     */
    WeaBrowserBean getBrowserBean(WeaBrowserBean browserBean) {
        // Uses index 1, which for job item types selects the post tag in getTypeTag.
        return getBrowserBean(browserBean, 1);
    }

    WeaBrowserBean getBrowserBean(WeaBrowserBean browserBean, int index) {
        // Each call builds a fresh single-select bean without advanced search. It starts with a
        // placeholder-only associative props map, which may be replaced below.
        WeaBrowserBean basebean = new WeaBrowserBean();
        basebean.setMultiple(false);  //是否多选
        basebean.setHasAdvanceSearch(false);
        basebean.setType("formFieldBrowser");
        basebean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        // 调用抓取交互输入框作为联想
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        basebean.setBrowserAssociativeProps(associativeProps);

        // When isPub is 1, the bean is a variable picker and the browserBean argument is not read.
        // Any other value builds a form-field picker from browserBean's parameters, so browserBean
        // must then be non-null.
        if (isPub == 1) {
            basebean.setDisabledTabCache(true);
            Map<String, Object> selectParams = new HashMap<>();
            selectParams.put("tab", "variable");
            String varType = getTypeTag(index);
            // An unmapped item type leaves varType empty, so the filter key is left out of
            // selectParams, while data still carries the empty varSecondType.
            if (!"".equals(varType)) {
                selectParams.put("varType", varType);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("varFirstType", "wf_browser");
            data.put("varSecondType", varType);

            // A positive pubSegmentId scopes the variable to the flow-fragment scene with that id;
            // otherwise it is scoped to the common-node scene with nodeid.
            if (pubSegmentId > 0) {
                data.put("belongScene", WfpVariableReferScene.FLOWFRAGMENT.getSceneCode());
                data.put("belongSceneId", DataTransUtil.null2String(pubSegmentId));
                selectParams.put("sceneId", DataTransUtil.null2String(pubSegmentId));
                selectParams.put("sceneType", WfpVariableReferScene.FLOWFRAGMENT.getSceneCode());
            } else {
                data.put("belongScene", WfpVariableReferScene.COMMONNODE.getSceneCode());
                data.put("belongSceneId", DataTransUtil.null2String(nodeid));
                selectParams.put("sceneId", DataTransUtil.null2String(nodeid));
                selectParams.put("sceneType", WfpVariableReferScene.COMMONNODE.getSceneCode());
            }
            // This one dialog map is shared by the extend button and the extra button built below.
            Map<String, Object> dialog = new HashMap<>();
            dialog.put("app", "@weapp/workflow");
            dialog.put("compName", "PathDef");
            dialog.put("wfCompName", "WfMakeVarDialog");
            dialog.put("data", data);
            // The same selectParams instance becomes both the common params and the data params,
            // so a later change to one shows in the other.
            basebean.setCommonParams(selectParams);
            basebean.setQuickSearchName("varName");
            basebean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(184180L, "请输入变量名称"));
            basebean.setDataParams(selectParams);
            basebean.setBrowserDialogProps(Collections.singletonMap("title", SystemEnv.getHtmlLabelName(102356L, "选择变量")));
            // Only here are the create-variable extend button and the in-content create button
            // added.
            if (workflowid < 0) {//当前场景为基础配置
                Map<String, Object> extendBtnAssoProps = new HashMap<>();
                extendBtnAssoProps.put("extendButton", getExtendBtn(dialog));
                extendBtnAssoProps.put("enableExtendButton", true);
                extendBtnAssoProps.put("isPub", true);
                //新建变量时的默认变量类型
                extendBtnAssoProps.put("varFirstType", "wf_browser");
                extendBtnAssoProps.put("varSecondType", varType);
                // This replaces the placeholder-only map set earlier, so in this scene the
                // placeholder is dropped.
                basebean.setBrowserAssociativeProps(extendBtnAssoProps);
                basebean.setExtraButtons(getCreateNewVariableBtns(dialog));
            }
        } else {
            // "tab" is written into the returned map before it is reused.
            Map<String, Object> selectParams = browserBean.getCompleteParams();
            selectParams.put("tab", "formField");
            basebean.setCompleteParams(selectParams);
            // Data and common params are passed through from the input bean, and quick search is
            // keyed on fieldName.
            basebean.setDataParams(browserBean.getDataParams());
            basebean.setCommonParams(browserBean.getCommonParams());
            basebean.setQuickSearchName("fieldName");
            basebean.setBrowserDialogProps(Collections.singletonMap("title", SystemEnv.getHtmlLabelName(58958L, "选择表单字段")));
        }

        return basebean;
    }

    /**
     * Wraps the in-content create button into the one-element list that setExtraButtons takes.
     */
    private List<Map<String, Object>> getCreateNewVariableBtns(Map<String, Object> dialog) {
        List<Map<String, Object>> result = new ArrayList<>();
        result.add(getExtraBtn(dialog));
        return result;
    }

    private Map<String, Object> getExtraBtn(Map<String, Object> dialog) {
        Map<String, Object> btn = new HashMap<>();
        btn.put("position", "inContent");
        btn.put("icon", "Icon-add-to01");
        btn.put("content", SystemEnv.getHtmlLabelName(57799L, "新建")); //新建
        btn.put("destoryDialogOnClose", true);
        btn.put("dialog", dialog);
        return btn;
    }

    /**
     * The same create button as getExtraBtn but without the inContent position, used inside the
     * associative extend button.
     */
    private Map<String, Object> getExtendBtn(Map<String, Object> dialog) {
        Map<String, Object> btn = new HashMap<>();
        btn.put("content", SystemEnv.getHtmlLabelName(57799L, "新建")); //新建
        btn.put("icon", "Icon-add-to01");
        btn.put("destoryDialogOnClose", true);
        btn.put("dialog", dialog);
        return btn;
    }

    /**
     * 获取类型
     */
    private String getTypeTag(int index) {
        // itemType is converted to an int and looked up; an unknown type gives null, and the
        // method then returns the empty tag.
        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(itemType));
        String typeTag = "";
        if (operatorItemType != null) {
            switch (operatorItemType) {
                // The four person-related item types all share the human-resource tag.
                case HRM_FIELD:
                case MANAGER_CYCLE_FIELD:
                case MANAGER_CYCLE_OPERATOR:
                case MANAGER_CYCLE_CREATOR:
                    typeTag = WfFieldTypeTag.WF_HRMRESOURCE.getTag();
                    break;
                case DEP_FIELD:
                    typeTag = WfFieldTypeTag.WF_DEPARTMENT.getTag();
                    break;
                case SUBCOMPANY_FIELD:
                    typeTag = WfFieldTypeTag.WF_SUB_COMPANY.getTag();
                    break;
                case ROLE_FIELD:
                    typeTag = WfFieldTypeTag.WF_ROLE.getTag();
                    break;
                case JOB_FIELD:
                // Job types depend on index: 1 gives the post tag, 2 gives the department and
                // sub-company tags joined by a comma, and any other index gives an empty tag.
                case HRM_GENERAL_JOB: {
                    if (index == 1) {
                        typeTag = WfFieldTypeTag.WF_POST.getTag();
                    } else if (index == 2) {
                        typeTag = WfFieldTypeTag.WF_DEPARTMENT.getTag() + "," + WfFieldTypeTag.WF_SUB_COMPANY.getTag();
                    } else {
                        typeTag = "";
                    }
                }
                break;
                case UNIT_FIELD:
                    typeTag = WfFieldTypeTag.WF_DOC_RECEIVE_SEND.getTag();
                    break;
                case MEETING_FIELD:
                    typeTag = WfFieldTypeTag.WF_MEETING.getTag();
                    break;
                case MEETING_ROOM_FIELD:
                    typeTag = WfFieldTypeTag.WF_MEETING_ROOM.getTag();
                    break;
                case DOC_FIELD:
                    typeTag = WfFieldTypeTag.WF_DOCUMENT.getTag();
                    break;
                case PROJECT_FIELD:
                    typeTag = WfFieldTypeTag.WF_PROJECT.getTag();
                    break;
                case EBUILDER_FIELD:
                    typeTag = WfFieldTypeTag.WF_EBUILDER.getTag();
                    break;
                case CUSTOM_FIELD:
                    typeTag = WfFieldTypeTag.WF_CLIENT.getTag();
                    break;
                case TASK_FIELD:
                    typeTag = WfFieldTypeTag.WF_TASK.getTag();
                    break;
                case EMPLOYEE_SCOPE_FIELD:
                    typeTag = WfFieldTypeTag.WF_HRM_MULTI_RANGE.getTag();
                    break;
                case EMPLOYEE_ORGANIZATION_FIELD:
                    typeTag = WfFieldTypeTag.WF_HRM_MULTI_GROUP.getTag();
                    break;
                case EMPLOYEE_SHARE_FIELD:
                    typeTag = WfFieldTypeTag.WF_HRM_MULTI_CONDITION.getTag();
                    break;
                default:
                    typeTag = "";
                    break;

            }
        }
        return typeTag;
    }



    /**
     * 从otherInfo Map中获取人员字段参与者是否优化下属节点类型
     */
    public boolean getOperatorOptimizationSubordinate(Map<String, Object> otherInfo){
    	boolean operatorOptimizationSubordinate = false;
        // The result is true only when the key holds a Boolean true; a missing key, a null map or
        // a non-Boolean value such as the string "true" all yield false.
        if (otherInfo != null && otherInfo.get("operatorOptimizationSubordinate") != null && otherInfo.get("operatorOptimizationSubordinate") instanceof Boolean) {
        	operatorOptimizationSubordinate = (boolean) otherInfo.get("operatorOptimizationSubordinate");
        }
        return operatorOptimizationSubordinate;
    }
}
