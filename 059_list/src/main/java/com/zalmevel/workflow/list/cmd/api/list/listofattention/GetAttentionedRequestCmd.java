/*
 * Returns one page of the requests a user follows, filtered by tenant and keywords from the
 * parameter map. The constructor turns pageNo and pageSize into a Page. execute works out the
 * user's security level and asks ApiRequestListOfAttentionDao for the rows of the current module.
 * It then fills each row's creator name and finished flag before returning the list.
 */
package com.zalmevel.workflow.list.cmd.api.list.listofattention;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.attentionlist.ApiRequestListOfAttentionDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>description: 流程清单&关注   </p>
 */

public class GetAttentionedRequestCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    /**
     * Built once in the constructor from the pageNo and pageSize entries, so one command instance
     * serves exactly one page.
     */
    private Page page;

    /**
     * Filled by Spring field injection after construction, so only execute uses it and the
     * constructor does not.
     */
    @Autowired
    ApiRequestListOfAttentionDao requestListOfAttentionDao;


    public GetAttentionedRequestCmd(Map<String, Object> params) {
        this.params = params;

        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        int pageNo = DataTransUtil.getIntValue(params.get("pageNo"));

        this.page = new Page(pageNo, pageSize);
    }

    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {
        List<RequestListDataVoEntity> resultList = new ArrayList<>();
        String tanantKey = DataTransUtil.null2String(params.get("tenantKey"));
        long userId = DataTransUtil.getLongValue(params.get("userId"));
        String keywords = DataTransUtil.null2String(params.get("keywords"));

        WeaUser user = OrgConfig.getUserService().getUserById(userId);
        // Stays empty unless secLevelFlag accepts the user; the DAO receives the string in both
        // cases.
        String seclevel = "";
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            seclevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(OrgConfig.getUserService().getUserById(userId)));
        }

        resultList = requestListOfAttentionDao.getAttentionedRequest(this.page, tanantKey, userId,keywords,seclevel, ModuleUtil.getModuleName());

        // Each row costs one user lookup: creatername comes from OrgUtil by the row's userid, and
        // finish is set to whether isArchive accepts the row's flowstatus.
        resultList.forEach(item -> {
            item.setCreatername(OrgUtil.getUser(item.getUserid()).getUserName());
            // 流程状态
            item.setFinish(RequestFlowStatusEnum.isArchive(item.getFlowstatus()));
        });

        return resultList;
    }
}
