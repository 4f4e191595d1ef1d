/*
 * Copies a public operator group for a save-as operation. This happens only when the type is the
 * general HRM public group and the source group's rule exists. The command reads the rule, its
 * operator set details, their HRM settings and matrices, and asks isCopy whether a copy is needed.
 * When it is, every loaded entity is re-keyed under a new group id, field references are remapped
 * through fieldDatas, and the condition set and trigger form are carried over. The rule, sets, HRM
 * settings, matrices and matrix rules are then saved in that order, and an add log is recorded.
 * The result is the new group id, -1 when a save fails, or the source objectId when nothing is
 * copied.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveAsPubOperatorRuleCmd extends AbstractCommonCommand<Long> {

	 Logger logger = LoggerFactory.getLogger( DoSaveAsPubOperatorRuleCmd.class );
	private int type;
	/**
	 * Id of the source public group; it is also the result when no copy is made.
	 */
	private long objectId;
	private long formId;
	/**
	 * Form id the source group belonged to; a trigger equal to it is swapped for formId.
	 */
	private long oldFormId;
	/**
	 * Maps old field ids to new field ids; a lookup that misses leaves the old id in place.
	 */
	private Map<Long,Long> fieldDatas;
	private WeaUser user;
	/**
	 * Compared with SaveTypeEnum.COPY to decide whether the condition set's fields are translated.
	 */
	private String saveTypeConstant;
	
	@Autowired
	private OperatorPubGroupDao operatorPubGroupDao;
	@Autowired
	private OperatorSetDao operatorSetDao;
	@Autowired
	private HrmOperatorSetDao hrmOperatorSetDao;
	@Autowired
	private OperatorMatrixDao operatorMatrixDao;
	@Autowired
	private OperatorMatrixRuleDao operatorMatrixRuleDao;
	@Autowired
	private ConditionSetUtil conditionSetUtil;

	public DoSaveAsPubOperatorRuleCmd(int type, long objectId,long formId,long oldFormId,Map<Long,Long> fieldDatas,String saveTypeConstant,WeaUser user) {
		this.type = type;
		this.objectId = objectId;
		this.formId = formId;
		this.oldFormId = oldFormId;
		this.fieldDatas = fieldDatas;
		this.saveTypeConstant = saveTypeConstant;
		this.user = user;
	}

	@Override
	public Long execute(CommandContext commandContext) {
		// Starts as the source id, so every path that skips the copy returns it unchanged.
		long pubGroupId = objectId;
		String tenantKey = getTenantKey();

		//目前只做常规流程另存为公共组的流程
		if(type == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType())){
			//现在后台自己取公共组相关数据copy
			if(objectId > 0){
				OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getOperatorRule(objectId,tenantKey);
				if(operatorRuleEntity !=null){
					// Details of the group; each detail's id is the key that HRM settings and
					// matrices point to through groupDetailId.
					List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetEntityByGroupId(objectId,tenantKey);
					List<HrmOperatorSetEntity> hrmAllOperatorSetList = hrmOperatorSetDao.getHrmOperatorSetListByGroupId(objectId,tenantKey);
					List<OperatorMatrixEntity> operatorMatrixAllEntityList = operatorMatrixDao.getMatrixByGroupIdAllData(objectId,tenantKey);
					
					// The lists are loaded once here and shared with isCopy; matrix rules are
					// fetched per matrix later.
					boolean isCopy = this.isCopy(tenantKey,operatorRuleEntity,operatorSetEntityList,operatorMatrixAllEntityList);
					
					if(isCopy) {
						// Every child below is pointed at this id, so it must exist before the
						// loop starts.
						long newPubGroupId = IdGenerator.generate();
						
						List<OperatorSetEntity> copyOperatorSet = new ArrayList<OperatorSetEntity>();
						List<HrmOperatorSetEntity> copyHrmOperatorSet = new ArrayList<HrmOperatorSetEntity>();
						List<OperatorMatrixEntity> copyOperatorMatrix = new ArrayList<OperatorMatrixEntity>();
						List<OperatorMatrixRuleEntity> copyOperatorMatrixRuleEntity = new ArrayList<OperatorMatrixRuleEntity>();
						
						for(OperatorSetEntity operatorSetEntity : operatorSetEntityList) {//字段，等字段明细
							// Read before setId at the end of this iteration, because the HRM
							// settings and matrices are matched against the old detail id.
							long oldGroupDetailId = operatorSetEntity.getId();
							long newPubGroupDetailid = IdGenerator.generate();
							
							if(hrmAllOperatorSetList != null && hrmAllOperatorSetList.size() > 0) {
								for(HrmOperatorSetEntity hrmOperatorSetEntity : hrmAllOperatorSetList) {
									if(hrmOperatorSetEntity.getGroupDetailId() == oldGroupDetailId) {
										// The loaded entities themselves are re-keyed and
										// collected, so the fetched lists are changed in place
										// rather than rebuilt.
										hrmOperatorSetEntity.setId(IdGenerator.generate());
										hrmOperatorSetEntity.setGroupId(newPubGroupId);
										hrmOperatorSetEntity.setGroupDetailId(newPubGroupDetailid);
										copyHrmOperatorSet.add(hrmOperatorSetEntity);
									}
								}
							}
							if(operatorMatrixAllEntityList != null && operatorMatrixAllEntityList.size() > 0) {
								for(OperatorMatrixEntity operatorMatrixEntity : operatorMatrixAllEntityList) {
									long oldMatrixId = operatorMatrixEntity.getId();
									long newMatrixId = IdGenerator.generate();
									if(operatorMatrixEntity.getGroupDetailId() == oldGroupDetailId) {
										// Rules are fetched with the old matrix id, because the
										// matrix itself is only re-keyed after this block.
										List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorMatrixRuleDao.getMatrixRuleByMatrixId(oldMatrixId,tenantKey);
										if(operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() > 0) {
											for(OperatorMatrixRuleEntity operatorMatrixRuleEntity:operatorMatrixRuleEntityList) {
												operatorMatrixRuleEntity.setId(IdGenerator.generate());
												operatorMatrixRuleEntity.setOptMatrixId(newMatrixId);
												// Type 1 rules take a field value, and only those
												// get their target field remapped; with fieldDatas
												// {11=22} a target of 11 becomes 22, while 33,
												// absent from the map, stays 33.
												if(operatorMatrixRuleEntity.getType() ==1 ) {//字段取值
													if(operatorMatrixRuleEntity.getTargetField() > 0) {
														long oldtargetField = operatorMatrixRuleEntity.getTargetField();
														Long newTargetField = fieldDatas.get(oldtargetField);
														if(newTargetField != null) {
															operatorMatrixRuleEntity.setTargetField(newTargetField);
														}
													}
												}
												copyOperatorMatrixRuleEntity.add(operatorMatrixRuleEntity);
											}
										}
										// The matrix takes the id its rules were just pointed at,
										// keeping the pair linked in the copy.
										operatorMatrixEntity.setId(newMatrixId);
										operatorMatrixEntity.setGroupDetailId(newPubGroupDetailid);
										operatorMatrixEntity.setGroupId(newPubGroupId);
										copyOperatorMatrix.add(operatorMatrixEntity);
									}
								}
							}
							//判断字段是不是有更换的字段
							if(operatorSetEntity.getType() != null && operatorSetEntity.getType().getBigType() == OperatorBigType.FIELD.getBigType()) {
								// Only FIELD-type details hold a field id in objectId; other
								// details keep their object id untouched.
								long oldObjectId = operatorSetEntity.getObjectId();
								Long newObjectId = fieldDatas.get(oldObjectId);
								if(newObjectId != null) {
									operatorSetEntity.setObjectId(newObjectId);
								}
							}
							operatorSetEntity.setGroupId(newPubGroupId);
							operatorSetEntity.setId(newPubGroupDetailid);
							copyOperatorSet.add(operatorSetEntity);
						}
						
						//判断触发条件字段是不是新的字段判断触发条件
						long oldConditionKey = operatorRuleEntity.getConditionKey();
						// A key of 0 or less means no condition set, so nothing is copied and the
						// key is kept.
						if(oldConditionKey > 0) {
							boolean transField = false;//判断是不是要字段转换，复制流程，单独另存为节点不做转换
							if(saveTypeConstant != null && saveTypeConstant.equals(SaveTypeEnum.COPY.getOptType()) ) {
								transField = true;	
							}
							// The condition set is copied from the source group to the new group;
							// its fields are translated through fieldDatas only when transField is
							// true, and the returned key replaces the old one on the rule.
							long newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.PUBLIC_OPERATOR, objectId, newPubGroupId, oldConditionKey, transField,fieldDatas,user);
							operatorRuleEntity.setConditionKey(newConditionKey);
						}
						
						//判断触发表单
						long oldTriggerId = operatorRuleEntity.getTriggerId();
						// Example: oldFormId 500, trigger 500 and formId 900 give a trigger of
						// 900; a trigger of 300 is kept as it is.
						if(oldTriggerId > 0 ) {
							if(oldFormId == oldTriggerId) {//触发表单为原表单时换成新表单
								operatorRuleEntity.setTriggerId(formId);
							}
						}
						// The rule is saved first under the new group id, and its child records
						// follow.
						operatorRuleEntity.setId(newPubGroupId);
						operatorRuleEntity.setUpdateTime(LocalDateTime.now());
						
						// Each save has its own try/catch; a failed save is logged and -1 is
						// returned, which the caller takes as a failure.
						try {
							operatorPubGroupDao.saveOperatorRule(operatorRuleEntity);
						}catch(Exception e) {
							logger.error("err",e);
							return -1L;
						}
						
						// Empty lists are skipped, so no empty batch save is issued.
						if(copyOperatorSet != null && copyOperatorSet.size() > 0) {
							try {
								operatorSetDao.saveBatchOperatorSetEntity(copyOperatorSet);
							}catch(Exception e) {
								logger.error("err",e);
								return -1L;
							}
						}
						if(copyHrmOperatorSet != null && copyHrmOperatorSet.size() > 0) {
							try {
								hrmOperatorSetDao.saveBatchHrmOperatorSet(copyHrmOperatorSet);
							}catch(Exception e) {
								logger.error("err",e);
								return -1L;
							}
						}
						if(copyOperatorMatrix != null && copyOperatorMatrix.size() > 0) {
							try {
								operatorMatrixDao.saveBatchMatrix(copyOperatorMatrix);
							}catch(Exception e) {
								logger.error("err",e);
								return -1L;
							}
						}
						if(copyOperatorMatrixRuleEntity != null && copyOperatorMatrixRuleEntity.size() > 0) {
							try {
								operatorMatrixRuleDao.saveBatchMarixRule(copyOperatorMatrixRuleEntity);
							}catch(Exception e) {
								logger.error("err",e);
								return -1L;
							}
						}
						// Set only after every save has passed, so any failure above still returns
						// -1.
						pubGroupId = newPubGroupId;
						// The add log is written through its own command, using the rule that
						// already holds the new id.
						CommandExecutorUtil.execute(new DoRecordOperatorLogCmd(null,operatorRuleEntity,WfLogOperateType.ADD));
					}
				}
			}
		}
		return pubGroupId;
	}
		
	/*
	 * 判断是否需要复制：触发表单为常规表单，或有表单字段、关联字段取值时需要复制
	 */
	private boolean isCopy(String tenantKey,OperatorRuleEntity operatorRuleEntity,List<OperatorSetEntity> operatorSetEntityList ,List<OperatorMatrixEntity> operatorMatrixAllEntityList) {
		// A copy is needed when the trigger is a form id above 1, when any detail is a form field,
		// or when a related-field detail has a type 1 matrix rule with a target field.
		boolean isCopy = false;
		logger.info(isCopy+"另存为复制objectId start:"+objectId);
		//条件规则
		long conditionKey = operatorRuleEntity.getConditionKey();
		logger.info(isCopy+"conditionKey:"+conditionKey);
		long triggerId = operatorRuleEntity.getTriggerId();
		// Example: a triggerId of 0 or 1 leaves isCopy false here, while 2 or more sets it.
		if(triggerId > 1) {//先固定写为1 节点中除0 各模块表单都为1  常规表单大于0
			isCopy = true;
		}
		logger.info(isCopy+"triggerId:"+triggerId);
		if(operatorSetEntityList != null && operatorSetEntityList.size() > 0 ) {
			//判断字段信息，如果有一个有字段的则不是全新的
			for(OperatorSetEntity operatorSetEntity : operatorSetEntityList) {
				OperatorItemType operatorItemType = operatorSetEntity.getType();
				// Details without a type cannot be classified and are skipped.
				if(operatorItemType == null) {
					continue;
				}
				if(operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()) {//表单字段或公共字段，则需要字段转换
					isCopy = true;
					break;
				}
				
				// Every matrix tied to this detail is checked, as the copy loop handles every
				// matching matrix.
				if(operatorItemType.getBigType() == OperatorBigType.RELATE_FIELD.getBigType()) {//关联字段取值的情况
					if(operatorMatrixAllEntityList != null && operatorMatrixAllEntityList.size() > 0) {
						for(OperatorMatrixEntity copyOperatorMatrixEntity: operatorMatrixAllEntityList) {
							// Only matrices belonging to this detail count toward the decision.
							if(copyOperatorMatrixEntity.getGroupDetailId() != operatorSetEntity.getId()) {
								continue;
							}
							long matrixId = copyOperatorMatrixEntity.getId();
							// Rules are loaded per matrix from the store, just as execute does
							// again while copying.
							List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorMatrixRuleDao.getMatrixRuleByMatrixId(matrixId,tenantKey);
							if(operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() > 0) {
								for(OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleEntityList) {
									if(operatorMatrixRuleEntity.getType() ==1) {//字段取值
										if(operatorMatrixRuleEntity.getTargetField() > 0) {
											isCopy = true;
											break;
										}
									}
								}
							}
							// This break and the one below carry the result out of the nested
							// loops as soon as it is found.
							if(isCopy) {
								break;
							}
						}
						if(isCopy) {
							break;
						}
					}
				}
			}
		}
		
		logger.info("isCopy:"+isCopy);
		return isCopy;
	}

	@Override
	public BizLogContext getLogContext() {
		// No business log context is given; the add log is recorded in execute instead.
		return null;
	}
	
	private String getTenantKey() {
		// The user's tenant is used when a user is set; otherwise the current tenant is used.
		if (user != null) {
			return user.getTenantKey();
		} else {
			return TenantUtil.getCurrentTenantKey();
		}
	}

	

}
