/*
 * Returns ids for an attention-rights check by running one command with the given user DTO, the
 * module and the inherited user.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.my.api.common.entity.EntityUserDTO;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.api.list.listofattention.WflAttentionVerifyRightCmd;
import com.zalmevel.workflow.list.services.WflAttentionVerifyRightService;

import java.util.List;

public class WflAttentionVerifyRightServiceImpl extends WeaService implements WflAttentionVerifyRightService {

    /**
     * The module string is passed unchanged, and the Long list is exactly what the command
     * returns.
     */
    @Override
    public List<Long> WflAttentionVerifyRight(EntityUserDTO dto, String module) {
        // Both the given user DTO and this service's own user reach the command.
        return commandExecutor.execute(new WflAttentionVerifyRightCmd(dto, module, user));

    }
}
