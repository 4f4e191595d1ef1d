/*
 * Batch-edits the batch-submit function settings for many workflows. doGetCfg maps form item names
 * to wfp_batch_submit columns and sets workflowid as the condition column, with add-or-update
 * checking on. doGetLayout builds the form from the single-workflow batch-submit form, with its
 * three scope selects reduced to the ALL option. doSaveLayout normalises a few values in formDatas
 * in place, then passes the data and the config to the base handler's save.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.GetBatchSubmitFormCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能设置-批量提交设置，批量维护实现类
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_BATCH_SUBMIT_SET, enable = true, desc = "功能设置-批量提交设置，批量维护实现类")
public class WfpBatchMaintainBatchSubmitImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_batch_submit");
        // Keys are form item names and values are column names; the keys match the eight items
        // kept in doGetLayout.
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("enabledBatch", "enabled");
        dbFieldMap.put("selectOptions", "select_options");
        dbFieldMap.put("allowTurnTodo", "allow_turn_todo");
        dbFieldMap.put("turnTodoOption", "turn_todo_option");
        dbFieldMap.put("allowConsult", "allow_consult");
        dbFieldMap.put("consultOption", "consult_option");
        dbFieldMap.put("submitTypeOption", "submit_type_option");
        dbFieldMap.put("submitType", "submit_type");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Uses the form for a new workflow (id -1) as the template, so it starts with default
        // values.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetBatchSubmitFormCmd(-1L, currentUser));

        // One shared SELECT offering only ALL, labelled in the user's language, replaces all three
        // scope items before filtering.
        WeaFormItem selectOptionsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = I18nLanguageUtil.getLangId(currentUser.getUserId());
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.ALL.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.ALL.getLabelId(), languageId, currentUser.getTenantKey(), WfpNodeScopeEnum.ALL.getName())));
        selectOptionsItem.setOptions(selectOptions);
        oldForm.getItems().put("selectOptions", selectOptionsItem);
        oldForm.getItems().put("turnTodoOption", selectOptionsItem);
        oldForm.getItems().put("consultOption", selectOptionsItem);
        // 只需要保留的字段
        String[] itemNames = new String[]{
                "enabledBatch", "selectOptions", "allowTurnTodo", "turnTodoOption",
                "allowConsult", "consultOption", "submitTypeOption", "submitType"
        };
        // Only the listed items survive, and they are the same names that doGetCfg maps to
        // columns.
        return maintainUtil.filter(oldForm, itemNames, currentUser);
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // Any non-null scope value is saved as 0, whatever was selected.
        if (formDatas.get("selectOptions") != null) {
            // 特殊处理节点范围
            formDatas.put("selectOptions", 0);
        }
        if(formDatas.get("submitTypeOption")!=null){
            // Converted to an int by DataTransUtil, whatever type the client sent.
            int submitTypeOption = DataTransUtil.getIntValue(formDatas.get("submitTypeOption"));
            formDatas.put("submitTypeOption", submitTypeOption);
        }
        // submitType arrives as a browser list of maps and is always replaced by a string, so a
        // missing or empty selection is saved as an empty string.
        List<Map<String, Object>> submitTypeBrowser = (List<Map<String, Object>>) formDatas.get("submitType");
        if(!CollectionUtils.isEmpty(submitTypeBrowser)){
            String submitType = getSumitTypeIdStr(submitTypeBrowser);
            formDatas.put("submitType", submitType);
        }else {
            formDatas.put("submitType", "");
        }
        // Runs after formDatas has been edited in place, so the base save receives the normalised
        // values.
        return super.doSaveLayout(layoutDataEntity, layoutConfig);
    }

    /**
     * Joins the id of each entry with commas, so ids 2 and 5 give "2,5"; a null or empty list
     * returns "".
     */
    private String getSumitTypeIdStr(List<Map<String, Object>> submitTypeBrowser){
        String submitTypeStr = "";
        if(!CollectionUtils.isEmpty(submitTypeBrowser)){
            submitTypeStr = submitTypeBrowser.stream().map(entity->DataTransUtil.null2String(entity.get("id")))
                    .collect(Collectors.joining(","));
        }
        return submitTypeStr;
    }
}
