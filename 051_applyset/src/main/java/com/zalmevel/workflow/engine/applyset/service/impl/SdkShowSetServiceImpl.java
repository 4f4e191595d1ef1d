/*
 * Reads, renders and saves the sdk show settings, each by building a command and running it
 * through the inherited commandExecutor. The form method first loads the stored entity through
 * getSdkShowSetInfo and then hands it, with the user, to the form command, so the form is built
 * from the current settings. Saving converts the incoming DTO to an entity with the injected
 * SdkShowSetUtil before the save command runs.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.sdkshow.GetSdkShowSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.sdkshow.GetSdkShowSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.sdkshow.SaveSdkShowSetCmd;
import com.zalmevel.workflow.engine.applyset.service.SdkShowSetService;
import com.zalmevel.workflow.engine.applyset.util.sdkshow.SdkShowSetUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SdkShowSetServiceImpl extends WeaService implements SdkShowSetService {
	
	/**
	 * Injected by Spring and used only by saveSdkShowSet to turn the incoming DTO into the entity
	 * the save command expects.
	 */
	@Autowired
	private SdkShowSetUtil sdkShowSetUtil;

	@Override
	public WfpSdkShowSetEntity getSdkShowSetInfo(WeaUser user) {
		return commandExecutor.execute(new GetSdkShowSetInfoCmd(user));
	}
	
	@Override
	public WeaForm getSdkShowSetForm(WeaUser user) {
		WfpSdkShowSetEntity sdkShowSetEntity = getSdkShowSetInfo(user);
		return commandExecutor.execute(new GetSdkShowSetFormCmd(sdkShowSetEntity, user));
	}

	@Override
	public Map<String, Object> saveSdkShowSet(WfpSdkShowSetDTO wfpSdkShowSetDTO, WeaUser user) {
		return commandExecutor.execute(new SaveSdkShowSetCmd(sdkShowSetUtil.transDTO2Entity(wfpSdkShowSetDTO), user));
	}
}
