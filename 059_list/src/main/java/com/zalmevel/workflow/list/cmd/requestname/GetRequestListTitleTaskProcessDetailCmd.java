/*
 * Returns the progress record of a title rebuild task, read from a cache entry that the entity's
 * process flag and the user's tenant key pick out.
 */
package com.zalmevel.workflow.list.cmd.requestname;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.requestname.RequestListRequestNameBuildProcessUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述 ：查看请求标题重算任务进度
 */
public class GetRequestListTitleTaskProcessDetailCmd extends AbstractCommand<RequestTitleRebuildProcessResultEntity> {
    private static final Logger logger = LoggerFactory.getLogger(GetRequestListTitleTaskProcessDetailCmd.class);
    private RequestTitleRebuildEntity titleRebuildEntity;

    public GetRequestListTitleTaskProcessDetailCmd(RequestTitleRebuildEntity titleRebuildEntity, WeaUser user){
        this.titleRebuildEntity = titleRebuildEntity;
        this.user = user;
    }

    @Override
    public RequestTitleRebuildProcessResultEntity execute(CommandContext commandContext) {
        // The caller passes the process flag of the task it polls, and it serves as the cache key.
        String processCacheKey = titleRebuildEntity.getProcessFlag();
        // The lookup is scoped by the acting user's tenant key, so the same flag under another
        // tenant reads a different entry.
        RequestTitleRebuildProcessResultEntity resultEntity = RequestListRequestNameBuildProcessUtil.getProcessResultEntityByCacheKey(user.getTenantKey(),processCacheKey);
        logger.info("轮询标题重算进度接口-入参：{}，返回值：{}",JSONObject.toJSONString(titleRebuildEntity),JSONObject.toJSONString(resultEntity));
        return resultEntity;
    }
}
