/*
 * Supplies workflow data and hooks to a generic print-template service. It provides the fields,
 * forms, layouts and node names a template designer can bind, and fills a printed page with one
 * request's data. It also records print operations and filters templates by the user's current
 * node. When templates are deleted, copied or saved, it updates their workflow relations and the
 * settings of their opinion components. The three methods marked @Override call the base
 * FreePrintTemplateServiceImpl implementation first and then add workflow-specific work, and most
 * lookups go through RPC services in the workflow_engine group. Methods that read request data
 * first register a sharding key with RequestShardingTableUtil, then remove it in a finally block
 * so it is cleared even when a call throws.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.StopWatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.util.JSONUtil;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.bean.vo.log.PrintLogDataVo;
import com.zalmevel.print.bean.vo.log.PrintLogSettingVo;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.dataconver.PrintConverService;
import com.zalmevel.teams.print.domain.field.CustomDataParam;
import com.zalmevel.teams.print.domain.field.PrintCustomData;
import com.zalmevel.teams.print.domain.field.PrintField;
import com.zalmevel.teams.print.domain.field.PrintFieldType;
import com.zalmevel.teams.print.domain.field.PrintParamKeyEnum;
import com.zalmevel.teams.print.domain.field.PrintTemplateCustomData;
import com.zalmevel.teams.print.domain.log.PrintLogCustomParam;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.remote.FreePrintTemplateService;
import com.zalmevel.teams.print.remote.FreePrintTemplateServiceImpl;
import com.zalmevel.teams.print.utils.PrintsHelper;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.application.print.service.PrintService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.services.impl.print.RequestPrintServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.print.WflPrintOperateRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpPrintTemplateRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 打印自定义数据提供实现类
 **/

public class BaseFreePrintTemplateServiceImpl extends FreePrintTemplateServiceImpl implements FreePrintTemplateService {
	private static Logger log = LoggerFactory.getLogger(BaseFreePrintTemplateServiceImpl.class);

	@Autowired
	private WfcWeaFormUtil wfcWeaFormUtil;

	/**
	 * Remote form-relation service: findCustomData asks it for a workflow's first related form,
	 * and findPrintCustomData resolves a relate-form id to its workflow and form through it.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpRelateFormRest wfpRelateFormRest;

	/**
	 * File service used only by getLinkAttachments to list the files attached to a request.
	 */
	@RpcReference
	private FileClientService fileClientService;

	@Autowired
	private WfcRelateFormDataUtil wfcRelateFormDataUtil;

	@Autowired
	private PrintConverService printConverService;

	@Autowired
	private SysContextValueUtil sysContextValueUtil;

	@Autowired
	private WorkflowCustomComponentUtil workflowCustomComponentUtil;

	@Autowired
	private RequestCommonUtil requestCommonUtil;

	@Autowired
	private PrintService printService;

	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;

	@Autowired
	private WfSecLevelUtil wfSecLevelUtil;

	/**
	 * Picked by the bean name requestExtCommentService; nodePrint is its only caller in this class
	 * and uses it for paged comment queries.
	 */
	@Resource(name = "requestExtCommentService")
	private AbstractExCommentServiceImpl requestExtCommentService;

	/**
	 * Supplies the node list that findCustomData offers as printable operation nodes.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	/**
	 * Batch node lookup that findPrintLogCustomData uses to turn stored node ids into node names.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

	/**
	 * findCustomData uses it to decide whether a workflow is free (judgeIsFree); node names are
	 * only collected for workflows that are not.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;


	@RpcReference
	private RemoteRelevanceService remoteRelevanceService;

	@RpcReference(group = "workflow_engine")
	private WfpBaseFlowExtRest baseFlowExtRest;

	/**
	 * Used only by savePrintLog to set the print status of the printed request.
	 */
	@RpcReference(group = "workflow_engine")
	private WflPrintOperateRest wflPrintOperateRest;

