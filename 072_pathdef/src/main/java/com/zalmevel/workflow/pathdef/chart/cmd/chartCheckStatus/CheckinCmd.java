/*
 * Releases a user's checkout of a workflow chart by deleting its status entry from the shared
 * cache, stored under the "WORKFLOW_CHART_STATUS" group and keyed by the workflow id as a string.
 * The entry is removed only when it exists and its last user id equals the caller's id; otherwise
 * false is returned. Any exception is logged and yields true, so a cache error does not stop the
 * check-in.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chartCheckStatus;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.chart.FlowChartStatusEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程图签入
 */
public class CheckinCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(CheckinCmd.class);

    /**
     * Identifies the chart and becomes the cache key via ""+workflowId, so 42 is looked up as
     * "42".
     */
    private long workflowId;

    @Autowired
    private BaseCache baseCache;

    public CheckinCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        try{

            // No entry means nobody holds the chart, so there is nothing to release.
            if(!baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CHART_STATUS", ""+workflowId)){
                log.info("dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"流程图没有被签出过");
                return false;
            }

            Object result = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CHART_STATUS", ""+workflowId);

            // If the cache returns null here, the getLastUserId call below throws, and the catch
            // block turns that into a true result.
            FlowChartStatusEntity flowChartStatusEntity =(FlowChartStatusEntity)result;

            // Compared with equals on the caller's id, so only the user recorded at checkout can
            // remove the entry.
            if(!user.getUserId().equals(flowChartStatusEntity.getLastUserId())){
                log.info("dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"=签出签入不是同一个人");
                return false;
            }
            //删除key
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CHART_STATUS", ""+workflowId);


            log.info("dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"=流程图签入成功");
            return true;

        }catch (Exception e){
            log.info("dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"=流程图签入报错了",e);
           //报错了不能影响正常的签入操作
        }
        //正常签入
        return true;
    }
}
