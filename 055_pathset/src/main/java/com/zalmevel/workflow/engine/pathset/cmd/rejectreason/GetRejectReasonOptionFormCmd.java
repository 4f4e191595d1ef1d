/*
 * Builds the form definition for the reject-reason option maintenance screen. The form holds one
 * custom item named "maintain", placed in a single layout group. It is passed through a layout
 * filter for the workflow module and the reject-reason card, and the filtered form is returned
 * under the key "rejectReasonForm".
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 退回原因选项维护
 * 
 */
public class GetRejectReasonOptionFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        Map<String, WeaForm> formMap = new HashMap<>();
        WeaForm rejectReasonForm = new WeaForm();
        // The key "maintain" under which this item is stored must match the field name listed in
        // the layout group below, or the group would reference no item.
        WeaFormItem maintainItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        Map<String, WeaFormItem> items = rejectReasonForm.getItems();
        items.put("maintain", maintainItem);
        // The group title is a localized label with the given text as its default.
        WeaFormLayout maintainLayout = new WeaFormLayout("maintainLayout", SystemEnv.getHtmlLabelName(145251L, "选项维护"), new String[]{"maintain"});
        maintainLayout.setLabelSpan(6);
        // The layout is a list of rows, so wrapping the one group in a list adds it as a single
        // row.
        rejectReasonForm.getLayout().add(Arrays.asList(maintainLayout));
        // Callers receive the filtered form, not the raw one built above.
        formMap.put("rejectReasonForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_REJECT_REASON, rejectReasonForm));
        return formMap;
    }
}
