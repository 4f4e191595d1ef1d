/*
 * Builds the base-settings form for a node's receiver-range configuration, choosing a builder by
 * scene in execute. Each builder looks up the stored range row and, if there is none, creates and
 * persists a default row. For some scenes it then writes the new row id back to the record that
 * owns it. It then declares hidden id items, a mode radio and any scene-specific switch, and
 * appendPublicData fills the shared data. All inputs come through the constructor, and the DAOs
 * and helpers are injected, so a freshly built command needs only execute to be called.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetReceiverRangeBaseSetFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Together with nodeId and scene, identifies the range row for scenes that do not look it up
     * by mainId.
     */
    private long workflowId;
    private long nodeId;
    private ReceiverRangeSceneEnum scene;
    /**
     * Id of the range row read directly for ADD_OPERATOR, ASSIGN_FLOW_ALONE and LAYOUT_SIGN_SHOW;
     * other scenes ignore it.
     */
    private long mainId;
    /**
     * Used only when ASSIGN_FLOW_ALONE has to create a row: it names the assign-flow record that
     * receives the new row id.
     */
    private long assignFlowAloneId;
    @Autowired
    private ReceiverRangeDao receiverRangeDao;
    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;
    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;
    /**
     * Record that receives a newly created row id for ADD_OPERATOR and LAYOUT_SIGN_SHOW; a value
     * of zero or below skips that write.
     */
    private long targetId;
    @Autowired
    private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;
    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    public GetReceiverRangeBaseSetFormCmd(long workflowId, long nodeId, ReceiverRangeSceneEnum scene, long mainId, long assignFlowAloneId, WeaUser user, long targetId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.scene = scene;
        this.mainId = mainId;
        this.assignFlowAloneId = assignFlowAloneId;
        // user is not declared in this class, so it is the base command's field; every builder
        // reads the tenant key from it.
        this.user = user;
        this.targetId = targetId;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // A null scene makes this enum switch throw NullPointerException before any builder runs.
        switch (scene) {
            // Add-operator, forward, consultation and circulate all share one builder; inside it,
            // only the row lookup and the allowOperator switch differ by scene.
            case ADD_OPERATOR:
            case FORWARD:
            case CONSULTATION:
            case CIRCULATE:
                return getForwardForm();
            case TRANSFER:
                return getTransferForm();
            case ASSIGN_FLOW:
            case ASSIGN_FLOW_ALONE:
                return getAssignFlowForm();
            case ADD_STEP:
                return getAddStepForm();
            case LAYOUT_SIGN_SHOW:
                return getLayoutSignForm();
            // Any scene not listed gets an empty form, and nothing is read or persisted.
            default:
                return new WeaForm();
        }
    }

    /**
     * 转发的基础设置表单
     * @return
     */
    private WeaForm getForwardForm() {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // Hidden read-only items; their values are written into data as strings by
        // appendPublicData, not set on the items.
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(false);
        nodeIdItem.setReadOnly(true);
        items.put("nodeId", nodeIdItem);

        //模式类型：0普通；1高级
        WeaFormItem modeTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        // The option values "0" and "1" are strings, so they match the data value that
        // appendPublicData builds with rangeInfo.getModetype() + "".
        List<WeaFormOption> modeTypeOptions = new ArrayList<>();
        modeTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(84639L, "普通模式")));
        modeTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(72883L, "高级模式")));
        Map<String, Object> modeTypeOtherParams = new HashMap<>();
        modeTypeOtherParams.put("canReversedChoose", false);
        modeTypeItem.setOtherParams(modeTypeOtherParams);
        modeTypeItem.setOptions(modeTypeOptions);
        items.put("modetype", modeTypeItem);

        WfpReceiverRangeEntity rangeInfo = null;
        // Add-operator reads its row by mainId; forward, consultation and circulate use the
        // workflow, node, scene code and tenant key.
        if(scene == ReceiverRangeSceneEnum.ADD_OPERATOR) {
            rangeInfo = receiverRangeDao.selectById(mainId, user.getTenantKey());
        } else {
            rangeInfo = receiverRangeDao.getRangeInfo(workflowId, nodeId, scene.getCode(), user.getTenantKey());
        }
        // The default row is persisted before the form is filled, so the mainId sent back names a
        // stored row. If mainId matches no row, for example 0, each call inserts another default
        // row.
        if(rangeInfo == null) {
            rangeInfo = getDefaultValue();
            receiverRangeDao.addRangeInfo(rangeInfo);
            //加签，需要记录receiverRangeKey
            if(scene == ReceiverRangeSceneEnum.ADD_OPERATOR && targetId > 0) {
                wfpAddMinusOperatorDao.updateReceiverRangeKey(targetId, rangeInfo.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
        }
        Map<String, Object> data = weaForm.getData();
        // Safe to call here because rangeInfo is non-null on every path above; appendPublicData
        // reads its id, isopen and modetype.
        appendPublicData(data, rangeInfo);
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // One placement map is shared by every help tip this method attaches.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        // The allowOperator switch appears for forward, consultation and circulate but not for
        // add-operator. Its layout group is added before the mode group, so it comes first in the
        // layout list.
        if(scene != ReceiverRangeSceneEnum.ADD_OPERATOR) {
            WeaFormItem allowOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
            items.put("allowOperator", allowOperatorItem);
            // The stored numeric flag is converted to a boolean to suit the switch item.
            data.put("allowOperator", BoolTransUtil.toBool(rangeInfo.getAllowOperator()));
            layout.add(getAllowOperatorLayouts());
        }

        List<WeaFormLayout> modetypeLayouts = new ArrayList<>();
        // Group id "1" here, whereas the transfer and add-step forms use "0" for the mode group.
        WeaFormLayout modetypeLayout = new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(84642L, "模式选择"), new String[]{"modetype"});
        modetypeLayout.setLabelSpan(8);
        modetypeLayout.setHelpTipProps(helpTipProps);
        modetypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(85281L, "高级模式下，可根据此节点中不同的操作者设置相应的接收人选择范围。"));
        modetypeLayouts.add(modetypeLayout);
        layout.add(modetypeLayouts);
        return weaForm;
    }

    /**
     * 转办的基础设置表单
     * @return
     */
    private WeaForm getTransferForm() {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(false);
        nodeIdItem.setReadOnly(true);
        items.put("nodeId", nodeIdItem);

        //模式类型：0普通；1高级
        WeaFormItem modeTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> modeTypeOptions = new ArrayList<>();
        modeTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(84639L, "普通模式")));
        modeTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(72883L, "高级模式")));
        Map<String, Object> modeTypeOtherParams = new HashMap<>();
        modeTypeOtherParams.put("canReversedChoose", false);
        modeTypeItem.setOtherParams(modeTypeOtherParams);
        modeTypeItem.setOptions(modeTypeOptions);
        items.put("modetype", modeTypeItem);

        // Transfer always looks up by workflow, node, scene code and tenant, and never writes a
        // back-link after creating a row.
        WfpReceiverRangeEntity rangeInfo = receiverRangeDao.getRangeInfo(workflowId, nodeId, scene.getCode(), user.getTenantKey());
        if(rangeInfo == null) {
            rangeInfo = getDefaultValue();
            receiverRangeDao.addRangeInfo(rangeInfo);
        }
        Map<String, Object> data = weaForm.getData();
        appendPublicData(data, rangeInfo);
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        List<WeaFormLayout> modetypeLayouts = new ArrayList<>();
        // The mode group is the only layout group in this form.
        WeaFormLayout modetypeLayout = new WeaFormLayout("0",
                SystemEnv.getHtmlLabelName(84642L, "模式选择"), new String[]{"modetype"});
        modetypeLayout.setLabelSpan(8);
        modetypeLayout.setHelpTipProps(helpTipProps);
        modetypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(85281L, "高级模式下，可根据此节点中不同的操作者设置相应的接收人选择范围。"));
        modetypeLayouts.add(modetypeLayout);
        layout.add(modetypeLayouts);
        return weaForm;
    }

    /**
     * 指定流转的基础设置表单
     * @return
     */
    private WeaForm getAssignFlowForm() {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(false);
        nodeIdItem.setReadOnly(true);
        items.put("nodeId", nodeIdItem);

        //limitOperatorRange
        WeaFormItem limitOperatorRangeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("limitOperatorRange", limitOperatorRangeItem);
        //模式类型：0普通；1高级
        WeaFormItem modeTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> modeTypeOptions = new ArrayList<>();
        modeTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(84639L, "普通模式")));
        modeTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(72883L, "高级模式")));
        Map<String, Object> modeTypeOtherParams = new HashMap<>();
        modeTypeOtherParams.put("canReversedChoose", false);
        modeTypeItem.setOtherParams(modeTypeOtherParams);
        modeTypeItem.setOptions(modeTypeOptions);
        items.put("modetype", modeTypeItem);

        WfpReceiverRangeEntity rangeInfo = null;
        // A single assign-flow setting reads by mainId; ordinary assign flow uses the
        // node-and-scene lookup.
        if(scene == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE) {
            rangeInfo = receiverRangeDao.selectById(mainId, user.getTenantKey());
        } else {
            rangeInfo = receiverRangeDao.getRangeInfo(workflowId, nodeId, scene.getCode(), user.getTenantKey());
        }

        if(rangeInfo == null) {
            rangeInfo = getDefaultValue();
            receiverRangeDao.addRangeInfo(rangeInfo);
            //单独指定流转，需要记录receiverRangeKey
            if(scene == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE) {
                wfpAssignFlowUtil.updateReceiverRangeKey(assignFlowAloneId, rangeInfo.getId(), user);
            }
        }

        Map<String, Object> data = weaForm.getData();
        appendPublicData(data, rangeInfo);
        // limitOperatorRange is stored numerically and sent as a boolean, matching the switch
        // declared above.
        data.put("limitOperatorRange", BoolTransUtil.toBool(rangeInfo.getLimitOperatorRange()));
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        // The layout gets two groups in order: the limit switch under id "0", then the mode radio
        // under id "1", both sharing one helpTipProps map.
        List<WeaFormLayout> limitOperatorRangeLayouts = new ArrayList<>();
        WeaFormLayout limitOperatorLayout = new WeaFormLayout("0",
                SystemEnv.getHtmlLabelName(84641L, "只能在目标节点操作者设置范围内选择"), new String[]{"limitOperatorRange"});
        limitOperatorLayout.setLabelSpan(8);
        limitOperatorLayout.setHelpTipProps(helpTipProps);
        limitOperatorLayout.setHelpTip(SystemEnv.getHtmlLabelName(86499L, "开启后，前端指定流转选择操作者时，实际可选择的人员范围，为目标节点操作者设置范围与下方范围设置的交集 注意：如果此设置项开启，则前端指定流转时，当选择的节点操作者范围无法计算时，将选择不到任何人员，故请务必确保正确设置了可选节点的节点操作者。"));
        limitOperatorRangeLayouts.add(limitOperatorLayout);
        layout.add(limitOperatorRangeLayouts);

        List<WeaFormLayout> modetypeLayouts = new ArrayList<>();
        WeaFormLayout modetypeLayout = new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(84642L, "模式选择"), new String[]{"modetype"});
        modetypeLayout.setLabelSpan(8);
        modetypeLayout.setHelpTipProps(helpTipProps);
        modetypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(85281L, "高级模式下，可根据此节点中不同的操作者设置相应的接收人选择范围。"));
        modetypeLayouts.add(modetypeLayout);
        layout.add(modetypeLayouts);
        return weaForm;
    }

    /**
     * 转发、会办、传阅的基础设置中的允许节点参与人作为接收人
     * @return
     */
    private List<WeaFormLayout> getAllowOperatorLayouts() {
        // Builds its own placement map, independent of the caller's, so the returned group can be
        // added to any form.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");
        List<WeaFormLayout> allowOperatorLayouts = new ArrayList<>();
        // The group id and the item key are both "allowOperator", which ties this layout to the
        // switch that getForwardForm declares under that key.
        WeaFormLayout allowOperatorLayout = new WeaFormLayout("allowOperator",
                SystemEnv.getHtmlLabelName(156907L, "允许选择节点参与人作为接收人"), new String[]{"allowOperator"});
        allowOperatorLayout.setLabelSpan(8);
        allowOperatorLayout.setHelpTipProps(helpTipProps);
        allowOperatorLayout.setHelpTip(SystemEnv.getHtmlLabelName(85280L, "实际可选择的人员范围，取节点参与人与下方可选人员范围设置的合集"));
        allowOperatorLayouts.add(allowOperatorLayout);
        return allowOperatorLayouts;
    }

    /**
     * 新增的基础设置表单
     * @return
     */
    private WeaForm getAddStepForm() {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(false);
        nodeIdItem.setReadOnly(true);
        items.put("nodeId", nodeIdItem);

        //模式类型：0普通；1高级
        WeaFormItem modeTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> modeTypeOptions = new ArrayList<>();
        modeTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(84639L, "普通模式")));
        modeTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(72883L, "高级模式")));
        Map<String, Object> modeTypeOtherParams = new HashMap<>();
        modeTypeOtherParams.put("canReversedChoose", false);
        modeTypeItem.setOtherParams(modeTypeOtherParams);
        modeTypeItem.setOptions(modeTypeOptions);
        items.put("modetype", modeTypeItem);

        WfpReceiverRangeEntity rangeInfo = receiverRangeDao.getRangeInfo(workflowId, nodeId, scene.getCode(), user.getTenantKey());
        // Builds the default row inline with the same fields getDefaultValue sets, then persists
        // it. No owning record is updated, because the lookup is by node and scene.
        if(rangeInfo == null) {
            rangeInfo = new WfpReceiverRangeEntity();
            rangeInfo.setId(IdGenerator.generate());
            rangeInfo.setDeleteType(0);
            rangeInfo.setTenantKey(user.getTenantKey());
            rangeInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            rangeInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
            rangeInfo.setCreator(user.getUserId());
            rangeInfo.setWorkflowId(workflowId);
            rangeInfo.setNodeId(nodeId);
            rangeInfo.setScene(scene);
            receiverRangeDao.addRangeInfo(rangeInfo);
        }

        Map<String, Object> data = weaForm.getData();
        appendPublicData(data, rangeInfo);
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        List<WeaFormLayout> modetypeLayouts = new ArrayList<>();
        WeaFormLayout modetypeLayout = new WeaFormLayout("0",
                SystemEnv.getHtmlLabelName(180667L, "范围设置模式"), new String[]{"modetype"});
        modetypeLayout.setLabelSpan(8);
        modetypeLayout.setHelpTipProps(helpTipProps);
        modetypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(85281L, "高级模式下，可根据此节点中不同的操作者设置相应的接收人选择范围。"));
        modetypeLayouts.add(modetypeLayout);
        layout.add(modetypeLayouts);
        return weaForm;
    }

    /**
     * 返回的数据
     * @param data
     * @param rangeInfo
     */
    private void appendPublicData(Map<String, Object> data, WfpReceiverRangeEntity rangeInfo) {
        // Ids are turned into strings by concatenation, e.g. workflowId 1024 becomes "1024"; scene
        // goes out as its code rather than the enum.
        data.put("workflowId", workflowId+"");
        data.put("nodeId", nodeId+"");
        data.put("scene", scene.getCode());
        // mainId is taken from the row itself, so after a default row is created the caller
        // receives the new generated id, not the mainId it passed in.
        data.put("mainId", rangeInfo.getId()+"");

        //是否开启
        data.put("isopen", BoolTransUtil.toBool(rangeInfo.getIsopen())) ;

        //模式类型：0普通；1高级
        data.put("modetype", rangeInfo.getModetype() + "");
    }

    /**
     * 指定版式签字意见显示
     * @return
     */
    private WeaForm getLayoutSignForm() {
        // Always looks up by mainId; workflowId and nodeId only stamp a new row and fill data.
        WfpReceiverRangeEntity rangeInfo = receiverRangeDao.selectById(mainId, user.getTenantKey());
        if(rangeInfo == null) {
            rangeInfo = getDefaultValue();
            // Unlike other scenes, a new layout-sign row starts with isopen set to 1 before it is
            // inserted.
            rangeInfo.setIsopen(1);
            receiverRangeDao.addRangeInfo(rangeInfo);
            //更新范围主表id
            if(targetId > 0) {
                layoutSignShowDao.updateReceiverRangeKey(targetId, rangeInfo.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
        }
        // This form carries data only: no items or layout are declared, unlike the other builders.
        WeaForm weaForm = new WeaForm();
        Map<String, Object> data = weaForm.getData();
        appendPublicData(data, rangeInfo);
        return weaForm;
    }

    /**
     * Returns an unsaved row with a new generated id, deleteType 0, the user's tenant and creator,
     * and the command's workflow, node and scene. Create and update time come from two separate
     * calls, and every other field keeps the entity's default, so callers persist it themselves.
     */
    private WfpReceiverRangeEntity getDefaultValue() {
        WfpReceiverRangeEntity rangeInfo = new WfpReceiverRangeEntity();
        rangeInfo.setId(IdGenerator.generate());
        rangeInfo.setDeleteType(0);
        rangeInfo.setTenantKey(user.getTenantKey());
        rangeInfo.setCreateTime(DateTimeUtil.getCurrentDate());
        rangeInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
        rangeInfo.setCreator(user.getUserId());
        rangeInfo.setWorkflowId(workflowId);
        rangeInfo.setNodeId(nodeId);
        rangeInfo.setScene(scene);
        return rangeInfo;
    }
}
