/*
 * MyBatis mapper used to move or copy operate records from one user to another across a list of
 * requests. The two readers filter by user, tenant and request list. The three writers take only
 * the users, the id lists or the entities to write, with no tenant argument.
 */
package com.zalmevel.workflow.core.dao.agent;

import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TransferOrCopyAgentDao {
    List<OperateAgentEntity> getAgentOperatesByRequestids(@Param("userId") long userId, @Param("tenantKey") String tenantKey, @Param("requestIdList") List<Long> requestIdList);

    /**
     * isremark and type are plain ints passed straight through to the SQL as extra filters.
     */
    List<OperateEntity> selectOperateByRequestids(@Param("fromUserId") Long fromUserId, @Param("tenantKey") String tenantKey, @Param("requestIdList") List<Long> requestIdList, @Param("isremark") int isremark, @Param("type") int type);

    /**
     * Boxed Long users may be null, and the SQL receives whatever is passed. The int result is the
     * affected-row count.
     */
    int doTransferDoneProcessUser(@Param("fromUserId") Long fromUserId, @Param("toUserId") Long toUserId, @Param("cIdList") List<Long> cIdList, @Param("updateTime") LocalDateTime updateTime);

    /**
     * The timestamp is named currentTime here, unlike the updateTime used by
     * doTransferDoneProcessUser.
     */
    int doTransferOperate(@Param("toUserId") Long toUserId, @Param("cIdList") List<Long> cIdList, @Param("currentTime") LocalDateTime currentTime);
    
    /**
     * The whole entity list is bound as operateEntities for the mapped SQL.
     */
    int doCopyDoneOperate(@Param("operateEntities") List<OperateEntity> operateEntities);
}
