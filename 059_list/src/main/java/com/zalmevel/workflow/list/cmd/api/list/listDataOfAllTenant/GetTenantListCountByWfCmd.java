/*
 * Counts request-list rows across the workflows named in a parameter map; the log text names the
 * finance module as the caller. The constructor keeps the map and builds a Page from pageNo and
 * pageSize. execute reads the tenant, user id, keywords and a list of query DTOs from the same map
 * and collects the DTOs' workflow ids. It passes them, with an optional security-level string, to
 * the tenant list DAO and returns that count unchanged.
 */
package com.zalmevel.workflow.list.cmd.api.list.listDataOfAllTenant;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.dto.list.listdata.WflFinanceDataQueryDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataOfTenantDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetTenantListCountByWfCmd extends AbstractCommand<Integer> {

    private static final Logger logger = LoggerFactory.getLogger(GetTenantListCountByWfCmd.class);
    private Page page;

    @Autowired
    RequestListDataOfTenantDao requestListDataOfTenantDao;
    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    WfFormService wfFormService;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    /**
     * 构造器
     */
    public GetTenantListCountByWfCmd(Map<String, Object> params) {
        this.params = params;
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        int pageNo = DataTransUtil.getIntValue(params.get("pageNo"));
        this.page = new Page(pageNo,pageSize);
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        logger.info("财务模块调用count传参param:"+params);
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        long userId = DataTransUtil.getLongValue(params.get("userId"));
        WeaUser user = OrgConfig.getUserService().getUserById(userId);
        String keywords = DataTransUtil.null2String(params.get("keywords"));
        // The list is cast without a check and iterated at once, so the map must hold a list of
        // WflFinanceDataQueryDto under this key. Only each DTO's workflow id is used for counting,
        // and duplicates are kept.
        List<WflFinanceDataQueryDto> wflFinanceDataQueryParam = (List<WflFinanceDataQueryDto>)params.get("wflFinanceDataQueryParam");
        List<Long> requiredWorkflowIdList = new ArrayList<>();
        for (WflFinanceDataQueryDto wflFinanceDataQueryDto:wflFinanceDataQueryParam){
            requiredWorkflowIdList.add(wflFinanceDataQueryDto.getWorkflowId());
        }
        // The DAO receives either an empty string, when the user's security-level check is off, or
        // the level number as text, such as "3" for level 3.
        String secLevel = "";//安全等级
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            secLevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(OrgConfig.getUserService().getUserById(userId)));
        }
        int count = requestListDataOfTenantDao.getTenantListCountByWfIds(requiredWorkflowIdList,tenantKey,userId,keywords,secLevel);
        return count;
    }
}