	/**
	 * Holds the relations between print templates and workflows. It serves logical delete,
	 * relation copy on save-as, the node map used to filter templates, and the old-workflow lookup
	 * in beforeTemplateOperation.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpPrintTemplateRest wfpPrintTemplateRest;

	/**
	 * Stores the settings of opinion-signature components. beforeTemplateOperation saves, copies
	 * and deletes these settings to keep them in step with the template layout.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpSignShowRest wfpSignShowRest;

	/**
	 * Builds what the template designer can bind. The fixed request fields always come first, so a
	 * null parameter or an empty target list still returns a result that holds only those fields.
	 * For each target workflow id it adds the first related form and that form's latest layout,
	 * and for non-free workflows it adds the node names under the FlowOperationNode key.
	 */
	public PrintTemplateCustomData findCustomData(CustomDataParam customDataParam, SimpleEmployee employee) {
		PrintTemplateCustomData customData = new PrintTemplateCustomData();
		List<PrintField> fixedFieldList = new ArrayList<>();
		buildFixField(fixedFieldList, employee);
		customData.setFixedFieldList(fixedFieldList);

		if (customDataParam == null || CollectionUtils.isEmpty(customDataParam.getTargetIdList())) {
			return customData;
		}

		// formList, layoutList and nodeList live outside the loop, so the result collects entries
		// from every target in order rather than from only the last one.
		List<Long> targetList = customDataParam.getTargetIdList();
		List<Form> formList = new ArrayList<>();
		List<FormLayoutVersion> layoutList = new ArrayList<>();

		/** 打印 其他类型*/
		ArrayList<PrintField> nodeList = new ArrayList<>();
		StopWatch watch = new StopWatch();
		// One try wraps the whole loop, so an exception on one target stops all later targets.
		// Whatever was set on customData before the failure is still returned.
		try {
			for (Long targetId : targetList) {
				// 表单
				watch.start("step1");
				WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(targetId, OrgUtil.getUser(employee.getId()));
				watch.stop();
				// Targets with no related form add nothing to the form and layout lists, but they
				// still go through the node check below.
				if (relateForm != null) {
					long formId = relateForm.getRelateKey();
					watch.start("step2");
					formList.add(wfcWeaFormUtil.getFormById(formId, OrgUtil.transSimpleEmployee2WeaUser(employee)));
					watch.stop();
					// Passes the same list again on each target; the call only matters the first
					// time, because later adds go into that same list.
					customData.setFormList(formList);

					// 表单版式
					watch.start("step3");
					FormLayoutVersion formLayout = wfcWeaFormUtil.getLatestFormLayoutByFormId(formId, OrgUtil.transSimpleEmployee2WeaUser(employee));
					watch.stop();
					// The layout is added even when the lookup returns null, so layoutList can
					// hold null entries.
					layoutList.add(formLayout);
					customData.setLayoutList(layoutList);
				}

				// 节点
				watch.start("step4");
				boolean isFree = wfpPathRest.judgeIsFree(targetId, employee.getId());
				watch.stop();
				// Only non-free workflows list nodes. Each node becomes a PrintField that carries
				// the node name and an empty description.
				if (!isFree) {
					// 查询打印节点
					List<WfpNodeBaseEntity> nodes = wfpNodeRest.getNodeBaseListInfo(targetId, employee.getId());
					for (WfpNodeBaseEntity node : nodes) {
						PrintField printField = new PrintField();
						printField.setName(node.getNodeName());
						printField.setDescription("");
						nodeList.add(printField);
					}
					// A new map is made for each non-free target, but it always wraps the shared
					// nodeList. The final map therefore lists the nodes of all non-free targets:
					// targets A (n1, n2) and B (n3) end as [n1, n2, n3].
					Map<String, List<PrintField>> otherParam = new HashMap<>();
					otherParam.put(PrintParamKeyEnum.FlowOperationNode.toString(), nodeList);
					customData.setOtherData(otherParam);
				}

			}

		} catch (Exception e) {
			log.error("pyz find custom data exception,customDataParam:{},employee:{}", JSON.toJSONString(customDataParam), JSON.toJSONString(employee));
			log.error(e.getMessage(), e);
		}

		// Per-step timings are logged only when the four timed steps together take more than 500
		// ms. The node listing itself is not timed.
		if (watch.getTotalTimeMillis() > 500) {
			for (StopWatch.TaskInfo taskInfo : watch.getTaskInfo()) {
				log.info("pyz getFormLayoutByParams spend much time method,{},{}", taskInfo.getTaskName(), taskInfo.getTimeMillis());
			}
		}

		return customData;
	}


	/**
	 * Collects everything needed to print one request: fixed field values, the bound form, its
	 * data and field details, the layout, relevances and attachments. customDataParam must not be
	 * null, because getDataId is read before the try block. Any failure is logged and the partly
	 * filled result is returned.
	 */
	public PrintCustomData findPrintCustomData(CustomDataParam customDataParam, SimpleEmployee employee) {
		Long requestId = customDataParam.getDataId();
		PrintCustomData printCustomData = new PrintCustomData();
		try {
			// The request id is registered as the sharding key before any request table is read;
			// the finally block removes it on every path, including the returns inside the try.
			RequestShardingTableUtil.addSharingKey(requestId);
			WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
			// 构建固定字段
			HashMap<String, Object> fixFieldMap = new HashMap<>();
			// The fixed values come from RequestPrintServiceImpl, looked up for this user. The
			// values are copied into a local HashMap so that more keys can be added further down.
			fixFieldMap.putAll(ServiceUtil.getService(RequestPrintServiceImpl.class, user).getFixFieldMap(requestId, user));
			printCustomData.setFixedMap(fixFieldMap);

			// 查询请求关联表单数据
			ArrayList<Long> requestList = new ArrayList<>();
			requestList.add(requestId);
			List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities(requestList, user);
			// Only the first related form data entry of the request is used. With none, only the
			// fixed map is filled and the method falls through to the final return.
			if (formDataEntities.size() > 0) {
				FormDataEntity formDataEntity = formDataEntities.get(0);
				WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(formDataEntity.getRelateFormId(), user);
				long workflowId = relateForm.getWorkflowId();
				// 获取绑定的表单
				Form form = wfcWeaFormUtil.getFormById(relateForm.getRelateKey(), user);
				printCustomData.setForm(form);

				// 获取绑定的数据
				ArrayList<Long> dataIds = new ArrayList<>();
				dataIds.add(formDataEntity.getDataId());
				List<FormData> formDatas = wfcWeaFormUtil.listFormDataContainsDataDetailsByIds(dataIds, relateForm.getRelateKey(), user);
				// An empty data list is only logged, and formData stays unset; the layout and the
				// other parts are still filled.
				if (formDatas.size() > 0) {
					printCustomData.setFormData(formDatas.get(0));
				} else {
					log.info("pyz formDatas was empty, dataIds,{},formId:{},employee:{}", JSON.toJSONString(dataIds), relateForm.getRelateKey(), JSON.toJSONString(employee));
				}
				// 获取表单字段数据
				List<FormDataDetail> formDataDetails = wfcWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(formDataEntity.getDataId(), null, user);
				printCustomData.setFormDataDetailList(formDataDetails);

				// Defaults to false. It becomes true only when the workflow's showLatestLayout is
				// set and positive: null gives false, 0 gives false, and 2 gives true.
				boolean newLayout = false;

				// A failure while reading the flow extension is logged and does not stop the
				// print; newLayout then stays false.
				try {
					WfpBaseFlowExt baseFlowExt = baseFlowExtRest.getBaseFlowExtByWorkflowId(workflowId, employee.getId());
					if (baseFlowExt != null) {
						newLayout = (baseFlowExt.getShowLatestLayout() != null) && (baseFlowExt.getShowLatestLayout() > 0);
					}
				} catch (Exception e) {
					log.error("pyz get base flow extend config exception, workflowId:{},employee:{}", workflowId, JSON.toJSONString(employee));
					log.error(e.getMessage(), e);
				}

				// 表单的版式
				long formId = relateForm.getRelateKey();
				// The layout version is chosen from the form id, the request's data id and the
				// newLayout flag.
				FormLayoutVersion formLayout = wfcWeaFormUtil.getFormLayoutVersionByFormIdAndFormDataId(formId, formDataEntity.getDataId(), null, newLayout, OrgUtil.transSimpleEmployee2WeaUser(employee));
				printCustomData.setFormLayout(formLayout);

				// These keys are added to fixFieldMap after it was passed to setFixedMap at the
				// top of the method.
				fixFieldMap.put("commentUrl", "/api/workflow/core/common/comment/commentPage");

				// 关联文档、微博、协作
				List<SimpleRelevance> simpleRelevances = remoteRelevanceService.findByEntity(requestId, EntityType.workflow.toString());
				log.info("pyz get relevance data simpleRelevances:{},requestId:{},moodule:{}", JSON.toJSONString(simpleRelevances), requestId, EntityType.workflow.toString());
				fixFieldMap.put("simpleRelevances", simpleRelevances);

				// 附件
				fixFieldMap.put("linkAttachments", getLinkAttachments(requestId, employee.getId()));

				// Runs last, so any key it returns that matches an earlier one, such as
				// simpleRelevances, replaces the earlier value.
				fixFieldMap.putAll(PrintsHelper.relevanceConversion(simpleRelevances));

				return printCustomData;

			} else {
				log.info("no relate form data：requestId:{},employee:{}", requestId, JSON.toJSONString(employee));
			}
		} catch (Exception e) {
			log.error("pyz get print custom data exception customDataParam:{},employee:{}：", JSON.toJSONString(customDataParam), JSON.toJSONString(employee));
			log.error(e.getMessage(), e);
			return printCustomData;
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}

		return printCustomData;
	}

