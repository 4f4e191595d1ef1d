/*
 * Returns the distinct workflow IDs linked to one monitor setting within the current user's
 * tenant, read through the injected settings DAO.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWfidEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetRequestMonitorWfidCmd extends AbstractCommand<List<Long>> {
    @Autowired
    RequestMonitorSettingDao monitorSettingDao;

    private long monitorId;

    public DoGetRequestMonitorWfidCmd(long monitorId,WeaUser user){
        this.monitorId=monitorId;
        this.user=user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // The DAO takes a list of monitor IDs, so the single ID is wrapped; a null result becomes
        // an empty list, so the stream below yields an empty list instead of failing.
        List<RequestMonitorWfidEntity> monitorWfidEntities=
                Optional.ofNullable(monitorSettingDao.getRequestMonitorWfid(Collections.singletonList(monitorId),user.getTenantKey()))
                        .orElse(new ArrayList<>());

        // A workflow linked twice to the same monitor, e.g. IDs 7, 7, 9, comes back once, as 7, 9,
        // in first-seen order.
        return monitorWfidEntities.stream().map(RequestMonitorWfidEntity::getWorkflowId).distinct().collect(Collectors.toList());
    }
}
