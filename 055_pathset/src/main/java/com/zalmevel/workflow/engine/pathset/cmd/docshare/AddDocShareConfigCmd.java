/*
 * Saves a doc-share configuration as a command. The constructor keeps the entity and the calling
 * user, and a later execute with a CommandContext passes the entity to the DAO's addDocShareConfig
 * and reports success in a map.
 */
package com.zalmevel.workflow.engine.pathset.cmd.docshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.docshare.WfpDocShareConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddDocShareConfigCmd extends AbstractCommand<Map<String, Object>> {

	WfpDocShareConfigEntity wfpDocShareConfigEntity;
	
	@Autowired
	WfpDocShareConfigDao wfpDocShareConfigDao;
	
	public AddDocShareConfigCmd(WfpDocShareConfigEntity wfpDocShareConfigEntity, WeaUser user) {
		this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The map holds success=true only after the DAO call returns, and an exception from the
		// DAO propagates instead of producing a false flag.
		wfpDocShareConfigDao.addDocShareConfig(wfpDocShareConfigEntity);
		Map<String, Object> result = new HashMap<>();
		result.put("success", true);
		return result;
	}


	
}
