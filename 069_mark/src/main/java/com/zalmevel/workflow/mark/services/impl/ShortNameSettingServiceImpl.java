/*
 * Saves and loads short-name settings for marks. Each method runs one command through the
 * inherited commandExecutor with the current user: the save returns the command's boolean, and the
 * read returns a WeaTable.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.abbr.DoSaveShortNameSettingCmd;
import com.zalmevel.workflow.mark.cmd.abbr.GetMarkShortNameSettingEditTableCmd;
import com.zalmevel.workflow.mark.services.ShortNameSettingService;

import java.util.Map;

public class ShortNameSettingServiceImpl extends WeaService implements ShortNameSettingService {

    @Override
    public  boolean saveShortNameSetting(Map<String, Object> params){
         // The params map is passed as received; any checks belong to the command.
         return this.commandExecutor.execute(new DoSaveShortNameSettingCmd(params,this.user));
    }
     @Override
     public WeaTable getShortNameSettingEditTable(Map<String, Object> params){
         // Builds the edit table from the same kind of params map, with the current user.
         return this.commandExecutor.execute(new GetMarkShortNameSettingEditTableCmd(params,this.user));
     }
}
