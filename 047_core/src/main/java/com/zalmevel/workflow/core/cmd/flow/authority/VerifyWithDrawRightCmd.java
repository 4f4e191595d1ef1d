package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.withdraw.WithdrawValidateType;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeOperatorScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.FlowInfoUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.OperateMenuNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 判断当前操作节点，可以撤回到的节点
 */
public class VerifyWithDrawRightCmd extends AbstractCommand<WeaResult<Object>> {

    private static Logger logger = LoggerFactory.getLogger(VerifyWithDrawRightCmd.class);

    @Autowired
    OperateDao operateDao;

    @Autowired
    FlowInfoUtil flowInfoUtil;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateElDao operateElDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    RejectApplyDao returnApplyMapper;

    @Autowired
    OperateMenuNameUtil menuNameUtil;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    ForkInfoDao forkInfoDao;

    @Autowired
    RejectApplyDao rejectApplyDao;

    @Autowired
    RequestFlowLogUtil flowLogUtil;

    @Autowired
    OperateSelectDao operateSelectDao;

    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpParallelShuntConfigRest wfpParallelShuntConfigRest;

    @Autowired
    private RequestForkUtil requestForkUtil;

    @Autowired
    private WfcGlobalConfigUtil globalConfigUtil;

    /**
     * Loaded once in execute and read by canwithdraw and initBranchAllParentForkStartNode, so
     * execute must run before either of them.
     */
    private List<CurrentNodeEntity> currentNodeEntities;

    /**
     * Built lazily by initBranchAllParentForkStartNode and then reused for every later candidate
     * on this instance.
     */
    Map<Long,List<Long>> branchAllParentForkStartNode;

    private Map<Long, List<RequestFlowInfoEntity>> flowinfoMap;

    private RequestWithDrawEntity requestWithDrawEntity;
    /**
     * Null after the first constructor and filled from the DAO on first use; canwithdraw later
     * replaces it with the result of loadWfpBaseInfo.
     */
    private RequestBaseInfoEntity requestBaseInfoEntity;

    private RequestCommonEntity requestCommonEntity;
    private long requestId;
    private long workflowId;

    /**
     * When true, canwithdraw skips the rule that a node with a feedback application cannot be
     * withdrawn.
     */
    private boolean isFromMenu =false;
    private long userCurrentNodeId;

    /**
     * Once set to true it is never reset; execute lets the request through without a withdraw
     * config only while this is true.
     */
    boolean isETRequest =false;
    private WfpWithdrawConfigEntity wfpWithdrawConfigEntity;

    /**
     * With FORM_GET_NODES, execute keeps checking every candidate and collects all that pass; with
     * any other type it returns on the first success.
     */
    private WithdrawValidateType validateType = WithdrawValidateType.FORM_GET_NODES;
    /**
     * Read from params; 0 and -1 both mean that no node was selected.
     */
    private long selectWithdrawNodeId = 0;
    /**
     * True only for an actual withdraw with a real selected node; getUserOperatedEntity then
     * checks that single node instead of all operated nodes.
     */
    private boolean doWithdrawAndSelelctNodeIds =false;

    /**
     * Leaves requestCommonEntity and requestBaseInfoEntity null, so base info is read from the DAO
     * later and canwithdraw passes a null requestCommonEntity to buildNodeBaseEntity.
     */
    public VerifyWithDrawRightCmd(RequestWithDrawEntity requestWithDrawEntity, WeaUser user, WithdrawValidateType validateType){
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.userCurrentNodeId = requestWithDrawEntity.getUserCurrentNodeId();
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        params = requestWithDrawEntity.getParams();
        this.validateType = validateType;
        if(params != null){
            // The selected node id only matters together with FORM_DO_WITHDRAW; see execute.
            this.selectWithdrawNodeId = DataTransUtil.getLongValue(params.get("selectWithdrawNodeId"));
        }
        this.isFromMenu = validateType == WithdrawValidateType.FORM_MENUE;
    }

    /**
     * Takes base info from the caller's requestCommonEntity and never reads selectWithdrawNodeId,
     * so it stays 0 and the single-node path is never taken.
     */
    public VerifyWithDrawRightCmd(RequestWithDrawEntity requestWithDrawEntity, RequestCommonEntity requestCommonEntity, WeaUser user, boolean isFromMenu){
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.requestCommonEntity = requestCommonEntity;
        this.requestBaseInfoEntity = requestCommonEntity.getRequestBaseInfo();
        this.user = user;
        this.userCurrentNodeId = requestWithDrawEntity.getUserCurrentNodeId();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.params = requestWithDrawEntity.getParams();
        // A false isFromMenu keeps the default FORM_GET_NODES, so every withdrawable node is
        // collected.
        if (isFromMenu) {  //兼容旧有的菜单
            validateType  = WithdrawValidateType.FORM_MENUE;
        }
        this.isFromMenu = isFromMenu;
    }

