package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Form of the edit-opinion dialog: the operate time of the opinion being edited, sent back as
 * "operateDateTime" to UpdateFlowOpinionCmd, which keeps the original time when it is left empty.
 * A log that is missing or belongs to another request gives an empty form.
 */
public class GetUpdateOpinionFormCmd extends AbstractCommand<WeaForm> {

    private final long requestId;

    private final long requestLogId;

    @Autowired
    private RequestLogDao requestLogDao;

    public GetUpdateOpinionFormCmd(long requestId, long requestLogId, WeaUser user) {
        this.requestId = requestId;
        this.requestLogId = requestLogId;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        RequestLogEntity requestLog = requestLogDao.findByRequestLogId(requestLogId, user.getTenantKey());
        if (requestLog == null || requestLog.getRequestId() != requestId) {
            return weaForm;
        }
        WeaFormItem operateDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        if (requestLog.getOperateDatetime() != null) {
            operateDateTimeItem.setValue(DateTimeUtil.format(requestLog.getOperateDatetime()));
        }
        weaForm.getItems().put("operateDateTime", operateDateTimeItem);
        List<WeaFormLayout> layoutList = new ArrayList<>();
        layoutList.add(new WeaFormLayout("operateDateTime", SystemEnv.getHtmlLabelName(61432, "提交时间"), new String[]{"operateDateTime"}));
        weaForm.getLayout().add(layoutList);
        return weaForm;
    }
}
