package com.zalmevel.workflow.list.dao.relevance;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 类功能说明：获取浏览按钮数据
 */
@Mapper
public interface RequestBrowserRelevanceDao {


    /**
     * 获取浏览按钮数据
     *
     * @param ew
     * @return
     */
    List<RequestListDataVoEntity> getRelevanceData(@Param("ew") QueryWrapper<RequestListDataVoEntity> ew);

}
