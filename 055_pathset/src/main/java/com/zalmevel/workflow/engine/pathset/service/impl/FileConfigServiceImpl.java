/*
 * Reads and saves per-workflow file settings through commands. Saving first looks up the stored
 * entity, then either inserts a new one or updates the one it found.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFileConfigFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.file.AddFileConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.file.GetFileConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.file.GetFileConfigFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.file.UpdateFileConfigCmd;
import com.zalmevel.workflow.engine.pathset.service.FileConfigService;

import org.springframework.beans.BeanUtils;

public class FileConfigServiceImpl extends WeaService implements FileConfigService {

	@Override
	public WeaForm getFileConfigForm(long workflowId) {
		return commandExecutor.execute(new GetFileConfigFormCmd(workflowId, user));
	}

	@Override
	public Boolean saveFileConfigForm(WfpFileConfigFormDTO fileConfigFormDTO) {
		// An id of zero or below, such as 0, makes the method return false before any command
		// runs.
		long workflowId = fileConfigFormDTO.getWorkflowId();
		//流程ID无效，直接返回false
		if (workflowId <= 0) {
			return false;
		}
		WfpFileConfigEntity oldEntity = commandExecutor.execute(new GetFileConfigCmd(workflowId, user));
		if (oldEntity == null) {
			WfpFileConfigEntity newEntity = new WfpFileConfigEntity();
			// For a new record, Spring's BeanUtils copies each property whose name and type match
			// from the DTO onto the entity.
			BeanUtils.copyProperties(fileConfigFormDTO, newEntity);
			commandExecutor.execute(new AddFileConfigCmd(newEntity, user));
		} else {
			// An existing record keeps all its other values; only the two delete flags come from
			// the form.
			oldEntity.setCreateDelete(fileConfigFormDTO.getCreateDelete());
			oldEntity.setAsyncDelete(fileConfigFormDTO.getAsyncDelete());
			commandExecutor.execute(new UpdateFileConfigCmd(oldEntity, user));
		}
		// True is returned after either branch, without checking what the add or update command
		// returned.
		return true;
	}

	@Override
	public WfpFileConfigEntity getFileConfigRpc(long workflowId) {
		return commandExecutor.execute(new GetFileConfigCmd(workflowId, user));
	}
}
