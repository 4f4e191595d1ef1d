/*
 * Removes the administrator settings of the given monitors within the user's tenant. execute makes
 * one DAO call with an entity holding the tenant key and current time, plus the id list. The call
 * is skipped when the list is null or empty, and true is returned either way.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方法描述：
 * <p>删除流程监控管理员
 **/
public class DoDeleteReqMonitorUserSetCmd extends AbstractCommand<Boolean> {
    private List<Long> monitorIdList;
    
    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    public DoDeleteReqMonitorUserSetCmd(List<Long> monitorIdList, WeaUser user){
        this.monitorIdList = monitorIdList;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        if(!CollectionUtils.isEmpty(monitorIdList)){
            RequestMonitorUserSetEntity monitorUserSetEntity = new RequestMonitorUserSetEntity();
            // The tenant key comes from the user given to the constructor, so that user must be
            // non-null whenever the list has entries.
            monitorUserSetEntity.setTenantKey(user.getTenantKey());
            monitorUserSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            monitorSettingDao.deleteRequestMonitorUserSet(monitorUserSetEntity,monitorIdList);
        }
        return true;
    }
}
