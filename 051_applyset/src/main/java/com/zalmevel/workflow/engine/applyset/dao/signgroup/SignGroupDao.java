package com.zalmevel.workflow.engine.applyset.dao.signgroup;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupPage;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 签字意见组主数据表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface SignGroupDao extends BaseMapper<WfpSigngroup> {

    /**
     * @Description 分页自定义sql
     *
     * @Param [myPage, operationType, ew]
     */
    SignGroupPage<WfpSigngroup> selectMyPage(@Param("myPage") SignGroupPage<WfpSigngroup> myPage, @Param("operationType") String operationType,
        @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * @Description 批量删除意见组设置
     *
     * @Param [idList, updateTime, tenantKey]
     */
    boolean deleteSignDetailSetting(@Param("idList") List<Long> mouldIds, @Param("updateTime") LocalDateTime updateTime,@Param("tenantKey") String tenantKey);

    /**
     * @Description 根据id获取意见组
     *
     * @Param [idList, tenantKey]
     */
    List<WfpSigngroup> getSignGroupMould(@Param("idList") List<Long> mouldIds,@Param("tenantKey") String tenantKey);


    /**
     * @Description 获取流转意见显示配置中存在的意见组模版
     *
     * @Param [idList, tenantKey]
     */
    List<WfpLayoutSignShowConfigEntity> getLayoutSigngroupMouldByIds(@Param("idList") List<Long> mouldIds,@Param("tenantKey") String tenantKey);
}