    /**
     * @description: 兼容旧有菜单判断。
     */
    public static VerifyWithDrawRightCmd init(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, WeaUser user, boolean isFromMenu){
        // Copies the request id, workflow id and the user's current node id into a new withdraw
        // entity; params stay unset, so no node selection is carried over.
        RequestWithDrawEntity requestWithDrawEntity = new RequestWithDrawEntity();
        requestWithDrawEntity.setRequestId(DataTransUtil.getLongValue(requestCommonEntity.getRequestId()));
        requestWithDrawEntity.setWorkflowId(DataTransUtil.getLongValue(requestCommonEntity.getWorkflowId()));
        requestWithDrawEntity.setUserCurrentNodeId(requestCommonEntity.getUserCurrentNode().getId());

        return new VerifyWithDrawRightCmd(requestWithDrawEntity, requestCommonEntity, user, isFromMenu);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            this.cmdExecuteLog.addExeCmdMsg("撤回权限判断开始!");
            // Example: FORM_DO_WITHDRAW with selectWithdrawNodeId 35 gives true; with 0 or -1, or
            // any other validate type, it gives false.
            doWithdrawAndSelelctNodeIds = validateType == WithdrawValidateType.FORM_DO_WITHDRAW && selectWithdrawNodeId != 0 && selectWithdrawNodeId !=-1;
            this.requestId = this.requestWithDrawEntity.getRequestId();
            this.workflowId = this.requestWithDrawEntity.getWorkflowId();
            // Every later check compares candidates against this list of current nodes.
            this.currentNodeEntities = this.currentNodeDao.findByRequestId(this.requestId ,this.user.getTenantKey());
            this.cmdExecuteLog.getExeCmdData().put("requestid", this.requestId);
            this.cmdExecuteLog.getExeCmdData().put("workflowId", this.workflowId);
            this.cmdExecuteLog.getExeCmdData().put("currentNodeEntities", currentNodeEntities);
            this.cmdExecuteLog.getExeCmdData().put("userCurrentNodeId", this.userCurrentNodeId);
            this.cmdExecuteLog.getExeCmdData().put("selectWithdrawNodeId", selectWithdrawNodeId);

            // An empty list fails here, before any candidate is checked.
            if (this.currentNodeEntities.size() <= 0) {
                this.cmdExecuteLog.addExeCmdMsg("当前节点异常!");
                return WeaResult.fail(I18nUtil.getMsg(181820L,"当前节点异常",this.user));
            }
            // returnResult keeps the last success and result the last attempt, so when nothing
            // passes the caller sees the last failure message; with no candidates at all both stay
            // null and null is returned.
            WeaResult<Object> returnResult = null;
            WeaResult<Object> result = null;

            //获取这个流程的撤回设置
            try {
                // A failure to load the config becomes a fail result instead of reaching the outer
                // catch.
                this.wfpWithdrawConfigEntity = this.wfpLoadPathConfigRest.getWithdrawConfig(this.workflowId, this.user.getUserId());
            }catch (Exception e){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(228298, this.user.getLanguageId(),this.user.getTenantKey(),"获取撤回设置异常!"));
            }
            // With no withdraw config, an ET request where this user has no operate log is still
            // allowed through, so mark it before the check.
            if (this.wfpWithdrawConfigEntity == null) {
                // The first constructor leaves base info null, so it is loaded here for the ET
                // check.
                if (this.requestBaseInfoEntity == null) {
                    this.requestBaseInfoEntity = requestBaseDao.findByRequestId(this.requestId, this.user.getTenantKey());
                }
                int isHaveOperateLog = operateLogDao.getOperateLogCountByRequestId(this.requestId, this.user.getUserId(), this.user.getTenantKey());
                // Requires ET data source and no operate log for this user.
                if (this.requestBaseInfoEntity != null && this.requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET && isHaveOperateLog <= 0) {
                    isETRequest = true;
                }
            }
            if (this.wfpWithdrawConfigEntity == null&&!isETRequest) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(228299, this.user.getLanguageId(),this.user.getTenantKey(),"没有设置撤回!"));
            }

            List<OperateEntity> operateEntityList = this.getUserOperatedEntity();
            this.cmdExecuteLog.getExeCmdData().put("operateEntityList",operateEntityList);


            //先判断是否可以撤回到用户已操作节点，在根据设置进行
            for(int i = 0; i < operateEntityList.size(); i++) {
                OperateEntity operateEntity =  operateEntityList.get(i);
                // canwithdraw also rewrites the parallel flags and batch numbers on
                // requestWithDrawEntity for each candidate, so those values describe the last
                // candidate checked.
                result = this.canwithdraw(this.requestId, this.workflowId, this.user.getUserId(), operateEntity);
                // Set before the status test, so it ends up holding the last candidate checked, or
                // the first passing one when execute returns early.
                this.requestWithDrawEntity.setWithdrawOperateEntity(operateEntity);
                this.cmdExecuteLog.addExeCmdMsg( result.getMsg() );
                if (result.isStatus()) {
                    this.requestWithDrawEntity.getCanWithdrawOperateList().add(operateEntity);
                    returnResult = result;
                    // Only FORM_GET_NODES keeps looping, so canWithdrawOperateList can hold
                    // several operate records in that mode and at most one otherwise.
                    if (validateType != WithdrawValidateType.FORM_GET_NODES) {
                        return result;
                    }
                }
            }
            return returnResult != null ? returnResult : result;
        } catch (Exception e){
            // Any exception from the checks becomes a fail result whose text ends with the
            // exception message.
            logger.error("计算撤回权限报错：msg= {}"+e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(228294, this.user.getLanguageId(),this.user.getTenantKey(),"计算撤回权限报错！")    + e.getMessage());
        }
    }

    /**
     * 获取用户最后一次提交节点操作数据
     * 如果有选择撤回，择获取选择的操作数据
     */
    private List<OperateEntity> getUserOperatedEntity(){
        // Returns an empty list when nothing is found, which makes execute return null.
        List<OperateEntity> operateEntityList = new ArrayList<OperateEntity>();
        if(doWithdrawAndSelelctNodeIds) {
            // 实际撤回操作，要找到最后一次选择操作数据
            OperateEntity operateEntity = this.operateDao.findLastOperatedByUser(this.requestWithDrawEntity.getRequestId(), this.user.getUserId(),this.selectWithdrawNodeId,this.user.getTenantKey());
            if (operateEntity != null) {
                operateEntityList.add(operateEntity);
            }
            return operateEntityList;
        }
        // This path queries by the main user id, unlike the selected-node path, which uses the
        // user id.
        List<OperateEntity> allOperatedByUserWithdraw = this.operateDao.findAllOperatedByUserWithdraw(this.requestWithDrawEntity.getRequestId(), this.user.getMainUserId(),0, this.user.getTenantKey());
        if(CollectionUtils.isEmpty(allOperatedByUserWithdraw)) {
            return operateEntityList;
        }
        // Keeps only the first record per node in DAO order; example: records on nodes 5, 7, 5
        // give two entries, the first node-5 record and the node-7 record.
        Set<Long> nodeIdSet = new HashSet<Long>();
        for(OperateEntity operateEntity : allOperatedByUserWithdraw) {
            long nodeId = operateEntity.getNodeId();
            if(nodeIdSet.contains(nodeId)) {
                continue ;
            }
            operateEntityList.add(operateEntity);
            nodeIdSet.add(nodeId);
        }
        return operateEntityList;
    }
    /**
     * Computes the map once from the distinct node ids of the current nodes; later calls return at
     * once.
     */
    private void initBranchAllParentForkStartNode(){
        if(this.branchAllParentForkStartNode != null){
            return ;
        }
        this.branchAllParentForkStartNode = this.requestForkUtil.getBranchAllParentForkStartNodeIds(this.requestId, this.workflowId, this.currentNodeEntities.stream().map(e-> e.getNodeId()).distinct().collect(Collectors.toList()), this.user.getUserId());
     }


    /**
     * 自定义的排序-DESC
     * @param operateEntityList
     * @param type 0 - 接收时间排序, 1 - 操作事件排序
     */
    private void order_desc(List<OperateEntity> operateEntityList,int type){
        //自定义排序DESC
        int length = operateEntityList.size();
        // Sorts in place by the chosen datetime, largest first, by comparing the formatted strings
        // with compareTo.
        for (int i = 0; i < length - 1; i++) {
            String maxDateTimeStr = type == 0 ? DateTimeUtil.format(operateEntityList.get(i).getReceiveDatetime()) : DateTimeUtil.format(operateEntityList.get(i).getOperateDatetime());// 在内循环第一次遍历时，假设第一个元素就是最大值
            int index = i; // 记录最大值的角标
            //如果内循环遍历到了更大的数，就将其角标给 index。
            for (int j = i + 1; j < length; j++) {
                String tempDateTimeStr =  type==0 ? DateTimeUtil.format(operateEntityList.get(j).getReceiveDatetime()):DateTimeUtil.format(operateEntityList.get(j).getOperateDatetime());
                // A strict greater-than keeps the first of equal values as the maximum, so ties
                // keep their original order.
                if (tempDateTimeStr.compareTo(maxDateTimeStr)>0) {
                    maxDateTimeStr = tempDateTimeStr;
                    index = j;
                }
            }
            // Instead of swapping, shifts elements i..index-1 one place right and puts the maximum
            // at i; example: [1,3,2] becomes [3,1,2] and then [3,2,1].
            if (i != index) {
                OperateEntity temp = operateEntityList.get(index);
                for (int m = index; m > i; m--) {
                    operateEntityList.set(m, operateEntityList.get(m - 1));
                }
                operateEntityList.set(i, temp);
            }
        }
    }

    private WeaResult<Object> canwithdraw(long requestId, long workflowId, long userId, OperateEntity operateEntity){
        // Any non-positive id or a null operate record skips every check and falls through to the
        // parameter-error result at the end.
        if (requestId > 0 && workflowId > 0 && userId > 0 && operateEntity != null){
            if (this.requestBaseInfoEntity ==null){
                this.requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId ,this.user.getTenantKey());
            }
            // This per-candidate ET check reads base info without a null test, unlike the one in
            // execute.
            int isHaveOperateLog = operateLogDao.getOperateLogCountByRequestId(requestId, this.user.getUserId(),this.user.getTenantKey());
            if(this.requestBaseInfoEntity.getDataSrc() ==DataSrcEnum.ET && isHaveOperateLog<=0){
                isETRequest=true;
            }
            long withDrawNodeId = operateEntity.getNodeId();
            this.cmdExecuteLog.addExeCmdMsg("canwithdraw判断开始  withDrawNodeId：" + withDrawNodeId + "  requestId：" + requestId + "  workflowId：" + workflowId);
            if (this.currentNodeEntities.size()>0){
                List<Long> currentNodeIds = this.currentNodeEntities.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());
                //并行分流， 自己产生的待办 可以撤回
                boolean parallelHavaTodo = isParallelHavaTodo(operateEntity);
                //并行分流且只能撤回自己产生的待办时，不存在本人产生的待办则不能撤回
                if(!parallelHavaTodo && this.requestWithDrawEntity.isParallel() && this.requestWithDrawEntity.isOnlyWithDrawMine()) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(257801, this.user.getLanguageId(),this.user.getTenantKey(),"并行分流不存在自己产生的!"));
                }
                if (!parallelHavaTodo && currentNodeIds.contains(withDrawNodeId)){
                    return  WeaResult.fail(SystemEnv.getHtmlLabelName(228296, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点不能撤回!")  );
                }
            }
            long branchStartNodeId = 0L; //撤回节点所在分叉的开始节点
            // Passes requestCommonEntity, which is null when the first constructor built this
            // instance.
            WfpNodeEntity recallNodeEntity = this.requestCommonUtil.buildNodeBaseEntity(this.requestCommonEntity, this.workflowId, withDrawNodeId, this.requestId,this.user);
            WfpNodeAttr withDrawNodeAttr = recallNodeEntity.getNodeAttr();  //撤回节点属性
            // branchStartNodeId stays 0 for any other node type and is only compared inside the
            // fork-middle branch below.
            if(withDrawNodeAttr == WfpNodeAttr.FORK_MIDDLE) { //如果撤回节点是分流中间点
                branchStartNodeId = recallNodeEntity.getBaseInfo().getBranchStartNodeId();
            }
            // 撤回菜单名称
            String menuName = this.menuNameUtil.getMenuSetName(workflowId, withDrawNodeId, requestId, userId, WfpMenuType.WITHDRAW);
            /** 存在反馈意见时不能撤回 begin */
            List<RejectApplyEntity> rejectApplyEntities = this.returnApplyMapper.getReturnApplyByNodeId(requestId, withDrawNodeId, this.user.getTenantKey());
            // Any feedback application on the withdraw node blocks withdrawal unless the call
            // comes from the menu; the message names the creator of the first application.
            if (rejectApplyEntities.size() > 0&&!isFromMenu) {
                // 反馈意见
                String returnApplyMenuName=menuNameUtil.getMenuSetName(workflowId, withDrawNodeId, requestId, userId, WfpMenuType.APPEAL);
                // 该节点存在反馈意见,不能进行撤回
                String messsage= SystemEnv.getHtmlLabelName(69301, I18nLanguageUtil.getLangId(this.user.getUserId()),this.user.getTenantKey(),"\"{0}\"节点{1}已发起{2},不可{3}", new String[]{recallNodeEntity.getNodeName(), OrgUtil.getUser(rejectApplyEntities.get(0).getCreator()).getUserName(),returnApplyMenuName,menuName});
                return WeaResult.fail(messsage);
            }
            /** 存在反馈意见时不能撤回 end */

            /** 如果撤回节点后面有反馈意见，则被收回节点必须是申请反馈的上节点，否则不能收回 begin */
            List<RejectApplyEntity> hadReturnApplyList = rejectApplyDao.findReturnApplyByRequestId(requestId, this.user.getTenantKey());
            // Only the first application in the list is used to find the applying node.
            if (hadReturnApplyList.size() > 0) {
                long applyNodeId = hadReturnApplyList.get(0).getApplyNodeId();//找到申请反馈的人节点
                // Withdrawal then requires the withdraw node to be a predecessor of the applying
                // node.
                boolean isPreNode = this.flowInfoUtil.isPreNode(requestId, applyNodeId, withDrawNodeId,this.user);//撤回节点是否为申请反馈节点的上节点
                if (!isPreNode) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(228297, this.user.getLanguageId(),this.user.getTenantKey(),"撤回节点之后存在退回申请不允许撤回! ")  );
                }
            }
            /** 如果撤回节点后面有反馈意见，则被收回节点必须是申请反馈的上节点，否则不能收回 end */
            if (this.wfpWithdrawConfigEntity != null && (this.requestBaseInfoEntity.getDataSrc()==DataSrcEnum.NEW || this.requestBaseInfoEntity.getDataSrc()==DataSrcEnum.EC)){
                this.requestWithDrawEntity.setWithDrawSet(wfpWithdrawConfigEntity);
                WfpNodeOperatorScopeEnum wfpNodeScopeEnum = this.wfpWithdrawConfigEntity.getAllowType();
                List<Long> allowNodesData = this.wfpWithdrawConfigEntity.getAllowNodesData();
                // A free node is checked by its parent node's id; see getTargetNodeId.
                long targetId = this.getTargetNodeId(withDrawNodeId);
                if (wfpNodeScopeEnum == WfpNodeOperatorScopeEnum.INCLUDE && !allowNodesData.contains(targetId)){
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(228300, this.user.getLanguageId(),this.user.getTenantKey(),"当前操作节点设置不允许撤回!")  );
                }
                if(wfpNodeScopeEnum == WfpNodeOperatorScopeEnum.EXCLUDE && allowNodesData.contains(targetId)){
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(228300, this.user.getLanguageId(),this.user.getTenantKey(),"当前操作节点设置不允许撤回!")  );
                }
            }

            // The user's own record for this node must be a real approval, not a withdraw, reject,
            // intervention or take-back.
            if (!isHaveApprove(withDrawNodeId, operateEntity)){
                logger.info(requestId+"最后一次操作不是提交动作!");
                this.cmdExecuteLog.addExeCmdMsg(requestId+"最后一次操作不是提交动作!");
                return WeaResult.fail(SystemEnv.getHtmlLabelName(228301, this.user.getLanguageId(),this.user.getTenantKey(),"您当前的审批数据不是最新的,请重新打开获取最新的数据")  );
            }

            // The node's latest flow record must exist and must not be a reject or an
            // intervention.
            RequestFlowInfoEntity flowInfoEntity = flowInfoDao.getNodeLastOperateFlowInfo(requestId,withDrawNodeId, this.user.getTenantKey());
            if(flowInfoEntity == null){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(228302, this.user.getLanguageId(),this.user.getTenantKey(),"当前操作节点查询不到流转记录!")  );
            }else if(flowInfoEntity.getOperateType() == RequestOperateTypeEnum.REJECT || flowInfoEntity.getOperateType() == RequestOperateTypeEnum.INTERVENTION){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(228303, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点最后一次操作是干预或退回，不能撤回!")  );
            }

            // Reloaded with path base info before the stopped and archived checks, and then stored
            // on requestWithDrawEntity for the caller.
            requestBaseInfoEntity = this.requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfoEntity, user);
            if (StopFlowUtil.isStop(this.requestBaseInfoEntity)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(175076, this.user.getLanguageId(),this.user.getTenantKey(),"此流程已停用，不能撤回")+"!"  );
            }
            if (this.requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE || this.requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(228304, this.user.getLanguageId(),this.user.getTenantKey(),"审批已结束，不能撤回！")  );
            }
            this.requestWithDrawEntity.setBaseInfoEntity(requestBaseInfoEntity);
            WfpNodeScopeEnum beWfpNodeScopeEnum = null;
            List<Long> beAllowNodesData = null;

            // Outside this condition both values stay null, so every be-allowed check below is
            // skipped.
            if (this.wfpWithdrawConfigEntity != null && (this.requestBaseInfoEntity.getDataSrc()==DataSrcEnum.NEW || this.requestBaseInfoEntity.getDataSrc()==DataSrcEnum.EC)){
                beWfpNodeScopeEnum = wfpWithdrawConfigEntity.getBeAllowType();
                beAllowNodesData = wfpWithdrawConfigEntity.getBeAllowNodesData();
            }
            this.cmdExecuteLog.addExeCmdMsg("withDrawNodeattr："+withDrawNodeAttr +"  requestId："+ requestId +"  withDrawNodeAttr == WfpNodeAttr.FORK_MIDDLE："+ (withDrawNodeAttr == WfpNodeAttr.FORK_MIDDLE));
            // A fork-middle withdraw passes once one current node qualifies. That node must be in
            // the same fork, or in a fork nested under it, and the withdraw node must precede it.
            // A COMMON current node met before that fails at once.
            if(withDrawNodeAttr == WfpNodeAttr.FORK_MIDDLE) {  // 如果要被撤回的节点是分流的中间点
                //    判读所有当前节点是否在一套分叉中
                //首先去套分叉找是否从这里到了  本套分叉，不能跨级退
                if(this.currentNodeEntities.size() == 0) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(228305, this.user.getLanguageId(),this.user.getTenantKey(),"没有当前节点，数据异常，不能撤回!")  );
                }
                boolean isCanWithDraw = false;
                // The loop breaks at the first qualifying current node, so current nodes after it
                // are never checked.
                for(CurrentNodeEntity nodeEntity : this.currentNodeEntities) {
                    long currentNodeId = nodeEntity.getNodeId();
                    // 当前节点如果也是 分流中间点 则判断他所属的 分叉的开始点要是 本套分叉的起点才可以
                    WfpNodeEntity currentNodeEntity = this.wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, currentNodeId, requestId), this.user);
                    this.cmdExecuteLog.addExeCmdMsg("收回到分叉中间节点判断: 当前节点属性 "+currentNodeEntity.getNodeAttr()+"  currentnodeid:"+currentNodeId + "  currentNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON："+ (currentNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON));
                    if (currentNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON) {
                        return WeaResult.fail(SystemEnv.getHtmlLabelName(228306, this.user.getLanguageId(),this.user.getTenantKey(),"不能从一般节点撤回到分叉中间点!")  );
                    }
                    // Same branch start means the current node is in the same fork as the withdraw
                    // node.
                    if (currentNodeEntity.getBaseInfo().getBranchStartNodeId() == branchStartNodeId) {
                        // 首先判断当前节点与被收回节点是否在同一套分叉当中， 如果不在同一套分叉中，不予收回，如果在同一套分叉当中, 但当前节点在退回节点当前，不予收回
                        boolean isPreNode =this.flowInfoUtil.isPreNode(requestId, withDrawNodeId, currentNodeId, this.user);
                        if (!isPreNode) {
                            this.cmdExecuteLog.addExeCmdMsg("根据提交链路，撤回节点没有到当前节点的提交链路，故不能撤回! withDrawNodeId："+withDrawNodeId +"  currentNodeId："+currentNodeId);
                            return WeaResult.fail(SystemEnv.getHtmlLabelName(228307, this.user.getLanguageId(),this.user.getTenantKey(),"撤回节点在当前节点之后，不允许撤回！")  );
                        }
                        // A free current node is checked by its parent's id against the be-allowed
                        // list.
                        long targetNodeId = this.getTargetNodeId(currentNodeId); // 展开的节点使用其父节点
                        if (beWfpNodeScopeEnum != null && beAllowNodesData != null){
                            if (beWfpNodeScopeEnum.getType() == WfpNodeScopeEnum.INCLUDE.getType() && !beAllowNodesData.contains(targetNodeId)){
                                return WeaResult.fail(SystemEnv.getHtmlLabelName(228308, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点没有在允许被收回的节点当中，不能撤回!")  );
                            }
                            if (beWfpNodeScopeEnum.getType() == WfpNodeScopeEnum.EXCLUDE.getType() && beAllowNodesData.contains(targetNodeId)){
                                return WeaResult.fail(SystemEnv.getHtmlLabelName(228308, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点在排除允许被收回的节点当中，不能撤回!")  );
                            }
                        }
                        isCanWithDraw=true;
                        break;
                    } else {
                        //不同分叉且相同分组时跳过该当前节点
                        if( recallNodeEntity.getBaseInfo().getGroupid() == currentNodeEntity.getBaseInfo().getGroupid()){
                            continue;
                        }
                        // Fills the fork map only when a current node outside the withdraw node's
                        // fork is reached.
                        this.initBranchAllParentForkStartNode();
                        List<Long> parentBranchStartNodeInfo = this.branchAllParentForkStartNode.get(currentNodeEntity.getId());
                        // A current node whose parent fork start list lacks branchStartNodeId is
                        // unrelated to this fork and is skipped.
                        if(parentBranchStartNodeInfo == null ||
                                !parentBranchStartNodeInfo.contains(branchStartNodeId)) {
                            continue;
                        }
                        // 首先判断当前节点与被收回节点是否在同一套分叉当中， 如果不在同一套分叉中，不予收回，如果在同一套分叉当中, 但当前节点在退回节点当前，不予收回
                        boolean isPreNode = this.flowInfoUtil.isPreNode(requestId, withDrawNodeId, currentNodeId, this.user);
                        if (!isPreNode) {
                            this.cmdExecuteLog.addExeCmdMsg("根据提交链路，撤回节点没有到当前节点的提交链路，故不能撤回! withDrawNodeId："+ withDrawNodeId + "  currentNodeId："+currentNodeId);
                            return WeaResult.fail(SystemEnv.getHtmlLabelName(228307, this.user.getLanguageId(),this.user.getTenantKey(),"撤回节点在当前节点之后，不允许撤回！")  );
                        }
                        long targetNodeId = this.getTargetNodeId(currentNodeId);
                        if (beWfpNodeScopeEnum != null && beAllowNodesData != null){
                            if (beWfpNodeScopeEnum.getType() == WfpNodeScopeEnum.INCLUDE.getType() && !beAllowNodesData.contains(targetNodeId)){
                                return WeaResult.fail(SystemEnv.getHtmlLabelName(228308, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点没有在允许被收回的节点当中，不能撤回!")  );
                            }
                            if (beWfpNodeScopeEnum.getType() == WfpNodeScopeEnum.EXCLUDE.getType() && beAllowNodesData.contains(targetNodeId)){
                                return WeaResult.fail(SystemEnv.getHtmlLabelName(228308, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点在排除允许被收回的节点当中，不能撤回!")  );

                            }
                        }
                        isCanWithDraw=true;
                        break;
                    }
                }
                // Every current node was skipped, so none shares a fork with the withdraw node.
                if(!isCanWithDraw) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(228309, this.user.getLanguageId(),this.user.getTenantKey(),"不属于同一个套分叉，不能撤回!")  );
                }
            } else {
                // Unlike the fork branch, every current node must follow the withdraw node and
                // pass the be-allowed check. Example: with current nodes A and B, failing either
                // one on its own rejects the candidate.
                for(CurrentNodeEntity currentNodeEntity : this.currentNodeEntities) {
                    long currentNodeId = currentNodeEntity.getNodeId();
                    //首先判断当前节点与被收回节点是否在同一套分叉当中， 如果不在同一套分叉中，不予收回，如果在同一套分叉当中, 但当前节点在退回节点当前，不予收回
                    boolean isPreNode = this.flowInfoUtil.isPreNode(requestId, withDrawNodeId, currentNodeId, this.user);
                    if (!isPreNode) {
                        this.cmdExecuteLog.addExeCmdMsg("根据提交链路，撤回节点没有到当前节点的提交链路，故不能撤回! withDrawNodeId："+ withDrawNodeId + "  currentNodeId："+currentNodeId);
                        return WeaResult.fail(SystemEnv.getHtmlLabelName(228307, this.user.getLanguageId(),this.user.getTenantKey(),"撤回节点在当前节点之后，不允许撤回！")  );

                    }
                    long targetNodeId = this.getTargetNodeId(currentNodeId); // 展开的节点使用其父节点
                    if (beWfpNodeScopeEnum != null && beAllowNodesData != null){
                        if (beWfpNodeScopeEnum.getType() == WfpNodeScopeEnum.INCLUDE.getType() && !beAllowNodesData.contains(targetNodeId)){
                            return WeaResult.fail(SystemEnv.getHtmlLabelName(228308, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点没有在允许被收回的节点当中，不能撤回!")  );

                        }
                        if (beWfpNodeScopeEnum.getType() == WfpNodeScopeEnum.EXCLUDE.getType() && beAllowNodesData.contains(targetNodeId)){
                            return WeaResult.fail(SystemEnv.getHtmlLabelName(228308, this.user.getLanguageId(),this.user.getTenantKey(),"当前节点在排除允许被收回的节点当中，不能撤回!")  );
                        }
                    }
                }
            }

            // Reaching here means every check passed for this candidate.
            this.cmdExecuteLog.addExeCmdMsg("条件满足! withDrawNodeId："+ withDrawNodeId);
            return WeaResult.success("条件满足!");
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(228295, this.user.getLanguageId(),this.user.getTenantKey(),"数据参数异常!")  );

    }

    /**
     * Maps a free node to its parent id. Example: a free node whose base record has parent 12
     * returns 12, and any other node returns itself.
     */
    private long getTargetNodeId(long nodeId) {
        boolean isFreeNode = NodeUtil.isFree(nodeId);
        WfpNodeBaseEntity wfpNodeBaseEntity = null;
        try {
            if (isFreeNode) {
                wfpNodeBaseEntity = this.wfpNodeRest.getNodeBaseById(nodeId, this.user.getUserId());
                return wfpNodeBaseEntity.getParentNodeId();
            } else {
                return nodeId;
            }
        }catch (Exception e){
            // Any lookup failure, including a missing base record, falls back to the given node
            // id.
            logger.error("err", e);
            return nodeId;
        }
    }

    private boolean isHaveApprove(long nodeid,OperateEntity operateEntity){
        OperateEntity actualOperateEntity = operateEntity;
        // For an agent-operated record, the agent's own record is judged instead.
        if (operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT){
            //被代理时取代理人的操作数据判断
            actualOperateEntity = this.operateDao.findAgentOperate(requestId, operateEntity.getId(), this.user.getTenantKey());
        }

        // A record whose user differs from the process user is not treated as the user's own
        // approval.
        if (actualOperateEntity.getUserId() != actualOperateEntity.getProcessUser()) {
            return false;
        }
        OperateSmallTypeEnum operateTypeEnum = actualOperateEntity.getOperateType();
        // Any operate type other than withdraw, reject, intervention or take-back counts as an
        // approval.
        if (operateTypeEnum != OperateSmallTypeEnum.WITH_DRAW_FLOW&&!OperateSmallTypeEnum.isReject(operateTypeEnum)&&operateTypeEnum != OperateSmallTypeEnum.INTERVENTION_FLOW&& operateTypeEnum !=OperateSmallTypeEnum.TAKE_BACK) {
            return true;
        }
        return false;
    }
    /**
     * 并行分流时，判断是否存在本人操作产生的待办
     */
    private boolean isParallelHavaTodo(OperateEntity operateEntity ) {
        // Flags are cleared first so values set for a previous candidate do not carry over to this
        // one.
        this.requestWithDrawEntity.setParallel(false);
        this.requestWithDrawEntity.setOnlyWithDrawMine(false);
        this.requestWithDrawEntity.setOnlyWithDrawUnView(false);
        WfpNodeAttr nodeAttr = operateEntity.getNodeAttr();
        // Only fork-middle operations reached through parallel-shunt or select-flow choices, with
        // the workflow allowing it, count as parallel.
        if (nodeAttr != WfpNodeAttr.FORK_MIDDLE) {//并行分流默认都是分流中间点操作的
            return false;
        }
        OperateUserSourceEnum userSource = operateEntity.getUserSource();
        if (userSource != OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT&&userSource != OperateUserSourceEnum.SELECT_FLOW){
            return false;
        }
        WfpParallelShuntConfigEntity parallelShuntConfig = this.wfpParallelShuntConfigRest.getParallelShuntConfig(workflowId,this.user.getUserId());
        if(parallelShuntConfig == null || !BoolTransUtil.toBool(parallelShuntConfig.getAllowUseAndDiverted())) {
            return false;
        }
        // Marked parallel before the log lookup, so a missing log still leaves the flag set but
        // returns false.
        this.requestWithDrawEntity.setParallel(true);
        long requestLogId = operateEntity.getRequestLogId();
        RequestLogEntity requestLog = this.requestLogDao.findByRequestLogId(requestLogId, this.user.getTenantKey());
        if(requestLog == null) {
            return false;
        }
        Long batchNumber = requestLog.getBatchNumber();
        this.requestWithDrawEntity.setFormOperateLogId(batchNumber);
        List<Long> batchNumbers = new ArrayList<Long>();
        batchNumbers.add(batchNumber);
        boolean onlyWithDrawUnView = isOnlyWithDrawUnView();
        this.requestWithDrawEntity.setOnlyWithDrawUnView(onlyWithDrawUnView);
        boolean onlyWithDrawMine = isOnlyWithDrawMine();
        this.requestWithDrawEntity.setOnlyWithDrawMine(onlyWithDrawMine);
        // 不只撤回本人产生的待办时，收集所有关联的并行分流批次
        if(!onlyWithDrawMine) {
            batchNumbers = getAllFormOperateLogIds(batchNumbers, new AtomicInteger(1));
        }
        this.requestWithDrawEntity.setBatchNumbers(batchNumbers);// 记录并行分流产生的
        // 查找这些批次产生的待办节点，按全局设置可只查未查看的
        List<Long> todoNodes =  this.operateSelectDao.findHasTodoNodeByOperateLogId(requestId, batchNumbers, onlyWithDrawUnView, this.user.getTenantKey());
        return !CollectionUtils.isEmpty(todoNodes);
    }

    /**
     * Walks the batch tree depth first and appends descendants to batchNumbers without removing
     * duplicates. Example: 1 has children [2,3] and 2 has [4], so [1] becomes [1,2,3,4].
     */
    private List<Long> getAllFormOperateLogIds(List<Long> batchNumbers, AtomicInteger times) {
        // The counter is shared across the whole recursion, so only about 100 calls do work before
        // the rest return their input.
        if(times.getAndIncrement() > 100) {// 限制递归次数
            return batchNumbers;
        }
        if(CollectionUtils.isEmpty(batchNumbers)) {
            return batchNumbers;
        }
        // Iterates a copy because batchNumbers grows inside the loop.
        List<Long> forBatchNumbers = new ArrayList<>(batchNumbers);
        for(Long batchNumber : forBatchNumbers) {
            List<Long> findBatchNumbers = this.operateSelectDao.getBatchNumbersByOperateLogId(requestId, batchNumber,this.user.getTenantKey());
            if(CollectionUtils.isEmpty(findBatchNumbers)) {
                continue;
            }
            // The recursive call appends deeper batches into findBatchNumbers itself before they
            // are added here.
            getAllFormOperateLogIds(findBatchNumbers, times);
            batchNumbers.addAll(findBatchNumbers);
        }
        return batchNumbers;
    }

    private boolean isOnlyWithDrawUnView() {
        GlobalConfigEntity config = this.globalConfigUtil.getConfig(GlobalConfigEnum.WFC_WITHDRAW_ONLY_UN_VIEW);
        // True only when the global config exists and its value is exactly "1".
        if(config ==null || !"1".equals(config.getConfigValue())) {
            return false;
        }
        return true;
    }

    private boolean isOnlyWithDrawMine() {
        GlobalConfigEntity config = this.globalConfigUtil.getConfig(GlobalConfigEnum.WFC_WITHDRAW_ONLY_BY_MIME);
        // Same rule as isOnlyWithDrawUnView, read from the only-mine setting.
        if(config ==null || !"1".equals(config.getConfigValue())) {
            return false;
        }
        return true;
    }

}
