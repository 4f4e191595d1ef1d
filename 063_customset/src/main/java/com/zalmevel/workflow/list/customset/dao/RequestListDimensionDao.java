package com.zalmevel.workflow.list.customset.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 流程列表tab维度表
 */
@Mapper
@Repository
public interface RequestListDimensionDao {

    /**
     * 初始化tab
     */
    void initDimensionTab(@Param("initDimensionTabList")List<RequestListDimensionEntity> initDimensionTabList);

    /**
     * 获取所有租户id
     * @return
     */
    List<String> getAllTenantKeys();

    /**
     * 根据租户id、维度获取系统的tab设置项
     * @return
     * @param tenantKey
     * @param dimension
     * @param setModule
     */
    List<RequestListDimensionEntity> getSysDimensionTab(@Param("tenantKey")String tenantKey, @Param("dimension")String dimension, @Param("setModule") int setModule);

    /**
     * 根据自定义条件获取tab列表
     * @return
     */
    List<RequestListDimensionEntity> getSysDimensionTabByCusQ(@Param("ew")Wrapper ew);

    /**
     * 删除更新标记的tab项（模块+维度）
     * @param now
     * @param setModule
     * @return
     */
    boolean delTabs(@Param("now")LocalDateTime now, @Param("setModule") int setModule);

    /**
     * 根据自定义条件删除tab（物理删除）
     * @param query
     * @param now
     * @return
     */
    boolean delTabsByCusQ(@Param("ew")Wrapper query, @Param("now")LocalDateTime now);

    /**
     * 根据操作人删除个人/组织设置的列表标签（物理删除）
     * @param user
     * @param pageUid
     * @param setModule
     * @param dimension
     * @param now
     * @return
     */
    boolean delHistoryTabsByUserId(@Param("user") WeaUser user, @Param("pageUid") String pageUid, @Param("setModule") int setModule, @Param("dimension") String dimension, @Param("now")LocalDateTime now);

    /**
     * 根据操作人删除个人/组织设置的列表标签（更新删除标记）
     * @param user
     * @param pageUid
     * @param setModule
     * @param dimension
     * @param updateTime
     * @return
     */
    boolean upDelHistoryTabsByUserId(@Param("user") WeaUser user, @Param("pageUid") String pageUid, @Param("setModule") int setModule, @Param("dimension") String dimension, @Param("updateTime")LocalDateTime updateTime);

    /**
     *  新增个人/组织自定义列表的tab设置
     * @param setParams
     * @return
     */
    boolean insertUserTabData(@Param("setParams")List<CustomSetSaveParamEntity> setParams);

    /**
     * 获取当前操作人的tab设置数据
     * @param user
     * @param dimension
     * @param pageUid
     * @param setModule
     * @return
     */
    List<CustomSetSaveParamEntity> getTabSetDataByUserId(@Param("user")WeaUser user, @Param("dimension")String dimension, @Param("pageUid")String pageUid, @Param("setModule") int setModule);

    /**
     * 根据id获取tab的数量
     * @param tabIds
     * @return
     */
    int getDimensionTabCount(@Param("tabIds")List<Integer> tabIds);

    /**
     * This is the list form of upDelHistoryTabsByUserId: it takes target user ids alongside the
     * operator. The Java parameter is named now, but the mapper sees it as "updateTime", like the
     * other flag-update deletes. The physical deletes bind it as "now".
     */
    boolean upDelHistoryTabsByUserIds(@Param("user")WeaUser user, @Param("userIds")List<Long> userIds,  @Param("pageUid") String pageUid, @Param("setModule") int setModule, @Param("dimension") String dimension, @Param("updateTime")LocalDateTime now);
}
