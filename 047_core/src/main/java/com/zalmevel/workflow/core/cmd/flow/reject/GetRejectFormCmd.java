/*
 * Builds the reject dialog form from the current node's reject configuration. Layout, item
 * definitions and default values are built separately and combined into one WeaForm. The form is
 * stored on the shared running data and also returned. Layout and items have entries only when the
 * submit type is OPERATOR_SELECT; in every case the defaults carry isSubmitDirect. The two fields,
 * isSubmitDirect and excludeApprovedPerson, use the same key in layout, items and data. The mobile
 * flag changes label text, label width, control type and whether help texts appear.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.flow.RejectSubmitDirectEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRejectFormCmd extends AbstractRejectCommonCmd<WeaForm> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**是否移动端*/
    private int isMobile = DataTransUtil.getIntValue(DataTransUtil.null2String(requestParam.getAllRequestParams().get("isMobile")));

    public GetRejectFormCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = getRejectWeaForm(runningData.getUserCurrentNode());
        // Saved so that GetRejectInfoResultCmd can put it in the response under "rejectForm".
        runningData.setRejectForm(weaForm);
        return weaForm;
    }

    private WeaForm getRejectWeaForm(WfpNodeEntity currentNode){
        WeaForm weaForm=new WeaForm();
        WfpNodeRejectEntity rejectConfig = currentNode.getRejectConfig();
        // 1、获取表单布局
        weaForm.setLayout(getLayout(rejectConfig));
        // 2、获取表单项定义
        weaForm.setItems(getFormItems(rejectConfig));
        // 3、获取表单默认值
        weaForm.setData(getDefaultData(rejectConfig));
        return weaForm;
    }

    private List<List<WeaFormLayout>> getLayout(WfpNodeRejectEntity rejectConfig){
        List<List<WeaFormLayout>> layout=new ArrayList<>();
        WfpRejectSubmitType rejectSubmitType = rejectConfig.getRejectSubmitType();
        // Only operator-select mode gets rows. Any other submit type returns an empty layout.
        if(rejectSubmitType == WfpRejectSubmitType.OPERATOR_SELECT){
            // 位置3：处理方式选择
            String label = SystemEnv.getHtmlLabelName(53718L,"请选择");
            // The mobile label fills {0} with the reject menu name.
            if(isMobile > 0){
                label = SystemEnv.getHtmlLabelName(64967L, I18nLanguageUtil.getLangId(user.getUserId().longValue()),user.getTenantKey(),"{0}后再提交的处理方式", new String[]{runningData.getRejectMenuName()});
            }
            List<WeaFormLayout> isSubmitDirectLayout=new ArrayList<>();
            // Each field is its own inner list, so there are two rows in order: the submit method,
            // then the approved-person switch.
            layout.add(isSubmitDirectLayout);
            WeaFormLayout isSubmitDirectItem=new WeaFormLayout("isSubmitDirect",label, new String[]{"isSubmitDirect"});
            // The label takes span 12 on mobile and 8 otherwise.
            isSubmitDirectItem.setLabelSpan(isMobile == 1 ? 12 : 8);
            isSubmitDirectLayout.add(isSubmitDirectItem);
            
            // 是否排除已批准人员选框
            List<WeaFormLayout> excludeApprovedPersonLayout = new ArrayList<>();
            layout.add(excludeApprovedPersonLayout);
            WeaFormLayout excludeApprovedPersonItem = new WeaFormLayout("excludeApprovedPerson",SystemEnv.getHtmlLabelName(143416L,user.getLanguageId(),user.getTenantKey(),"直达本节点时排除已批准人员"), new String[]{"excludeApprovedPerson"});
            excludeApprovedPersonItem.setLabelSpan(isMobile == 1 ? 12 : 8);
            if(isMobile != 1) {
                excludeApprovedPersonItem.setHelpTip(SystemEnv.getHtmlLabelName(143417L, "开启后，退回重新提交直达本节点时，之前已经批准过的人员无需再审批，只需退回人和未审批过的人员处理"));
            }
            excludeApprovedPersonLayout.add(excludeApprovedPersonItem);
        }
        return layout;
    }

    private Map<String, WeaFormItem> getFormItems(WfpNodeRejectEntity rejectConfig){
        Map<String, WeaFormItem> items=new HashMap<>();

        WfpNodeBaseEntity wfpNodeBaseEntity = runningData.getUserCurrentNode().getBaseInfo();
        // A null base info counts as not fork-middle, so the plain two-option list is used.
        boolean isForkMiddle= wfpNodeBaseEntity!=null && wfpNodeBaseEntity.getNodeAttr()== WfpNodeAttr.FORK_MIDDLE;
        if(rejectConfig.getRejectSubmitType()==WfpRejectSubmitType.OPERATOR_SELECT){
            // 位置3：处理方式选择
            WeaFormItem isSubmitDirectItem=new WeaFormItem(isMobile == 1 ? WeaFormItemType.SELECT : WeaFormItemType.RADIO);
            List<WeaFormOption> radioOperation=new ArrayList<>();
            // By-step approval is always the first option.
            radioOperation.add(new WeaFormOption(RejectSubmitDirectEnum.BY_STEP.getCode()+"", SystemEnv.getHtmlLabelName(30009L,I18nLanguageUtil.getLangId(user.getUserId().longValue()),user.getTenantKey(),"逐级审批")));
            if(isForkMiddle){
                // The direct-to-fork-start option is left out when NodeUtil says the current node
                // is free. In that case a fork-middle node offers only by step and direct to this
                // node.
                if(!NodeUtil.isFree(wfpNodeBaseEntity.getId())){
                    radioOperation.add(new WeaFormOption(RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START.getCode()+"", SystemEnv.getHtmlLabelName(58126L,I18nLanguageUtil.getLangId(user.getUserId().longValue()),user.getTenantKey(),"直达分流节点")));
                }
                radioOperation.add(new WeaFormOption(RejectSubmitDirectEnum.SUBMIT_TO_REJECT_MIDDLE_NODE.getCode()+"", SystemEnv.getHtmlLabelName(11951L,I18nLanguageUtil.getLangId(user.getUserId().longValue()),user.getTenantKey(),"直达本节点")));
            }else{
                // Outside forks, the SUBMIT_TO_REJECT_NODE_OR_FORK_START code is shown with the
                // "this node" label.
                radioOperation.add(new WeaFormOption(RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START.getCode()+"", SystemEnv.getHtmlLabelName(11951L,I18nLanguageUtil.getLangId(user.getUserId().longValue()),user.getTenantKey(),"直达本节点")));
            }
            isSubmitDirectItem.setOptions(radioOperation);
            isSubmitDirectItem.setRequired(true);
            Map<String, Object> otherParams=new HashMap<>();
            // canReversedChoose=false is attached only on non-mobile.
            otherParams.put("canReversedChoose",false);
            if(isMobile != 1){
                isSubmitDirectItem.setOtherParams(otherParams);
            }
            items.put("isSubmitDirect", isSubmitDirectItem);
            // 新加一项是否排除已批准人员
            WeaFormItem excludeApprovedPersonItem=new WeaFormItem(WeaFormItemType.SWITCH);
            if(isMobile != 1) {
                excludeApprovedPersonItem.setHelpfulTip(SystemEnv.getHtmlLabelName(115513L,"选中后,审批流转成功后,才会执行此规则,如果规则执行过程中报错,不会阻断该审批"));
            }
            items.put("excludeApprovedPerson",excludeApprovedPersonItem);
        }
        return items;
    }

    private Map<String, Object> getDefaultData(WfpNodeRejectEntity rejectConfig){
        Map<String, Object> defaultData=new HashMap<>();
        // 1、获取默认的提交直达方式
        RejectSubmitDirectEnum rejectSubmitDirectEnum = RequestRejectUtil.getDefaultSubmitDirect(rejectConfig, runningData.getUserCurrentNode().getBaseInfo());
        defaultData.put("isSubmitDirect", rejectSubmitDirectEnum==null?"":(rejectSubmitDirectEnum.getCode()+""));
        // 新加一项是否排除已批准人员,默认false
        if(rejectConfig.getRejectSubmitType()==WfpRejectSubmitType.OPERATOR_SELECT) {
            defaultData.put("excludeApprovedPerson",false);
        }
        return defaultData;
    }
}
