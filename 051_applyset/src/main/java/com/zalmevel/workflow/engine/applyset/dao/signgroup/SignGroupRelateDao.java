package com.zalmevel.workflow.engine.applyset.dao.signgroup;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 意见组模板关联详细表 Mapper 接口
 * </p>
 *
 */

@Mapper
public interface SignGroupRelateDao extends BaseMapper<WfpSigngroupRelate> {

    /**
     * @Description 根据groupId获取关联关系
     *
     * @Param [groupId, tenantKey]
     */
    List<WfpSigngroupRelate> getSignGroupByGroupId(@Param("mouldId") Long groupId,@Param("tenantKey") String tenantKey);

    /**
     * @Description 批量根据groupId获取关联信息（包括扩展信息）
     *
     * @Param [list, tenantKey]
     */
    @Deprecated
    List<WfpSigngroupRelate> getSignGroupAndShareByGroupId(@Param("list") List<Long> list,@Param("tenantKey") String tenantKey);

    /**
     * @Description 批量根据id获取关联信息（包括扩展信息）
     *
     * @Param [list, tenantKey]
     */
    @Deprecated
    List<WfpSigngroupRelate> getSignGroupAndShareByIds(@Param("list") List<Long> list,@Param("tenantKey") String tenantKey);


    /**
     * @Description 批量根据id获取关联信息
     *
     * @Param [list, tenantKey]
     */
    List<WfpSigngroupRelate> getSignGroupRelateByIds(@Param("list") List<Long> list,@Param("tenantKey") String tenantKey);


    /**
     * @Description 批量添加关联关系
     *
     * @Param [list]
     */
    boolean insertBathSignGroupSetting(@Param("list") List<WfpSigngroupRelate> list);

    /**
     * @Description 批量更新
     *
     * @Param [list, tenantKey]
     */
    boolean updateSignGroupSettingatch(@Param("list") List<WfpSigngroupRelate> list,@Param("tenantKey") String tenantKey);


    /**
     * @Description 根据模板id批量删除
     *
     * @Param [idList, updateTime, tenantKey]
     */
    boolean deleteSignGroupSettingByMouldid(@Param("idList") List<Long> idList,@Param("updateTime") LocalDateTime updateTime,@Param("tenantKey") String tenantKey);

    /**
     * @Description 根据id批量删除
     *
     * @Param [idList, updateTime, tenantKey]
     */
    boolean deleteSignGroupSettingByid(@Param("idList") List<Long> idList,@Param("updateTime") LocalDateTime updateTime,@Param("tenantKey") String tenantKey);
}
