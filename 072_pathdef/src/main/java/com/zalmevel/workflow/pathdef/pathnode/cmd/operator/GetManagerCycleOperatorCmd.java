/*
 * Resolves the single manager-chain operator for one node operator group. execute first maps the
 * node id through WfpOperatorUtil, then uses NodeUtil.isFree to pick either the free-node DAOs or
 * the regular DAOs for every lookup. It loads the operator set, the chain configuration and the
 * end-point list, all keyed by optGroupDtId. When a free node has no chain configuration of its
 * own, it borrows the configuration from its source node. ManagerCycleItem then computes the
 * candidate manager, which is wrapped in an OperatorInfoEntity or reported as null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.item.ManagerCycleItem;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取主管上下级的节点操作者
 */
@SuppressWarnings("unused")
public class GetManagerCycleOperatorCmd extends AbstractCommonCommand<OperatorInfoEntity> {
    private long userId;

    private long nodeId;

    /**
     * Operator group detail id, the key for the operator set, chain configuration and end-point
     * lookups in execute.
     */
    private long optGroupDtId;

    private long creator;

    /**
     * Source of the tenant key when non-null; otherwise getTenantKey falls back to the current
     * tenant.
     */
    private WeaUser user;
    /**
     * 已经递交的操作者
     */
    private List<Long> currentOperatorList;

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    @Autowired
    OperatorSetDao dao;

    @Autowired
    OperatorSetIsFreeDao isFreeDao;

    @Autowired
    private OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    private OperatorSupCycSetIsFreeDao operatorSupCycSetIsFreeDao;
    @Autowired
    private OperatorSupCycEndDao operatorSupCycEndDao;
    @Autowired
    private OperatorSupCycEndIsFreeDao operatorSupCycEndIsFreeDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;


    public GetManagerCycleOperatorCmd() {
    }

    public GetManagerCycleOperatorCmd(long userId, long nodeId,
                                      long optGroupDtId,
                                      long creator,
                                      WeaUser user,
                                      List<Long> currentOperatorList) {
        this.userId = userId;
        this.nodeId = nodeId;
        this.optGroupDtId = optGroupDtId;
        this.creator = creator;
        this.user = user;
        this.currentOperatorList = currentOperatorList;
    }

