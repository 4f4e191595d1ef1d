/*
 * Creates a watermark configuration for one workflow. execute fills in the entity passed to the
 * constructor in place: a new id, the tenant key from the constructor's user, create and update
 * times, the creator and a delete type of 0. It then writes the entity to the module cache under
 * WORKFLOW_WATER_MARK, keyed by the workflow id, and inserts it through WaterMarkDao. It returns
 * the configuration read back by workflow id and tenant key. The cache write comes before the
 * insert, so the cached object is the in-memory entity, and it stays cached even if the insert
 * throws.
 */
package com.zalmevel.workflow.engine.pathset.cmd.watermark;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.dao.watermark.WaterMarkDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 添加水印配置
 */
public class DoAddWaterMarkCmd extends AbstractCommonCommand<WfpWaterMarkEntity> {

    private static Logger log = LoggerFactory.getLogger(DoAddWaterMarkCmd.class);

    private WfpWaterMarkEntity wfpTitleConfigEntity;

    @Autowired
    private BaseCache baseCache;

    public DoAddWaterMarkCmd(WfpWaterMarkEntity wfpTitleConfigEntity, WeaUser weaUser) {
        this.wfpTitleConfigEntity = wfpTitleConfigEntity;
        this.user = weaUser;
    }

    @Autowired
    WaterMarkDao wfpWaterMarkDao;

    @Override
    public WfpWaterMarkEntity execute(CommandContext context) {
        // The id always comes from IdGenerator, so any id the caller already set on the entity is
        // overwritten.
        wfpTitleConfigEntity.setId(IdGenerator.generate());
        String currentTenantKey = user.getTenantKey();
        wfpTitleConfigEntity.setTenantKey(currentTenantKey);
        wfpTitleConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpTitleConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The creator comes from OrgUtil's current user, while the tenant key above comes from the
        // user given to the constructor.
        wfpTitleConfigEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
        wfpTitleConfigEntity.setDeleteType(0);
        Long workflowId = wfpTitleConfigEntity.getWorkflowId();
        // 更新缓存
        baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK",
            DataTransUtil.null2String(workflowId), wfpTitleConfigEntity, "wfp_water_mark_config");

        log.info("add wfpWaterMarkEntity:{}", JSONObject.toJSONString(wfpTitleConfigEntity));

        // 需要插入一条设置记录到数据库
        wfpWaterMarkDao.insert(wfpTitleConfigEntity);
        // 重新查询数据库返回保存后的配置
        return wfpWaterMarkDao.selectByWorkflowId(workflowId, currentTenantKey);
    }

    public DoAddWaterMarkCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
