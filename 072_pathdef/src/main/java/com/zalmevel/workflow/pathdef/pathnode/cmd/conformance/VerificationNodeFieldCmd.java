/*
 * Decides whether a workflow node's configured conformance checks pass for a request. The command
 * resolves the node, mapping a free node to its parent and noting whether it is a robot node, then
 * loads the node's conformance base and its enabled check sets. It reloads the form values those
 * sets reference and evaluates each set either through a condition rule or an ESB call. Each
 * outcome goes into a verification list or a reminder list and, unless suppressed for robot nodes,
 * is logged through a separate command. The lists are finally reduced to one pass/fail value
 * according to the base's rule relation.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.dto.esb.EsbReturnDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEsbExecuteUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
* 
* 类的详细说明： 对应-校验结点字段值命令
*
*/
public class VerificationNodeFieldCmd extends PubConformanceCmd<ConformanceResultEntity>{
	
	Logger logger = LoggerFactory.getLogger(VerificationNodeFieldCmd.class);
	private long requestId;
	/**
	 * Replaced inside execute by the parent node id when it names a free node, so the base lookup
	 * and every log entry use the parent.
	 */
	private long nodeId;
	/**
	 * Passed unchanged to the log command; the leading-end variant passes -1 in this position
	 * instead.
	 */
	private long businessId;
	/**
	 * Overwritten in execute with values fetched from the engine for the contexts the enabled sets
	 * reference, so rules and logs see the fetched values rather than the constructor argument.
	 */
	private List<WfFieldValueEntity> requestData;
	//系统上下文之值
	private Map<SystemContext, WfFieldValueEntity> systemContexts;
	/**
	 * Not read here; only forwarded to the log command.
	 */
	private List<WeaUser> allUnOperatorList;
	//是否合理 性标识校验，若是合理性标识校验则不为空
	private NodeFieldVerificationDto nodeFieldVerificationDto;
	/**
	 * Supplies the tenant key, language id and user id; it is dereferenced without a null check,
	 * and a failure there is caught by execute.
	 */
	private WeaUser currentUser;
	@Autowired
	ConformanceSetDao conformanceSetDao;
	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	WfpEsbExecuteUtil wfpEsbExecuteUtil;
	/**
	 * Remote engine service used to fetch the current context values of the request.
	 */
	@RpcReference(group ="workflow_engine")
	WfcContextRest wfcContextRest;

	/**
	 * @param requestData 流程表单主字段数据、子明细表集合、子明细表字段集合
	 * @param systemContexts 系统上下文之值
	 */
	public VerificationNodeFieldCmd(long requestId, long nodeId, long businessId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts,List<WeaUser> allUnOperatorList, WeaUser currentUser) {
		// This form leaves nodeFieldVerificationDto null, and that null is forwarded to the rule
		// command as-is.
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.businessId = businessId;
		this.requestData = requestData;
		this.systemContexts = systemContexts;
		this.allUnOperatorList = allUnOperatorList;
		this.currentUser = currentUser;
	}
	
	/**
	 * @param requestData 流程表单主字段数据、子明细表集合、子明细表字段集合
	 * @param systemContexts 系统上下文之值
	 */
	public VerificationNodeFieldCmd(long requestId, long nodeId, long businessId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts,  List<WeaUser> allUnOperatorList, NodeFieldVerificationDto nodeFieldVerificationDto, WeaUser currentUser) {
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.businessId = businessId;
		this.requestData = requestData;
		this.systemContexts = systemContexts;
		this.allUnOperatorList = allUnOperatorList;
		this.nodeFieldVerificationDto = nodeFieldVerificationDto;
		this.currentUser = currentUser;
	}

