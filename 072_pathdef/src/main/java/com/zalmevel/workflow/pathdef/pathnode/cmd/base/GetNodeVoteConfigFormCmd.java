/*
 * Builds the settings form that controls how a workflow node's vote is passed, in a PC variant and
 * a mobile variant, and fills it from the node's stored vote configuration. The constructor reads
 * workflowId and nodeId from the request map. execute may then swap nodeId for a public node id,
 * and it uses the isMobile flag to pick a builder. Each builder loads the vote and base settings
 * from the free-node or the regular store, uses default vote settings when none are stored, and
 * registers items, data values and layout rows in group g1. It then passes the form through the
 * layout filter for the node vote card and returns the result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteCirculationPassTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVotePassRateEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description:获取节点投票配置表单
 **/
public class GetNodeVoteConfigFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Read from the request map in the constructor; it is used only to look up base info for a
     * free node.
     */
    private long workflowId;
    /**
     * Starts as the requested node id, but execute may overwrite it with a public node id. Both
     * builders read this field, so calling a builder directly skips that substitution.
     */
    private long nodeId;

    /**
     * 投票配置
     */
    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;
    /**
     * 自由流程节点投票配置
     */
    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;
    /**
     * 节点配置
     */
    @Autowired
    NodeBaseDao nodeBaseDao;
    /**
     * 自由流程节点配置
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     * Applied last in both builders; the form it returns is the command's result.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;


    /**
     * Both ids are converted with DataTransUtil.getLongValue, so the fields hold longs whatever
     * type the map carries. params and user are kept because execute reads the isMobile flag from
     * the same map.
     */
    public GetNodeVoteConfigFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        //判断节点id是否为公共节点id
        long publicNodeId = WfpPublicFlowUtil.getPublicNodeId(this.nodeId, user);
        // Only a positive id counts as a public node; zero or less keeps the requested nodeId.
        // This step must run before either builder, because both read this.nodeId.
        if(publicNodeId > 0){
            this.nodeId = publicNodeId;
        }
        // Only the value 1 selects the mobile form; any other value, including a missing flag,
        // falls through to the PC form.
        int isMobile = DataTransUtil.getIntValue(this.params.get("isMobile"));
        if(1 == isMobile){
            return getVoteSetFormFormMobile();
        }
        return getVoteSetFormForPC();
    }

    /**
     * Builds the PC variant in six rows. The first row combines pass type, pass number, percent,
     * person and the pass type tip. The pass number range is fixed here from the stored pass type,
     * not from whatever type the user selects later.
     */
    public WeaForm getVoteSetFormForPC(){
        //判断是否是自由节点
        boolean isFree = NodeUtil.isFree(this.nodeId);
        //投票实体
        WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity;
        //节点配置实体
        WfpNodeBaseEntity nodeBaseEntity;
        // Free and regular nodes read vote and base settings from different DAOs. The free base
        // lookup also needs workflowId, while the regular one goes through WfpNodeUtil with the
        // user.
        if (isFree) {
            wfpNodeVoteConfigEntity = freeNodeVoteConfigDao.getNodeVoteConfig(nodeId,
                    user.getTenantKey());
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId,
                    user.getTenantKey());
        } else {
            wfpNodeVoteConfigEntity = nodeVoteConfigDao.getNodeVoteConfig(nodeId,
                    user.getTenantKey());
            nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId,
                    user);
        }
        // A node with no stored vote config gets the defaults from initData, so the data section
        // below reads pass type, rate type and flags from that default entity.
        if (wfpNodeVoteConfigEntity == null) wfpNodeVoteConfigEntity = WfpNodeVoteConfigEntity.initData();
        //初始化表单
        WeaForm weaForm = new WeaForm();

        // Reassigned to a new map before each item, so entries meant for one item never go into a
        // map already handed to an earlier item.
        Map<String, Object> otherParams = null;
        //通过方式 select控件
        WeaFormItem voteTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> voteTypeOptions = new ArrayList<>();
        // Adds one option per enum constant, in declaration order. The option value is the code
        // converted by null2String, and the text is the label for the constant's label id, with
        // its description as the default text.
        for(WfpVoteType value : WfpVoteType.values()){
            voteTypeOptions.add(new WeaFormOption(DataTransUtil.null2String(value.getCode()), SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc())));
        }
        voteTypeItem.setOptions(voteTypeOptions);
        otherParams = new HashMap<>();
        otherParams.put("className", "wfpns-vote-set-vote-type-item");
        voteTypeItem.setOtherParams(otherParams);
        weaForm.getItems().put("passType", voteTypeItem);

        //投票结果帮助提示
        WeaFormItem voteResultHelpTip = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Registered as voteResultHelpTip so that row five can place it after the
        // isShowVoteResults switch.
        weaForm.getItems().put("voteResultHelpTip", voteResultHelpTip);

        //通过人数 inputnumber控件，按人数与按比例的取值范围不同
        WeaFormItem passNumItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        otherParams = new HashMap<>();
        otherParams.put("className", "wfpns-vote-set-pass-num-item");
        // The range follows the stored pass type. BY_NUM counts people from 1 to 999; any other
        // type is a percentage from 0 to 100. Both use precision 0, so only whole numbers are
        // accepted. Example: a node stored as BY_NUM with passNum 3 gets min 1 and max 999, while
        // a percent-type node storing 60 gets min 0 and max 100.
        if (wfpNodeVoteConfigEntity.getPassType() == WfpVoteType.BY_NUM) {
            otherParams.put("min", "1");
            otherParams.put("max", "999");
            otherParams.put("precision", "0");
        }else {
            otherParams.put("min", "0");
            otherParams.put("max", "100");
            otherParams.put("precision", "0");
        }

        passNumItem.setOtherParams(otherParams);
        weaForm.getItems().put("passNum", passNumItem);

        //通过率 custom控件
        WeaFormItem persentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // persent, person and passTypeTip carry no options or settings here; each is placed only
        // by key in row one.
        weaForm.getItems().put("persent", persentItem);

        //人员选择 custom控件
        WeaFormItem personItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("person", personItem);

        //通过方式帮助提示
        WeaFormItem passTypeTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("passTypeTip", passTypeTipItem);


        //通过率计算方式
        WeaFormItem passRateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> passRateOptions = new ArrayList<>();
        // Builds the pass rate calculation options the same way as the pass type options, over
        // WfpVotePassRateEnum.
        for(WfpVotePassRateEnum value : WfpVotePassRateEnum.values()){
            passRateOptions.add(new WeaFormOption(DataTransUtil.null2String(value.getCode()), SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc())));
        }
        passRateTypeItem.setOptions(passRateOptions);
        otherParams = new HashMap<>();
        otherParams.put("className", "wfpns-vote-set-pass-rate-type-item");
        passRateTypeItem.setOtherParams(otherParams);

        // Keyed passRateType to match both the data entry and row two.
        weaForm.getItems().put("passRateType", passRateTypeItem);

        //最小通过票数
        WeaFormItem minPassNumItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        // The minimum pass count always ranges from 1 to 999 in whole numbers, whatever the pass
        // type.
        otherParams = new HashMap<>();
        otherParams.put("className", "wfpns-vote-set-min-pass-num-item");
        otherParams.put("min", "1");
        otherParams.put("max", "999");
        otherParams.put("precision", "0");
        minPassNumItem.setOtherParams(otherParams);
        weaForm.getItems().put("minPassNum", minPassNumItem);

        //流转设置
        WeaFormItem circulationPassTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> circulationPassTypeOptions = new ArrayList<>();
        // Builds the circulation options from WfpVoteCirculationPassTypeEnum in declaration order,
        // with the same value and label rules as the other selects.
        for(WfpVoteCirculationPassTypeEnum value : WfpVoteCirculationPassTypeEnum.values()){
            circulationPassTypeOptions.add(new WeaFormOption(DataTransUtil.null2String(value.getCode()), SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc())));
        }
        circulationPassTypeItem.setOptions(circulationPassTypeOptions);
        otherParams = new HashMap<>();
        otherParams.put("className", "wfpns-vote-set-circulation-pass-type-item");
        circulationPassTypeItem.setOtherParams(otherParams);
        weaForm.getItems().put("circulationPassType", circulationPassTypeItem);

        //流转时通知所有人投票结果
        WeaFormItem isNotifyAllResultsItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> notifyAllResultOption = new ArrayList<>();
        // The checkbox has a single option whose value is "1", matching the data entry below when
        // the stored flag is 1.
        notifyAllResultOption.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(179028, "流转时通知所有人投票结果")));
        isNotifyAllResultsItem.setOptions(notifyAllResultOption);

        weaForm.getItems().put("isNotifyAllResults", isNotifyAllResultsItem);

        //投票操作显示当前投票
        WeaFormItem isShowVoteResultsItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // A switch, unlike the notify flag, so its data below is the stored value itself.
        weaForm.getItems().put("isShowVoteResults", isShowVoteResultsItem);

        //一票否决
        WeaFormItem isOneVoteVetoItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isOneVoteVeto", isOneVoteVetoItem);

        //容器
        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(57468, "节点投票设置")));

        //数据赋值
        weaForm.getData().put("id", wfpNodeVoteConfigEntity.getId()+"");
        // Sends the pass type as its code in string form, the same form the select options use.
        weaForm.getData().put("passType", wfpNodeVoteConfigEntity.getPassType().getCode()+"");
        // passNum is one field for both pass types: a head count for BY_NUM and a percentage
        // otherwise. That is why its input range above is chosen from the same stored type.
        weaForm.getData().put("passNum", wfpNodeVoteConfigEntity.getPassNum());
        // The node name comes from whichever base entity was loaded above, free or regular.
        weaForm.getData().put("nodeName", nodeBaseEntity.getNodeName());

        //其他字段赋值
        weaForm.getData().put("passRateType", wfpNodeVoteConfigEntity.getPassRateType().getCode()+"");
        // A stored zero is shown as 1, the lower bound of the minPassNum input; for example, 0
        // becomes 1 while 5 stays 5.
        weaForm.getData().put("minPassNum", wfpNodeVoteConfigEntity.getMinPassNum() == 0 ?
                1 : wfpNodeVoteConfigEntity.getMinPassNum());
        // Sends the circulation type as a code string, matching the option values built above.
        weaForm.getData().put("circulationPassType", wfpNodeVoteConfigEntity.getCirculationPassType().getCode()+"");
        // The checkbox value is a string array: a stored 0 gives an empty array, and any other
        // value gives one entry, for example 1 becomes {"1"}.
        weaForm.getData().put("isNotifyAllResults", wfpNodeVoteConfigEntity.getIsNotifyAllResults() == 0 ? new String[0] : new String[]{wfpNodeVoteConfigEntity.getIsNotifyAllResults()+""});
        // Switch data is the stored value, with no conversion.
        weaForm.getData().put("isShowVoteResults", wfpNodeVoteConfigEntity.getIsShowVoteResults());
        weaForm.getData().put("isOneVoteVeto", wfpNodeVoteConfigEntity.getIsOneVoteVeto());

        //设置横排
        List<WeaFormLayout> layouts1 = new ArrayList<>(); //容器
        // Each inner list is one layout row in group g1. This first row holds the pass type select
        // and the pass inputs and tips that belong to it.
        layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(57469, "通过方式"), "g1", new String[]{"passType", "passNum", "persent", "person", "passTypeTip"}));

        List<WeaFormLayout> layouts2 = new ArrayList<>();
        layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(178940, "通过率计算方式"), "g1", new String[]{"passRateType"}));

        List<WeaFormLayout> layouts3 = new ArrayList<>();
        WeaFormLayout minPassNumLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(178941, "最少通过票数"), "g1", new String[]{"minPassNum"});
        // The help tip says the node's approve exit is taken only when both the pass rate and the
        // minimum pass count are met; otherwise the flow returns.
        minPassNumLayout.setHelpTip(SystemEnv.getHtmlLabelName(179124, "需同时满足通过率及最少通过票数，流程流转时才会走节点批准出口；反之将退回。"));
        layouts3.add(minPassNumLayout);

        List<WeaFormLayout> layouts4 = new ArrayList<>();
        // Puts the circulation select and the notify checkbox in one row; the mobile builder
        // splits them into separate rows.
        WeaFormLayout circulationPassTypeLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(65943, "流转设置"),"g1", new String[]{"circulationPassType", "isNotifyAllResults"});
        circulationPassTypeLayout.setClassName("wfpns-vote-set-circulation-pass-type");
        layouts4.add(circulationPassTypeLayout);

        List<WeaFormLayout> layouts5 = new ArrayList<>();
        // voteResultHelpTip follows the isShowVoteResults switch in the same row.
        WeaFormLayout voteResultLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(207041, "投票操作显示当前投票结果"), "g1", new String[]{"isShowVoteResults", "voteResultHelpTip"});
        layouts5.add(voteResultLayout);

        List<WeaFormLayout> layouts6 = new ArrayList<>();
        WeaFormLayout oneVoteVetoLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(178939, "一票否决"),"g1", new String[]{"isOneVoteVeto"});
        // The help tip says that a single failing vote sends the flow back.
        oneVoteVetoLayout.setHelpTip(SystemEnv.getHtmlLabelName(179125, "只要有1个人不通过，则流程将退回。"));
        layouts6.add(oneVoteVetoLayout);
        //设置布局
        weaForm.getLayout().add(layouts1);
        // Rows are added in display order, so this order decides the top-to-bottom order of the
        // form.
        weaForm.getLayout().add(layouts2);
        weaForm.getLayout().add(layouts3);
        weaForm.getLayout().add(layouts4);
        weaForm.getLayout().add(layouts5);
        weaForm.getLayout().add(layouts6);
        // Both builders end with this same filter call, keyed by the current module type and the
        // node vote card, so any change the filter makes applies to PC and mobile alike.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_VOTE, weaForm);
    }

    /**
     * Builds the mobile variant in nine rows. It keeps the pass count and the pass percentage in
     * two separate number inputs instead of one shared passNum input, and it uses a switch instead
     * of the notify checkbox.
     */
    public WeaForm getVoteSetFormFormMobile(){
        //判断是否是自由节点
        boolean isFree = NodeUtil.isFree(this.nodeId);
        //投票实体
        WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity;
        //节点配置实体
        WfpNodeBaseEntity nodeBaseEntity;
        // The DAO choice and the default fallback work the same as in the PC builder.
        if (isFree) {
            wfpNodeVoteConfigEntity = freeNodeVoteConfigDao.getNodeVoteConfig(nodeId,
                    user.getTenantKey());
            nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId,
                    user.getTenantKey());
        } else {
            wfpNodeVoteConfigEntity = nodeVoteConfigDao.getNodeVoteConfig(nodeId,
                    user.getTenantKey());
            nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId,
                    user);
        }
        if (wfpNodeVoteConfigEntity == null) wfpNodeVoteConfigEntity = WfpNodeVoteConfigEntity.initData();
        //初始化表单
        WeaForm weaForm = new WeaForm();

        Map<String, Object> otherParams = null;
        //通过方式 select控件
        WeaFormItem voteTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> voteTypeOptions = new ArrayList<>();
        for(WfpVoteType value : WfpVoteType.values()){
            voteTypeOptions.add(new WeaFormOption(DataTransUtil.null2String(value.getCode()), SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc())));
        }
        voteTypeItem.setOptions(voteTypeOptions);
        // The mobile items get no className entries, unlike their PC counterparts.
        weaForm.getItems().put("passType", voteTypeItem);

        //通过人数 inputnumber控件
        WeaFormItem passNumItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        // The placeholder text comes from label 57465, with its default text.
        passNumItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        otherParams = new HashMap<>();
        // The range is a fixed 1 to 999 here, unlike on PC where it depends on the pass type,
        // because percentages go into passPersent instead.
        otherParams.put("min", "1");
        otherParams.put("max", "999");
        otherParams.put("precision", "0");

        passNumItem.setOtherParams(otherParams);
        weaForm.getItems().put("passNum", passNumItem);

        //通过人数右侧文字 自定义组件
        WeaFormItem passNumUnitItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // passNumUnit and passPersentUnit are custom items placed after their inputs in rows two
        // and three.
        weaForm.getItems().put("passNumUnit", passNumUnitItem);

        //通过率 inputnumber控件
        WeaFormItem passPersentItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        passPersentItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        otherParams = new HashMap<>();
        // The percent input takes whole numbers from 0 to 100.
        otherParams.put("min", "0");
        otherParams.put("max", "100");
        otherParams.put("precision", "0");
        passPersentItem.setOtherParams(otherParams);
        weaForm.getItems().put("passPersent", passPersentItem);

        //通过率右侧文字 自定义组件
        WeaFormItem passPersentUnitItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("passPersentUnit", passPersentUnitItem);

        //通过率计算方式
        WeaFormItem passRateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> passRateOptions = new ArrayList<>();
        for(WfpVotePassRateEnum value : WfpVotePassRateEnum.values()){
            passRateOptions.add(new WeaFormOption(DataTransUtil.null2String(value.getCode()), SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc())));
        }
        passRateTypeItem.setOptions(passRateOptions);
        weaForm.getItems().put("passRateType", passRateTypeItem);

        //最小通过票数
        WeaFormItem minPassNumItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        otherParams = new HashMap<>();
        otherParams.put("min", "1");
        otherParams.put("max", "999");
        otherParams.put("precision", "0");
        minPassNumItem.setOtherParams(otherParams);
        weaForm.getItems().put("minPassNum", minPassNumItem);

        //流转设置
        WeaFormItem circulationPassTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> circulationPassTypeOptions = new ArrayList<>();
        for(WfpVoteCirculationPassTypeEnum value : WfpVoteCirculationPassTypeEnum.values()){
            circulationPassTypeOptions.add(new WeaFormOption(DataTransUtil.null2String(value.getCode()), SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc())));
        }
        circulationPassTypeItem.setOptions(circulationPassTypeOptions);
        weaForm.getItems().put("circulationPassType", circulationPassTypeItem);

        //流转时通知所有人投票结果
        WeaFormItem isNotifyAllResultsItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Because this flag is a switch on mobile, its data is the stored value itself rather than
        // the string array used by the PC checkbox.
        weaForm.getItems().put("isNotifyAllResults", isNotifyAllResultsItem);

        //投票操作显示当前投票
        WeaFormItem isShowVoteResultsItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isShowVoteResults", isShowVoteResultsItem);

        //一票否决
        WeaFormItem isOneVoteVetoItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isOneVoteVeto", isOneVoteVetoItem);

        //容器
        weaForm.getGroups().add(new WeaFormGroup("g1", ""));

        //数据赋值
        weaForm.getData().put("id", wfpNodeVoteConfigEntity.getId()+"");
        // Unlike on PC, the pass type code is put without converting it to a string.
        weaForm.getData().put("passType", wfpNodeVoteConfigEntity.getPassType().getCode());
        // The stored passNum goes into the input that matches the pass type, and the other input
        // gets an empty string. For example, BY_PERCENT with 60 gives passPersent 60 and passNum
        // "", while BY_NUM with 3 gives passNum 3 and passPersent "". Any type other than
        // BY_PERCENT takes the count branch.
        if (wfpNodeVoteConfigEntity.getPassType().equals(WfpVoteType.BY_PERCENT)){
            weaForm.getData().put("passPersent", wfpNodeVoteConfigEntity.getPassNum());
            weaForm.getData().put("passNum", "");
        }else {
            weaForm.getData().put("passNum", wfpNodeVoteConfigEntity.getPassNum());
            weaForm.getData().put("passPersent", "");
        }
        // The persent data entry holds the percent sign as text.
        weaForm.getData().put("persent", "%");
        weaForm.getData().put("nodeName", nodeBaseEntity.getNodeName());

        //其他字段赋值
        weaForm.getData().put("passRateType", wfpNodeVoteConfigEntity.getPassRateType().getCode()+"");
        // Same rule as on PC: a stored 0 is shown as 1.
        weaForm.getData().put("minPassNum", wfpNodeVoteConfigEntity.getMinPassNum() == 0 ?
                1 : wfpNodeVoteConfigEntity.getMinPassNum());
        weaForm.getData().put("circulationPassType", wfpNodeVoteConfigEntity.getCirculationPassType().getCode()+"");
        // All three switches take the stored values directly.
        weaForm.getData().put("isNotifyAllResults", wfpNodeVoteConfigEntity.getIsNotifyAllResults());
        weaForm.getData().put("isShowVoteResults", wfpNodeVoteConfigEntity.getIsShowVoteResults());
        weaForm.getData().put("isOneVoteVeto", wfpNodeVoteConfigEntity.getIsOneVoteVeto());

        //设置横排
        List<WeaFormLayout> layouts1 = new ArrayList<>(); //容器
        // Each of the nine rows holds one setting. Rows two and three pair a number input with its
        // unit item.
        WeaFormLayout passTypeWeaFormLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(57469, "通过方式"), "g1", new String[]{"passType"});
        layouts1.add(passTypeWeaFormLayout);

        List<WeaFormLayout> layouts2 = new ArrayList<>();
        WeaFormLayout passNumWeaFormLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(57459, "通过人数"), "g1", new String[]{"passNum", "passNumUnit"});
        // Class names set the pass count row apart from the pass percent row.
        passNumWeaFormLayout.setClassName("mwfpns-vote-set-pass-num-layout");
        layouts2.add(passNumWeaFormLayout);

        List<WeaFormLayout> layouts3 = new ArrayList<>();
        WeaFormLayout passPersentWeaFormLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(57458, "通过率"), "g1", new String[]{"passPersent", "passPersentUnit"});
        passPersentWeaFormLayout.setClassName("mwfpns-vote-set-pass-persent-layout");
        layouts3.add(passPersentWeaFormLayout);

        List<WeaFormLayout> layouts4 = new ArrayList<>();
        WeaFormLayout passRateTypeLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(178940, "通过率计算方式"), "g1", new String[]{"passRateType"});
        layouts4.add(passRateTypeLayout);

        List<WeaFormLayout> layouts5 = new ArrayList<>();
        WeaFormLayout minPassNumLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(178941, "最少通过票数"), "g1", new String[]{"minPassNum"});
        layouts5.add(minPassNumLayout);

        List<WeaFormLayout> layouts6 = new ArrayList<>();
        WeaFormLayout circulationPassTypeLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(65943, "流转设置"),"g1", new String[]{"circulationPassType"});
        layouts6.add(circulationPassTypeLayout);

        List<WeaFormLayout> layouts7 = new ArrayList<>();
        WeaFormLayout isNotifyAllResultsLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(179028, "流转时通知所有人投票结果"), "g1", new String[]{"isNotifyAllResults"});
        // Rows seven and eight set a label span of 18; the other rows leave the span unset.
        isNotifyAllResultsLayout.setLabelSpan(18);
        layouts7.add(isNotifyAllResultsLayout);

        List<WeaFormLayout> layouts8 = new ArrayList<>();
        WeaFormLayout isShowVoteResultsLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(207041, "投票操作显示当前投票结果"), "g1", new String[]{"isShowVoteResults"});
        isShowVoteResultsLayout.setLabelSpan(18);
        layouts8.add(isShowVoteResultsLayout);

        List<WeaFormLayout> layouts9 = new ArrayList<>();
        WeaFormLayout isOneVoteVetoLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(178939, "一票否决"),"g1", new String[]{"isOneVoteVeto"});
        layouts9.add(isOneVoteVetoLayout);
        //设置布局
        weaForm.getLayout().add(layouts1);
        weaForm.getLayout().add(layouts2);
        weaForm.getLayout().add(layouts3);
        weaForm.getLayout().add(layouts4);
        weaForm.getLayout().add(layouts5);
        weaForm.getLayout().add(layouts6);
        weaForm.getLayout().add(layouts7);
        weaForm.getLayout().add(layouts8);
        weaForm.getLayout().add(layouts9);

        // Same final filter as the PC builder, with the same module type and card key.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_VOTE, weaForm);
    }
}
