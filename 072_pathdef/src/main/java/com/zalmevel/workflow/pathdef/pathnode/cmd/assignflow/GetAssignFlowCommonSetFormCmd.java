/*
 * Builds the settings form for assigned flow on one workflow node. It declares the form items (two
 * hidden id inputs, two switches and three selects) and fills their current values from two stored
 * records: the node's assign-flow record and its receiver-range record for the ASSIGN_FLOW scene.
 * It then arranges the items into five labelled layout rows. Both records are looked up by
 * workflow id, node id and the user's tenant key. A missing record is replaced by an empty entity,
 * so the values come from that entity's fields. The same string keys tie items, data values and
 * layout rows together.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName;
import static com.zalmevel.workflow.common.util.BoolTransUtil.toBool;

/**
 * 获取指定流转表单
 */
public class GetAssignFlowCommonSetFormCmd extends AbstractCommonCommand<WeaForm> {

    private static final String SEPARATOR = "\n";

    /**
     * Must be positive, together with nodeId, or execute returns the bare form.
     */
    private long workflowId;

    private long nodeId;

    /**
     * Filled by Spring injection, not by the constructor.
     */
    @Autowired
    private AssignFlowDao assignFlowDao;

    @Autowired
    private ReceiverRangeDao receiverRangeDao;

    /**
     * Stores the target ids and the inherited user; execute needs a non-null user once both ids
     * pass, for the tenant key and the service lookup.
     */
    public GetAssignFlowCommonSetFormCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // Either id zero or negative returns the freshly created form untouched, before any lookup
        // runs.
        if (workflowId <= 0 || nodeId <= 0) {
            return weaForm;
        }
        Map<String, WeaFormItem> items = weaForm.getItems();
        // Hidden read-only inputs carry the ids along with the form; their values are written as
        // strings into data further down.
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(FALSE);
        workflowIdItem.setReadOnly(TRUE);
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(FALSE);
        nodeIdItem.setReadOnly(TRUE);
        items.put("nodeId", nodeIdItem);

        // Switch items; their values are the booleans produced by toBool from the stored record.
        WeaFormItem modifyOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("modifyOperator", modifyOperatorItem);
        WeaFormItem autoOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("autoOperator", autoOperatorItem);

