/*
 * Builds the edit form for one timer task. It loads the task by id within the user's tenant, then
 * fills a WeaForm with a read-only radio item for the change type and a required date-time picker
 * for the task time, seeding both values from the stored entity. Each item gets its own one-item
 * layout row. The finished form is passed through layoutFiterUtil.fiterExcuter under the workflow
 * module and the BASE_TIMERTASK_EDIT card, and that result is what callers receive. A missing task
 * stops the build with an exception instead of returning an empty form.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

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
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 编辑定时任务
 *  流程的状态变更计划
 */
public class GetEditTaskFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Primary key of the timer task to edit; it is passed to the DAO together with the user's
     * tenant key.
     */
    private long id;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    public GetEditTaskFormCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The lookup needs both the id and the user's tenant key, so user must be non-null here or
        // getTenantKey throws a NullPointerException.
        WfpBaseTimerTaskEntity entity = this.baseTimerTaskDao.selectById(this.id, this.user.getTenantKey());
        if (entity == null) {
            throw new IllegalArgumentException("Timer task not found: " + this.id);
        }
        WeaForm editTaskForm = new WeaForm();
        WeaFormItem taskTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> taskTypeOptions = new ArrayList<>();
        taskTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(234912L, "启用工作流")));
        taskTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(234913L, "停用工作流")));
        taskTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(234920L, "切换活动版本")));
        taskTypeItem.setOptions(taskTypeOptions);
        // The stored type is displayed but cannot be changed. For example, a stored 1 selects the
        // second option, the disable one, and leaves only the time editable.
        taskTypeItem.setReadOnly(true);
        editTaskForm.getItems().put("taskType", taskTypeItem);
        // Appending an empty string turns the numeric type into an option key, e.g. 2 becomes "2",
        // which matches the third option above.
        editTaskForm.getData().put("taskType", entity.getTaskType() + "");

        WeaFormItem taskTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>(16);
        // Kept local because SimpleDateFormat is not thread-safe, and one instance shared across
        // concurrent commands could garble output.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The picker's lower bound is the server's current time at the moment the form is built,
        // not at the moment it is saved.
        String minDate = simpleDateFormat.format(new Date());
        otherParams.put("minDate", minDate);
        taskTimeItem.setOtherParams(otherParams);
        taskTimeItem.setRequired(true);
        editTaskForm.getItems().put("taskTime", taskTimeItem);
        editTaskForm.getData().put("taskTime", DateTimeUtil.format(entity.getTaskTime()));


        WeaFormLayout taskTypeLayout = new WeaFormLayout("taskTypeLayout", SystemEnv.getHtmlLabelName(234911L, "变更类型"), new String[]{"taskType"});
        WeaFormLayout taskTimeLayout = new WeaFormLayout("taskTimeLayout", SystemEnv.getHtmlLabelName(235728L, "启用时间"), new String[]{"taskTime"});
        editTaskForm.getLayout().add(Arrays.asList(taskTypeLayout));
        editTaskForm.getLayout().add(Arrays.asList(taskTimeLayout));
        // The filter runs last, after all items, data and layout rows are in place, so it sees the
        // complete form.
        return this.layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.BASE_TIMERTASK_EDIT, editTaskForm);
    }
}
