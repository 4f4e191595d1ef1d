package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新备注校验的businessId
 * */
public class DoUpdateRemarkVerificationBusinessIdCmd extends PubConformanceCmd<Boolean> {

    Logger logger = LoggerFactory.getLogger(DoUpdateRemarkVerificationBusinessIdCmd.class);

    private long businessId;
    private long oldBusinessId;

    private WeaUser currentUser;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    public DoUpdateRemarkVerificationBusinessIdCmd(long businessId, long oldBusinessId, WeaUser currentUser) {
        this.businessId = businessId;
        this.oldBusinessId = oldBusinessId;
        this.currentUser = currentUser;
    }

    /**
     * Moves verification logs from oldBusinessId to businessId. The update result is returned only
     * when logs exist for the old id. With no logs it returns true; on an exception, which is
     * logged, it returns false.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            String tenantKey = this.getTenantKey(currentUser);
            List<ConformanceLogEntity> conformanceLogList = conformanceSetDao.getConformanceLogListByBusinessId(oldBusinessId, tenantKey);
            // The lookup skips the update entirely when the old business id has no logs.
            if(conformanceLogList != null && conformanceLogList.size() > 0) {
                return conformanceSetDao.updateConformanceLogByBusinessId(businessId, oldBusinessId, tenantKey);
            }
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
        return true;
    }

}
