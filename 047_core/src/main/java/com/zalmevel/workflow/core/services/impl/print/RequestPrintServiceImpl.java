/*
 * Assembles the data for printing one workflow request through a Word or Excel template, and for
 * PDF output converts it, streams it to the HTTP response and deletes the file. Both public entry
 * points fill the same PrintParamDto in a fixed order: system fields into the fixed map, comments
 * and relevances into the other map, then the form layout and detail rows into its lists. The PDF
 * path then renders a file from those collections. An exception in any step is logged and ends the
 * remaining steps, so the caller sees a partly filled DTO or an empty response rather than an
 * error.
 */
package com.zalmevel.workflow.core.services.impl.print;

import com.alibaba.fastjson.JSON;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.dataconver.PrintConverHelper;
import com.zalmevel.teams.print.dataconver.PrintConverService;
import com.zalmevel.teams.print.domain.template.TemplateTypeEnum;
import com.zalmevel.teams.print.utils.PrintsHelper;
import com.zalmevel.teams.security.SecurityUtils;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.controller.RequestFormPrintController;
import com.zalmevel.workflow.core.entity.print.PrintParamDto;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.print.RequestPrintService;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.verification.services.VerificationNodeFieldService;
import com.zalmevel.workflow.verification.services.impl.VerificationNodeFieldServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.HtmlUtils;

public class RequestPrintServiceImpl extends WeaService implements RequestPrintService {
	
	private static Logger LOG = LoggerFactory.getLogger(RequestFormPrintController.class);
	
	/**
	 * Injected by bean name, so this takes the bean registered as requestExtCommentService rather
	 * than any other AbstractExCommentServiceImpl.
	 */
	@Resource(name = "requestExtCommentService")
	private AbstractExCommentServiceImpl requestExtCommentService;
	
	@Autowired
	private WfcRelateFormDataUtil wfcRelateFormDataUtil;

	/**
	 * Remote services in the workflow_engine RPC group, used to resolve a request's form binding
	 * and the per-workflow layout switch.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpRelateFormRest wfpRelateFormRest;
	
	@Autowired
	private WfcWeaFormUtil wfcWeaFormUtil;
	
	@Autowired
	private SysContextValueUtil sysContextValueUtil;
	
	@RpcReference
	private RemoteRelevanceService remoteRelevanceService;
	
	@Autowired
	private PrintConverService printConverService;

	@RpcReference(group = "workflow_engine")
	private WfpBaseFlowExtRest baseFlowExtRest;

	@Autowired
	private LogTenantUtil logTenantUtil;

	/**
	 * Removes system markers from comment text: a colon, any number of '@', a run of word
	 * characters, and an optional ':' or ';'. For "ok:abc; done" the match ":abc;" is removed,
	 * leaving "ok done"; any colon followed directly by word characters matches, so "10:30"
	 * becomes "10".
	 */
	private static final Pattern commentRegx = Pattern.compile(":@*[\\d\\w_]+[:;]?");
	/**
	 * Lazily matches from '&' to the nearest ';'. It only decides whether unescaping is worth
	 * running, e.g. "a &lt; b" becomes "a < b".
	 */
	private static final Pattern specialChars = Pattern.compile("&.*?;");

	@Override
	public void findPrintPagePdf(PrintParamDto printParam, WeaUser user) {
		File outputFile = null;
		try {
			buildFixedData(printParam, user);
			buildCommentData(printParam, user);
			buildRelvenceData(printParam.getRequestId(), printParam.getOtherMap());
			buildFormData(printParam, user);
			outputFile = buildOutPutFile(printParam, user);
			builOutPutResponse(outputFile, printParam.getResponse());
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}finally{
			resourceRecycling(outputFile);
		}
	}
	
