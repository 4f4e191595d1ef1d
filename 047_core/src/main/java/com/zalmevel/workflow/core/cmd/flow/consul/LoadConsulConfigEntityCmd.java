/*
 * Builds the consultation settings for a request. The node's consultation configuration is copied
 * into a ConsulConfigEntity, and the entity then says whether the current user may start a
 * consultation with a deadline. The command execution log built in the constructor goes along with
 * the result and collects the inputs and any failure message.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadConsulConfigEntityCmd extends AbstractCommonCommand<ConsulConfigEntity> {
    private ConsulParamEntity consulParamEntity;
    @Autowired
    RequestConsulUtil requestConsulUtil;
    RequestCommonEntity commonEntity;
    RequestUserAuthorityDataEntity userAuth;

    public LoadConsulConfigEntityCmd(ConsulParamEntity consulParamEntity, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity, WeaUser user) {
        this.consulParamEntity = consulParamEntity;
        this.commonEntity = commonEntity;
        this.userAuth = userAuth;
        this.user = user;
        // execute writes to this log straight away, so it must be created here; a null log would
        // throw a NullPointerException.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public ConsulConfigEntity execute(CommandContext commandContext) {
        ConsulConfigEntity consulConfigEntity = new ConsulConfigEntity();
        consulConfigEntity.setCmdExecuteLogEntity(cmdExecuteLog);
        WfpNodeConsultSetEntity wfpNodeConsultSetEntity = requestConsulUtil.getCunsulConfig(commonEntity);
        cmdExecuteLog.getExeCmdData().put("commonEntity", commonEntity);
        // Missing node settings are only logged. The entity keeps its defaults and is still
        // returned.
        if (wfpNodeConsultSetEntity == null) {
            cmdExecuteLog.addExeCmdMsg("获取后台设置失败");
        } else {
            // Properties whose names match are copied from the node settings into the result.
            BeanUtils.copyProperties(wfpNodeConsultSetEntity, consulConfigEntity);
        }
        OperateRemarkEnum isremark = userAuth.getIsRemark(); // 当前节点操作人、节点操作人委托，只有这两种情况增加允许延期发起征询的操作
        // Reset after the copy so that any copied value is replaced. Only a node operator or that
        // operator's agent gets 1.
        consulConfigEntity.setAllowLimitTime(0L);
        if (isremark == OperateRemarkEnum.NODE_OPERATOR || isremark == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
            consulConfigEntity.setAllowLimitTime(1L);
        }
        return consulConfigEntity;
    }
}
