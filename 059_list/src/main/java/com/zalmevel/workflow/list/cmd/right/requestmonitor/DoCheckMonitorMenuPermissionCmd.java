/*
 * Reports whether the user may see the monitor menu. It loads the user's roles and collects their
 * role ids. It then asks RequestMonitorSettingDao for monitor permission ids that match those
 * roles, the user, the current module and the bridge service enum, and returns true when at least
 * one id comes back.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor;

import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoCheckMonitorMenuPermissionCmd extends AbstractCommand<Boolean> {

    @Autowired
    RequestMonitorSettingDao monitorSettingDao;

    public DoCheckMonitorMenuPermissionCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A null role result becomes an empty list, so the stream below never fails and the DAO is
        // still queried with no role ids.
        List<WeaRole> userRoles = Optional.ofNullable(OrgConfig.getUserService().getUserRoles(user.getUserId(), user.getTenantKey())).orElse(new ArrayList<WeaRole>());
        List<Long> permissionIdList = monitorSettingDao.getMonitorPermissionId(userRoles.stream().map(WeaRole::getRoleId).collect(Collectors.toList()), user, ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        // A null or empty id list both give false.
        return !CollectionUtils.isEmpty(permissionIdList);
    }
}
