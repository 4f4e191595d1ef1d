/*
 * Static helpers that fill in the bookkeeping fields of entities before they are written, and that
 * build entities used as query or delete keys. The add/update helpers change the entity they are
 * given and return that same instance. The two execute helpers create a new instance through a
 * constructor found by reflection.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.path.HandleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.function.WfpFunctionBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.lang.reflect.Constructor;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过普通类和baseEntity类的关联，对baseEntity进行操作，抽离的工具方法
 */
public class HandleBaseEntityDataUtil {

    private static Logger logger = LoggerFactory.getLogger(HandleBaseEntityDataUtil.class);

    /**
     * INSERT sets a new id from IdGenerator, the tenant, the create and update times (both the
     * same instant), the creator and deleteType 0. UPDATE sets only the tenant and the update
     * time. Any other handle type returns the entity unchanged.
     */
    public static WfpTitleConfigEntity doUpdateOrAddByEntity(WeaUser weaUser,WfpTitleConfigEntity baseEntity, HandleType handleType){

        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();

        String currentTenantKey = weaUser.getTenantKey();
        long userId;
        WfpTitleConfigEntity wfpTitleConfigEntity =null;

        switch (handleType) {
            case INSERT:
                //设置主键
                userId = weaUser.getUserId();
                long generate = IdGenerator.generate();
                baseEntity.setId(generate);
                baseEntity.setTenantKey(currentTenantKey);
                //创建时间
                baseEntity.setCreateTime(currentDate);
                //更新时间
                baseEntity.setUpdateTime(currentDate);
                //创建人
                baseEntity.setCreator(userId);

                //0 代表是正常的数据
                baseEntity.setDeleteType(0);

                wfpTitleConfigEntity = baseEntity;
                break;
            case UPDATE:
                //更新时间
                baseEntity.setTenantKey(currentTenantKey);
                baseEntity.setUpdateTime(currentDate);
                wfpTitleConfigEntity = baseEntity;
                break;
            default:return baseEntity;
        }
        return wfpTitleConfigEntity;
    }

    /**
     * For DELETE and SELECT, calls clazz's public (Long, String) constructor with the workflow id
     * and the tenant key. If there is no such constructor or the call fails, the error is logged
     * and null is returned. Other handle types also return null.
     */
    public static <T> T doExcuteEntity(WeaUser weaUser, Class<T> clazz, HandleType handleType, long workflowId){

        String currentTenantKey = weaUser.getTenantKey();
        //根据工作流id构造删除或查询用的实体
        T query = null;
        switch (handleType) {
            case DELETE:
            case SELECT:
                try{
                    Constructor<T> constructor = clazz.getConstructor(Long.class, String.class);
                    query = constructor.newInstance(workflowId, currentTenantKey);
                }catch (Exception e){
                    logger.error("Exception",e);
                }
                break;

            default:return query;
        }

        return query;
    }

    /**
     * Same rules as doUpdateOrAddByEntity, applied to function entities.
     */
    public static WfpFunctionBaseEntity doBatchUpdateOrAddByEntity(WeaUser weaUser, WfpFunctionBaseEntity baseEntity, HandleType handleType){

        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();

        String currentTenantKey = weaUser.getTenantKey();
        long userId;

        switch (handleType) {
            case INSERT:
                //设置主键
                userId = weaUser.getUserId();
                long generate = IdGenerator.generate();
                baseEntity.setId(generate);
                baseEntity.setTenantKey(currentTenantKey);
                //创建时间
                baseEntity.setCreateTime(currentDate);
                //更新时间
                baseEntity.setUpdateTime(currentDate);
                //创建人
                baseEntity.setCreator(userId);

                //0 代表是正常的数据
                baseEntity.setDeleteType(0);

                break;
            case UPDATE:
                //更新时间
                baseEntity.setTenantKey(currentTenantKey);
                baseEntity.setUpdateTime(currentDate);
            // UPDATE falls through to this return, so it hands back the same updated instance as a
            // break would.
            default:return baseEntity;
        }
        return baseEntity;
    }

    public static <T extends WfpFunctionBaseEntity> T doBatchExcuteEntity(WeaUser weaUser, Class<T> clazz, HandleType handleType, long workflowId){

        String currentTenantKey = weaUser.getTenantKey();
        //根据工作流id构造删除或查询用的实体
        T query = null;
        switch (handleType) {
            case DELETE:
            case SELECT:
                try{
                    // This looks up a primitive (long, String) constructor, unlike the boxed Long
                    // in doExcuteEntity. An entity class must declare the signature its helper
                    // expects, or the result is null.
                    Constructor<T> constructor = clazz.getConstructor(long.class, String.class);
                    query = constructor.newInstance(workflowId, currentTenantKey);
                }catch (Exception e){
                    logger.error("Exception",e);
                }
                break;
            default:return query;
        }
        return query;
    }
}
