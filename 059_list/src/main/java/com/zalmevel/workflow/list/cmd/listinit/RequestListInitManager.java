/*
 * Hands workflow-type changes on request-list data to the WORKFLOW fixed thread pool, so callers
 * return without waiting for the update. Each entry point logs its arguments, wraps one
 * updateWfType overload of RequestListBuildDataServiceImpl in a LocalRunnable, and submits it. The
 * service lookup and OrgUtil.getCurrentUser() both run inside execute, on the pool thread, not on
 * the calling thread. The methods share no state, and no result or failure comes back to the
 * caller.
 */
package com.zalmevel.workflow.list.cmd.listinit;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName RequestListInitManager
 * @Description 流程类型修改，异步处理相关数据
 */
public class RequestListInitManager{

    private static Logger logger = LoggerFactory.getLogger(RequestListInitManager.class);
    /**
     *
     * 功能描述:流程类型修改，异步更新相关数据
     *
     * @param: [oldTypeId, newTypeId, tenantKey]
     * @return: void
     */
    public static void updateWorkflowType(long oldTypeId, long newTypeId,String tenantKey){
        logger.info("删除审批流类型更新：");
        logger.info("更改workflowtype冗余字段：oldType:"+oldTypeId+",newTypeId:"+newTypeId+",tenantKey:"+tenantKey);
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).updateWfType( Long.valueOf(oldTypeId), Long.valueOf(newTypeId), tenantKey  );
            }
        };
        // Submission returns at once and the update runs later, so the data may not yet be changed
        // when this method returns.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "updateWorkflowType init", localRunnable );
    }


    /**
     * Works like the overload above but limits the update to the given workflow ids. The task uses
     * the list the caller passed, not a copy of it.
     */
    public static void updateWorkflowType(long oldTypeId, long newTypeId, List<Long> workflowIdList,String tenantKey) {

        logger.info("启动路径类型更新开线程，参数如下");
        // For a null list, StringUtils.join returns null, so the log line shows null instead of
        // throwing.
        logger.info("更改workflowtype冗余字段：oldType:"+oldTypeId+",newTypeId:"+newTypeId+",workflowId:"+StringUtils.join(workflowIdList,",")+",tenantKey:"+tenantKey);

        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).updateWfType( oldTypeId, newTypeId, workflowIdList,tenantKey  );
            }
        };
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "updateWorkflowType init", localRunnable );


    }

    /**
     * 按流程id批量更改流程类型
     * @param newType
     * @param wfIds
     * @param tenantKey
     */
    public static void updateWfTypeByWfIds(long newType, List<Long> wfIds, String tenantKey) {
        // A null or empty id list skips both the log line and the submission, so no task is
        // queued.
        if(!CollectionUtils.isEmpty(wfIds)){
            logger.info("newType::"+newType+",wfIds:"+JSONObject.toJSONString(wfIds));
            LocalRunnable localRunnable = new LocalRunnable() {
                @Override
                public void execute() {
                    // The 0 and "batchUpWfType" arguments are the same on every call; only the
                    // ids, the new type and the tenant key vary.
                    ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).updateWfType(wfIds,Long.valueOf(newType),0,"batchUpWfType",tenantKey);
                }
            };
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "updateWfTypeByWfIds init", localRunnable );
        }
    }

}
