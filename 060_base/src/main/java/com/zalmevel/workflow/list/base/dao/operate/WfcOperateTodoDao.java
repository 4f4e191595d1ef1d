package com.zalmevel.workflow.list.base.dao.operate;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateTodoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 查询条件dao
 */
@Mapper
public interface WfcOperateTodoDao {

    /**
     * 更新待办表数据
     *
     * @param updateEntity
     * @param queryEntity
     * @return
     */
    int updateWfcOperateTodoByCondition(@Param("updateEntity") WfcOperateDto updateEntity, @Param("queryEntity") WfcOperateDto queryEntity);

    /**
     * @param page        分页信息
     * @param queryEntity 查询条件
     * @return
     */
    List<Long> selectRequestIdByCondition(@Param("page") IPage page, @Param("queryEntity") WfcOperateDto queryEntity);

    /**
     * @param page        分页信息
     * @param queryEntity 查询条件
     * @return
     */
    List<WfcSimpleOperateTodoEntity> selectListOperateTodoByCondition(@Param("page") IPage page, @Param("queryEntity") WfcOperateDto queryEntity);

    /**
     * 获取待办数据
     *
     * @param iPage
     * @param wrapper
     * @return
     */
    List<RequestListDataEntity> selTodoDataByCondition(@Param("page") Page iPage, @Param("ew") Wrapper<RequestListDataEntity> wrapper);
}
