/*
 * Rebuilds the menu list of a workflow node from the low-code flow tables as WfpNodeMenuEntity
 * objects. execute reads the workflow's chart type and the flow step whose id is the node id
 * negated, and it stores that step's request id in a field. A chart type of 1 maps the step's
 * stored buttons one to one, adding withdraw entries and custom actions. Any other chart type, or
 * a step with no buttons, builds a fixed button set chosen by step type, with usability taken from
 * the step's switches. Custom action targets are translated to node ids through the stored request
 * id, so that field must be set before the senior path runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLanguageEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FlowMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonOperationEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonPassEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 低代码流程节点功能兼容
 * </p>
 *
 */
public class ConvertFlowNodeMenuCmd extends AbstractCommonCommand<List<WfpNodeMenuEntity>> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**置顶*/
    public static final boolean ISTOP = true;
    /**审批人*/
    public static final int APPROVER_VALUE = 0;
    /**未被打开的*/
    public static final int CLOSE = 0;

    /**子流程*/
    public static final String SUBPROCESS = "subprocess";
    /**
     *  流程id
     */
    private long workflowId;

    /**
     *节点id
     */
    private long nodeId;

    /**
     *requestId 用于去转化老的stepid
     */
    private long requestId;

    /**
     * baseinfo dao
     */
    @Autowired
    BaseInfoDao baseInfoDao;

    /**
     * freemenu dao
     */
    @Autowired
    FlowMenuDao flowMenuDao;

    /**
     *freeNodeBaseDao
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     *构造函数，用于初始化一些参数
     * @param workflowId    工作流id
     * @param nodeId        节点id
     * @param user          当前操作用户
     */
    public ConvertFlowNodeMenuCmd(long workflowId, long nodeId, WeaUser user){
        // user is inherited; its tenant key is passed to every DAO call in this class and its
        // language id picks the language type.
        this.user = user;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
        return this.getFlowStepMenu();
    }

    /**
     * 兼容查询场景下的节点功能
     */
    private List<WfpNodeMenuEntity> getFlowStepMenu(){
        // Base info is read here only for its chart type, which chooses the build style below.
        WfpBaseInfoEntity wfpBaseInfoEntity = baseInfoDao.getBaseInfo(workflowId,user.getTenantKey(), ModuleUtil.getModule());

        /**节点id转偏移*/
        long stepId = -nodeId;
        /**获取节点信息*/
        FlowStepEntity flowStepEntity = flowMenuDao.getFlowStepInfo(getFreeMenuSchema(), stepId,user.getTenantKey());
        /**拿到requestId*/
        requestId = flowStepEntity.getFlowRequest();

        int chartType = wfpBaseInfoEntity.getChartType();
        // Chart type 1 takes the senior path; every other value, including 0, takes the simple
        // path.
        if (chartType == 1) {
            return this.buildSeniorNodeMenuEntityList(flowStepEntity);
        } else {
            return this.buildSimpleNodeMenuEntityList(flowStepEntity);
        }
    }

    /**
     * 查询低代码高级样式的节点的功能
     * @param flowStepEntity    节点信息
     */
    public List<WfpNodeMenuEntity> buildSeniorNodeMenuEntityList(FlowStepEntity flowStepEntity) {
        List<WfpNodeMenuEntity> nodeMenuEntityList = new ArrayList<>();
        /**获取节点按钮信息*/
        List<FlowStepButtonEntity> flowStepButtonEntities = flowMenuDao.getFlowStepButton(getFreeMenuSchema(), flowStepEntity.getId(),user.getTenantKey());

        // A step without stored buttons falls back to the fixed simple-style set, so callers get
        // that set (or null for a step with no type) instead of an empty list.
        if(flowStepButtonEntities == null || flowStepButtonEntities.isEmpty()) {
            //按钮为空时按简洁样式构建
            nodeMenuEntityList = buildSimpleNodeMenuEntityList(flowStepEntity);
        } else {
            List<Long> menuIds = flowStepButtonEntities.stream().map(FlowStepButtonEntity::getId).collect(Collectors.toList());
            /**查询多语言表*/
            flowMenuDao.getFlowStepButtonLangMenuIdsAndlangType(getFreeMenuSchema(), menuIds, WfLanguageEnum.getLanguageEnum(user.getLanguageId()).getLangtype(),user.getTenantKey());
            //按钮要转成新版的样式
            for(FlowStepButtonEntity entity : flowStepButtonEntities) {
                // Each stored button becomes one entity carrying the button's own id, title,
                // status, sort and type; istop is 1 only when the scene type is exactly "common",
                // otherwise 0.
                WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
                nodeMenuEntity.setId(entity.getId());
                nodeMenuEntity.setNodeId(nodeId);
                nodeMenuEntity.setTitle(entity.getBtnTitle());
                nodeMenuEntity.setUseable(entity.getStatus());
                nodeMenuEntity.setRequestId(flowStepEntity.getFlowRequest());
                nodeMenuEntity.setWorkflowId(workflowId);
                nodeMenuEntity.setMenutype(WfpMenuType.getMenuType(entity.getType()));
                nodeMenuEntity.setOrderid(entity.getSort());
                nodeMenuEntity.setIstop(BoolTransUtil.toInt("common".equals(entity.getSceneType())));
                nodeMenuEntity.setMobileIcon(nodeMenuEntity.getMenutype().getMobileIcon());
                //最终版本组合返回结果集
                nodeMenuEntityList.add(nodeMenuEntity);
                //如果是收回按钮则新增一个撤回按钮
                if(WfpMenuType.TAKE_BACK.getEttype().equals(entity.getType())){
                    // The extra withdraw entry gets a fresh generated id and no title, and it
                    // takes the take-back button's status and sort, so both share one order id. It
                    // is always pinned (istop 1) and uses the take-back icon.
                    WfpNodeMenuEntity withdrawMenuEntity = new WfpNodeMenuEntity();
                    withdrawMenuEntity.setId(IdGenerator.generate());
                    withdrawMenuEntity.setNodeId(nodeId);
                    withdrawMenuEntity.setUseable(entity.getStatus());
                    withdrawMenuEntity.setRequestId(flowStepEntity.getFlowRequest());
                    withdrawMenuEntity.setWorkflowId(workflowId);
                    withdrawMenuEntity.setMenutype(WfpMenuType.WITHDRAW);
                    withdrawMenuEntity.setOrderid(entity.getSort());
                    withdrawMenuEntity.setIstop(1);
                    withdrawMenuEntity.setMobileIcon(WfpMenuType.TAKE_BACK.getMobileIcon());
                    nodeMenuEntityList.add(withdrawMenuEntity);
                }

                //自定义
                if (nodeMenuEntity.getMenutype().equals(WfpMenuType.CUSTOM)) {
                    // Operations are loaded by the stored button id, and each operation then gets
                    // its first pass target attached, or null when it has none.
                    List<WfpCustomMenuActionEntity> customMenuActionEntityList =  convertCustomMenuAction(entity.getId());
                    Map<Long, WfpNodeMenuEntity> templateMenuMap = new HashMap<>();
                    customMenuActionEntityList.forEach(d -> {
                        d.setWfpCustomMenuSubmitEntity(this.getCustomMenuSubmit(d.getId()));
                    });
                    nodeMenuEntity.setCustomMenuActionEntityList(customMenuActionEntityList);
                }
            }

        }
        return nodeMenuEntityList;
    }

    /**
     * 描述：低代码简洁样式的节点兼容功能
     * @return java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity>
     */
    public List<WfpNodeMenuEntity> buildSimpleNodeMenuEntityList(FlowStepEntity flowStepEntity) {
        List<WfpMenuType> buttonTypes = null;
        String stepType = flowStepEntity.getType();
        // A step with no type yields null rather than an empty list.
        if (StringUtils.isEmpty(stepType)) {return null;}
        // start and flow_end are matched exactly, while any type containing "subprocess" anywhere,
        // such as "subprocess_node", picks the subprocess set; everything else gets the default
        // set.
        if ("start".equals(stepType)) {
            buttonTypes = WfpButtonStaticVariable.startButtonTypes;
        } else if("flow_end".equals(stepType)) {
            buttonTypes = WfpButtonStaticVariable.endButtonTypes;
        } else if(stepType.indexOf(SUBPROCESS) > -1) {
            // 子流程
            buttonTypes = WfpButtonStaticVariable.subProcessButtonTypes;
        } else {
            buttonTypes = WfpButtonStaticVariable.defButtonTypes;
        }

        List<WfpNodeMenuEntity> nodemenuEntityList = new ArrayList<>();
        for(int i=0; i<buttonTypes.size(); i++) {
            WfpMenuType btnType = buttonTypes.get(i);
            // Buttons start usable (1) and the checks below may override that; the switch-backed
            // types copy the step's switch value as it is.
            int useable = 1;
            // AGREE and VERIFY are opposites: a verify value of 0 leaves AGREE usable and disables
            // VERIFY, and any other value does the reverse.
            if (WfpMenuType.AGREE.equals(btnType) && flowStepEntity.getVerify() != 0) {
                // 赞成
                useable = 0;
            }
            if (WfpMenuType.VERIFY.equals(btnType) && flowStepEntity.getVerify() == 0) {
                // 审核
                useable = 0;
            }
            if (WfpMenuType.REJECT.equals(btnType) && flowStepEntity.getFreeRejectSwitch() == 0) {
                // 退回： 自由退回开关 ——— 不开启不可用
                useable = 0;
            }
            if (WfpMenuType.ADD_STEP.equals(btnType)) {
                // 生成新步骤开关
                useable = flowStepEntity.getAddStepSwitch();
            }
            if (WfpMenuType.ADD_OPERATOR.equals(btnType)) {
                // 增加人
                useable = flowStepEntity.getAddOperatorSwitch();
            }
            if (WfpMenuType.TAKE_BACK.equals(btnType)) {
                // 收回
                useable = flowStepEntity.getTakeBackSwitch();
            }
            if (WfpMenuType.AGENT.equals(btnType)) {
                // 委托
                useable = flowStepEntity.getEntrustSwitch();
            }
            if (WfpMenuType.CC.equals(btnType)) {
                // 抄送
                useable = flowStepEntity.getCarbonCopySwitch();
            }
            if (WfpMenuType.IMPORT.equals(btnType)) {
                // 导入
                useable = flowStepEntity.getCopySwitch();
            }
            if (WfpMenuType.PRINT.equals(btnType)) {
                // 打印
                useable = flowStepEntity.getPrintSwitch();
            }

            WfpNodeMenuEntity nodemenuEntity = new WfpNodeMenuEntity();
            nodemenuEntity.setId(IdGenerator.generate());
            nodemenuEntity.setWorkflowId(workflowId);;
            // The order id is the position in the chosen type list, so the menu order follows that
            // list.
            nodemenuEntity.setOrderid(i);
            nodemenuEntity.setNodeId(nodeId);
            nodemenuEntity.setMenutype(btnType);
            // The pinned state comes from sceneBtnMap; types missing from it are not pinned (0).
            nodemenuEntity.setIstop(BoolTransUtil.toInt(WfpButtonStaticVariable.sceneBtnMap.getOrDefault(btnType, false)));
            nodemenuEntity.setUseable(useable);
            nodemenuEntity.setRequestId(flowStepEntity.getFlowRequest());
            nodemenuEntity.setMobileIcon(btnType.getMobileIcon());
            //如果是收回按钮则新增一个按钮
            if(WfpMenuType.TAKE_BACK.equals(btnType)){
                // The withdraw entry shares the take-back order id, is never pinned, follows the
                // take-back switch and is added before the take-back entry itself. For example, a
                // take-back at index 3 yields withdraw, then take-back, both with order id 3.
                WfpNodeMenuEntity withdrawMenuEntity = new WfpNodeMenuEntity();
                withdrawMenuEntity.setId(IdGenerator.generate());
                withdrawMenuEntity.setWorkflowId(workflowId);
                withdrawMenuEntity.setOrderid(i);
                withdrawMenuEntity.setNodeId(nodeId);
                withdrawMenuEntity.setMenutype(WfpMenuType.WITHDRAW);
                withdrawMenuEntity.setIstop(0);
                withdrawMenuEntity.setUseable(flowStepEntity.getTakeBackSwitch());
                withdrawMenuEntity.setRequestId(flowStepEntity.getFlowRequest());
                withdrawMenuEntity.setMobileIcon(btnType.getMobileIcon());
                nodemenuEntityList.add(withdrawMenuEntity);
            }

            // 开始节点保存、删除按钮固定
            if("start".equals(stepType) && (WfpMenuType.SAVE_DATA.equals(btnType) || WfpMenuType.DELETE.equals(btnType))) { nodemenuEntity.setIstop(BoolTransUtil.toInt(true));}

            nodemenuEntityList.add(nodemenuEntity);
        }
        return nodemenuEntityList;
    }

    /**
     * 自定义操作转换
     */
    public List<WfpCustomMenuActionEntity> convertCustomMenuAction(long menuid) {
        // Operations are read by the button id, and each one maps to one action entity in the
        // order the DAO returns them.
        List<FlowStepButtonOperationEntity> templateStepButtonOperationEntities = flowMenuDao.getFlowStepButtonOperation(getFreeMenuSchema(), menuid,user.getTenantKey());
        return templateStepButtonOperationEntities.stream().map(ConvertFlowNodeMenuCmd::doWorkFlowCustommenuActionBizFree).collect(Collectors.toList());

    }

    /**
     * 低代码按钮自定义操作
     */
    public static WfpCustomMenuActionEntity doWorkFlowCustommenuActionBizFree(FlowStepButtonOperationEntity e) {
        // Copies the sort, id and tenant, and resolves the action type through
        // WfpMenuActionType.getActionType; the operation's entity id becomes the owning menu id.
        WfpCustomMenuActionEntity customMenuActionEntity = new WfpCustomMenuActionEntity();
        customMenuActionEntity.setOrderid(e.getSort());
        customMenuActionEntity.setId(e.getId());
        customMenuActionEntity.setActionType(WfpMenuActionType.getActionType(e.getOperationType()));
        customMenuActionEntity.setTenantKey(e.getTenantKey());
        customMenuActionEntity.setMenuId(e.getEntityId());
        return customMenuActionEntity;
    }

    /**
     * 流程按钮自定义节点流转
     */
    public WfpCustomMenuSubmitEntity getCustomMenuSubmit(long actionid) {
        WfpCustomMenuSubmitEntity wfpCustomMenuSubmitEntity = null;
        // Only the first pass row is used and any further rows for the same action are ignored;
        // null comes back when there is none.
        List<WfpCustomMenuSubmitEntity> customMenuSubmitEntities = this.convertCustomMenuSubmit(actionid);
        if (customMenuSubmitEntities != null && !customMenuSubmitEntities.isEmpty()) {
            wfpCustomMenuSubmitEntity = customMenuSubmitEntities.get(0);
        }
        if(wfpCustomMenuSubmitEntity != null) {
            // The stored target goes through convertNodeToFree, which swaps it for the node
            // recorded under the current request when one exists.
            long targetNodeId = convertNodeToFree(wfpCustomMenuSubmitEntity.getTargetNodeid());
            wfpCustomMenuSubmitEntity.setTargetNodeid(targetNodeId);
        }
        return wfpCustomMenuSubmitEntity;
    }

    public List<WfpCustomMenuSubmitEntity> convertCustomMenuSubmit(long actionid) {
        List<FlowStepButtonPassEntity> flowStepButtonPassEntities = flowMenuDao.getFlowStepButtonPassEntity(getFreeMenuSchema(), actionid,user.getTenantKey());
        return flowStepButtonPassEntities.stream().map(this::doFlowCustommenuSubmitbiz).collect(Collectors.toList());
    }

    public WfpCustomMenuSubmitEntity doFlowCustommenuSubmitbiz(FlowStepButtonPassEntity e) {
        WfpCustomMenuSubmitEntity customMenuSubmitEntity = new WfpCustomMenuSubmitEntity();
        customMenuSubmitEntity.setId(e.getId());
        // The pass row's entity id is the id of the owning action.
        customMenuSubmitEntity.setActionId(e.getEntityId());
        customMenuSubmitEntity.setTargetNodeid(e.getTargetId());
        customMenuSubmitEntity.setTenantKey(e.getTenantKey());
        return customMenuSubmitEntity;
    }

    /**
     * 进行兼容转化，需要知道旧版的stepid 对应的是哪个新版的nodeid
     */
    public long convertNodeToFree(long sourceNodeId) {
        logger.info("convertNodeToFree requestId:" + requestId + "--sourceNodeId:" + sourceNodeId + "--getTenantKey" + user.getTenantKey());
        // Looks up the node recorded for this request with this source id; requestId must already
        // hold the value set by getFlowStepMenu.
        WfpNodeBaseEntity nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoByRequestIdAndSourceNodeId(requestId,sourceNodeId,user.getTenantKey());

        if (nodeBaseEntity != null) {
            logger.info("convertNodeToFree result:" + nodeBaseEntity.getId());
            return nodeBaseEntity.getId();
        }
        // With no matching node the source id is returned unchanged, so callers always get an id
        // back.
        return sourceNodeId;
    }


    /**
     * 兼容,获取低代码嵌入流程模式前缀，
     * 非工作流模块时返回空字符串，否则返回工作流core的schema。
     */
    public static String getFreeMenuSchema() {
        // Every flowMenuDao call in this class passes this value as its schema prefix.
        if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
            return "";
        }
        // 表前缀——工作流core
        return ModuleUtil.getCoreSchema();
    }

}
