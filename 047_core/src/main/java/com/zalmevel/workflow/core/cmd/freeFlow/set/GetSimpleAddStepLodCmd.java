/*
 * Builds the simple add-step record for the user's current node of a request. execute first looks
 * up a stored valid record. If one exists, it fills in the parsed operator and cc-operator lists,
 * the default other settings and the limit-receiver config. If none exists and this is not a
 * submit, it builds a fresh record from the node's add-step configuration.
 * findSimpleDefaultOtherSetting serves both paths and turns any failure into an empty setting, so
 * execute returns null only when submitting with no stored record.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;
import com.zalmevel.workflow.core.factory.freenode.WfcFreeNodeOtherSettingFactory;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetSimpleAddStepLodCmd extends AbstractCommand<WfcSimpleAddStepLogEntity> {
	private final static Logger logger= LoggerFactory.getLogger(GetSimpleAddStepLodCmd.class);
	/**
	 * Supplies the request id, workflow id and current node id used by every lookup below; user is
	 * the inherited field set in the constructor.
	 */
	RequestBaseParamEntity baseParamEntity;

	/**
	 * 是否是提交
	 */
	private boolean isSubmit;
	
	@Autowired
	SimpleAddStepLogDao simpleAddStepLogDao;
	
	@RpcReference(group = "workflow_engine")
	WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;

	@RpcReference(group = "workflow_engine")
	WfpLimitReceiverConfigRest wfpLimitReceiverConfigRest;

	@Resource
	private WfcBridgeServiceUtil wfcBridgeServiceUtil;
	@Resource
	private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

	
	public GetSimpleAddStepLodCmd(RequestBaseParamEntity baseParamEntity, WeaUser user,boolean isSubmit) {
		this.baseParamEntity = baseParamEntity;
		this.user = user;
		this.isSubmit = isSubmit;
	}
	
	@Override
	public WfcSimpleAddStepLogEntity execute(CommandContext commandContext) {
		// The lookup is keyed on request id, current node id and the user's tenant key; null means
		// no valid record exists for this node.
		WfcSimpleAddStepLogEntity simpleAddStepLog = simpleAddStepLogDao.findValidData(baseParamEntity.getRequestId(), baseParamEntity.getUserCurrentNodeId(), user.getTenantKey());
		if(simpleAddStepLog == null) {
			// On submit with no stored record nothing is built, and the null from the lookup is
			// returned as is.
			if (!isSubmit) {
				// 自由节点下，默认加签按照主干节点查询
				long nodeId = baseParamEntity.getUserCurrentNodeId();
				// For a free node the add-step config is read from its parent trunk node, but only
				// when the node is found and its parentNodeId is positive; otherwise the current
				// node id is kept.
				if (NodeUtil.isFree(baseParamEntity.getUserCurrentNodeId())) {
					WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(baseParamEntity.getUserCurrentNodeId(),
							user.getUserId());
					if (nodeBase != null && nodeBase.getParentNodeId() > 0) {
						nodeId = nodeBase.getParentNodeId();
					}
				}
				WfpNodeAddStepEntity nodeAddStepConfig = wfpNodeAddStepSetRest.getNodeAddStepSetInfo(baseParamEntity.getWorkflowId(), nodeId, user.getUserId());
				simpleAddStepLog = new WfcSimpleAddStepLogEntity();
				WfpAddStepDefSignAttrEnum defSignAttr = nodeAddStepConfig.getDefSignAttr();
				// A missing default sign attribute is treated as SIGN, so the switch below always
				// has a value.
				if (defSignAttr == null) {
					defSignAttr = WfpAddStepDefSignAttrEnum.SIGN;
				}
				SignOrder signOrder = null;
				// NON_SIGN maps to NO_SIGN and HANDLE_ONE_BY_ONE maps to IN_TURN; SIGN and any
				// other value fall to SIGN.
				switch (defSignAttr) {
					case NON_SIGN:
						signOrder = SignOrder.NO_SIGN;
						break;
					case HANDLE_ONE_BY_ONE:
						signOrder = SignOrder.IN_TURN;
						break;
					default:
						signOrder = SignOrder.SIGN;
				}
				WfpAddStepDefFlowTypeEnum defFlowType = nodeAddStepConfig.getDefFlowType();
				// The flag is 1 only for AUTO_FLOW_NEXT_NODE; any other or null flow type gives 0.
				simpleAddStepLog.setIsFlowToNext(defFlowType == WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE ? 1 : 0);
				simpleAddStepLog.setSignType(signOrder);
				simpleAddStepLog.setNodeType(WfpNodeType.APPROVE.getType());
				// The fresh record has had no id set here, and isSubmit is false on this path, so
				// the lookup searches defaults without a record id and never writes otherSetting
				// back onto it.
				simpleAddStepLog.setDefaultOtherSetting(findSimpleDefaultOtherSetting(simpleAddStepLog));
				WfpLimitReceiverRpcDTO limitReceiverConfig = wfpLimitReceiverConfigRest.getLimitReceiverConfig(baseParamEntity.getWorkflowId(), user.getUserId());
				simpleAddStepLog.setLimitReceiverConfig(limitReceiverConfig);
			}
		}else {
			// The stored record's id is passed on to the default-setting query.
			simpleAddStepLog.setDefaultOtherSetting(findSimpleDefaultOtherSetting(simpleAddStepLog));
			// Operators and cc operators are stored in raw form and parsed into structured lists
			// for the caller.
			simpleAddStepLog.setOperatorInfos(FreePathUtil.parseOperators(simpleAddStepLog.getOperators()));
			simpleAddStepLog.setCcOperatorInfos(FreePathUtil.parseOperators(simpleAddStepLog.getCcOperators()));
			WfpLimitReceiverRpcDTO limitReceiverConfig = wfpLimitReceiverConfigRest.getLimitReceiverConfig(baseParamEntity.getWorkflowId(), user.getUserId());
			simpleAddStepLog.setLimitReceiverConfig(limitReceiverConfig);
		}
		return simpleAddStepLog;
	}

	private WfcFreeNodeOtherSettingEntity findSimpleDefaultOtherSetting(WfcSimpleAddStepLogEntity wfcSimpleAddStepLogEntity) {
		try{
			BridgeServiceEnum bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(baseParamEntity.getWorkflowId(), user.getUserId());
			WfcFreeNodeOtherSettingService service = WfcFreeNodeOtherSettingFactory.getInstance();
			// An empty setting is returned only when neither the local service nor a bridge target
			// exists; when the service exists it is used even if a bridge target is also found.
			if (bridgeServiceEnum == null && service == null){
				return new WfcFreeNodeOtherSettingEntity();
			}

			//查询
			WfcFreeNodeOtherSettingEntity otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(baseParamEntity.getRequestId(), baseParamEntity.getWorkflowId(), baseParamEntity.getUserCurrentNodeId(), user);
			otherSettingEntity.setModelType(1);
			otherSettingEntity.setSimpleNoNodeConfigId(wfcSimpleAddStepLogEntity==null ? null : wfcSimpleAddStepLogEntity.getId());

			//查询默认配置
			WfcFreeNodeOtherSettingEntity otherSettingResult = null;
			if (service != null){
				// A null result becomes an empty entity, so the list read below cannot fail on
				// null.
				otherSettingResult = Optional.ofNullable(service.findSimpleDefaultSetting(otherSettingEntity)).orElse(new WfcFreeNodeOtherSettingEntity());
			}else{
				otherSettingResult = Optional.ofNullable(bridgeWfEngineServiceDispatchUtil.findSimpleDefaultSetting(bridgeServiceEnum, otherSettingEntity, user)).orElse(new WfcFreeNodeOtherSettingEntity());
			}

			// A non-empty simple setting list becomes the default setting, and on submit it is
			// also copied onto the record as its otherSetting.
			if (!CollectionUtils.isEmpty(otherSettingResult.getSimpleNoNodeOtherSetting())){
				if (isSubmit && wfcSimpleAddStepLogEntity !=null){
					wfcSimpleAddStepLogEntity.setOtherSetting(otherSettingResult.getSimpleNoNodeOtherSetting());
				}
				otherSettingResult.setDefaultSetting(otherSettingResult.getSimpleNoNodeOtherSetting());
			}
			return otherSettingResult;
		}catch (Throwable e){
			logger.error("-----> 获取简易模式默认配置异常。requestId = {},currentNodeId = {}",baseParamEntity.getRequestId(),baseParamEntity.getUserCurrentNodeId(),e);
		}
		return new WfcFreeNodeOtherSettingEntity();
	}
}
