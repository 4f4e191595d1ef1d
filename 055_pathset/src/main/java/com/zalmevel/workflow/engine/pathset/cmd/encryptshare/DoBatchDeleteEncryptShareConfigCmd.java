package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 批量删除流程加密配置的命令类
 * 该类用于处理批量删除流程加密配置的命令实现
 * 
 */
public class DoBatchDeleteEncryptShareConfigCmd extends AbstractCommonCommand<Boolean> {

    // 存储要批量删除的加密转发配置的 ID 列表
    private List<String> encryptShareIds;

    // 用于获取流程基本信息的工具类
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    // 用于操作加密转发配置数据库的 DAO 类
    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 构造函数
     * 初始化要删除的加密转发配置 ID 列表和当前用户信息
     * 
     * @param encryptShareIds 要批量删除的加密转发配置的 ID 列表
     * @param user            当前操作用户
     */
    public DoBatchDeleteEncryptShareConfigCmd(List<String> encryptShareIds, WeaUser user) {
        // The ids are kept as strings and are converted with DataTransUtil.getLongValue only when
        // the command executes.
        this.encryptShareIds = encryptShareIds;
        this.user = user;
    }

    /**
     * 获取日志上下文信息
     * 
     * @return 日志上下文信息，当前返回 null
     */
    public BizLogContext getLogContext() {
        // No log context is supplied here. This command writes its own log entries through
        // writeLog.
        return null;
    }

    /**
     * 执行批量删除加密转发配置的命令
     *  遍历要删除的配置 ID 列表，获取旧值并记录日志，最后执行批量删除操作
     * 
     * @param commandContext 命令上下文信息，包含命令执行的相关上下文
     * @return 批量删除操作是否成功，成功返回 Boolean.TRUE
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty list skips both logging and deletion, and the call still returns true.
        // Each old value is read and logged before the batch delete, because afterwards the rows
        // can no longer be read.
        if (!CollectionUtils.isEmpty(encryptShareIds)) {
            // 遍历要删除的配置 ID 列表
            List<Long> longList = new ArrayList<>();
            for (String id : encryptShareIds) {
                // 根据 ID 获取加密转发配置的旧值
                WfpEncryptShareEntity olValue = wfpEncryptShareConfigDao.getEncryptShareConfigById(DataTransUtil.getLongValue(id), user.getTenantKey());
                // Configs of workflows the user cannot manage are neither logged nor deleted.
                if (olValue == null || !pathAuthUtil.judgeAuth(olValue.getWorkflowId(), user)) {
                    continue;
                }
                // 记录删除操作日志
                writeLog(olValue, null);
                longList.add(olValue.getId());
            }
            // 执行批量删除操作
            if (!longList.isEmpty()) {
                wfpEncryptShareConfigDao.batchDeleteWfpEncryptShareConfig(longList, user.getTenantKey());
            }
        }
        // This returns true whatever the DAO did. The number of deleted rows is not checked.
        return true;
    }

    /**
     * 记录加密转发配置的修改日志
     * 获取相关信息并封装到 WfpLogEntity 对象中，然后调用公共日志工具类记录日志
     * 
     * @param oldValue 加密转发配置的原始值
     * @param newValue 加密转发配置的新值
     */
    public void writeLog(WfpEncryptShareEntity oldValue, WfpEncryptShareEntity newValue) {
        // 原始值为空，直接返回
        if (oldValue == null) {
            // execute skips ids with no stored row, so this guard does not stop those calls.
            return;
        }
        // 封装日志信息
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ENCRYPT);
        // The log target is the workflow id, not the config id, so the entry is filed under the
        // workflow.
        logEntity.setTargetId(oldValue.getWorkflowId() + "");
        // 获取流程基本信息
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(oldValue.getWorkflowId(), user);
        // If the base info is missing, the target name and description stay unset, but the entry
        // is still written.
        if (null != wfpBaseComInfo) {
            // 设置日志目标名称和操作描述
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // 设置操作类型为删除
        logEntity.setOperateType(WfLogOperateType.DELETE);
        // 设置原始值和新值
        logEntity.setOldValues(oldValue);
        // For a delete the new value is always null.
        logEntity.setNewValues(newValue);
        // 记录日志
        WfpLogCommonUtil.writeLog(logEntity);
    }

}
