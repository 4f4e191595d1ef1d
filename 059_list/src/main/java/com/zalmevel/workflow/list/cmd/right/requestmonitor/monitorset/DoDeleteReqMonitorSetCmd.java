/*
 * Deletes the monitor settings for a list of monitor ids, limited to the user's tenant, the
 * current module and the bridge service. execute makes one DAO call carrying an entity with the
 * tenant key and time, the ids, the module from ModuleUtil and the enum from BridgeServiceUtil.
 * With a null or empty list nothing is called, and true is still returned.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方法描述：
 * <p>删除流程监控
 **/
public class DoDeleteReqMonitorSetCmd extends AbstractCommand<Boolean> {
    private List<Long> monitorIdList;
    
    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    public DoDeleteReqMonitorSetCmd(List<Long> monitorIdList, WeaUser user){
        this.monitorIdList = monitorIdList;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        if(!CollectionUtils.isEmpty(monitorIdList)){
            RequestMonitorSetEntity monitorSetEntity = new RequestMonitorSetEntity();
            monitorSetEntity.setTenantKey(user.getTenantKey());
            monitorSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Unlike the scope and user deletions, this call also passes the current module and
            // bridge service enum, both read from their utilities at execution time.
            monitorSettingDao.deleteRequestMonitorSet(monitorSetEntity,monitorIdList, ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        }
        return true;
    }
}
