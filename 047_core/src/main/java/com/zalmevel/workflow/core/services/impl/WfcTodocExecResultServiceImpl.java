/*
 * Turns a workflow request into stored document files: an online HTML page, an offline HTML zip,
 * and a PDF made either from that zip or from a word/excel print template. workFlowTodoc reads the
 * save-to-doc configuration for the request's node and creates a document. It then generates each
 * enabled output, optionally writes the results back into the form, and logs the run; on an
 * uncaught exception it deletes the files and document it made. workflowTodocByManualNew drives
 * workFlowTodoc for one request inline, or for several on a background pool, and then publishes
 * success and failure counts. wfToDocFile runs a variant, doWfToDocFile, that builds its
 * configuration from the caller's DTO and attaches files to a caller-supplied document id, with
 * helpers for system-field visibility, attachment paths, temporary names and the two PDF
 * converters.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.batch.entity.BatchExportPo;
import com.zalmevel.common.batch.entity.DocFileMessage;
import com.zalmevel.common.batch.service.BatchExportDubboService;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.formapi.FormDataExportAPIService;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfParam;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfResult;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfWaterMarkConfig;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfWkConfig;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.PdfAddWaterMarkParam;
import com.zalmevel.convert.topdf.api.rest.publicApi.WeaverConvertToPdfRest;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.bean.vo.export.PrintExportVo;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.workflow.application.form.cmd.todoc.DoGetAttachFileIdCmd;
import com.zalmevel.workflow.application.form.cmd.todoc.DoGetTodocRequestParamCmd;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.print.service.PrintService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkOptionsDTO;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocSignImageConfigDto;
import com.zalmevel.workflow.common.dto.todoc.WfcBatchToDocTaskResult;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.mq.WfMsgQueueEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.pathdef.todoc.DoGetOpenTodocUtil;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoAddLogCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoAddLogsCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoCreateDocumentCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoExtendFormExportParamCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetArchiveNodeLayoutIdCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetBatchResultByRequestIds;
import com.zalmevel.workflow.core.cmd.todoc.DoGetDataByRequestIdCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetDataIdCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetFolderCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetFolderFromCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetLayoutHtmlCmd;
import com.zalmevel.workflow.core.cmd.todoc.DoGetPageDataByRequestId;
import com.zalmevel.workflow.core.cmd.todoc.DoGetSignImgConfig;
import com.zalmevel.workflow.core.cmd.todoc.DoUpdateFormDataCmd;
import com.zalmevel.workflow.core.cmd.todoc.offline.DoGenerateOffLineHtmlCmd;
import com.zalmevel.workflow.core.cmd.todoc.online.DoAssembleHtmlDataCmd;
import com.zalmevel.workflow.core.cmd.todoc.online.DoGenerateOnLineHtmlCmd;
import com.zalmevel.workflow.core.cmd.todoc.watermark.DoGenerateWaterMarkHtmlCmd;
import com.zalmevel.workflow.core.cmd.todoc.wordorexcel.DoGetWordOrExcelCmd;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.constant.tohtml.WfTodocOptType;
import com.zalmevel.workflow.core.constant.tohtml.WfTodocType;
import com.zalmevel.workflow.core.entity.todoc.WfToDocWaterMarkParamDto;
import com.zalmevel.workflow.core.entity.todoc.WfToDocWaterMarkResultDto;
import com.zalmevel.workflow.core.entity.todoc.WfTodoResultDto;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.WfcTodocExecResultService;
import com.zalmevel.workflow.core.util.comment.RequestCommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.todoc.DocFileManagerUtil;
import com.zalmevel.workflow.core.util.tohtml.FlowPageRelevanceHtmlUtil;
import com.zalmevel.workflow.core.util.tohtml.FlowPageSysFieldHtmlUtil;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;
import com.zalmevel.workflow.core.util.tohtml.WfcFileUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Every Do...Cmd step runs through commandExecutor from WeaService, and its return value is used
 * at once by the next step.
 */
public class WfcTodocExecResultServiceImpl extends WeaService implements WfcTodocExecResultService {

	private static Logger log = LoggerFactory.getLogger(WfcTodocExecResultServiceImpl.class);

	/**
	 * Clients marked with group workflow_engine are RPC references into that group; this one
	 * supplies the save-to-doc configuration for a workflow and node through queryWftodocConfig.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpWorkflowTodocRest wfpWorkflowTodocRest;
	/**
	 * Used only by doWfToDocFile to replace a free node with its parent node.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	@Autowired
	RequestCommonBaseUtil requestCommonBaseUtil;
	@Autowired
	DocFileManagerUtil docFileManagerUtil;
	@Autowired
	RequestLogListHtmlUtil requestLogListHtmlUtil;
	@Autowired
	FlowPageSysFieldHtmlUtil flowPageSysFieldHtmlUtil;
	@Autowired
	FlowPageRelevanceHtmlUtil flowPageRelevanceHtmlUtil;
	/**
	 * Deletes generated files: the intermediate zip after PDF conversion, the unwatermarked
	 * word/excel PDF, and every recorded file when workFlowTodoc fails.
	 */
	@RpcReference
	private FileClientService fileClientService;
	/**
	 * Used only to delete the created document when workFlowTodoc fails.
	 */
	@RpcReference
	DocClientService docClientService;
	/**
	 * Serves both the HTML-to-PDF conversion in useWkToPdf and the watermark stamping of the
	 * word/excel PDF in workFlowTodoc.
	 */
	@RpcReference
	private WeaverConvertToPdfRest weaverConvertToPdfRest;
	@RpcReference(group = "workflow_engine")
	private WfpSignCommentSetRest wfpSignCommentSetRest;
	/**
	 * Checked first in workFlowTodoc; when it reports save-to-doc off, nothing is generated and -1
	 * is returned.
	 */
	@Autowired
	private DoGetOpenTodocUtil doGetOpenTodocUtil;
	@RpcReference(group = "workflow_engine")
	private WfpApplySetRest wfpApplySetRest;
	@RpcReference
	private RemoteRelevanceService remoteRelevanceService;
	@RpcReference(group = "workflow_engine")
	private WfpBaseFlowExtRest wfpBaseFlowExtRest;
	@RpcReference(group = "workflow_engine")
	private WfpRelateMatterSetRest wfpRelateMatterSetRest;
	@Autowired
	private PrintService printService;
	@Autowired
	private WfWeaFormService wfWeaFormService;
	@Autowired
	private FormDataExportAPIService formDataExportAPIService;
	/**
	 * Reads two global settings here: the PDF converter choice and whether temporary file names
	 * use the request id.
	 */
	@Resource
	private WfcGlobalConfigUtil wfcGlobalConfigUtil;
	/**
	 * Publishes the batch summary on WFC_BATCH_TODOC and asynchronous wfToDocFile results on
	 * WFC_TODOC.
	 */
	@Autowired
	private WfMessageSenderUtil messageSenderUtil;
	/**
	 * Target of useHeadlessBrowserToPdf, which asks it to turn the offline zip into a PDF.
	 */
	@RpcReference
	private BatchExportDubboService batchExportDubboService;
	@RpcReference(group = "workflow_engine")
	private WfpCommentSetRest wfpCommentSetRest;
	@Autowired
	private RequestCommentUtil requestCommentUtil;
	@Autowired
	private FormDataService formDataService;

	@Override
	public List<WfcTodocExecResultEntity> queryByRequestId(Long requestId) {
		return null;
	}

	@Override
	public int insertBatch(List<WfcTodocExecResultEntity> entities) {
		return 0;
	}

	@Override
	public List<String> workflowTodocByManual(String ids, Long folderId, WeaUser user) {
		// Returns only the docIdList entry of the map; the cast yields null when the map lacks
		// that key, which happens when the id string fails to parse. In batch mode this is the
		// same list the background task is still filling, so it may be empty on return.
		Map<String ,Object> map = workflowTodocByManualNew(ids, folderId, user);
		return (List<String>)map.get("docIdList");
	}
	@Override
	public Map<String , Object> workflowTodocByManualNew(String requestIds, Long folderId, WeaUser user) {
		// Splits requestIds on commas, so "101,102" becomes [101, 102]. One id runs inline and
		// returns isAsyn=false with docIdList already filled; several ids return isAsyn=true and a
		// progress message at once while a pool thread works. A blank or non-numeric token throws
		// in Long.valueOf, is caught below, and an empty map is returned.
		log.info("wwh自动存文档开始");
		// Taken before any work so the batch summary records when the user triggered the run, not
		// when the background task finished.
		LocalDateTime operateTime = DateTimeUtil.getCurrentDate();
		Map<String,Object> batchToDocResult=new HashMap<>();
		List<String> docIdList = new ArrayList<>();
		try {
			List<Long> idList = Arrays.stream(requestIds.split(",")).map(Long::valueOf).collect(Collectors.toList());
			if (idList.size() == 1) {
				doWorkflowTodocByManual(folderId, docIdList, idList.get(0), null);
				batchToDocResult.put("isAsyn",false);
				batchToDocResult.put("docIdList",docIdList);
			} else {
				// Keyed by the returned doc id, so every failed request (each returns -1)
				// collapses into one key, and a doc id seen twice is counted once.
				Map<Long, Long> docIdToRequestIdMap = new HashMap<>();
				batchToDocResult.put("isAsyn",true);
				batchToDocResult.put("msg", SystemEnv.getHtmlLabelName(247605L, "异步处理进行中......您可以离开此页面进行其他事项处理，待文档生成完成系统将给您推送处理结果。"));
				WfcThreadPoolUtil.getWfcBatchToDocThreadPool().execute(() -> {
					// One submitted task handles the requests in order; each call appends to
					// docIdList and records its doc id in docIdToRequestIdMap.
					for (long requestId : idList) {
						doWorkflowTodocByManual(folderId, docIdList, requestId, docIdToRequestIdMap);
					}
					
					WfcBatchToDocTaskResult wfcBatchToDocTaskResult = new WfcBatchToDocTaskResult();
					wfcBatchToDocTaskResult.setId(IdGenerator.generate());
					wfcBatchToDocTaskResult.setTaskId(IdGenerator.generate());
					wfcBatchToDocTaskResult.setCreator(user.getUserId());
					wfcBatchToDocTaskResult.setTenantKey(user.getTenantKey());
					wfcBatchToDocTaskResult.setModuleName(ModuleUtil.getModuleType().getEntityType());
					wfcBatchToDocTaskResult.setOperateTime(Date.from(operateTime.atZone(ZoneId.systemDefault()).toInstant()));
					wfcBatchToDocTaskResult.setOperateEmployeeId(user.getUserId());
					// Counts only positive doc ids. Example: three requests returning 501, 502 and
					// -1 give keys {501, 502, -1}, so successCount is 2 and failCount is 3 - 2 =
					// 1. Because failCount comes from idList size, two failures sharing one -1 key
					// still count as 2.
					long successCount = docIdToRequestIdMap.keySet().stream().filter(key -> key > 0).count();
					wfcBatchToDocTaskResult.setSuccessCount(successCount);
					long failCount = idList.size() - successCount;
					wfcBatchToDocTaskResult.setFailCount(failCount);
					// A failed send is only logged; the documents already generated stay in place.
					try {
						messageSenderUtil.send(WfMsgQueueEnum.WFC_BATCH_TODOC, wfcBatchToDocTaskResult);
					} catch (Exception e1) {
						log.error("WfcTodocExecResultServiceImpl===workflowTodocByManual===消息推送异常===message = {}", wfcBatchToDocTaskResult, e1);
					}
				});
			}
		} catch (Exception e) {
			// Errors raised before the pool takes over end here, and the caller gets whatever keys
			// were put so far, possibly none.
			log.error("err", e);
		}
		return batchToDocResult;
	}

