/*
 * Saves which workflows a sign and comment style scope applies to, then records operation logs.
 * execute first removes the already-set workflow ids from the multi-data store for this scene,
 * then either creates a new scope record with its own multi-data key and the next order id, or
 * moves the existing scope to a new multi-data key and update time. Workflow names are resolved
 * through GetApplyScopeWorkflowNameCmd so that the logs show names before and after the change.
 * The command returns true only when both the removal step and the insert or update report
 * affected rows.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleApplyScopeDTO;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
* @description: 保存适用范围
**/
public class SaveApplyScopeCmd extends AbstractCommonCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(SaveApplyScopeCmd.class);

    /**
     * Request data: the scope id, the sign and comment config ids, and two lists of workflow ids
     * held as strings.
     */
    private WfpSignStyleApplyScopeDTO wfpSignStyleApplyScopeDTO;

    /**
     * Written only when a new scope is created; the update path leaves the stored client type
     * unchanged.
     */
    private int clientType;

    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;

    @Autowired
    private SignStyleTConfigUtil signStyleTConfigUtil;

    /**
     * The user goes into the inherited field, which later supplies the tenant key for every DAO
     * call.
     */
    public SaveApplyScopeCmd(WfpSignStyleApplyScopeDTO wfpSignStyleApplyScopeDTO,int clientType,WeaUser user){
        this.wfpSignStyleApplyScopeDTO = wfpSignStyleApplyScopeDTO;
        this.clientType = clientType;
        this.user = user;
    }


    /**
     * Returns null; this command writes its logs itself through writeLog and customAddLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Both flags start false, so any path that skips setting one of them makes the command
        // return false.
        boolean deleteHasSet = false;
        boolean saveRelation = false;
        List<String> hasSetWorkflowIds = wfpSignStyleApplyScopeDTO.getHasSetWorkflowIds();
        List<String> scopeWorkflowIds = wfpSignStyleApplyScopeDTO.getScopeWorkflowIds();
        try {
            // Any non-numeric id makes Long.parseLong throw, which the catch block logs and
            // rethrows; a non-empty list whose delete affects zero rows leaves deleteHasSet false.
            if(hasSetWorkflowIds.size()>0){
                List<Long> hasSetIds = hasSetWorkflowIds.stream()
                        .map(Long::parseLong)
                        .collect(Collectors.toList());
                //从多数据表中删除原有数据
                deleteHasSet = signStyleTConfigDao.deleteHasSetWorkflow(MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF.getId(), hasSetIds, DateTimeUtil.getCurrentDate(),user.getTenantKey())>0L;
            }else{
                // An empty list means there is nothing to remove, so this step counts as
                // successful.
                deleteHasSet = true;
            }

            //多数据新增数据
            List<Long> ids = scopeWorkflowIds.stream()
                    .map(Long::parseLong)
                    .collect(Collectors.toList());
            // Looks up the scope by scope id within the user's tenant; null selects the create
            // path and non-null selects the update path.
            WfpSignStyleScopeEntity signStyleScopeInfo = signStyleTConfigDao.getSignStyleScopeInfo(wfpSignStyleApplyScopeDTO.getScopeId(), user.getTenantKey());
            // -1 means no multi-data key; a new scope saved with an empty workflow list keeps -1.
            long newKey = -1L;
            if(null == signStyleScopeInfo){
                if(ids.size()>0){
                    newKey = MultiDataUtilNew.addData(-1L, ids, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF, user);
                }
                Integer maxOrderId = signStyleTConfigDao.getMaxOrderId(user.getTenantKey());
                // Order ids continue after the tenant's current maximum: with no scopes yet the
                // first gets 0, and a maximum of 4 gives 5.
                if(null==maxOrderId){
                    maxOrderId = 0;
                }else{
                    maxOrderId++;
                }
                // The utility supplies the default scope fields, and the lines below then
                // overwrite the key, order, client type, config ids and module.
                WfpSignStyleScopeEntity wfpSignStyleScopeEntity = signStyleTConfigUtil.setDefaultScopeInfo(wfpSignStyleApplyScopeDTO.getScopeId(), user);
                wfpSignStyleScopeEntity.setMultWfId(newKey);
                wfpSignStyleScopeEntity.setOrderId(maxOrderId);
                wfpSignStyleScopeEntity.setClientType(clientType);
                wfpSignStyleScopeEntity.setSignTConfigId(wfpSignStyleApplyScopeDTO.getSignTConfigId());
                wfpSignStyleScopeEntity.setCommentTConfigId(wfpSignStyleApplyScopeDTO.getCommentTConfigId());
                wfpSignStyleScopeEntity.setSdkModule(ModuleUtil.getModule());

                saveRelation = signStyleTConfigDao.addSignStyleScope(wfpSignStyleScopeEntity)>0L;

                //日志记录
                wfpSignStyleScopeEntity.setApplyScopeLogValue(CommandExecutorUtil.execute(new GetApplyScopeWorkflowNameCmd(wfpSignStyleScopeEntity.getMultWfId(),user)));
                // Passing no old value makes writeLog record this as an ADD.
                writeLog(wfpSignStyleScopeEntity,null);
                // A new scope also writes a second ADD entry under the custom display settings log
                // type.
                customAddLog(wfpSignStyleScopeEntity);
            }else{
                // This object exists only to carry the workflow names under the old key for the
                // update log.
                WfpSignStyleScopeEntity oldValue = new WfpSignStyleScopeEntity();
                oldValue.setApplyScopeLogValue(CommandExecutorUtil.execute(new GetApplyScopeWorkflowNameCmd(signStyleScopeInfo.getMultWfId(),user)));

                WfpSignStyleScopeEntity newValue = new WfpSignStyleScopeEntity();
                // The old key is kept when the new list is empty; otherwise updateData returns the
                // key to store.
                newKey = signStyleScopeInfo.getMultWfId();
                if(ids.size()>0){
                    newKey = MultiDataUtilNew.updateData(-1L, signStyleScopeInfo.getMultWfId(), ids, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF, user);
                }
                signStyleScopeInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
                signStyleScopeInfo.setMultWfId(newKey);
                // Names are resolved from the new key before the row is written, so the log
                // reflects the key that is about to be saved.
                newValue.setApplyScopeLogValue(CommandExecutorUtil.execute(new GetApplyScopeWorkflowNameCmd(newKey,user)));

                saveRelation = signStyleTConfigDao.updateSignStyleScope(signStyleScopeInfo)>0L;

                //日志记录
                newValue.setId(signStyleScopeInfo.getId());
                // An update log is written only when the resolved name text differs, so saving the
                // same workflows again leaves no log entry.
                if(!newValue.getApplyScopeLogValue().equals(oldValue.getApplyScopeLogValue())){
                    writeLog(newValue,oldValue);
                }

            }
        } catch (Exception e) {
            logger.error("saveApplyScope error",e);
            throw e;
        }
        // For example, a successful delete followed by an update that affects one row returns
        // true; an update that affects zero rows returns false.
        return deleteHasSet&&saveRelation;
    }

    /**
     * The target id comes from newValue; an absent oldValue selects ADD and a present one selects
     * UPDATE.
     */
    private void writeLog(WfpSignStyleScopeEntity newValue,WfpSignStyleScopeEntity oldValue){
        if(newValue==null&&oldValue==null){
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_SIGNSTYLE_APPLYSCOPE_ADDORUPDATE);
        logEntity.setTargetId(newValue.getId()+"");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(154480L,"适用范围"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(154480L,"适用范围"));
        logEntity.setOperateType(null==oldValue?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * 新增适用范围时记录自定义设置日志
     * @param newValue
     */
    private void customAddLog(WfpSignStyleScopeEntity newValue){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_SIGNSTYLE_APPLYSCOPE_CUSTOMADD);
        // The custom-settings entry is not tied to a single scope, so its target id is fixed at
        // "-1".
        logEntity.setTargetId("-1");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(154473L,"自定义意见及评论区显示设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(154473L,"自定义意见及评论区显示设置"));
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOldValues(null);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }


}
