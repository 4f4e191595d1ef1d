/*
 * Backs the batch-maintenance card for the "after end" settings: take back after the workflow
 * ends, and intervene after it ends. doGetCfg describes storage in wfp_archive, with form keys
 * mapped to columns. doGetLayout builds a two-switch form whose item keys are the same keys that
 * map translates. doSaveLayout hands the submitted data to the base handler and answers with a
 * fixed success message.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.advanced;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 高级设置-结束后收回模块静态页弹出窗
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_PAST_ARCHIVE_SET,
        desc = "高级设置-结束后收回/干预管理，批量维护实现类", enable = true)
public class WfpBatchMaintainPastArchiveManagerImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private BaseCache baseCache;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        //获取表单数据处理配置
        WfpMaintainLayoutConfigEntity config = new WfpMaintainLayoutConfigEntity();
        config.setCheckAddOrUpdate(true);
        // workflowid is named as the condition column for the base handler's write, and
        // setCheckAddOrUpdate is switched on just above.
        config.setConditionColumn("workflowid");
        //其他表处理
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_archive");
        // Maps form keys to wfp_archive columns. A form item whose key is missing here has no
        // column to land in, so these keys must stay equal to the item keys in doGetLayout.
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("allowTackback", "allow_tackback");
        dbFieldMap.put("allowIntervene", "allow_intervene");
        table.setDbFieldMap(dbFieldMap);
        config.setTableConfig(table);

        return config;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WeaForm weaForm = new WeaForm();

        //组装字段
        Map<String, WeaFormItem> items = weaForm.getItems();
        //结束后允许强制收回
        WeaFormItem allowTackbackItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("allowTackback", allowTackbackItem);
        //结束后允许干预
        WeaFormItem allowInterveneItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("allowIntervene", allowInterveneItem);

        Map<String, Object> datas = weaForm.getData();
        // Defaults for a new form: forced take-back is off and intervention is on.
        datas.put("allowTackback", false);
        datas.put("allowIntervene", true);

        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> layout1 = new ArrayList<>();
        // Each WeaFormLayout gets an id ("0", "1"), a label fetched from SystemEnv by label number
        // with inline Chinese text passed alongside, and the item keys it shows.
        layout1.add(new WeaFormLayout("0", SystemEnv.getHtmlLabelName(102855L, "结束后允许强制收回"), new String[]{"allowTackback"}));
        List<WeaFormLayout> layout2 = new ArrayList<>();
        layout2.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(62880L, "结束后允许审批干预"), new String[]{"allowIntervene"}));
        // Rows are appended in order, so the take-back switch sits above the intervene switch.
        layout.add(layout1);
        layout.add(layout2);


        return weaForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The layoutConfig passed in is used as it is, and the base handler's return value is
        // dropped. If the base save throws, the exception propagates and no success map is built.
        super.doSaveLayout(layoutDataEntity, layoutConfig);
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }
}
