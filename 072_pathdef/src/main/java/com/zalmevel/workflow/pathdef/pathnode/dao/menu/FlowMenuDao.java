/*
 * Declares MyBatis reads of flow step and button records: a step by id, the buttons of a step, the
 * operations of a menu, the pass settings of an action, and language rows for a set of menu ids.
 * Every call takes a schema argument along with the id and tenantKey, and passes it to the mapped
 * statement as schema, so the caller chooses that value on each call.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonOperationEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepButtonPassEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.FlowStepEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 老菜单
 */
@Component
@Mapper
public interface FlowMenuDao {
    /**
     * 获取节点原信息
     *
     * @return flowstep                     旧表对象
     */
    FlowStepEntity getFlowStepInfo(@Param("schema") String schema, @Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 获取老节点按钮信息
     *
     * @return oldstepbutton                 获取老节点按钮信息
     */
    List<FlowStepButtonEntity> getFlowStepButton(@Param("schema") String schema, @Param("stepid") long stepid, @Param("tenantKey") String tenantKey);

    /**
     * 获取老按钮操作信息
     */
    List<FlowStepButtonOperationEntity> getFlowStepButtonOperation(@Param("schema") String schema, @Param("menuid") long menuid, @Param("tenantKey") String tenantKey);

    /**
     * 获取自定义菜单的传递设置
     *
     * @param actionid 动作id
     */
    List<FlowStepButtonPassEntity> getFlowStepButtonPassEntity(@Param("schema") String schema, @Param("actionid") long actionid, @Param("tenantKey") String tenantKey);

    /**
     * This is a batch lookup: one call covers every menu id in the list for a single langType, and
     * it returns language entities instead of button entities.
     */
    List<WfpNodeMenuLanguageEntity> getFlowStepButtonLangMenuIdsAndlangType(@Param("schema") String schema, @Param("menuids") List<Long> menuids, @Param("langType") String langType, @Param("tenantKey") String tenantKey);
}
