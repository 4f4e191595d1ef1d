/*
 * Checks whether an email reply may submit for an operate record. It runs three checks in order:
 * the operate record exists, its remark state allows submitting, and there are unoperated email
 * rows for the sender's address. The first failing check writes a diagnostic msg and returns with
 * canSubmit left unset. On success it stores all rows and the caller's rows on the shared entity
 * for the later commands.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.EmailApproveRuningDataEntity;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 校验邮件提交权限
 *
 *
 */
public class VerifySubmitRightCmd extends AbstractCommand<EmailApproveRuningDataEntity> {

    private EmailApproveRuningDataEntity runingDataEntity;

    @Autowired
    private OperateEmailDao operateEmailDao;
    @Autowired
    private OperateDao operateDao;

    public VerifySubmitRightCmd(EmailApproveRuningDataEntity runingDataEntity) {
        this.runingDataEntity = runingDataEntity;
        this.user = runingDataEntity.getUser();
    }

    @Override
    public EmailApproveRuningDataEntity execute(CommandContext commandContext) {

        //1、校验操作符是否存在
        //2、校验是否各类意见是否可以编辑
        //3、校验邮件列表是否存在，筛选当前邮箱未提交的记录

        //1、校验操作符是否存在
        long requestId = runingDataEntity.getRequestId();
        long operateId = runingDataEntity.getOperateId();
        // The address is passed through null2String before the case-insensitive comparison below.
        String operateEmail = DataTransUtil.null2String(runingDataEntity.getOperateEmail());
        OperateEntity operateEntity = operateDao.findOperatedById(requestId, operateId, user.getTenantKey());
        if (operateEntity == null) {
            runingDataEntity.setMsg("findOperatedById is null,requestId:" + requestId + ",operateId:" + operateId + ",tenantKey:" + user.getTenantKey());
            return runingDataEntity;
        }
        // The operate record is stored before the remark check, so it is present even when step 2
        // rejects the submission.
        runingDataEntity.setOperateEntity(operateEntity);
        //2、校验是否各类意见是否可以编辑
        if (!OperateRemarkEnum.isSubmitRight(operateEntity.getIsRemark())) {
            runingDataEntity.setMsg("IsRemark can not submit,requestId:" + requestId + ",operateId:" + operateId + ",tenantKey:" + user.getTenantKey() + ",isremark:" + operateEntity.getIsRemark());
            return runingDataEntity;
        }
        //3、校验邮件列表是否存在，筛选当前邮箱未提交的记录
        List<OperateEmailEntity> allOperate = operateEmailDao.findByOperateId(requestId, operateId, user.getTenantKey());
        if (CollectionUtils.isEmpty(allOperate)) {
            runingDataEntity.setMsg("findEmailOperateByOperateId is null,requestId:" + requestId + ",operateId:" + operateId + ",tenantKey:" + user.getTenantKey());
            return runingDataEntity;
        }
        // Only rows that are not yet operated and whose address matches, ignoring case, are kept.
        // Example: rows a@x (operated), A@X (open) and b@x (open), with sender a@x, leave just the
        // A@X row.
        List<OperateEmailEntity> userOperate = allOperate.stream().filter(e -> !BoolTransUtil.toBool(e.getIsOperated()) && operateEmail.equalsIgnoreCase(e.getOperateEmail())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(userOperate)) {
            runingDataEntity.setMsg("userOperate is null,requestId:" + requestId + ",operateId:" + operateId + ",tenantKey:" + user.getTenantKey() + ",allOperate:" + JSON.toJSONString(allOperate));
            return runingDataEntity;
        }
        // All three results are set only here. Later commands such as VerifyCanFlowNextNodeCmd
        // read allOperate and userOperate without checks.
        runingDataEntity.setCanSubmit(true);
        runingDataEntity.setAllOperate(allOperate);
        runingDataEntity.setUserOperate(userOperate);
        return runingDataEntity;
    }
}
