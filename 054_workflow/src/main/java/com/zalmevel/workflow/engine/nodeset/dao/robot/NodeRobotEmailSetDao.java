package com.zalmevel.workflow.engine.nodeset.dao.robot;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 机器人节点指令设置Dao
 **/
@Mapper
public interface NodeRobotEmailSetDao {
    /**
     * 机器人节点：添加邮件设置
     *
     * @param nodeRobotEmailSetEntity
     * @return
     */
    long insertNodeRobotEmailSet(WfpNodeRobotEmailSetEntity nodeRobotEmailSetEntity);

    /**
     * 机器人节点：更新邮件设置
     *
     * @param nodeRobotEmailSetEntity
     * @return
     */
    long updateNodeRobotEmailSet(WfpNodeRobotEmailSetEntity nodeRobotEmailSetEntity);

    /**
     * 查询当前节点邮件设置
     *
     * @param nodeId
     * @return
     */
    WfpNodeRobotEmailSetEntity getNodeRobotEmailSetInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKeyParam);

    /**
     * 当前节点，数据库邮件表是否存在记录
     *
     * @param nodeId
     * @param tenantKeyParam
     * @return
     */
    int isExistRobotEmailSetInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKeyParam);

}
