/*
 * Inserts one monitor-to-workflow link row per given workflow id, all under a single monitor. The
 * constructor stores the monitor id, the workflow ids and the user. execute first builds every
 * entity in memory, then writes them through the settings DAO in the lists that DataListSplit
 * yields. Nothing is written for a null or empty list, and the only value returned is true.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWfidEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方法描述：
 * <p>添加流程监控流程ID
 **/
public class DoAddReqMonitorWfidCmd extends AbstractCommand<Boolean> {
    /**
     * Monitor that every new row is attached to; the same value is copied into each entity.
     */
    private long monitorId;
    
    private List<Long> workflowIdList;
    
    @Autowired
    private RequestMonitorSettingDao requestMonitorSettingDao;

    public DoAddReqMonitorWfidCmd(long monitorId, List<Long> workflowIdList, WeaUser user){
        this.monitorId = monitorId;
        this.workflowIdList = workflowIdList;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        if(!CollectionUtils.isEmpty(workflowIdList)){
            List<RequestMonitorWfidEntity> monitorWfidEntityList = new ArrayList<>(workflowIdList.size());
            // One call reserves ids for the whole list, and only ids[0] is read below: row i gets
            // ids[0] + i, so with three workflow ids and ids[0] = 5000 the rows get 5000, 5001 and
            // 5002.
            long ids[] = IdGenerator.generateRangeId(workflowIdList.size());
            for (int i = 0; i < workflowIdList.size(); i++){
                RequestMonitorWfidEntity requestMonitorWfidEntity = new RequestMonitorWfidEntity();
                requestMonitorWfidEntity.setId(ids[0] + i);
                // New rows start with delete type 0; create time and update time come from two
                // separate clock reads, so they can differ slightly.
                requestMonitorWfidEntity.setDeleteType(0);
                requestMonitorWfidEntity.setMonitorId(monitorId);
                requestMonitorWfidEntity.setTenantKey(user.getTenantKey());
                requestMonitorWfidEntity.setCreator(user.getUserId());
                requestMonitorWfidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                requestMonitorWfidEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                requestMonitorWfidEntity.setWorkflowId(workflowIdList.get(i));
                monitorWfidEntityList.add(requestMonitorWfidEntity);
            }
            // The finished entity list goes to DataListSplit with a size argument of 200, and each
            // list it yields is written by its own DAO call instead of passing the whole list at
            // once.
            DataListSplit<RequestMonitorWfidEntity> dataListSplit = new DataListSplit<>(monitorWfidEntityList,200);
            for (List<RequestMonitorWfidEntity> monitorWfidEntities : dataListSplit){
                requestMonitorSettingDao.addRequestMonitorWfid(monitorWfidEntities);
            }
        }
        return true;
    }
}
