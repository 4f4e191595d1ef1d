/*
 * Returns a workflow's error-reminder people plus a flag telling whether they are custom. With no
 * stored reminder config, or one set to the default type, the people come from the apply-level
 * default reminder command run through the command executor. With any other type they are read
 * from the config's multi-key. The result map holds "errRemindUser" and "errRemindCustom".
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.DoGetApplyErrorReminderCmd;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取异常提醒信息
 *    未配置或选中默认时取默认异常提醒人员，
 *    选中自定义时取用户选择的人员
 */
public class DoGetErrorReminderCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;

    @Autowired
    private WfRemindConfigDao wfRemindConfigDao;

    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    public DoGetErrorReminderCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> map = new HashMap<>();
        WfpRemindConfigEntity remindConfigEntity = wfRemindConfigDao.getRemindConfig(workflowId, user.getTenantKey());
        // Assigned on every branch below and used only to build the custom flag.
        WfpErrRemindTypeEnum errRemindType;
        List<BrowserDataDto> errRemindUser = new ArrayList<>();
        if (remindConfigEntity == null){
            //没有 则默认
            errRemindUser = CommandExecutorUtil.execute(new DoGetApplyErrorReminderCmd(user));
            errRemindType = WfpErrRemindTypeEnum.DEFAULT_REMINDER;
        }else {
            errRemindType = remindConfigEntity.getErrRemindType();
            if (errRemindType == WfpErrRemindTypeEnum.DEFAULT_REMINDER) {
                errRemindUser = CommandExecutorUtil.execute(new DoGetApplyErrorReminderCmd(user));
            } else {
                long errRemindUserMultiKey = remindConfigEntity.getErrRemindUserMultiKey();
                errRemindUser = multiOrgUtil.getData(errRemindUserMultiKey, user);
                // An empty result for the multi-key triggers the apply remind util's check on the
                // config, followed by one more lookup with the same key; if that is still empty,
                // an empty list is returned.
                if (errRemindUser.size() == 0) {
                    // 重新赋值
                    applyRemindSetUtil.doCheckWorkflowMultiData(remindConfigEntity, user);
                    errRemindUser = multiOrgUtil.getData(errRemindUserMultiKey, user);
                }
            }
        }
        map.put("errRemindUser", errRemindUser);
        // 是否为自定义异常提醒人员
        map.put("errRemindCustom",errRemindType != WfpErrRemindTypeEnum.DEFAULT_REMINDER);
        return map;
    }
}
