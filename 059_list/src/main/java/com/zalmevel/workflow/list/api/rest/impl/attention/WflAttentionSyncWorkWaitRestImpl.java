/*
 * Serves historical to-do sync requests by reading through ApiRequestListOfAttentionServiceImpl
 * with reads routed to the slave database, and wraps the outcome in a WeaResult.
 */
package com.zalmevel.workflow.list.api.rest.impl.attention;
import org.springframework.stereotype.Service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.workwait.entity.SynWorkWaitDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitDTO;
import com.zalmevel.my.api.workwait.rest.WorkWaitRest;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.impl.ApiRequestListOfAttentionServiceImpl;

import java.util.List;

import org.apache.shardingsphere.core.route.router.masterslave.DatabaseThreadLocalTool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Service("workflowList_WorkWaitRest")
public class WflAttentionSyncWorkWaitRestImpl implements WorkWaitRest {
    private final Logger logger = LoggerFactory.getLogger(WflAttentionSyncWorkWaitRestImpl.class);

    @Override
    public WeaResult<List<WorkWaitDTO>> getWorkWaitEntity(SynWorkWaitDTO synWorkWaitDTO) {

        // The whole request is serialized to JSON for the log, so large inputs produce large log
        // lines.
        logger.info("待办中心同步-历史数据同步-入参：{}",JSONObject.toJSON(synWorkWaitDTO));
        long st = System.currentTimeMillis();
        // 1. 设置读库为slave
        List<WorkWaitDTO> workWaitEntity;
        // Both the ShardingSphere thread-local and MasterSlaveDatabaseUtil are set to slave before
        // the query, and both are cleared in finally so the routing does not outlive this call.
        DatabaseThreadLocalTool.getStringThreadLocal().set("slave");
        try {
            MasterSlaveDatabaseUtil.switchSlave();
            workWaitEntity = ServiceUtil.getService(ApiRequestListOfAttentionServiceImpl.class, new WeaUser()).getWorkWaitEntity(synWorkWaitDTO);
        } catch (Exception e) {
            logger.error("getWorkWaitEntity-err", e);
            // Failures are returned as a failed result carrying the exception message instead of
            // being thrown; the elapsed-time log below is then skipped.
            return WeaResult.fail("待办中心同步-历史数据同步失败，请检查日志——" + e.getMessage());
        }finally {
            MasterSlaveDatabaseUtil.removeMasterSlave();
            DatabaseThreadLocalTool.getStringThreadLocal().remove();
        }
        // Elapsed milliseconds since the start timestamp, logged only on success.
        logger.info("待办中心同步-结束-耗时：{}", System.currentTimeMillis() - st);
        return WeaResult.success(workWaitEntity);
    }
}