	/**
	 * Lists the files attached to the request id through the file service and turns each one into
	 * a map. The map holds the file id as a long, and the file name under both targetName and
	 * primaryName. A null or empty result gives an empty list.
	 */
	private List<Map<String, Object>> getLinkAttachments(long requestId, long userId) {
		List<Map<String, Object>> linkAttachments = new ArrayList<>();
		List<Long> refIds = new ArrayList<>();
		refIds.add(requestId);
		List<FileObj> fileObjList = fileClientService.findByTargetIds(refIds, null, userId);
		if (!CollectionUtils.isEmpty(fileObjList)) {
			for (FileObj fileObj : fileObjList) {
				Map<String, Object> fileObjMap = new HashMap<>();
				fileObjMap.put("id", DataTransUtil.getLongValue(fileObj.getFileid()));
				fileObjMap.put("targetName", DataTransUtil.null2String(fileObj.getName()));
				fileObjMap.put("primaryName", DataTransUtil.null2String(fileObj.getName()));
				linkAttachments.add(fileObjMap);
			}
		}
		return linkAttachments;
	}

	/**
	 * Appends the fixed request fields in display order. The subcompany field is added only when
	 * the tenant supports subcompanies, and the secret-level field only when classified protection
	 * is on for the tenant. The key in each PrintField is what print templates bind to, so
	 * renaming a key would break templates that use it.
	 */
	private void buildFixField(List<PrintField> fixedFieldList, SimpleEmployee employee) {
		//流程必要字段
		fixedFieldList.add(new PrintField("flowName", SystemEnv.getHtmlLabelName(91347, "审批名称"), PrintFieldType.Text));
		fixedFieldList.add(new PrintField("serialNo", SystemEnv.getHtmlLabelName(65635, "流水号"), PrintFieldType.Text));
		fixedFieldList.add(new PrintField("applicant", SystemEnv.getHtmlLabelName(58923, "提交人"), PrintFieldType.Text));
		fixedFieldList.add(new PrintField("flowDepartment", SystemEnv.getHtmlLabelName(58719, "部门"), PrintFieldType.Text));
		if (hrmConfigSetCache.isSubcompanySupport(employee.getTenantKey())) {
			fixedFieldList.add(new PrintField("subcompany", SystemEnv.getHtmlLabelName(58720, "分部"), PrintFieldType.Text));
		}
		fixedFieldList.add(new PrintField("date", SystemEnv.getHtmlLabelName(61432, "提交时间"), PrintFieldType.Date));
		fixedFieldList.add(new PrintField("finishTime", SystemEnv.getHtmlLabelName(61433, "结束时间"), PrintFieldType.Date));
		fixedFieldList.add(new PrintField("emergencyDegree", SystemEnv.getHtmlLabelName(11610, "紧急程度"), PrintFieldType.Text));
		if (wfSecLevelUtil.isOpenClassifiedProtection(employee.getTenantKey())) {
			fixedFieldList.add(new PrintField("requestSecretLevel", SystemEnv.getHtmlLabelName(95077, "密级"), PrintFieldType.Text));
		}
		fixedFieldList.add(new PrintField("inner_chain_data", SystemEnv.getHtmlLabelName(151569, "内链二维码"), PrintFieldType.Text));
	}

