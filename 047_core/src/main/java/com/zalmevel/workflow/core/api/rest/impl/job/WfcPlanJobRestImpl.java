/*
 * Changes the scan frequency of the workflow plan job for the caller's tenant by re-registering it
 * through WorkflowPlanJobScanRegister with the current module type. Registration happens only when
 * the tenant is a private deployment. The boolean result tells whether a job id came back.
 */
package com.zalmevel.workflow.core.api.rest.impl.job;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.job.WfcPlanJobRest;
import com.zalmevel.workflow.core.job.plan.WorkflowPlanJobScanRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcPlanJobRest")
public class WfcPlanJobRestImpl implements WfcPlanJobRest {

    private static Logger logger = LoggerFactory.getLogger(WfcPlanJobRestImpl.class);
    @Autowired
    private WorkflowPlanJobScanRegister workflowPlanJobScanRegister;
    @Autowired
    private WfDeployUtil deployUtil;

    @Override
    public boolean updateFrequency(int frequency, long userId) {

        String jobId = null;
        WeaUser user = OrgUtil.getUser(userId);
        String tenantKey = user.getTenantKey();
        if (deployUtil.isPrivateDeploy(tenantKey)) {
            jobId = workflowPlanJobScanRegister.doRegisterFrequency(frequency, tenantKey, ModuleUtil.getModuleType());
            logger.info("ysh====WfcPlanJobRestImpl===修改定时扫描频率,frequency:" + frequency +
                    "==租户key:" + tenantKey +
                    "==jobId:" + jobId +
                    "==module:" + ModuleUtil.getModuleType());
        }
        // Returns false in two cases: when the tenant is not privately deployed, so registration
        // is skipped, and when doRegisterFrequency returns null. For example, a non-private tenant
        // asking for frequency 5 leaves jobId null and gets false.
        return jobId != null;
    }


}
