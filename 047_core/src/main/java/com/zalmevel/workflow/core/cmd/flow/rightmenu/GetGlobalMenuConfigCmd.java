package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpGlobalMenuConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The global operate-menu setting the flow page applies to its right menus: the menus to hide on
 * the client in use (mobile or PC) and whether the PC right-click menu is on. Without a global
 * setting nothing is hidden and the right-click menu is on.
 */
public class GetGlobalMenuConfigCmd extends AbstractCommand<Map<String, Object>> {

    private final boolean isMobile;

    @RpcReference(group = "workflow_engine")
    private WfpGlobalMenuConfigRest wfpGlobalMenuConfigRest;

    public GetGlobalMenuConfigCmd(boolean isMobile, WeaUser user) {
        this.isMobile = isMobile;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> config = new HashMap<>();
        WfpGlobalMenuExtEntity globalMenuExt = wfpGlobalMenuConfigRest.getGlobalMenuExtData(user);
        List<String> needHideMenus = new ArrayList<>();
        int enableRightMenu = 1;
        if (globalMenuExt != null) {
            String hideMenus = isMobile ? globalMenuExt.getNeedHideMenus() : globalMenuExt.getNeedHideMenusPc();
            if (StringUtils.isNotBlank(hideMenus)) {
                needHideMenus = Arrays.stream(hideMenus.split(","))
                        .map(String::trim).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            }
            enableRightMenu = globalMenuExt.getEnableRightMenu();
        }
        config.put("needHideMenus", needHideMenus);
        config.put("enableRightMenu", enableRightMenu);
        return config;
    }
}
