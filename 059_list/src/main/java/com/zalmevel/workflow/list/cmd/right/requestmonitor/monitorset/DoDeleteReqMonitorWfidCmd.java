/*
 * Removes monitors' workflow links through one DAO call that takes the tenant key, the monitor
 * ids, the workflow ids and the current time. Two constructors feed it. One wraps a single monitor
 * id together with chosen workflow ids; the other takes many monitor ids and leaves the workflow
 * id list unset.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方法描述：
 * <p>删除流程监控流程ID范围
 **/
public class DoDeleteReqMonitorWfidCmd extends AbstractCommand<Boolean> {
    
    private List<Long>    monitorIdList ;
    private List<Long> workflowIdList;
    
    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    public DoDeleteReqMonitorWfidCmd(Long monitorId, List<Long> workflowIdList, WeaUser user){
        // A single monitor becomes a one-element immutable list, so execute treats both
        // constructors alike; even a null monitorId gives a list of size one and passes the
        // emptiness check.
        this.monitorIdList = Collections.singletonList(monitorId);
        this.workflowIdList = workflowIdList;
        this.user = user;
    }
    /**
     * workflowIdList stays null here, and what is removed for a null workflow list is decided by
     * the DAO.
     */
    public DoDeleteReqMonitorWfidCmd( List<Long> monitorIdList, WeaUser user){
        this.monitorIdList = monitorIdList;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        if(!CollectionUtils.isEmpty(monitorIdList)){
            monitorSettingDao.deleteRequestMonitorWfid(user.getTenantKey(),monitorIdList,workflowIdList, DateTimeUtil.getCurrentDate());
        }
        return true;
    }
}
