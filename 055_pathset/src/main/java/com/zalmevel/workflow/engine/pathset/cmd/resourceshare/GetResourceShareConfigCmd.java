/*
 * Returns the resource-share configuration of one workflow, reading through a cache keyed by the
 * workflow id. On a cache miss it loads the row through the DAO, or builds defaults when no row
 * exists. It then adjusts the customer share type to the deployment, attaches the selected
 * form-field context ids and stores the result in the cache together with the configuration table
 * name. A cache hit is returned exactly as stored, so these adjustments run only when the entry is
 * built.
 */
package com.zalmevel.workflow.engine.pathset.cmd.resourceshare;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.pathset.dao.resourceshare.WfpResourceShareConfigDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取资源共享设置数据
 *
 */
public class GetResourceShareConfigCmd extends AbstractCommonCommand<WfpResourceShareConfigEntity> {

    private final static Logger logger = LoggerFactory.getLogger(GetResourceShareConfigCmd.class);

    private long workflowId;

    public GetResourceShareConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpResourceShareConfigEntity execute(CommandContext commandContext) {

        // getCache yields null both when the key is absent and when it maps to null; either case
        // rebuilds the entry.
        WfpResourceShareConfigEntity wfpResourceShareConfigEntity = getCache();
        if (wfpResourceShareConfigEntity == null) {
            //缓存中没有则查库，库中也没有则新建默认设置
            wfpResourceShareConfigEntity = wfpResourceShareConfigDao.getResourceShareConfig(workflowId, user.getTenantKey());
            if (wfpResourceShareConfigEntity == null) {
                // Defaults are only placed in the cache, never saved through the DAO. Field
                // selection, range selection and customer share type all start at 1.
                wfpResourceShareConfigEntity = new WfpResourceShareConfigEntity();
                wfpResourceShareConfigEntity.setWorkflowId(workflowId);
                wfpResourceShareConfigEntity.setFieldSelect(1);
                wfpResourceShareConfigEntity.setRelateRangeSelect(1);
                wfpResourceShareConfigEntity.setCustomerShareType(1);
            }
            //判断是否私有化部署，不是私有化部署则共享类型置为0
            if (wfpResourceShareConfigEntity.getCustomerShareType() != 0 && !wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
                wfpResourceShareConfigEntity.setCustomerShareType(0);
            }
            // A multikey of zero or below leaves the context id list unset.
            if (wfpResourceShareConfigEntity.getFieldSelectMultikey() > 0) {
                //多值选择的，查选出来放到fieldSelectMultikeyContextIdList，以便编辑保存kit中知道选择了哪些的值
                List<Long> contextIdList = MultiDataUtilNew.getData(wfpResourceShareConfigEntity.getFieldSelectMultikey(), MultiDataSceneEnum.WFP_FUNCTION_RESOURCESHARE_FORMFIELD, user);
                wfpResourceShareConfigEntity.setFieldSelectMultikeyContextIdList(contextIdList);
            }
            // Caches the adjusted entity, defaults included, under the same module, group and
            // workflow-id key that getCache reads.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RESOURCE_CONFIG", DataTransUtil.null2String(workflowId), wfpResourceShareConfigEntity, WfpCacheKey.getTableName("WORKFLOW_RESOURCE_CONFIG"));
        }
        return wfpResourceShareConfigEntity;
    }

    private WfpResourceShareConfigEntity getCache() {
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RESOURCE_CONFIG", DataTransUtil.null2String(workflowId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RESOURCE_CONFIG", DataTransUtil.null2String(workflowId));
            if (obj != null) {
                return (WfpResourceShareConfigEntity) obj;
            }
        }
        return null;
    }

    /**
     * These collaborators are field-injected; the constructor sets only workflowId and user.
     */
    @Autowired
    private WfpResourceShareConfigDao wfpResourceShareConfigDao;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfDeployUtil wfDeployUtil;
}
