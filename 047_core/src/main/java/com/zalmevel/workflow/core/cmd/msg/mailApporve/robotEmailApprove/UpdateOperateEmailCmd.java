/*
 * Saves every email row in the current user's userOperate list through the DAO, one update per
 * row. A null or empty list returns at once without writing.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove;

import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.EmailApproveRuningDataEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 更新邮件操作状态
 *
 */
public class UpdateOperateEmailCmd extends AbstractCommand<EmailApproveRuningDataEntity> {

    private EmailApproveRuningDataEntity runingDataEntity;

    @Autowired
    private OperateEmailDao operateEmailDao;

    public UpdateOperateEmailCmd(EmailApproveRuningDataEntity runingDataEntity) {
        this.runingDataEntity = runingDataEntity;
        this.user = runingDataEntity.getUser();
    }

    @Override
    public EmailApproveRuningDataEntity execute(CommandContext commandContext) {

        if (CollectionUtils.isEmpty(runingDataEntity.getUserOperate())) {
            return runingDataEntity;
        }
        for (OperateEmailEntity operateEmailEntity : runingDataEntity.getUserOperate()) {
            // Each entity is saved in the state that earlier steps left it in.
            operateEmailDao.update(operateEmailEntity);
        }

        return runingDataEntity;
    }
}
