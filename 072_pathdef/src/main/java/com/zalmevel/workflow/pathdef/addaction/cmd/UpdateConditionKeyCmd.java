/*
 * Replaces the execution condition key of a single stored trigger action and logs the old and new
 * keys. execute checks the id, loads the stored row, writes only the new condition key and update
 * time, then builds an old/new log pair. Every return path reports success, including when nothing
 * was changed. Errors in the DAO update propagate, while errors while logging are only logged.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.addaction.UpdateConditionKeyResultVo;
import com.zalmevel.workflow.common.entity.addaction.UpdateConditionKeyVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Desc 修改触发动作执行条件
 */
public class UpdateConditionKeyCmd extends  AbstractCommand<UpdateConditionKeyResultVo>{
    private static Logger log = LoggerFactory.getLogger(UpdateConditionKeyCmd.class);
    @Autowired
    AddActionDao addActionDao;
    /**
     * Request with the action row id, workflow id, object id and the new condition key.
     */
    private UpdateConditionKeyVo updateConditionKeyVo;
    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Autowired
    AddActionUtil addActionUtil;
    
    public UpdateConditionKeyCmd(UpdateConditionKeyVo updateConditionKeyVo, WeaUser user) {
        this.updateConditionKeyVo = updateConditionKeyVo;
        this.user = user;
    }

    // 业务逻辑主体代码
    @Override
    public UpdateConditionKeyResultVo execute(CommandContext commandContext) {
        UpdateConditionKeyResultVo updateConditionKeyResultVo = new UpdateConditionKeyResultVo();
        // Success is set up front and never cleared, so callers cannot tell a skipped update from
        // a done one.
        updateConditionKeyResultVo.setSuccess(true);
        // Hutool's Convert.toLong falls back to -1 when the id cannot be converted. A missing,
        // unparsable or negative id therefore returns success with no update.
        if(Convert.toLong(updateConditionKeyVo.getId(),-1l) < 0){
            return updateConditionKeyResultVo;
        }
        // The stored row is read before the update so that its condition key and action name can
        // fill the "before" side of the log.
        AddActionEntity oldAddActionEntity = addActionDao.getAddActionEntityById(updateConditionKeyVo.getWorkflowId(),user.getTenantKey(),updateConditionKeyVo.getId());
        if(oldAddActionEntity==null){
            return updateConditionKeyResultVo;
        }
        // Only the key fields, tenant, update time and condition key are set, so
        // updateConditionKey has nothing else to change.
        AddActionEntity addActionEntity = new AddActionEntity();
        addActionEntity.setWorkflowId(updateConditionKeyVo.getWorkflowId());
        addActionEntity.setId(updateConditionKeyVo.getId());
        addActionEntity.setTenantKey(user.getTenantKey());
        addActionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        addActionEntity.setConditionKey(updateConditionKeyVo.getConditionKey());
        // Runs outside the try block; a failure here leaves execute with an exception instead of a
        // result.
        addActionDao.updateConditionKey(addActionEntity);
        try {
            String targetName = "";
            // The trigger type comes from the stored row, but the object id used for the name
            // lookup comes from the request.
            if(oldAddActionEntity.getTriggerType() != TriggerTypeEnum.LINK){
                targetName = wfpNodeUtil.getNodeNameById(updateConditionKeyVo.getObjId(),user);
            }else{
                targetName = ServiceUtil.<NodeLinkServiceImpl>getService(NodeLinkServiceImpl.class, user).getLinkById(updateConditionKeyVo.getObjId()).getLinkName();
            }
            // The two log entities share id, name and action name and differ only in condition
            // key.
            AddActionLogEntity oldEntity = new AddActionLogEntity();
            oldEntity.setId(updateConditionKeyVo.getObjId());
            oldEntity.setObjName(targetName);
            oldEntity.setConditionKey(oldAddActionEntity.getConditionKey());
            oldEntity.setActionName(oldAddActionEntity.getActionName());
            AddActionLogEntity newEntity = new AddActionLogEntity();
            newEntity.setId(updateConditionKeyVo.getObjId());
            newEntity.setObjName(targetName);
            newEntity.setConditionKey(updateConditionKeyVo.getConditionKey());
            newEntity.setActionName(oldAddActionEntity.getActionName());
            addActionUtil.writeOperateLog(oldEntity, newEntity);
        }catch (Exception e){
            // A logging failure is swallowed after the key has already been saved.
            log.error("addAction~updateConditionKey~error", e);
        }
        return updateConditionKeyResultVo;
    }
}
