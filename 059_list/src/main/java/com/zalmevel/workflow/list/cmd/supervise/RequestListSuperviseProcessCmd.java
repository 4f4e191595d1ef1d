/*
 * Reports the progress of a supervise rebuild for one workflow and tenant from three cache
 * entries: the counter key holds the remaining count, ":all" holds the total, and ":finished"
 * holds a completion flag. Reading a counter of 0 completes the rebuild. The counter is deleted,
 * the flag is set, and both counts plus the flag are returned.
 */
package com.zalmevel.workflow.list.cmd.supervise;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestListSuperviseProcessCmd extends AbstractCommand<Map<String,Object>> {
    private static final Logger logger = LoggerFactory.getLogger(RequestListSuperviseProcessCmd.class);
    @Resource
    private BaseCache baseCache;
    private Long workflowId;

    public RequestListSuperviseProcessCmd(Long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

	@Override
    public Map<String,Object> execute(CommandContext commandContext) {
        // The finished flag is cleared while a counter is present, so a flag from an earlier
        // rebuild does not outlive a rebuild that is still running.
        Object countObj = baseCache.get(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(),workflowId));
        if(countObj != null){
            baseCache.del(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId)+":finished");
        }
        // A missing counter reads as -1, which never counts as done, so "finished" then comes back
        // as the stored flag, or "invalid" if none is held.
        Integer count = Integer.valueOf(String.valueOf(Optional.ofNullable(countObj).orElse(-1)));
        Object allCountObj = baseCache.get(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(),workflowId)+ ":all");
        logger.info("supervise::RequestListSuperviseProcessCmd:workflowId:{},count:{},allCount:{},user:{}",workflowId,count,allCountObj, JSON.toJSONString(user));
        // A missing total reads as 0.
        Integer allCount = Integer.valueOf(String.valueOf(Optional.ofNullable(allCountObj).orElse(0)));
        // With count 0, the counter is removed and "finished" is stored as true with expiry 5 * 60
        // * 60 = 18000. With count 3, the flag was already cleared above and "finished" comes back
        // "invalid".
        if(count == 0){
            baseCache.del(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId));
            baseCache.set(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId)+":finished",true, 5 * 60 * 60);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("count", count);
        result.put("allCount", allCount);
        // The flag is read after the possible write above, so a rebuild completing in this call is
        // reported as finished at once.
        Object finishedObj = baseCache.get(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId)+":finished");
        result.put("finished", finishedObj == null ? "invalid" : finishedObj);
        return result;
    }
}
