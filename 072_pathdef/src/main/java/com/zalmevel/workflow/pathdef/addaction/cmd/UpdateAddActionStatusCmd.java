/*
 * Batch-updates the open flag of trigger actions in one workflow and writes an operation log for
 * each stored row it affects. execute turns each submitted item into an AddActionEntity, stamped
 * with the user's tenant key, the request's workflow id and the current time. It calls
 * writeOperateLog before the DAO update. writeOperateLog finds a display name for each matching
 * row: the node name, or the link name when the trigger type is LINK. It then hands an old/new log
 * pair to AddActionUtil. The inherited user field, set by the constructor, is read by both
 * methods.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateResultDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Desc 批量更新触发动作的启用状态并记录操作日志
 */
public class UpdateAddActionStatusCmd extends AbstractCommand<AddActionStatusUpdateResultDto> {
    /**
     * Request with the workflow id and the list of items to update; fixed at construction.
     */
    private AddActionStatusUpdateDto addActionStatusUpdateDto;
    private static Logger log = LoggerFactory.getLogger(UpdateAddActionStatusCmd.class);
    @Autowired
    AddActionDao addActionDao;
    @Autowired
    AddActionUtil addActionUtil;
    @Autowired
    WfpNodeUtil wfpNodeUtil;
    public UpdateAddActionStatusCmd(AddActionStatusUpdateDto addActionStatusUpdateDto, WeaUser user) {
        this.addActionStatusUpdateDto = addActionStatusUpdateDto;
        this.user = user;
    }
    @Override
    public AddActionStatusUpdateResultDto execute(CommandContext commandContext) {
        // Logs the whole request as JSON on every call, including empty ones.
        log.info("UpdateAddActionStatusCmd==json:{}", JSON.toJSONString(addActionStatusUpdateDto));
        List<AddActionStatusDto> datas = addActionStatusUpdateDto.getDatas();
        // A null or empty item list counts as success, and no DAO calls are made.
        if(CollectionUtils.isEmpty(datas)){
            return new AddActionStatusUpdateResultDto(true);
        }
        // The first exception in any item stops the remaining items and returns a failed result;
        // this method does not roll back items already updated.
        try{
            for(AddActionStatusDto data:datas){
                AddActionEntity addActionEntity = new AddActionEntity();
                addActionEntity.setTenantKey(user.getTenantKey());
                addActionEntity.setWorkflowId(addActionStatusUpdateDto.getWorkflowId());
                addActionEntity.setActionId(data.getActionId());
                // The raw trigger type from the item is mapped to the enum, so the DAO matches on
                // the enum value.
                addActionEntity.setTriggerType(TriggerTypeEnum.getTriggerTypeEnum(data.getTriggerType()));
                addActionEntity.setObjId(data.getObjId());
                addActionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                addActionEntity.setOpen(data.isStatus());
                // Must run before the update: the log reads the stored rows while they still hold
                // the old open flag, which becomes the "before" side of the log.
                writeOperateLog(addActionEntity);
                addActionDao.updateAddActionByActionId(addActionEntity);
            }
        }catch (Exception e){
            log.error("err",e);
            return new AddActionStatusUpdateResultDto(false);
        }
        return new AddActionStatusUpdateResultDto(true);
    }

    /**
     * Loads every stored row matching the entity and logs one change per row, from the row's
     * stored open flag to the requested one. The lookup sits outside the inner try, so a DAO error
     * there reaches execute and fails the batch. An error while resolving names or writing the log
     * is only logged, so the status update still happens.
     */
    private void writeOperateLog(AddActionEntity addActionEntity) {
        List<AddActionEntity> addActionByActionId = addActionDao.getAddActionByActionId(addActionEntity);
        if (CollectionUtils.isNotEmpty(addActionByActionId)) {
            try {
                for (AddActionEntity actionEntity : addActionByActionId) {
                    String targetName = "";
                    // Any trigger type other than LINK is treated as a node, so the name comes
                    // from the node lookup.
                    if(actionEntity.getTriggerType() != TriggerTypeEnum.LINK){
                        targetName = wfpNodeUtil.getNodeNameById(actionEntity.getObjId(),user);
                    }else{
                        // For link triggers, the link service is resolved for this user and the
                        // link's name is read.
                        targetName = ServiceUtil.<NodeLinkServiceImpl>getService(NodeLinkServiceImpl.class, user).getLinkById(actionEntity.getObjId()).getLinkName();
                    }
                    AddActionLogEntity addActionLogEntity = new AddActionLogEntity();
                    // The "before" entity carries the stored open flag; the "after" entity below
                    // differs only in taking the requested flag.
                    addActionLogEntity.setOpen(actionEntity.getOpen());
                    addActionLogEntity.setId(actionEntity.getObjId());
                    addActionLogEntity.setTargetName(targetName);
                    addActionLogEntity.setObjName(targetName);
                    addActionLogEntity.setActionName(actionEntity.getActionName());
                    AddActionLogEntity newAddActionLogEntity = new AddActionLogEntity();
                    newAddActionLogEntity.setOpen(addActionEntity.getOpen());
                    newAddActionLogEntity.setId(actionEntity.getObjId());
                    newAddActionLogEntity.setTargetName(targetName);
                    newAddActionLogEntity.setObjName(targetName);
                    newAddActionLogEntity.setActionName(actionEntity.getActionName());
                    // One log entry per stored row, so a request matching three rows writes three
                    // entries.
                    addActionUtil.writeOperateLog(addActionLogEntity, newAddActionLogEntity);
                }
            } catch (Exception e) {
                log.error("电子签章更新状态报错",e);
            }
        }
    }

}
