/*
 * Exposes the reverse-return operations. Each method wraps its arguments in its own command object
 * and runs it through the commandExecutor inherited from WeaService, returning whatever that
 * command produces.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.reverseoperator.FontEndControlsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.reverseoperator.cmd.DoReverseOperatorCmd;
import com.zalmevel.workflow.pathdef.reverseoperator.cmd.GetFrontEndControlsCmd;
import com.zalmevel.workflow.pathdef.reverseoperator.cmd.GetReverseOperatorListCmd;
import com.zalmevel.workflow.pathdef.reverseoperator.services.ReverseOperatorService;

import java.util.List;
import java.util.Map;

public class ReverseOperatorServiceImpl extends WeaService implements ReverseOperatorService {

    /**
     * 获取前端控制信息
     * @param user
     * @return
     */
    @Override
    public FontEndControlsDto getFrontEndControls(WeaUser user){
        // The command needs only the user; no request parameters are passed for front-end
        // controls.
        return commandExecutor.execute(new GetFrontEndControlsCmd(user));
    }
    /**
     * 获取逆向退回列表
     * @param params
     * @param user
     * @return
     */
    @Override
    public WeaTable getReverseOperatorList(Map<String, Object> params, WeaUser user){
        return commandExecutor.execute(new GetReverseOperatorListCmd(params,user));
    }

    /**
     * 逆向退回
     * @param params
     * @param user
     * @return
     */
    @Override
    public List<Map<String, Object>> doReverseOperator(Map<String, Object> params, WeaUser user){
        // The params map goes to DoReverseOperatorCmd untouched, and its result list comes back as
        // is; this layer adds no checks of its own.
        return commandExecutor.execute(new DoReverseOperatorCmd(params,user));
    }
}
