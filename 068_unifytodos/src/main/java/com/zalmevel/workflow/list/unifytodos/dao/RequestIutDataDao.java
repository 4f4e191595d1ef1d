package com.zalmevel.workflow.list.unifytodos.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 统一待办接收的待办/已办 (wfl_iut_todo_data, wfl_iut_done_data)
 */
@Mapper
public interface RequestIutDataDao {

    List<RequestIutDataEntity> getUserIutData(@Param("dto") RequestIutDataDto dto);

    int addIutTodoData(@Param("entity") RequestIutDataEntity entity);

    int addIutDoneData(@Param("entity") RequestIutDataEntity entity);

    int updateIutTodoData(@Param("dto") RequestIutDataDto dto, @Param("updateTime") LocalDateTime updateTime);

    int updateIutDoneData(@Param("dto") RequestIutDataDto dto, @Param("updateTime") LocalDateTime updateTime);

    int deleteUserIutTodoData(@Param("dto") RequestIutDataDto dto, @Param("updateTime") LocalDateTime updateTime);

    int deleteUserIutDoneData(@Param("dto") RequestIutDataDto dto, @Param("updateTime") LocalDateTime updateTime);

    int clearIutTodoDataByRequestCode(@Param("requestCodes") List<String> requestCodes, @Param("tenantKey") String tenantKey,
                                      @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    int clearIutDoneDataByRequestCode(@Param("requestCodes") List<String> requestCodes, @Param("tenantKey") String tenantKey,
                                      @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    int clearIutRequestBaseByRequestCode(@Param("requestCodes") List<String> requestCodes, @Param("tenantKey") String tenantKey,
                                         @Param("updateTime") LocalDateTime updateTime, @Param("module") int module);

    int clearIutWorkflowInfoByWorkflowCode(@Param("workflowCodes") List<String> workflowCodes, @Param("sysCode") String sysCode,
                                           @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime,
                                           @Param("module") int module);

    /**
     * Marks the user's active rows of the given requests as temporary (delete_type 3): the to-do table when isTodo, else the done table.
     */
    int buildUserDataToTemp(@Param("requestCodes") List<String> requestCodes, @Param("tenantKey") String tenantKey,
                            @Param("module") Integer module, @Param("userMasterId") long userMasterId,
                            @Param("isTodo") boolean isTodo, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Ids of the user's rows of one request with the given delete type, one page of them: to-do rows only when onlyTodo,
     * else to-do and done rows.
     */
    List<Long> selectIutDataIdByPage(@Param("page") Page page, @Param("requestCode") String requestCode, @Param("module") int module,
                                     @Param("tenantKey") String tenantKey, @Param("userMasterId") long userMasterId,
                                     @Param("deleteType") int deleteType, @Param("onlyTodo") boolean onlyTodo);

    int updateIutDataDeleteType(@Param("ids") List<Long> ids, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey,
                                @Param("updateTime") LocalDateTime updateTime);

    List<RequestIutRequestBaseEntity> getIutBaseInfoByCode(@Param("ew") Wrapper<?> wrapper);
}
