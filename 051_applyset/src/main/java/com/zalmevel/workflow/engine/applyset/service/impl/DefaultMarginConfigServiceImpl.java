/*
 * Exposes the default margin settings by wrapping each request in a command run through the
 * inherited commandExecutor. Each command is passed the inherited user, so it acts for the current
 * caller.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.defaultmargin.GetDefaultMarginConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.defaultmargin.GetDefaultMarginConfigDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.defaultmargin.SaveDefaultMarginConfigCmd;
import com.zalmevel.workflow.engine.applyset.service.DefaultMarginConfigService;

import java.util.Map;

public class DefaultMarginConfigServiceImpl extends WeaService implements DefaultMarginConfigService {

    @Override
    public Map<String, Object> getDefaultMarginConfig() {
        // Returns the settings as a loose key-value map. getDefaultMarginConfigData below returns
        // them as the typed entity instead.
        return commandExecutor.execute(new GetDefaultMarginConfigCmd(user));
    }

    @Override
    public WfpDefaultMarginConfigEntity getDefaultMarginConfigData() {
        return commandExecutor.execute(new GetDefaultMarginConfigDataCmd(user));
    }

    @Override
    public boolean saveDefaultMarginConfig(WfpDefaultMarginConfigEntity entity) {
        // The boolean from the save command is passed back unchanged.
        return commandExecutor.execute(new SaveDefaultMarginConfigCmd(entity,user));
    }


}
