package com.zalmevel.workflow.list.customset.dao;

import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 流程列表按钮的个人/组织设置
 */
@Mapper
@Repository
public interface RequestListButtonDao {

    /**
     * 根据操作人删除个人/组织设置的按钮（更新删除标记）
     */
    boolean upDelHistoryBtnsByUserId(@Param("user") WeaUser user, @Param("pageUid") String pageUid, @Param("setModule") int setModule,
                                     @Param("dimension") String dimension, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据目标人员删除个人/组织设置的按钮（更新删除标记）
     */
    boolean upDelHistoryBtnsByUserIds(@Param("user") WeaUser user, @Param("userIds") List<Long> userIds, @Param("pageUid") String pageUid,
                                      @Param("setModule") int setModule, @Param("dimension") String dimension, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 新增个人/组织自定义列表的按钮设置
     */
    boolean insertUserButtonData(@Param("setParams") List<CustomSetSaveParamEntity> setParams);

    /**
     * 获取人员的按钮设置数据
     */
    List<CustomSetSaveParamEntity> getButtonSetByUserId(@Param("user") WeaUser user, @Param("dimension") String dimension,
                                                        @Param("pageUid") String pageUid, @Param("setModule") int setModule);
}
