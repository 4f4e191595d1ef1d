/*
 * Returns one page of requests carrying a given tag, limited to what the user may see. The
 * constructor fixes the page and resolves the user from userId. execute works out the security
 * level, the user's accessible subordinate ids from WflHrCommonUtil, and a share-permission SQL
 * fragment built for the ALL_FLOWALL tab. It hands all of these, with tagId, tenant, keywords and
 * module name, to getTagedRequest. Each returned row gets its creator name and finished flag, and
 * the time of each stage is logged.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>description: 流程清单标签   </p>
 */

public class GetTagedRequestCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    private Page page;

    public GetTagedRequestCmd(Map<String, Object> params) {
        this.params = params;

        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        int pageNo = DataTransUtil.getIntValue(params.get("pageNo"));

        this.page = new Page(pageNo, pageSize);
        // The user is resolved here, once, and held in the inherited user field; execute reads it
        // for the security level, the subordinate ids and the share SQL.
        this.user = OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(params.get("userId")));
    }

    @Autowired
    ApiRequestListOfAttentionDao requestListOfAttentionDao;

    private Logger logger = LoggerFactory.getLogger(GetTagedRequestCmd.class);

    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {
        List<RequestListDataVoEntity> resultList = new ArrayList<>();
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        String keywords = DataTransUtil.null2String(params.get("keywords"));
        long tagId= DataTransUtil.getLongValue(params.get("tagId"));
        String seclevel = "";
        // start1 to start3 and start only time the stages for the info logs; they do not affect
        // the result.
        long start1 = System.currentTimeMillis();
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            seclevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(user));
        }
        long start2 = System.currentTimeMillis();
        logger.info("标签接口：：：密级耗时：" + (start2-start1));
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);

        long start3 = System.currentTimeMillis();
        logger.info("标签接口：：：人力接口耗时：" + (start3-start2));

        // The wrapper is seeded with an always-true (1=1) condition before
        // getShareListPermissionSql receives it, together with the ALL_FLOWALL tab id and an empty
        // string.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.apply("(1=1)");
        String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid(), queryWrapper, "", user);
        logger.info("标签接口：：：分享SQL：" + sharePermissionSql);
        long start = System.currentTimeMillis();
        resultList = requestListOfAttentionDao.getTagedRequest(this.page, tagId, tenantKey, user,keywords,sharePermissionSql,userList,seclevel, ModuleUtil.getModuleName());
        logger.info("标签接口：：：标签SQL耗时：{}", System.currentTimeMillis() - start);
        // Same per-row enrichment as the attention list: the creator name comes from the row's
        // userid, and finish comes from isArchive on flowstatus.
        resultList.forEach(item -> {
            item.setCreatername(OrgUtil.getUser(item.getUserid()).getUserName());
            // 流程状态
            item.setFinish(RequestFlowStatusEnum.isArchive(item.getFlowstatus()));
        });

        return resultList;
    }
}
