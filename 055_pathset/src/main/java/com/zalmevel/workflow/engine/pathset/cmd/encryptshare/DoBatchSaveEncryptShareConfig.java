/*
 * Turns on encrypted sharing for each workflow id in a list, within the current user's tenant. For
 * each id it loads the stored config, inserts a new one if none exists or updates a copy of the
 * existing one, and in both cases sets enabledEncrypt to 1 and encryptRange to 0. It then hands
 * the before and after entities to writeLog. The DAO, comInfoUtil and the user given to the
 * constructor are shared by both methods, and execute must run after injection has filled the
 * fields.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量保存加密转发配置的命令类
 * 该类用于批量处理流程的加密转发配置，继承自 AbstractCommonCommand 抽象类
 * 
 */
public class DoBatchSaveEncryptShareConfig extends AbstractCommonCommand<Boolean> {

    // 存储要批量保存的流程 ID 列表
    private List<String> workflowIds;

    // 注入加密转发配置数据库操作类
    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;

    // 注入用于获取流程基本信息的工具类
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * 构造函数
     * 
     * @param workflowIds 要批量保存加密转发配置的流程 ID 列表
     * @param user        当前操作用户
     */
    public DoBatchSaveEncryptShareConfig(List<String> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    /**
     * 获取日志上下文信息
     * 
     * @return 日志上下文信息，此处为 null
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行批量保存操作
     * 遍历流程 ID 列表，更新或插入加密转发配置，并记录日志
     * 
     * @param commandContext 命令上下文，包含命令执行所需的上下文信息
     * @return 执行结果，此处为 true 表示成功
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // The list must not be null, because it is iterated directly; an empty list saves nothing
        // and still returns true. Each id string is converted once for the lookup and again, on
        // insert, for the new workflow id.
        for (String workflowId : workflowIds) {
            // 获取当前流程的原始加密转发配置实体
            WfpEncryptShareEntity oldValue = wfpEncryptShareConfigDao.getEncryptShareConfig(DataTransUtil.getLongValue(workflowId), user.getTenantKey());
            // 初始化要保存或更新的加密转发配置实体
            WfpEncryptShareEntity wfpEncryptShareEntity = oldValue;
           // 如果原始配置为空，则创建新的加密转发配置实体
            if (wfpEncryptShareEntity == null) {
                // The new config gets a generated id, the current user as creator, and the same
                // current time as both its create and update time.
                wfpEncryptShareEntity = new WfpEncryptShareEntity();
                wfpEncryptShareEntity.setId(IdGenerator.generate());
                wfpEncryptShareEntity.setCreator(user.getUserId());
                wfpEncryptShareEntity.setWorkflowId(DataTransUtil.getLongValue(workflowId));
                // 设置创建时间
                wfpEncryptShareEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
                // Insert and update write the same pair of values. Range 0 is the option that the
                // settings form labels as requiring encryption for everything.
                wfpEncryptShareEntity.setEnabledEncrypt(1);
                wfpEncryptShareEntity.setEncryptRange(0);
                // 执行新增操作
                wfpEncryptShareConfigDao.addEncryptShareConfig(wfpEncryptShareEntity);
            }else{
                // The update works on a fresh entity filled by BeanUtils.copyProperties rather
                // than editing oldValue, so oldValue still holds the stored state when it is
                // passed to writeLog.
                wfpEncryptShareEntity = new WfpEncryptShareEntity();
                BeanUtils.copyProperties(oldValue, wfpEncryptShareEntity);
                wfpEncryptShareEntity.setEnabledEncrypt(1);
                wfpEncryptShareEntity.setEncryptRange(0);
                // 设置更新时间
                wfpEncryptShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // The tenant key is overwritten with the current user's on update as well as on
                // insert.
                wfpEncryptShareEntity.setTenantKey(user.getTenantKey());
                // 执行更新操作
                wfpEncryptShareConfigDao.updateEncryptShareConfig(wfpEncryptShareEntity);
            }
            // 记录操作日志
            writeLog(oldValue, wfpEncryptShareEntity);
        }
        // There is no catch in this method, so a DAO failure surfaces as an exception and never as
        // false.
        return true;
    }

    /**
     * 记录操作日志方法
     * 
     * @param oldValue 操作前的实体对象，如果为 null 则表示是插入操作
     * @param newValue 操作后的实体对象
     */
    public void writeLog(WfpEncryptShareEntity oldValue, WfpEncryptShareEntity newValue){
        // 如果原始值和新值都为空，则直接返回
        if (oldValue == null && newValue == null) {
            // This returns only when both values are null. execute always passes a non-null
            // newValue, so every id it processes gets a log entry.
            return;
        }
        // 创建日志实体对象
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ENCRYPT);
        // Target id and name are read from newValue, which carries the workflow id in both
        // branches. On insert, oldValue is null.
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        // 获取流程基本信息
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        // If no base info is found for the workflow, the log is written without a target name or
        // description.
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // 判断操作类型，如果原始值为空则为新增操作，否则为更新操作
        logEntity.setOperateType(null ==oldValue ?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        // The old values are null on insert and hold the untouched stored entity on update.
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        // 调用工具类记录日志
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
