/*
 * Returns the watermark configuration of one workflow, reading the module cache first and falling
 * back to WaterMarkDao. A row found in the database is cached under WORKFLOW_WATER_MARK, keyed by
 * the workflow id. When no row exists, the method returns null and caches nothing. For a found
 * configuration, the JSON array in wmImgShowValue is parsed into the wmImg list before the entity
 * is returned.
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
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.watermark.WaterMarkDao;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:  获取水印配置
 */
public class GetWaterMarkCmd extends AbstractCommonCommand<WfpWaterMarkEntity> {

    private long workflowId;

    public GetWaterMarkCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Autowired
    WaterMarkDao wfpWaterMarkDao;

    @Autowired
    private BaseCache baseCache;

    @Override
    public WfpWaterMarkEntity execute(CommandContext context) {
        WfpWaterMarkEntity wfpWaterMarkEntity = null;
        String currentTenantKey = user.getTenantKey();
        // containsKey and get are two separate cache calls, and the object returned by get is cast
        // straight to WfpWaterMarkEntity.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK", DataTransUtil.null2String(workflowId))) {
            Object obj = baseCache
                .get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK",
                    DataTransUtil.null2String(workflowId));
            wfpWaterMarkEntity = (WfpWaterMarkEntity) obj;
        } else {
            wfpWaterMarkEntity = wfpWaterMarkDao.selectByWorkflowId(workflowId, currentTenantKey);
            // Nothing is cached when no row exists, so every later call for that workflow goes to
            // the database again.
            if (wfpWaterMarkEntity != null) {
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK",
                    DataTransUtil.null2String(workflowId), wfpWaterMarkEntity, "wfp_water_mark_config");
            }
        }
        if (wfpWaterMarkEntity != null) {
            // 处理水印图像
            String wmImgShowValue = wfpWaterMarkEntity.getWmImgShowValue();
            // A blank wmImgShowValue leaves wmImg as it was; otherwise each array element becomes
            // one Map, so a two-element array yields a list of two maps.
            if (StringUtils.isNotBlank(wmImgShowValue)) {
                List<Map> datalist = JSONObject.parseArray(wmImgShowValue, Map.class);
                wfpWaterMarkEntity.setWmImg(datalist);
            }
        }

        return wfpWaterMarkEntity;
    }

    public GetWaterMarkCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
