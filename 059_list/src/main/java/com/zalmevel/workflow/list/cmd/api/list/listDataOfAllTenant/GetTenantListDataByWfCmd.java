/*
 * Loads one page of request-list rows across several workflows for the finance-module caller and
 * fills in display data on each row. The constructor builds a Page from pageNo and pageSize in the
 * parameter map. execute first maps each requested workflow to its finance field and to its first
 * related form. It then asks the tenant list DAO for the page, filtered by tenant, user, keywords
 * and security level. Each returned row gets its current node name and workflow name, fetched in
 * two batch calls, and the value of the configured field, fetched once per row through the form
 * service.
 */
package com.zalmevel.workflow.list.cmd.api.list.listDataOfAllTenant;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.dto.list.listdata.WflFinanceDataQueryDto;
import com.zalmevel.workflow.common.entity.finance.WflFinanceEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataOfTenantDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetTenantListDataByWfCmd extends AbstractCommand<List<WflFinanceEntity>> {


    private static final Logger logger = LoggerFactory.getLogger(GetTenantListDataByWfCmd.class);
    private Page page;
    @Autowired
    RequestListDataOfTenantDao requestListDataOfTenantDao;
    @Autowired
    WfFormService wfFormService;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;


    public GetTenantListDataByWfCmd(Map<String, Object> params) {
        this.params = params;
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        int pageNo = DataTransUtil.getIntValue(params.get("pageNo"));
        this.page = new Page(pageNo,pageSize);
    }

    @Override
    public List<WflFinanceEntity> execute(CommandContext commandContext) {
        logger.info("财务模块调用data传参param:"+params);
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        long userId = DataTransUtil.getLongValue(params.get("userId"));
        WeaUser user = OrgConfig.getUserService().getUserById(userId);
        String keywords = DataTransUtil.null2String(params.get("keywords"));
        List<WflFinanceDataQueryDto> wflFinanceDataQueryParam = (List<WflFinanceDataQueryDto>)params.get("wflFinanceDataQueryParam");
        List<Long> requiredWorkflowIdList = new ArrayList<>();
        //Map<流程id,字段id>
        Map<Long, Long> relationOfWfAndField = new HashMap<>();
        //Map<流程id,关联表单id>
        Map<Long, Long> relationOfWfAndForm = new HashMap<>();
        // One remote call per DTO resolves the workflow's first related form. When a workflow
        // appears in two DTOs, the later DTO overwrites the field and form entries, so the last
        // one wins, while the id list keeps both copies.
        for (WflFinanceDataQueryDto wflFinanceDataQueryDto:wflFinanceDataQueryParam){
            requiredWorkflowIdList.add(wflFinanceDataQueryDto.getWorkflowId());
            relationOfWfAndField.put(wflFinanceDataQueryDto.getWorkflowId(),wflFinanceDataQueryDto.getFieldId());
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(wflFinanceDataQueryDto.getWorkflowId().longValue(), user);
            // The result of getFirstRelateForm is dereferenced directly, so every requested
            // workflow needs a related form.
            relationOfWfAndForm.put(wflFinanceDataQueryDto.getWorkflowId(),firstRelateForm.getId());
        }
        // This follows the same rule as the count command: an empty string when the user's
        // security-level check is off, otherwise the level number as text.
        String secLevel = "";//安全等级
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            secLevel = String.valueOf(RequestListSecLevelUtil.getUserSecLevel(OrgConfig.getUserService().getUserById(userId)));
        }
        List<WflFinanceEntity> requestListFinanceDataList = requestListDataOfTenantDao.getTenantListDataByWfIds(requiredWorkflowIdList,page,tenantKey,userId,keywords,secLevel);
        //如果有财务数据
        if (!CollectionUtils.isEmpty(requestListFinanceDataList)){
            List<Long> requestIdList = requestListFinanceDataList.stream().map(WflFinanceEntity::getRequestid).collect(Collectors.toList());
            // Workflow ids are de-duplicated before the name lookup, since several rows may share
            // one workflow.
            List<Long> workflowIdList = requestListFinanceDataList.stream().map(WflFinanceEntity::getWorkflowid).distinct().collect(Collectors.toList());
            Map<Long,String> currentNodeMap = RequestListDataUtil.getCurrentNodeNameMap(requestIdList,user); //获取当前流程节点名称
            Map<Long,String> workflowNameMap = RequestListDataUtil.getWorkflowNameMap(workflowIdList,user); //获取workflowName
            //遍历赋值
            for (WflFinanceEntity wflFinanceEntity:requestListFinanceDataList){
                Long workflowId = wflFinanceEntity.getWorkflowid();
                Long requestId = wflFinanceEntity.getRequestid();
                // Example: a DTO with workflow 7 and field 30, whose first related form is 5,
                // makes a row for workflow 7 and request 100 query form 5, field 30, request 100.
                WfFieldValueCondition fieldValueCondition = new WfFieldValueCondition();
                fieldValueCondition.setRelateFormId(relationOfWfAndForm.get(workflowId));
                fieldValueCondition.setFieldId( relationOfWfAndField.get(workflowId));
                fieldValueCondition.setRequestId(requestId);
                List<WfFieldValueEntity> fieldValueByValueCondition = wfFormService.getFieldValueByValueCondition( fieldValueCondition ,user);
                if (!CollectionUtils.isEmpty(fieldValueByValueCondition)){
                    // Only the first value is used. When there is no value, the row's finance
                    // field stays as the DAO returned it.
                    WfFieldValueEntity wfFieldValueEntity = fieldValueByValueCondition.get(0);
                    wflFinanceEntity.setFinanceFieldValue(wfFieldValueEntity.getValue());
                }
                // A lookup that misses sets the node name or workflow name to null.
                wflFinanceEntity.setCurrentnode(currentNodeMap.get(requestId));
                wflFinanceEntity.setWorkflowname(workflowNameMap.get(workflowId));
            }
        }
        return requestListFinanceDataList;
    }

}
