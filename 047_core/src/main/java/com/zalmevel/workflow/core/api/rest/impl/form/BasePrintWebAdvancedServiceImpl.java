/*
 * Supplies the workflow side of advanced web printing. It finds a workflow's first related form
 * and loads a request's form data details and relevances. It also pages request comments, loads
 * the form's PC layout, regroups printable field components and asks the to-doc service for a PDF.
 * Four of the entry points check the DTO and employee first and throw IllegalArgumentException or
 * IllegalStateException instead of returning empty results. Throughout, the related form's
 * relateKey is used as the form id, while its id is used only to look up the request's data row.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.alibaba.fastjson.JSON;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataServiceImpl;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.bean.domain.web.PrintWebAdvancedDto;
import com.zalmevel.print.bean.domain.web.PrintWebAdvancedVO;
import com.zalmevel.print.mvc.constant.RelevanceEnum;
import com.zalmevel.print.mvc.dto.data.PrtDataDto;
import com.zalmevel.print.mvc.dto.data.PrtDataParam;
import com.zalmevel.print.mvc.service.design.excel.DesignExcelModuleServiceImpl;
import com.zalmevel.print.mvc.util.DesignExcelUtil;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.designExcel.PrintCommentDto;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.service.RequestBaseDataService;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BasePrintWebAdvancedServiceImpl
    extends DesignExcelModuleServiceImpl {
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Engine RPC client used by queryFormIds, findPrintData and findFormLayout to get a workflow's
     * first related form.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference
    private RemoteRelevanceService remoteRelevanceService;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;
    
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    @Qualifier("formDataDetailService")
    private FormDataDetailService formDataDetailService;
    
    @Autowired
    private FormDataServiceImpl formDataService;
    
    @RpcReference(group = "workflow_engine")
    private WfpBaseFlowExtRest baseFlowExtRest;
    
    /**
     * Comment service bean chosen by name; findPrintCommentDataList pages request comments through
     * it.
     */
    @Resource(name="requestExtCommentService")
    private AbstractExCommentServiceImpl requestExtCommentService;
    
    @Autowired
    private RequestBaseDataService requestBaseDataService;
    
    @Autowired
    private FormLayoutVersionService  formLayoutService;
    
    @Autowired
    private WorkflowCustomComponentUtil workflowCustomComponentUtil;
    
    /**
     * Takes targetId as the workflow id and returns a one-element list with the relateKey of its
     * first related form. For example, targetId 5 whose related form has relateKey 42 gives [42].
     * A null DTO or employee, or a targetId that is null or zero or below, throws
     * IllegalArgumentException. A workflow with no related form throws IllegalStateException.
     */
    public List<Long> queryFormIds(PrintWebAdvancedDto printWebAdvancedDto, SimpleEmployee employee) {
        if (printWebAdvancedDto == null || employee == null) {
            throw new IllegalArgumentException("printWebAdvancedDto and employee must be not null");
        }
        Long workflowId = printWebAdvancedDto.getTargetId();
        if (workflowId == null || workflowId <= 0) {
            throw new IllegalArgumentException("print targetId was Illegal,printWebAdvancedDto:" + JSON.toJSONString(printWebAdvancedDto));
        }
        // The engine call is keyed by the WeaUser's id, so the employee is converted first.
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
        if (relateForm == null) {
            throw new IllegalStateException("this workflowId has no relationship with form,printWebAdvancedDto:" + JSON.toJSONString(printWebAdvancedDto));
        }        
        
        List<Long> res = new ArrayList<>();
        res.add(relateForm.getRelateKey());
        return res;
    }

	/**
	 * Reads dataId as the request id and returns that request's comments under the employee's
	 * tenant.
	 */
	public Page<Comment> findPrintCommentDataList(PrintCommentDto printCommentDto, SimpleEmployee employee) {
		 if (printCommentDto == null || employee == null) {
	            throw new IllegalArgumentException("printCommentDto and employee must be not null");
	        }	        
	        Long requestId = printCommentDto.getDataId();
	        if (requestId == null || requestId <= 0) {
	            throw new IllegalArgumentException("dataId must be not null and bigger than zero,printCommentDto: " + JSON.toJSONString(printCommentDto));
	        }        
	        // The query parameter and its embedded Comment filter both carry the request id, the
	        // tenant key and the workflow module.
	        CommentQueryParam queryParam = buildCommentQueryParam(requestId, employee);	        
	        // The page is fixed at Page(1, 500) and is not taken from the DTO.
	        Page<Comment> page = new Page<Comment>(1, 500);
	        return requestExtCommentService.pageQuery(queryParam, employee.getTenantKey(), page);	
	}

    /**
     * Builds the print payload for one request: its title, the data details of its main form row
     * and its relevances. Unlike queryFormIds, the workflow id comes from the stored request, not
     * from the DTO's targetId.
     */
    public PrintWebAdvancedVO findPrintData(PrintWebAdvancedDto printWebAdvancedDto, SimpleEmployee employee) {
    	try {
	        if (printWebAdvancedDto == null || employee == null) {
	            throw new IllegalArgumentException("printWebAdvancedDto and employee must be not null");
	        }
	        PrintWebAdvancedVO res = new PrintWebAdvancedVO(); // 打印返回数据
	        Long requestId = printWebAdvancedDto.getDataId();
	        if (requestId == null || requestId <= 0) {
	            throw new IllegalArgumentException("dataId must be not null and bigger than zero,printWebAdvancedDto: " + JSON.toJSONString(printWebAdvancedDto));
	        }
	        // The sharding key must be set before findByRequestId and the form data reads. The
	        // finally block removes it on every exit, including when the checks above throw before
	        // any key was added.
	        RequestShardingTableUtil.addSharingKey(requestId); 

            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
            RequestBaseInfoEntity requestInfo = requestBaseDataService.findByRequestId(requestId, user);
            if (requestInfo == null) {
                throw new IllegalStateException("requestId has no data,requestId:" + requestId);
            }
            res.setDataTitle(requestInfo.getRequestNameTitle());
            // A missing request has already thrown above, so getWorkflowId is read only from a
            // found record.
            long workflowId = requestInfo.getWorkflowId();

            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            if (relateForm == null) {
                throw new IllegalStateException("this workflowId has no relationship with form, workflowId:" + workflowId);
            }

            //获取表单主表数据
            DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
            // The data row is located by the related form's id, while the search below uses its
            // relateKey as the form id.
            long dataId = dataRelateService.getFormDataId(requestId, relateForm.getId(), user);
            
            List<Long> dataIdList = new ArrayList<>();
            dataIdList.add(dataId);
            // 根据dataId获取sub数据
            FormDataSearchEntity entity = new FormDataSearchEntity();
            entity.setDataIds(dataIdList);
            entity.setFormId(relateForm.getRelateKey());
            // Option content and data details are both requested, because only the details of each
            // returned FormData are copied into the result.
            entity.setContainsOptionContent(true);
            entity.setContainsDataDetails(true);
            List<FormDataDetail> formDataDetailList = new ArrayList<>();
            List<FormData> formDataList = formDataService.listBySearchEntity(entity,employee);
            // A null search result or a form with null details adds nothing, so setDataDetails
            // gets an empty list rather than null.
            if(formDataList != null){
            	for (FormData formData : formDataList) {
					if(formData.getDataDetails() == null){
						continue;
					}
					formDataDetailList.addAll(formData.getDataDetails());
				}
            }
            res.setDataDetails(formDataDetailList);
	        
            //关联信息
			List<SimpleRelevance> relevance = this.remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
			res.setSimpleRelevanceList(relevance);
	        return res;
    	}finally {
    		 RequestShardingTableUtil.removeSharingKey();
		}
    }

    /**
     * Returns the PC layout of the first form related to the workflow in targetId. The engine call
     * here passes employee.getId() directly instead of converting to a WeaUser first. A null
     * targetId throws IllegalArgumentException, and a workflow with no related form throws
     * IllegalStateException.
     */
    public FormLayoutVersion findFormLayout(PrintWebAdvancedDto printWebAdvancedDto, SimpleEmployee employee) {
        if(printWebAdvancedDto == null || employee == null){
            throw new IllegalArgumentException("printWebAdvancedDto and employee must be not null");
        }
        List<Long> dataIdList = new ArrayList<>();
        Long workflowId = printWebAdvancedDto.getTargetId();
        if(workflowId == null){
            throw new IllegalArgumentException("targetId was null, printWebAdvancedDto:" + JSON.toJSONString(printWebAdvancedDto));
        }
        WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, employee.getId());
        if (relateForm == null) {
            throw new IllegalStateException("this workflowId has no relationship with form,printWebAdvancedDto:" + JSON.toJSONString(printWebAdvancedDto) + ", userId:" + employee.getId());
        }
        long formId = relateForm.getRelateKey();

        return formLayoutService.getByFormIdAndType(formId, LayoutType.pc, employee);
       
    }

    /**
     * Shared by findPrintCommentDataList. Both the parameter and its Comment filter are scoped to
     * the same tenant, the workflow module and the request id.
     */
    private CommentQueryParam buildCommentQueryParam(Long requestId,SimpleEmployee employee) {
    	   CommentQueryParam queryParam = new CommentQueryParam();
           queryParam.setTargetId(requestId);
           queryParam.setCurrentUser(employee);
           queryParam.setTenantKey(employee.getTenantKey());
           queryParam.setModule(EntityType.workflow);

           Comment comment = new Comment();
           comment.setTenantKey(employee.getTenantKey());
           comment.setModule(EntityType.workflow);
           comment.setTargetId(requestId);
           queryParam.setComment(comment);
           return queryParam;
	}

	/**
	 * Changes the given list in place and returns that same list. Relevance components are added
	 * before the regrouping call, so the regrouping works on the list that already contains them;
	 * an empty RelevanceEnum array is passed.
	 */
	public List<FormFieldExistComps> findPrintFields(List<FormFieldExistComps> formFieldExistCompsList, SimpleEmployee employee) {
		// 添加关联模块的相关组件
		DesignExcelUtil.addRelevanceField(formFieldExistCompsList,new RelevanceEnum[0]);
		// 自定义组件和系统上下文值进行整理
		workflowCustomComponentUtil.resetFormFieldExistCompsGroup(formFieldExistCompsList);
		return formFieldExistCompsList;
	}
	
	   /**
     * 生成流程的pdf文件并返回其文件ID
     *
     * @param param 数据封装参数
     * @param employee 当前员工
     * @return {@link PrtDataDto}
     */
    public PrtDataDto beforeConvertPdf(PrtDataParam param, SimpleEmployee employee) {
	    // The template id becomes the layout id with layout type 1, and the request id selects the
	    // request to render.
	    Long requestId = param.getDataId();
	    Long templateId = param.getTemplateId();
	    
		WfToDocFileParamDto paramDto = new WfToDocFileParamDto();
		// Only PDF output is asked for; online and offline HTML are turned off.
		paramDto.setPdf(true);
		paramDto.setOnlineHtml(false);
		paramDto.setOfflineHtml(false);
		paramDto.setLayoutType(1);
		paramDto.setLayoutId(templateId);
		paramDto.setRequestId(requestId);
		
		// The WeaUser is looked up by the employee id, and that user is also passed to ServiceUtil
		// to get the to-doc service.
		WeaUser user = OrgUtil.getUser(employee.getId());
		WfcTodocExecResultServiceImpl todocExecResultService = ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, user);
		WfToDocFileResultDto wfToDocFileResultDto  = todocExecResultService.wfToDocFile(paramDto, user);
		
		PrtDataDto prtDataDto = new PrtDataDto();
		// A PDF file id of zero or below is reported as -1, so 0 becomes -1 while 77 stays 77.
		prtDataDto.setFileId(wfToDocFileResultDto.getPdfFileId() <= 0 ? -1 : wfToDocFileResultDto.getPdfFileId());
		
        return prtDataDto;
    }
}
