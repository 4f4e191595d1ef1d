/*
 * Builds the payload for the node circulate settings form. It loads the node's settings through
 * NodeCirculateSetService and swaps in the three custom names prepared for editing. It then builds
 * a WeaForm holding the default opinion input and the cc-may-circulate switch. The circulate,
 * remind and submit-sign switches, with their multilingual name editors, are added as separate
 * top-level result entries.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.circulate;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeCirculateSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeCirculateSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description:节点抄送及签字意见设置-表单获取命令</p>
 */
public class GetNodeCirculateSetFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Supplies both the editable multilingual names and the extra locale parameters passed to each
     * WfpMultilangSetDto.
     */
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * params must contain "nodeId", which execute converts with DataTransUtil.getLongValue.
     */
    public GetNodeCirculateSetFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> result = new HashMap<>();
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        // The name replacements that follow overwrite names on the loaded entity, and they must
        // run before the DTOs at the end read those names back.
        WfpNodeCirculateSetEntity nodeCirculateSetEntity = getNodeCirculateSetService().getNodeCirculateSet(nodeId);

        // 替换多语言名称
        nodeCirculateSetEntity.setIsCirculateCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId, user));
        nodeCirculateSetEntity.setIsRemindCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId, user));
        nodeCirculateSetEntity.setIsSubmitSignCusName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId, user));

        // Items, data and layouts are linked by field key, so "defaultSign" and "ccAllowCirculate"
        // must match across getItems, getData and each layout's field array. Each layout's group
        // id must also match the "g1" group added below.
        WeaForm weaForm = new WeaForm();
        //默认意见
        WeaFormItem defaultSignItem = new WeaFormItem(WeaFormItemType.INPUT);
        weaForm.getItems().put("defaultSign", defaultSignItem);
        // 抄送人允许传阅
        WeaFormItem ccAllowCirculateItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("ccAllowCirculate", ccAllowCirculateItem);

        weaForm.getGroups().add(new WeaFormGroup("g1", ""));
        // The input gets the raw default sign, while the switch value is turned into a boolean by
        // BoolTransUtil.toBool.
        weaForm.getData().put("defaultSign", nodeCirculateSetEntity.getDefaultSign());
        // 抄送人是否允许传阅
        weaForm.getData().put("ccAllowCirculate", BoolTransUtil.toBool(nodeCirculateSetEntity.getCcAllowCirculate()));

        // Each inner list added to getLayout forms one row: the first holds the default opinion
        // with its CSS class and help tip, and the second holds the cc switch.
        List<WeaFormLayout> layouts1 = new ArrayList<>();
        WeaFormLayout defaultSignWeaFormLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(58116L, "默认审批意见"), "g1", new String[]{"defaultSign"});
        defaultSignWeaFormLayout.setClassName("node_circulate_defaultsign_layout");
        defaultSignWeaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(93311L, "当用户未填写意见就进行审批操作时，系统自动填写默认审批意见"));
        layouts1.add(defaultSignWeaFormLayout);

        List<WeaFormLayout> layouts2 = new ArrayList<>();
        layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86038L, "抄送人可传阅"), "g1", new String[]{"ccAllowCirculate"}));

        weaForm.getLayout().add(layouts1);
        weaForm.getLayout().add(layouts2);
        result.put("weaForm", weaForm);
        // The three remaining switches sit outside the form as plain booleans. Each is paired with
        // a WfpMultilangSetDto built from the same enum constant, the node id as a string, the
        // replaced name and that field's locale parameters.
        result.put("isSubmitSign", BoolTransUtil.toBool(nodeCirculateSetEntity.getIsSubmitSign()));

        Map<String, Object> isSubmitSignCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId, user);
        result.put("isSubmitSignCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, nodeId + "", nodeCirculateSetEntity.getIsSubmitSignCusName(), false, isSubmitSignCusNameOtherParams));
        result.put("isCirculate", BoolTransUtil.toBool(nodeCirculateSetEntity.getIsCirculate()));
        Map<String, Object> isCirculateCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId, user);
        result.put("isCirculateCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, nodeId + "", nodeCirculateSetEntity.getIsCirculateCusName(), false, isCirculateCusNameOtherParams));
        result.put("isRemind", BoolTransUtil.toBool(nodeCirculateSetEntity.getIsRemind()));
        Map<String, Object> isRemindCusNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId, user);
        result.put("isRemindCusName", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, nodeId + "", nodeCirculateSetEntity.getIsRemindCusName(), false, isRemindCusNameOtherParams));
        return result;
    }

    /**
     * Looks up the service implementation for the current user on each call rather than injecting
     * it.
     */
    private NodeCirculateSetService getNodeCirculateSetService() {
        return (NodeCirculateSetService) ServiceUtil.getService(NodeCirculateSetServiceImpl.class, user);
    }
}