	/**
	 * Runs when a request is printed. It sets the request's print status and then adds the request
	 * title and current node ids to the log parameter. The same parameter object is returned,
	 * changed in place.
	 */
	public PrintLogCustomParam savePrintLog(PrintLogCustomParam printLogCustomParam, SimpleEmployee employee) {
		log.info("into savePrintLog pyz");
		Long requestId = printLogCustomParam.getDataId();
		// 添加分片key
		RequestShardingTableUtil.addSharingKey(requestId);
		try {
		RequestListPrintOperateEntity operateEntity = new RequestListPrintOperateEntity();
		List<RequestListDataVoEntity> requestData = new ArrayList<>();
		RequestListDataVoEntity requestListDataVoEntity = new RequestListDataVoEntity();
		requestListDataVoEntity.setRequestId(requestId);
		// Builds a batch of one row with fixed node id 1 and operate type "1" for the print-status
		// call.
		requestListDataVoEntity.setNodeid(1L);
		requestData.add(requestListDataVoEntity);
		operateEntity.setOperateData(requestData);
		operateEntity.setOperateType("1");
		log.info("pyz before print,requestId:" + requestId + ",employee:" + JSON.toJSONString(employee));
		// The boolean result is only logged, and the method goes on to the title lookup whether it
		// is true or false.
		boolean res = wflPrintOperateRest.batchSetPrintListStatus(operateEntity, OrgUtil.transSimpleEmployee2WeaUser(employee));
		log.info("pyz batchSetPrintListStatus res:" + res + ",requestId:" + requestId);

		RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(employee));
		RequestBaseInfoEntity requestEntity = null;
		// If the service or the request cannot be found, the title and otherMap stay as they came
		// in.
		if (requestInfoService != null) {
			requestEntity = requestInfoService.getByRequestId(requestId);
			if (requestEntity != null) {
				log.info("pyz requestEntity title:" + requestEntity.getRequestNameTitle());
				printLogCustomParam.setCustomTitle(requestEntity.getRequestNameTitle());
				// Maps each current node of the request to its id; a request at two parallel nodes
				// 5 and 7 yields [5, 7]. setOtherMap replaces any otherMap the caller passed in.
				List<Long> currentNodeIds = requestEntity.getRequestCurrentNodes().stream().map(WfpNodeEntity::getId).collect(Collectors.toList());
				HashMap<String, Object> otherParam = new HashMap<>();
				otherParam.put("currentNodeIds", currentNodeIds);
				printLogCustomParam.setOtherMap(otherParam);
			}
		}
		log.info("pyz savePrintLog printLogCustomParam:" + JSON.toJSONString(printLogCustomParam));
		return printLogCustomParam;
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	/**
	 * 打印模板删除时关联表的逻辑删除
	 *
	 * @param printTempIds
	 * @param employee
	 */
	@Override
	public void deletePrintTempAssociatedData(List<Long> printTempIds, SimpleEmployee employee) {
		// The base class removes its own associated data first. The workflow relation rows are
		// removed only after that call returns without throwing.
		super.deletePrintTempAssociatedData(printTempIds, employee);

		// 逻辑删除模板关联流程表数据
		if (printTempIds != null && printTempIds.size() > 0) {
			log.info("pyz===deletePrintTempAssociatedData printTempIds:{},tenantKey:{}", JSON.toJSONString(printTempIds), employee.getTenantKey());
			for (Long printTempId : printTempIds) {
				WfpPrintTemplate condition = new WfpPrintTemplate();
				condition.setTemplateId(printTempId);
				condition.setTenantKey(employee.getTenantKey());
				// Each template's relation rows for this tenant are marked with delete type 1
				// rather than removed.
				wfpPrintTemplateRest.updateDelType(condition, 1, employee.getId());
			}
		}

	}

	/**
	 * On save-as, copies the workflow relations of the old template onto the new template id.
	 */
	public void saveAsPrintTempAssociatedData(Long oldPrintTempId, Long newPrintTempId, SimpleEmployee employee) {
		wfpPrintTemplateRest.copyTemplateRelateByTemplateId(oldPrintTempId, newPrintTempId, employee.getId());
	}

	/**
	 * 重写判断节点权限的方法
	 *
	 * @param templateList
	 * @param columnCusParam
	 * @param employee
	 * @return
	 */
	public List<FormPrintTemplate> findPrintAuthTemplateList(List<FormPrintTemplate> templateList, String columnCusParam, SimpleEmployee employee) {
		try {
			// A null or empty input returns a new empty list instead of null.
			if (templateList == null || templateList.isEmpty()) {
				log.info("pyz===findPrintAuthTemplateList templateList is empty");
				return new ArrayList<>();
			}
			log.info("pyz==findPrintAuthTemplateList customParams:columnCusParam:{}", columnCusParam);
			// columnCusParam must be a JSON object. workflowId and requestId are cast to String,
			// so they must arrive as JSON strings. currentNodeId goes through Convert.toLong and
			// falls back to -1 for any value it cannot convert.
			JSONObject customParams = (JSONObject)JSON.parse(columnCusParam);
			// -1 means "not given"; the request lookup below fills in whichever of the two values
			// is still missing.
			long workflowId = -1L;
			long currentNodeId = -1L;
			if (customParams.containsKey("workflowId")) {
				workflowId = Long.parseLong((String)customParams.get("workflowId"));
			}
			if (customParams.containsKey("currentNodeId")) {
				currentNodeId = Convert.toLong(customParams.get("currentNodeId"), -1L);
			}
			// 如果workflow或者currentNodeId是-1，那就通过requestId取解析
			if ((workflowId == -1L || currentNodeId == -1L) && customParams.containsKey("requestId")) {
				long requestId = Long.parseLong((String)customParams.get("requestId"));
				// The sharding key is registered only on this path, but the finally block removes
				// it on every path.
				RequestShardingTableUtil.addSharingKey(requestId);
				// 去流程表 获取对应的信息
				RequestViewParamEntity requestViewParam = new RequestViewParamEntity();
				requestViewParam.setRequestId(requestId);
				// 当前用户是否有权限查看当前流程
				RequestUserAuthorityDataEntity requestViewAuthority = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(employee))
						.verifyRequestViewAuthority(requestViewParam);
				// When the user has no view authority result, both values keep whatever was parsed
				// from the parameters.
				if (requestViewAuthority != null) {
					if (currentNodeId == -1L) {
						currentNodeId = Convert.toLong(requestViewAuthority.getUserCurrentNodeId(), -1L);
					}
					if (workflowId == -1L) {
						workflowId = requestViewAuthority.getWorkflowId();
					}
				}
			}

			// 拿到工作流程ID,就去获取模板，工作流程ID，在关联表中，可以获取到模板的编号
			if (workflowId <= 0) {
				// Without a positive workflow id there are no relations to check, so every
				// template is returned unfiltered.
				return templateList;
			}
			// 拿到工作流程的多打印模板，以及其相关的节点，筛选出一个多模板的所有的打印控制节点的信息
			Map<String, List<String>> templateRelateList = wfpPrintTemplateRest.getTemplateRelateList(workflowId, employee.getId());
			// 过滤打印模板。
			log.info("pyz==findPrintAuthTemplateList:workflowId:{},nodeId:{}", workflowId, currentNodeId);
			// A still-negative node id is passed to getTargetNodeSourceNodeId to be resolved.
			if (currentNodeId < 0) {
				currentNodeId = requestCommonUtil.getTargetNodeSourceNodeId(currentNodeId, OrgUtil.getUser(employee.getId()));
			}
			// Relation lists hold node ids as strings, so the node id is turned into a string
			// before matching.
			String finalCurrentNodeId = currentNodeId + "";
			// For example, with relations {"11": ["5", "7"]} and node 5, template 11 is kept; with
			// node 9, template 11 is dropped. Template 12, which has no entry, is kept either way.
			templateList = templateList.stream().filter(item -> {
				if (templateRelateList.containsKey(item.getId() + "")) {
					List<String> nodeIdStrList = templateRelateList.get(item.getId() + "");
					return nodeIdStrList.contains(finalCurrentNodeId);
				}
				// 过滤器返回true的，是打印模板关联节点，或者是没有关联关系的
				return true;
			}).collect(Collectors.toList());
			return templateList;
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	/**
	 * 节点打印接口获取意见
	 *
	 * @param requestId    请求ID
	 * @param nodeName     打印意见签章后
	 * @param employee
	 * @return 签章后节点 意见
	 */
	public List<Map<String, String>> nodePrint(long requestId, String nodeName, SimpleEmployee employee) {
		// Returns the opinions recorded at the given step for one request. Each opinion becomes a
		// single-entry map from its content to its signature file id, or to "" when it has no
		// signature.
		RequestShardingTableUtil.addSharingKey(requestId);
		try {
		List<Map<String, String>> res = new ArrayList<>();
		// Only the first page of up to 10 comments is requested, so later comments on the request
		// are never checked.
		Page<Comment> page = new Page<>(1, 10);
		CommentQueryParam queryParam = new CommentQueryParam();
		queryParam.setTargetId(requestId);
		queryParam.setCurrentUser(employee);
		queryParam.setTenantKey(employee.getTenantKey());
		queryParam.setModule(EntityType.workflow);
		log.info("高级版查询评论参数：requestId=" + requestId + "，userid = " + employee.getId() + ",tanentKey = " + employee.getTenantKey());
		Comment comment = new Comment();
		comment.setTenantKey(employee.getTenantKey());
		comment.setModule(EntityType.workflow);
		comment.setTargetId(requestId);
		queryParam.setComment(comment);
		// The tenant, module and target id are set both on queryParam and on its nested Comment,
		// and the tenant is also passed as an argument.
		page = requestExtCommentService.pageQuery(queryParam, employee.getTenantKey(), page);
		List<Comment> commonList = page.getResult();
		if (commonList != null && commonList.size() > 0) {
			for (Comment comm : commonList) {
				// The step name is compared with the comment's step name ignoring case. A null
				// nodeName matches no comment, so the result is empty.
				if ((nodeName != null && nodeName.equalsIgnoreCase(comm.getStepName()))) {
					Map<String, String> map = new HashMap<>();
					// Falls back to the original content when the content is null.
					String content = comm.getContent() == null ? comm.getOriginContent() : comm.getContent();
					UploadModuleDto moduleDto = comm.getUploadModuleDto();
					String signId = "";
					if (moduleDto != null) {
						signId = DataTransUtil.null2String(moduleDto.getFileid());
					}
					// The opinion text is the map key and the signature id is the value, so each
					// map holds exactly one entry.
					map.put(content, signId);
					res.add(map);
				}
			}
		}
		return res;
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	/**
	 * 自定义数据字段
	 * 点击详情，弹出页面字典，其中的 〈选择字段〉、〈过滤条件〉字段
	 * 点击列表列设置按钮，弹出的一个select list
	 *
	 * @param printLogSettingVo
	 * @param employee
	 * @return
	 */
	@Override
	public PrintLogSettingVo findPrintLogCustomSetting(PrintLogSettingVo printLogSettingVo, SimpleEmployee employee) {
		// Adds a print-node column and a print-node filter to the settings the base class builds.
		// Both are tied to the customIdFirst parameter, which findPrintLogCustomData later turns
		// from node id into node name.
		PrintLogSettingVo printLogCustomSetting = super.findPrintLogCustomSetting(printLogSettingVo, employee);
		customOrder(printLogCustomSetting);
		// 数据字典
		WeaSearchConditionItem nodeConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
		WeaBrowserBean nodeBrowser = new WeaBrowserBean();
		nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		nodeBrowser.setType("workflowPathNodeBrowser");
		nodeBrowser.setMultiple(true);
		nodeBrowser.setHasAdvanceSearch(false);
		Map<String, Object> params = new HashMap<>();
		params.put("workflowId", printLogSettingVo.getTargetId() + "");
		nodeBrowser.setCommonParams(params);
		nodeConditionItem.setBrowserBean(nodeBrowser);
		// This name links the filter to the customIdFirst value stored in each print log row.
		nodeConditionItem.setCustomParameterName("customIdFirst");
		printLogCustomSetting.getAdvSearchCondition().getItems().put("nodeName", nodeConditionItem);

		ArrayList<WeaSearchConditionLayout> nodeNameLays = new ArrayList<>();
		// The search layout row shows only the nodeName item added above.
		WeaSearchConditionLayout nodeNameLay = new WeaSearchConditionLayout("nodeNameLay",
				SystemEnv.getHtmlLabelName(157161, "打印节点"), new String[]{"nodeName"});
		nodeNameLay.setCustomParameterName("customIdFirst");
		nodeNameLays.add(nodeNameLay);

		// The layout list is taken from the settings that the base call returned and changed in
		// place; it must not be null.
		printLogCustomSetting.getAdvSearchCondition().getLayout().add(nodeNameLays);

		return printLogCustomSetting;
	}

	/**
	 * Puts the print-node column second when there are at least two columns, and otherwise appends
	 * it. For example, [A, B, C] becomes [A, node, B, C], and [A] becomes [A, node]. A null column
	 * list leaves the settings unchanged.
	 */
	private void customOrder(PrintLogSettingVo printLogSettingVo) {
		// 自定义参数字段 过滤条件和显示字段中的参数处理
		LinkedList<WeaTableColumn> tableColumns = printLogSettingVo.getTableColumns();
		if (tableColumns == null) return;
		if (tableColumns.size() > 1) {
			tableColumns.add(1, new WeaTableColumn(SystemEnv.getHtmlLabelName(157161, "打印节点"), "customIdFirst"));
		} else {
			tableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157161, "打印节点"), "customIdFirst"));
		}
	}

	/**
	 * 注意自定义数据查询参数的使用
	 *
	 * @param printLogDataVoPage
	 * @param employee
	 * @return
	 */
	@Override
	public Page<PrintLogDataVo> findPrintLogCustomData(Page<PrintLogDataVo> printLogDataVoPage, SimpleEmployee employee) {
		// Replaces the node ids in the customIdFirst field of each log row with node names, using
		// one batch lookup for the whole page.
		Page<PrintLogDataVo> printLogCustomData = super.findPrintLogCustomData(printLogDataVoPage, employee);
		List<PrintLogDataVo> dataList = printLogCustomData.getResult();
		if (dataList == null || dataList.isEmpty()) {
			return printLogCustomData;
		}
		// 显示自定义参数的字段，列表字段存进去的是节点名称Id,显示到前端的时候要转变成节点名称 这里需要将节点Id统一取出来，走一次查询接口即可。
		// 收集所有的节点Id
		List<Long> nodeIds = dataList.stream().map(PrintLogDataVo::getCustomIdFirst).filter(Objects::nonNull).collect(Collectors.toList());
		// 一次性取出所有的节点信息 节点ID map
		Map<String, WfpNodeBaseEntity> nodeInfoMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, employee.getId());
		for (PrintLogDataVo logData : dataList) {
			Long nodeId = logData.getCustomIdFirst();
			// Rows whose node is null or no longer found get no customIdFirstValue.
			if (nodeInfoMap.containsKey(nodeId + "")) {
				logData.setCustomIdFirstValue(nodeInfoMap.get(nodeId + "").getNodeName());
			}
		}
		return printLogCustomData;
	}


