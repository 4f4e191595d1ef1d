/*
 * Saves a new order for a batch of add-operation records. execute stamps each entity with the
 * current time and the caller's tenant key, passes the whole list to the DAO in one update, and
 * returns a map holding success true.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateAddOperationOrderCmd extends AbstractCommonCommand<Map<String, Object>> {
	private List<WfpAddOperationEntity> listData;
	@Autowired
	AddOperationDao addOperationDao;

	public BizLogContext getLogContext() {
		return null;
	}

	public UpdateAddOperationOrderCmd(List<WfpAddOperationEntity> listData, WeaUser user) {
		this.listData = listData;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The caller's entities are changed in place; an empty list still reaches the DAO.
		listData.forEach(e -> {
			e.setUpdateTime(TimeUtil.getCurrentTimeStamp());
			e.setTenantKey(user.getTenantKey());
		});
		addOperationDao.updateAddOperationOrder(listData);
		Map<String, Object> apidatas = new HashMap<>();
		// The result is fixed at success true, and the DAO call's outcome is not read.
		apidatas.put("success", true);
		return apidatas;
	}
}
