package com.zalmevel.workflow.pathdef.smartprocess.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;

import java.util.List;
import java.util.Map;

/**
 * 智能审批统计项设置服务
 */
public interface SmartProcessCountSetService {

    WeaResult<Object> getSmartCountSetList(Map<String, Object> params);

    Boolean deleteSmartCountSet(Map<String, Object> params);

    Map<String, Object> saveSmartCountSet(Map<String, Object> params);

    List<WfFormEntity> getWorkflowTableId(String workflowId);

    Boolean getHasEditWorkflowPath(long workflowId, WeaUser user);

    List<Long> getSmartCountSetBySearchName(long workflowId, String countName, WeaUser user);

    List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> countSetIds, boolean isIncludeName, WeaUser user);

    List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> countSetIds, WeaUser user);

    Boolean cleanSmartCount(List<Long> workflowIds, WeaUser user);
}
