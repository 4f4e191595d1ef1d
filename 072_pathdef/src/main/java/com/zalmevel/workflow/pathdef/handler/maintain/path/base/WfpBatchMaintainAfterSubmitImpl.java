/*
 * Batch-maintenance handler for what is shown after a request is submitted for approval,
 * registered under the PATH_BASE_AFTER_SUBMIT_SET card. doGetCfg describes the target table
 * wfp_after_submit_config, keyed by workflowid, and maps form item names to its columns.
 * doGetLayout builds the form by running DoGetAfterSubmitDisplayFormCmd and trimming it to the
 * items below. doSaveLayout turns the two chart flags from lists into booleans and forces isGlobal
 * to 0 before handing the data to the base handler. An item name must match in the layout, the
 * field map and the save step for its value to reach a column.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.aftersubmit.DoGetAfterSubmitDisplayFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * 提交审批后显示内容设置，批量维护实现类
 */
@Component
@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.PATH_BASE_AFTER_SUBMIT_SET,
        enable = true,
        desc = "提交审批后显示内容设置，批量维护实现类"
)
public class WfpBatchMaintainAfterSubmitImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    /**
     * Builds a new config on every call and does not read requestParams; the same config comes
     * back for any request.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {

        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_after_submit_config");
        // Only the keys in this map have a column; the help-tip items kept by doGetLayout have no
        // entry here.
        Map<String, String> dbFieldMap = new HashMap<String, String>();
        dbFieldMap.put("customOpen", "custom_open");//开启PC端自定义返回地址
        dbFieldMap.put("pcForwardType", "pc_forward_type");//选择自定义地址
        dbFieldMap.put("pcStopInChart", "pc_stop_in_chart");//在流程图显示
        dbFieldMap.put("mobileForwardType", "mobile_forward_type");//移动端选择自定义地址
        dbFieldMap.put("mobileStopInChart", "mobile_stop_in_chart");//移动端在流程图显示
        // isGlobal has no form item in doGetLayout; its value is supplied by doSaveLayout, which
        // sets it to 0 on every save.
        dbFieldMap.put("isGlobal", "is_global");//基础设置全局生效
        dbFieldMap.put("customPcUrl", "custom_pc_url");//自定义PC端地址URL
        dbFieldMap.put("customMobileUrl", "custom_mobile_url");//自定义移动端地址URL
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // 表单数据
        WeaForm oldForm = CommandExecutorUtil.execute(new DoGetAfterSubmitDisplayFormCmd(-1L, OrgUtil.getCurrentUser(), false));
        // Replaces whatever default the command put in the data, so the batch form opens with
        // customOpen off.
        oldForm.getData().put("customOpen", false); // customOpen 默认全部设置为false
        String[] itemNames = {
                "customOpen", // 开启自定义打开地址(new)
                "pcForwardType",  // PC端选择自定义地址
                "pcStopInChart",    // PC端在流程图显示
                "mobileForwardType", // 移动端选择自定义地址
                "mobileStopInChart",  // 移动端在流程图显示
                "customPcUrl", // 自定义PC端地址URL
                "customMobileUrl", // 自定义移动端地址URL
                "mobileChartHelpTipsCustom", // 移动端“在流程图显示”提示自定义
                "mobileForwardTypeHelpTipsCustom", // 移动端“选择自定义地址”提示自定义
                "pcChartHelpTipsCustom", // PC端“在流程图显示”提示文案
                "pcForwardTypeHelpTipsCustom" // PC端“选择自定义地址”“应用地址”提示文案
        };
        // filter takes the current user as well as the names; the trimmed form is what the batch
        // page gets.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The map is changed in place, so the base save below sees the converted values.
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // A non-null value is cast to List<String>; the unchecked cast means any other type fails
        // with ClassCastException when read. Example: ["0"] becomes true, ["1"] or [] becomes
        // false; a missing key is left untouched.
        if (formDatas.get("pcStopInChart")!=null) {
            List<String> pcStopInChart = (List<String>) formDatas.get("pcStopInChart");
            if(pcStopInChart.size()>=1 && pcStopInChart.get(0).equals("0")){
                formDatas.put("pcStopInChart",true);
            }else {
                formDatas.put("pcStopInChart",false);
            }
        }
        // Same conversion for the mobile flag, so a missing key is again left as it is rather than
        // set to false.
        if (formDatas.get("mobileStopInChart")!=null) {
            List<String> mobileStopInChart = (List<String>) formDatas.get("mobileStopInChart");
            if(mobileStopInChart.size()>=1 && mobileStopInChart.get(0).equals("0")){
                formDatas.put("mobileStopInChart",true);
            }else {
                formDatas.put("mobileStopInChart",false);
            }
        }
        // Set on every save, whatever the submitted data held.
        formDatas.put("isGlobal", 0); // 基础设置全局生效
        // The base handler's result is returned unchanged.
        return super.doSaveLayout(layoutDataEntity, layoutConfig);
    }

}
