/*
 * Works out which workflows a user may create when the creating node's operators come from a
 * matrix or a customer portal. execute fetches the operator sets of those five item types for the
 * requested workflows in one query, then loads exclusion rules for all of them and evaluates them
 * against userParams. Matrix sets get their matrix and rule list attached and are judged together
 * by DoBatchGetMatrixCreateWorkflowCmd. Customer-portal sets are checked one by one, and only for
 * external users, by testing whether GetCustomerPortalOperatorCmd returns this user. The workflow
 * ids collected from both paths are returned without duplicates.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.org.WeaUserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取有权限创建的所有流程
 */
@SuppressWarnings("unused")
public class GetMatrixOrOtherCreateWorkflowListCmd extends AbstractCommonCommand<List<Long>> {
    Logger logger = LoggerFactory.getLogger(GetMatrixOrOtherCreateWorkflowListCmd.class);
    //需要获取的流程集合
    protected List<Long> workflowIds;
    //当前用户id
    protected Long userId;
    //目标流程节点的流程
    protected Long workflowId;
    /**
     * Parameters for evaluating exclusion conditions; left null by the two shorter constructors.
     */
    protected Map<String,Object> userParams;
    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    OperatorMatrixDao operatorMatrixDao;
    @Autowired
    OperatorSetDao operatorSetDao;
    @Autowired
    private OperatorExcludeSetDao operatorExcludeSetDao;
    @Autowired
    protected WfpMatrixOperatorUtil wfpMatrixOperatorUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> result = new ArrayList<>();
        //取出所有矩阵和客户门户的操作组 批量判断是否可以新建流程
        List<Integer> typeList = new ArrayList<>();
        // The DAO filters sets by these integer codes, so a type left out of this list is never
        // evaluated by either path.
        typeList.add(DataTransUtil.getIntValue(OperatorItemType.MATRIX.getType()));
        typeList.add(DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_TYPE.getType()));
        typeList.add(DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_STATE.getType()));
        typeList.add(DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT.getType()));
        typeList.add(DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_ALL.getType()));
        List<OperatorSetEntity> operatorSetEntities = operatorSetDao.getMarixOrOtherWorkflowCreateNodeId(workflowIds,workflowId, typeList, getTenantKey());

        // No matching operator set means no creatable workflow, so an empty list is returned
        // before any user lookup.
        if(operatorSetEntities == null || operatorSetEntities.isEmpty()){
            return result;
        }
        WeaUser createUser = OrgUtil.getUser(userId);
        //根据操作者集id集合查询排除条件
        List<Long> operatorSetIds = operatorSetEntities.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
        // The exclusion query uses the creating user's tenant, while the matrix queries below use
        // getTenantKey.
        List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorExcludeSetDao.getOperatorExcludeSetEntityListByOperatorSetIds(operatorSetIds,createUser.getTenantKey());
        //获取排除条件结果 是排除的放入map，key为操作者集的id
        Map<Long, Boolean> operatorExcludeMap = WfpOperatorUtil.getOperatorExcludeMap(operatorExcludeSetEntityList, this.userParams);

        List<OperatorSetEntity> matrixOperatorSetList = getMatrixOperatorSetList(operatorSetEntities);
        for (OperatorSetEntity operatorSet : matrixOperatorSetList) {
            if (Boolean.TRUE.equals(operatorExcludeMap.get(operatorSet.getId()))) {
                continue;
            }
            // 获取操作者集-矩阵
            List<OperatorMatrixEntity> operatorMatrixEntityAllNodeList = new ArrayList<>(operatorMatrixDao.getMatrixByNodeId(operatorSet.getNodeId(), this.getTenantKey()));
            List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityAllNodeList = new ArrayList<>(operatorMatrixRuleDao.getMatrixRuleByNodeId(operatorSet.getNodeId(), this.getTenantKey()));

            OperatorMatrixEntity operatorMatrixEntity = null;
            if (!operatorMatrixEntityAllNodeList.isEmpty()) {
                // The matching matrix is stored on the set itself, which is how
                // DoBatchGetMatrixCreateWorkflowCmd receives it.
                operatorMatrixEntity = WfpOperatorUtil.getOperatorMatrixEntity(operatorMatrixEntityAllNodeList, operatorSet);
                operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
            }

            // Skipping here only leaves the rule list unset; the set stays in
            // matrixOperatorSetList and is still handed to the batch command.
            if (operatorMatrixEntity == null || operatorMatrixRuleEntityAllNodeList.isEmpty()) {
                continue;
            }

            long matrixId = operatorMatrixEntity.getId();
            operatorSet.setOperatorMatrixRuleList(WfpOperatorUtil.getOperatorMatrixRuleList(operatorMatrixRuleEntityAllNodeList, matrixId));
        }

        if(!matrixOperatorSetList.isEmpty()){
            List<Long> execute = new ArrayList<>();
            // A failure in the batch evaluation is logged and contributes no workflows, so the
            // customer-portal path below still runs.
            try {
                 execute = CommandExecutorUtil.execute(new DoBatchGetMatrixCreateWorkflowCmd(matrixOperatorSetList, createUser, userId));
            }catch (Exception e){
                logger.error("GetMatrixOrOtherCreateWorkflowListCmd  DoBatchGetMatrixCreateWorkflowCmd ERROR:",e);
            }
            result.addAll(execute);
        }

        WeaUserType createUserType = createUser.getType();
        // Customer-portal sets are evaluated only for external users; for any other user type only
        // the matrix results count.
        if(createUserType == WeaUserType.EXTERNAL){
            //处理客户门户操作者
            List<OperatorSetEntity> customPortalOperatorSetList = getCustomPortalOperatorSetList(operatorSetEntities);
            for(OperatorSetEntity operatorSet : customPortalOperatorSetList){
                if (Boolean.TRUE.equals(operatorExcludeMap.get(operatorSet.getId()))) {
                    continue;
                }
                //操作者信息
                List<OperatorInfoEntity> operatorInfoEntities = CommandExecutorUtil.execute(new GetCustomerPortalOperatorCmd(operatorSet, operatorSet.getType(), user));
                List<Long> workflowCreateNodeCustomerUsers = operatorInfoEntities.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                if(workflowCreateNodeCustomerUsers.contains(userId)){
                    result.add(operatorSet.getWorkflowId());
                }
            }
        }
        //最后结果去重
        if(!result.isEmpty()){
            // distinct keeps the first occurrence of each id, so a workflow found by both the
            // matrix path and the portal path appears once.
            result = result.stream().distinct().collect(Collectors.toList());
        }
        return result;
    }
     /**
      * 获取矩阵的操作者设置的list.
      * @param operatorSetEntities 操作者设置列表
      * @return 得到矩阵的操作者设置list
      */
    private List<OperatorSetEntity> getMatrixOperatorSetList(List<OperatorSetEntity> operatorSetEntities) {
        List<OperatorSetEntity> matrixOperatorSetList = new ArrayList<>();
        for (OperatorSetEntity operatorSet : operatorSetEntities) {
            if (operatorSet.getType() != OperatorItemType.MATRIX) {
                continue;
            }
            matrixOperatorSetList.add(operatorSet);
        }
        return matrixOperatorSetList;
    }
    /**
     * 获取客户门户的操作者设置的list.
     * @param operatorSetEntities 操作者设置列表
     * @return 得到客户门户的操作者设置list
     */
    private List<OperatorSetEntity> getCustomPortalOperatorSetList(List<OperatorSetEntity> operatorSetEntities) {
        List<OperatorSetEntity> customPortalOperatorSetList = new ArrayList<>();
        for (OperatorSetEntity operatorSet : operatorSetEntities) {
            if (operatorSet.getType() != OperatorItemType.CUSTOMER_PORTAL_TYPE
                    && operatorSet.getType() != OperatorItemType.CUSTOMER_PORTAL_STATE
                    && operatorSet.getType() != OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT
                    && operatorSet.getType() != OperatorItemType.CUSTOMER_PORTAL_ALL) {
                continue;
            }
            customPortalOperatorSetList.add(operatorSet);
        }
        return customPortalOperatorSetList;
    }

    /**
     * An empty workflowIds list is stored as null, so an empty list and null reach the DAO in the
     * same form.
     */
    public GetMatrixOrOtherCreateWorkflowListCmd(List<Long> workflowIds, Long userId) {
        this.workflowIds = (workflowIds == null || workflowIds.isEmpty()) ? null : workflowIds;
        this.userId = userId;
    }

    public GetMatrixOrOtherCreateWorkflowListCmd(List<Long> workflowIds, Long userId,Long workflowId) {
        this.workflowIds = (workflowIds == null || workflowIds.isEmpty()) ? null : workflowIds;
        this.userId = userId;
        this.workflowId = workflowId;
    }
    public GetMatrixOrOtherCreateWorkflowListCmd(List<Long> workflowIds, Long userId,Long workflowId,Map<String, Object> userParams) {
        this.workflowIds = (workflowIds == null || workflowIds.isEmpty()) ? null : workflowIds;
        this.userId = userId;
        this.workflowId = workflowId;
        this.userParams = userParams;
    }
    /**
     * Uses the tenant of user when it is set, otherwise the tenant of the current user from
     * OrgUtil.
     */
    private String getTenantKey() {
        return this.user == null ? OrgUtil.getCurrentUser().getTenantKey() : this.user.getTenantKey();
    }
}
