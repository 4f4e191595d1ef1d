/*
 * Builds a map from workflow id to extended settings entity for a list of workflows, using one
 * tenant-scoped query. Any requested id with no stored row gets a default entity, so every id has
 * an entry unless the list is null or empty.
 */
package com.zalmevel.workflow.pathdef.path.cmd.baseext;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchGetExtConfigMapCmd extends AbstractCommonCommand<Map<Long, WfpBaseExtEntity>> {

    private List<Long> workflowIdList;

    @Autowired
    BaseExtDao dao;


    public BatchGetExtConfigMapCmd(List<Long> workflowIdList, WeaUser user) {
        this.workflowIdList = workflowIdList;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, WfpBaseExtEntity> execute(CommandContext commandContext) {
        Map<Long, WfpBaseExtEntity> res = new HashMap<>();
        // A null or empty id list returns an empty map without touching the database.
        if (workflowIdList == null || workflowIdList.isEmpty()) {
            return res;
        } else {
            List<WfpBaseExtEntity> entities = dao.selectByWorkflowIdList(workflowIdList, user.getTenantKey());
            // A count mismatch means some ids had no row. For example, ids [1,2,3] with rows only
            // for 1 and 3 maps 2 to the default.
            if (entities.isEmpty() || entities.size() != workflowIdList.size()) {
                //查出来与入参的数量不一致，有些流程没有后台配置信息
                //有数据的直接返回 ,没数据的返回默认值
                WfpBaseExtEntity wfpBaseExtEntity = new WfpBaseExtEntity();
                wfpBaseExtEntity.setFollowNodeviewRight(0);
                wfpBaseExtEntity.setAllowViewFormLog(1);
                wfpBaseExtEntity.setAllowUseInDoor(0);
                //默认值
                Map<Long, WfpBaseExtEntity> setMap = new HashMap<>();
                if (!entities.isEmpty()) {
                    // Collectors.toMap throws IllegalStateException if two rows share a workflow
                    // id.
                    setMap = entities.stream().collect(Collectors.toMap(WfpBaseExtEntity::getWorkflowId, item -> item));
                }
                for (Long workflowId : workflowIdList) {
                    res.put(workflowId, setMap.get(workflowId) == null ? wfpBaseExtEntity : setMap.get(workflowId));
                }
            } else {
                // When the counts match, the map holds exactly the returned rows, keyed by their
                // workflow id.
                res = entities.stream().collect(Collectors.toMap(WfpBaseExtEntity::getWorkflowId, item -> item));
            }
            return res;
        }
    }
}
