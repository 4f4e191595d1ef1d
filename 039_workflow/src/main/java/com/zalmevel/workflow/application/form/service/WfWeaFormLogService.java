package com.zalmevel.workflow.application.form.service;

import com.zalmevel.workflow.common.entity.core.flow.TableCompareDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 记录流程中表单值的变化并将其保存到日志中
 *
 */
public interface WfWeaFormLogService {
    /**
     * 发送简单表单数据日志消息
     *
     * @param tableCompareData 比较数据
     * @param user                  用户
     */
    Long sendSimpleFormDataLogMessage(TableCompareDataEntity tableCompareData, WeaUser user);
}
