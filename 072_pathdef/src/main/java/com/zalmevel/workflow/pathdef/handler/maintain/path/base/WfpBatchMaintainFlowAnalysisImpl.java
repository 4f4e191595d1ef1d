/*
 * Batch-maintenance handler for the on/off switch of the flow-analysis prediction feature,
 * registered under PATH_ADVANCE_FLOWANALYSIS_SET. doGetCfg binds the single flowAnalysis item to
 * the is_open column of wfp_flowanalysis_set, keyed by workflowid. doGetLayout builds the form by
 * hand, with one switch in one group plus a help tip, instead of running a command. needEnable
 * makes the handler's availability depend on the current tenant.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 高级设置-预测即将到达功能，批量维护实现类
 */
@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.PATH_ADVANCE_FLOWANALYSIS_SET,
        enable = true,
        desc = "高级设置-知恩感审批设置-预测即将到达功能，批量维护实现类"
)
public class WfpBatchMaintainFlowAnalysisImpl extends WfpBatchMaintainBaseHandler {
    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Only one item is mapped, so flowAnalysis is the only value this config ties to a column.
     * requestParams is not read.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_flowanalysis_set");
        Map<String, String> dbFieldMap = new HashMap<String, String>();
        dbFieldMap.put("flowAnalysis", "is_open");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The item key, the layout's item list and the data key all use "flowAnalysis" and must
        // stay equal to the field map key in doGetCfg.
        WeaForm weaForm = new WeaForm();
        WeaFormItem flowAnalysisItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("flowAnalysis", flowAnalysisItem);

        // Group "1" with a localized title looked up by label id, listing the one switch item.
        WeaFormLayout layout1 = new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(157963L, "智能预测即将到达的流程"), new String[] {"flowAnalysis"});
        layout1.setHelpTip(SystemEnv.getHtmlLabelName(157964L,
                "开启后，一旦发起流程，会智能预测出后续审批人以及到达预计时间；审批人可在前台“即将到达的”流程列表中查看。"));

        // The layout is a list of rows of groups; here it is one row holding one group.
        List<WeaFormLayout> list1 = new ArrayList();
        list1.add(layout1);

        List<List<WeaFormLayout>> layoutList = new ArrayList();
        layoutList.add(list1);
        weaForm.setLayout(layoutList);
        // Default value, so the switch starts off.
        weaForm.getData().put("flowAnalysis", false);
        return weaForm;
    }

    /**
     * Asks TenantUtil.currentTenantIsPay on each call, so the answer follows the tenant of the
     * current request.
     */
    public boolean needEnable() {
        return TenantUtil.currentTenantIsPay();
    }
}
