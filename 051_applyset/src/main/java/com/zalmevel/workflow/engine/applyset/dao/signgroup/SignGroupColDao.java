package com.zalmevel.workflow.engine.applyset.dao.signgroup;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupColPage;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 签字意见栏（wfp_signgroup_col）
 */
@Mapper
public interface SignGroupColDao extends BaseMapper<WfpSigngroupCol> {

    SignGroupColPage<WfpSigngroupCol> selectMyPage(@Param("myPage") SignGroupColPage<WfpSigngroupCol> myPage,
        @Param("operationType") String operationType, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    SignGroupColPage<WfpSigngroupCol> selectMyPageForBrowser(@Param("myPage") SignGroupColPage<WfpSigngroupCol> myPage,
        @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    List<WfpSigngroupCol> getSignColumnListAndSettingByIdList(@Param("idList") List<Long> idList, @Param("tenantKey") String tenantKey);

    boolean deleteSignColDetailSetting(@Param("idList") List<Long> idList, @Param("updateTime") LocalDateTime updateTime,
        @Param("tenantKey") String tenantKey);
}
