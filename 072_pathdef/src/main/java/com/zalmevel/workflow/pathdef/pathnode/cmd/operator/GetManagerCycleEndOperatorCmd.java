/*
 * Finds the single user at which a superior-manager cycle ends for an operator group detail,
 * returned in a list that is empty when nothing qualifies. execute loads the group's operator set
 * and its cycle start and end settings, using the free-node or regular DAOs as NodeUtil.isFree
 * decides. A free node without its own start setting borrows the settings of the node it was
 * derived from. ManagerCycleItem is then asked for one manager at a time, each answer becoming the
 * next starting user, until a manager is flagged as the end.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.item.ManagerCycleItem;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取 直属主管及上级主管节点-获取结束条件(也就是真正应该找节点审批人的人)
 */
public class GetManagerCycleEndOperatorCmd extends AbstractCommonCommand<List<Long>> {

    private long userId;
    private long nodeId;
    private long optGroupDtId;
    private long creator;
    private WeaUser user;
    private List<Long> currentOperatorList;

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
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    /**
     * creator is the starting user for the creator-based type, and together with
     * currentOperatorList it is passed to every ManagerCycleItem call.
     */
    public GetManagerCycleEndOperatorCmd(long userId, long nodeId, long optGroupDtId, long creator, WeaUser user,
                                         List<Long> currentOperatorList) {
        this.userId = userId;
        this.nodeId = nodeId;
        this.optGroupDtId = optGroupDtId;
    	this.creator = creator;
    	this.user = user;
        this.currentOperatorList = currentOperatorList;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
    	// Overwrites the nodeId field, so each later isFree check and the free-node lookup use the
    	// resolved node, not the constructor's value.
    	nodeId= wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);
        List<Long> endOperatorList = new ArrayList<Long>();
        
      	//当前租户
    	String tenantKey = getTenantKey();
    	
        OperatorSetEntity operatorSetEntity = NodeUtil.isFree(nodeId)
            ? isFreeDao.getOperatorSetEntityByGroupDetailId(optGroupDtId, tenantKey)
            : dao.getOperatorSetEntityByGroupDetailId(optGroupDtId, tenantKey);
        // Only the creator-based and operator-based manager-cycle types go on; any other type, or
        // no set at all, yields the empty list.
        if (null != operatorSetEntity && (operatorSetEntity.getType() == OperatorItemType.MANAGER_CYCLE_CREATOR || operatorSetEntity.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR)) {
            OperatorSupApproveSetEntity operatorSupApproveSet =  NodeUtil.isFree(nodeId)
            		? operatorSupCycSetIsFreeDao.getOperatorSupApproveSetList(optGroupDtId, tenantKey)
            		: operatorSupCycSetDao.getOperatorSupApproveSetList(optGroupDtId, tenantKey);
            long sourceNodeId = 0;
            long sourceOptGroupDtId = 0;
            // A free node with no start setting falls back to its source node; among that node's
            // operator sets, the last one whose big type is the manager cycle supplies
            // sourceOptGroupDtId.
            if(operatorSupApproveSet == null && NodeUtil.isFree(nodeId)){
            	WfpNodeBaseEntity wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
            	if(wfpNodeBaseEntity != null){
            		sourceNodeId = wfpNodeBaseEntity.getSourceNodeid();
            		List<OperatorSetEntity> operatorSetEntityList = dao.getOperatorSetEntity(sourceNodeId,tenantKey); 
            		if(operatorSetEntityList != null && operatorSetEntityList.size() > 0){
            			for(OperatorSetEntity operatorSetEntity1 : operatorSetEntityList){
            				if(operatorSetEntity1.getType() != null && operatorSetEntity1.getType().getBigType() == OperatorBigType.MANAGER_CYCLE.getBigType()){
            					sourceOptGroupDtId = operatorSetEntity1.getId();
            				}
            			}
            		}
            	}
            }
            // A positive sourceNodeId replaces the start setting with the first one stored for the
            // source node; if there is none, it stays null.
            if(sourceNodeId > 0){
            	List<OperatorSupApproveSetEntity> operatorSupApproveSetEntityList = operatorSupCycSetDao.getOperatorSupApproveSetListByNodeId(sourceNodeId,tenantKey);
        		if(operatorSupApproveSetEntityList != null && operatorSupApproveSetEntityList.size() > 0){
        			operatorSupApproveSet = operatorSupApproveSetEntityList.get(0);
        		}
            }
            List<OperatorSupApproveEndEntity> operatorSupApproveEndList = NodeUtil.isFree(nodeId)
            		? operatorSupCycEndIsFreeDao.getOperatorSupApproveEndList(optGroupDtId, tenantKey)
            		: operatorSupCycEndDao.getOperatorSupApproveEndList(optGroupDtId, tenantKey);
            // Applies only when the node's own lookup returned null, not an empty list;
            // sourceOptGroupDtId is still 0 if no manager-cycle set was found.
            if(sourceNodeId > 0 && operatorSupApproveEndList == null){
    			operatorSupApproveEndList = operatorSupCycEndDao.getOperatorSupApproveEndList(sourceOptGroupDtId,tenantKey);
    		}
            // targetId stays -1 for the creator-based type; for the operator-based type the set's
            // object id is both target and first starting user.
            long targetId = -1;
            if(operatorSetEntity.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR){
            	targetId = operatorSetEntity.getObjectId();
            }
            
            //当前流程创建人
    		long currentOperatorId = creator;
    		
    		if(operatorSetEntity.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR){
    			currentOperatorId = targetId;
    		}
    		
    		ManagerCycleItem managerCycleItem = new ManagerCycleItem();
    		
    		// managerid is not reset between passes, and count limits how many passes are made.
    		long managerid = 0;
    		long count = 0;
    		//上级主管多级循环
    		do{
    			
    			// Each call climbs one step from currentOperatorId; the map's first key is the
    			// next manager and its value says whether that manager meets the end condition.
    			Map<Long, Boolean> managerCycleMap = managerCycleItem.findManagerCycleOperator(operatorSetEntity.getType(), targetId, operatorSupApproveEndList, currentOperatorId,
    						creator,currentOperatorList, operatorSupApproveSet,operatorSetEntity.getVirtualId());
    			boolean isEndManagerCycle = false;
    				
    			if(managerCycleMap != null) {
					Iterator<Long> managerIterator = managerCycleMap.keySet().iterator();// 获取key集合的迭代器
					while (managerIterator.hasNext()) {
						managerid = managerIterator.next(); // 获取MAP的KEY值
						isEndManagerCycle = managerCycleMap.get(managerid);
						break;
					}
				}
    			// Adding the end manager makes the list non-empty, which ends the loop, so the
    			// result holds at most one id.
    			if(isEndManagerCycle){
    				endOperatorList.add(managerid);
    			}
    			
    			// The next pass starts from the manager just found; a managerid of 0 or less ends
    			// the loop with an empty result.
    			currentOperatorId = managerid;
    			
    			// 防止死循环
    			if (count > 10000) {
    				// count is checked before it is incremented, so up to 10002 calls are made
    				// before this returns the still-empty list.
    				return endOperatorList;
    			}
    			count++;
    		} while (managerid > 0 && endOperatorList.size() == 0);
        }
        return endOperatorList;
    }

    public BizLogContext getLogContext() {
        return null;
    }
    
    /**
     * The supplied user's tenant wins; without a user, TenantUtil's current tenant is used.
     */
    private String getTenantKey(){
    	if (user != null) {
			return user.getTenantKey();
		}
    	return TenantUtil.getCurrentTenantKey();
    }
}