	/**
	 * 保存模板前处理意见签章、拟签意见控件的配置
	 *
	 * @param customDataParam
	 * @param employee
	 * @return
	 */
	public FormPrintTemplate beforeTemplateOperation(CustomDataParam customDataParam, SimpleEmployee employee) {
		// Rewrites the opinion-signature and draft-opinion components in the template layout
		// before the template is saved. It also saves, copies or deletes their stored settings.
		// The template from the parameter is always returned; any exception is logged and leaves
		// its tempLayout as it was, because the layout is serialized back only at the end.
		log.info("beforeTemplateOperation  customDataParam:{},tenantKey:{}", JSONObject.toJSONString(customDataParam), employee.getTenantKey());
		try {
			long start = System.currentTimeMillis();
			WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
			FormPrintTemplate formPrintTemplate = customDataParam.getFormPrintTemplate();
			// printTemplateId is the template being saved, and oldTemplateId is the template it
			// comes from, if any.
			Long printTemplateId = DataTransUtil.getLongValue(formPrintTemplate.getId());//当前模板id
			Long oldTemplateId = customDataParam.getOldTemplateId();//原始模板id
			boolean isSaveAs = formPrintTemplate.getIsSaveAs();//是否另存为
			log.info("beforeTemplateOperation  customParam:{},oldTemplateId:{},printTemplateId:{},isSaveAs:{}", JSONObject.toJSONString(customDataParam.getCustomParam()), oldTemplateId, printTemplateId, isSaveAs);
			// The stored layout JSON is parsed into plain maps. Components are edited in place
			// through the pageLayouts list, which is written back at the end.
			Map<String, Object> formLayoutVersion = (Map<String, Object>) JSONUtil.parse(formPrintTemplate.getTempLayout(), Map.class);//获取版式
			List<Map<String, Object>> pageLayouts = (List<Map<String, Object>>) formLayoutVersion.get("pageLayouts");
			// A layout with no pages skips all component handling and is returned unchanged.
			if (pageLayouts != null && pageLayouts.size() > 0) {
				// This branch is a copy made along with a workflow: not a save-as, and an old
				// template id of zero or more. Every other case, including a plain save or a
				// save-as, takes the else branch.
				if (!isSaveAs && oldTemplateId != null && DataTransUtil.getLongValue(oldTemplateId) >= 0) {
					//流程打印复制
					Map<String, Object> customParam = customDataParam.getCustomParam();
					// Both id maps and both workflow ids come from customParam, which the caller
					// fills. widgetIdMapping falls back to an empty map.
					Map<Long, Long> nodeIdMapping = (Map<Long, Long>) customParam.get("nodeIdMapping");
					long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
					long newWorkflowId = DataTransUtil.getLongValue(customParam.get("newWorkflowId"));
					Map<Long, Long> widgetIdMapping = (Map<Long, Long>) customParam.getOrDefault("widgetIdMapping", new HashMap<>());
					//控件遍历
					for (Map<String, Object> pageLayoutEntity : pageLayouts) {
						List<Map<String, Object>> layoutComponentEntities = (List<Map<String, Object>>) pageLayoutEntity.get("comps");
						for (Map<String, Object> layoutComponentEntity : layoutComponentEntities) {
							// Each component is matched on its type key. Failures are caught per
							// component, so one broken component does not stop the others.
							if (DataTransUtil.null2String(layoutComponentEntity.get("type")).equals(WfFormDesignerCompType.NodeRequestLog.getCompKey())) {
								//意见签章处理
								try {
									Map<String, Object> configMap = (Map<String, Object>) layoutComponentEntity.get("config");
									String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
									// Every opinion component in the copy gets a fresh key from
									// IdGenerator. The settings stored under the old key are then
									// copied to the new key.
									String newComponentKey = IdGenerator.generate() + "";
									configMap.put("componentKey", newComponentKey);
									configMap.put("layoutId", printTemplateId + "");
									// 复制工作流程数据，重置工作流程id
									if (newWorkflowId > 0) {
										// The workflow id in the config is replaced only when a
										// new workflow id greater than zero is given.
										configMap.put("workflowId", newWorkflowId);
									}
									layoutComponentEntity.put("config", configMap);

									// The copy request maps the old template id to the new one,
									// with both written as strings. It takes its settings from the
									// old workflow and layout.
									Map<String, String> templateIdMapping = new HashMap<>();
									templateIdMapping.put(DataTransUtil.null2String(oldTemplateId), DataTransUtil.null2String(printTemplateId));
									WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
									wfComponentCopyDto.setCustomParam(customParam);
									wfComponentCopyDto.setWorkflowId(oldWorkflowId);
									wfComponentCopyDto.setLayoutId(DataTransUtil.getLongValue(oldTemplateId));
									wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
									wfComponentCopyDto.setNewCommponentKey(newComponentKey);
									wfComponentCopyDto.setReplaceIds(new HashMap<>());
									wfComponentCopyDto.setLayoutMultipleIds(templateIdMapping);
									wfComponentCopyDto.setOptionIds(new HashMap<>());
									log.info("wfComponentCopyDto:{}", JSONObject.toJSONString(wfComponentCopyDto));
									wfpSignShowRest.copySignShowComp(wfComponentCopyDto, user.getUserId());
								} catch (Exception e) {
									log.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.get("config")), e);
								}
							} else if (DataTransUtil.null2String(layoutComponentEntity.get("type")).equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
								try {
									//拟签意见处理
									Map<String, Object> configMap = (Map<String, Object>) layoutComponentEntity.get("config");
									// The field id is remapped through widgetIdMapping when an
									// entry exists, and otherwise kept: with {101: 205}, field 101
									// becomes 205 and field 300 stays 300.
									long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
									long newFieldId = widgetIdMapping.getOrDefault(oldFieldId, oldFieldId);
									workflowCustomComponentUtil.resetDraftOpinionConfig(configMap, newWorkflowId, newFieldId);
									layoutComponentEntity.put("config", configMap);
								} catch (Exception e) {
									log.error("拟签意见控件设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.get("config")), e);
								}
							}
						}
					}
					//拟签意见移除重制
					workflowCustomComponentUtil.copyDraftOpinionWidget(customParam, new HashMap<>(), new HashMap<>(), widgetIdMapping, oldWorkflowId, 0L, oldTemplateId, printTemplateId, user);
				} else {
					//打印模板直接拖拽控件
					long oldWorkflowId = 0;
					// Collect the draft-opinion field ids and the opinion component keys that stay
					// in the template, for the clean-up after the loop.
					List<Long> draftOpinionWidgetIds = new ArrayList<>();
					List<String> allComponentKey = new ArrayList<>();
					for (Map<String, Object> pageLayoutEntity : pageLayouts) {
						List<Map<String, Object>> layoutComponentEntities = (List<Map<String, Object>>) pageLayoutEntity.get("comps");
						for (Map<String, Object> layoutComponentEntity : layoutComponentEntities) {
							if (DataTransUtil.null2String(layoutComponentEntity.get("type")).equals(WfFormDesignerCompType.NodeRequestLog.getCompKey())) {
								//意见签章处理
								try {
									Map<String, Object> configMap = (Map<String, Object>) layoutComponentEntity.get("config");
									WfpLayoutSignShowDTO wfpLayoutSignShowDTO = new WfpLayoutSignShowDTO();
									// The config is prepared before BeanUtils copies its entries
									// onto the DTO. Keys in the config with no matching DTO
									// property are not copied.
									workflowCustomComponentUtil.handleSignInLayoutConfig(configMap);
									BeanUtils.populate(wfpLayoutSignShowDTO, configMap);
									String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
									String componentKey = oldComponentKey;
									// A save-as gets a new component key, so the new template does
									// not share settings with the old one. A plain save keeps the
									// existing key.
									if (isSaveAs) {
										componentKey = IdGenerator.generate() + "";
									}
									// Every key that stays in the layout is collected here,
									// including new save-as keys. This list is what the clean-up
									// after the loop is given.
									allComponentKey.add(DataTransUtil.null2String(componentKey));
									wfpLayoutSignShowDTO.setLayoutId(printTemplateId);
									wfpLayoutSignShowDTO.setComponentKey(componentKey);
									configMap.put("layoutId", printTemplateId + "");
									configMap.put("componentKey", componentKey + "");
									// A config holding currentWorkflowInfo is saved directly from
									// the config. Without it, the settings are copied from the old
									// template under the new key.
									if (isSaveAs) {
										//直接在打印模板中打开，拖拽控件
										if (configMap.containsKey("currentWorkflowInfo")) {
											log.info("打印模板另存为前端打开过设计器 ：wfpLayoutSignShowDTO：{} configMap:{}", JSON.toJSONString(wfpLayoutSignShowDTO), JSON.toJSONString(configMap));
											wfpSignShowRest.saveLayoutSignShowForm(wfpLayoutSignShowDTO, user.getUserId());
										} else {
											// The workflow id for the copy is read from the
											// component's own config, because this branch has no
											// customParam.
											Map<String, String> templateIdMapping = new HashMap<>();
											templateIdMapping.put(oldTemplateId + "", DataTransUtil.null2String(printTemplateId));
											WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
											long workflowId = DataTransUtil.getLongValue(configMap.get("workflowId"));
											Map<String, Object> customParam = new HashMap<>();
											customParam.put("oldWorkflowId", workflowId);
											wfComponentCopyDto.setCustomParam(customParam);
											wfComponentCopyDto.setWorkflowId(workflowId);
											wfComponentCopyDto.setLayoutId(oldTemplateId);
											wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
											wfComponentCopyDto.setNewCommponentKey(componentKey);
											wfComponentCopyDto.setReplaceIds(new HashMap<>());
											wfComponentCopyDto.setLayoutMultipleIds(templateIdMapping);
											wfComponentCopyDto.setOptionIds(new HashMap<>());
											log.info("打印模板另存为 wfComponentCopyDto:{}", JSONObject.toJSONString(wfComponentCopyDto));
											wfpSignShowRest.copySignShowComp(wfComponentCopyDto, user.getUserId());
										}
									} else {
										// On a plain save the settings are written directly under
										// the unchanged key.
										log.info("保存意见控件：wfpLayoutSignShowDTO：{} configMap:{}", JSON.toJSONString(wfpLayoutSignShowDTO), JSON.toJSONString(configMap));
										wfpSignShowRest.saveLayoutSignShowForm(wfpLayoutSignShowDTO, user.getUserId());
									}
									//移除不重要参数
									for (String key : BridgeFormUtil.NodeRequestLogRemoveParams) {
										// Keys are removed only after the DTO has been saved, so
										// the saved settings still include them. Only the layout
										// JSON loses them.
										configMap.remove(key);
									}
									layoutComponentEntity.put("config", configMap);
								} catch (Exception e) {
									log.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.get("config")), e);
								}
							} else if (DataTransUtil.null2String(layoutComponentEntity.get("type")).equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
								try {
									//拟签意见处理
									Map<String, Object> configMap = (Map<String, Object>) layoutComponentEntity.get("config");
									long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
									// The workflow id is taken from the first draft-opinion config
									// with a positive value under the lowercase key workflowid.
									// Later components reuse it.
									if (oldWorkflowId <= 0) {
										oldWorkflowId = DataTransUtil.getLongValue(configMap.get("workflowid"));
									}
									// On a save-as, only components holding currentWorkflowInfo
									// are kept in draftOpinionWidgetIds; on a plain save every
									// draft-opinion field id is kept.
									if (isSaveAs) {
										//直接在打印模板中打开，拖拽控件
										if (configMap.containsKey("currentWorkflowInfo")) {
											draftOpinionWidgetIds.add(oldFieldId);
										}
									} else {
										draftOpinionWidgetIds.add(oldFieldId);
									}
									// Unlike the copy branch, the config is reset with the same
									// workflow and field ids instead of mapped ones.
									workflowCustomComponentUtil.resetDraftOpinionConfig(configMap, oldWorkflowId, oldFieldId);
									layoutComponentEntity.put("config", configMap);
								} catch (Exception e) {
									log.error("拟签意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.get("config")), e);
								}
							}
						}
					}
					//移除未用组件
					wfpSignShowRest.deleteSignComp(printTemplateId, allComponentKey, user.getUserId());
					// oldWorkflowId stays 0 when the layout has no draft-opinion component with a
					// positive workflowid.
					workflowCustomComponentUtil.deleteDraftOpinionWidget(oldWorkflowId, printTemplateId, draftOpinionWidgetIds, user);
				}
				// This step needs an old template id above zero, so an old id of 0 passes the copy
				// check above but skips this one.
				if (oldTemplateId != null && DataTransUtil.getLongValue(oldTemplateId) > 0) {
					WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
					Map<String, Object> customParam = customDataParam.getCustomParam();
					// A save-as ignores the caller's customParam and finds the old workflow from
					// the old template's relation rows that are not deleted (delete type 0). The
					// first row's workflow is used, and -1 when there is none.
					if (isSaveAs) {
						customParam = new HashMap<>();
						long workflowId = -1;
						WfpPrintTemplate condition = new WfpPrintTemplate();
						condition.setTemplateId(oldTemplateId);
						condition.setTenantKey(user.getTenantKey());
						condition.setDeleteType(0);
						List<WfpPrintTemplate> printTemplates = wfpPrintTemplateRest.getTemplateRelateList(condition, user.getUserId());
						if (printTemplates != null && !printTemplates.isEmpty()) {
							workflowId = printTemplates.get(0).getWorkflowId();
						}
						customParam.put("oldWorkflowId", workflowId);
					}
					long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
					Map<String, String> templateIdMapping = new HashMap<>();
					templateIdMapping.put(DataTransUtil.null2String(oldTemplateId), DataTransUtil.null2String(printTemplateId));
					wfComponentCopyDto.setCustomParam(customParam);
					wfComponentCopyDto.setWorkflowId(oldWorkflowId);
					wfComponentCopyDto.setLayoutId(oldTemplateId);
					wfComponentCopyDto.setReplaceIds(new HashMap<>());
					wfComponentCopyDto.setLayoutMultipleIds(templateIdMapping);
					wfComponentCopyDto.setOptionIds(new HashMap<>());
					log.info("打印模板复制绑定模板的id wfComponentCopyDto:{}", JSONObject.toJSONString(wfComponentCopyDto));
					// Copies the layout-level sign-show settings from the old template to the new
					// template id, using the same string id mapping as the component copies.
					wfpSignShowRest.copyLayoutSignShowSet(wfComponentCopyDto, user.getUserId());
				}
				// pageLayouts was edited in place, so this puts back the same list. The layout is
				// then serialized back into the template.
				formLayoutVersion.put("pageLayouts", pageLayouts);
				formPrintTemplate.setTempLayout(JSONObject.toJSONString(formLayoutVersion));
				log.info("处理后数据：formPrintTemplate：{}", formPrintTemplate.getTempLayout());
			}
			log.info("处理耗时:{}", System.currentTimeMillis() - start);
		} catch (Exception e) {
			// Any exception ends the processing; the template is still returned from the parameter
			// below.
			log.error("err", e);
		}
		return customDataParam.getFormPrintTemplate();
	}

	/**
	 * Delegates to PrintService.nodeCommentPrint with the flag fixed to true, after converting the
	 * employee into a WeaUser.
	 */
	public List<Map<String, String>> listNodeComment(Long dataId, String stepName, Map<String, Object> otherParams, SimpleEmployee employee) {
		return this.printService.nodeCommentPrint(dataId, stepName, true, otherParams, OrgUtil.transSimpleEmployee2WeaUser(employee));
	}
}
