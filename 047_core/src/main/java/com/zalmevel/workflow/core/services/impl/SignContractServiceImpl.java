/*
 * Keeps a per-workflow sign-contract switch for each tenant, stored as 1 when open and 0 when
 * closed. syncSignContractConfig works as an upsert: it looks up the workflow's config for the
 * user's tenant and then either inserts a new record or updates the existing one. getByWorkflowId
 * passes the lookup to the DAO.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.signContract.SignContractConfig;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.signContract.SignContractDao;
import com.zalmevel.workflow.core.services.SignContractService;

import org.springframework.beans.factory.annotation.Autowired;

public class SignContractServiceImpl extends WeaService implements SignContractService {

    @Autowired
    SignContractDao signContractDao;

    @Override
    public void syncSignContractConfig(long workflowId, boolean isOpen, WeaUser user) {
        SignContractConfig signContractConfig = signContractDao.getByWorkflowId(workflowId, user.getTenantKey());
        // A missing record or one without an id is treated as absent. A new record gets a
        // generated id, stores the workflow id as its form, and records the creator and equal
        // create and update times.
        if (signContractConfig == null || signContractConfig.getId() == null) {
            signContractConfig = new SignContractConfig();
            signContractConfig.setId(IdGenerator.generate());
            signContractConfig.setSignSwitch(isOpen ? 1 : 0);
            signContractConfig.setForm(workflowId);
            signContractConfig.setTenantKey(user.getTenantKey());
            signContractConfig.setCreator(user.getUserId());
            signContractConfig.setCreateTime(DateTimeUtil.getCurrentDate());
            signContractConfig.setUpdateTime(DateTimeUtil.getCurrentDate());
            signContractDao.addConfig(signContractConfig);
        } else {
            // An existing record changes only its switch and update time. The creator and create
            // time stay as first written.
            signContractConfig.setSignSwitch(isOpen ? 1 : 0);
            signContractConfig.setUpdateTime(DateTimeUtil.getCurrentDate());
            signContractDao.updateConfig(signContractConfig);
        }
    }

    @Override
    public SignContractConfig getByWorkflowId(long workflowId, String tenantKey) {
        return signContractDao.getByWorkflowId(workflowId, tenantKey);
    }

}
