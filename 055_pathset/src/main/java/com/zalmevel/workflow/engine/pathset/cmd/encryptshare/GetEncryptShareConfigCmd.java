/*
 * Returns one workflow's encryption-share config for the current user's tenant and never returns
 * null, because a new empty entity is used when no row exists. If secondVerifySetUtil reports that
 * the user may not view path encryption sharing, enabledEncrypt is set to 0 on the returned
 * object, so the caller sees encryption as off. Nothing is written back, so the stored row is
 * unchanged.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程加密转发配置的命令类
 * 该类用于根据流程 ID 从数据库中获取对应的加密转发配置信息，
 * 并且会根据用户的权限动态修改查询结果。
 * 
 */
public class GetEncryptShareConfigCmd extends AbstractCommonCommand<WfpEncryptShareEntity> {
    // 流程的唯一标识
    private long workflowId;
    // 注入流程加密转发配置的数据访问对象
    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;
    // 注入二次验证设置的工具类
    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;

    /**
     * 构造函数
     * 
     * @param workflowId 流程的唯一标识
     * @param user 当前操作用户信息
     */
    public GetEncryptShareConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * 获取日志上下文信息
     * 
     * @return 日志上下文信息，当前为 null
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 执行获取流程加密转发配置的操作
     * 该方法根据流程 ID 从数据库中获取加密转发配置，若配置为空则创建一个新的配置对象，
     * 并且会根据用户的权限动态修改查询结果。
     * 
     * @param commandContext 命令上下文信息，包含命令执行的相关上下文
     * @return 流程加密转发配置实体类对象
     */
    @Override
    public WfpEncryptShareEntity execute(CommandContext commandContext) {
        // 根据流程 ID 和租户标识从数据库中获取加密转发配置
        WfpEncryptShareEntity encryptShareEntity = wfpEncryptShareConfigDao.getEncryptShareConfig(workflowId,
                user.getTenantKey());
        // 如果查询结果为空，创建一个新的加密转发配置对象
        if(encryptShareEntity==null){
            // This entity has no id or workflow id set; its fields keep their defaults.
            encryptShareEntity = new WfpEncryptShareEntity();
        }
        // 判断当前用户是否有查看路径加密转发的权限
        boolean isViewEncryptSet = secondVerifySetUtil.getIsViewPathEncryptShare(user);
        // 如果没有权限，将加密转发开关设置为关闭状态
        if (!isViewEncryptSet) {
            // Only the returned copy is changed. For example, a stored value of 1 reaches an
            // unauthorised user as 0.
            encryptShareEntity.setEnabledEncrypt(0);
        }
        // 返回最终的加密转发配置对象
        return encryptShareEntity;
    }
}
