/*
 * Loads the remind settings for a mail or SMS send and records them in the RemindRunningDataEntity
 * given by the caller. It checks the application-level switches first, then fetches the workflow's
 * path remind config. It returns null when both application switches are off, when the config is
 * missing, or when the path has both email and SMS off. On success it stores the config and a
 * node-id-to-node-setting map in the running data and also returns the config.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @descripion 实现加载提醒路径设置
 */
public class LoadRemindConfigCmd extends AbstractMsgCommonCmd<WfpRemindConfigEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Remote service for the application-wide remind switches of the user.
     */
    @RpcReference(group = "workflow_engine")
    WfpApplyRemindSetRest wfpApplyRemindSetRest;
    /**
     * Remote service for the workflow's path remind configuration, called only after the
     * application check passes.
     */
    @RpcReference(group ="workflow_engine")
    WfpLoadPathConfigRest loadPathConfigRest;

    @Autowired
    MsgUtil msgUtil;

    /**
     * Supplies the workflow id for the path config lookup.
     */
    MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    /**
     * runningData goes to AbstractMsgCommonCmd, which exposes it as the runningData field written
     * in execute.
     */
    public LoadRemindConfigCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam, WeaUser user){
        super(runningData);
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }

    /**
     * A null result means one of the three early exits was taken; only the two switch checks add a
     * message to the execute log.
     */
    @Override
    public WfpRemindConfigEntity execute(CommandContext commandContext) {
        //先判断应用里设置是否开启短信、邮件,没开直接过滤
        WfpApplyRemindSetEntity applyRemindSetConfig = wfpApplyRemindSetRest.getApplyRemindSetConfig(user);

        //是否开启应用层短信提醒
        boolean applySetSmsRemind = BoolTransUtil.toBool(applyRemindSetConfig.getSmsRemind());
        //是否开启应用层邮件提醒
        boolean applySetEmailRemind = BoolTransUtil.toBool(applyRemindSetConfig.getEmailRemind());

        // The application flags are written to runningData before the first exit, so they are set
        // even when this returns null.
        runningData.setApplySetSmsRemind(applySetSmsRemind);
        runningData.setApplySetEmailRemind(applySetEmailRemind);

        cmdExecuteLog.getExeCmdData().put("applySetSmsRemind",applySetSmsRemind);
        cmdExecuteLog.getExeCmdData().put("applySetEmailRemind",applySetEmailRemind);

        if (!applySetSmsRemind && !applySetEmailRemind){
            cmdExecuteLog.addExeCmdMsg("应用设置没开启提醒");
            return null;
        }

        //加载工作流设置的提醒路径配置
        WfpRemindConfigEntity wfpRemindConfigEntity = loadPathConfigRest.getRemindConfig(mailAndSmsMsgParam.getWorkflowId(), user);

        // The config is logged whether or not it is null.
        cmdExecuteLog.getExeCmdData().put("wfpRemindConfigEntity",wfpRemindConfigEntity);

        if (wfpRemindConfigEntity == null){
            return null;
        }

        // The path flags are checked on their own: application SMS only with path email only
        // passes here, even though no channel is on at both levels.
        boolean isMailRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind());
        boolean isSmsRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind());

        //工作流没开启发邮件、短信提醒
        if (!isMailRemind && !isSmsRemind){
            cmdExecuteLog.addExeCmdMsg("路径设置没开启提醒");
            return null;
        }
        // Set only after every check passes; on a null return runningData keeps whatever remind
        // config it already held.
        runningData.setRemindConfigEntity(wfpRemindConfigEntity);

        //加载设置提醒指定节点
        List<WfpRemindNodeSetEntity> remindNodeSetEntities = wfpRemindConfigEntity.getRemindNodeSetEntities();
        if (remindNodeSetEntities !=null && remindNodeSetEntities.size()>0){
            for (WfpRemindNodeSetEntity remindNodeSetEntity : remindNodeSetEntities){
                // Keyed by node id; when two entries share a node id, the later one replaces the
                // earlier.
                runningData.getNodeRemindSetMap().put(remindNodeSetEntity.getNodeId(),remindNodeSetEntity);
            }
        }

        return wfpRemindConfigEntity;
    }

}
