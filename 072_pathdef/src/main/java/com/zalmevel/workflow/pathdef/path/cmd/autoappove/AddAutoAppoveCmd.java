package com.zalmevel.workflow.pathdef.path.cmd.autoappove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpFollowUpTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.FollowUpCheckEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;
import com.zalmevel.workflow.pathdef.path.util.AutoApprovalSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Saves a workflow's auto-approve settings. Node and user selections are stored first as
 * multi-data keys, and those keys go on the row, so the log, the cache clear and the insert all
 * come after them.
 */
public class AddAutoAppoveCmd extends AbstractCommonCommand<Boolean> {

	private WfpAutoApproveEntity wfpAutoApproveEntity;

	@Autowired
	AutoApproveDao autoApproveDao;
	@Autowired
	WfpLogUtil wfpLogUtil;
	@Autowired
	private MultiOrgUtil multiOrgUtil;
	@Autowired
	private MultiDataUtilNew multiDataUtil;
	@Autowired
	private NodeBaseDao nodeBaseDao;
	@Autowired
	BaseCache baseCache;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	AutoApprovalSetUtil autoApprovalSetUtil;

	public AddAutoAppoveCmd(WfpAutoApproveEntity wfpAutoApproveEntity, WeaUser user) {
		this.wfpAutoApproveEntity = wfpAutoApproveEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Transactional
	@Override
	public Boolean execute(CommandContext commandContext) {

		// The id, timestamps, delete flag and tenant are always set here, replacing any values the
		// caller put on the entity.
		wfpAutoApproveEntity.setId(IdGenerator.generate());
		wfpAutoApproveEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		wfpAutoApproveEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		wfpAutoApproveEntity.setDeleteType(0);
		wfpAutoApproveEntity.setTenantKey(getUser().getTenantKey());
		Long workflowId = wfpAutoApproveEntity.getWorkflowId();

		// Null or "" skips this block, and the entity keeps whatever adjacent key it came with.
		// The INSERT branch of excute is cast to Long as the new key.
		if (wfpAutoApproveEntity.getAdjacentNodes() != null && !"".equals(wfpAutoApproveEntity.getAdjacentNodes())) {
			Long nodeResult = (Long) MultiDataUtilNew.excute(workflowId, 0L, wfpAutoApproveEntity.getAdjacentNodes(),
					MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, MultiDataHandleTypeEnum.INSERT, user);
			// A key of zero or below returns false before the config row is inserted.
			if (nodeResult <= 0) {
				return false;
			}
			wfpAutoApproveEntity.setAdjacentMultiKey(nodeResult);
		}

		// Same rule as adjacent nodes: a key of zero or below stops the add.
		if (wfpAutoApproveEntity.getFollowUpNodes() != null &&  !"".equals(wfpAutoApproveEntity.getFollowUpNodes())) {
			Long nodeResult = (Long) MultiDataUtilNew.excute(workflowId, 0L, wfpAutoApproveEntity.getFollowUpNodes(),
					MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, MultiDataHandleTypeEnum.INSERT, user);
			if (nodeResult <= 0) {
				if (TransactionSynchronizationManager.isActualTransactionActive()) {
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				}
				return false;
			}
			wfpAutoApproveEntity.setFollowUpMultiKey(nodeResult);
		}

		//增加必须经过的节点
		List<Long> ids = new ArrayList<>();
		// Each browser entry's "id" must parse as a long, or Long.parseLong throws. Unlike the
		// adjacent and follow-up nodes, an empty or null list still reaches addData below.
		if(null != wfpAutoApproveEntity.getMustHandNodeBrowser() && wfpAutoApproveEntity.getMustHandNodeBrowser().size() > 0){
			for(Map<String, Object> browser : wfpAutoApproveEntity.getMustHandNodeBrowser()){
				ids.add(Long.parseLong(String.valueOf(browser.get("id"))));
			}
		}

		// The key is stored even when ids is empty. The log text is resolved from the stored key,
		// not from the browser list.
		long nodeKey = MultiDataUtilNew.addData(workflowId, ids, MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE, user);
		wfpAutoApproveEntity.setMustHandleNode(nodeKey);
		wfpAutoApproveEntity.setMustHandNodeLogValue(autoApprovalSetUtil.getNodeNamesByForeignKey(workflowId, nodeKey,
				MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE, user));
		
		//增加允许自动处理的用户
		long userKey = multiOrgUtil.addData(wfpAutoApproveEntity.getAllowHandleUserBrowser(), MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, user);
		wfpAutoApproveEntity.setAllowHandleUser(userKey);
		wfpAutoApproveEntity.setAllowHandleUserLogValue(autoApprovalSetUtil.getOrgMultiNames(userKey,user));
		
		wfpAutoApproveEntity.setBackHandCfgLogValue(autoApprovalSetUtil.transBackHandlerLogValue(wfpAutoApproveEntity.getBackHandleCfg()));
		
		// Must run after the multi keys are set, because the log resolves names from those keys.
		// It also writes the display names onto this same entity before the insert.
		this.writeLog(wfpAutoApproveEntity, WfLogOperateType.ADD);

        // Clears only this workflow's WFP_AUTO_APPROVE cache entry, so the next read reloads the
        // new settings.
        String cacheField = DataTransUtil.null2String(workflowId);
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WFP_AUTO_APPROVE", cacheField);
                }
            });
        } else {
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WFP_AUTO_APPROVE", cacheField);
        }
		// True only when at least one row was inserted.
		return autoApproveDao.insertSelective(wfpAutoApproveEntity) > 0;
	}
	
	/**
	 * Builds the ADD log entry. There is no old value, and the new value is the entity itself
	 * after this method fills in its name fields.
	 */
	private void writeLog(WfpAutoApproveEntity newWfpAutoApproveEntity, WfLogOperateType type) {
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_AUTO);
		logEntity.setTargetId(newWfpAutoApproveEntity.getWorkflowId() + "");
		logEntity.setOperateType(type);

		String desc = "新增自动处理";
		desc = SystemEnv.getHtmlLabelName(74374L, desc);
		logEntity.setOperatedesc(desc);

		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(newWfpAutoApproveEntity.getWorkflowId());
		logEntity.setTargetName(baseInfoEntity.getWorkflowName());

		// 设置前值
		logEntity.setOldValues(null);

		// Names come from the node rows returned for the stored ids, in the order the DAO returns
		// them.
		if (null != newWfpAutoApproveEntity.getAdjacentMultiKey()) {
			List<Long> adjacentMultiKeyData = multiDataUtil.getData(newWfpAutoApproveEntity.getAdjacentMultiKey(),
					MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, user);
			if (null != adjacentMultiKeyData && adjacentMultiKeyData.size() > 0) {
				List<WfpNodeBaseEntity> nodes = nodeBaseDao.getNodeListByNodeIds(adjacentMultiKeyData,
						newWfpAutoApproveEntity.getWorkflowId(), user.getTenantKey(), user.getLanguageId());
				List<String> newAdjacentNameList = nodes.stream().map(t -> t.getNodeName())
						.collect(Collectors.toList());
				newWfpAutoApproveEntity.setAdjacentMultiKeyName(StringUtils.join(newAdjacentNameList, ","));
			}
		}

		if(null != newWfpAutoApproveEntity.getFollowUpCheck()){
			String followUpCheck = newWfpAutoApproveEntity.getFollowUpCheck();
			// A comma-separated list of integer codes. Blank pieces are skipped, and a non-numeric
			// piece makes Integer.valueOf throw.
			String[] followUpChecks = followUpCheck.split(",");
			String followUpCheckName = "";
			for(String option : followUpChecks){
				if(!StringUtils.isBlank(option)){
					FollowUpCheckEnum wfpFollowUpTypeEnum = FollowUpCheckEnum.get(Integer.valueOf(option));
					followUpCheckName += wfpFollowUpTypeEnum.getDesc()+",";
				}
			}
			// Drops the trailing comma: codes "1,2" give "desc1,desc2," and are cut to length - 1.
			newWfpAutoApproveEntity.setFollowUpCheckName(I18nUtil.getSubStrOnly(followUpCheckName,followUpCheckName.length()-1));
		}

		if(null != newWfpAutoApproveEntity.getFollowUpType()){
			String followUpType = newWfpAutoApproveEntity.getFollowUpType();
			// Same parsing as followUpCheck, but the names come from WfpFollowUpTypeEnum.
			String[] followUpChecks = followUpType.split(",");
			String followUpCheckName = "";
			for(String option : followUpChecks){
				if(!StringUtils.isBlank(option)){
					WfpFollowUpTypeEnum wfpFollowUpTypeEnum = WfpFollowUpTypeEnum.getNodeScope(Integer.valueOf(option));
					followUpCheckName += wfpFollowUpTypeEnum.getName()+",";
				}
			}
			newWfpAutoApproveEntity.setFollowUpTypeName(I18nUtil.getSubStrOnly(followUpCheckName,followUpCheckName.length()-1));
		}

		if (null != newWfpAutoApproveEntity.getFollowUpMultiKey()) {
			List<Long> followUpMultiKeyData = multiDataUtil.getData(newWfpAutoApproveEntity.getFollowUpMultiKey(),
					MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, user);
			if (null != followUpMultiKeyData && followUpMultiKeyData.size() > 0) {
				List<WfpNodeBaseEntity> nodes = nodeBaseDao.getNodeListByNodeIds(followUpMultiKeyData,
						newWfpAutoApproveEntity.getWorkflowId(), user.getTenantKey(), user.getLanguageId());
				List<String> newFollowUpNameList = nodes.stream().map(t -> t.getNodeName())
						.collect(Collectors.toList());
				newWfpAutoApproveEntity.setFollowUpMultiKeyName(StringUtils.join(newFollowUpNameList, ","));
			}
		}

		// Resolved only when the entity already has a user key. This method never sets one.
		if (null != newWfpAutoApproveEntity.getUserMultiKey()) {
			List<BrowserDataDto> users = multiOrgUtil.getData(newWfpAutoApproveEntity.getUserMultiKey(), user);
			List<String> names = users.stream().map(t -> t.getName()).collect(Collectors.toList());
			newWfpAutoApproveEntity.setUserMultiKeyName(StringUtils.join(names, ","));
		}
		logEntity.setNewValues(newWfpAutoApproveEntity);
		WfpLogUtil.writeLog(logEntity, user);
	}

}
