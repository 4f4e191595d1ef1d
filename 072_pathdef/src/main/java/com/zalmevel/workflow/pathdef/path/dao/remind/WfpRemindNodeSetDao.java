/*
 * MyBatis mapper for the nodes a workflow allows for its reminder ("收到注意事项") settings. Every query
 * and change is scoped by tenant key, and most by workflow id. Callers can read rows in full or as
 * bare node ids, insert or update a list of rows in one call, and delete rows by an id list.
 * Updates and deletes also take the update time to write.
 */
package com.zalmevel.workflow.pathdef.path.dao.remind;

import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpRemindNodeSetDao {

    /**
     * 根据流程id收到注意事项可选节点
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpRemindNodeSetEntity> selectByWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 批量插入收到注意事项可选节点
     * @param list
     * @return
     */
    int batchInsert(@Param("list")List<WfpRemindNodeSetEntity> list);

    /**
     * 根据id批量删除收到注意事项可选节点
     * @param ids
     * @return
     */
    int deleteRemindNodeSetById(@Param("list") List<Long> ids, @Param("tenantKey")String tenantKey, @Param("updateTime")LocalDateTime updateTime);

    /**
     * 根据workflowid查询可编辑节点设置的节点id
     * @param workflowId
     * @param tenantKey
     */
    List<Long> getNodesByWfId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据ids和workflowId查询节点
     * @param workflowId
     * @param ids
     * @param tenantKey
     * @return
     */
    List<WfpRemindNodeSetEntity> selectByWorkflowIdAndIds(@Param("workflowId") Long workflowId, @Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);


    /**
     * 批量按id更新节点提醒设置
     */
    int batchUpdateById(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpRemindNodeSetEntity> list,
                        @Param("tenantKey") String tenantKey);
}
