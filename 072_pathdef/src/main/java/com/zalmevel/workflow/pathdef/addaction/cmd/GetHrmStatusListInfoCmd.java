/*
 * Builds one page of workflow rows for the HR status list from the actions whose IDs the parameter
 * DTO names. execute loads those actions for the user's tenant and resolves each action's workflow
 * path. It drops the row unless checkPathCondition accepts the path and the workflow's first
 * related form passes the form filter. Each kept row gets a versioned name, form name and type,
 * translated status and last-modified date. The filtered list is then paged in memory, so the
 * total counts every matching action rather than only the returned page.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.addaction.WorkflowInfo4HrmStatusListDto;
import com.zalmevel.workflow.common.dto.addaction.WorkflowInfo4HrmStatusListParamDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetHrmStatusListInfoCmd extends AbstractCommand<Page<WorkflowInfo4HrmStatusListDto>> {
    private static Logger log = LoggerFactory.getLogger(GetHrmStatusListInfoCmd.class);

    @Autowired
    AddActionDao addActionDao;
    @Autowired
    ActionFlowMappingDao actionFlowMappingDao;
    @Autowired
    WorkflowPathUtil workflowPathUtil;
    @Autowired
    WfpFormUtil wfpFormUtil;

    /**
     * Filter and paging input; every check and the page bounds read it, so it must be set through
     * the constructor before execute runs.
     */
    private WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto;

    /**
     * user goes on the inherited field; execute reads its tenant key and user ID.
     */
    public GetHrmStatusListInfoCmd(WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto, WeaUser user){
        this.workflowInfo4HrmStatusListParamDto = workflowInfo4HrmStatusListParamDto;
        this.user = user;
    }

    @Override
    public Page<WorkflowInfo4HrmStatusListDto> execute(CommandContext commandContext) {
        log.info("人力资源列表接口入参" + workflowInfo4HrmStatusListParamDto.toString());
        List<WorkflowInfo4HrmStatusListDto> data = new ArrayList<>();
        // Each returned action yields at most one row, and rows are not merged when several
        // actions point at the same workflow.
        List<AddActionEntity> addActionEntityByActionIds = addActionDao.getAddActionEntityByActionIds(null,
                user.getTenantKey(), workflowInfo4HrmStatusListParamDto.getActionIds());
        for(AddActionEntity addActionEntity : addActionEntityByActionIds){
            WfpBaseInfoEntity pathEntity = workflowPathUtil.getEntity(addActionEntity.getWorkflowId(), user);
            if(!checkPathCondition(pathEntity)){
                continue;
            }
            // Appends a localized version suffix; with the default label text, name "Leave" and
            // version 3 give "Leave(流程版本:V3)".
            String workflowName = pathEntity.getWorkflowName() + SystemEnv.getHtmlLabelName(184635L,"(流程版本:V")+pathEntity.getVersionId()+")";
            List<WfFormEntity> formEntities = wfpFormUtil.getFormListByWorkflowId(addActionEntity.getWorkflowId(), user.getUserId());
            // With no related form the row survives only when no form filter is set; otherwise the
            // first form alone decides, through checkFormCondition.
            if (formEntities.isEmpty() ? workflowInfo4HrmStatusListParamDto.getFormId() != null : !checkFormCondition(formEntities.get(0))){
                continue;
            }

            // Both stay empty when the workflow has no related form.
            String formName = ""; // 表单名称
            String formType = ""; // 表单类型
            if (!formEntities.isEmpty()) {
                formName = formEntities.get(0).getName();
                formType = formEntities.get(0).getFormType();
            }
            //最后修改时间
            String lastModifiedDate = Optional.ofNullable(pathEntity.getUpdateTime()).orElse(pathEntity.getCreateTime()).toLocalDate().toString();

            WorkflowInfo4HrmStatusListDto workflowInfo4HrmStatusListDto = new WorkflowInfo4HrmStatusListDto();
            workflowInfo4HrmStatusListDto.setWorkflowId(addActionEntity.getWorkflowId());
            workflowInfo4HrmStatusListDto.setWorkflowName(workflowName);
            workflowInfo4HrmStatusListDto.setFormName(formName);
            workflowInfo4HrmStatusListDto.setFormTypeName(formType);
            workflowInfo4HrmStatusListDto.setStatus(transStatus(pathEntity.getStatus()));
            workflowInfo4HrmStatusListDto.setLastModifiedDate(lastModifiedDate);
            workflowInfo4HrmStatusListDto.setWorkflowType(pathEntity.getWorkflowTypeName());
            data.add(workflowInfo4HrmStatusListDto);
        }
        //分页
        long pageNo = workflowInfo4HrmStatusListParamDto.getPages();
        int pageSize = workflowInfo4HrmStatusListParamDto.getSize();
        // Page numbers start at 1: pages=2 and size=10 give start=10 and end=20, so the zero-based
        // items 10 to 19 are returned.
        int start = (int)(pageNo - 1) * pageSize;
        int end = (int)pageNo * pageSize;
        int count = data.size();
        Page<WorkflowInfo4HrmStatusListDto> page = new Page<>();
        // A page past the data gets empty records while total still reports the full count; a
        // short last page is cut at count, e.g. count=15 and start=10 return the five items 10 to
        // 14.
        if(start >= count){
            page.setRecords(new ArrayList<>());
        }else if(end > count){
            data = data.subList(start, count);
            page.setRecords(data);
        }else {
            data = data.subList(start, end);
            page.setRecords(data);
        }
        page.setCurrent(pageNo);
        page.setSize(workflowInfo4HrmStatusListParamDto.getSize());
        // Total is the filtered row count before paging.
        page.setTotal(count);
        return page;
    }

    /**
     * 校验参数的流程基础信息是否符合
     */
    private boolean checkPathCondition(WfpBaseInfoEntity pathEntity) {
        // Workflow type is a substring match on the path's type name against the trimmed request
        // value; a null or empty filter is skipped.
        if(StringUtils.isNotEmpty(workflowInfo4HrmStatusListParamDto.getWorkflowType())
                && !pathEntity.getWorkflowTypeName().contains(workflowInfo4HrmStatusListParamDto.getWorkflowType().trim())){
            return false;
        }
        // Sub-company filter compares the requested ID's long value with the path's sub-company
        // ID.
        if(workflowInfo4HrmStatusListParamDto.getSubcompany() != null
                && workflowInfo4HrmStatusListParamDto.getSubcompany().longValue() != pathEntity.getSubCompanyId()){
            return false;
        }
        if(workflowInfo4HrmStatusListParamDto.getStatus() != null
                && workflowInfo4HrmStatusListParamDto.getSubcompany().longValue() != pathEntity.getSubCompanyId()){
            return false;
        }
        return true;
    }

    /**
     * 校验流程关联的表单是否符合
     */
    private boolean checkFormCondition(WfFormEntity wfFormEntity) {
        // A null form ID accepts any form.
        if(workflowInfo4HrmStatusListParamDto.getFormId() != null
                && wfFormEntity.getId() != workflowInfo4HrmStatusListParamDto.getFormId()){
            return false;
        }
        return true;
    }

    /**
     * 流程状态处理
     */
    private String transStatus(WfpBaseStatus status){
        // Maps each of the five listed status constants to its localized label; any other value
        // falls through to an empty string.
        switch (status) {
            case TEST:
                return SystemEnv.getHtmlLabelName(72890L,"测试");
            case VALID:
                return SystemEnv.getHtmlLabelName(107L,"启用");
            case HISTORY:
                return SystemEnv.getHtmlLabelName(72889L,"历史");
            case TEMPLATE:
                return SystemEnv.getHtmlLabelName(72891L,"模版");
            case INVALID:
                return SystemEnv.getHtmlLabelName(56121L,"停用");
        }
        return StringUtils.EMPTY;
    }
}
