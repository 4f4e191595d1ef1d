package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.EmailApproveRuningDataEntity;

/**
 * 机器人邮件审批
 *
 */
public interface EmailApproveService {

    /**
     * 解析邮件生成数据
     *
     * @param paramEntity EmailApproveParamEntity
     * @return EmailApproveRuningDataEntity
     */
    public EmailApproveRuningDataEntity robotEmailApprove(EmailApproveParamEntity paramEntity);


    /**
     * 更新 操作标记
     *
     * @param emailApproveRuningDataEntity
     * @return
     */
    public boolean updateOperateEmail(EmailApproveRuningDataEntity emailApproveRuningDataEntity);

}
