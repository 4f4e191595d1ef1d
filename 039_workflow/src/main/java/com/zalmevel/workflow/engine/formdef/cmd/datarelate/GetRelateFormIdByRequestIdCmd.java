/*
 * Looks up the related form id for one request in the user's tenant and returns -1 when none can
 * be settled. It reads the related form ids stored for the request, and a single hit is returned
 * as is. With several hits it loads the request's workflow and returns -1 if that workflow picks
 * its form range by workflow id. Otherwise it takes the first related form the remote form service
 * lists for the workflow. It then queues a repair of duplicated request data on a separate pool
 * and returns without waiting for it. Any exception is logged and also yields -1.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.util.WfApplicationThreadPoolUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过requestId 返回关联表单的id
 */

public class GetRelateFormIdByRequestIdCmd extends AbstractCommonCommand<Long> {
    private static Logger log = LoggerFactory.getLogger(GetRelateFormIdByRequestIdCmd.class);
    @Autowired
    DataRelateDao dataRelateDao;
    @Autowired
    private RequestInfoBaseDao requestInfoBaseDao;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    private long requestId;


    /**
     * The user field comes from the base command and supplies the tenant key for every query and
     * remote call below.
     */
    public GetRelateFormIdByRequestIdCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        try {

            QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("requestid", requestId);
            // Only rows whose delete_type is 0 or 1 are counted; rows with any other delete_type
            // never reach the size check.
            queryWrapper.in("delete_type", 0, 1);
            List<Long> formDataRelateList = dataRelateDao.selectRelateFormIdByCondition(queryWrapper);
            long relateFormId;
            // An empty result also takes the else branch, where get(0) throws and the outer catch
            // turns it into -1.
            if (formDataRelateList.size() > 1) {
                RequestBaseInfoEntity requestBaseInfo = requestInfoBaseDao.findByRequestId(requestId, user.getTenantKey());
                long workflowId = requestBaseInfo.getWorkflowId();

                // When true, the duplicate ids are left unresolved and no repair is queued.
                boolean chooseFormRangeByWfId = wfcRelateFormUtil.isChooseFormRangeByWfId(workflowId, user);
                if (chooseFormRangeByWfId) {
                    return -1L;
                }
                List<WfpRelateFormEntity> relateFormList = wfpRelateFormRest.getRelateFormList(workflowId, user);
                if (relateFormList.size() > 0) {
                    WfpRelateFormEntity wfpRelateFormEntity = relateFormList.get(0);
                    // The first entry of the remote list wins, so the service's ordering decides
                    // which form the duplicates are repaired to.
                    relateFormId = wfpRelateFormEntity.getId();
                    // 在单独的线程池中异步修复重复的流程表单数据
                    ExecutorService fixWfFormDataPool = WfApplicationThreadPoolUtil.getFixWfFormDataPool();
                    // The task captures workflowId, relateFormId and user, and runs after this
                    // method has already returned relateFormId.
                    fixWfFormDataPool.execute(() -> {
                        try {
                            List<Long> duplicateRequestIds = dataRelateDao.selectDuplicateRequestId(workflowId, user.getTenantKey());
                            if (duplicateRequestIds.size() > 0) {
                                // The repair covers every duplicated request of the workflow in
                                // this tenant, not only the current request.
                                dataRelateDao.fixWfFormData(workflowId, duplicateRequestIds, relateFormId, user.getTenantKey());
                            }
                        } catch (Exception e) {
                            // A failed repair is only logged and never changes the id already
                            // returned to the caller.
                            log.error("fix wfcFormData error, workflowId:" + workflowId + " requestId: " + requestId + " relateFormId:" + relateFormId + " tenantKey: " + user.getTenantKey(), e);
                        }

                    });

                } else {
                    relateFormId = -1L;
                }


            } else {
                relateFormId = formDataRelateList.get(0);
            }
            return relateFormId;
        } catch (Exception e) {
            log.error("GetRelateFormIdByRequestIdCmd error,requestId: " + requestId + " tenantKey:" + user.getTenantKey(), e);
        }
        // Reached only through the catch above, because every normal path returns earlier.
        return -1L;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
