/*
 * Decides whether a second-development marker is switched on for a given user. The marker is a
 * named SDK configuration row, fetched by name through the MyBatis-Plus DAO, and the row's value
 * is matched against the user's tenant key and user id.
 */
package com.zalmevel.workflow.pathdef.mark.util;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarkSecondDevSdkUtils {

    private static Logger log = LoggerFactory.getLogger(MarkSecondDevSdkUtils.class);

    @Autowired
    SdkConfigDao sdkConfigDao;

    /**
     * 判断二开标识是否对当前用户开启
     * @param configName
     * @param weaUser
     * @return
     */
    public boolean judgeMarkSecondProcess(String configName, WeaUser weaUser){
        try {
            // selectOne expects at most one row per config name; if several match, MyBatis-Plus
            // throws, and the catch below turns that into false.
            SdkConfigEntity sdkConfigEntity = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>().eq(SdkConfigEntity::getConfigName, configName));
            if (sdkConfigEntity == null){
                return false;
            }
            String configValue = sdkConfigEntity.getConfigValue();
            if (StringUtils.isBlank(configValue)){
                return false;
            }
            // These are substring tests on the raw value. A value of "t1,10086" enables tenant t1
            // and user 10086, and also user 1008, since "1008" occurs inside it. Only the exact
            // value all enables every user.
            if (configValue.contains(weaUser.getTenantKeyLower()) || configValue.contains(String.valueOf(weaUser.getUserId())) || "all".equals(configValue)){
                return true;
            }
            return false;
        }catch (Exception e){
            // Every failure, including a null weaUser or tenant key, is logged and reported as
            // false, so callers treat an error the same as a marker that is off.
            log.error("==MarkSecondDevSdkUtils==judgeMarkSecondProcess==",e);
            return false;
        }
    }
}
