/*
 * Builds the form for adding node reminder settings to a workflow. It makes three items: a
 * multi-select node browser, a checkbox group of reminder channels, and a switch for not reminding
 * copied recipients. It sets their starting values and puts each item in its own layout group. The
 * browser leaves out the nodes the DAO returns for this workflow and tenant, and the channel
 * options come only from the comma-separated remindType string given to the constructor.
 */
package com.zalmevel.workflow.pathdef.path.cmd.noderemindset;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 增加节点提示设置form
 */
public class GetAddRemindNodeSetFormCmd  extends AbstractCommonCommand<WeaForm> {

    @Autowired
    WfpRemindNodeSetDao wfpRemindNodeSetDao;

    private long workflowId;

    /**
     * Comma-separated list of reminder type codes; it decides which channel checkboxes are
     * offered.
     */
    private String remindType;

    public GetAddRemindNodeSetFormCmd(long workflowId, String remindType, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
        this.remindType = remindType;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();


        WeaFormItem alterNodesMultiKeyItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");
        // One map serves as the data, complete and dest-data parameters, so all three browser
        // requests carry the same workflow id and node filter.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        List<Long> nodes = wfpRemindNodeSetDao.getNodesByWfId(workflowId, user.getTenantKey());
        // The node ids are joined into one comma-separated string, so [12, 15] becomes "12,15",
        // and an empty list gives an empty string.
        String ids = StringUtils.join(nodes, ",");
        params.put("nodeids", ids);
        // The NIN condition tells the browser to leave out the listed node ids, so the nodes
        // returned above are not offered.
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);
        alterNodesBrowser.setMultiple(Boolean.TRUE);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        alterNodesMultiKeyItem.setBrowserBean(alterNodesBrowser);
        weaForm.getItems().put("alterNodesBrowser", alterNodesMultiKeyItem);
        weaForm.getData().put("alterNodesBrowser", new ArrayList<>());


        WeaFormItem workflowRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> workflowRemindOptions = new ArrayList<>();
        // Matching uses exact strings after splitting on commas, so a code padded with spaces
        // matches no type. Duplicate codes do no harm, and options always appear with SMS first
        // and email second, whatever the input order.
        String[] remindTypes = remindType.split(",");
        List<String> remindTypeList = Arrays.asList(remindTypes);
        if(remindTypeList.contains(String.valueOf(WfpRemindTypeEnum.SMS.getType()))){
            workflowRemindOptions.add(new WeaFormOption(WfpRemindTypeEnum.SMS.getType() + "", SystemEnv.getHtmlLabelName(1064, "短信提醒")));
        }
        if(remindTypeList.contains(String.valueOf(WfpRemindTypeEnum.EMAIL.getType()))){
            workflowRemindOptions.add(new WeaFormOption(WfpRemindTypeEnum.EMAIL.getType() + "", SystemEnv.getHtmlLabelName(1065, "邮件提醒")));
        }
        // When neither type code is present, the checkbox item gets an empty option list.
        workflowRemindItem.setOptions(workflowRemindOptions);
        weaForm.getItems().put("remindType", workflowRemindItem);
        WeaFormItem ccNoRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("ccNoRemind", ccNoRemindItem);


        // No channel starts selected, and the copied-recipient switch starts off.
        List<String> defaultRemindvalue = new ArrayList<>();
        weaForm.getData().put("remindType", defaultRemindvalue);
        weaForm.getData().put("ccNoRemind", false);

        // Each layout group refers to items by the same keys used in getItems and getData above,
        // so a key renamed in one place and not the other breaks that link.
        List<WeaFormLayout> alterNodesTypeLayouts = new ArrayList();
        alterNodesTypeLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(59833, "节点"), new String[]{"alterNodesBrowser"}));
        weaForm.getLayout().add(alterNodesTypeLayouts);

        List<WeaFormLayout> remindTypeLayouts = new ArrayList<>();
        remindTypeLayouts.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56332, "流程提醒"), new String[]{"remindType"}));
        weaForm.getLayout().add(remindTypeLayouts);

        List<WeaFormLayout> ccNoRemindLayouts = new ArrayList<>();
        ccNoRemindLayouts.add(new WeaFormLayout("3", SystemEnv.getHtmlLabelName(56336, "抄送人不需提醒"), new String[]{"ccNoRemind"}));
        weaForm.getLayout().add(ccNoRemindLayouts);


        return weaForm;
    }
}
