package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程扩展设置服务接口
 */
public interface BaseExtService {

    /**
     * 根据流程id删除记录
     */
    Boolean deleteByWorkflowid(Long workflowId);

    /**
     * 新增一条记录
     */
    Boolean insert(WfpBaseExtEntity record);

    /**
     * 根据流程id获取某个数据
     */
    WfpBaseExtEntity selectByWorkflowId(Long workflowId);

    /**
     * 更新
     */
    Boolean updateByPrimaryKeySelective(WfpBaseExtEntity record);

    /**
     * 获取form，编辑或新增
     */
    public WeaForm selectFormByWorkflowId(Long workflowId);

    /**
     * 保存
     */
    public boolean saveConfig(WfpBaseExtEntity entity);

    /**
     * 根据流程id批量查询扩展流程实体
     */
    Map<Long, WfpBaseExtEntity> selectByWorkflowIdList(List<Long> workflowIdList);
}
