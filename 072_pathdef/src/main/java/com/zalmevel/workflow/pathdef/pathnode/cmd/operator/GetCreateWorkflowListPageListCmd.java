/*
 * Returns one page of workflows that a user may create, further filtered by a caller-supplied SQL
 * fragment. A nested GetCreateWorkflowListCmd first computes the full list of creatable workflows.
 * Their ids then restrict a paged DAO query within the tenant and current module. The caller's
 * page object receives the records and is itself the result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCreateWorkflowListPageListCmd extends AbstractCommonCommand<Page<WfpBaseInfoEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetCreateWorkflowListPageListCmd.class);
    private Page<WfpBaseInfoEntity> pageInfo;
    /**
     * SQL fragment passed unchanged to the DAO page query.
     */
    private String customsSql;
    private long userId;
    private int belongType;
    private Map<String, Object> otherParams;
    private WeaUser user;
    @Autowired
    BaseInfoDao baseInfoDao;


    public GetCreateWorkflowListPageListCmd(Page<WfpBaseInfoEntity> pageInfo, String customsSql, long userId, int belongType, Map<String, Object> otherParams, WeaUser user) {
        this.pageInfo = pageInfo;
        this.customsSql = customsSql;
        this.userId = userId;
        this.belongType = belongType;
        this.otherParams = otherParams;
        this.user = user;
    }


    @Override
    public Page<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        // The nested command returns a map. Only its createWorkflowList and getCreateListTime
        // entries are read, and the latter only for logging.
        Map<String, Object> createWorkflowMaps = CommandExecutorUtil.execute(new GetCreateWorkflowListCmd(userId, belongType, otherParams, user));
        List<WfpBaseInfoEntity> createWorkflowList = (List<WfpBaseInfoEntity>) createWorkflowMaps.get("createWorkflowList");
        String createListTimes = DataTransUtil.null2String(createWorkflowMaps.get("getCreateListTime"));
        logger.info("GetCreateWorkflowListPageListCmd-createListTimes:" + createListTimes);
        // A missing or empty list returns null, not an empty page, so callers must handle null.
        if (createWorkflowList == null || createWorkflowList.size() <= 0) {
            return null;
        } else {
            // Only workflows whose ids the user may create are queried. For example, ids [3, 8]
            // restrict the page to at most those two workflows.
            List<Long> allowCreateWorkflowIds = createWorkflowList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            List<WfpBaseInfoEntity> wfpBaseInfoEntities = baseInfoDao.getBasePageByCustomSql(pageInfo, customsSql, allowCreateWorkflowIds, getTenantKey(), ModuleUtil.getModule());
            // The caller's page object gets the records and is returned itself, so its paging
            // settings carry through unchanged.
            pageInfo.setRecords(wfpBaseInfoEntities);
            return pageInfo;
        }
    }

    /**
     * The user's tenant is preferred. A null user falls back to the current tenant context.
     */
    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
