/*
 * Builds the form for batch-editing task times: one required date-time field, taskTime, whose
 * minDate and default value are both the current time in "yyyy-MM-dd HH:mm" format, placed in a
 * single layout group under the change-time label. The finished form is passed through
 * layoutFiterUtil for the workflow module and the batch-edit card, and that method's result is
 * returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取批量编辑定时任务的表单
 *
 */
public class GetBatchEditTaskFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Applies the layout filter to the form before it is returned.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    /**
     * Takes only the user; the form does not depend on any request values.
     */
    public GetBatchEditTaskFormCmd(WeaUser user) {
        this.user = user;
    }
    /**
     * Returns null, so this command builds no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm batchEditTaskForm = new WeaForm();
        WeaFormItem taskTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>(16);
        // The current minute is sent as minDate in the picker's extra parameters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String minDate = dateFormat.format(new Date());
        otherParams.put("minDate", minDate);
        taskTimeItem.setOtherParams(otherParams);
        taskTimeItem.setRequired(true);
        batchEditTaskForm.getItems().put("taskTime",taskTimeItem);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        // The default value uses the same pattern as minDate, so the prefilled time equals the
        // lower bound in the same format.
        batchEditTaskForm.getData().put("taskTime",DateTimeUtil.getCurrentDate().format(formatter));
        // The layout names its fields by key, so "taskTime" must match the key used in getItems
        // and getData.
        WeaFormLayout taskTimeLayout = new WeaFormLayout("taskTimeLayout", SystemEnv.getHtmlLabelName(234922L,"变更时间"), new String[] {"taskTime"});
        batchEditTaskForm.getLayout().add(Arrays.asList(taskTimeLayout));
        //调用布局过滤切入点
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.BASE_TIMERTASK_BATCHEDIT, batchEditTaskForm);
    }
}
