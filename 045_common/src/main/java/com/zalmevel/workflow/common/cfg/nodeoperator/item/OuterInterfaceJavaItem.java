/*
 * Resolves node operators from a configured custom Java interface. getOperator creates the
 * configured class as an OperatorAction, autowires it, and runs it on requestInfo and
 * requestContext. When the class cannot be created, it instead runs the hook registered under the
 * module name and that class name. Each returned id becomes a USER OperatorInfoEntity on the
 * operator set, and the looked-up users are passed through otherInfo under "weaUsers".
 * getErrorMessageContent reads that list to attach an error entity when no operator was produced
 * or none of the users is on the job.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.workflow.common.cfg.nodeoperator.action.OperatorAction;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外部接口(java)
 */
public class OuterInterfaceJavaItem extends AbstractFieldItem {

		private static Logger logger = LoggerFactory.getLogger(OuterInterfaceJavaItem.class);
	
		@Override
		public String getType() {
			return null;
		}
	
		@Override
		public OperatorSettingEntity getSettingInfo() {
			OperatorSettingEntity entity = new OperatorSettingEntity();
			entity.setExcludeSet(getExcludeItem(this.isCreate, null));
			if (!"1".equals(this.isCreate)) {
				entity.setSignOrder(getSignOrder(null));
			}
			return entity;
		}
	
		@Override
		public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
			return operatorSet;
		}
	
		@Override
		public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
			//获取数据
			boolean errorkey = false;
			List<WeaUser> weaUsers = new ArrayList<WeaUser>();
			
			String clazz = operatorSet.getCustomActionClazz();
			OperatorAction action = null;
			
			//是否由注册的hook返回了人员
			boolean isHookReturn = false;
			List<Long> ruleHookList = new ArrayList<>();
			if(!"".equals(clazz)) {
				try {
					// Any failure to load, instantiate or cast the class is logged and leaves
					// action null, which routes execution to the registered hook below.
					action = (OperatorAction)Class.forName(clazz).newInstance();
					if(action != null) {
						SpringBeanUtil.getAutowireFactory().autowireBean(action);
					}
				} catch (Exception e) {
					logger.error("err", e);
				}
	
				try {
					if(action==null) { //无法实例化java接口时, 按注册的hook执行
						RegHookEventActuator regHookEventActuator = new RegHookEventActuator(ModuleUtil.getModuleName(),clazz);
						List<Object> args = new ArrayList<>();
						args.add(requestInfo);
						args.add(requestContext);
						// The hook receives requestInfo and then requestContext. Its result is
						// used only when it is a List, and its elements are taken as user ids.
						RegHookResult execute = regHookEventActuator.execute(args); 
						Object result = execute.getResult();
						//可以获取到hook的值
						if(result != null && result instanceof List) {
							isHookReturn = true;
							ruleHookList = (List<Long>)result;
						}
					}
				}catch (Exception e) {
					logger.error("err", e);
				}
				
				// Operators are added only from the Java action, or from the hook when it returned
				// a non-empty list. Otherwise the set stays as it was and the check below decides
				// on the error.
				if(action != null || (action==null && isHookReturn && ruleHookList!=null && ruleHookList.size() > 0)) {
					try {
						List<Long> userList = null;
						if(action != null) {
							userList = action.execute(requestInfo, requestContext);
						}else {
							userList = ruleHookList;
						}
						if(userList != null) {
							for(Long tempuserid : userList) {
								// The id is added as an operator even when no user is found for
								// it. The null user still goes into weaUsers and is skipped when
								// the error text is built.
								WeaUser userById = OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(tempuserid));
								errorkey = errorkey || (userById != null && userById.getStatus() == WeaUserStatus.ONTHEJOB);
								weaUsers.add(userById);
								operatorSet.getOperatorInfos().add(
										new OperatorInfoEntity(tempuserid, UserType.USER, operatorSet));
							}
							otherInfo.put("weaUsers", weaUsers);
						}
					} catch (Exception e) {
						logger.error(e.toString());
					}
				}
			}
			// Example: three ids that all resolve to users no longer on the job give three
			// operators but errorkey stays false, so the error entity is still attached.
			if (operatorSet.getOperatorInfos().isEmpty() || !errorkey)
				getErrorMessageContent(operatorSet, otherInfo);
			return operatorSet;
		}
		
		@Override
		public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
			try {
				OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
				List<WeaUser> weaUsers = (List<WeaUser>) otherInfo.get("weaUsers");
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				if (weaUsers != null && !weaUsers.isEmpty()) {
					// Only the first ten non-null users are counted. Names one to nine are joined
					// with commas and the tenth is replaced by label 68898, so twelve users give
					// nine names followed by that label.
					String PreTip = SystemEnv.getHtmlLabelName(149157L, "返回人员") + ":";
					String AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
					StringBuilder ObjName = new StringBuilder();
					String temp = "";
					int i = 0;
					for (WeaUser weaUser : weaUsers) {
						if (weaUser == null) {
							continue;
						}
						if (i >= 10) {
							break;
						}
						ObjName.append(temp).append(i == 9 ? SystemEnv.getHtmlLabelName(68898L, "等") : weaUser.getUserName());
						temp = ",";
						i++;
					}
					operatorErrorEntityDetail.setObjectName(DataTransUtil.null2String(operatorSet.getCustomActionName())); 
					operatorErrorEntityDetail.setLevelObj(ObjName.toString());
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);
					operatorErrorEntityDetail.setConditionInfo(true);
					operatorErrorEntityDetail.setErrorConditionInfo(operatorSet.getCustomActionClazz());
					operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
				} else {
					// With no users in otherInfo, the detail carries only the no-returned-users
					// tip and no name list.
					String PreTip = "";
					String AfterTip = SystemEnv.getHtmlLabelName(149156L, "无返回人员");
					operatorErrorEntityDetail.setObjectName(DataTransUtil.null2String(operatorSet.getCustomActionName())); 
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);
					operatorErrorEntityDetail.setConditionInfo(true);
					operatorErrorEntityDetail.setErrorConditionInfo(operatorSet.getCustomActionClazz());
					operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
				}
				operatorErrorEntity.setErrorCode(123);
				operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
				operatorErrorEntity.setGroupName(operatorSet.getGroupName());
				operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(65276L, "自定义接口"));
				operatorSet.setOperatorErrorEntity(operatorErrorEntity);
			} catch (Exception e) {
				logger.error(e.toString());
			}
			// The result is delivered through operatorSet.setOperatorErrorEntity; the returned
			// string is always null.
			return null;
		}
	}
