/*
 * Counts the requests that a title rebuild would cover, using conditions built from the params and
 * the user. The params come either straight from the caller or, through the entity constructor,
 * from the rebuild entity and user via the build-process utility. The DAO is injected by the
 * container.
 */
package com.zalmevel.workflow.list.cmd.requestname;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.paramcondition.RequestParamQwGeneratorUtil;
import com.zalmevel.workflow.list.util.requestname.RequestListRequestNameBuildProcessUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述 ：重建请求标题总数
 */
public class RequestTitleRebuildTotalCmd extends AbstractCommand<Integer> {
    private RequestTitleRebuildEntity titleRebuildEntity;
    private Map<String, Object> params;
    @Autowired
    RequestBaseInfoDao baseInfoDao;

    /**
     * Derives the params from the entity and user, so the count follows the entity's settings.
     */
    public RequestTitleRebuildTotalCmd(RequestTitleRebuildEntity titleRebuildEntity, WeaUser user){
        this.titleRebuildEntity = titleRebuildEntity;
        this.user = user;
        this.params = RequestListRequestNameBuildProcessUtil.getParamsByBuildEntity(titleRebuildEntity, user);
    }

    /**
     * Uses the caller's params as given; titleRebuildEntity stays null on this path, and execute
     * does not read it.
     */
    public RequestTitleRebuildTotalCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }
    @Override
    public Integer execute(CommandContext commandContext) {
        // The count uses the same conditions as the rebuild's own total: istest and delete_type
        // 0 plus the param conditions (for an entity, the params the rebuild task derives from it).
        QueryWrapper queryWrapper = RequestParamQwGeneratorUtil.buildQwByParam("",params,user,false,true);
        // The DAO returns a long count, which is converted to the int this command returns.
        long requestTotalBatch = baseInfoDao.getRequestTotalBatch(queryWrapper);
        int total = DataTransUtil.getIntValue(requestTotalBatch);
        return total;
    }
}
