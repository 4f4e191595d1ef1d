/*
 * Switches the form related to a workflow to a new form of a given relate type, for every version
 * of that workflow. execute first checks the arguments and loads the current first relate form. It
 * rejects the request if nothing would change, or if any version already has history data. Then,
 * in one transaction from the injected manager and definition, it marks the old relate rows of all
 * versions, adds the new form to each version, lets every registered FormUnBindService clean up,
 * and writes one log entry per version before committing. After the commit it sends a change
 * message, and in finally it clears the relate-form cache of all versions.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * ChangeRelateFormCmd <br>
 * Description:切换工作流关联表单
 */
public class ChangeRelateFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger log = LoggerFactory.getLogger(ChangeRelateFormCmd.class);

    /**
     * Must be positive, or execute fails before reading anything.
     */
    private long workflowId;

    private long newFormId;

    private WfpRelateFormType wfpRelateFormType;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * With required=false this stays null when no FormUnBindService bean exists, which is why
     * execute checks it before looping.
     */
    @Autowired(required = false)
    private List<FormUnBindService> cleanList;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * @param workflowId 工作流id
     * @param newFormId 新表单id
     * @param wfpRelateFormType 关联表单类型
     * @param user 用户
     */
    public ChangeRelateFormCmd(long workflowId, long newFormId,WfpRelateFormType wfpRelateFormType, WeaUser user) {
        this.workflowId = workflowId;
        this.newFormId = newFormId;
        this.wfpRelateFormType = wfpRelateFormType;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Any non-positive id or a null type fails at once; for example, workflowId 0 with
        // newFormId 5 returns the parameter-error result.
        if(workflowId<=0||newFormId<=0||wfpRelateFormType==null){
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(107370L,"参数异常！"));
        }
        WfpRelateFormEntity oldFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId,false,user);
        if(oldFormEntity==null){
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(220036L,"工作流关联表单为空！"));
        }
        // The request is rejected only when both type and key match; the same key under another
        // type, or another key under the same type, goes ahead.
        if(oldFormEntity.getRelateType()==wfpRelateFormType&&oldFormEntity.getRelateKey()==newFormId){
            return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(220037L,"工作流表单未发生变化，更换失败！"));
        }
        // Every version id is collected here, so deletion, insertion, cleanup, logging and cache
        // clearing all cover the same set of workflows.
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user,false);
        //判断有没有历史数据
        Map<Long, Boolean> hasDataIdsMap = workflowPathUtil.batchHasHistoryData(allVersionWfId, user);
        // One version with history data blocks the switch for all versions; an empty map lets it
        // proceed.
        for(long key : hasDataIdsMap.keySet()){
            //有历史数据不允许切换表单
            if(hasDataIdsMap.get(key)){
                log.error("dev====ChangeRelateFormCmd===有历史数据不能切换表单==workflowId："+workflowId+"==hasDataIdsMap："+hasDataIdsMap);
                return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(220039L,"当前工作流已产生流程数据，无法更换表单！"));
            }
        }

        TransactionStatus transactionStatus = null;
        Map<String, Object> result = new HashMap<>();

        try {
            // From here every write runs in this transaction; a throw before commit skips the
            // commit and ends in the catch.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
            //删除所有版本的关联表单数据
            formRelateService.batchUpdateDelState(allVersionWfId, 9, user);
            //重新添加新表单数据
            for(long wfId : allVersionWfId){
                wfpRelateFormUtil.addRelateForm(wfId,wfpRelateFormType,newFormId,user);
            }
            //新表单
            WfpRelateFormEntity newFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId,false,user);
            if(newFormEntity==null){
                throw new Exception("工作流关联表单失败！==workflowId："+workflowId);
            }
            //清理
            if(this.cleanList!=null && cleanList.size()>0){
                // Each service gets a fresh params object holding the same user, version ids and
                // old and new entities.
                for(FormUnBindService formUnBindService:cleanList){
                    FormUnBindParamsEntity params = new FormUnBindParamsEntity();
                    params.setUser(user);
                    params.setWorkflowIds(allVersionWfId);
                    params.setOldFormEntity(oldFormEntity);
                    params.setNewFormEntity(newFormEntity);
                    formUnBindService.unBind(params);
                }
            }
            //写日志
            doWriteLog(allVersionWfId,oldFormEntity,newFormEntity);
            dataSourceTransactionManager.commit(transactionStatus);
            // The message is sent only after commit has returned, so it describes the stored
            // change.
            workflowPathUtil.sendChangeFormMsg(allVersionWfId,oldFormEntity,newFormEntity,user);
            result = WfGlobalUtil.getSaveSuccessResult();
        } catch (Exception e) {
            // The full stack text is returned to the caller under the "err" key, next to the
            // failed save result.
            String err = ExceptionUtil.stackToString(e);
            log.error("Exception" , e);
            result = WfGlobalUtil.getSaveFailedResult();
            result.put("err", err);
            return result;
        } finally {
            // This runs after a commit or a failure; the status is still null if getTransaction
            // itself threw.
            TransactionUtil.checkRollback(dataSourceTransactionManager,transactionStatus);
            // The cache is cleared for every version in both outcomes, so later reads load the
            // stored rows again.
            wfpRelateFormUtil.clearRelateFormCacheByWfIds(allVersionWfId, user);
        }

        return result;
    }

    /**
     * Writes one PATH_CHANGE_FORM update entry per version, with the name, type and id of the old
     * and new form under localized labels; the two form names are looked up once before the loop
     * because they are the same for every version.
     */
    private void doWriteLog(List<Long> allVersionWfId, WfpRelateFormEntity oldFormEntity, WfpRelateFormEntity newFormEntity) {
        String oldFormName = workflowPathUtil.getFormName(oldFormEntity, user);
        String newFormName = workflowPathUtil.getFormName(newFormEntity, user);
        for(long wfId : allVersionWfId){
            WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(wfId);

            // Versions without base info are skipped, so fewer entries than versions may be
            // written.
            if(wfpBaseComInfo == null)
                continue;
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH_CHANGE_FORM);
            logEntity.setTargetId(wfId + "");
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            String formName = SystemEnv.getHtmlLabelName(64756L, "表单名称");
            String formType = SystemEnv.getHtmlLabelName(220038L, "表单类型");
            String formId = SystemEnv.getHtmlLabelName(101955L, "表单id");

            Map<String, Object> oldValue = new HashMap<String, Object>();
            oldValue.put(formName, oldFormName);
            oldValue.put(formType, oldFormEntity.getRelateType());
            oldValue.put(formId, oldFormEntity.getRelateKey() + "");

            Map<String, Object> newValue = new HashMap<String, Object>();
            newValue.put(formName, newFormName);
            newValue.put(formType, newFormEntity.getRelateType());
            newValue.put(formId, newFormEntity.getRelateKey() + "");

            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity,user);
        }
    }
}
