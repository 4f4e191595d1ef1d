package com.zalmevel.workflow.engine.applyset.dao.signgroup;

import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupColDt;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 签字意见栏明细设置（wfp_signgroup_col_dt）
 */
@Mapper
public interface SignGroupColDtDao {

    List<WfpSigngroupColDt> getSignColDetailSettingByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    boolean insertBathSignColumnSetting(@Param("list") List<WfpSigngroupColDt> list);

    boolean updateSignColumnSettingatch(@Param("list") List<WfpSigngroupColDt> list, @Param("tenantKey") String tenantKey);

    boolean deleteSignDetailSettingByListId(@Param("idList") List<Long> idList, @Param("updateTime") LocalDateTime updateTime,
        @Param("tenantKey") String tenantKey);
}
