package com.zalmevel.workflow.list.base.dao.operate;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateDoneEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 待办已办相关表
 */
@Mapper
public interface WfcOperateDoneDao {

    /**
     * 获取所有已办数据
     *
     * @param iPage
     * @param queryEntity
     * @return
     */
    List<WfcSimpleOperateDoneEntity> selectListOperateDoneByCondition(@Param("page") IPage iPage, @Param("queryEntity") WfcOperateDto queryEntity);


    /**
     * 获取所有已办数据
     * @param iPage
     * @param wrapper
     * @return
     */
    List<RequestListDataEntity> selDoneDataByCondition(@Param("page") Page iPage, @Param("ew") Wrapper<RequestListDataEntity> wrapper);
}
