/*
 * Helps save a workflow as a new version and reset its auto-approve settings. Both copy methods
 * fill a parameter map and pass it to the createNewVersionHandler bean, fetched from the Spring
 * context, which returns a NewVersionEntity. The segment variant validates its segment first and
 * returns a failed entity without calling the handler. The two auto-approve methods load the
 * tenant's row for the workflow, change fields on it, delete the workflow's WFP_AUTO_APPROVE cache
 * entry, and then update only the non-null columns.
 */
package com.zalmevel.workflow.pathdef.global.util.version;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSegmentEntity;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 存为新版工具类
 */
@Component
public class SaveAsNewVersionUtil extends WeaService {
    // 存为新版处理器的Bean名称
    private static final String HANDLER_BEAN_NAME = "createNewVersionHandler";
    /**
     * Reads and updates auto-approve rows by workflow id and tenant key.
     */
    @Autowired
    private AutoApproveDao dao;
    /**
     * Used only to evict a workflow's auto-approve entry before that row is updated.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * 复制新版流程
     *
     */
    public Long copyNewVersion(long workFlowId, String workFlowDesc) {
        // The new workflow id from the handler's result is converted to a long through
        // DataTransUtil.
        NewVersionEntity newVersiomEntity = copy4NewVersion(workFlowId, workFlowDesc);
        return DataTransUtil.getLongValue(newVersiomEntity.getNewWorkflowId());
    }

    /**
     * 复制新版流程
     *
     */
    public NewVersionEntity copy4NewVersion(long workFlowId, String workFlowDesc) {
        // These are the keys the handler reads: workflow id, description, save type NEWVERSION and
        // onlyCopyForm false.
        Map<String, Object> map = new HashMap<>();
        map.put("workflowId", workFlowId);
        map.put("versionDesc", workFlowDesc);
        map.put("saveType", SaveTypeEnum.NEWVERSION.getOptType());
        map.put("onlyCopyForm", false);

        // The handler is looked up by bean name on every call instead of being injected.
        CreateNewVersionHandler createNewVersionHandler
                = SpringBeanUtil.getContext().getBean(HANDLER_BEAN_NAME, CreateNewVersionHandler.class);
        // Runs as the current user from OrgUtil, whereas the segment overload takes the user as a
        // parameter.
        return createNewVersionHandler.doCreateNewVersion(map, OrgUtil.getCurrentUser());
    }

    /**
     * 复制新版流程
     *
     */
    public NewVersionEntity copy4NewVersion(long workflowId, WeaUser user, WfCnvSegmentEntity segmentEntity) {
        // A null segment, a non-positive new segment id, or a missing condition or link map
        // produces a failed result with localized label 107370.
        if(segmentEntity == null || segmentEntity.getNewSegmentId() <= 0L || segmentEntity.getConditionIdMap() == null || segmentEntity.getSegLinkIdMap() == null) {
            NewVersionEntity result = new NewVersionEntity();
            result.setResult(false);
            result.setMsg(SystemEnv.getHtmlLabelName(107370L, "参数异常！"));
            return result;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("workflowId", workflowId);
        // This uses a fixed description and adds isAuthRespNewVersion and the segment to the same
        // keys the other overload sends.
        map.put("versionDesc", "由权责表存为新版");
        map.put("saveType", SaveTypeEnum.NEWVERSION.getOptType());
        map.put("onlyCopyForm", false);
        map.put("isAuthRespNewVersion", true);
        map.put("segmentEntity", segmentEntity);

        CreateNewVersionHandler createNewVersionHandler
                = SpringBeanUtil.getContext().getBean(HANDLER_BEAN_NAME, CreateNewVersionHandler.class);
        return createNewVersionHandler.doCreateNewVersion(map, user);
    }

    /**
     * 复制节点自动处理默认配置
     * @param workflowId
     * @return
     */
    public int copyAutoApproveDefCfg(long workflowId) {
        // The tenant comes from the current user, so a row belonging to another tenant is not
        // found.
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        WfpAutoApproveEntity wfpAutoApproveEntity = dao.selectByWorkflowId(workflowId, currentTenantKey);
        // When no row exists, -1 is returned and the cache is left alone.
        if(wfpAutoApproveEntity != null) {
            //默认将相邻节点相同审批人自动处理功能设置为不开启
            wfpAutoApproveEntity.setAdjacentCheck("0");
            // Sets both node scopes to ALL and stamps the update time.
            wfpAutoApproveEntity.setWorkflowId(workflowId);
            wfpAutoApproveEntity.setAdjacentOptions(WfpNodeScopeEnum.ALL);
            wfpAutoApproveEntity.setFollowUpOptions(WfpNodeScopeEnum.ALL);
            wfpAutoApproveEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // The cache key is built from the module key, WFP_AUTO_APPROVE and the workflow id as
            // a string.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE", DataTransUtil.null2String(Long.valueOf(workflowId)));
            // Returns the number of updated rows.
            return dao.updateByPrimaryKeySelective(wfpAutoApproveEntity);
        }
        return -1;
    }

    /**
     * 处理方式为1时，将自动处理设置为否
     */
    public boolean transAutoHandleValue(long workflowId) {
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        WfpAutoApproveEntity wfpAutoApproveEntity = dao.selectByWorkflowId(workflowId, currentTenantKey);
        // Only a row whose handWay is 1 is changed; its autoHandle is set to 0.
        if(null != wfpAutoApproveEntity && wfpAutoApproveEntity.getHandWay() == 1) {
            wfpAutoApproveEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpAutoApproveEntity.setAutoHandle(0);
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE", DataTransUtil.null2String(Long.valueOf(workflowId)));
            return dao.updateByPrimaryKeySelective(wfpAutoApproveEntity) > 0;
        }
        // Returns true when there is no row or handWay is not 1; false occurs only when the update
        // affects no rows.
        return true;
    }
}
