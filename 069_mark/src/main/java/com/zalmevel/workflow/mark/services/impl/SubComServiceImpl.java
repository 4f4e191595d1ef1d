/*
 * Saves and loads SubCom abbreviations for marks, each through one command run by the inherited
 * commandExecutor with this.user. The save returns a boolean, and the read returns a WeaTable.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.abbr.DoSaveSubComAbbrCmd;
import com.zalmevel.workflow.mark.cmd.abbr.GetMarkSubComAbbrEditTableCmd;
import com.zalmevel.workflow.mark.services.SubComService;

import java.util.Map;

public class SubComServiceImpl extends WeaService implements SubComService {

    @Override
    public  boolean saveSubComAbbrList(Map<String, Object> params){
         // The params map goes to the command as received, and its boolean result is returned
         // unchanged.
         return this.commandExecutor.execute(new DoSaveSubComAbbrCmd(params,this.user));
    }

    @Override
    public WeaTable getSubComAbbrEditTable(Map<String, Object> params){
        // The edit table is built entirely by the command from params and the current user.
        return this.commandExecutor.execute(new GetMarkSubComAbbrEditTableCmd(params,this.user));
    }
}
