/*
 * Builds the form card for the approval detail page's tab settings: one custom item laid out in a
 * single labeled group, plus a hasData flag that tells whether the workflow already has saved tab
 * rows for the user's tenant, with the finished form passed through the layout filter for the
 * current module type.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetDetailTabFormCmd extends AbstractCommonCommand<WeaForm> {
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    private Long workflowId;

    public DoGetDetailTabFormCmd(Long workflowId,WeaUser user) {
        this.user = user;
        this.workflowId = workflowId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // Fields are added through the collections these getters return; none of them is set back
        // on the form afterwards.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        Map<String, WeaFormItem> items = weaForm.getItems();
        Map<String, Object> data = weaForm.getData();

        WeaFormItem customSetting = new WeaFormItem(WeaFormItemType.CUSTOM);
        // This key must match the field name listed in the layout group below.
        items.put("customTab", customSetting);

        List<WeaFormLayout> customMobileUrlLayouts = new ArrayList<>();
        // The group title comes from the label lookup, with the given text as fallback.
        customMobileUrlLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(97558L, "审批详情页页签设置"), new String[]{"customTab"}));
        layout.add(customMobileUrlLayouts);

        List<WfpFlowPageTabEntity> wfpFlowPageEntities = wfpFlowPageTabSetDao.selectByWorkflowId(workflowId,user.getTenantKey());
        // A null result from the DAO counts the same as an empty list, so hasData is false in both
        // cases.
        if(wfpFlowPageEntities != null && !wfpFlowPageEntities.isEmpty()){
            data.put("hasData",true);
        }else {
            data.put("hasData",false);
        }

        // The returned form is the filter's output for this module and card type, which need not
        // be the object built above.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),
                FormCardEnum.APPROVAL_DETAIL_TAB, weaForm);
    }
}
