package com.zalmevel.workflow.pathdef.path.cmd.withdraw;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeOperatorScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.path.services.impl.WithdrawConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpWithdrawConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Saves a workflow's withdraw configuration as an upsert keyed on workflow id and tenant. If a row
 * exists, the old copy gets its log names resolved first. Then the two MultiDataUtilNew node lists
 * are rewritten or created, the row is updated, and the change is logged as UPDATE. If no row
 * exists, a creation time is set, the entity goes to WithdrawConfigServiceImpl.addWithdrawConfig,
 * and the change is logged as ADD. The cache is cleared last, and "row" holds the update count, or
 * 0 on the add path.
 */
public class UpdateWithdrawConfigCmd extends AbstractCommonCommand<Map<String, Object>>  {
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	WfpWithdrawConfigEntity wfpWithdrawConfigEntity;

	private WeaUser user;
	@Autowired
	BaseCache baseCache;

	@Autowired
	WithdrawConfigDao withdrawConfigDao;

	@Autowired
	WfpComInfoUtil comInfoUtil;

	@Autowired
	WfpWithdrawConfigUtil wfpWithdrawConfigUtil;

	public UpdateWithdrawConfigCmd(WfpWithdrawConfigEntity wfpWithdrawConfigEntity, WeaUser user) {
		this.wfpWithdrawConfigEntity = wfpWithdrawConfigEntity;
		this.user = user;
	}
	
	/**
	 * The service is looked up through ServiceUtil on every call instead of being injected.
	 */
	public WithdrawConfigServiceImpl getWithdrawConfigService() {
		return ServiceUtil.getService(WithdrawConfigServiceImpl.class);
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The existing row is read straight from the DAO, not through WfpWithdrawConfigUtil's
		// cached lookup.
		WfpWithdrawConfigEntity old = withdrawConfigDao.getWithdrawConfig(wfpWithdrawConfigEntity.getWorkflowId(), user.getTenantKey());		
		// The add path never reassigns res, so there it stays 0.
		long res = 0L;
		Map<String, Object> result = new HashMap<String, Object>();
		if (old !=null) {
			// This must run before the lists are rewritten. The keys can point at the same stored
			// data, and once updateData runs, old's node names would resolve to the new lists.
			old = processLogData(old);
			// 更新
			wfpWithdrawConfigEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
			// The tenant comes from TenantUtil's current tenant, not from user.getTenantKey().
			wfpWithdrawConfigEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
			// 处理多选key
			if (wfpWithdrawConfigEntity.getAllowNodesMultiKey() > 0) { // 修改
				// An empty list is saved as [-1] rather than cleared.
				if (wfpWithdrawConfigEntity.getAllowNodesData().size() == 0) { // 设为-1
					// 赋予默认值
					List<Long> allowNodeDatas = new ArrayList<Long>();
					allowNodeDatas.add(-1L);
					MultiDataUtilNew.updateData(wfpWithdrawConfigEntity.getWorkflowId(), wfpWithdrawConfigEntity.getAllowNodesMultiKey(), allowNodeDatas, MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user);
				} else {
					MultiDataUtilNew.updateData(wfpWithdrawConfigEntity.getWorkflowId(), wfpWithdrawConfigEntity.getAllowNodesMultiKey(), wfpWithdrawConfigEntity.getAllowNodesData(), MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user);
				}
			} else { // 新增
				// 赋予默认值
				List<Long> allowNodeDatas = new ArrayList<Long>();
				allowNodeDatas.add(-1L);
				// 转换状态
				allowNodeDatas = wfpWithdrawConfigEntity.getAllowNodesData().size() > 0 ? wfpWithdrawConfigEntity.getAllowNodesData() : allowNodeDatas;
				long key = MultiDataUtilNew.addData(wfpWithdrawConfigEntity.getWorkflowId(), allowNodeDatas, MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user);
				wfpWithdrawConfigEntity.setAllowNodesMultiKey(key);
			}
			// The be-allow list follows the same key and [-1] rules under its own scene.
			if (wfpWithdrawConfigEntity.getBeAllowNodesMultiKey() > 0) { // 修改
				if (wfpWithdrawConfigEntity.getBeAllowNodesData().size() == 0) { // 设为-1
					// 赋予默认值
					List<Long> beAllowNodeDatas = new ArrayList<Long>();
					beAllowNodeDatas.add(-1L);
					MultiDataUtilNew.updateData(wfpWithdrawConfigEntity.getWorkflowId(), wfpWithdrawConfigEntity.getBeAllowNodesMultiKey(), beAllowNodeDatas, MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user);
				} else {
					MultiDataUtilNew.updateData(wfpWithdrawConfigEntity.getWorkflowId(), wfpWithdrawConfigEntity.getBeAllowNodesMultiKey(), wfpWithdrawConfigEntity.getBeAllowNodesData(), MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user);
				}
			} else { // 新增
				// 赋予默认值
				List<Long> beAllowNodeDatas = new ArrayList<Long>();
				beAllowNodeDatas.add(-1L);
				// 转换状态
				beAllowNodeDatas = wfpWithdrawConfigEntity.getBeAllowNodesData().size() > 0 ? wfpWithdrawConfigEntity.getBeAllowNodesData() : beAllowNodeDatas;
				long key = MultiDataUtilNew.addData(wfpWithdrawConfigEntity.getWorkflowId(), beAllowNodeDatas, MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user);
				wfpWithdrawConfigEntity.setBeAllowNodesMultiKey(key);
			}
			// Both keys are set before the update, so the row references the lists just written.
			res = withdrawConfigDao.updateWithdrawConfig(wfpWithdrawConfigEntity);
			// Log names are resolved again after the lists change, so the new values show the
			// nodes as saved.
			wfpWithdrawConfigEntity = processLogData(wfpWithdrawConfigEntity);
			writeWithdrawConfigLog(old,wfpWithdrawConfigEntity);
			result.put("row", res);
		} else {
			// 新增 设置创建时间
			wfpWithdrawConfigEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
			// The service's return value is not kept.
			getWithdrawConfigService().addWithdrawConfig(wfpWithdrawConfigEntity, user);
			wfpWithdrawConfigEntity = processLogData(wfpWithdrawConfigEntity);
			writeWithdrawConfigLog(null, wfpWithdrawConfigEntity);
			result.put("row", res);
		}
		// 更新缓存
		wfpWithdrawConfigUtil.removeWithdrawConfigCache(wfpWithdrawConfigEntity.getWorkflowId(), user);
		return result;
	}

