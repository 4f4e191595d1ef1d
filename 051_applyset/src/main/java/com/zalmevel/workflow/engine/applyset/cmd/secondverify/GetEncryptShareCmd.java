/*
 * Reports whether the given tenant's second-verification setting has encrypted sharing turned on,
 * reading the stored setting through the DAO and converting its flag to a boolean.
 */
package com.zalmevel.workflow.engine.applyset.cmd.secondverify;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.applyset.dao.secondverify.SecondVerifyDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetEncryptShareCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Tenant whose setting is read; it is set only through the constructor.
     */
    private String tenantKey;

    @Autowired
    private SecondVerifyDao secondVerifyDao;

    public GetEncryptShareCmd(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity = secondVerifyDao.getApplySecondVerifySetInfo(tenantKey);
        // A tenant with no stored setting is treated as having encrypted sharing off.
        if (null == wfpApplySecondVerifySetEntity) {
            return false;
        }
        // BoolTransUtil turns the stored encrypt-share value into the Boolean result.
        return BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEncryptShare());
    }
}
