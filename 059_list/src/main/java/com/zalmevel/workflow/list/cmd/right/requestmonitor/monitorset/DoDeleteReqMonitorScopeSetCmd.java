/*
 * Removes the organisation scope settings of the given monitors through the settings DAO, within
 * the user's tenant. execute builds an entity that holds only the tenant key and the current time,
 * and passes it to the DAO together with the monitor id list. A null or empty list makes no DAO
 * call, and true is returned on every path.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方法描述：
 * <p>删除流程监控组织范围设置
 **/
public class DoDeleteReqMonitorScopeSetCmd extends AbstractCommand<Boolean> {
    
    private List<Long> monitorIdList;
    
    @Autowired
    private RequestMonitorSettingDao requestMonitorSettingDao;

    public DoDeleteReqMonitorScopeSetCmd(List<Long> monitorIdList, WeaUser user){
        this.monitorIdList = monitorIdList;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        if(!CollectionUtils.isEmpty(monitorIdList)){
            // Only the tenant key and update time are set on this entity; which monitors are
            // affected comes from the separate id list passed beside it.
            RequestMonitorScopeSetEntity requestMonitorScopeSetEntity = new RequestMonitorScopeSetEntity();
            requestMonitorScopeSetEntity.setTenantKey(user.getTenantKey());
            requestMonitorScopeSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            requestMonitorSettingDao.deleteRequestMonitorScopeSet(requestMonitorScopeSetEntity,monitorIdList);
        }
        return true;
    }
}