	@Override
	public boolean getResultByRequestId(long requestId,WeaUser user) {
		// True only when the command returns at least one stored row; a null or empty list gives
		// false.
		List<WfcTodocExecResultEntity> resultEntities = commandExecutor.execute(new DoGetDataByRequestIdCmd(requestId,user));
		if(resultEntities != null && resultEntities.size() > 0){
			return true;
		}
		return false;
	}

	@Override
	public WeaForm getFormData(int type, Long requestId, WeaUser user) {
		return commandExecutor.execute(new DoGetFolderFromCmd(type,requestId,user));
	}

	@Override
	public WeaTable getPageDataByRequestId(long requestId, int pageSize, int current, WeaUser user) {
		return commandExecutor.execute(new DoGetPageDataByRequestId(requestId, pageSize, current, user));
	}

	@Override
	public Map<Long, Boolean> getDocResultByRequestIds(List<Long> requestIdList, WeaUser user) {
		return commandExecutor.execute(new DoGetBatchResultByRequestIds(requestIdList, user));
	}

	/**
	 * 流程存文档，返回生成的文档id
	 */
	@Override
	public Long workFlowTodoc(long requestId, long nodeId, long actionId, Long folderId, int optType, WeaUser user) {
		log.info("workFlowTodoc 进入流程存文档...requestId:{},nodeId:{},actionId:{},folderId:{},optType:{},userId:{},tenantKey:{}",requestId,nodeId,actionId,folderId,optType,user.getUserId(),user.getTenantKey());
		// Registers requestId as the sharding key before any lookup on this thread, so the request
		// queries that follow can use it.
		RequestShardingTableUtil.addSharingKey(requestId);

		//判断是否开启了存文档
		boolean isOpen = doGetOpenTodocUtil.getOpenTodoc(user);
		// When save-to-doc is off no document is created and -1 is returned, the same value that
		// signals failure, so callers cannot tell the two apart.
		if (!isOpen) {
			log.info("workFlowTodoc isOpen..."+isOpen);
			return -1l;
		}

		// fileIds gathers every file produced so the catch block can delete them. document is
		// replaced by the created one at step 6 and its id is returned on success; a failure
		// before step 6 reaches the cleanup with this empty instance.
		List<Long> fileIds = new ArrayList<>();
		Document document = new Document();
		try {
			long time4Total = System.currentTimeMillis();

			//1.查询流程基本信息
			RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId,user);
			long workflowId = requestBaseInfo.getWorkflowId();

			//生成html后的图片文件id
			HashSet<Long> allImageFileIds = new HashSet<>();
			// Image ids are kept per source: form layout, comments (through the online param dto)
			// and watermark. They are merged into allImageFileIds only for the log, and only when
			// online HTML is generated.
			HashSet<Long> formImageFileIds = new HashSet<>();
			HashSet<Long> commentImageFileIds = new HashSet<>();
			HashSet<Long> waterImageFileIds = new HashSet<>();

			//2.查询流程存文档配置信息
			WfpWorkflowToDocEntity wfpWorkflowToDocEntity = wfpWorkflowTodocRest.queryWftodocConfig(workflowId, nodeId,user);
			//如果有自定义存储目录取自定义目录，否则取数据库存储目录
			Long oldFolderId = commandExecutor.execute(new DoGetFolderCmd(wfpWorkflowToDocEntity,requestId, user));
			// The folder from DoGetFolderCmd is set first; an explicit folderId above 0 then
			// overrides it, so a chosen "save as" folder wins while null or 0 keeps the configured
			// one.
			wfpWorkflowToDocEntity.setSaveDirectoryBrowser(oldFolderId);
			//存档存到指定目录（工作流-存档-另存为）
			if(folderId != null && folderId > 0){
				wfpWorkflowToDocEntity.setSaveDirectoryBrowser(folderId);
			}
			//3.1是否隐藏系统字段区域
			boolean isHideSysFieldArea = isHideSysFieldArea(user, workflowId, wfpWorkflowToDocEntity.getDocSource());
			//只生成pdf不生成离线html时只处理图片附件
			boolean onlyImgAttachments = !BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml()) && BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf());


			FormPrintTemplate formPrintTemplate = null;
			//判断模板是否是word/excel,如果是生成pdf时走word/excel控件生成逻辑
			boolean isPdfFromWordOrExcel = false;
			// Only docSource 1 looks up a print template. For a word or excel template
			// isPdfFromWordOrExcel turns on and the pdf flag is forced to 0, so the HTML-based PDF
			// branch is skipped and the word/excel branch makes the PDF; when no template is found
			// the pdf flag stays as configured.
			if(wfpWorkflowToDocEntity.getDocSource() == 1){//布局标签源文件为打印模板时，才判断打印模板类型
				formPrintTemplate = printService.getTemplateById(wfpWorkflowToDocEntity.getLayoutId(), user);
				isPdfFromWordOrExcel = formPrintTemplate == null ? false : ("word".equals(formPrintTemplate.getType()) || "excel".equals(formPrintTemplate.getType()));
				//模板类型为word/excel时不需要使用网页生成pdf
				boolean isPdf = formPrintTemplate == null ? BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf()) : (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf()) && !("word".equals(formPrintTemplate.getType()) || "excel".equals(formPrintTemplate.getType())));
				wfpWorkflowToDocEntity.setPdf(isPdf?1:0);
			}

			boolean isHideRelateMatterArea = false;


			//3.3查询流程名称
			String requestName = WfcFileUtil.repalceIllegalFileName(requestBaseInfo.getRequestName() + "");

			//是否使用requestId重命名文件名
			String requestIdForName = getTempRequestIdForName(requestBaseInfo);

			// Only pdfResult and pdfFromWordOrExcelResult are set to false below; this flag and
			// offLineHtmlResult keep their initial true.
			boolean onlineHtmlResult = true;

			//是否保留批注
			boolean reservedSignatureComments = BoolTransUtil.toBool(wfpWorkflowToDocEntity.getReservedSignatureComments());

			// Each entry pairs a file id with its type and file name: requestName.html,
			// requestIdForName.zip or requestName.pdf. The list feeds DoUpdateFormDataCmd when
			// results are shown in the form.
			List<WfTodoResultDto> wfTodoResultDtoList = new ArrayList<>();

			//4.查询当前流程表单主数据id
			long dataId = commandExecutor.execute(new DoGetDataIdCmd(workflowId, requestId, user));

			//5.获取历史表单数据
			com.zalmevel.common.form.data.FormData formData = formDataService.getFullFormData(dataId, OrgUtil.transWeaUser2Employee(user));

			
			//6.创建文档
			document = commandExecutor.execute(new DoCreateDocumentCmd(wfpWorkflowToDocEntity,requestName,requestId,dataId,requestBaseInfo,user));
			List<SimpleRelevance> simpleRelevances = new ArrayList<SimpleRelevance>();

			FormDataExportDto onlineFormDataExportDto = null;
			FormDataExportDto offlineFormDataExportDto = null;

			//生成页面html等需要公共参数，在线离线只有区分最后的图片存储方式
			WfFlowPageToHtmlParamDto onlineFlowPageToHtmlParamDto = new WfFlowPageToHtmlParamDto();
			// Both param dtos get the same requestId, workflowId, nodeId and onlyImgAttachments;
			// only the online one later receives the OA address and the comment image set.
			onlineFlowPageToHtmlParamDto.setRequestId(requestId);
			onlineFlowPageToHtmlParamDto.setWorkflowId(workflowId);
			onlineFlowPageToHtmlParamDto.setNodeId(nodeId);
			onlineFlowPageToHtmlParamDto.setOnlyImgAttachments(onlyImgAttachments);
			//离线单独使用一个paramDto，防止生成cmd中修改时另一个用错
			WfFlowPageToHtmlParamDto offlineFlowPageToHtmlParamDto = new WfFlowPageToHtmlParamDto();
			offlineFlowPageToHtmlParamDto.setRequestId(requestId);
			offlineFlowPageToHtmlParamDto.setWorkflowId(workflowId);
			offlineFlowPageToHtmlParamDto.setNodeId(nodeId);
			offlineFlowPageToHtmlParamDto.setOnlyImgAttachments(onlyImgAttachments);
			//查询签字意见批注所用图片的配置
			WfToDocSignImageConfigDto wfToDocSignImageConfigDto = commandExecutor.execute(new DoGetSignImgConfig(onlineFlowPageToHtmlParamDto, user));
			//将签字意见批注所用的图片配置添加到FlowPageToHtmlParam里，后续cmd直接使用
			onlineFlowPageToHtmlParamDto.setWfToDocSignImageConfigDto(wfToDocSignImageConfigDto);
			// One config object, fetched with the online dto's ids, is shared by both dtos.
			offlineFlowPageToHtmlParamDto.setWfToDocSignImageConfigDto(wfToDocSignImageConfigDto);

			//存文档扩展参数
			Map<String , Object> onlineExtParams = null;
			Map<String , Object> offlineExtParams = null;

			//sys
			WfFlowPageToHtmlResultDto flowPageSysFieldHtml = null;
			//留言批注相关
			WfpCommentSetInfoEntity wfpCommentSetInfoEntity =  new WfpCommentSetInfoEntity();
			List<Comment>  mainTabList = new ArrayList<Comment>();
			List<Comment> commentTabList = new ArrayList<Comment>();

			//同时生成在线html和离线html/pdf时，只解析一次htmldata
			boolean isOnlyOnceGenerateHtmlData = (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOnlineHtml())
					&& (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml())||BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf())));
			// Example: online 1, offline 0, pdf 1 gives true, so export params, ext params, system
			// fields, comments and related items are loaded once here for both outputs. Online
			// alone, or offline/pdf alone, gives false and each branch loads its own; comment
			// lists are fetched only in this shared pass and otherwise stay empty.
			if(isOnlyOnceGenerateHtmlData){
				//7.主表数据导出参数处理
				Map<String,FormDataExportDto> formDataExportDtoMap = new HashMap <String, FormDataExportDto>();
				// Passing isOnlyOnceGenerateHtmlData true makes one call return both
				// onlineFormDataExportDto and offlineFormDataExportDto in the map.
				formDataExportDtoMap = commandExecutor.execute(new DoGetTodocRequestParamCmd(requestId,nodeId,wfpWorkflowToDocEntity,dataId,false,user,isOnlyOnceGenerateHtmlData));
				onlineFormDataExportDto = formDataExportDtoMap.get("onlineFormDataExportDto");
				offlineFormDataExportDto = formDataExportDtoMap.get("offlineFormDataExportDto");

				Map<String,WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap = new HashMap <String, WfFlowPageToHtmlParamDto>();
				//设置在线离线独有的内容
				onlineFlowPageToHtmlParamDto.setOnlineHtml(true);
				// The OA address comes from the online export dto's server file value; the offline
				// dto gets none, and the offline watermark below is built with an empty address.
				onlineFlowPageToHtmlParamDto.setOaAddress(formDataExportDtoMap.get("onlineFormDataExportDto").getServer().getFile());
				onlineFlowPageToHtmlParamDto.setImageFileIds(commentImageFileIds);
				offlineFlowPageToHtmlParamDto.setOnlineHtml(false);
				//flowPageToHtmlParamDtoMap留存，用于生产config数据
				flowPageToHtmlParamDtoMap.put("onlineFlowPageToHtmlParamDto", onlineFlowPageToHtmlParamDto);
				flowPageToHtmlParamDtoMap.put("offlineFlowPageToHtmlParamDto", offlineFlowPageToHtmlParamDto);
				//存文档扩展参数处理
				Map<String,Map<String,Object>> extParamsMap = new HashMap <String, Map<String,Object>>();
				extParamsMap = commandExecutor.execute(new DoExtendFormExportParamCmd(formDataExportDtoMap,flowPageToHtmlParamDtoMap,requestBaseInfo,wfpWorkflowToDocEntity,false,isOnlyOnceGenerateHtmlData,user));
				onlineExtParams = extParamsMap.get("onlineExtParams");
				// Both ext param maps come from one DoExtendFormExportParamCmd call. The
				// system-field HTML built next from the online dto is reused by the offline
				// branch, which rebuilds it only outside this shared pass.
				offlineExtParams = extParamsMap.get("offlineExtParams");

				//10.5生成流程页面系统字段html
				flowPageSysFieldHtml = isHideSysFieldArea ? null : flowPageSysFieldHtmlUtil.getFlowPageSysFieldHtml(onlineFlowPageToHtmlParamDto,user);

				//10.6生成流程页面流程留言和批注html
				//留言评论相关参数
				wfpCommentSetInfoEntity = wfpCommentSetRest.getCommentSetInfo(user.getUserId(), workflowId);
				boolean isEnableComment = wfpCommentSetInfoEntity.isEnableComment();//打开流程里查看留言是否打开
				int commentDisplayType = wfpCommentSetInfoEntity.getCommentDisplayType();//显示方式：0默认显示1单独显示
				boolean isDisplayReply = wfpCommentSetInfoEntity.isDisplayReply();//是否允许查看回复
				boolean isDefaultDisplayComment = wfpCommentSetInfoEntity.isDefaultDisplayComment();//是否默认展示留言批注

				//查询参数
				WfcCommentQueryParamEntity commentQueryParam = new WfcCommentQueryParamEntity();
				// Query datatype follows the comment settings: comments disabled gives 1; enabled
				// with display type 0 gives 0; enabled with another type gives 1 for the main list
				// plus a copy with datatype 2 for commentTabList. Each query reads page 1 with at
				// most 100 entries.
				commentQueryParam.setRequestId(requestId);
				commentQueryParam.setPageNo(1);
				commentQueryParam.setPageSize(100);
				boolean isShowCommentTab = false;
				if(isEnableComment){
					if(commentDisplayType == 0){
						commentQueryParam.setDatatype(0);
					}else{
						isShowCommentTab = true;
						commentQueryParam.setDatatype(1);
						WfcCommentQueryParamEntity commentTabListParams = new WfcCommentQueryParamEntity();
						// copyProperties clones requestId, page number and page size, so the
						// second query differs only in datatype.
						BeanUtils.copyProperties(commentQueryParam, commentTabListParams);
						commentTabListParams.setDatatype(2);
						commentTabList = requestCommentUtil.getRequestFlowLogList(commentTabListParams, user);
					}
				}else{
					commentQueryParam.setDatatype(1);
				}
				mainTabList = requestCommentUtil.getRequestFlowLogList(commentQueryParam, user);

				//3.2是否隐藏相关事宜
				WfpRelateMatterSetEntity relateMatterSetInfo = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
				// For a print-template source with a multi-layout id the webPrintShow setting
				// decides; in every other case allowRelatedMatter does. The area is hidden when
				// the chosen setting converts to false.
				isHideRelateMatterArea = (wfpWorkflowToDocEntity.getDocSource() == 1 && onlineFormDataExportDto.getMultiLayoutId() != null)?!BoolTransUtil.toBool(relateMatterSetInfo.getWebPrintShow()):!BoolTransUtil.toBool(relateMatterSetInfo.getAllowRelatedMatter());

				// Related items are fetched only when the area is shown; otherwise
				// simpleRelevances stays the empty list that is later put into the export params.
				if(!isHideRelateMatterArea){
					//查询相关事宜数据
					simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
				}
			}

			//--------------------------------------------生成在线html---------------------------------------------------
			if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOnlineHtml())){
				// Without the shared pass, the online branch loads its own export params, ext
				// params, system fields and related items, with the offline flag false.
				if(!isOnlyOnceGenerateHtmlData){
					//7.主表数据导出参数处理
					Map<String,FormDataExportDto> formDataExportDtoMap = commandExecutor.execute(new DoGetTodocRequestParamCmd(requestId,nodeId,wfpWorkflowToDocEntity,dataId,false,user,false));
					onlineFormDataExportDto = formDataExportDtoMap.get("onlineFormDataExportDto");

					//设置在线离线独有的内容
					onlineFlowPageToHtmlParamDto.setOnlineHtml(true);
					onlineFlowPageToHtmlParamDto.setOaAddress(onlineFormDataExportDto.getServer().getFile());
					onlineFlowPageToHtmlParamDto.setImageFileIds(commentImageFileIds);
					Map<String,WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap = new HashMap <String, WfFlowPageToHtmlParamDto>();
					//flowPageToHtmlParamDtoMap留存，用于生产config数据
					flowPageToHtmlParamDtoMap.put("onlineFlowPageToHtmlParamDto", onlineFlowPageToHtmlParamDto);
					//存文档扩展参数处理
					Map<String,Map<String,Object>> extParamsMap = commandExecutor.execute(new DoExtendFormExportParamCmd(formDataExportDtoMap,flowPageToHtmlParamDtoMap,requestBaseInfo,wfpWorkflowToDocEntity,false,false,user));
					onlineExtParams = extParamsMap.get("onlineExtParams");

					//10.5生成流程页面系统字段htmldata
					flowPageSysFieldHtml = isHideSysFieldArea ? null : flowPageSysFieldHtmlUtil.getFlowPageSysFieldHtml(onlineFlowPageToHtmlParamDto, user);

					//3.2是否隐藏相关事宜
					WfpRelateMatterSetEntity relateMatterSetInfo = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
					isHideRelateMatterArea = (wfpWorkflowToDocEntity.getDocSource() == 1 && onlineFormDataExportDto.getMultiLayoutId() != null)?!BoolTransUtil.toBool(relateMatterSetInfo.getWebPrintShow()):!BoolTransUtil.toBool(relateMatterSetInfo.getAllowRelatedMatter());

					if(!isHideRelateMatterArea){
						//查询相关事宜数据
						simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
					}
				}
				// Related items reach the layout command through the export dto's ext params under
				// the key simpleRelevances. formImageFileIds goes to that command and is later
				// merged into the logged image ids.
				onlineFormDataExportDto.getExtParam().put("simpleRelevances",simpleRelevances);
				//8.生成流程页面htmldata
				WfFlowPageToHtmlResultDto htmlData = commandExecutor.execute(new DoGetLayoutHtmlCmd(wfpWorkflowToDocEntity,onlineFormDataExportDto,formData,requestId,formImageFileIds,user));

				//10.6生成流程页面流程留言和批注html
				//requestLogList，保留批注时才获取
				WfFlowPageToHtmlResultDto requestLogListHtml = new WfFlowPageToHtmlResultDto();
				// The log list HTML is built only when annotations are kept; otherwise an empty
				// result dto goes to the assembler.
				if(reservedSignatureComments){
					requestLogListHtml = requestLogListHtmlUtil.getRequestLogListHtml(onlineFlowPageToHtmlParamDto,isOnlyOnceGenerateHtmlData,wfpCommentSetInfoEntity,mainTabList,commentTabList, user);
				}

				//流程页面相关事宜的html，隐藏相关事宜时为null
				WfFlowPageToHtmlResultDto flowPageRelevanceHtml = isHideRelateMatterArea ? null : flowPageRelevanceHtmlUtil.getFlowPageRelevanceHtml(onlineFlowPageToHtmlParamDto, user);

				//12.1生成流程页面htmldata
				//先设置水印
				WfToDocWaterMarkResultDto waterMarkResultDto = null;
				// The online watermark uses the OA address, and its images go into
				// waterImageFileIds, which the log includes for online runs.
				if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getDisplayWatermark())) {
					WfToDocWaterMarkParamDto wfToDocWaterMarkParamDto = new WfToDocWaterMarkParamDto(WfpWorkflowToDocTypeEnum.ONLINE,requestId,workflowId, onlineFormDataExportDto.getServer().getFile());
					waterMarkResultDto = commandExecutor.execute(new DoGenerateWaterMarkHtmlCmd(wfToDocWaterMarkParamDto,waterImageFileIds,user));
				}
				//再组装htmlData
				String finalData = commandExecutor.execute(new DoAssembleHtmlDataCmd(htmlData,flowPageSysFieldHtml,requestLogListHtml,flowPageRelevanceHtml,reservedSignatureComments,waterMarkResultDto,onlineExtParams));
				//9.生成文档html
				FileObj onlineHtml = commandExecutor.execute(new DoGenerateOnLineHtmlCmd(requestId,requestName+ ".html", finalData,wfpWorkflowToDocEntity, document,user));
				// A null result records no file, yet no result flag changes, so the run can still
				// be logged as successful.
				if(onlineHtml != null){
					fileIds.add(onlineHtml.getId());
					wfTodoResultDtoList.add(new WfTodoResultDto(onlineHtml.getId(),WfTodocType.ONLINE_HTML.getType(),requestName+ ".html"));
				}
			}

			//--------------------------------------------生成离线html或者pdf---------------------------------------------------
			boolean offLineHtmlResult = true;
			// Stays -1 when the offline command returns null; with PDF on, the converters then
			// receive -1 as the zip id.
			long offLineHtmlZipFileId = -1l;
			// Set from the offline layout result below, which must store a Boolean under
			// FLOWPAGE_REQUESTLOG_LIST_IN_LAYOUT; a missing map or key leaves it false.
			boolean flowPageCommentInLayout = false;  //标签是否包含流程留言数据，只有标签包含流程留言数据用wk生成才有用
			//离线水印
			WfToDocWaterMarkResultDto offlineWaterMarkResultDto = null;
			// The zip is built whenever offline HTML or PDF is wanted, because both PDF converters
			// read it; it is listed as an output only when offline HTML itself was requested.
			if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml()) || BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf())){
				if(!isOnlyOnceGenerateHtmlData){
					//7.主表数据导出参数处理
					Map<String,FormDataExportDto> formDataExportDtoMap = commandExecutor.execute(new DoGetTodocRequestParamCmd(requestId,nodeId,wfpWorkflowToDocEntity,dataId,true,user,false));
					offlineFormDataExportDto = formDataExportDtoMap.get("offlineFormDataExportDto");

					//设置在线离线独有的内容
					offlineFlowPageToHtmlParamDto.setOnlineHtml(false);
					Map<String,WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap = new HashMap <String, WfFlowPageToHtmlParamDto>();
					//flowPageToHtmlParamDtoMap留存，用于生产config数据
					flowPageToHtmlParamDtoMap.put("offlineFlowPageToHtmlParamDto", offlineFlowPageToHtmlParamDto);
					//存文档扩展参数处理
					Map<String,Map<String,Object>> extParamsMap = commandExecutor.execute(new DoExtendFormExportParamCmd(formDataExportDtoMap,flowPageToHtmlParamDtoMap,requestBaseInfo,wfpWorkflowToDocEntity,true,false,user));
					offlineExtParams = extParamsMap.get("offlineExtParams");
					//10.5生成流程页面系统字段htmldata
					flowPageSysFieldHtml = isHideSysFieldArea ? null : flowPageSysFieldHtmlUtil.getFlowPageSysFieldHtml(offlineFlowPageToHtmlParamDto, user);

					//3.2是否隐藏相关事宜
					WfpRelateMatterSetEntity relateMatterSetInfo = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
					isHideRelateMatterArea = (wfpWorkflowToDocEntity.getDocSource() == 1 && offlineFormDataExportDto.getMultiLayoutId() != null)?!BoolTransUtil.toBool(relateMatterSetInfo.getWebPrintShow()):!BoolTransUtil.toBool(relateMatterSetInfo.getAllowRelatedMatter());

					if(!isHideRelateMatterArea){
						//查询相关事宜数据
						simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
					}
				}

				offlineFormDataExportDto.getExtParam().put("simpleRelevances",simpleRelevances);
				//8.生成流程页面htmldata
				WfFlowPageToHtmlResultDto htmlData = commandExecutor.execute(new DoGetLayoutHtmlCmd(wfpWorkflowToDocEntity,offlineFormDataExportDto,formData,requestId,formImageFileIds,user));
				// 判断标签中是否包含流程留言
				flowPageCommentInLayout = htmlData.getOtherParams() != null && (Boolean) htmlData.getOtherParams().getOrDefault("FLOWPAGE_REQUESTLOG_LIST_IN_LAYOUT", false);

				//10.8生成流程页面附件htmldata
				List<FormDataExportFileDto> attachments =  commandExecutor.execute(new DoGetAttachFileIdCmd(offlineFormDataExportDto.getFormDataId(),user));
				// Attachments are read by the offline export's form data id, and their zip paths
				// are set on the offline export dto before the zip is built.
				setFileAddress(attachments,true,dataId,offlineFormDataExportDto);

				//10.6生成流程页面流程留言和批注html
				WfFlowPageToHtmlResultDto requestLogListHtml = new WfFlowPageToHtmlResultDto();
				if(reservedSignatureComments){
					requestLogListHtml = requestLogListHtmlUtil.getRequestLogListHtml(offlineFlowPageToHtmlParamDto,isOnlyOnceGenerateHtmlData,wfpCommentSetInfoEntity,mainTabList,commentTabList, user);
				}

				WfFlowPageToHtmlResultDto flowPageRelevanceHtml = isHideRelateMatterArea ? null : flowPageRelevanceHtmlUtil.getFlowPageRelevanceHtml(offlineFlowPageToHtmlParamDto, user);

				//12.1生成流程页面htmldata
				//先设置水印
				if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getDisplayWatermark())) {
					// The offline watermark is built with an empty OA address and kept in
					// offlineWaterMarkResultDto, which the wk converter later reads.
					WfToDocWaterMarkParamDto wfToDocWaterMarkParamDto = new WfToDocWaterMarkParamDto(WfpWorkflowToDocTypeEnum.OFFLINEHTML,requestId,workflowId, "");
					offlineWaterMarkResultDto = commandExecutor.execute(new DoGenerateWaterMarkHtmlCmd(wfToDocWaterMarkParamDto,waterImageFileIds,user));
				}
				// The offline flag is passed separately because this command also runs when only a
				// PDF is requested.
				DocFileMessage offLineHtml = commandExecutor.execute(new DoGenerateOffLineHtmlCmd(requestId, wfpWorkflowToDocEntity.getSaveDirectoryBrowser(), requestIdForName,htmlData,attachments,flowPageSysFieldHtml,requestLogListHtml,flowPageRelevanceHtml,reservedSignatureComments, document
						,BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml()),offlineWaterMarkResultDto,offlineExtParams, onlyImgAttachments,user));
				if(offLineHtml != null){
					offLineHtmlZipFileId = offLineHtml.getZipfileId();
					// The zip id enters fileIds even when it is only an intermediate, so a later
					// failure deletes it as well.
					fileIds.add(offLineHtml.getZipfileId());
					if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml())){
						wfTodoResultDtoList.add(new WfTodoResultDto(offLineHtml.getZipfileId(),WfTodocType.OFFLINE_HTML.getType(),requestIdForName+ ".zip"));
					}
				}
			}

			//--------------------------------------------生成pdf---------------------------------------------------
			boolean pdfResult = true;
			int convertToPdfType = 0;
			log.info("convertPdf isPdf:{}",BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf()));
			//判断是否生成pdf
			if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getPdf())){
				try {
					// Global setting WFC_CONVERT_TOPDF_TYPE picks the converter; a missing entry
					// means 0, the wk path.
					GlobalConfigEntity convertToPdfTypeConfig = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_CONVERT_TOPDF_TYPE);
					convertToPdfType = convertToPdfTypeConfig != null ? DataTransUtil.getIntValue(convertToPdfTypeConfig.getConfigValue()) : 0;
					//0:使用wk插件生成pdf，其他:使用无头浏览器生成pdf
					Long pdfFileId;
					if(convertToPdfType == 0){
						// Annotation styling is requested when annotations are kept or the layout
						// already holds the log list. An empty custom name is passed, so no
						// pdfFileName is set on the convert param and the upload keeps
						// requestName.
						pdfFileId = useWkToPdf(workflowId, wfpWorkflowToDocEntity.getSaveDirectoryBrowser(), document.getId(), offLineHtmlZipFileId, reservedSignatureComments || flowPageCommentInLayout, BoolTransUtil.toBool(wfpWorkflowToDocEntity.getDisplayWatermark()), offlineWaterMarkResultDto, "", requestIdForName, requestName, user);
					}else{
						// The headless path gets the request name as the PDF name and takes no
						// watermark or annotation settings.
						pdfFileId = useHeadlessBrowserToPdf(offLineHtmlZipFileId, wfpWorkflowToDocEntity.getSaveDirectoryBrowser(), document.getId(), requestName, user);
					}
					// Both converters return 0 instead of throwing when conversion fails. In that
					// case no file id is recorded and the pdf result is marked as failed.
					if(pdfFileId != null && pdfFileId > 0){
						wfTodoResultDtoList.add(new WfTodoResultDto(pdfFileId,WfTodocType.PDF.getType(),requestName+ ".pdf"));
						fileIds.add(pdfFileId);
					}else{
						pdfResult = false;
					}
				} catch (Exception e) {
					log.error("生成pdf异常err",e);
					pdfResult = false;
				}finally {
					//如果不生成离线html时，删除中间产物zip包文件
					if(!BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOfflineHtml())){
						// Runs whether conversion succeeded, failed or threw. When offline HTML
						// was not requested, the zip is deleted, though its id stays in fileIds
						// and appears in the log.
						FileObj fileObj = new FileObj();
						fileObj.setId(offLineHtmlZipFileId);
						fileClientService.delete(fileObj,0, OrgUtil.getSimpleEmployeeById(user.getUserId()));
					}
				}
			}

			//--------------------------------------------根据word/excel打印模板生成pdf---------------------------------------------------
			boolean pdfFromWordOrExcelResult = true;
			log.info("convertPdfFromWordOrExcel isPdfFromWordOrExcel:{}",isPdfFromWordOrExcel);
			if(isPdfFromWordOrExcel){
				try{
					// The template export returns the PDF id in getFieldId. A null result adds
					// nothing and leaves pdfFromWordOrExcelResult true.
					PrintExportVo printExportVo = commandExecutor.execute(new DoGetWordOrExcelCmd(wfpWorkflowToDocEntity,formData,document,requestName,requestId,user));
					log.info("convertPdfFromWordOrExcelResult:{}",printExportVo != null ? printExportVo.getFieldId() : null);
					if(printExportVo != null){
						if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getDisplayWatermark())) {
							//先生成水印配置
							WfToDocWaterMarkParamDto wfToDocWaterMarkParamDto = new WfToDocWaterMarkParamDto(WfpWorkflowToDocTypeEnum.OFFLINEHTML, requestId, workflowId, "");
							offlineWaterMarkResultDto = commandExecutor.execute(new DoGenerateWaterMarkHtmlCmd(wfToDocWaterMarkParamDto, waterImageFileIds, user));
							//配置转换
							ConvertPdfWaterMarkConfig convertPdfWaterMarkConfig = new ConvertPdfWaterMarkConfig();
							if (offlineWaterMarkResultDto != null) {
								WfpWaterMarkOptionsDTO wfpWaterMarkOptionsDTO = offlineWaterMarkResultDto.getWfpWaterMarkOptionsDTO();
								// Type 0 (text) when text differs from "", type 1 (image via
								// imgFileId) otherwise; a null text also counts as text here.
								// Alpha, rotate, width and height are cast to int, dropping
								// fractions.
								int type = !"".equals(wfpWaterMarkOptionsDTO.getText()) ? 0 : 1; //0:text,1:img
								convertPdfWaterMarkConfig.setType(type);
								convertPdfWaterMarkConfig.setContent(wfpWaterMarkOptionsDTO.getText());
								convertPdfWaterMarkConfig.setImgFileId(DataTransUtil.getLongValue(wfpWaterMarkOptionsDTO.getImgFileId()));
								convertPdfWaterMarkConfig.setOpacity((int) wfpWaterMarkOptionsDTO.getAlpha());
								convertPdfWaterMarkConfig.setRotate((int) wfpWaterMarkOptionsDTO.getRotate());
								convertPdfWaterMarkConfig.setWidth((int) wfpWaterMarkOptionsDTO.getWidth());
								convertPdfWaterMarkConfig.setHeight((int) wfpWaterMarkOptionsDTO.getHeight());

							}
							//生成水印pdf
							PdfAddWaterMarkParam pdfAddWaterMarkParam = new PdfAddWaterMarkParam(wfpWorkflowToDocEntity.getSaveDirectoryBrowser(), document.getId(), printExportVo.getFieldId(), requestName, convertPdfWaterMarkConfig);
							// With a null watermark result, an empty config object is still sent
							// for stamping.
							long pdfAddWaterMarkFieldId = weaverConvertToPdfRest.pdfAddWaterMark(pdfAddWaterMarkParam, OrgUtil.getSimpleEmployeeById(user.getUserId()));
							//生成水印pdf成功，更新fileId，否则使用原来的
							if (pdfAddWaterMarkFieldId > 0) {
								// A positive id means stamping worked: the stamped PDF is recorded
								// and the original deleted; otherwise the original is recorded. In
								// every branch setPdf(1) restores the flag cleared earlier, so
								// DoUpdateFormDataCmd sees a PDF.
								fileIds.add(pdfAddWaterMarkFieldId);
								wfTodoResultDtoList.add(new WfTodoResultDto(pdfAddWaterMarkFieldId, WfTodocType.PDF.getType(), requestName + ".pdf"));
								wfpWorkflowToDocEntity.setPdf(1);
								//删除原先生成的无水印pdf
								List<FileObj> fileObjs = fileClientService.getByIdsParam(Arrays.asList(printExportVo.getFieldId()),null);
								fileClientService.delete(fileObjs, 2, OrgUtil.getSimpleEmployeeById(user.getUserId()));
							} else {
								fileIds.add(printExportVo.getFieldId());
								wfTodoResultDtoList.add(new WfTodoResultDto(printExportVo.getFieldId(), WfTodocType.PDF.getType(), requestName + ".pdf"));
								wfpWorkflowToDocEntity.setPdf(1);
							}
						}else{
							fileIds.add(printExportVo.getFieldId());
							wfTodoResultDtoList.add(new WfTodoResultDto(printExportVo.getFieldId(),WfTodocType.PDF.getType(),requestName+ ".pdf"));
							wfpWorkflowToDocEntity.setPdf(1);
						}
					}
				}catch (Exception e) {
					log.error("根据word/excel打印模板生成pdf异常err",e);
					pdfFromWordOrExcelResult = false;
				}
			}

			//14.查询存文档表单配置
			//15.存文档存至明细
			if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getDisplayInForm())){
				// Writes the produced files into the form only when displayInForm is set, using
				// wfTodoResultDtoList.
				commandExecutor.execute(new DoUpdateFormDataCmd(wfpWorkflowToDocEntity,document,requestId,nodeId,wfTodoResultDtoList,user));
			}

			log.info("全部执行耗时：" + (System.currentTimeMillis() - time4Total));

			//将流程日志写入到存文档执行日志表中
			boolean result = onlineHtmlResult && offLineHtmlResult && pdfResult && pdfFromWordOrExcelResult;
			List<WfcTodocExecResultEntity> wfcTodocExecResultEntitys = new ArrayList<>();
			// Example: form {3}, comments {7} and watermark {3} merge to {3, 7}, joined as "3,7"
			// in HashSet order; without online HTML the logged string is "".
			if(BoolTransUtil.toBool(wfpWorkflowToDocEntity.getOnlineHtml())){
				allImageFileIds.addAll(formImageFileIds);
				allImageFileIds.addAll(onlineFlowPageToHtmlParamDto.getImageFileIds());
				allImageFileIds.addAll(waterImageFileIds);
			}
			String allImageFileIdsStr = allImageFileIds.isEmpty() ? "" : String.join(",", allImageFileIds.stream().map(Object::toString).toArray(String[]::new));
			// fileIds is joined with commas, so [11, 12] becomes "11,12"; elapsed time is stored
			// as text such as "850ms".
			WfcTodocExecResultEntity logEntity = commandExecutor.execute(new DoAddLogCmd(workflowId,optType,result,requestId,actionId,document.getId(), StringUtils.join(fileIds.toArray(), ","),allImageFileIdsStr,System.currentTimeMillis()-time4Total + "ms",user));
			wfcTodocExecResultEntitys.add(logEntity);
			// The single log entity is written through the batch command.
			commandExecutor.execute(new DoAddLogsCmd(wfcTodocExecResultEntitys,user));
		} catch (Exception e) {
			// Deletes each file id gathered so far and the document, then returns -1. Failures
			// inside the two PDF try blocks are handled there and never reach this cleanup.
			log.error("err", e);
			//存文档失败后删除已生成的文件和文档
			for (Long id : fileIds) {
				fileClientService.delete(id);
			}
			docClientService.delete(document.getId());
			return -1l;
		}
		// -1 means save-to-doc is off or the run failed. Otherwise this is the id held by
		// document, which step 6 sets.
		return document.getId();
	}

	/**
	 * 公用接口提供给外部调用
	 * 开启线程时异步生成，并通过消息推送结果
	 */
	@Override
	public WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto paramDto, WeaUser user) {
		// With startThread the run moves to the to-doc pool, this method returns null at once, and
		// the result arrives on WFC_TODOC; if that send fails it is only logged and the caller
		// receives nothing. Otherwise the result is returned directly.
		if(paramDto.isStartThread()){
			WfcThreadPoolUtil.getWfcToDocThreadPool().execute(() -> {
				WfToDocFileResultDto resultDto = doWfToDocFile(paramDto,user);
				try {
					messageSenderUtil.send(WfMsgQueueEnum.WFC_TODOC, resultDto);
				} catch (Exception e1) {
					log.error("WfcTodocExecResultServiceImpl===wfToDocFile===消息推送异常===message = {}", resultDto, e1);
				}
			});
			return null;
		}else{
			return doWfToDocFile(paramDto,user);
		}
	}

	private WfToDocFileResultDto doWfToDocFile(WfToDocFileParamDto paramDto, WeaUser user){
		// Unlike workFlowTodoc, this builds its configuration from paramDto, creates no document,
		// logs only online HTML runs and catches every exception, returning whatever ids were set
		// on resultDto. start times the whole run; time1 is reset after each logged stage.
		long start = System.currentTimeMillis();
		long time1 = System.currentTimeMillis();
		log.info("wfToDocFile...paramDto:{}",JSONObject.toJSONString(paramDto));

		WfToDocFileResultDto resultDto = new WfToDocFileResultDto();

		Long requestId = paramDto.getRequestId();
		resultDto.setRequestid(requestId);
		Long nodeId = paramDto.getNodeId();
		long layoutId = DataTransUtil.getLongValue(paramDto.getLayoutId());
		Long refDocId = paramDto.getRefDocId();
		boolean keepSignFlag = paramDto.isKeepSign();
		Long folderId = paramDto.getFolderId();
		Integer convertToPdfType = paramDto.getConvertToPdfType();

		try {
			//1.获取流程请求基本信息
			RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);
			long workflowId = requestBaseInfo.getWorkflowId();

			//生成html后的图片文件id
			HashSet<Long> allImageFileIds = new HashSet<>();
			HashSet<Long> formImageFileIds = new HashSet<>();
			HashSet<Long> commentImageFileIds = new HashSet<>();
			//是否隐藏系统字段
			boolean isHideSysFieldArea = paramDto.isHideSysArea();
			// A caller's hide flag wins; only when it is false do the workflow settings decide,
			// using the layout type as the source.
			if(!isHideSysFieldArea){
				isHideSysFieldArea = this.isHideSysFieldArea(user, workflowId, paramDto.getLayoutType());
			}
			//是否隐藏流程页面相关事宜，由调用方传入
			boolean isHideRelateMatterArea = paramDto.isHideRelateMatterArea();
			//只生成pdf不生成离线html时只处理图片附件
			boolean onlyImgAttachments = !paramDto.isOfflineHtml() && paramDto.isPdf();

			//未传节点时取当前节点；自由节点取其父节点
			if (nodeId == null) {
				// With no node given, the first current node of the request is used. A free node
				// is replaced by its parent when the parent id is above 0, and kept otherwise.
				Map<Long, List<WfpNodeBaseEntity>> currentNodeMap = commandExecutor.execute(new GetCurrentNodeCmd(requestId,user));
				List<WfpNodeBaseEntity> wfpNodeBaseEntities = currentNodeMap.get(requestId);
				nodeId = wfpNodeBaseEntities.get(0).getId();
			}else if(NodeUtil.isFree(nodeId)){
				WfpNodeBaseEntity nodeBaseEntity =  wfpNodeRest.getNodeBaseById(nodeId,user.getUserId());
				if(nodeBaseEntity != null && nodeBaseEntity.getParentNodeId() > 0){
					nodeId = nodeBaseEntity.getParentNodeId();
				}
			}

			log.info("wfToDocFile...time1:{}",System.currentTimeMillis()-time1);
			time1 = System.currentTimeMillis();

			//是否新表单设计器
			boolean newLayout = wfWeaFormService.isNewFormDesignerByWorkflowId(workflowId,user);
			//读取最新一版布局
			if(!newLayout){
				newLayout = wfpBaseFlowExtRest.readLatestLayout(workflowId,user.getUserId());
			}
			//使用调用方传入的文档id
			Document document = new Document();
			// No document is created here: refDocId becomes the document id for every generated
			// file, and a null refDocId stays null.
			document.setId(refDocId);
			//3.3查询流程名称
			String requestName = WfcFileUtil.repalceIllegalFileName(requestBaseInfo.getRequestName() + "");
			//是否使用requestId重命名文件名
			String requestIdForName = getTempRequestIdForName(requestBaseInfo);
			//是否保留批注
			boolean keepSign = paramDto.isKeepSign();

			log.info("wfToDocFile...time2:{}",System.currentTimeMillis()-time1);
			time1 = System.currentTimeMillis();

			List<WfTodoResultDto> wfTodoResultDtoList = new ArrayList<>();

			//5.查询当前流程表单主数据id
			long dataId = commandExecutor.execute(new DoGetDataIdCmd(workflowId, requestId, user));

			//6.获取历史表单数据
			com.zalmevel.common.form.data.FormData formData = formDataService.getFullFormData(dataId, OrgUtil.transWeaUser2Employee(user));

			log.info("wfToDocFile...time3:{}",System.currentTimeMillis()-time1);
			time1 = System.currentTimeMillis();

			//8.存文档配置参数
			WfpWorkflowToDocEntity wfpWorkflowToDocEntity = new WfpWorkflowToDocEntity();
			// The configuration is assembled from paramDto instead of stored settings; the online,
			// offline and pdf flags remain on paramDto and are not copied into it.
			wfpWorkflowToDocEntity.setWorkflowId(workflowId);
			wfpWorkflowToDocEntity.setLayoutId(layoutId);
			wfpWorkflowToDocEntity.setDocSource(paramDto.getLayoutType());
			//如果有文件夹id那么设置保存文件夹id
			if(folderId != null){
				// The folder is set only when given; the offline command below receives -1 in
				// place of null.
				wfpWorkflowToDocEntity.setSaveDirectoryBrowser(folderId);
			}
			//如果使用归档节点的归档模板
			if(paramDto.isUseArchiveNodeLayout()){
				// When requested, the archive node's layout id replaces the caller's layout id,
				// but only if it is above 0.
				Long archiveNodeLayoutId = commandExecutor.execute(new DoGetArchiveNodeLayoutIdCmd(workflowId,requestId,user));
				if(archiveNodeLayoutId != null && archiveNodeLayoutId > 0){
					wfpWorkflowToDocEntity.setLayoutId(archiveNodeLayoutId);
				}
			}

			FormPrintTemplate formPrintTemplate = null;
			//判断模板是否是word/excel,如果是生成pdf时走word/excel控件生成逻辑
			boolean isPdfFromWordOrExcel = false;
			if(wfpWorkflowToDocEntity.getDocSource() == 1){//布局标签源文件为打印模板时，才判断打印模板类型
				formPrintTemplate = printService.getTemplateById(wfpWorkflowToDocEntity.getLayoutId(), user);
				isPdfFromWordOrExcel = formPrintTemplate == null ? false : ("word".equals(formPrintTemplate.getType()) || "excel".equals(formPrintTemplate.getType()));
				//模板类型为word/excel时不需要使用网页生成pdf
				boolean isPdf = formPrintTemplate == null ? paramDto.isPdf() : (paramDto.isPdf() && !("word".equals(formPrintTemplate.getType()) || "excel".equals(formPrintTemplate.getType())));
				// Same rule as workFlowTodoc, but the cleared flag is written back into paramDto,
				// so isOnlyOnceGenerateHtmlData and the PDF branch see it. onlyImgAttachments was
				// computed before and keeps the original value.
				paramDto.setPdf(isPdf);
			}

			//相关事宜数据
			List<SimpleRelevance> simpleRelevances = new ArrayList<SimpleRelevance>();

			FormDataExportDto onlineFormDataExportDto = null;
			FormDataExportDto offlineFormDataExportDto = null;
			Map<String,Object> onlineExtParams = null;//存文档扩展参数
			Map<String,Object> offlineExtParams = null;

			//10.5生成流程页面系统字段htmldata
			WfFlowPageToHtmlResultDto flowPageSysFieldHtml = null;

			//生成页面html等需要公共参数，在线离线只有区分最后的图片存储方式
			WfFlowPageToHtmlParamDto onlineFlowPageToHtmlParamDto = new WfFlowPageToHtmlParamDto();
			onlineFlowPageToHtmlParamDto.setRequestId(requestId);
			onlineFlowPageToHtmlParamDto.setWorkflowId(workflowId);
			onlineFlowPageToHtmlParamDto.setNodeId(nodeId);
			onlineFlowPageToHtmlParamDto.setOnlyImgAttachments(onlyImgAttachments);

			//10.6生成流程页面流程留言和批注htmldata
			//留言评论相关参数
			WfpCommentSetInfoEntity wfpCommentSetInfoEntity =  new WfpCommentSetInfoEntity();
			List<Comment>  mainTabList = new ArrayList<Comment>();
			List<Comment> commentTabList = new ArrayList<Comment>();

			//离线单独使用一个paramDto，防止生成cmd中修改时另一个用错
			WfFlowPageToHtmlParamDto offlineFlowPageToHtmlParamDto = new WfFlowPageToHtmlParamDto();
			offlineFlowPageToHtmlParamDto.setRequestId(requestId);
			offlineFlowPageToHtmlParamDto.setWorkflowId(workflowId);
			offlineFlowPageToHtmlParamDto.setNodeId(nodeId);
			offlineFlowPageToHtmlParamDto.setOnlyImgAttachments(onlyImgAttachments);
			//查询签字意见批注所用图片的配置
			WfToDocSignImageConfigDto wfToDocSignImageConfigDto = commandExecutor.execute(new DoGetSignImgConfig(onlineFlowPageToHtmlParamDto, user));
			//将签字意见批注所用的图片配置添加到FlowPageToHtmlParam里，后续cmd直接使用
			onlineFlowPageToHtmlParamDto.setWfToDocSignImageConfigDto(wfToDocSignImageConfigDto);
			offlineFlowPageToHtmlParamDto.setWfToDocSignImageConfigDto(wfToDocSignImageConfigDto);

			//签字意见批注的可见范围受用户身份影响，noAuth为1时使用流程创建人

			WeaUser signUser = user;
			if(paramDto.getOtherParams() != null){
				Map<String,Object> otherParams = paramDto.getOtherParams();
				if(otherParams.containsKey("noAuth")){
					int noAuth = (int) otherParams.get("noAuth");//0:使用当前用户的权限；1:使用流程创建人的权限
					if(noAuth == 1){
						signUser = OrgUtil.getUser(requestBaseInfo.getCreator());
					}
				}
				if(otherParams.containsKey("noSignRangeControl")){
					//传递签字意见范围控制标记
					int noSignRangeControl = (int) otherParams.get("noSignRangeControl");
					// Copied into both param dtos' otherParams, so both outputs get the same flag.
					onlineFlowPageToHtmlParamDto.getOtherParams().put("noSignRangeControl", noSignRangeControl);
					offlineFlowPageToHtmlParamDto.getOtherParams().put("noSignRangeControl", noSignRangeControl);
				}

			}

			//同时生成在线html和离线html/pdf时，只解析一次htmldata
			boolean isOnlyOnceGenerateHtmlData = (paramDto.isOnlineHtml()
												&& (paramDto.isOfflineHtml()||paramDto.isPdf()));

			// Same shared pass as in workFlowTodoc, except the relate-matter settings are
			// consulted only when the caller did not already hide the area.
			if(isOnlyOnceGenerateHtmlData){
				//7.主表数据导出参数处理
				Map<String,FormDataExportDto> formDataExportDtoMap = new HashMap <String, FormDataExportDto>();
				formDataExportDtoMap = commandExecutor.execute(new DoGetTodocRequestParamCmd(requestId,nodeId,wfpWorkflowToDocEntity,dataId,false,user,isOnlyOnceGenerateHtmlData));
				onlineFormDataExportDto = formDataExportDtoMap.get("onlineFormDataExportDto");
				offlineFormDataExportDto = formDataExportDtoMap.get("offlineFormDataExportDto");

				Map<String,WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap = new HashMap <String, WfFlowPageToHtmlParamDto>();
				//设置在线离线独有的内容
				onlineFlowPageToHtmlParamDto.setOnlineHtml(true);
				onlineFlowPageToHtmlParamDto.setOaAddress(formDataExportDtoMap.get("onlineFormDataExportDto").getServer().getFile());
				onlineFlowPageToHtmlParamDto.setImageFileIds(commentImageFileIds);
				offlineFlowPageToHtmlParamDto.setOnlineHtml(false);
				//flowPageToHtmlParamDtoMap留存，用于生产config数据
				flowPageToHtmlParamDtoMap.put("onlineFlowPageToHtmlParamDto", onlineFlowPageToHtmlParamDto);
				flowPageToHtmlParamDtoMap.put("offlineFlowPageToHtmlParamDto", offlineFlowPageToHtmlParamDto);
				//存文档扩展参数处理
				Map<String,Map<String,Object>> extParamsMap = new HashMap <String, Map<String,Object>>();
				extParamsMap = commandExecutor.execute(new DoExtendFormExportParamCmd(formDataExportDtoMap,flowPageToHtmlParamDtoMap,requestBaseInfo,wfpWorkflowToDocEntity,false,isOnlyOnceGenerateHtmlData,user));
				onlineExtParams = extParamsMap.get("onlineExtParams");
				offlineExtParams = extParamsMap.get("offlineExtParams");

				//10.5生成流程页面系统字段htmldata
				flowPageSysFieldHtml = isHideSysFieldArea ? null : flowPageSysFieldHtmlUtil.getFlowPageSysFieldHtml(onlineFlowPageToHtmlParamDto,user);

				//10.6生成流程页面流程留言和批注htmldata
				//留言评论相关参数
				wfpCommentSetInfoEntity = wfpCommentSetRest.getCommentSetInfo(user.getUserId(), workflowId);
				boolean isEnableComment = wfpCommentSetInfoEntity.isEnableComment();//打开流程里查看留言是否打开
				int commentDisplayType = wfpCommentSetInfoEntity.getCommentDisplayType();//显示方式：0默认显示1单独显示
				boolean isDisplayReply = wfpCommentSetInfoEntity.isDisplayReply();//是否允许查看回复
				boolean isDefaultDisplayComment = wfpCommentSetInfoEntity.isDefaultDisplayComment();//是否默认展示留言批注

				//查询参数
				WfcCommentQueryParamEntity commentQueryParam = new WfcCommentQueryParamEntity();
				commentQueryParam.setRequestId(requestId);
				commentQueryParam.setPageNo(1);
				commentQueryParam.setPageSize(100);
				boolean isShowCommentTab = false;
				if(isEnableComment){
					if(commentDisplayType == 0){
						commentQueryParam.setDatatype(0);
					}else{
						isShowCommentTab = true;
						commentQueryParam.setDatatype(1);
						WfcCommentQueryParamEntity commentTabListParams = new WfcCommentQueryParamEntity();
						BeanUtils.copyProperties(commentQueryParam, commentTabListParams);
						commentTabListParams.setDatatype(2);
						commentTabList = requestCommentUtil.getRequestFlowLogList(commentTabListParams, user);
					}
				}else{
					commentQueryParam.setDatatype(1);
				}
				mainTabList = requestCommentUtil.getRequestFlowLogList(commentQueryParam, user);
				//调用方未要求隐藏时，再根据流程设置判断是否隐藏相关事宜
				if(!isHideRelateMatterArea)
				{
					//3.2是否隐藏相关事宜
					WfpRelateMatterSetEntity relateMatterSetInfo = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
					isHideRelateMatterArea = (wfpWorkflowToDocEntity.getDocSource() == 1 && onlineFormDataExportDto.getMultiLayoutId() != null)?!BoolTransUtil.toBool(relateMatterSetInfo.getWebPrintShow()):!BoolTransUtil.toBool(relateMatterSetInfo.getAllowRelatedMatter());
				}

				if(!isHideRelateMatterArea){
					//查询相关事宜数据
					simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
				}
			}


			//--------------------------------------------生成在线html---------------------------------------------------
			//是否生成在线html
			if(paramDto.isOnlineHtml()){
				//7.主表数据导出参数处理
				if(!isOnlyOnceGenerateHtmlData){
					Map<String,FormDataExportDto> formDataExportDtoMap = commandExecutor.execute(new DoGetTodocRequestParamCmd(requestId,nodeId,wfpWorkflowToDocEntity,dataId,false,user,false));
					onlineFormDataExportDto = formDataExportDtoMap.get("onlineFormDataExportDto");

					//设置在线离线独有的内容
					onlineFlowPageToHtmlParamDto.setOnlineHtml(true);
					onlineFlowPageToHtmlParamDto.setOaAddress(onlineFormDataExportDto.getServer().getFile());
					onlineFlowPageToHtmlParamDto.setImageFileIds(commentImageFileIds);
					Map<String,WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap = new HashMap <String, WfFlowPageToHtmlParamDto>();
					//flowPageToHtmlParamDtoMap留存，用于生产config数据
					flowPageToHtmlParamDtoMap.put("onlineFlowPageToHtmlParamDto", onlineFlowPageToHtmlParamDto);
					//存文档扩展参数处理
					Map<String,Map<String,Object>> extParamsMap = commandExecutor.execute(new DoExtendFormExportParamCmd(formDataExportDtoMap,flowPageToHtmlParamDtoMap,requestBaseInfo,wfpWorkflowToDocEntity,false,false,user));
					onlineExtParams = extParamsMap.get("onlineExtParams");

					//10.5生成流程页面系统字段htmldata
					flowPageSysFieldHtml = isHideSysFieldArea ? null : flowPageSysFieldHtmlUtil.getFlowPageSysFieldHtml(onlineFlowPageToHtmlParamDto,user);

					//调用方未要求隐藏时，再根据流程设置判断是否隐藏相关事宜
					if(!isHideRelateMatterArea)
					{
						//3.2是否隐藏相关事宜
						WfpRelateMatterSetEntity relateMatterSetInfo = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
						isHideRelateMatterArea = (wfpWorkflowToDocEntity.getDocSource() == 1 && onlineFormDataExportDto.getMultiLayoutId() != null)?!BoolTransUtil.toBool(relateMatterSetInfo.getWebPrintShow()):!BoolTransUtil.toBool(relateMatterSetInfo.getAllowRelatedMatter());
					}
					if(!isHideRelateMatterArea){
						//查询相关事宜数据
						simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
					}
				}
				// Related items reach the layout command under the export dto's simpleRelevances
				// key, as in workFlowTodoc.
				onlineFormDataExportDto.getExtParam().put("simpleRelevances",simpleRelevances);
				//8.生成流程页面htmldata
				WfFlowPageToHtmlResultDto htmlData = commandExecutor.execute(new DoGetLayoutHtmlCmd(wfpWorkflowToDocEntity,onlineFormDataExportDto,formData,requestId,formImageFileIds,user));

				//10.6生成流程页面流程留言和批注html
				WfFlowPageToHtmlResultDto requestLogListHtml = new WfFlowPageToHtmlResultDto();
				// Built with signUser, so with noAuth 1 the log list is read using the request
				// creator's identity.
				if(keepSign){
					requestLogListHtml = requestLogListHtmlUtil.getRequestLogListHtml(onlineFlowPageToHtmlParamDto,isOnlyOnceGenerateHtmlData,wfpCommentSetInfoEntity,mainTabList,commentTabList, signUser);
				}

				// Relevance HTML uses user, not signUser. The assembly that follows passes null
				// for the watermark, so this flow never watermarks the online HTML.
				WfFlowPageToHtmlResultDto flowPageRelevanceHtml = isHideRelateMatterArea ? null : flowPageRelevanceHtmlUtil.getFlowPageRelevanceHtml(onlineFlowPageToHtmlParamDto, user);

				//12.1生成流程页面htmldata，不设置水印
				String finalData = commandExecutor.execute(new DoAssembleHtmlDataCmd(htmlData,flowPageSysFieldHtml,requestLogListHtml,flowPageRelevanceHtml,keepSign,null,onlineExtParams));

				//9.生成文档html
				FileObj onlineHtml = commandExecutor.execute(new DoGenerateOnLineHtmlCmd(requestId,requestName+ ".html", finalData,wfpWorkflowToDocEntity,document, user));
				// Only the last id per output kind is exposed on resultDto.
				if(onlineHtml != null){
					resultDto.setOnlineHtmlFileId(onlineHtml.getId());
					wfTodoResultDtoList.add(new WfTodoResultDto(onlineHtml.getId(),WfTodocType.ONLINE_HTML.getType(),requestName+ ".html"));
				}
			}

			log.info("wfToDocFile...time4:{}",System.currentTimeMillis()-time1);
			time1 = System.currentTimeMillis();

			//--------------------------------------------生成离线html或者pdf---------------------------------------------------
			boolean flowPageCommentInLayout = false;  //标签是否包含流程留言数据，只有标签包含流程留言数据用wk生成才有用
			// Built when offline HTML or PDF is wanted, because both PDF converters read the zip.
			if(paramDto.isOfflineHtml() || paramDto.isPdf()){
				if(!isOnlyOnceGenerateHtmlData){
					//7.主表数据导出参数处理
					Map<String,FormDataExportDto> formDataExportDtoMap = commandExecutor.execute(new DoGetTodocRequestParamCmd(requestId,nodeId,wfpWorkflowToDocEntity,dataId,true,user,false));
					offlineFormDataExportDto = formDataExportDtoMap.get("offlineFormDataExportDto");
					//设置在线离线独有的内容
					offlineFlowPageToHtmlParamDto.setOnlineHtml(false);
					Map<String,WfFlowPageToHtmlParamDto> flowPageToHtmlParamDtoMap = new HashMap <String, WfFlowPageToHtmlParamDto>();
					//flowPageToHtmlParamDtoMap留存，用于生产config数据
					flowPageToHtmlParamDtoMap.put("offlineFlowPageToHtmlParamDto", offlineFlowPageToHtmlParamDto);
					//存文档扩展参数处理
					Map<String,Map<String,Object>> extParamsMap = commandExecutor.execute(new DoExtendFormExportParamCmd(formDataExportDtoMap,flowPageToHtmlParamDtoMap,requestBaseInfo,wfpWorkflowToDocEntity,true,false,user));
					offlineExtParams = extParamsMap.get("offlineExtParams");

					//10.5生成流程页面系统字段htmldata
					flowPageSysFieldHtml = isHideSysFieldArea ? null : flowPageSysFieldHtmlUtil.getFlowPageSysFieldHtml(offlineFlowPageToHtmlParamDto, user);

					if(!isHideRelateMatterArea)
					{
						//3.2是否隐藏相关事宜
						WfpRelateMatterSetEntity relateMatterSetInfo = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
						isHideRelateMatterArea = (wfpWorkflowToDocEntity.getDocSource() == 1 && offlineFormDataExportDto.getMultiLayoutId() != null)?!BoolTransUtil.toBool(relateMatterSetInfo.getWebPrintShow()):!BoolTransUtil.toBool(relateMatterSetInfo.getAllowRelatedMatter());
					}
					if(!isHideRelateMatterArea){
						//查询相关事宜数据
						simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
					}
				}

				log.info("wfToDocFile...time5:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();

				// simpleRelevances holds either the shared pass's result, this branch's result or
				// the empty list when the area is hidden.
				offlineFormDataExportDto.getExtParam().put("simpleRelevances",simpleRelevances);
				//8.生成流程页面htmldata
				WfFlowPageToHtmlResultDto htmlData = commandExecutor.execute(new DoGetLayoutHtmlCmd(wfpWorkflowToDocEntity,offlineFormDataExportDto,formData,requestId,formImageFileIds,user));
				// 判断标签中是否包含流程留言
				flowPageCommentInLayout = htmlData.getOtherParams() != null && (Boolean) htmlData.getOtherParams().getOrDefault("FLOWPAGE_REQUESTLOG_LIST_IN_LAYOUT", false);

				log.info("wfToDocFile...time6:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();

				//10.8生成流程页面附件htmldata
				List<FormDataExportFileDto> attachments =  commandExecutor.execute(new DoGetAttachFileIdCmd(offlineFormDataExportDto.getFormDataId(),user));
				setFileAddress(attachments,true,dataId,offlineFormDataExportDto);

				log.info("wfToDocFile...time7:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();

				log.info("wfToDocFile...time8:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();

				//10.6生成流程页面流程留言和批注html
				WfFlowPageToHtmlResultDto requestLogListHtml = new WfFlowPageToHtmlResultDto();
				if(keepSign){
					requestLogListHtml = requestLogListHtmlUtil.getRequestLogListHtml(offlineFlowPageToHtmlParamDto,isOnlyOnceGenerateHtmlData,wfpCommentSetInfoEntity,mainTabList,commentTabList, signUser);
				}

				log.info("wfToDocFile...time9:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();

				WfFlowPageToHtmlResultDto flowPageRelevanceHtml = isHideRelateMatterArea ? null : flowPageRelevanceHtmlUtil.getFlowPageRelevanceHtml(offlineFlowPageToHtmlParamDto, user);
				log.info("wfToDocFile...time10:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();

				// A null folderId becomes -1, and no watermark is passed.
				DocFileMessage offLineHtml = commandExecutor.execute(new DoGenerateOffLineHtmlCmd(requestId, folderId==null?-1:folderId, requestIdForName,htmlData,attachments,flowPageSysFieldHtml,requestLogListHtml,flowPageRelevanceHtml,keepSign, document
						,paramDto.isOfflineHtml(),null,offlineExtParams, onlyImgAttachments,user));
				// If the command returns null, offlineHtmlFileId stays unset on resultDto, and
				// that unset value is what the PDF converters and the zip cleanup receive.
				if(offLineHtml != null){
					resultDto.setOfflineHtmlFileId(offLineHtml.getZipfileId());
				}

				log.info("wfToDocFile...time11:{}",System.currentTimeMillis()-time1);
				time1 = System.currentTimeMillis();
			}

			//--------------------------------------------生成pdf---------------------------------------------------
			//判断是否生成pdf
			if(paramDto.isPdf()){
				try {
					// A converter type from the caller overrides the global setting; only when it
					// is absent is the config read, defaulting to 0.
					if (convertToPdfType == null) {
						GlobalConfigEntity convertToPdfTypeConfig = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_CONVERT_TOPDF_TYPE);
						convertToPdfType = convertToPdfTypeConfig != null ? DataTransUtil.getIntValue(convertToPdfTypeConfig.getConfigValue()) : 0;
					}
					//0:使用wk插件生成pdf，其他:使用无头浏览器生成pdf
					if(convertToPdfType == 0){
						// Passes the caller's pdfFileName, which useWkToPdf sanitizes when
						// non-empty; watermarking is off.
						Long wkToPdfResult = useWkToPdf(workflowId, folderId, document.getId(), resultDto.getOfflineHtmlFileId(), (keepSignFlag || flowPageCommentInLayout), false, null, paramDto.getPdfFileName(), requestIdForName, requestName, user);
						resultDto.setPdfFileId(wkToPdfResult);
					}else{
						// The headless PDF is named by requestIdForName here, whereas
						// workFlowTodoc passes the request name.
						Long headlessBrowserToPdfResult = useHeadlessBrowserToPdf(resultDto.getOfflineHtmlFileId(), folderId, document.getId(), requestIdForName, user);
						resultDto.setPdfFileId(headlessBrowserToPdfResult);
					}

					log.info("wfToDocFile...time12:{}",System.currentTimeMillis()-time1);
					time1 = System.currentTimeMillis();
				} catch (Exception e) {
					// A conversion error leaves pdfFileId as it was and is only logged; the zip
					// cleanup below still runs.
					log.error("生成pdf异常err",e);
				}finally {
					//如果不生成离线html时，删除中间产物zip包文件
					if(!paramDto.isOfflineHtml()){
						// The zip is removed when offline HTML was not requested, even if
						// conversion failed.
						FileObj fileObj = new FileObj();
						fileObj.setId(resultDto.getOfflineHtmlFileId());
						fileClientService.delete(fileObj,0, OrgUtil.getSimpleEmployeeById(user.getUserId()));
					}
					log.info("wfToDocFile...time13:{}",System.currentTimeMillis()-time1);
					time1 = System.currentTimeMillis();
				}
			}

			//--------------------------------------------根据word/excel打印模板生成pdf---------------------------------------------------
			if(isPdfFromWordOrExcel){
				// A word/excel template's PDF id overwrites any pdfFileId set by the converters
				// above.
				try{
					PrintExportVo printExportVo = commandExecutor.execute(new DoGetWordOrExcelCmd(wfpWorkflowToDocEntity,formData,document,requestName,requestId,user));
					log.info("convertWordOrExcelResult:{}",printExportVo != null ? printExportVo.getFieldId() : null);
					if(printExportVo != null){
						resultDto.setPdfFileId(printExportVo.getFieldId());
					}

					log.info("wfToDocFile...time14:{}",System.currentTimeMillis()-time1);
					time1 = System.currentTimeMillis();
				}catch (Exception e) {
					log.error("根据word/excel打印模板生成pdf异常err",e);
				}
			}

			//--------------------------------------------将流程日志写入到存文档执行日志表中---------------------------------------------------
			//是否生成在线html
			if(paramDto.isOnlineHtml()){
				List<WfcTodocExecResultEntity> wfcTodocExecResultEntitys = new ArrayList<>();
				allImageFileIds.addAll(formImageFileIds);
				allImageFileIds.addAll(onlineFlowPageToHtmlParamDto.getImageFileIds());
				String allImageFileIdsStr = allImageFileIds.isEmpty() ? "" : String.join(",", allImageFileIds.stream().map(Object::toString).toArray(String[]::new));
				// Logged with optType 1, success when the online file id is above 0, and only that
				// file id recorded; elapsed time counts from start.
				WfcTodocExecResultEntity logEntity = commandExecutor.execute(new DoAddLogCmd(workflowId,1,resultDto.getOnlineHtmlFileId() > 0,requestId,document.getId(),resultDto.getOnlineHtmlFileId()+"",allImageFileIdsStr,System.currentTimeMillis()-start + "ms",user));
				wfcTodocExecResultEntitys.add(logEntity);
				commandExecutor.execute(new DoAddLogsCmd(wfcTodocExecResultEntitys, user));
			}
		} catch (Exception e) {
			// Any error above is only logged; the caller gets the partly filled resultDto, whose
			// requestid is set before the try.
			log.error("err", e);
		}
		log.info("wfToDocFile...end allTime:{},resultDto:{}",System.currentTimeMillis()-start,JSONObject.toJSONString(resultDto));
		return resultDto;
	}

	/**
	 * layoutType 1 is sent to isEnableShowSysField as 2 and every other value as 0. The area is
	 * hidden when that setting is off, and always hidden in the ODOC module.
	 */
	private boolean  isHideSysFieldArea(WeaUser user, long workflowId, int layoutType){
		// 获取流程页面的设置，是否要隐藏系统字段区域
		boolean hideSysFieldArea = !wfpApplySetRest.isEnableShowSysField(layoutType == 1 ? 2 : 0, workflowId, user.getUserId());
		return hideSysFieldArea || ModuleUtil.getModuleType() == ModuleType.ODOC;
	}

	/**
	 * Fills the zip paths the offline export uses for attachments. dataId is accepted but plays no
	 * part in the mapping.
	 */
	private void setFileAddress(List<FormDataExportFileDto> attachMentFormDatas,boolean isOffline,long dataId,FormDataExportDto formDataExportDto) {
		Map<String,String> fileFolderAddress =new HashMap<String,String>();
		// Only offline exports with a non-null list get entries; otherwise an empty map is still
		// set, replacing any earlier mapping on the dto.
		if(isOffline && null != attachMentFormDatas){
			for (FormDataExportFileDto dataExportFileDto : attachMentFormDatas) {
				String fileType = dataExportFileDto.getFileType();
				String id = dataExportFileDto.getFileId();
				String fileName = dataExportFileDto.getFileName();
				String suffix = "";
				// The suffix starts at the last dot: file "77" named "plan.v2.pdf" maps to
				// "others/77.pdf", and image "9" named "logo" maps to "images/9". File types other
				// than imageFile, image and file get no entry.
				if (fileName.contains(".")) {// 文件后缀
					suffix = fileName.substring(fileName.lastIndexOf("."));
				}
				if (fileType.equals("imageFile") || fileType.equals("image")) {
					fileFolderAddress.put(dataExportFileDto.getFileId(),"images/"+id + suffix);
				} else if (fileType.equals("file")) {
					fileFolderAddress.put(dataExportFileDto.getFileId(),"others/"+id + suffix);
				}
			}
		}
		formDataExportDto.setFileFolderAddress(fileFolderAddress);
	}
	/**
	 * Chooses the base name for the offline zip and the wk conversion.
	 */
	private String getTempRequestIdForName(RequestBaseInfoEntity requestBaseInfo) {
		// Defaults to the sanitized request name; the global setting
		// WFC_TO_DOC_TEMP_FILENAME_USE_REQUESTID equal to 1 switches to the request id, so request
		// 4021 gives "4021". A missing setting counts as 0.
		String requestIdForName = WfcFileUtil.repalceIllegalFileName(requestBaseInfo.getRequestName() + "");
		//是否使用requestId重命名文件名
		GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_TO_DOC_TEMP_FILENAME_USE_REQUESTID);
		int use_requestid = 0;
		if(config != null){
			use_requestid = DataTransUtil.getIntValue(config.getConfigValue(), 0);
		}
		if(use_requestid == 1){
			requestIdForName = requestBaseInfo.getRequestId() + "";
		}
		log.info("getTempRequestIdForName use_requestid:{},requestIdForName:{}",use_requestid,requestIdForName);
		return requestIdForName;
	}

	/**
	 * 流程手动存文档
	 */
	private void doWorkflowTodocByManual(Long folderId, List<String> docIdList, long requestId,
			Map<Long, Long> docIdToRequestIdMap) {
		// Runs one request as a manual save: the first current node is used, actionId is -1 and
		// optType is MANUAL. Each result, -1 included, is appended to docIdList as a string. The
		// map, when given, is filled with putIfAbsent, so a repeated doc id keeps its first
		// request and the repeat is only logged.
		RequestShardingTableUtil.addSharingKey(requestId);
		//根据流程id查询当前节点
		Map<Long,List<WfpNodeBaseEntity>> currentNodeMap = commandExecutor.execute(new GetCurrentNodeCmd(requestId,user));
		List<WfpNodeBaseEntity> wfpNodeBaseEntities =  currentNodeMap.get(requestId);
		long currentNodeId = wfpNodeBaseEntities.get(0).getId();
		Long todocId = workFlowTodoc(requestId, currentNodeId, -1L, folderId, WfTodocOptType.MANUAL.getCode(), user);
		if (docIdToRequestIdMap != null) {
			boolean putResult = docIdToRequestIdMap.putIfAbsent(todocId, requestId) == null;
			if (!putResult) {
				log.info("WfcTodocExecResultServiceImpl===workflowTodocByManual===文档生成结果已存在===docId={},requestId={}", todocId, requestId);
			}
		}
		docIdList.add(todocId+"");
	}

	/**
	 * 使用无头浏览器生成pdf
	 */
	private Long useHeadlessBrowserToPdf(Long offlineHtmlFileId, Long saveDirectoryBrowser, Long docId, String pdfName, WeaUser user) {
		// Builds a batch export request that converts the zip into a PDF attached by refId to
		// docId in the given folder, without creating a new document. taskId and bizId each get a
		// fresh generated id. Any exception is logged and 0 is returned, which callers treat as no
		// PDF.
		Long pdfFileId = 0l;
		try {
			BatchExportPo batchExportPo = new BatchExportPo();
			batchExportPo.setTaskId(DataTransUtil.null2String(IdGenerator.generate()));//唯一标识
			batchExportPo.setModule(ModuleUtil.getModuleName());//模块
			batchExportPo.setUserId(user.getUserId());
			batchExportPo.setTenantKey(user.getTenantKey());
			batchExportPo.setOpreator(user.getUserName());
			batchExportPo.setBizId(DataTransUtil.null2String(IdGenerator.generate()));//业务id,全局唯一
			batchExportPo.setCreateDoc(false);//是否创建文档
			batchExportPo.setFolderId(saveDirectoryBrowser);//文档文件夹
			batchExportPo.setRefId(docId);//文档id
			batchExportPo.setEmployeeId(OrgUtil.getSimpleEmployeeById(user.getUserId()).getEmployeeId());
			batchExportPo.setZipId(DataTransUtil.null2String(offlineHtmlFileId));
			batchExportPo.setPdfName(pdfName);

			log.info("batchExportPo:{}",JSONObject.toJSONString(batchExportPo));
			pdfFileId = batchExportDubboService.exportZip2Pdf(batchExportPo);
			log.info("pdfFileId:{}",pdfFileId);
		} catch (Exception e) {
			log.error("使用无头浏览器生成pdf异常err",e);
		}
		return pdfFileId;
	}

	/**
	 * 使用wk插件生成pdf
	 * @param keepSignFlag 是否保留批注
	 */
	private Long useWkToPdf(long workflowId, Long saveDirectoryBrowser, Long docId, Long offlineHtmlFileId, boolean keepSignFlag,
							boolean displayWatermark,WfToDocWaterMarkResultDto offlineWaterMarkResultDto, String pdfFileName,
							String requestIdForName, String requestName, WeaUser user) {
		// Asks the conversion service to render the offline zip as a PDF uploaded under
		// requestName into the given folder and attached to docId, without a new document; the
		// upload param's second argument is the current time in milliseconds as text. Returns the
		// service's PDF id, or 0 if anything throws.
		Long pdfFileId = 0l;
		try {
			RemoteUploadParam remoteUploadParam = new RemoteUploadParam(requestName, System.currentTimeMillis()+"", "document");
			//文件夹id
			remoteUploadParam.setFolderId(saveDirectoryBrowser);
			//文档id
			remoteUploadParam.setRefId(docId);
			remoteUploadParam.setCreateDoc(false);

			ConvertPdfParam convertPdfParam = new ConvertPdfParam(offlineHtmlFileId, remoteUploadParam, requestIdForName, requestIdForName, 0);
			// A custom PDF name is used only when non-empty after null2String, and it is sanitized
			// first.
			if(!"".equals(DataTransUtil.null2String(pdfFileName))){
				pdfFileName = WfcFileUtil.repalceIllegalFileName(pdfFileName);
				convertPdfParam.setPdfFileName(pdfFileName);
			}
			//检查是否开启水印,构建水印的对象
			if(displayWatermark){
				// Watermarking turns on only when requested and a watermark result exists; with a
				// null result the flag is false and no config is attached.
				convertPdfParam.setOpenWaterMark(displayWatermark && offlineWaterMarkResultDto != null);
				ConvertPdfWaterMarkConfig convertPdfWaterMarkConfig = new ConvertPdfWaterMarkConfig();
				if(offlineWaterMarkResultDto != null){
					WfpWaterMarkOptionsDTO wfpWaterMarkOptionsDTO = offlineWaterMarkResultDto.getWfpWaterMarkOptionsDTO();
					int type = !"".equals(wfpWaterMarkOptionsDTO.getText()) ? 0 : 1; //0:text,1:img
					convertPdfWaterMarkConfig.setType(type);
					convertPdfWaterMarkConfig.setContent(wfpWaterMarkOptionsDTO.getText());
					convertPdfWaterMarkConfig.setImgFileId(DataTransUtil.getLongValue(wfpWaterMarkOptionsDTO.getImgFileId()));
					convertPdfWaterMarkConfig.setOpacity((int)wfpWaterMarkOptionsDTO.getAlpha());
					convertPdfWaterMarkConfig.setRotate((int)wfpWaterMarkOptionsDTO.getRotate());
					convertPdfWaterMarkConfig.setWidth((int)wfpWaterMarkOptionsDTO.getWidth());
					convertPdfWaterMarkConfig.setHeight((int)wfpWaterMarkOptionsDTO.getHeight());

					convertPdfParam.setConvertPdfWaterMarkConfig(convertPdfWaterMarkConfig);
				}
			}
			if (keepSignFlag) {
				// 查询签字意见模板配置
				List<WfpSignCommentTConfigDTO> signCommentTConfigInfo = wfpSignCommentSetRest.getSignCommentTConfigInfo(workflowId, 0, user.getUserId());
				// The first configured template id decides the extra wk assets: the css is always
				// set, and templates 3, 4 and 7 also get the js. An empty config list throws on
				// get(0), which the catch turns into a result of 0.
				Long templateId = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getTemplateId).collect(Collectors.toList()).get(0);
				//配置
				ConvertPdfWkConfig convertPdfWkConfig = new ConvertPdfWkConfig();
				//样式配置
				convertPdfWkConfig.setWkCanRecognizeSignCss(FlowPageToHtmlConstant.wkCanRecognizedCssAndJsMap.get("css"));
				//模板为3、4、7时还需要js
				if (templateId == 3L || templateId == 4L || templateId == 7L) {
					convertPdfWkConfig.setWkCanRecognizeSignJs(FlowPageToHtmlConstant.wkCanRecognizedCssAndJsMap.get("js"));
				}
				convertPdfParam.setWkConfig(convertPdfWkConfig);
			}
			log.info("convertPdfParam:{}",JSONObject.toJSONString(convertPdfParam));
			ConvertPdfResult convertPdfResult = weaverConvertToPdfRest.convertHtmlToPdf(convertPdfParam, OrgUtil.transWeaUser2Employee(user));

			// A null result from convertHtmlToPdf throws here and ends in the catch, so 0 is
			// returned.
			log.info("convertPdfResult:{}",convertPdfResult.getPdfFileId());
			pdfFileId = convertPdfResult.getPdfFileId();
		} catch (Exception e) {
			log.error("使用wk插件生成pdf异常err",e);
		}
		return pdfFileId;
	}
}
