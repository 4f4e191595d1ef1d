/*
 * Creates the withdraw configuration for one workflow. It gives the entity a fresh id, sets its
 * delete type to 0 and stamps it with the caller's tenant key. Each non-empty node-id list is
 * stored through MultiDataUtilNew under its own scene, and the returned key is kept on the entity.
 * The row is then inserted and the workflow's cached configuration is dropped. The map it returns
 * holds the DAO's insert result under "row".
 */
package com.zalmevel.workflow.pathdef.path.cmd.withdraw;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpWithdrawConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddWithdrawConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

	WfpWithdrawConfigEntity wfpWithdrawConfigEntity;

	private WeaUser user;
	@Autowired
	WithdrawConfigDao withdrawConfigDao;
	@Autowired
	WfpWithdrawConfigUtil wfpWithdrawConfigUtil;


	public AddWithdrawConfigCmd(WfpWithdrawConfigEntity wfpWithdrawConfigEntity, WeaUser user) {
		this.wfpWithdrawConfigEntity = wfpWithdrawConfigEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		
		wfpWithdrawConfigEntity.setId(IdGenerator.generate());
		wfpWithdrawConfigEntity.setDeleteType(0);
        wfpWithdrawConfigEntity.setTenantKey(user.getTenantKey());
		
		// 设置多选key
		long workflowId = wfpWithdrawConfigEntity.getWorkflowId();
		// 只有不为空才需要构建用于数据库存储的多选key
		List<Long> allowNodesData = wfpWithdrawConfigEntity.getAllowNodesData();
		// A null or empty list gets no stored data and no new key, so the entity's multi-key field
		// keeps whatever value it already had.
		if (allowNodesData != null && !allowNodesData.isEmpty()) {
			long key = MultiDataUtilNew.addData(workflowId, allowNodesData, MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user);
			wfpWithdrawConfigEntity.setAllowNodesMultiKey(key);
		}
		// 只有不为空才需要构建用于数据库存储的多选key
		List<Long> beAllowNodesData = wfpWithdrawConfigEntity.getBeAllowNodesData();
		if (beAllowNodesData != null && !beAllowNodesData.isEmpty()) {
			long key = MultiDataUtilNew.addData(workflowId, beAllowNodesData, MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user);
			wfpWithdrawConfigEntity.setBeAllowNodesMultiKey(key);
		}
		// 保存	
		long row = withdrawConfigDao.addWithdrawConfig(wfpWithdrawConfigEntity);
		// 更新缓存
		wfpWithdrawConfigUtil.removeWithdrawConfigCache(wfpWithdrawConfigEntity.getWorkflowId(), user);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("row", row);
		return result;
	}

}