	/**
	 * openNodeCheck stays false unless the base has checking switched on and at least one enabled
	 * set exists, and only then is verificationResult assigned. Any exception is logged and the
	 * result built so far is returned, so a failure midway can leave openNodeCheck true with
	 * verificationResult never set.
	 */
	@SuppressWarnings("unused")
	@Override
	public ConformanceResultEntity execute(CommandContext commandContext) {
		String tenantKey = getTenantKey(currentUser);
		ConformanceResultEntity conformanceResult = new ConformanceResultEntity();
		conformanceResult.setOpenNodeCheck(false);
		try{
            boolean isRoBotNode = false;
			// A free node takes the settings of its parent node; if the free node record is
			// missing, nodeId is kept and the node is not treated as a robot.
			if(NodeUtil.isFree(nodeId)){
				WfpNodeBaseEntity wfpNodeBaseEntity =  freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
				if(wfpNodeBaseEntity != null){
					nodeId = wfpNodeBaseEntity.getParentNodeId();

                    if(WfpNodeType.isRobotType(wfpNodeBaseEntity.getNodeType()))
                        isRoBotNode = true;
				}
			}else{
                // Regular nodes are looked up with the user's language, but only the node type is
                // read, to set the robot flag.
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, currentUser.getLanguageId());
                if(wfpNodeBaseEntity != null && WfpNodeType.isRobotType(wfpNodeBaseEntity.getNodeType()))
                    isRoBotNode = true;
            }
			// Uses the possibly remapped nodeId; a missing base or an openNodeCheck other than 1
			// returns the default result.
			ConformanceBaseEntity conformanceBase = this.conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
			if(conformanceBase != null && conformanceBase.getOpenNodeCheck() == 1){
				long cptId = conformanceBase.getId();
				int ruleRelation = conformanceBase.getRuleRelation();
                //openNodeCheckRemark流程设计器开启结点校验（含机器人操作），1：开启，0：关闭
				int openNodeCheckRemark = conformanceBase.getOpenNodeCheckRemark();

                // Example: a robot node whose base has openNodeCheckRemark 0 evaluates every set
                // but writes no log; a non-robot node always logs.
                boolean recordLog = true;

                //如果是机器人节点，且流程设计器没有设置开启（含机器人操作），则不记日志
                if(isRoBotNode && openNodeCheckRemark != 1)
                    recordLog = false;

				List<ConformanceSetEntity> conformanceSetList = this.conformanceSetDao.getEnabledConformanceSetByCptBaseId(cptId, tenantKey);
				if(conformanceSetList != null && conformanceSetList.size() > 0){
					conformanceResult.setOpenNodeCheck(true);

					List<Boolean> verificationList = new ArrayList<>();
					List<Boolean> remindList = new ArrayList<>();
					@SuppressWarnings("unchecked")
					List<Long> allContextIds = CommandExecutorUtil.execute(new GetAllContextCmd(conformanceSetList, null, currentUser));
					this.requestData = wfcContextRest.getContextValueByContextIds(requestId, allContextIds, currentUser);
					for(ConformanceSetEntity conformanceSet : conformanceSetList){
						long conditionKey = conformanceSet.getConditionKey();
						//1：验证，2：提醒
						int processType = conformanceSet.getProcessType() == 2 ? 2 : 1;
						int ruleType = conformanceSet.getRuleType();
						long esbId = conformanceSet.getEsbId();
						// Branch choice: a rule type other than 1 with a positive condition key
						// runs the rule, and rule type 1 with a positive ESB id calls the ESB.
						// Anything else, for example rule type 1 with ESB id 0, is recorded as a
						// failure.
						if(ruleType != 1 && conditionKey > 0){
							ConditionResultEntity ruleresult = CommandExecutorUtil.execute(new VerificationNodeFieldRuleCmd(conditionKey, conformanceSet.getWorkflowId(), requestData, systemContexts, nodeFieldVerificationDto, currentUser));
							if(processType == 1)
								verificationList.add(ruleresult.getResult());
							else 
								remindList.add(ruleresult.getResult());
							// Log type 1 together with the real business id marks entries written
							// by this node-level check.
							if(recordLog)
								CommandExecutorUtil.execute(new RecordVerficationNodeFieldLogCmd(requestId, nodeId, businessId, 1, ruleresult, isRoBotNode,  conformanceSet, ruleRelation, requestData, systemContexts, allUnOperatorList, currentUser));
						}else if(ruleType == 1 && esbId > 0){
							// ESB parameters are built from the request, the resolved node and the
							// set's workflow id.
							EsbParamsDto esbParamsDto = wfpEsbExecuteUtil.getEsbParamsDto(requestId, nodeId, esbId, conformanceSet.getWorkflowId(), systemContexts, currentUser);
							EsbReturnDto esbReturnDto = wfpEsbExecuteUtil.executeEsbUtil(esbId, esbParamsDto, currentUser.getUserId(), currentUser.getTenantKey());
							if(processType == 1)
								verificationList.add(esbReturnDto.isSuccess());
							else 
								remindList.add(esbReturnDto.isSuccess());
							if(recordLog){
								// The ESB outcome is wrapped in a ConditionResultEntity so the
								// same log command can record it; valueParams maps the ESB id to
								// [tipInfo, tipType, outStatus] in that order.
								ConditionResultEntity ruleresult = new ConditionResultEntity();
								ruleresult.setResult(esbReturnDto.isSuccess());
								Map<Long, List<Object>> valueParams = new HashMap<>();
								List<Object> errorInfo = new ArrayList<>();
								errorInfo.add(esbReturnDto.getTipInfo());
								errorInfo.add(esbReturnDto.getTipType());
								errorInfo.add(esbReturnDto.getOutStatus());
								valueParams.put(esbId, errorInfo);
								ruleresult.setValueParams(valueParams);
								CommandExecutorUtil.execute(new RecordVerficationNodeFieldLogCmd(requestId, nodeId, businessId, 1, ruleresult, isRoBotNode,  conformanceSet, ruleRelation, requestData, systemContexts, allUnOperatorList, currentUser));
							}
						}else{
							// A set with neither a usable condition nor an ESB id still counts as
							// a failed entry in its list.
							if(processType == 1)
								verificationList.add(false);
							else 
								remindList.add(false);
							if(recordLog){
								ConditionResultEntity ruleresult = new ConditionResultEntity();
								ruleresult.setResult(false);
								CommandExecutorUtil.execute(new RecordVerficationNodeFieldLogCmd(requestId, nodeId, businessId, 1, ruleresult, isRoBotNode, conformanceSet, ruleRelation, requestData, systemContexts, allUnOperatorList, currentUser));
							}
						}
					}
					// Any-pass mode. Examples: verifications [false, true] give true.
					// Verifications [false] with reminders [false] also give true, because a
					// non-empty reminder list is enough. Verifications [false] with no reminders
					// give false. An empty verification list gives true.
					if(ruleRelation == 1){
						//任一验证通过即可
						if(verificationList != null && verificationList.size() > 0){
							Optional<Boolean> notnullResult = verificationList.stream().filter(result -> { return result; }).findAny();
							if(notnullResult.isPresent()){
								conformanceResult.setVerificationResult(true);
							}else if(remindList != null && remindList.size() > 0){
								conformanceResult.setVerificationResult(true);
							}else{
								conformanceResult.setVerificationResult(false);
							}
								
						}else{
							conformanceResult.setVerificationResult(true);
						}
					}else{
						//所有验证都须通过
						if(verificationList != null && verificationList.size() > 0){
							// All-pass mode. Example: [true, false] keeps one of two, so the
							// result is false. Reminder results are ignored here, and an empty
							// verification list gives true.
							List<Boolean> trueList = verificationList.stream().filter(result -> { return result; }).collect(Collectors.toList());
							if(trueList != null && trueList.size() == verificationList.size()){
								conformanceResult.setVerificationResult(true);
							}else{
								conformanceResult.setVerificationResult(false);
							}
								
						}else{
							conformanceResult.setVerificationResult(true);
						}
					}
				}
			}
		}catch(Exception e){
			// Errors from the DAOs, remote calls or sub-commands stop evaluation; the caller only
			// sees the partially filled result.
			logger.error("err", e);
		}
		return conformanceResult;
	}
	

}
