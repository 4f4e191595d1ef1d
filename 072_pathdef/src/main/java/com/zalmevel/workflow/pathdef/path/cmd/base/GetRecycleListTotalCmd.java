/*
 * Counts the workflow recycle-bin entries that match the list parameters. It reuses
 * workflowRecyleUtil to build the same filter conditions as the list query. It then loads the
 * matching rows through baseInfoDao and returns how many there are under the key "total".
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseRecycleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WorkflowRecyleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程回收站数据总数
 */
public class GetRecycleListTotalCmd extends AbstractCommonCommand<Map<String, Object>> {

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private BaseInfoDao baseInfoDao;

    private RequestListParamVoEntity listParamVoEntity;

    @Autowired
    private WorkflowRecyleUtil workflowRecyleUtil;

    public GetRecycleListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> datas = new HashMap<>();
        // Without parameters no query is run, and the result still carries "total" so callers
        // always find the key.
        if(listParamVoEntity!=null){
            QueryWrapper<WfpBaseRecycleEntity> queryWrapper = workflowRecyleUtil.getQueryWrapper(listParamVoEntity,user);
            // The count is the size of the fully loaded result list, so every matching row is
            // fetched just to be counted.
            List<WfpBaseRecycleEntity> entityList = baseInfoDao.getRecycleList(null,queryWrapper,user.getLanguageId(),user.getTenantKey());
            datas.put("total",entityList.size());
        }else {
            datas.put("total",0);
        }
        return datas;
    }
}
