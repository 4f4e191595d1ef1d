package com.zalmevel.workflow.list.dao.ofs;

import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** The to-dos of integrated outside systems (ofs): their systems, and marking them read or removed. */
@Mapper
public interface OfsOperateDao {

    /** The ids of the tenant's live outside systems shown on PC, or on mobile when isMobile. */
    List<Long> getNeedSysIds(@Param("tenantKey") String tenantKey, @Param("isMobile") boolean isMobile);

    List<RequestIutSysInfoEntity> getSysInfoBySysIds(@Param("sysIds") List<Long> sysIds, @Param("tenantKey") String tenantKey);

    /** Marks every to-do and done row of the user on the requests as read. */
    int doReadAll(@Param("requestIds") List<Long> requestIds, @Param("user") WeaUser user, @Param("currentDate") LocalDateTime currentDate);

    int doRead4Todo(@Param("requestIds") List<Long> requestIds, @Param("user") WeaUser user, @Param("currentDate") LocalDateTime currentDate);

    int doRead4Done(@Param("requestIds") List<Long> requestIds, @Param("user") WeaUser user, @Param("currentDate") LocalDateTime currentDate);

    /** Removes (marks deleted) the user's to-do rows of the requests of the module whose remark is one of the given. */
    int doDel4Todo(@Param("requestIds") List<Long> requestIds, @Param("user") WeaUser user, @Param("module") Integer module,
                   @Param("currentDate") LocalDateTime currentDate, @Param("remarks") List<Integer> remarks);

    /**
     * Per user (master id), how many outside-system rows of the dimension ("todo", "done" or
     * "mine") were received since startTime, and their summed stay in minutes up to curTime.
     */
    List<com.zalmevel.workflow.common.entity.list.requestlist.statistics.WflUserDataCountEntity> countIutDataByUsers(
            @Param("userMasterIds") List<Long> userMasterIds, @Param("tenantKey") String tenantKey, @Param("dimension") String dimension,
            @Param("startTime") LocalDateTime startTime, @Param("curTime") LocalDateTime curTime);
}
