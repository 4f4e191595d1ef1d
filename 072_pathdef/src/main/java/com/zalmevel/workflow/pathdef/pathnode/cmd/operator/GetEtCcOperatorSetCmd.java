/*
 * Collects the carbon-copy operator groups of a free node whose data source is 1 by reading the
 * operator sets of its source node. The node's base record is loaded with the tenant key. The
 * source node's sets are fetched through GetOperatorSetCmd, and only those with a CC sign order
 * are kept. In every other case the result is an empty list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetEtCcOperatorSetCmd  extends AbstractCommonCommand<List<OperatorSetEntity>> {

    protected long nodeId;
    private WeaUser user;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Override
    public List<OperatorSetEntity> execute(CommandContext commandContext) {
        boolean isFree = NodeUtil.isFree(nodeId);
        List<OperatorSetEntity> ccOperatorSetList = new ArrayList<>();
        if(isFree){
            //获取对应的节点信息
            WfpNodeBaseEntity wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId,this.getTenantKey());
            if(wfpNodeBaseEntity != null){
                if(wfpNodeBaseEntity.getDatasrc() == 1){//引用
                    long sourceNodeId = wfpNodeBaseEntity.getSourceNodeid();
                    // A source id of zero or below is treated as no source, and nothing is
                    // returned.
                    if(sourceNodeId > 0){
                        OperatorSetTotalEntity operatorSetTotal = CommandExecutorUtil.execute(new GetOperatorSetCmd(-1, sourceNodeId,this.user));
                        List<OperatorSetEntity> operatorSetEntityList = operatorSetTotal.getOperatorSetList();
                        if(operatorSetEntityList != null && operatorSetEntityList.size() > 0){
                            for (OperatorSetEntity operatorSetEntity:operatorSetEntityList) {
                                SignOrder signOrder = operatorSetEntity.getSignOrder();
                                // Only the two CC sign orders are kept; sets with any other sign
                                // order or a null one are dropped.
                                if(signOrder != null && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)){
                                    ccOperatorSetList.add(operatorSetEntity);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ccOperatorSetList;
    }

    public GetEtCcOperatorSetCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }




    /**
     * Falls back to the current user when no user or no user id was given and stores that user on
     * the command. If there is still no user, the current tenant key is used.
     */
    private String getTenantKey() {
        if (user == null || (user != null && user.getUserId() == null)) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