        WfpAssignFlowEntity wfpAssignFlowEntity = assignFlowDao.getInfo(workflowId, nodeId,
                user.getTenantKey());
        // An empty entity stands in for a node with no stored assign-flow record, so the getters
        // below can be called without a null check.
        if (wfpAssignFlowEntity == null) {
            wfpAssignFlowEntity = new WfpAssignFlowEntity();
        }
        ParallelShuntConfigServiceImpl configService = ServiceUtil.getService(
                ParallelShuntConfigServiceImpl.class, user);
        WfpParallelShuntConfigEntity parallelShuntConfig = configService.getParallelShuntConfig(workflowId);
        // showParallel gates the PARALLEL option in both sign-relationship selects below.
        boolean showParallel = toBool(parallelShuntConfig.getAllowUseAndDiverted());
        //操作者页面会签模式
        WeaFormItem newSignRelationshipItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> newSignRelationshipOptions = new ArrayList<WeaFormOption>();
        // Option values are the enum codes turned into strings; labels are looked up by label id,
        // with the Chinese text as fallback.
        newSignRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipNewEnum.USER_SELECT.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipNewEnum.USER_SELECT.getLableId(), "用户选择")));
        newSignRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipNewEnum.SIGN.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipNewEnum.SIGN.getLableId(), "会签")));
        newSignRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipNewEnum.NO_SIGN.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipNewEnum.NO_SIGN.getLableId(), "非会签")));

        newSignRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipNewEnum.HANDLE_ONE_BY_ONE.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipNewEnum.HANDLE_ONE_BY_ONE.getLableId(), "依次逐个处理")));
        newSignRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipNewEnum.NODE_OPERATOR.getLableId(), "节点操作者设置")));
        // PARALLEL is appended last and only when the workflow's parallel shunt config allows it,
        // so the option list has five or six entries.
        if (showParallel) {
            newSignRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipNewEnum.PARALLEL.getCode() + "",
                    getHtmlLabelName(WfpSignRelationShipNewEnum.PARALLEL.getLableId(), "并行分流")));
        }
        newSignRelationshipItem.setOptions(newSignRelationshipOptions);
        items.put("signRelationshipNew", newSignRelationshipItem);
        // 抄送设置
        WeaFormItem ccTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> ccTypeOptions = new ArrayList<WeaFormOption>();
        // Unlike the sign options, these labels fall back to each enum's own description.
        // USER_SELECT comes first, and it is also the default value chosen below.
        ccTypeOptions.add(new WeaFormOption(WfpAssignFlowCCTypeEnum.USER_SELECT.getCode() + "",
                getHtmlLabelName(WfpAssignFlowCCTypeEnum.USER_SELECT.getLableId(),
                        WfpAssignFlowCCTypeEnum.USER_SELECT.getDesc())));
        ccTypeOptions.add(new WeaFormOption(WfpAssignFlowCCTypeEnum.NOT_ENABLE.getCode() + "",
                getHtmlLabelName(WfpAssignFlowCCTypeEnum.NOT_ENABLE.getLableId(),
                        WfpAssignFlowCCTypeEnum.NOT_ENABLE.getDesc())));
        ccTypeOptions.add(new WeaFormOption(WfpAssignFlowCCTypeEnum.SUBMIT.getCode() + "",
                getHtmlLabelName(WfpAssignFlowCCTypeEnum.SUBMIT.getLableId(),
                        WfpAssignFlowCCTypeEnum.SUBMIT.getDesc())));
        ccTypeOptions.add(new WeaFormOption(WfpAssignFlowCCTypeEnum.NOT_SUBMIT.getCode() + "",
                getHtmlLabelName(WfpAssignFlowCCTypeEnum.NOT_SUBMIT.getLableId(),
                        WfpAssignFlowCCTypeEnum.NOT_SUBMIT.getDesc())));
        ccTypeOptions.add(new WeaFormOption(WfpAssignFlowCCTypeEnum.NODE_OPERATOR.getCode() + "",
                getHtmlLabelName(WfpAssignFlowCCTypeEnum.NODE_OPERATOR.getLableId(),
                        WfpAssignFlowCCTypeEnum.NODE_OPERATOR.getDesc())));
        ccTypeItem.setOptions(ccTypeOptions);
        items.put("ccType", ccTypeItem);

        //简单会签
        WeaFormItem signRelationshipItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> signRelationshipOptions = new ArrayList<WeaFormOption>();
        // The simple select offers SIGN, NO_SIGN and HANDLE_ONE_BY_ONE from the older enum, plus
        // PARALLEL under the same showParallel condition. It has no user-select or node-operator
        // choice.
        signRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipEnum.SIGN.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipEnum.SIGN.getLableId(), "会签")));
        signRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipEnum.NO_SIGN.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipEnum.NO_SIGN.getLableId(), "非会签")));
        signRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipEnum.HANDLE_ONE_BY_ONE.getCode() + "",
                getHtmlLabelName(WfpSignRelationShipEnum.HANDLE_ONE_BY_ONE.getLableId(), "依次逐个处理")));
        if (showParallel) {
            signRelationshipOptions.add(new WeaFormOption(WfpSignRelationShipEnum.PARALLEL.getCode() + "",
                    getHtmlLabelName(WfpSignRelationShipEnum.PARALLEL.getLableId(), "并行分流")));
        }
        signRelationshipItem.setOptions(signRelationshipOptions);
        items.put("signRelationship", signRelationshipItem);

        Map<String, Object> data = weaForm.getData();
        // The ids are stored as strings, matching the string-typed hidden inputs.
        data.put("workflowId", workflowId + "");
        data.put("nodeId", nodeId + "");
        //设置值
        data.put("modifyOperator", toBool(wfpAssignFlowEntity.getModifyOperator()));
        data.put("autoOperator", toBool(wfpAssignFlowEntity.getAutoOperator()));
        // Select values are written as strings so they compare against the string codes used as
        // option values.
        data.put("signRelationship", wfpAssignFlowEntity.getSignRelationship() + "");
        data.put("signRelationshipNew", wfpAssignFlowEntity.getSignRelationshipNew() + "");
        // A record without a cc type, including the empty fallback entity, defaults to
        // USER_SELECT, so a node with no stored record shows the user-select option.
        WfpAssignFlowCCTypeEnum ccTypeEnum = wfpAssignFlowEntity.getCcType() == null ?
                WfpAssignFlowCCTypeEnum.USER_SELECT : wfpAssignFlowEntity.getCcType();
        data.put("ccType", ccTypeEnum.getCode() + "");


        //接收者限制
        WfpReceiverRangeEntity rangeInfo = receiverRangeDao.getRangeInfo(workflowId,
                nodeId, ReceiverRangeSceneEnum.ASSIGN_FLOW.getCode(), user.getTenantKey());
        // As above, an empty entity stands in when the node has no receiver range for this scene,
        // and the switch value comes from its isopen field.
        if (rangeInfo == null) {
            rangeInfo = new WfpReceiverRangeEntity();
        }
        // limitReceiver and isUpgrade are data values only: no item or layout row is built for
        // either, and isUpgrade is always true.
        data.put("limitReceiver", toBool(rangeInfo.getIsopen()));
        data.put("isUpgrade", true);


        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // One map instance is shared by the help tips of the modifyOperator row and the ccType
        // row, so a change to it affects both rows.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        List<WeaFormLayout> nodeAttrs;
        //是否自动带出
        nodeAttrs = new ArrayList<>();
        // Each layout row is a list holding one WeaFormLayout made of an id, a localized label and
        // the item keys it shows. Every row uses a label span of 8.
        WeaFormLayout nodeAttrs11 = new WeaFormLayout("0", getHtmlLabelName(90398L, "自动带出操作者"), new String[]{"autoOperator"});
        nodeAttrs11.setLabelSpan(8);
        nodeAttrs.add(nodeAttrs11);
        layout.add(nodeAttrs);

        //是否允许修改操作者
        nodeAttrs = new ArrayList<>();
        // This row and the ccType row are the only ones with a help tip; each tip text is looked
        // up by label id with a Chinese fallback.
        WeaFormLayout nodeAttrs1 = new WeaFormLayout("1", getHtmlLabelName(90397L, "允许修改操作者"), new String[]{"modifyOperator"});
        nodeAttrs1.setLabelSpan(8);
        nodeAttrs1.setHelpTipProps(helpTipProps);
        nodeAttrs1.setHelpTip(getHtmlLabelName(87882L, "启用后，前端指定流转时，可以修改目标节点操作者；关闭则只能选择流转到哪个节点，不能修改操作者。"));
        nodeAttrs.add(nodeAttrs1);
        layout.add(nodeAttrs);
        //操作者页面会签模式
        nodeAttrs = new ArrayList<>();
        // Row ids mix numeric strings ("0", "1", "2") with item key names; the variable is reused,
        // but each row gets a new list and layout object.
        nodeAttrs11 = new WeaFormLayout("signRelationshipNew", getHtmlLabelName(57999L, "会签关系"), new String[]{"signRelationshipNew"});
        nodeAttrs11.setLabelSpan(8);
        nodeAttrs.add(nodeAttrs11);
        layout.add(nodeAttrs);
        //用户选择默认会签关系
        nodeAttrs = new ArrayList<>();
        // The default chosen by the user's selection draws its value from the simple
        // signRelationship select, not the new one.
        WeaFormLayout nodeAttrs2 = new WeaFormLayout("2", getHtmlLabelName(156628L, "用户选择默认会签关系"), new String[]{"signRelationship"});
        nodeAttrs2.setLabelSpan(8);
        nodeAttrs.add(nodeAttrs2);
        layout.add(nodeAttrs);

        //抄送设置
        nodeAttrs = new ArrayList<>();
        // Last row; the returned layout holds five rows in the order autoOperator, modifyOperator,
        // signRelationshipNew, signRelationship, ccType.
        nodeAttrs11 = new WeaFormLayout("ccType", getHtmlLabelName(19714L, "抄送设置"), new String[]{"ccType"});
        nodeAttrs11.setLabelSpan(8);
        nodeAttrs11.setHelpTipProps(helpTipProps);
        nodeAttrs11.setHelpTip(getHtmlLabelName(156635L, "不启用时，则不使用抄送功能，即使目标节点后端操作者设置了抄送人，也不进行抄送。"));
        nodeAttrs.add(nodeAttrs11);
        layout.add(nodeAttrs);
        return weaForm;
    }
}
