/*
 * Widens the set of nodes a user may view in a request, beyond the nodes already in the user's
 * authority data. Extra node ids come from three sources: subordinate and manager view (unless the
 * user has super view and only when the base setting allows it), node-level permission-open
 * settings, and share sources. New nodes are added in place to both lists held by userAuth, so the
 * caller's object reflects the result as well as the returned list. It returns null early when the
 * user is neither a flow operator nor a shared viewer, when loading all view nodes was not
 * requested, or when access comes from a permission-open record.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.share.RequestSharedUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 下级节点集合
 */
public class GetSubordinateNodeIdsCmd extends AbstractCommand<List<Long>> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity userAuth;
	@Autowired
	private RequestCommonBaseUtil requestCommonUtil;
  @Autowired
  RequestSharedUtil requestSharedUtil;

  @RpcReference(group = "workflow_engine")
  private WfpApplySetRest wfpApplySetRest;

	public GetSubordinateNodeIdsCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
			RequestUserAuthorityDataEntity userAuth) {
		super();
		this.verifyAuthParam = verifyAuthParam;
		this.userAuth = userAuth;
		// The acting user is taken from the verify parameters, and the remote calls below use it.
		this.user = verifyAuthParam.getCurrentUser();
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		// Only flow operators and users with shared access go on.
		if(!userAuth.isFlowOperator() && userAuth.getAuthType()!=RequestViewAuthorityTypeEnum.SHARED){
			return null;
		}
		if(!verifyAuthParam.isNeedLoadAllViewNode()){
			return null;
		}

    // Reached only by flow operators, since shared access cannot have this type.
    if(userAuth.getAuthType()==RequestViewAuthorityTypeEnum.PERMISSION_OPEN){//中短期权限开放记录
      return null;
    }
		
		// This is userAuth's own list; the returned value is the same object, changed in place.
		List<Long> allViewRightNodeIds = userAuth.getAllViewRightNodeIds();
		try{   
      List<Long> newAllViewNodeIds = new ArrayList();
      // Super-view users skip the subordinate and manager lookup.
      if(userAuth.getAuthType() != RequestViewAuthorityTypeEnum.SUPER_VIEW){
        // A null base-set config is replaced by a default entity so the flag check below cannot
        // fail on null.
        WfpApplyBaseSetEntity baseSetConfig = Optional.ofNullable(this.wfpApplySetRest.getBaseSetSimpleConfig(this.user)).orElse(new WfpApplyBaseSetEntity());
        if(baseSetConfig.getViewUnderTodo() == 1){
          // The third argument is false for this lookup.
          List<Long> managerViewNodeIds = this.requestCommonUtil.getAllViewRightNodeIds(verifyAuthParam.getRequestId(), this.user, false);//自下而来与管理权限
          if(managerViewNodeIds!=null && managerViewNodeIds.size()>0){
            newAllViewNodeIds.addAll(managerViewNodeIds);
          }
        }
      }
      List<Long> permissionOpenNodeIds = requestCommonUtil.getAllPermissionOpenNodeIds(verifyAuthParam.getRequestId(),this.user);//中短期设置权限的
      if(permissionOpenNodeIds!=null && permissionOpenNodeIds.size()>0){
        newAllViewNodeIds.addAll(permissionOpenNodeIds);
      }
      
			List<RequestViewNodeEntity> allViewRightNodes = userAuth.getAllViewRightNodes();
			// The contains check also removes duplicates between sources, e.g. existing [10] with
			// new ids [10, 20, 20] adds node 20 once, giving [10, 20].
			for (Long nodeId : newAllViewNodeIds) {
				if (allViewRightNodeIds.contains(nodeId)) continue;
				RequestViewNodeEntity viewNodeEntity = new RequestViewNodeEntity();
				viewNodeEntity.setNodeId(nodeId);
				// Nodes from both the manager and permission-open sources are marked SUPER_VIEW,
				// whichever source supplied them.
				viewNodeEntity.setAuthType(RequestViewAuthorityTypeEnum.SUPER_VIEW);
				allViewRightNodes.add(viewNodeEntity);
				allViewRightNodeIds.add(nodeId);
				
			}
      //共享权限开放节点
      List<Long> permissionSourceSubIds = requestSharedUtil.getPermissionSourceSubId(verifyAuthParam.getRequestId(), this.user.getUserId());
		  if(permissionSourceSubIds!=null){
        for (Long nodeId : permissionSourceSubIds) {
          // Nodes already added above keep their SUPER_VIEW entry; only nodes not yet present are
          // added here as SHARED.
          if (allViewRightNodeIds.contains(nodeId)) continue;
          RequestViewNodeEntity viewNodeEntity = new RequestViewNodeEntity();
          viewNodeEntity.setNodeId(nodeId);
          viewNodeEntity.setAuthType(RequestViewAuthorityTypeEnum.SHARED);
          allViewRightNodes.add(viewNodeEntity);
          allViewRightNodeIds.add(nodeId);
        }
      }
		}catch(Exception e){
			// Any failure is logged and swallowed, so the returned list keeps the nodes added
			// before the error.
			logger.error("err", e);
		}
		return allViewRightNodeIds;
	}

	
    /**
     * 收集操作记录中的节点ID（去重）
     */
    private List<Long> getAllViewRightNodeIds(List<OperateEntity> userAllOperates) {
        List<Long> allViewRightNodeIds = new ArrayList<>();
        for(OperateEntity operateEntity: userAllOperates){
            long nodeId = operateEntity.getNodeId();
            if(!allViewRightNodeIds.contains(nodeId)){
                allViewRightNodeIds.add(nodeId);
            }
        }
        return allViewRightNodeIds;
    }
}
