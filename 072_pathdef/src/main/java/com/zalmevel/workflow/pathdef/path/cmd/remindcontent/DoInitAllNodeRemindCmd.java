/*
 * Gathers default SMS and email reminder contents for a workflow into a single list, one channel
 * at a time, driven by the flags in its reminder config. Each enabled channel flag triggers one
 * call to RemindContentInitUtil.initDefaultEntityList. That call gets the workflow id, the
 * channel's type code, and the same fixed arguments "0" and -1L for both channels. The results are
 * only collected and returned here.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.path.util.RemindContentInitUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 按流程提醒配置初始化短信、邮件的默认提醒内容
 */
public class DoInitAllNodeRemindCmd extends AbstractCommonCommand<List<WfpRemindContentEntity>> {

    @Autowired
    RemindContentInitUtil remindContentInitUtil;

    private String contentType;

    private String scence;

    private WfpRemindConfigEntity remindConfigEntity;

    /**
     * user is inherited from the base command and must be set, because execute reads the tenant
     * key from it.
     */
    public DoInitAllNodeRemindCmd(WfpRemindConfigEntity remindConfigEntity, String contentType, WeaUser user) {
        this.remindConfigEntity = remindConfigEntity;
        this.contentType = contentType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRemindContentEntity> execute(CommandContext commandContext) {
        // Stays empty and is returned as is when neither channel flag is on in the config.
        List<WfpRemindContentEntity> wfpRemindContentEntitys = new ArrayList<>();
        String tenantKey = user.getTenantKey();
        if (BoolTransUtil.toBool(remindConfigEntity.getSmsRemind())) {
            List<WfpRemindContentEntity> wfpRemindContentEntities = remindContentInitUtil.initDefaultEntityList(remindConfigEntity.getWorkflowId(), String.valueOf(WfpRemindTypeEnum.SMS.getType()), "0", -1L, tenantKey);
            wfpRemindContentEntitys.addAll(wfpRemindContentEntities);
        }
        // Checked after SMS, so with both flags on the SMS entries come first in the result.
        if (BoolTransUtil.toBool(remindConfigEntity.getEmailRemind())) {
            List<WfpRemindContentEntity> wfpRemindContentEntities = remindContentInitUtil.initDefaultEntityList(remindConfigEntity.getWorkflowId(), String.valueOf(WfpRemindTypeEnum.EMAIL.getType()), "0", -1L, tenantKey);
            wfpRemindContentEntitys.addAll(wfpRemindContentEntities);
        }
        return wfpRemindContentEntitys;
    }
}
