/*
 * Copies one workflow's public authority-control value onto the other workflow ids that the
 * version utility returns for it. execute builds the target list, minus the source id, and works
 * out the value to copy. If no value was passed in, it reads the value from the source's own
 * WORKFLOW-group control row. It then loads the targets' existing rows in one query. For each
 * target it inserts a new row if none exists, or updates the public value on the existing row, and
 * doWriteLog records an operation log for that target. Tenant key and creator come from the user
 * set in the constructor, so that user must be present before execute runs.
 */
package com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.AuthorityControlGroupEnum;
import com.zalmevel.workflow.pathdef.path.dao.authoritycontrol.AuthorityControlDao;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;
import com.zalmevel.workflow.pathdef.path.util.AuthorityControlUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncPublicConfigCmd extends AbstractCommonCommand<Boolean> {

    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(SyncPublicConfigCmd.class);

    @Autowired
    private AuthorityControlDao controlDao;

    @Autowired
    private WorkflowNewVersionUtil versionUtil;

    @Autowired
    private AuthorityControlUtil authorityControlUtil;

    //源流程ID
    private long srcWorkflowId;

    /**
     * Public item value to copy. Null means execute reads the value from the source workflow's own
     * row and then overwrites this field with it.
     */
    private String srcPublicItemValue;


    public SyncPublicConfigCmd(long srcWorkflowId, String srcPublicItemValue, WeaUser user) {
        this.srcWorkflowId = srcWorkflowId;
        this.srcPublicItemValue = srcPublicItemValue;
        this.user = user;
    }


    /**
     * Returns null rather than a log context; the per-target logs are written explicitly by
     * doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A zero or negative source id is logged and reported as false before any query or version
        // lookup.
        if (srcWorkflowId <= 0){
            logger.error("srcWorkflowId is empty=srcWorkflowId:"+srcWorkflowId);
            return false;
        }
        List<Long> targetWorkflowIds = versionUtil.getAllVersionWfId(srcWorkflowId, user,false);
        // Drops the source id so it is not rewritten with its own value; for example, versions
        // [10, 11, 12] with source 11 leave targets [10, 12].
        targetWorkflowIds = targetWorkflowIds.stream().filter(item -> item != srcWorkflowId).collect(Collectors.toList());
        // A workflow with no other versions counts as success with nothing to write.
        if(targetWorkflowIds.size() == 0){
            return true;
        }
        if(srcPublicItemValue == null){
            List<AuthorityControlEntity> srcList = controlDao.selectByTargetIds(Arrays.asList(srcWorkflowId),AuthorityControlGroupEnum.WORKFLOW.getId(),user.getTenantKey());
            // Only the first matching row is read. A missing row or a null value becomes the empty
            // string, so targets then receive "" rather than null.
            srcPublicItemValue = srcList.size() == 0?"":DataTransUtil.null2String(srcList.get(0).getItemValuePublic());
        }
        List<AuthorityControlEntity> dbList = controlDao.selectByTargetIds(targetWorkflowIds,AuthorityControlGroupEnum.WORKFLOW.getId(),user.getTenantKey());
        // Keys the existing rows by target id so each target is found without rescanning dbList;
        // if two rows share a target id, the later one wins.
        Map<Long, AuthorityControlEntity> dbMap = new HashMap<>();
        for (AuthorityControlEntity entity : dbList) {
            dbMap.put(entity.getTargetId(),entity);
        }
        for(long targetWorkflowId : targetWorkflowIds){
            AuthorityControlEntity oldEntity = dbMap.get(targetWorkflowId);
            // No row exists yet for this target, so a new one is built with a generated id,
            // tenant, creator and timestamps, and both its workflow id and target id are set to
            // the target workflow id.
            if(oldEntity == null){
                AuthorityControlEntity newEntity = new AuthorityControlEntity();
                newEntity.setId(IdGenerator.generate());
                newEntity.setCreator(user.getUserId());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setWorkflowId(targetWorkflowId);
                newEntity.setTargetId(targetWorkflowId);
                newEntity.setItemGroup(AuthorityControlGroupEnum.WORKFLOW.getId());
                newEntity.setItemValuePublic(srcPublicItemValue);
                controlDao.insert(newEntity);
                doWriteLog(newEntity,null,WfLogOperateType.ADD);
            }else{
                // Updates first and then re-reads the row, so the log compares the stored state
                // after the update with oldEntity as loaded before it.
                controlDao.updatePublicItemValueById(oldEntity.getId() , srcPublicItemValue, user.getTenantKey() , DateTimeUtil.getCurrentDate());
                AuthorityControlEntity newEntity = controlDao.selectById(oldEntity.getId(),user.getTenantKey());
                doWriteLog(newEntity,oldEntity,WfLogOperateType.UPDATE);
            }
        }
        return true;
    }

    /**
     * 写入日志
     * @param newEntity 新实体
     * @param oldEntity 旧实体
     * @param operateType 操作类型
     */
    private void doWriteLog(AuthorityControlEntity newEntity, AuthorityControlEntity oldEntity, WfLogOperateType operateType) {
        // Builds one AUTHORITY_CONTROL entry targeted at the workflow id. ADD stores only the new
        // values, while UPDATE stores both the old and new values.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.AUTHORITY_CONTROL);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(277375L,"工作流信息"));
        logEntity.setOperateType(operateType);
        Map<String, Object> newValues = authorityControlUtil.getLogValues(newEntity, AuthorityControlGroupEnum.WORKFLOW);
        if(operateType == WfLogOperateType.ADD){
            logEntity.setNewValues(newValues);
        }else if(operateType == WfLogOperateType.UPDATE){
            Map<String, Object> oldValues = authorityControlUtil.getLogValues(oldEntity, AuthorityControlGroupEnum.WORKFLOW);
            // Compares the two value maps by their JSON text. An UPDATE that left the logged
            // values unchanged, such as the same public value copied again, returns here and
            // writes no log.
            if(JSONObject.toJSONString(oldValues).equals(JSONObject.toJSONString(newValues))){
                return;
            }
            logEntity.setOldValues(oldValues);
            logEntity.setNewValues(newValues);
        }
        WfpLogUtil.writeLog(logEntity, user);
    }

}
