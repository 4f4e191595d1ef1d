/*
 * Turns flow analysis on or off for one workflow. It inserts a config row when the workflow has
 * none for the user's tenant and updates the row otherwise. After the write, the change is logged
 * with the old row and the new values, and the result map holds only success set to true. The user
 * must be non-null, because its tenant key scopes the lookup, the write and the stored row.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.FlowAnalysisSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveFlowAnalysisConfigCmd extends AbstractCommand<Map<String, Object>> {
    private  long workflowId;
    private  boolean open;


    @Autowired
    FlowAnalysisSetDao flowAnalysisSetDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    DistributionLockInterface distributionLockInterface;

    public SaveFlowAnalysisConfigCmd(long workflowId, boolean open,WeaUser user){
        this.workflowId=workflowId;
        this.open=open;
        this.user=user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The old entity decides both the insert-or-update branch and the log operate type, so it
        // is read before any write.
        FlowAnalysisConfigEntity oldFlowAnalysisConfigEntity=flowAnalysisSetDao.getFlowAnalysisConfigEntity(workflowId,user.getTenantKey());
        FlowAnalysisConfigEntity newFlowAnalysisConfigEntity=new FlowAnalysisConfigEntity();
        if(oldFlowAnalysisConfigEntity==null){
            //没查询到配置数据，新增，插入数据库
            newFlowAnalysisConfigEntity.setOpen(open?1:0);
            newFlowAnalysisConfigEntity.setWorkflowId(workflowId);
            // Only the insert path sets an id and a create time.
            newFlowAnalysisConfigEntity.setId(IdGenerator.generate());
            newFlowAnalysisConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newFlowAnalysisConfigEntity.setTenantKey(user.getTenantKey());
            flowAnalysisSetDao.insertFlowAnalysisConfigEntity(newFlowAnalysisConfigEntity);
        }else{
            //查询到工作流配置集，更新数据库
            newFlowAnalysisConfigEntity.setWorkflowId(workflowId);
            newFlowAnalysisConfigEntity.setOpen(open?1:0);
            newFlowAnalysisConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newFlowAnalysisConfigEntity.setTenantKey(user.getTenantKey());
            flowAnalysisSetDao.updateFlowAnalysisConfigEntityByWorkflowId(newFlowAnalysisConfigEntity);
        }
        // Logging runs after the insert or update, and it gets the null old value on the insert
        // path.
        writeLog(oldFlowAnalysisConfigEntity,newFlowAnalysisConfigEntity);
        Map<String,Object> map=new HashMap<>();
        map.put("success",true);
        return map;
    }

    private void writeLog(FlowAnalysisConfigEntity oldValue, FlowAnalysisConfigEntity newValue) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_FLOWANALYSIS_SET);
        // The target id is the workflow id as a string.
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        // The workflow name is looked up for the log. When no base info is found, the target name
        // and description stay unset.
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId() , user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // A missing old config is logged as ADD and an existing one as UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }



}
