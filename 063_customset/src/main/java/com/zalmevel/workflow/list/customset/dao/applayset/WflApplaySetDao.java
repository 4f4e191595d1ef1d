package com.zalmevel.workflow.list.customset.dao.applayset;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 列表应用设置（wfl_applay_setting）
 */
@Mapper
@Repository
public interface WflApplaySetDao {

    /**
     * 根据自定义条件查询应用设置
     */
    List<WflApplaySetEntity> selApplaySet(@Param("ew") Wrapper ew);

    /**
     * 根据自定义条件删除应用设置（更新删除标记）
     */
    boolean delApplaySet(@Param("ew") Wrapper ew, @Param("now") LocalDateTime now);

    /**
     * 批量新增应用设置
     */
    boolean addApplaySet(@Param("sets") List<WflApplaySetEntity> sets);
}
