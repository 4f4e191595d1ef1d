/*
 * Declares MyBatis mapper calls for the submit settings of a custom menu action. Insert and update
 * take a whole entity, while reads and deletes use an action id or row id together with a
 * tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import java.time.LocalDateTime;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CustomMenuSubmitSetDao {

    long addCustomMenuSubmitSet(WfpCustomMenuSubmitEntity entity);

    /**
     * MyBatis returns null from this single-row read when nothing matches and throws when several
     * rows match, so getCustomMenuSubmitList is the call to use when more than one row can exist.
     */
    WfpCustomMenuSubmitEntity getCustomMenuSubmitSet(@Param("actionId")long aciontId, @Param("tenantKey") String tenantKey);

    List<WfpCustomMenuSubmitEntity> getCustomMenuSubmitList(@Param("actionId")long aciontId, @Param("tenantKey") String tenantKey);

    long updateCustomMenuSubmitSet(WfpCustomMenuSubmitEntity entity);

    boolean deleteMenuSubmitSetByActionId(@Param("actionid") long actionid, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean deleteMenuSubmitSetById(@Param("id") long id, @Param("tenantKey") String tenantKey);//这里仅仅删除一条
}
