/*
 * Delegates menu editing to UpdateFlowMenuCmd, running it through CommandExecutorUtil with this
 * command's user, and returns that command's result map unchanged.
 */
package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.menu.dto.LeftMenuDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 菜单编辑接口，委托给 UpdateFlowMenuCmd 执行
 */
public class UpdateFlowMenu4PcCmd extends AbstractCommonCommand<Map<String, Object>> {

    private List<LeftMenuDto> menuDtoList;
    private Map<String, Object> params;


    public UpdateFlowMenu4PcCmd(List<LeftMenuDto> menuDtoList, WeaUser user, Map<String, Object> params) {
        this.menuDtoList = menuDtoList;
        this.user = user;
        this.params = params;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The delegated command gets this new empty list and null params. With an empty list it
        // still queries the stored menus but inserts and updates none, and returns a map whose
        // flowMenus entry is this empty list.
        List<FlowMenu> flowMenus = new ArrayList<FlowMenu>();

        return CommandExecutorUtil.execute(new UpdateFlowMenuCmd(null, this.user, flowMenus));
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
