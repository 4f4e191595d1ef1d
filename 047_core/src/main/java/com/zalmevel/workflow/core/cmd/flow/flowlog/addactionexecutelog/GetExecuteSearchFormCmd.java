package com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search form of the add-action execute log list. The item keys are the fields of
 * ExecuteLogListGetVo that GetExecuteLogListCmd filters on; the trigger mode option values are the
 * codes 0 to 14 that GetExecuteLogListCmd turns into trigger type and execute time conditions.
 */
public class GetExecuteSearchFormCmd extends AbstractCommonCommand<WeaForm> {

    private static final RequestOperateTypeEnum[] OPERATE_TYPES = {
            RequestOperateTypeEnum.SUBMIT, RequestOperateTypeEnum.REJECT, RequestOperateTypeEnum.SAVE,
            RequestOperateTypeEnum.TAKE_BACK, RequestOperateTypeEnum.WITH_DRAW, RequestOperateTypeEnum.INTERVENTION,
            RequestOperateTypeEnum.MANDATORY_ARCHIVE, RequestOperateTypeEnum.LOGIC_DELETE, RequestOperateTypeEnum.CUSTOM_FLOW};

    public GetExecuteSearchFormCmd() {
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        List<WeaFormLayout> layoutList = new ArrayList<>();

        addInput(weaForm, layoutList, "requestName", SystemEnv.getHtmlLabelName(91347L, "流程名称"));
        addInput(weaForm, layoutList, "requestId", SystemEnv.getHtmlLabelName(106094L, "流程ID"));

        WeaFormItem operatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        Map<String, Object> browserParams = new HashMap<>();
        browserParams.put("type", "resource");
        operatorItem.setOtherParams(browserParams);
        weaForm.getItems().put("requestOperator", operatorItem);
        layoutList.add(new WeaFormLayout("requestOperator", SystemEnv.getHtmlLabelName(178247L, "操作人"), new String[]{"requestOperator"}));

        List<WeaFormOption> operateTypeOptions = new ArrayList<>();
        operateTypeOptions.add(new WeaFormOption("", ""));
        for (RequestOperateTypeEnum operateType : OPERATE_TYPES) {
            operateTypeOptions.add(new WeaFormOption(operateType.getSrc(),
                    SystemEnv.getHtmlLabelName(operateType.getLabelid(), operateType.getDesc())));
        }
        addSelect(weaForm, layoutList, "operateType", SystemEnv.getHtmlLabelName(63096L, "操作类型"), operateTypeOptions);

        addInput(weaForm, layoutList, "addActionName", SystemEnv.getHtmlLabelName(102070L, "附加操作"));

        List<WeaFormOption> triggerModeOptions = new ArrayList<>();
        triggerModeOptions.add(new WeaFormOption("", ""));
        ExecuteTimeEnum[] pairedTimes = {ExecuteTimeEnum.SUBMIT, ExecuteTimeEnum.REJECT, ExecuteTimeEnum.FORCE_BACK, ExecuteTimeEnum.INTERVENE};
        int code = 0;
        for (ExecuteTimeEnum executeTime : pairedTimes) {
            triggerModeOptions.add(triggerModeOption(code++, TriggerTypeEnum.AFTER, executeTime));
            triggerModeOptions.add(triggerModeOption(code++, TriggerTypeEnum.PRE, executeTime));
        }
        triggerModeOptions.add(triggerModeOption(code++, TriggerTypeEnum.PRE, ExecuteTimeEnum.WITHDRAW));
        triggerModeOptions.add(triggerModeOption(code++, TriggerTypeEnum.PRE, ExecuteTimeEnum.FORCE_OVER));
        TriggerTypeEnum[] singleTypes = {TriggerTypeEnum.DELETE, TriggerTypeEnum.SAVE, TriggerTypeEnum.REVERT, TriggerTypeEnum.LINK, TriggerTypeEnum.APPROVE};
        for (TriggerTypeEnum triggerType : singleTypes) {
            triggerModeOptions.add(new WeaFormOption(String.valueOf(code++),
                    SystemEnv.getHtmlLabelName(triggerType.getLabelId(), triggerType.getDesc())));
        }
        addSelect(weaForm, layoutList, "triggerMode", SystemEnv.getHtmlLabelName(227872L, "触发方式/时机"), triggerModeOptions);

        addInput(weaForm, layoutList, "objName", SystemEnv.getHtmlLabelName(229130L, "触发节点/出口"));

        WeaFormItem triggerDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
        Map<String, Object> dateParams = new HashMap<>();
        dateParams.put("isRange", "true");
        dateParams.put("type", "day");
        triggerDateItem.setOtherParams(dateParams);
        weaForm.getItems().put("triggerDate", triggerDateItem);
        layoutList.add(new WeaFormLayout("triggerDate", SystemEnv.getHtmlLabelName(53552L, "触发时间"), new String[]{"triggerDate"}));

        List<WeaFormOption> asyncOptions = new ArrayList<>();
        asyncOptions.add(new WeaFormOption("", ""));
        asyncOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(107785L, "同步")));
        asyncOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(107786L, "异步")));
        addSelect(weaForm, layoutList, "async", SystemEnv.getHtmlLabelName(107784L, "执行方式"), asyncOptions);

        List<WeaFormOption> successOptions = new ArrayList<>();
        successOptions.add(new WeaFormOption("", ""));
        successOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58951L, "是")));
        successOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(58950L, "否")));
        addSelect(weaForm, layoutList, "success", SystemEnv.getHtmlLabelName(88059L, "触发结果"), successOptions);

        weaForm.getLayout().add(layoutList);
        return weaForm;
    }

    private WeaFormOption triggerModeOption(int code, TriggerTypeEnum triggerType, ExecuteTimeEnum executeTime) {
        return new WeaFormOption(String.valueOf(code),
                SystemEnv.getHtmlLabelName(executeTime.getLabelId(), executeTime.getDesc()) + "-"
                        + SystemEnv.getHtmlLabelName(triggerType.getLabelId(), triggerType.getDesc()));
    }

    private void addInput(WeaForm weaForm, List<WeaFormLayout> layoutList, String key, String label) {
        WeaFormItem item = new WeaFormItem(WeaFormItemType.INPUT);
        item.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        weaForm.getItems().put(key, item);
        layoutList.add(new WeaFormLayout(key, label, new String[]{key}));
    }

    private void addSelect(WeaForm weaForm, List<WeaFormLayout> layoutList, String key, String label, List<WeaFormOption> options) {
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SELECT);
        item.setOptions(options);
        weaForm.getItems().put(key, item);
        layoutList.add(new WeaFormLayout(key, label, new String[]{key}));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
