/*
 * Builds the form for adding a timer task. It has a radio for the change type, three required
 * multi-select workflow browsers (enable, deactivate, switch active version) and a required
 * date-time picker for when the change happens. Each item and its initial value are stored under
 * the same key in the form's item and data maps. Each key is then placed in its own layout row
 * with a localized label. The finished form goes through layoutFiterUtil for the workflow module's
 * timer-task add card, and that call's result is what execute returns.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAddTaskFormCmd extends AbstractCommonCommand<WeaForm> {

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetAddTaskFormCmd(WeaUser user){
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm addTaskForm = new WeaForm();
        // 类型
        WeaFormItem taskTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        // The radio values are "0", "1" and "2" for enable, disable and switch active version;
        // each label call passes a label id plus fallback text.
        List<WeaFormOption> taskTypeOptions = new ArrayList<>();
        taskTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(234912L, "启用工作流")));
        taskTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(234913L, "停用工作流")));
        taskTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(234920L, "切换活动版本")));
        taskTypeItem.setOptions(taskTypeOptions);
        addTaskForm.getItems().put("taskType", taskTypeItem);
        // The radio starts on "0", the enable option.
        addTaskForm.getData().put("taskType", "0");
        // 待启用工作流
        WeaFormItem enableTaskWfBrowserItem = getPathBrowserItem();
        enableTaskWfBrowserItem.setRequired(true);
        addTaskForm.getItems().put("enableTaskWfBrowser", enableTaskWfBrowserItem);
        List<BrowserEntity> enableBrowserEntities = new ArrayList<>();
        // Browser selections start as empty lists, one list per browser.
        addTaskForm.getData().put("enableTaskWfBrowser", enableBrowserEntities);
        // 待停用工作流
        WeaFormItem deactivateTaskWfBrowserItem = getPathBrowserItem();
        deactivateTaskWfBrowserItem.setRequired(true);
        addTaskForm.getItems().put("deactivateTaskWfBrowser", deactivateTaskWfBrowserItem);
        List<BrowserEntity> deactivateBrowserEntities = new ArrayList<>();
        addTaskForm.getData().put("deactivateTaskWfBrowser", deactivateBrowserEntities);
        // 待切换活动版本工作流
        WeaFormItem switchVersionTaskWfBrowserItem = getPathBrowserItem();
        switchVersionTaskWfBrowserItem.setRequired(true);
        addTaskForm.getItems().put("switchVersionTaskWfBrowser", switchVersionTaskWfBrowserItem);
        List<BrowserEntity> switchVersionBrowserEntities = new ArrayList<>();
        addTaskForm.getData().put("switchVersionTaskWfBrowser", switchVersionBrowserEntities);
        // 切换时间
        WeaFormItem taskTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>(16);
        // 设置最小时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The picker's minimum is formatted from new Date(), which uses the JVM default time zone,
        // while the default value below comes from DateTimeUtil. Both use the same
        // minute-precision pattern, so the default sits at the minimum whenever the two clocks
        // agree.
        String minDate = simpleDateFormat.format(new Date());
        otherParams.put("minDate", minDate);
        taskTimeItem.setOtherParams(otherParams);
        taskTimeItem.setRequired(true);
        addTaskForm.getItems().put("taskTime", taskTimeItem);
        // 设置当前时间
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        addTaskForm.getData().put("taskTime", DateTimeUtil.getCurrentDate().format(formatter));
        // 设置布局
        WeaFormLayout taskTypeLayout = new WeaFormLayout("taskTypeLayout", SystemEnv.getHtmlLabelName(234911L, "变更类型"), new String[]{"taskType"});
        // The three browser rows share label 61940 with the same fallback text.
        WeaFormLayout enableTaskWfBrowserLayout = new WeaFormLayout("enableTaskWfBrowserLayout", SystemEnv.getHtmlLabelName(61940L, "选择工作流"), new String[]{"enableTaskWfBrowser"});
        WeaFormLayout deactivateTaskWfBrowserLayout = new WeaFormLayout("deactivateTaskWfBrowserLayout", SystemEnv.getHtmlLabelName(61940L, "选择工作流"), new String[]{"deactivateTaskWfBrowser"});
        WeaFormLayout switchVersionTaskWfBrowserLayout = new WeaFormLayout("switchVersionTaskWfBrowserLayout", SystemEnv.getHtmlLabelName(61940L, "选择工作流"), new String[]{"switchVersionTaskWfBrowser"});
        WeaFormLayout taskTimeLayout = new WeaFormLayout("taskTimeLayout", SystemEnv.getHtmlLabelName(235718L, "切换时间"), new String[]{"taskTime"});

        // Each layout is wrapped in its own one-element list, so the form gets five rows in this
        // order, one item per row.
        addTaskForm.getLayout().add(Arrays.asList(taskTypeLayout));
        addTaskForm.getLayout().add(Arrays.asList(enableTaskWfBrowserLayout));
        addTaskForm.getLayout().add(Arrays.asList(deactivateTaskWfBrowserLayout));
        addTaskForm.getLayout().add(Arrays.asList(switchVersionTaskWfBrowserLayout));
        addTaskForm.getLayout().add(Arrays.asList(taskTimeLayout));
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.BASE_TIMERTASK_ADD, addTaskForm);
    }


    /**
     * 获取工作流浏览框
     * @return
     */
    private WeaFormItem getPathBrowserItem() {
        WeaFormItem pathBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // Multiple selection lets one browser pick several workflows for the same change; the type
        // and module URL point it at workflow path definitions.
        pathBrowser.setMultiple(true);
        pathBrowserItem.setBrowserBean(pathBrowser);
        return pathBrowserItem;
    }
}
