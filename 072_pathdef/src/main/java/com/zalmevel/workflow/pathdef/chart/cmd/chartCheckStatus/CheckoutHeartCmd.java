/*
 * Keeps a chart checkout alive: when the caller still holds the workflow's "WORKFLOW_CHART_STATUS"
 * cache entry, the current time is stamped on the entry and it is written back. The returned map
 * always carries isSuccess true, so outcomes differ only by an "info" message or by which timing
 * entries were added. Each timing entry is the milliseconds elapsed since execute began, as a
 * string, so later entries include the earlier steps.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.chartCheckStatus;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.chart.FlowChartStatusEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 签出心跳
 *
 */
public class CheckoutHeartCmd extends AbstractCommonCommand<Map<String,Object>> {


    private static Logger log = LoggerFactory.getLogger(CheckoutHeartCmd.class);

    private long workflowId;

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    BaseCache baseCache;

    public CheckoutHeartCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }



    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        // Start time from which every timing entry in the map is measured.
        long time=System.currentTimeMillis();

        Map<String,Object> map =new HashMap<>();
        map.put("isSuccess",true);

        if(!baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CHART_STATUS", ""+workflowId)){

            map.put("info","dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"流程图没有被签出过");
            return map;
        }
        map.put("判断是否有key的耗时",System.currentTimeMillis()-time+"");
        //查询标志位
        Object result= baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CHART_STATUS", ""+workflowId);
        map.put("获取key",System.currentTimeMillis()-time+"");
        FlowChartStatusEntity flowChartStatusEntity =(FlowChartStatusEntity)result;
        map.put("转换对象",System.currentTimeMillis()-time+"");
        // Covers an entry that disappears between the containsKey check and this read.
        if(flowChartStatusEntity == null){
            map.put("info","dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"流程图没有被签出过");
            return map;
        }

        //判断操作用户id 是否和实体类中的签出用户id 一致
        if(!user.getUserId().equals(flowChartStatusEntity.getLastUserId())){
            log.info("info:{}","dev=="+"workflowId:"+workflowId+"=="+"userId:"+user.getUserId()+"=="+"=签出签入不是同一个人");
            return map;
        }

        //修改
        flowChartStatusEntity.setLastDatetime(DateTimeUtil.getCurrentDate());
        // The whole entity, now carrying the new time, is written back under the same key with
        // 1*60 as the final argument, so each heartbeat writes the entry again.
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_CHART_STATUS", ""+workflowId,flowChartStatusEntity,1*60);
        map.put("重新设置key",System.currentTimeMillis()-time+"");
        return map;
    }

}