	/**
	 * Builds and writes one log entry. Target id and name are set only when newValue is present.
	 * The operate type is ADD when oldValue is null and UPDATE otherwise. When both values are
	 * null, nothing is logged.
	 */
	private void writeWithdrawConfigLog(WfpWithdrawConfigEntity oldValue,WfpWithdrawConfigEntity newValue) {
		if(oldValue == null && newValue == null){
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_RETRACTMANAGER);
		if(newValue != null){
			long workflowId = newValue.getWorkflowId();
            logEntity.setTargetId(String.valueOf(workflowId));
			WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId);
			logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());

		}

		logEntity.setOperateType(oldValue==null? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogUtil.writeLog(logEntity, user);
	}

	/**
	 * Fills the log-name fields on the given entity and returns that same instance; null passes
	 * through. Each stored node id is resolved to its node name through comInfoUtil, and ids with
	 * no node entity are left out.
	 */
	private WfpWithdrawConfigEntity processLogData(WfpWithdrawConfigEntity withdrawConfigEntity){
		if(withdrawConfigEntity != null) {
			List<String> allowNodeNames = new ArrayList<>();
			List<String> beAllowNodeNames = new ArrayList<>();
			long allowKey = withdrawConfigEntity.getAllowNodesMultiKey();
			long beAllowKey = withdrawConfigEntity.getBeAllowNodesMultiKey();
			List<Long> allowNodes = MultiDataUtilNew.getData(allowKey,
					MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user);
			for(Long allowNodeId  : allowNodes){
				WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(allowNodeId, user);
				if(nodeBaseEntity != null) {
					String nodeName = nodeBaseEntity.getNodeName();
					allowNodeNames.add(nodeName);
				}
			}
			withdrawConfigEntity.setAllowNodesDataLogName(allowNodeNames);

			List<Long> beAllowNodeIds = MultiDataUtilNew.getData(beAllowKey,
					MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user);
			for(Long beAllowNodeId  : beAllowNodeIds){
				WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(beAllowNodeId, user);
				if(nodeBaseEntity != null) {
					String nodeName = nodeBaseEntity.getNodeName();
					beAllowNodeNames.add(nodeName);
				}
			}
			withdrawConfigEntity.setBeAllowNodesDataLogName(beAllowNodeNames);

			WfpNodeOperatorScopeEnum allowType = withdrawConfigEntity.getAllowType();
			// Type 0 gets label 56327 and any other type gets label 62874. A null allow type
			// leaves the name null.
			withdrawConfigEntity.setAllowTypeLogName(
					allowType == null ? null : allowType.getType() == 0 ? SystemEnv.getHtmlLabelName(56327,"选择") :
							SystemEnv.getHtmlLabelName(62874,"排除选择")
			);

			WfpNodeScopeEnum beAllowType = withdrawConfigEntity.getBeAllowType();
			if(beAllowType != null){
				String beAllowLogName = "";
				// Codes 0, 1 and 2 map to labels 150759, 56327 and 62874. Any other code leaves an
				// empty string, while a null beAllowType leaves the log name unset.
				switch (beAllowType.getType()){
					case 0 :
						beAllowLogName = SystemEnv.getHtmlLabelName(150759,"全部");
						break;
					case 1 :
						beAllowLogName = SystemEnv.getHtmlLabelName(56327,"选择");
						break;
					case 2:
						beAllowLogName = SystemEnv.getHtmlLabelName(62874,"排除选择");
						break;
				}
				withdrawConfigEntity.setBeAllowTypeLogName(beAllowLogName);
			}


			// Each flag that BoolTransUtil reads as true gets label 58951, and otherwise label
			// 58950.
			withdrawConfigEntity.setAllowRemindLogName(BoolTransUtil.toBool(withdrawConfigEntity.getAllowRemind()) ? SystemEnv.getHtmlLabelName(58951,"是") : SystemEnv.getHtmlLabelName(58950,"否"));
			withdrawConfigEntity.setRemarkRequiredLogName(BoolTransUtil.toBool(withdrawConfigEntity.getRemarkRequired()) ? SystemEnv.getHtmlLabelName(58951,"是") : SystemEnv.getHtmlLabelName(58950,"否"));
		}

		return withdrawConfigEntity;

	}

}
