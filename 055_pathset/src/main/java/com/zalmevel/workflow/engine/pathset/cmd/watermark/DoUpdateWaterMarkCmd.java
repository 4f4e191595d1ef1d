/*
 * Updates an existing watermark configuration. execute rejects an id of 0, then stamps the
 * caller's tenant key and a new update time on the passed entity. It updates the row by primary
 * key and replaces the cache entry under WORKFLOW_WATER_MARK for the entity's workflow id with
 * that same entity. It returns the row read back by workflow id and tenant key.
 */
package com.zalmevel.workflow.engine.pathset.cmd.watermark;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.watermark.WaterMarkDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 修改水印配置
 */
public class DoUpdateWaterMarkCmd extends AbstractCommonCommand<WfpWaterMarkEntity> {

    private static Logger log = LoggerFactory.getLogger(DoUpdateWaterMarkCmd.class);

    private WfpWaterMarkEntity wfpWaterMarkEntity;

    public DoUpdateWaterMarkCmd(WfpWaterMarkEntity wfpWaterMarkEntity, WeaUser weaUser) {
        this.wfpWaterMarkEntity = wfpWaterMarkEntity;
        super.user = weaUser;
    }

    @Autowired
    WaterMarkDao wfpWaterMarkDao;

    @Autowired
    private BaseCache baseCache;

    @Override
    public WfpWaterMarkEntity execute(CommandContext commandContext) {

        // id值不能为0
        if (wfpWaterMarkEntity.getId() == 0) {
            // The check runs before any write, so a rejected request changes neither the database
            // nor the cache.
            throw new IllegalArgumentException("修改水印设置必须传主键id");
        }

        String currentTenantKey = user.getTenantKey();
        // Whatever tenant key the entity carried is replaced by the one from the constructor's
        // user.
        wfpWaterMarkEntity.setTenantKey(currentTenantKey);
        wfpWaterMarkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        // 需要更新一条设置记录到数据库
        log.info("update wfpWaterMarkEntity:{}", JSONObject.toJSONString(wfpWaterMarkEntity));
        // After this update the cache entry is deleted and set again with the request entity, not
        // the row read back at the end, so the cache holds exactly what the caller sent.
        wfpWaterMarkDao.updateByPrimaryKeySelective(wfpWaterMarkEntity);

        // 已保存过的编辑，需要更新缓存中的数据;
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK",
            wfpWaterMarkEntity.getWorkflowId() + "");
        // 更新缓存
        baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK",
            wfpWaterMarkEntity.getWorkflowId() + "", wfpWaterMarkEntity, "wfp_water_mark_config");

        // 重新查询数据库返回保存后的配置
        return wfpWaterMarkDao.selectByWorkflowId(wfpWaterMarkEntity.getWorkflowId(), currentTenantKey);
    }

    public DoUpdateWaterMarkCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
