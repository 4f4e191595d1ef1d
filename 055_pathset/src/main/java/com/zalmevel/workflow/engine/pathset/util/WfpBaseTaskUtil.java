/*
 * Collects the distinct fixed version ids of each workflow that has a timer task for the user's
 * tenant in the current module. It maps the tasks to workflow ids, then those ids to base info
 * records.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.engine.pathset.service.impl.BaseTimerTaskServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpBaseTaskUtil {
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public List<Long> getHasTaskFixedIds(WeaUser user){
        // The service is resolved for this user, so user must be non-null.
        List<WfpBaseTimerTaskEntity> taskList = ServiceUtil.getService(BaseTimerTaskServiceImpl.class,user).getTasksByTenantKey(user.getTenantKey(), ModuleUtil.getModule());
        List<Long> allTaskWfIds = taskList.stream().map(item->item.getWorkflowId()).collect(Collectors.toList());
        // No tasks, or a null base info list, gives an empty list; duplicates are removed only at
        // the fixed version level, not among workflow ids.
        if(allTaskWfIds.size()>0){
            List<WfpBaseInfoEntity> baseComInfoList = comInfoUtil.getWfpBaseComInfoList(new ArrayList<>(allTaskWfIds));
            if(baseComInfoList!=null){
                List<Long> fixedIds = baseComInfoList.stream().map(item -> item.getFixedVersionId()).distinct().collect(Collectors.toList());
                return fixedIds;
            }
        }
        return new ArrayList<>();
    }
}
