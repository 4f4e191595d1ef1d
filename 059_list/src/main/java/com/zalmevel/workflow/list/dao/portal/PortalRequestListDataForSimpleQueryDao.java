package com.zalmevel.workflow.list.dao.portal;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import java.util.List;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PortalRequestListDataForSimpleQueryDao {

    List<PortalRequestListDataEntity> getPortalMineRequestListDataForTodo(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalMineRequestListDataForDone(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalMineRequestListDataForIutTodoData(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalMineRequestListDataForIutDoneData(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalAllRequestListDataForTodo(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("userIdList") List<Long> userIdList, @Param("accessoryConditionSql") String accessoryConditionSql, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalAllRequestListDataForDone(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("userIdList") List<Long> userIdList, @Param("accessoryConditionSql") String accessoryConditionSql, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalAllRequestListDataForShare(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("userIdList") List<Long> userIdList, @Param("accessoryConditionSql") String accessoryConditionSql, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalAllRequestListDataForIutTodoData(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("userIdList") List<Long> userIdList, @Param("accessoryConditionSql") String accessoryConditionSql, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalAllRequestListDataForIutSdkTodoData(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("userIdList") List<Long> userIdList, @Param("accessoryConditionSql") String accessoryConditionSql, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalAllRequestListDataForIutDoneData(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("userIdList") List<Long> userIdList, @Param("accessoryConditionSql") String accessoryConditionSql, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> selectAllListDataOfMineForTodo(@Param("page") IPage<PortalRequestListDataEntity> page, @Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> selectAllListDataOfMineForDone(@Param("page") IPage<PortalRequestListDataEntity> page, @Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> selectAllListDataOfMineForIutTodoData(@Param("page") IPage<PortalRequestListDataEntity> page, @Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> selectAllListDataOfMineForIutDoneData(@Param("page") IPage<PortalRequestListDataEntity> page, @Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalDoneRequestListDataForDone(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);

    List<PortalRequestListDataEntity> getPortalDoneRequestListDataForIutData(@Param("ew") Wrapper<PortalRequestListDataEntity> ew, @Param("page") IPage<PortalRequestListDataEntity> page, @Param("queryDto") RequestListDataQueryDto queryDto);
}