    @Override
    public OperatorInfoEntity execute(CommandContext commandContext) {
        // The node id is replaced before any isFree check, so every free-or-regular DAO choice
        // below is based on the mapped id, not the one passed in.
        this.nodeId = wfpOperatorUtil.getPubOperatorNodeId(this.nodeId, this.user);
        // 获取节点操作者集
        OperatorSetEntity operatorSetEntity;
        String tenantKey = this.getTenantKey();
        if (NodeUtil.isFree(this.nodeId)) {
            operatorSetEntity = isFreeDao.getOperatorSetEntityByGroupDetailId(this.optGroupDtId, tenantKey);
        } else {
            operatorSetEntity = dao.getOperatorSetEntityByGroupDetailId(this.optGroupDtId, tenantKey);
        }
        if (null == operatorSetEntity) {
            return null;
        }
        // Only the creator-based and operator-based manager-chain types are handled here; a null
        // type or any other type yields null instead of an operator.
        if (null == operatorSetEntity.getType()
                || (operatorSetEntity.getType() != OperatorItemType.MANAGER_CYCLE_CREATOR
                && operatorSetEntity.getType() != OperatorItemType.MANAGER_CYCLE_OPERATOR)) {
            return null;
        }

        // 获取上下级管理的配置
        OperatorSupApproveSetEntity operatorSupApproveSet;
        operatorSupApproveSet = NodeUtil.isFree(this.nodeId)
                ? operatorSupCycSetIsFreeDao.getOperatorSupApproveSetList(this.optGroupDtId, tenantKey)
                : operatorSupCycSetDao.getOperatorSupApproveSetList(this.optGroupDtId, tenantKey);
        long sourceNodeId = 0;
        long sourceOptGroupDtId = 0;
        // Fallback for free nodes only: the configuration lookup is skipped for regular nodes, so
        // sourceNodeId stays 0 for them and the two source-node branches below never run.
        if (operatorSupApproveSet == null && NodeUtil.isFree(this.nodeId)) {
            WfpNodeBaseEntity wfpNodeBaseEntity = this.freeNodeBaseDao.getNodeBaseInfoById(this.nodeId, tenantKey);
            if (wfpNodeBaseEntity != null) {
                sourceNodeId = wfpNodeBaseEntity.getSourceNodeid();
                List<OperatorSetEntity> operatorSetEntityList = dao.getOperatorSetEntity(sourceNodeId, tenantKey);
                if (operatorSetEntityList != null && operatorSetEntityList.size() > 0) {
                    // Every matching set overwrites sourceOptGroupDtId, so when several sets of
                    // the source node have the MANAGER_CYCLE big type, the last one in list order
                    // wins; with no match the id stays 0.
                    for (OperatorSetEntity operatorSetEntity1 : operatorSetEntityList) {
                        if (operatorSetEntity1.getType() != null
                                && operatorSetEntity1.getType().getBigType() == OperatorBigType.MANAGER_CYCLE.getBigType()) {
                            sourceOptGroupDtId = operatorSetEntity1.getId();
                        }
                    }
                }
            }

        }

        // sourceNodeId is only non-zero when the free node's own configuration was null, so this
        // replaces a null configuration with the first one stored for the source node, if that
        // node has any.
        if (sourceNodeId > 0) {
            List<OperatorSupApproveSetEntity> operatorSupApproveSetEntityList = operatorSupCycSetDao.getOperatorSupApproveSetListByNodeId(sourceNodeId, tenantKey);
            if (operatorSupApproveSetEntityList != null && operatorSupApproveSetEntityList.size() > 0) {
                operatorSupApproveSet = operatorSupApproveSetEntityList.get(0);
            }
        }

        // 获取上下级管理的终点配置
        List<OperatorSupApproveEndEntity> operatorSupApproveEndList;
        operatorSupApproveEndList = NodeUtil.isFree(this.nodeId)
                ? operatorSupCycEndIsFreeDao.getOperatorSupApproveEndList(this.optGroupDtId, tenantKey)
                : operatorSupCycEndDao.getOperatorSupApproveEndList(this.optGroupDtId, tenantKey);

        // The source group's end points are used only when the free-node lookup returned null; an
        // empty list from the free-node DAO is kept as it is.
        if (sourceNodeId > 0 && operatorSupApproveEndList == null) {
            operatorSupApproveEndList = operatorSupCycEndDao.getOperatorSupApproveEndList(sourceOptGroupDtId, tenantKey);
        }

        // 设置操作者集对应的操作者
        long targetId = -1;
        // -1 is passed for the creator-based type; for the operator-based type the set's object id
        // becomes the target whose chain is walked.
        if (operatorSetEntity.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR) {
            targetId = operatorSetEntity.getObjectId();
        }


        ManagerCycleItem managerCycleItem = new ManagerCycleItem();
        // The returned map pairs a candidate manager id with a flag that marks the end of the
        // chain.
        Map<Long, Boolean> managerCycleMap = managerCycleItem.findManagerCycleOperator(operatorSetEntity.getType(),
                targetId, operatorSupApproveEndList, this.userId, this.creator, this.currentOperatorList, operatorSupApproveSet, operatorSetEntity.getVirtualId());

        long managerid = 0;
        boolean isEndManagerCycle = false;
        if (managerCycleMap != null) {
            // Only the first key the map's iterator yields is used, so if the map holds several
            // entries, the result depends on the map's iteration order.
            Iterator<Long> managerIterator = managerCycleMap.keySet().iterator();
            if (managerIterator.hasNext()) {
                managerid = managerIterator.next();
                isEndManagerCycle = managerCycleMap.get(managerid);
            }
        }

        // 0 means no manager was found, whether the map was null, empty or held a 0 key.
        if (managerid == 0) {
            return null;
        }

        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(managerid, UserType.USER, operatorSetEntity);
        // The end flag is set only when true, so the entity keeps its default otherwise.
        if (isEndManagerCycle) {
            operatorInfo.setEndManagerCycle(true);
        }
        return operatorInfo;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        if (this.user != null) {
            return this.user.getTenantKey();
        } else {
            return TenantUtil.getCurrentTenantKey();
        }
    }
}