	@Override
	public void findPrintPageWordOrExcel(PrintParamDto printParam, WeaUser user) {
		try {
			buildFixedData(printParam, user);
			buildCommentData(printParam, user);
			buildRelvenceData(printParam.getRequestId(), printParam.getOtherMap());
			buildFormData(printParam, user);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}
	

	/**
	 * A failed delete is only logged at info level, so the temporary file can remain on disk.
	 */
	protected void resourceRecycling(File outputFile) {
		try {
			if (outputFile != null){
				boolean delete = outputFile.delete();
				if(!delete){
					LOG.info("qmx-- outputFile.delete() false");
				}
			}
		} catch (Exception e) {
			LOG.error("err", e);
		}
	}
	
	/**
	 * The PDF content type is set even when outputFile is null; then no bytes are copied and an
	 * empty body is flushed. Data is copied in 512-byte chunks. Only the input stream is closed
	 * here; the response stream is flushed and left open.
	 */
	protected void builOutPutResponse(File outputFile,
			HttpServletResponse response) {

		FileInputStream in = null;
		try {
			if (outputFile != null) {
				in = new FileInputStream(outputFile);
			}
			response.setContentType("application/pdf");
			OutputStream out = response.getOutputStream();
			byte[] b = new byte[512];
			if(in!=null){
				int len;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
			}
			out.flush();
		} catch (Exception exception) {
			LOG.error("error", exception);
		} finally {
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					LOG.error("error", e);
				}
			}
		}
	
	}

	/**
	 * A Word template goes to wordConverPdf; every other template type goes to excelConverPdf.
	 * getTemplateType() must not be null, because equals is called on it.
	 */
	protected File buildOutPutFile(PrintParamDto printParam, WeaUser user) {
		SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
		File outputFile = null;

		PrintConverHelper printConverHelper = new PrintConverHelper();
		if (printParam.getTemplateType().equals(TemplateTypeEnum.word)) {
			outputFile = printConverHelper.wordConverPdf(
					printParam.getFilxedMap(),
					printParam.getDataDetails(),
					printParam.getFormLayouts(),
					printParam.getOtherMap(), employee);
		} else {
			outputFile = printConverHelper.excelConverPdf(
					printParam.getFilxedMap(),
					printParam.getDataDetails(),
					printParam.getFormLayouts(),
                    printParam.getOtherMap(), employee);
		}

		return outputFile;
	}

	/**
	 * 查询表单数据
	 * @param printParam
	 * @param user
	 */
	protected void buildFormData(PrintParamDto printParam, WeaUser user)  {
		SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
		//查询表单dataId
		ArrayList<Long> requestIds = new ArrayList<Long>();
		requestIds.add(printParam.getRequestId());
		List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
		if (formDataEntities != null && formDataEntities.size() > 0) {
			FormDataEntity formDataEntity = formDataEntities.get(0);
			long relateFormId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(printParam.getRequestId(), user);
			WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId, user);
			if (relateForm != null) {
				// Defaults to false, and stays false if the flow-extension lookup throws or
				// returns null, so a failure there never stops the print.
				boolean newLayout = false;
				try{
					WfpBaseFlowExt baseFlowExt = baseFlowExtRest.getBaseFlowExtByWorkflowId(printParam.getWorkflowId(), user.getUserId());
					if(baseFlowExt != null){
						// Only a positive switch selects the latest layout; for example, 1 gives
						// true, while 0 or null gives false.
						newLayout = baseFlowExt.getShowLatestLayout() != null && baseFlowExt.getShowLatestLayout() > 0;
					}
				}catch(Exception e){
					LOG.info("qmx-读取是否取最新布局开关异常", e);
				}
				long formId = relateForm.getRelateKey();
				FormLayoutVersion formLayout = wfcWeaFormUtil.getFormLayoutVersionByFormIdAndFormDataId(formId,formDataEntity.getDataId(),
						null, newLayout, user);

				// The layout is appended to the DTO's list, so each call adds one more entry.
				printParam.getFormLayouts().add(formLayout);
			}
			WfpRelateFormEntity relateFormEntity = wfpRelateFormRest.getRelateForm(formDataEntity.getRelateFormId(),user);
			if (relateFormEntity == null) {
				// Without the second relate form no values or details are loaded, although a
				// layout may already have been added above.
				return;
			}
			FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
			formDataSearchEntity.setFormId(relateFormEntity.getRelateKey());
			formDataSearchEntity.setDataId(formDataEntity.getDataId());
			// Option content is requested along with the raw values for the search.
			formDataSearchEntity.setContainsOptionContent(true);
			List<FormData> formDatas = wfcWeaFormUtil.listFormDataBySearchEntity(formDataSearchEntity, OrgUtil.transSimpleEmployee2WeaUser(employee));
			if(formDatas!=null&&formDatas.size()>0){
				LOG.info("qmx--excel-word打印，查询到表单表单数据2"+formDatas.size());
				FormData formData = formDatas.get(0);
				if (formData != null) {

					// Detail rows are fetched separately and attached only when the form data
					// carries a layout; otherwise the rows returned by the search are kept.
					if (formData != null && formData.getFormLayout() != null) {
						List<FormDataDetail> dataDetails = wfcWeaFormUtil
								.listFormDataDetailByFormDataIdAndFieldIds(formDataEntity.getDataId(),null,OrgUtil.transSimpleEmployee2WeaUser(employee));
						formData.setDataDetails(dataDetails);
					}
				}

				List<FormDataDetail> dataDetails = null;
				if(formData!=null){
					// The template conversion reads the detail rows from the DTO, not from the
					// FormData object.
					printParam.setDataDetails(formData.getDataDetails());
				}
			}
		}

	}

	protected void buildRelvenceData(Long requestId, Map<String, Object> otherMap) {
		// Relevances are looked up by request id under the workflow entity type. The attachments
		// key is always set to an empty string.
		List<SimpleRelevance> relevance = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
		otherMap.put("relevances", relevance);
		otherMap.put("attachments", "");
		
	}

	protected void buildCommentData(PrintParamDto printParam, WeaUser user) {
		// Only the first page of up to 500 comments is queried, so any comments beyond 500 are not
		// printed.
		Page<Comment> page = new Page<Comment>(1, 500);
		CommentQueryParam queryParam = new CommentQueryParam();
		queryParam.setTargetId(printParam.getRequestId());
		queryParam.setCurrentUser(OrgUtil.getSimpleEmployeeById(user.getUserId()));
		queryParam.setTenantKey(user.getTenantKey());
		queryParam.setModule(EntityType.workflow);
		// The custom parameters are cast to String, so a value of another type throws
		// ClassCastException and the whole print step stops. The two auth values are also copied
		// into the fixed map so templates can use them.
		if(printParam.getCustomParams()!=null){
		    String objectId = (String)printParam.getCustomParams().get("objectId");
		    String objectModule = (String)printParam.getCustomParams().get("objectModule");
		    String authStr = (String)printParam.getCustomParams().get("authStr");
            String authSignatureStr = (String)printParam.getCustomParams().get("authSignatureStr");
		    queryParam.setObjectModule(objectModule);
		    queryParam.setObjectId(objectId);
            Map<String, Object> otherParam = new HashMap<String,Object>();
            otherParam.put("authStr", authStr);
            otherParam.put("authSignatureStr", authSignatureStr);

            //去除文本中html标签
            otherParam.put("removeHtml", 1);
            queryParam.setOtherParam(otherParam);
            printParam.getFilxedMap().put("authStr", authStr);
            printParam.getFilxedMap().put("authSignatureStr", authSignatureStr);
        }
		Comment comment=new Comment();
		comment.setTenantKey(user.getTenantKey());
		//设置类型module=已办(doned)等等
		comment.setModule(ModuleUtil.getModuleType().getEntityType());
		comment.setTargetId(printParam.getRequestId());
		queryParam.setComment(comment);

		if(logTenantUtil.needPrint(user.getTenantKey())){
			LOG.info("打印查询意见入参json:{}, tenantKey:{}", JSON.toJSONString(queryParam), user.getTenantKey());
		}
		// The raw page is post-processed by the verification service; the processed list goes
		// under commenttable, while the unprocessed page results go under mainline.
		Page<Comment> comments = requestExtCommentService.pageQuery(queryParam, user.getTenantKey(), page);
        VerificationNodeFieldService verificationNodeFieldService = (VerificationNodeFieldService) ServiceUtil.getService(VerificationNodeFieldServiceImpl.class, user);
        List<Comment> result = verificationNodeFieldService.getReBootNodePrintRemark(comments.getResult(), user);
		
		//处理签名
		for (Comment comm : result) {
			if (comm instanceof WfcCommentEntity) {
				WfcCommentEntity commentEntity=(WfcCommentEntity) comm;
				// A signature is copied into a new UploadModuleDto only when no upload DTO is set,
				// so an existing one is kept. BeanUtils copies properties with matching names.
				if (commentEntity.getUploadModuleDto() == null && commentEntity.getSignature() != null) {
					UploadModuleDto newSignature = new UploadModuleDto();
					BeanUtils.copyProperties(commentEntity.getSignature(), newSignature);
					commentEntity.setUploadModuleDto(newSignature);
				}
				/*
				 * 移除系统标记并还原转义字符
				 */
				String content = DataTransUtil.null2String(commentEntity.getContent() == null ? commentEntity.getOriginContent() : commentEntity.getContent());
				Matcher matcher = commentRegx.matcher(content);
				content = matcher.replaceAll("");
				if (specialChars.matcher(content).find()) {//是否包含实体字符特殊字符
					content = HtmlUtils.htmlUnescape(content);
				}
				//设置处理之后的内容
				commentEntity.setContent(content);
			} else {
				// Comments of other types get the same marker stripping and unescaping, without
				// the signature step.
				String content = DataTransUtil.null2String(comm.getContent() == null ? comm.getOriginContent() : comm.getContent());
				Matcher matcher = commentRegx.matcher(content);
				content = matcher.replaceAll("");
				if (specialChars.matcher(content).find()) {//是否包含实体字符特殊字符
					content = HtmlUtils.htmlUnescape(content);
				}
				comm.setContent(content);
			}
		}
		printParam.getOtherMap().put("commenttable", result);
		printParam.getOtherMap().put("mainline", comments.getResult());

	}

	protected void buildFixedData(PrintParamDto printParam, WeaUser user) {
		// The token id is resolved only when a servlet request is present; otherwise eteamsId
		// stays as the initial value.
		String eteamsId = "";
		if (printParam.getRequest() != null) {
			eteamsId = SecurityUtils.resolveTokenId(printParam.getRequest());
		}
		printParam.getFilxedMap().put("eteamsId", eteamsId);
		printParam.getFilxedMap().put("targetId",
				Long.toString(printParam.getWorkflowId()));
		printParam.getFilxedMap().put("printTempId",
				Long.toString(printParam.getTemplateId()));
		printParam.getFilxedMap().put("module",
				printParam.getModule().toString());
		printParam.getFilxedMap().put("dataId",
				Long.toString(printParam.getRequestId()));

		// The date fields are converted before the merge. None of the keys set above overlap with
		// the system-field keys, so putAll adds entries without replacing them.
		Map<String,String> fixFieldMap = getFixFieldMap(printParam.getRequestId(),user);
		fixFieldMap.put("date", PrintsHelper.conversionFixedDateMap(fixFieldMap.get("date")));
		fixFieldMap.put("finishTime", PrintsHelper.conversionFixedDateMap(fixFieldMap.get("finishTime")));
		printParam.getFilxedMap().putAll(fixFieldMap);

	}

	@Override
	public Map<String, String> getFixFieldMap(Long requestId, WeaUser user) {
		Map<String,String> fixedMap = new HashMap<String,String>();
		ArrayList<SystemContext> systemContexts = new ArrayList<SystemContext>();
		systemContexts.add(SystemContext.REQ_REQUEST_NAME);
		systemContexts.add(SystemContext.SERIANO);
		systemContexts.add(SystemContext.CREATE_USER);
		systemContexts.add(SystemContext.CREATE_DEPT);
		systemContexts.add(SystemContext.CREATE_SUB);
		systemContexts.add(SystemContext.CREATE_DATE);
		systemContexts.add(SystemContext.FINISH_TIME);
		systemContexts.add(SystemContext.REQUEST_LEVEL);
		systemContexts.add(SystemContext.REQUEST_SECRET_LEVEL);
		LOG.info("查询系统字段requestid参数："+requestId);
		Map<SystemContext, WfFieldValueEntity> sysFields = sysContextValueUtil.getMoreSystemContextValue(requestId, systemContexts, user);
		
		fixedMap.put("flowName", sysFields.get(SystemContext.REQ_REQUEST_NAME).getValue());
		fixedMap.put("serialNo", sysFields.get(SystemContext.SERIANO).getValue());
		fixedMap.put("applicant", sysFields.get(SystemContext.CREATE_USER).getValue());
		fixedMap.put("department", sysFields.get(SystemContext.CREATE_DEPT).getValue());
		fixedMap.put("flowDepartment", sysFields.get(SystemContext.CREATE_DEPT).getValue());
		fixedMap.put("subcompany", sysFields.get(SystemContext.CREATE_SUB).getValue());
		fixedMap.put("date", sysFields.get(SystemContext.CREATE_DATE).getValue());
		fixedMap.put("finishTime", sysFields.get(SystemContext.FINISH_TIME).getValue());
		fixedMap.put("emergencyDegree", sysFields.get(SystemContext.REQUEST_LEVEL).getValue());
		fixedMap.put("requestSecretLevel", sysFields.get(SystemContext.REQUEST_SECRET_LEVEL).getValue());
		//获取域名
		String domainUrl=printConverService.findDomainUrl();
		// The mobile view link is the domain followed by the view path and the request id; for
		// example, domain D and request 42 give D/mobile/workflow/flowpage/view/42.
		fixedMap.put("inner_chain_data", domainUrl+"/mobile/workflow/flowpage/view/"+requestId);
		return fixedMap;
	}

}
