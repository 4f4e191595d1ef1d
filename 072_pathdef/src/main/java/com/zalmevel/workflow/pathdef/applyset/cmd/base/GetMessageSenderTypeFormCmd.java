/*
 * Builds a one-item form for choosing who sends approval messages. The radio offers the submitter
 * and current operator options from the sender type enum. Its value comes from the stored setting
 * for the module and tenant, and falls back to the current operator when none is stored. The
 * layout puts the item in a single group.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMessageSenderTypeFormCmd extends AbstractCommonCommand<WeaForm> {

    @Autowired
    BaseSetDao baseSetDao;

    @Autowired
    private BaseCache baseCache;

    public GetMessageSenderTypeFormCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem messageSenderTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> messageSenderTypeOptions = new ArrayList<>();
        // Option values are the enum type numbers as strings; labels are localized, with the given
        // Chinese text as fallback.
        messageSenderTypeOptions.add(new WeaFormOption(Integer.toString(MessageSenderTypeEnum.SUBMITTER.getType()),
                SystemEnv.getHtmlLabelName(62881L, "流程发起人")));
        messageSenderTypeOptions.add(new WeaFormOption(Integer.toString(MessageSenderTypeEnum.CURRENT_OPERATOR.getType()),
                SystemEnv.getHtmlLabelName(61484L, "审批当前操作人")));

        messageSenderTypeItem.setOptions(messageSenderTypeOptions);
        // Sized for its single entry; the radio carries the same flag as the exception handling
        // way radio.
        Map<String, Object> map = new HashMap<>(1);
        map.put("canReversedChoose", false);
        messageSenderTypeItem.setOtherParams(map);
        weaForm.getItems().put("messageSenderType", messageSenderTypeItem);
        // Null means no setting is stored for this module and tenant.
        Integer value = baseSetDao.getMessageSenderType(ModuleUtil.getModule(), user.getTenantKey());
        // With no stored value the current operator is chosen; either way the value is sent as a
        // string to match the option values, so a stored 2 becomes "2".
        if (null == value) {
            weaForm.getData().put("messageSenderType", MessageSenderTypeEnum.CURRENT_OPERATOR.getType() + "");
        } else {
            weaForm.getData().put("messageSenderType", value + "");
        }
        WeaFormLayout layout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56907L, "审批消息发送者设置"),
                new String[]{"messageSenderType"});
        layout.setLabelSpan(24);
        weaForm.getLayout().add(Arrays.asList(layout));
        return weaForm;
    }
}
