/*
 * Saves the after-submit display settings, either globally or for one workflow, and builds their
 * settings form. insertOrUpdate copies the DTO into an entity, converts the stop-in-chart arrays
 * and forward types, and looks up any existing record. It then inserts or updates that record and
 * writes an operation log. Global saves run under a tenant-wide distributed lock, clear the
 * workflow id and log through writeApplyLog; per-workflow saves build a log that names the
 * workflow instead. Failures to lock or to save are logged and reported as a result of 0.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpSubmitForwardTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.dto.WfpAfterSubmitDisplayDto;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.cmd.aftersubmit.DoGetAfterSubmitDisplayDataCmd;
import com.zalmevel.workflow.engine.pathset.cmd.aftersubmit.DoGetAfterSubmitDisplayFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.aftersubmit.DoInsertWfAfterSubmitDisplayDataCmd;
import com.zalmevel.workflow.engine.pathset.cmd.aftersubmit.DoUpdateWfAfterSubmitDisplayDataCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpAfterSubmitDisplayService;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpAfterSubmitDisplayServiceImpl extends WeaService implements WfpAfterSubmitDisplayService {

    private static Logger log = LoggerFactory.getLogger(WfpAfterSubmitDisplayServiceImpl.class);

    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private DistributionLockInterface distributionLock;

    @Override
    public int insertOrUpdate(WfpAfterSubmitDisplayDto wfpAfterSubmitDisplayDto) {
        Boolean global = wfpAfterSubmitDisplayDto.getGlobal();
        String tenantKey = user.getTenantKey();
        // There is one key per tenant, so global saves for different tenants do not block each
        // other.
        String key = "weaver:WORKFLOW:insertOrUpdate:applyAfterSubmit:" + tenantKey;
        if (global) {
            try {
                // If the lock is not obtained, or if trying to get it throws, the call returns 0
                // before anything is read or written. The finally block below is not reached in
                // that case, so no unlock is attempted for a lock that was never taken.
                boolean flag = distributionLock.isSuccessTryLock(key);
                if (!flag) {
                    log.error("xyz===insertOrUpdate==分布式锁加锁失败key："+ key);
                    return 0;
                }
            } catch (Exception e) {
                log.error("xyz===insertOrUpdate==分布式锁加锁失败key："+ key + "==error:" + e);
                return 0;
            }
        }
        try {
            WfpApplyAfterSubmitDisplayEntity wfpAfterSubmitDisplayEntity = new WfpApplyAfterSubmitDisplayEntity();
            // Copies properties with matching names. The fields assigned below are then set
            // explicitly on top of that copy.
            BeanUtils.copyProperties(wfpAfterSubmitDisplayDto, wfpAfterSubmitDisplayEntity);
            //转换pc端在列表中的是否展示字段
            String[] pcStopInChart = wfpAfterSubmitDisplayDto.getPcStopInChart();
            // The DTO's array is inverted into the entity's flag. A first element of "0" stores 1,
            // while null, an empty array or any other first element stores 0; for example, ["0"]
            // gives 1 and ["1"] gives 0.
            if (pcStopInChart != null && pcStopInChart.length >= 1 && pcStopInChart[0].equals("0")) {
                wfpAfterSubmitDisplayEntity.setPcStopInChart(1);
            } else {
                wfpAfterSubmitDisplayEntity.setPcStopInChart(0);
            }
            //转换移动端在列表中的是否展示字段
            String[] mobileStopInChart = wfpAfterSubmitDisplayDto.getMobileStopInChart();
            // Uses the same inversion as the PC flag above: ["0"] stores 1, and anything else
            // stores 0.
            if (mobileStopInChart != null && mobileStopInChart.length >= 1 && mobileStopInChart[0].equals("0")) {
                wfpAfterSubmitDisplayEntity.setMobileStopInChart(1);
            } else {
                wfpAfterSubmitDisplayEntity.setMobileStopInChart(0);
            }
            // Maps each raw forward type from the DTO to its enum constant through
            // WfpSubmitForwardTypeEnum.getType.
            WfpSubmitForwardTypeEnum wfpSubmitPcForwardTypeEnum = WfpSubmitForwardTypeEnum.getType(wfpAfterSubmitDisplayDto.getPcForwardType());
            wfpAfterSubmitDisplayEntity.setPcForwardType(wfpSubmitPcForwardTypeEnum);
            WfpSubmitForwardTypeEnum wfpSubmitMobileForwardTypeEnum = WfpSubmitForwardTypeEnum.getType(wfpAfterSubmitDisplayDto.getMobileForwardType());
            wfpAfterSubmitDisplayEntity.setMobileForwardType(wfpSubmitMobileForwardTypeEnum);
            // The global flag is stored as an int converted by BoolTransUtil.
            wfpAfterSubmitDisplayEntity.setIsGlobal(BoolTransUtil.toInt(global));
            wfpAfterSubmitDisplayEntity.setCustomOpen(wfpAfterSubmitDisplayDto.getCustomOpen());
            // The lookup runs while the entity still carries the workflow id copied from the DTO,
            // before the global branch clears it.
            WfpApplyAfterSubmitDisplayEntity oldValue = CommandExecutorUtil.execute(new DoGetAfterSubmitDisplayDataCmd(wfpAfterSubmitDisplayEntity.getWorkflowId(), global, user));
            int result;
            if (global) {
                // Global settings are not tied to any workflow, so the id is cleared before the
                // insert or update.
                wfpAfterSubmitDisplayEntity.setWorkflowId(null);
                if (oldValue == null) {
                    result = CommandExecutorUtil.execute(new DoInsertWfAfterSubmitDisplayDataCmd(wfpAfterSubmitDisplayEntity, user));
                } else {
                    result = CommandExecutorUtil.execute(new DoUpdateWfAfterSubmitDisplayDataCmd(wfpAfterSubmitDisplayEntity, user));
                }
                // Logged after the write. A null oldValue makes the entry an add instead of an
                // update.
                writeApplyLog(oldValue, wfpAfterSubmitDisplayEntity);
            } else {
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setSmallType(WfpLogSmallType.WFP_AFTER_SUBMIT_CONFIG);
                logEntity.setTargetId(wfpAfterSubmitDisplayEntity.getWorkflowId() + "");
                // The workflow's base info provides the name shown as the log target.
                WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(wfpAfterSubmitDisplayEntity.getWorkflowId(), user);
                logEntity.setTargetName(baseInfoEntity.getWorkflowName());
                logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(97241L, "提交审批后显示内容默认设置"));
                if (oldValue != null) {
                    logEntity.setOperateType(WfLogOperateType.UPDATE);
                    logEntity.setOldValues(oldValue);
                    logEntity.setNewValues(wfpAfterSubmitDisplayEntity);
                    result = CommandExecutorUtil.execute(new DoUpdateWfAfterSubmitDisplayDataCmd(wfpAfterSubmitDisplayEntity, user));
                } else {
                    logEntity.setOperateType(WfLogOperateType.ADD);
                    logEntity.setOldValues(null);
                    logEntity.setNewValues(wfpAfterSubmitDisplayEntity);
                    result = CommandExecutorUtil.execute(new DoInsertWfAfterSubmitDisplayDataCmd(wfpAfterSubmitDisplayEntity, user));
                }
                // Reached only if the insert or update did not throw. Unlike the global path, no
                // user is passed to writeLog.
                WfpLogCommonUtil.writeLog(logEntity);
            }
            return result;
        } catch (Exception e) {
            // Any exception from the conversion, the commands or the logging becomes a result of
            // 0. The lock is still released in the finally block.
            log.error("xyz===insertOrUpdate保存失败==err："+e);
            return 0;
        } finally {
            if (global) {
                try {
                    // A failed unlock is only logged and does not change the value already being
                    // returned.
                    distributionLock.unLock(key);
                }catch(Exception e){
                    log.error("xyz===insertOrUpdate解锁失败==key:"+key+"==err："  ,e);
                }
            }
        }
    }

    @Override
    public WeaForm getAfterSubmitDisplayFormData(long workflowId, boolean isGlobal, WeaUser user) {
        // The command receives user before isGlobal, which differs from this method's parameter
        // order.
        return CommandExecutorUtil.execute(new DoGetAfterSubmitDisplayFormCmd(workflowId, user, isGlobal));
    }

    /**
     * 写入日志主方法
     */
    private void writeApplyLog(WfpApplyAfterSubmitDisplayEntity oldValue, WfpApplyAfterSubmitDisplayEntity newValue) {

        //新旧值都为空，则不记录日志
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_AFTER_SUBMIT_CONFIG);
        // The log target is the new entity's id as a string, not a workflow id, since the global
        // path has cleared the workflow id.
        logEntity.setTargetId(newValue.getId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(65942L, "基础设置"));//目标名称固定为基础设置
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65942L, "基础设置"));
        // A missing previous record makes the entry an add; otherwise it is an update.
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);

    }
}
