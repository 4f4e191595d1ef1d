/*
 * Extends the shared free-form service so that form layouts, form data, layout management and form
 * lifecycle calls follow workflow rules. Layout and data reads work out the request from the
 * caller's custom parameters. They bind that request as a thread-wide sharding key through
 * RequestShardingTableUtil, check view rights, narrow field read/write maps by node permission and
 * attach an e-signature point. Layout create, copy, save and delete calls ask the workflow engine
 * over RPC whether nodes reference a layout. They then delegate to the parent and update
 * node–layout relations. Saving or deleting a form also pushes a status update to a report
 * service, with failures only logged.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.StopWatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.FreeFormServiceImpl;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.builder.FormPreviewDto;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.seclevel.FormSecLevelService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.eteams.file.client.constant.FileOption;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint;
import com.zalmevel.signcenter.api.entity.contract.WfFindSignEntity;
import com.zalmevel.signcenter.api.rest.SignContractRest;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.FlowStepService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.form.service.impl.FieldAuthorityServiceImpl;
import com.zalmevel.workflow.application.form.util.WfFormLayoutUtil;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.bridge.form.workflowfunction.FormLayoutBrowserUtil;
import com.zalmevel.workflow.bridge.form.workflowfunction.FormLogUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.entity.compatible.FieldAuthorityEntity;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestOperatorStatusEntity;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.log.ElogUtil;
import com.zalmevel.workflow.core.cmd.CreateRequestAssignmentCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCustomLevelListCmd;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.checktenant.WfcCheckTenantUtil;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.form.BaseFormCoreUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.DataRelateServiceImpl;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.formdesigner.WfFormDesignerRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeFormLogRangeSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrRequestEffReportRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单远程扩展服务
 */
@Service("workflow_FreeFormService")
public class BaseFreeFormServiceImpl extends FreeFormServiceImpl implements FreeFormService {

	private static Logger log = LoggerFactory.getLogger(BaseFreeFormServiceImpl.class);

	@Autowired
	private WfcWeaFormUtil wfcWeaFormUtil;
	/**
	 * RPC client for the workflow engine, used to find the first form related to a workflow before
	 * scoping field lists, start-node permissions and delete messages.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpRelateFormRest wfpRelateFormRest;
	/**
	 * Sign-centre client with a 5 second timeout and one retry; it is only called inside a try
	 * block, so a failure only leaves the layout without a sign point.
	 */
	@RpcReference(timeout = 5000, retries = 1)
	private SignContractRest signContractRest;
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;
	@Autowired
	private FlowStepService flowStepService;
	@Autowired
	private RequestCommonUtil requestCommonUtil;
	@Autowired
	private WfWeaFormService wfWeaFormService;
	/**
	 * Engine client for node–form–layout bindings; its answers decide whether a layout may be
	 * deleted, copied on save or bound to quoted nodes.
	 */
	@RpcReference(group = "workflow_engine")
	private NodeFormRelateRest nodeFormRelateRest;
	@Autowired
	private FormSecLevelService formSecLevelService;
	@Autowired
	private WfSecLevelUtil wfSecLevelUtil;
	@RpcReference(group = "workflow_engine")
	private WfpGenerateMarkRest wfpGenerateMarkRest;
	@RpcReference(group = "workflow_engine")
	protected WfpContextRest wfpContextRest;
	@Autowired
	private RequestAuthUtil requestAuthUtil;
	@Autowired
	private WfcRelateFormDataUtil wfcRelateFormDataUtil;
	@Autowired
	private WorkflowCustomComponentUtil workflowCustomComponentUtil;
	@Autowired
	private ExecuteFieldMappingUtil executeFieldMappingUtil;
	@Autowired
	private FormDataService formDataService;
	@Autowired
	private FormBuilderService formBuilderService;

	@RpcReference(group = "workflow_engine")
	private WflRequestMonitorRest wflRequestMonitorRest;

	@RpcReference(group = "workflow_engine")
	private WfpNodeFormLogRangeSetRest wfpNodeFormLogRangeSetRest;

	@RpcReference(group = "workflow_engine")
	private WfpBaseFlowExtRest wfpBaseFlowExtRest;

	@Autowired
	private WfFormLayoutUtil wfFormLayoutUtil;

	@Autowired
	WfcCheckTenantUtil checkTenantUtil;

	@Autowired
	private LogTenantUtil logTenantUtil;
	@RpcReference(group = "workflow_engine")
	private WfpLoadPathConfigRest wfpLoadPathConfigRest;

	/**
	 * Injected by bean name, so the named formDataDetailService bean is used even if other
	 * FormDataDetailService beans exist.
	 */
	@Resource(name = "formDataDetailService")
	private FormDataDetailService formDataDetailService;
	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;
	@Autowired
	private BaseFormCoreUtil baseFormCoreUtil;
	@RpcReference(group = "workflow_engine")
	private WfFormDesignerRest wfFormDesignerRest;
	@Autowired
	private BridgeFormUtil bridgeFormUtil;
	@Autowired
	private FormLogUtil formLogUtil;

	@Autowired
	private FormLayoutBrowserUtil formLayoutBrowserUtil;

	@RpcReference(group = "workflow_engine")
	private WfrRequestEffReportRest wfrRequestEffReportRest;



	/**
	 * Maps the form data id to its request, binds that request as the sharding key so the
	 * authority lookup reads the right shard, and grants read access only when a verdict exists
	 * and allows viewing; the finally block clears the key even when a lookup throws.
	 */
	public boolean findDataLogReadAuth(Long formDataId, SimpleEmployee employee) {
		try {
			WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
			long requestId = wfcRelateFormDataUtil.getRequestIdByDataId(formDataId, user);
			RequestShardingTableUtil.addSharingKey(requestId);
			RequestUserAuthorityDataEntity verifyRequest = requestAuthUtil.verifyRequest(requestId, user);
			return verifyRequest != null && verifyRequest.isCanView();
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	/**
	 * Same check as the two-argument form, but it also forwards the authorisation string, its
	 * signature and the object id/module from customParam, which must not be null; keys that are
	 * missing become empty strings through null2String.
	 */
	public boolean findDataLogReadAuth(Long formDataId, Map<String, Object> customParam, SimpleEmployee employee) {
		try {
			WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
			long requestId = wfcRelateFormDataUtil.getRequestIdByDataId(formDataId, user);
			RequestShardingTableUtil.addSharingKey(requestId);
			log.info("requestId:{}, customParam:{}", requestId, JSONObject.toJSONString(customParam));
			String authStr = DataTransUtil.null2String(customParam.get("authStr"));
			String authSignatureStr = DataTransUtil.null2String(customParam.get("authSignatureStr"));
			String objectId = DataTransUtil.null2String(customParam.get("objectId"));
			String objectModule = DataTransUtil.null2String(customParam.get("objectModule"));
			RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
			requestViewParamEntity.setRequestId(requestId);
			requestViewParamEntity.setAuthStr(authStr);
			requestViewParamEntity.setAuthSignatureStr(authSignatureStr);
			Map<String, Object> params = new HashMap<>();
			params.put("objectId", objectId);
			params.put("objectModule", objectModule);
			requestViewParamEntity.setOtherParam(params);
			RequestUserAuthorityDataEntity verifyRequest = requestAuthUtil.verifyRequest(requestViewParamEntity, user);
			return verifyRequest != null && verifyRequest.isCanView();
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	/**
	 * 删除布局前判断是否有节点引用
	 * @param id
	 * @param isDelete
	 * @param employee
	 * @return
	 */
	@Override
	public WeaResult updateFormLayoutMultipleIsDelete(Long id, Integer isDelete, SimpleEmployee employee) {
		// A null id skips the binding check and goes straight to the parent update.
		if (id != null) {
			List<WfpNodeFormRelateEntity> nodeFormRelateList = nodeFormRelateRest.getNodeFormRelateByLayoutId(id,
					employee.getId());
			// Any node still bound to the layout blocks the change, and a localized failure result
			// is returned instead of an exception, so the parent is never reached.
			if (nodeFormRelateList != null && nodeFormRelateList.size() > 0) {
				return WeaResult.fail(I18nUtil.getMsg(181109L, "当前布局绑定了节点，无法删除",
						OrgUtil.transSimpleEmployee2WeaUser(employee)));
			}
		}
		return super.updateFormLayoutMultipleIsDelete(id, isDelete, employee);
	}

	@Override
	public FormLayoutVersion getFormLayoutByParams(FormParam params, SimpleEmployee employee) {
		// Both arguments are dereferenced below, so a null either way is logged and rejected at
		// once.
		if (params == null || employee == null) {
			log.info("pyz--WfcFreeFormServiceRestImpl params:"+ JSON.toJSONString(params)+",employee:"+ JSON.toJSONString(employee));
			throw new WeaException("getFormLayoutByParams params maybe null");
		}

		StopWatch watch = new StopWatch();
		watch.start("step1");
		// The parent builds the raw layout; everything below only adjusts field permissions and
		// the sign point on that object.
		FormLayoutVersion formLayout = super.getFormLayoutByParams(params, employee);
		watch.stop();
		// With no layout, a blank FormLayoutVersion is returned before any permission or signature
		// processing takes place.
		if (formLayout == null) {
			log.info("WfcFreeFormServiceRestImpl-getByFormIdAndTypeAndCustomParam查询到表单布局为空");
			return new FormLayoutVersion();
		}
		WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);

		watch.start("step2");
		Map<String, Object> customParam = params.getCustomParam();
		watch.stop();
		Long formId = params.getFormId();
		// After normalisation the keys requestId, workflowId, nodeId, oldFlow, permissionType and
		// permissionIds are always present with typed defaults, which is what lets the unchecked
		// casts below unbox without a null.
		customParam = processParams(customParam);

		// 权限校验，防查看表单数据越权
		verifyViewAuth(customParam, user);

		long requestId = (long)customParam.get("requestId");
		RequestShardingTableUtil.addSharingKey(requestId);
		long workflowId = (long)customParam.get("workflowId");
		long nodeId = (long)customParam.get("nodeId");
		boolean oldFlow = (boolean)customParam.get("oldFlow");
		int permissionType = (int)customParam.get("permissionType");
		List<Long> permissionIds = (List<Long>)customParam.get("permissionIds");

		// A negative node id is resolved through requestCommonUtil into the node whose permission
		// applies.
		if (nodeId < 0) {
			watch.start("step3");
			nodeId = requestCommonUtil.getTargetNodePermissionNodeId(nodeId, user);
			watch.stop();
		}
		watch.start("step4");
		WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId().longValue());
		watch.stop();
		watch.start("step5");
		// The source node id is kept separately because the signature lookup below is keyed by it,
		// not by the permission node.
		long fixedNodeId = requestCommonUtil.getTargetNodeSourceNodeId(nodeId, user);
		watch.stop();
		long permissionId = -1;
		boolean compatible = true;
		// Only the first supplied permission id decides the compatibility mode; the whole list is
		// still passed when permissions are applied.
		if (permissionIds != null && permissionIds.size() > 0) {
			permissionId = permissionIds.get(0);
		}
		// Compatibility mode is turned off only when a positive permission id and a positive node
		// both exist; for example permissionIds [15] with node 8 gives compatible=false, so the
		// supplied ids are applied directly.
		if (permissionId > 0 && nodeId > 0) {
			compatible = false;
		}
		// Any node id still negative is flipped positive, for example -8 becomes 8, before the
		// relation and flow-step lookups.
		nodeId = nodeId < 0 ? -nodeId : nodeId;
		boolean enableNodePermission = false;
		watch.start("step6");
		WfpNodeFormRelateEntity nodeFormRelate = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId,
				user.getUserId());
		watch.stop();
		// Node permission counts as enabled when there is no relation, when the flag is null, or
		// when it is above zero; only a flag of zero or below turns field permission handling off.
		enableNodePermission = (nodeFormRelate == null || nodeFormRelate.getEnableNodePermission() == null)
				|| nodeFormRelate.getEnableNodePermission() > 0;
		try {
			// Permission type 2 applies the supplied permission ids whatever the node permission
			// setting is.
			if (permissionType == 2) {
				watch.start("step7");
				wfcWeaFormUtil.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId, permissionIds,
						OrgUtil.transSimpleEmployee2WeaUser(employee));
				watch.stop();
			} else {
				// 仅在启用节点权限时处理字段权限
				if (enableNodePermission) {
					// New flows, or calls that are not in compatibility mode, use the supplied
					// permission ids; only old flows (dataSrc "ET") in compatibility mode take the
					// legacy path below.
					if (!compatible || !oldFlow) {
						watch.start("step18");
						wfcWeaFormUtil.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId, permissionIds,
								OrgUtil.transSimpleEmployee2WeaUser(employee));
						watch.stop();
					} else {
						// On an end node with no supplied permission id, the start node's
						// permission is borrowed instead.
						if (nodeBaseEntity != null && WfpNodeType.END.equals(nodeBaseEntity.getNodeType())) {
							if (permissionId == -1) {
								watch.start("step9");
								List<WfpNodeBaseEntity> nodeList = wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId().longValue());
								watch.stop();
								long startNodeId = -1;
								// Takes the first START node in the list; if none exists,
								// startNodeId stays -1 and the lookup runs with that value.
								for (WfpNodeBaseEntity node : nodeList) {
									if (WfpNodeType.START.equals(node.getNodeType())) {
										startNodeId = node.getId();
										break;
									}
								}
								watch.start("step10");
								WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
								watch.stop();
								// -1 stands for a workflow with no related form.
								long relateFormId = relateForm != null ? relateForm.getId() : -1;
								watch.start("step11");
								Long startPermissionId = nodeFormRelateRest.getNodeFormRelate(startNodeId, workflowId,
										relateFormId, user.getUserId());
								watch.stop();
								List<Long> startNodePermissionIds = new ArrayList<>();
								// The start permission is added as returned, including a null when
								// the start node has no relation.
								startNodePermissionIds.add(startPermissionId);
								watch.start("step12");
								wfcWeaFormUtil.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId,
										startNodePermissionIds, OrgUtil.transSimpleEmployee2WeaUser(employee));
								watch.stop();
							} else {
								watch.start("step8");
								wfcWeaFormUtil.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId,
										permissionIds, OrgUtil.transSimpleEmployee2WeaUser(employee));
								watch.stop();
							}
						} else {
							watch.start("step13");
							// Other nodes read the legacy flow step for this request and node to
							// decide writability and which field-authority version to apply.
							FlowStepEntity flowStep = flowStepService.getFlowStep(requestId, nodeId,
									OrgUtil.transSimpleEmployee2WeaUser(employee));
							watch.stop();
							if (flowStep != null) {
								// A step is writable when its form-writable flag is above zero; a
								// step of type "start" is always writable.
								boolean writable = flowStep.getFormWritable() > 0;
								if ("start".equals(flowStep.getType())) {
									writable = true;
								}
								// The step's field-authority version replaces any permission id
								// that was passed in.
								permissionId = flowStep.getFieldAuthVersion();
								watch.start("step14");
								List<WfFormFieldEntity> fields = wfcWeaFormUtil.getFieldListByRelateKey(formId, null,
										OrgUtil.transSimpleEmployee2WeaUser(employee));
								watch.stop();
								// 如果直接表单可编辑/不控制字段权限，直接获取字段信息，直接表单可见不可编辑 通过字段权限控制
								Map<Long, Boolean> readFields = new HashMap<>();
								Map<Long, Boolean> writeFields = new HashMap<>();

								// A writable step with a version applies that version; without a
								// version every form field is marked readable and writable.
								if (writable) {
									if (permissionId > 0) {
										ArrayList<Long> oldPermissionIds = new ArrayList<>();
										oldPermissionIds.add(permissionId);
										watch.start("step15");
										wfcWeaFormUtil.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId,
												oldPermissionIds, OrgUtil.transSimpleEmployee2WeaUser(employee));
										watch.stop();
									} else {
										// 无字段权限版本，默认可编辑所有字段
										for (WfFormFieldEntity field : fields) {
											readFields.put(field.getId(), true);
											writeFields.put(field.getId(), true);
										}
										formLayout.setFieldReads(readFields);
										formLayout.setFieldWrites(writeFields);
									}
								} else {
									// A read-only step first marks every field readable but not
									// writable; a version can then hide fields. For example field
									// 42 with fieldRead 0 ends as read=false, write=false, while
									// fields missing from the authority list stay readable.
									for (WfFormFieldEntity field : fields) {
										readFields.put(field.getId(), true);
										writeFields.put(field.getId(), false);
									}
									if (permissionId > 0) {
										watch.start("step16");
										List<FieldAuthorityEntity> fieldAuthority = ServiceUtil
												.getService(FieldAuthorityServiceImpl.class)
												.getFieldAuthority(permissionId,
														OrgUtil.getUser(employee.getId()));
										watch.stop();
										for (FieldAuthorityEntity fieldAuthorityEntity : fieldAuthority) {
											long fieldId = fieldAuthorityEntity.getFieldId();
											boolean fieldRead = fieldAuthorityEntity.getFieldRead() > 0;
											if (!fieldRead) {
												readFields.put(fieldId, false);
												writeFields.put(fieldId, false);
											}
										}
									}
									formLayout.setFieldReads(readFields);
									formLayout.setFieldWrites(writeFields);
								}
							} else {
								// 流程信息为空，按传入的权限处理
								watch.start("step17");
								wfcWeaFormUtil.resetFormLayoutByFormIdAndPermissionIds(formLayout, formId,
										permissionIds, OrgUtil.transSimpleEmployee2WeaUser(employee));
								watch.stop();
							}
						}
					}

				}
			}
		} catch (Exception e) {
			log.error("字段权限处理异常,异常参数--下：formId = {},employee = {},customParam：{}",formId,JSON.toJSONString(employee),JSON.toJSONString(customParam), e);
		}
		// 电子签章处理 start
		try {
			// The operator's current operate remark picks the sign code; with no status or no
			// remark the code sent is -1.
			OperateRemarkEnum operateRemark = null;
			watch.start("step19");
			RequestOperatorStatusEntity requestStatus = requestCommonUtil.getRequestOperatorStatus(requestId,
					OrgUtil.transSimpleEmployee2WeaUser(employee));
			watch.stop();
			if (requestStatus != null) {
				operateRemark = requestStatus.getOperateRemark();
			}
			watch.start("step20");
			WfFindSignEntity wfFindSignEntity = new WfFindSignEntity();
			wfFindSignEntity.setWorkflowId(workflowId);
			// The sign lookup uses the source node id worked out earlier, not the permission node
			// id.
			wfFindSignEntity.setNodeId(fixedNodeId);
			wfFindSignEntity.setCustomParams(customParam);
			wfFindSignEntity.setTenantKey(employee.getTenantKey());
			wfFindSignEntity.setModule(ModuleUtil.getModuleName());
			if (operateRemark == null) {
				wfFindSignEntity.setCode(-1);
			} else {
				wfFindSignEntity.setCode(operateRemark.getCode());
			}

			SignContractFlowPoint signTofreeForm = signContractRest.findSignTofreeForm(wfFindSignEntity);
			watch.stop();
			// The sign point is attached to the layout; a failure in this block is only logged.
			formLayout.setSignContractFlowPoint(signTofreeForm);
		} catch (Exception e) {
			log.error("电子签处理异常,异常参数--下：formId ={},employee = {},customParam：{}",formId,JSON.toJSONString(employee),JSON.toJSONString(customParam), e);
		}
		// 电子签章处理 end

		for (StopWatch.TaskInfo taskInfo : watch.getTaskInfo()) {
			if (taskInfo.getTimeMillis() > 100) {
				log.info("pyz getFormLayoutByParams spend much time method,requestId:{},{}:{},workflowId:{},nodeId:{}",
						requestId, taskInfo.getTaskName(), taskInfo.getTimeMillis(), workflowId, nodeId);
			}
		}
		// Clears the sharding key bound for this request before the adjusted layout is returned.
		RequestShardingTableUtil.removeSharingKey();
		return formLayout;
	}

	/**
	 * 获取表单布局时的权限校验
	 * 
	 * @param customParam
	 * @param user
	 */
	private void verifyViewAuth(Map<String, Object> customParam, WeaUser user) {
		// These values come from processParams output, so create and isTest are present as
		// booleans and the ids default to -1.
		boolean isCreate = Convert.toBool(customParam.get("create"));
		boolean isTest = Convert.toBool(customParam.get("isTest"), false);
		long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));

		// The request's shard is bound before authority is checked, so the lookups read the shard
		// that holds the request.
		RequestShardingTableUtil.addSharingKey(requestId);
		long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
		// 参数不足，提供不了足够的权限校验信息，不往下走
		if ((isCreate && workflowId <= 0)
				|| (!isCreate && requestId <= 0)) {
			log.info("verifyViewAuth lack params:{}", JSON.toJSONString(customParam));
			return;
		}
		// Identity type and id are present only when the caller sent them; otherwise they stay
		// null and are passed through as null.
		Integer identityType = Convert.toInt(customParam.get("identityType"));
		Long identityId = Convert.toLong(customParam.get("identityId"));
		RequestViewParamEntity viewParamEntity = new RequestViewParamEntity();
		viewParamEntity.setCreate(isCreate);
		viewParamEntity.setTest(isTest);
		viewParamEntity.setRequestId(requestId);
		viewParamEntity.setWorkflowId(workflowId);
		viewParamEntity.setIdentityId(Convert.toLong(customParam.get("identityId")));
		viewParamEntity.setIdentityType(Convert.toInt(customParam.get("identityType")));
		viewParamEntity.setAuthStr(DataTransUtil.null2String(customParam.get("authStr")));
		viewParamEntity.setAuthSignatureStr(DataTransUtil.null2String(customParam.get("authSignatureStr")));
		// 兼任身份如果有，就设置下
		WeaUser newUser = PartTimeJobUtil.getParttimeJobUser(user, identityType, identityId);
		RequestUserAuthorityDataEntity auth = requestAuthUtil.verifyRequest(viewParamEntity, newUser);
		// The parameter log is written only for tenants that LogTenantUtil selects.
		if (logTenantUtil.needPrint(user.getTenantKey())) {
			log.info("baseFreeFormService verifyViewAuth params customParams:{},userId:{},tenantKey:{},viewParamEntity:{}",
					JSON.toJSONString(customParam), user.getUserId(), user.getTenantKey(), JSON.toJSONString(viewParamEntity));
		}
		// A null verdict counts the same as a denied one; the exception carries the request, user,
		// tenant and raw parameters.
		if (auth == null || !auth.isCanView()) {
			throw new FormException("no view authority, requestId:" + requestId
					+ "userId:" + user.getUserId()
					+ "tenantKey:" + user.getTenantKey()
					+ ",customParam:" + JSON.toJSONString(customParam));
		}
	}

	/**
	 * Builds a fresh map of typed defaults and copies over recognised keys only, so the input map
	 * is left as it was; customParam must not be null. Ids are parsed only when given as strings:
	 * an empty string becomes -1, a value of another type keeps the default, and a non-numeric
	 * string throws NumberFormatException.
	 */
	public Map<String, Object> processParams(Map<String, Object> customParam) {
		HashMap<String, Object> res = new HashMap<>();
		res.put("workflowId", -1L);
		res.put("nodeId", -1L);
		res.put("oldFlow", false);
		res.put("requestId", -1L);
		res.put("permissionType", -1);
		res.put("permissionIds", new ArrayList<Long>());
		res.put("authStr", "");
		res.put("create", false);
		res.put("isTest", false);
		res.put("authSignatureStr", "");
		if (customParam.containsKey("workflowId")) {
			if (customParam.get("workflowId") instanceof String) {
				String workflowStr = (String)customParam.get("workflowId");
				res.put("workflowId", Long.parseLong("".equals(workflowStr) ? "-1" : workflowStr));
			}
		}
		if (customParam.containsKey("nodeId")) {
			if (customParam.get("nodeId") instanceof String) {
				String nodeIdStr = (String)customParam.get("nodeId");
				long nodeId = Long.parseLong("".equals(nodeIdStr) ? "-1" : nodeIdStr);
				res.put("nodeId", nodeId);
			}
		}
		// oldFlow becomes true only for the exact dataSrc value "ET".
		if (customParam.containsKey("dataSrc")) {
			if (customParam.get("dataSrc") instanceof String) {
				String dataSrcStr = (String)customParam.get("dataSrc");
				res.put("oldFlow", "ET".equals(dataSrcStr));
			}
		}
		if (customParam.containsKey("requestId")) {
			if (customParam.get("requestId") instanceof String) {
				String requestIdStr = (String)customParam.get("requestId");
				res.put("requestId", Long.parseLong("".equals(requestIdStr) ? "-1" : requestIdStr));
			}
		}

		// permissionType is copied only when it is already an Integer; other types keep the
		// default -1.
		if (customParam.containsKey("permissionType")) {
			if (customParam.get("permissionType") instanceof Integer) {
				res.put("permissionType", customParam.get("permissionType"));
			}
		}

		if (customParam.containsKey("permissionIds")) {
			if (customParam.get("permissionIds") instanceof String) {
				// 形如 ["1","2"] 的字符串，去掉括号和引号
				String permissionStr = (String)customParam.get("permissionIds");
				permissionStr = permissionStr.substring(1, permissionStr.length() - 1);
				String[] permissionId = permissionStr.split(",");
				ArrayList<Long> permissionIds = new ArrayList<>();
				for (String id : permissionId) {
					id = id.substring(1, id.length() - 1);
					permissionIds.add(Long.valueOf(id));
				}
				res.put("permissionIds", permissionIds);
			} else if(customParam.get("permissionIds") instanceof List) {
				// In list form, String elements are parsed and Long elements are copied; elements
				// of any other type are skipped.
				List ids = (List)customParam.get("permissionIds");
				ArrayList<Long> permissionIds = new ArrayList<>();
				for (Object id : ids) {
					if (id instanceof String) {
						permissionIds.add(Long.parseLong((String) id));
					} else if (id instanceof Long) {
						permissionIds.add((Long) id);
					}
				}
				res.put("permissionIds", permissionIds);
			}
		}

		// 权限校验使用
		if (customParam.containsKey("authStr")) {
			// Converted to strings with an empty-string fallback so the authority check always
			// receives non-null values.
			res.put("authStr", Convert.toStr(customParam.get("authStr"), ""));
		}
		if (customParam.containsKey("authSignatureStr")) {
			res.put("authSignatureStr", Convert.toStr(customParam.get("authSignatureStr"), ""));
		}
		// 判断是否是新建
		if (customParam.containsKey("create")) {
			res.put("create", Convert.toBool(customParam.get("create"), false));
		}

		// 是否测试模式
		if (customParam.containsKey("isTest")){
			res.put("isTest", Convert.toBool(customParam.get("isTest"), false));
		}

		// Identity values are added only when present, and a value that cannot be converted is
		// stored as null.
		if (customParam.containsKey("identityId")) {
			res.put("identityId", Convert.toLong(customParam.get("identityId"), null));
		}
		if (customParam.containsKey("identityType")) {
			res.put("identityType", Convert.toInt(customParam.get("identityType"), null));
		}

		return res;
	}

	/**
	 * 按流程条件调整布局查询条件后分页查询
	 * 
	 * @param entity
	 * @param formLayoutMultiplePage
	 * @param employee
	 * @return
	 */
	@Override
	public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity,
			Page<FormLayoutMultiple> formLayoutMultiplePage, SimpleEmployee employee) {
		// The search entity is rewritten by FormLayoutBrowserUtil, with the flag set to true and
		// the caller as a workflow user, before the parent pages the results.
		FormLayoutMultipleSearchEntity formlayoutSearchEntity = formLayoutBrowserUtil.getFormLayoutSearchEntity(entity,
				true, OrgUtil.transSimpleEmployee2WeaUser(employee));
		return super.getFormLayoutMultiplePageByEntity(formlayoutSearchEntity,
				formLayoutMultiplePage, employee);
	}

	/**
	 * 复制多布局时处理关联组件内容问题
	 */
	@Override
	public FormLayoutMultiple copyFormLayoutMultipleById(Long sourceId, FormLayoutMultiple targetLayoutMultiple,
			Map<String, Object> customParam, SimpleEmployee employee) {

		log.info("pyz====copyFormLayoutMultipleById sourceId:" + sourceId);
		// Only a string workflowId is handled; a positive one becomes the copy's refId, and a
		// strong relation between the source layout and the workflow adds removeWfComp to the
		// caller's own customParam for the parent copy to read.
		if (customParam.containsKey("workflowId")) {
			long workflowId = -1L;
			if (customParam.get("workflowId") instanceof String) {
				log.info("pyz====copyFormLayoutMultipleById workflowId:" + workflowId);
				String workflowStr = (String)customParam.get("workflowId");
				workflowId = Long.parseLong("".equals(workflowStr) ? "-1" : workflowStr);
				if (workflowId > 0) {
					targetLayoutMultiple.setRefId(workflowId);
				}
				boolean strongedRelated = wfFormDesignerRest.layoutHasStrongRelate(sourceId, workflowId, OrgUtil.transSimpleEmployee2WeaUser(employee));
				log.info("pyz freeformservice strongedRelated:" + strongedRelated);

				if (strongedRelated) {
					customParam.put("removeWfComp", true);
				}
			}
		}

		FormLayoutMultiple formLayoutMultiple = super.copyFormLayoutMultipleById(sourceId, targetLayoutMultiple, customParam, employee);
		// 未指定buildRelate或其为true时，处理布局与节点的引用关系
		if (!customParam.containsKey("buildRelate") || (boolean)customParam.get("buildRelate")) {
			baseFormCoreUtil.buildNodeLayoutRelate(formLayoutMultiple.getId(), formLayoutMultiple.getTerminalType(),
					customParam, employee);
		}

		log.info("pyz===copyFormLayoutMultipleById res:{}", formLayoutMultiple);

		return formLayoutMultiple;
	}

	/**
	 * 确定被引用节点，则需要把布局对应的多布局id 更新到节点表单关联表单
	 *
	 */
	@Override
	public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayoutMultiple,
			Form form, Map<String, Object> customParam, SimpleEmployee employee) {
		if (customParam.containsKey("workflowId")) {
			// Here workflowId is read as a numeric string, and a positive id becomes the new
			// layout's refId before creation.
			Long workflowId = Long.valueOf((String)customParam.get("workflowId"));
			if (workflowId > 0) {
				formLayoutMultiple.setRefId(workflowId);
			}
		}

		FormLayoutMultiple layoutMultiple = super.createFormLayoutMultipleAndInitFormLayout(formLayoutMultiple, form,
				customParam, employee);
		// Node–layout relations are built for the newly created layout using its id and terminal
		// type.
		baseFormCoreUtil.buildNodeLayoutRelate(layoutMultiple.getId(), layoutMultiple.getTerminalType(),
				customParam, employee);
		return layoutMultiple;
	}

	/**
	 * Acts only when isNodeLayout is true and quoteNode lists node ids as strings; ids are trimmed
	 * and parsed, for example [" 12","34"] gives [12, 34]. A MOBILE terminal maps to "mobile" and
	 * anything else to "pc". The client IP goes into the update so the engine can log it.
	 */
	private void buildNodeLayoutRelate(FormLayoutMultiple layoutMultiple, Map<String, Object> customParam,
			SimpleEmployee employee) {
		// 被引用节点 前端返回里面包含节点的
		Boolean isNodeLayout = (Boolean)customParam.get("isNodeLayout");
		if (isNodeLayout != null && isNodeLayout) {
			Long layoutId = layoutMultiple.getId();
			List<String> nodeIds = (List<String>)customParam.get("quoteNode");
			Long workflowId = Long.valueOf((String)customParam.get("workflowId"));
			if (nodeIds == null || nodeIds.size() <= 0 || layoutId == null) {
				return;
			}
			String terminal = TerminalType.MOBILE.equals(layoutMultiple.getTerminalType()) ? "mobile" : "pc";
			log.info("PYZ-second layout customParams start：layout：{},nodeIds:{},workflowId:{},terminal:{},userId:{}",layoutId,nodeIds,workflowId,terminal,employee.getId());
			WfNodeLayoutDto wfNodeLayoutDto = new WfNodeLayoutDto();
			wfNodeLayoutDto.setWorkflowId(workflowId);
			List<Long> tempNodeIds = nodeIds.stream().map((item) -> Long.parseLong(item.trim())).collect(Collectors.toList());
			wfNodeLayoutDto.setNodeIds(tempNodeIds);
			wfNodeLayoutDto.setLayoutId(layoutId);
			wfNodeLayoutDto.setTerminal(terminal);
			Map<String, Object> otherParams = new HashMap<>(1);
			otherParams.put("ip", ElogUtil.getClientIp());
			wfNodeLayoutDto.setOtherParams(otherParams);
			nodeFormRelateRest.updateQuoteNode(wfNodeLayoutDto, employee.getId());
		}
	}

	/**
	 * 复制表单并创建对应流程
	 * 
	 * @param formId
	 * @param formName
	 * @param formType
	 * @param module
	 * @param formNew
	 * @param user
	 * @return
	 */
	@Override
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew,
			SimpleEmployee user, ModuleSource sourceModule) {
		// company maps to COMPANY and cloud maps to CLOUD; every other form type, including null,
		// maps to PERSONAL.
		WfpBelongType wfpBelongType = FormType.company.equals(formType) ? WfpBelongType.COMPANY
				: FormType.cloud.equals(formType) ? WfpBelongType.CLOUD : WfpBelongType.PERSONAL;
		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(user);
		Map<String, Object> otherParams = new HashMap<>();
		// Asks the copy service to verify duplicate names.
		otherParams.put("duplicateNameVerify", true);// 重名处理
		Map<String, Object> resMap;
		try {
			resMap = wfWeaFormService.copyFormAndCreateWorkflow(formId, formName, wfpBelongType, module,
					sourceModule, otherParams, weaUser);
		} catch (Exception e) {
			log.error("复制表单rpc异常,formId:{},formName:{},formType:{},userId:{}", formId, formName, formType.getDescription(),
					user.getId(), e);
			throw new WeaException(e.getMessage());
		}
		// The copied form is read from the newForm entry of the result map.
		return (Form)resMap.get("newForm");
	}

	@Override
	public Form checkFormLayout(Form form, SimpleEmployee currentUser) {
		return super.checkFormLayout(form, currentUser);
	}

	/**
	 * 保存业务数据
	 * 
	 * @param params
	 * @param user
	 * @return
	 */
	@Override
	public FormData saveFormData(FormDataParam params, SimpleEmployee user) {
		// Parameters are transformed by BaseFormCoreUtil first, and the parent saves the
		// transformed version.
		return super.saveFormData(baseFormCoreUtil.handleSaveFormDataParam(params, user), user);
	}

	/**
	 * 对于打开表单数据，过滤掉那些字段不用展示出来的
	 * 
	 * @param params
	 * @param user
	 * @return
	 */
	@Override
	public FormData getFormDataByParams(FormParam params, SimpleEmployee user) {
		StopWatch watch = new StopWatch();
		watch.start("step1");
		FormData formData = super.getFormDataByParams(params, user);
		watch.stop();
		watch.start("step2");
		// With classified protection on for the tenant, FormSecLevelService adds security-level
		// option objects to the loaded data.
		if (wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey())) {
			formData = formSecLevelService.appendDataOptionObj(formData, user);
		}
		watch.stop();
		boolean copy = params.isCopy();
		List<Long> markFieldIdList = new ArrayList<>();
		// 当是复制流程,移除流水号字段的数据
		if (copy) {
			Long workflowId = -1L;
			try {
				Map<String, Object> customParam = params.getCustomParam();
				customParam = processParams(customParam);
				workflowId = (Long) customParam.get("workflowId");
				// 获取复制表单数据
				if (formData != null) {
					// The engine is asked for serial-number field ids only when the data has
					// details to filter.
					if (formData.getDataDetails().size() > 0) {
						watch.start("step3");
						markFieldIdList = wfpGenerateMarkRest.getMarkFieldIdByWorkflowId(
								workflowId, OrgUtil.transSimpleEmployee2WeaUser(user));
						watch.stop();
						if (markFieldIdList.size() > 0) {
							watch.start("step4");
							watch.stop();
							List<FormDataDetail> dataDetails = formData.getDataDetails();
							List<Long> finalMarkFieldIdList = markFieldIdList;
							// The filter is applied in place to the data's own detail list,
							// matched by form field id.
							dataDetails.removeIf(item -> {
								return finalMarkFieldIdList.contains(item.getFormField().getId());
							});
						}
					}
				}
			} catch (Exception e) {
				log.error("process flow serial number err，params：workflowId：{},contextId:{}", workflowId, markFieldIdList.toString(), e);
			}
		}

		if (formData != null) {
			try {
				Map<String, Object> customParam = params.getCustomParam();
				customParam = processParams(customParam);
				Long workflowId = (Long) customParam.get("workflowId");
				Long nodeId = (Long) customParam.get("nodeId");

				watch.start("step5");
				// nodeId defaults to -1 when the caller sent none.
				WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId.longValue(),OrgUtil.transSimpleEmployee2WeaUser(user));
				watch.stop();

				// 节点类型不为发起节点时，根据流程的附件配置控制删除按钮
				if (nodeBaseEntity.getNodeType()!=WfpNodeType.START){
					watch.start("step6");
					WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(workflowId,WfpPathConfig.FILE,OrgUtil.transSimpleEmployee2WeaUser(user));
					watch.stop();
					WfpFileConfigEntity wfpFileConfigEntity = wfpPathEntity.getWfpFileConfigEntity();
					// A missing file configuration is replaced with an empty entity, so its delete
					// flag is read from default values.
					if (wfpFileConfigEntity==null){
						wfpFileConfigEntity = new WfpFileConfigEntity();
					}
					// 附件删除配置字段转为Boolean类型
					Boolean attachmentDelete = BoolTransUtil.toBool(wfpFileConfigEntity.getCreateDelete());
					// When the create-delete flag is set, the "delete" option is removed from
					// every file and image value, which hides the delete action for those
					// attachments.
					if (attachmentDelete){
						List<FormDataDetail> formDataDetails = formData.getDataDetails();
						if (formDataDetails!=null){
							formDataDetails.forEach(dataDetail->{
								// 移除附件 & 多图的删除操作
								if (dataDetail.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.FileComponent.toString()) || (dataDetail.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.toString()))){
									List<FormDataOption> dataOptions = dataDetail.getDataOptions();
									if (dataOptions!=null){
										dataOptions.forEach(dataOption->{
											// Option objects of file and image components are cast
											// to FileObj, and their option list is changed in
											// place.
											FileObj optionObj = (FileObj)dataOption.getOptionObj();
											List<FileOption> options = optionObj.getOptions();
											options.removeIf(option->"delete".equals(option.getId()));
										});
									}
								}
							});

						}
					}
				}

			}catch (Exception e){
				logger.error("附件删除按钮控制异常",e);
			}
		}

		// Timing is logged only when data was found, for steps that took over 100 ms.
		if(formData != null){
			long dataId = Convert.toLong(formData.getId(), -1l);
			for (StopWatch.TaskInfo taskInfo : watch.getTaskInfo()) {
				if (taskInfo.getTimeMillis() > 100) {
					log.info("pyz getFormDataByParams spend much time method,dataId:{},{},{},params:{},user:{}",
							dataId, taskInfo.getTaskName(), taskInfo.getTimeMillis(), JSON.toJSONString(params), JSON.toJSONString(user));
				}
			}
		}
		return formData;
	}

	@Override
	public FormPreviewDto findPreviewForm(FormBuilderParam params, SimpleEmployee employee) {

		// Passes straight to the parent with no workflow changes.
		FormPreviewDto formPreviewDto = super.findPreviewForm(params, employee);

		return formPreviewDto;
	}

	@Override
	public Form saveCompleteForm(Form form, FormLayoutVersion layout, SimpleEmployee user) {
		logger.info("~~~~~~~~~~~~~~~拦截表单保存动作saveCompleteForm-------------start1");
		// The parent save runs first; the report update below works only on the saved result.
		Form savedForm = super.saveCompleteForm(form, layout, user);
		logger.info("~~~~~~~~~~~~~~~拦截表单保存动作saveCompleteForm-------------start2");
		try {
			// The form id comes from the saved form's report; a missing report throws, and that
			// exception is caught below.
			long formId = DataTransUtil.getLongValue(savedForm.getReport().getId());
			logger.info("~~~~~~~~~~~~formId:{}",formId);
			if(formId >0&&savedForm!=null){
				WeaUser weaUser = OrgUtil.getUser(user.getId());
				long reportId = savedForm.getId();
				long workflowId = savedForm.getCustomTargetId();
				// A negative custom target id on the saved form falls back to the id on the
				// incoming form.
				if(workflowId<0){
					workflowId = form.getCustomTargetId();
				}
				logger.info("~~~~~~~~~~~~~~~workflowId:{}",workflowId);
				List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Collections.singletonList(workflowId), user.getId());

				logger.info("查询fixVersionId===>workflowId:{},baseInfoByIdS:{},user:{}",workflowId,baseInfoByIdS,user);
				// The workflow id is replaced by the fixed version id of the first base-info
				// record, when one exists.
				if(baseInfoByIdS.size()>0){
					workflowId = baseInfoByIdS.get(0).getFixedVersionId();
				}

				logger.info("保存拦截：" + reportId + "|" + workflowId + "|" + formId);
				// Status 0 is sent with the form's create time, the workflow and the report form
				// id.
				wfrRequestEffReportRest.updateReportSetInfo(reportId,0,form.getCreateTime(),workflowId,formId,weaUser);
			}
		}catch (Exception e){
			logger.info("存在空数据");
		}
		return savedForm;
	}

	/**
	 * 如果有组件关系流程设计器布局先副本复制
	 * 
	 */

	@Override
	public FormLayoutVersion saveFormAndLayout(Form form, FormLayoutVersion layout, Map<String, Object> customParam,
			SimpleEmployee employee) {
		log.info("pyz==saveFormAndLayout form:{},layout:{}", form.getId(), layout.getName());
		// 布局历史原始id
		Long saveLayoutId = new Long(layout.getMultipleLayoutId());
		FormLayoutVersion newLayout = new FormLayoutVersion();
		// 获取布局是否包含工作流组件，并且返回流所引用的id
		long workflowId = workflowCustomComponentUtil.existBindWorkflowComponent(form, layout, employee);
		log.info("pyz==saveFormAndLayout worflowId:" + workflowId);
		if (workflowId > 0) {
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(saveLayoutId);
			boolean isDefault = formLayoutMultiple.isDefault();
			String layoutType = formLayoutMultiple.getTerminalType() == null ? "pc"
					: TerminalType.MOBILE.equals(formLayoutMultiple.getTerminalType()) ? "mobile" : "pc";
			// A default layout is always copied, and the workflow's default-layout bindings move
			// from the old id to the copy.
			if (isDefault) {
				long defaultLayoutId = Long.parseLong(layout.getMultipleLayoutId());
				newLayout = copyFormLayout(layout, form, employee);
				Long newLayoutId = Long.parseLong(newLayout.getMultipleLayoutId());
				nodeFormRelateRest.updateDefaultLayoutRelate(newLayoutId, defaultLayoutId, workflowId, layoutType,
						OrgUtil.transSimpleEmployee2WeaUser(employee));
			} else {
				long currentLayoutId = Long.parseLong(layout.getMultipleLayoutId());
				// 获取该工作流与该布局是否只有单工作流关系
				Boolean isSingleRelate = nodeFormRelateRest.isSingleRelateWorkflowWithLayout(workflowId, currentLayoutId,
						employee.getId());
				log.info("pyz==saveFormAndLayout isSingleRelate:" + isSingleRelate);
				// A layout shared with other workflows is copied, and only this workflow's
				// bindings move to the copy; for example layout 100 shared by workflows 5 and 7,
				// saved for 5, gives copy 101 bound to 5 while 7 keeps 100.
				if (!isSingleRelate) {
					newLayout = copyFormLayout(layout, form, employee);
					Long newLayoutId = Long.parseLong(newLayout.getMultipleLayoutId());
					log.info("pyz==saveFormAndLayout generate new layout newLayoutId:" + newLayoutId);
					nodeFormRelateRest.updateLayoutRelate(newLayoutId, currentLayoutId, workflowId, layoutType,
							employee.getId());
				} else {
					log.info("pyz==saveFormAndLayout just save first");
					log.info("pyz==saveFormAndLayout  form:{},employee:{}", JSONObject.toJSONString(form),
							employee.getId());
					log.info("pyz==saveFormAndLayout  layout:{}", JSONObject.toJSONString(layout));
					log.info("pyz==saveFormAndLayout  customParam:{}", JSONObject.toJSONString(customParam));
					// A layout used only by this workflow is saved in place by the parent.
					newLayout = super.saveFormAndLayout(form, layout, customParam, employee);
				}
			}
		} else {
			log.info("pyz==saveFormAndLayout just save");
			newLayout = super.saveFormAndLayout(form, layout, customParam, employee);
		}

		// Whichever layout came out (copy or in-place), its id updates the refId, and the client
		// IP is added to customParam before the component save handler runs.
		baseFormCoreUtil.updateLayoutRefId(customParam, Long.parseLong(newLayout.getMultipleLayoutId()), employee);
		customParam.put("clientIp", ElogUtil.getClientIp());
		workflowCustomComponentUtil.handlerSave(form, newLayout, customParam, employee);
		log.info("pyz==saveFormAndLayout newLayout id:" + newLayout.getMultipleLayoutId());
		return newLayout;
	}

	/**
	 * Changes the passed layout itself: clearing its ids makes the builder create a new layout
	 * from the old multiple-layout id. The name gets a suffix, so "Main" becomes
	 * "Main(<copied-from label>:<yyyy-MM-dd HH:mm:ss>)".
	 */
	private FormLayoutVersion copyFormLayout(FormLayoutVersion layout, Form form, SimpleEmployee employee) {
		String oldMultipleLayoutId = layout.getMultipleLayoutId();
		layout.setId(null);
		layout.setMultipleLayoutId(null);
		// 设置布局名称为副本
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(new Date());
		layout.setName(DataTransUtil.null2String(layout.getName()) + "("
				+ I18nUtil.getMsg(182488L, "复制于", OrgUtil.transSimpleEmployee2WeaUser(employee)) + ":" + date + ")");
		return formBuilderService.createFormLayout(form, layout, oldMultipleLayoutId, employee);
	}

	/**
	 * 拦截表单删除
	 * 
	 * @param form
	 * @param currentUser
	 */
	@Override
	public void deleteForm(Form form, SimpleEmployee currentUser) {
		// The parent delete runs first; the report mapping is then set to status 1 for the form
		// id, with no time, workflow or report form.
		super.deleteForm(form, currentUser);
		/**
		 * 拦截删除表单，需要修改映射表中反馈表状态
		 */
		try {
			long formId = DataTransUtil.getLongValue(form.getReport().getId());
			if(formId >0&&form!=null){
				long reportid = form.getId();
				WeaUser weaUser = OrgUtil.getUser(currentUser.getId());
				logger.info("删除拦截：" + reportid + "|" + reportid);
				wfrRequestEffReportRest.updateReportSetInfo(reportid,1,null,null,null,weaUser);
			}
		}catch (Exception e){
			// Failures while updating the report are logged and do not undo the delete.
			logger.error("存在空数据,更新状态报错:", e);
		}
	}

	/**
	 * 表单数据变更日志列表
	 * 
	 * @param formDataId
	 * @param fields
	 * @param refIds
	 * @param pageNo
	 * @return
	 */
	public com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> listFormDataRecordLogs(
			Long formDataId, List<Long> fields, List<String> refIds, Integer pageNo, Map<String, Object> customParam,
			SimpleEmployee simpleEmployee) {

		// Fully delegated to FormLogUtil, which receives the paging, filter and custom parameters
		// unchanged.
		return formLogUtil.listFormDataRecordLogs(formDataId, fields, refIds, pageNo, customParam, simpleEmployee);
	}

	/**
	 * 日志明细值处理
	 * 
	 * @param formDataRecordLogPage
	 * @return
	 */
	private com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> parseSysFieldLog(
			com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> formDataRecordLogPage,
			SimpleEmployee employee) {
		// A null page gives an empty page, so callers never get null.
		if (null == formDataRecordLogPage) {
			return new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>();
		}
		try {
			List<FormDataRecordLog> records = formDataRecordLogPage.getRecords();
			if (records != null && records.size() > 0) {
				// 查询紧急程度列表
				List<WfpLevelDetailPageRpcDto> wfpLevelDetailPageRpcDtoList = CommandExecutorUtil
						.execute(new GetCustomLevelListCmd(OrgUtil.transSimpleEmployee2WeaUser(employee)));
				for (FormDataRecordLog record : records) {
					List<FormDataLog> formDataLogs = record.getFormDataLogs();
					if (formDataLogs != null && formDataLogs.size() > 0) {
						for (FormDataLog formDataLog : formDataLogs) {
							Long fieldId = formDataLog.getFormField().getId();
							// Negative field ids stand for workflow system fields; each known type
							// gets a localized field name, and other fields are left untouched.
							if (fieldId < 0) {
								if (fieldId == Long.valueOf(WfpSysFieldType.REQUEST_NAMEL.getType())) {
									formDataLog.setFieldName(SystemEnv.getHtmlLabelName(
											WfpSysFieldType.REQUEST_NAMEL.getLabelId(),
											WfpSysFieldType.REQUEST_NAMEL.getLabel()));
								} else if (fieldId == Long.valueOf(WfpSysFieldType.REQUEST_LEVEL.getType())) {
									formDataLog.setFieldName(SystemEnv.getHtmlLabelName(
											WfpSysFieldType.REQUEST_LEVEL.getLabelId(),
											WfpSysFieldType.REQUEST_LEVEL.getLabel()));
									// 紧急程度code变name
									String oldLevelCode = formDataLog.getContent();
									String newLevelCode = formDataLog.getNewContent();
									// 处理code为-1的情况
									formDataLog.setContent("-1".equals(oldLevelCode) ? "" : oldLevelCode);
									formDataLog.setNewContent("-1".equals(newLevelCode) ? "" : newLevelCode);
									for (WfpLevelDetailPageRpcDto wfpLevelDetailPageRpcDto : wfpLevelDetailPageRpcDtoList) {
										String code = DataTransUtil.null2String(wfpLevelDetailPageRpcDto.getCode());
										if (code.equals(oldLevelCode)) {
											formDataLog.setContent(
													!"".equals(DataTransUtil
															.null2String(wfpLevelDetailPageRpcDto.getCustomName()))
																	? wfpLevelDetailPageRpcDto.getCustomName()
																	: wfpLevelDetailPageRpcDto.getDefaultName());
										}
										if (code.equals(newLevelCode)) {
											formDataLog.setNewContent(
													!"".equals(DataTransUtil
															.null2String(wfpLevelDetailPageRpcDto.getCustomName()))
																	? wfpLevelDetailPageRpcDto.getCustomName()
																	: wfpLevelDetailPageRpcDto.getDefaultName());
										}
									}

								} else if (fieldId == Long.valueOf(WfpSysFieldType.REQUESTMARK.getType())) {
									formDataLog.setFieldName(SystemEnv.getHtmlLabelName(
											WfpSysFieldType.REQUESTMARK.getLabelId(),
											WfpSysFieldType.REQUESTMARK.getLabel()));
								} else if (fieldId == Long.valueOf(WfpSysFieldType.SECLEVEL.getType())) {
									formDataLog.setFieldName(SystemEnv.getHtmlLabelName(
											WfpSysFieldType.SECLEVEL.getLabelId(), WfpSysFieldType.SECLEVEL.getLabel()));
									// Security-level values are rewritten into display text
									// through parseSecLevelLogValue, for both the old and the new
									// content.
									String content = formDataLog.getContent();
									formDataLog.setContent(parseSecLevelLogValue(content, employee));
									String newContent = formDataLog.getNewContent();
									formDataLog.setNewContent(parseSecLevelLogValue(newContent, employee));
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			log.error("BaseFreeFormServiceImpl==parseSysFieldError", e);
		}
		return formDataRecordLogPage;
	}

	private String parseSecLevelLogValue(String secLevelLog, SimpleEmployee employee) {
		// Null or empty values are returned unchanged.
		if ("".equals(DataTransUtil.null2String(secLevelLog))) {
			return secLevelLog;
		}
		// 日志值格式：密级编码#有效期
		String[] logValue = secLevelLog.split("#");
		// The part before "#" is parsed as the level code and the part after it as validity, for
		// example "3#x" gives code 3 and validity "x", while "3" alone gives an empty validity.
		secLevelLog = wfSecLevelUtil.getResourceValidityShow(DataTransUtil.getIntValue(logValue[0]),
				(logValue.length == 2) ? logValue[1] : "", employee.getTenantKey());
		return secLevelLog;
	}

	/**
	 * 拦截表单与工作流关系下表单组件弹框选择框引用的表单为工作流对应的表单
	 * 
	 * @param page
	 * @param param
	 * @return
	 */
	@Override
	public Page<FormField> listFormField(Page<FormField> page, BrowserConfigParam param, SimpleEmployee employee) {
		// The browser is limited to the form related to the target workflow; the relate key, not
		// the relation id, is the form id, and -1 is used when no form is related.
		Long workflowId = param.getTargetId();
		logger.info("listFormField: workflowId:{},userId:{},param:{}", workflowId, employee.getId(),
				JSONObject.toJSONString(param));
		WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId.longValue(),
				OrgUtil.transSimpleEmployee2WeaUser(employee));
		long relateFormId = relateForm != null ? relateForm.getRelateKey() : -1;
		List<Long> formIdList = new ArrayList<>(8);
		formIdList.add(relateFormId);
		// Any form id list the caller set is replaced by this single id.
		param.setFormIdList(formIdList);
		logger.info("listFormField: workflowId:{},formIdList:{},employee:{}", workflowId, formIdList.toString(),
				employee.getId());
		return super.listFormField(page, param, employee);
	}

	@Override
	public List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
		// Scopes advanced field search the same way, replacing the entity's form id with the
		// workflow's related form key or -1.
		Long workflowId = entity.getTargetId();
		logger.info("listFormField: workflowId:{},entity:{}", workflowId, JSONObject.toJSONString(entity));

		WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId.longValue(),
				OrgUtil.transSimpleEmployee2WeaUser(employee));
		long relateFormId = relateForm != null ? relateForm.getRelateKey() : -1;
		entity.setFormId(relateFormId);

		logger.info("listFormField: 复写后 workflowId:{},entity:{}", workflowId, JSONObject.toJSONString(entity));

		return super.listFormFieldAdvanceByEntity(entity, employee);
	}

	@Override
	public FormData getDefaultDataByParams(FormParam params, SimpleEmployee user) {
		// 按创建请求赋值配置，将组件配置值赋值
		List<InitialDataDto> initialDatas = params.getInitialDatas();

		try {
				List<FormDataDetail> formDataDetails = CommandExecutorUtil
						.execute(new CreateRequestAssignmentCmd(params, OrgUtil.transSimpleEmployee2WeaUser(user)));
				// With no request-assignment values configured, the parent's default data is
				// returned unchanged.
				if (CollectionUtils.isEmpty(formDataDetails)) {
					return super.getDefaultDataByParams(params, user);
				}

				// 暂时清空前端传的初始化值
				params.setInitialDatas(new ArrayList<>());
				// 先获取一遍默认值
				FormData formData = super.getDefaultDataByParams(params, user);

				// 循环排除已有的值
				List<FormDataDetail> dataDetails = formData.getDataDetails();

				if (dataDetails == null) {
					dataDetails = new ArrayList<>();
				}
				List<Long> assignmentField = formDataDetails.stream().map(v -> v.getFormField().getId())
						.collect(Collectors.toList());

				// Defaults for assigned fields are removed so each field appears once; for example
				// defaults for fields 1, 2 and 3 with an assignment for 2 keep 1 and 3, then add
				// the assigned 2.
				Iterator<FormDataDetail> iterator = dataDetails.iterator();
				while (iterator.hasNext()) {
					FormDataDetail formDataDetail = iterator.next();
					if (assignmentField.contains(formDataDetail.getFormField().getId())) {
						iterator.remove();
					}
				}

				formDataDetails = formDataDetailService.resetFormDataDetails(formDataDetails, user);

				dataDetails.addAll(formDataDetails);
				formData.setDataDetails(dataDetails);
				// 补充前端传的值
				params.setInitialDatas(initialDatas);
				if (CollectionUtils.isNotEmpty(params.getInitialDatas())) {
					formDataService.initListFormDataDetail(formData, params.getInitialDatas(), user);
				}

				return formData;
		} catch (Exception e) {
			// On failure the initial values are restored and the plain parent defaults are
			// returned.
			log.error("pyz getDefaultDataByParams e:", e);
			params.setInitialDatas(initialDatas);
		}

		return super.getDefaultDataByParams(params, user);
	}

	@Override
	public FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee user) {
		try {
			// The parent load runs first; workflow handling only decides which layout is attached.
			FormData formdata = super.getFormdataAndLayoutById(dataId, user);
			WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(user);
			long requestId = wfcRelateFormDataUtil.getRequestIdByDataId(dataId, weaUser);
			// Data not linked to a request is returned as the parent built it.
			if (requestId <= 0) {
				log.info("pyz dataId mapping requestId err,dataId:{},user:{}", dataId, JSON.toJSONString(user));
				return formdata;
			}
			RequestShardingTableUtil.addSharingKey(requestId);
			RequestBaseInfoEntity requestInfo = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
			// 处理立即生效查看最新布局
			long workflowId = requestInfo.getWorkflowId();
			WfpBaseFlowExt wfpBaseFlowExt = wfpBaseFlowExtRest.getBaseFlowExtByWorkflowId(workflowId, user.getId());
			if (wfpBaseFlowExt == null) {
				return formdata;
			}
			boolean showLatestLayout = BoolTransUtil.toBool(wfpBaseFlowExt.getShowLatestLayout());
			// When the workflow is set to show the latest layout, the form's newest layout
			// replaces the stored one and the data is flagged as carrying a new layout.
			if (showLatestLayout) {
				FormLayoutVersion latestLayout = wfcWeaFormUtil
						.getLatestFormLayoutByFormId(formdata.getForm().getId(), weaUser);
				formdata.setFormLayout(latestLayout);
				formdata.setNewLayout(true);
			}
			return formdata;
		} finally {
			// The sharding key is cleared on every exit, including the early returns.
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	@Override
	public List<FormField> getFormFieldListByStatus(Long formId, Integer isDel, SimpleEmployee user) {
		// The tenant check for the user runs before any fields are read.
		checkTenantUtil.tenantValidProcess(user.getId());
		return super.getFormFieldListByStatus(formId, isDel, user);
	}

	/**
	 * 校验业务数据是否存在引用流程
	 */
	public boolean checkUnique(List<Long> formDataId, SimpleEmployee user) {
		// Returns true when any workflow data relation exists for the given data ids; a null or
		// empty id list or a null user throws IllegalArgumentException.
		if (formDataId != null && !formDataId.isEmpty() && user != null) {
			DataRelateServiceImpl dataRelateService = ServiceUtil.getService(DataRelateServiceImpl.class);
			DataRelateCondition condition = new DataRelateCondition();
			condition.setDataIdList(formDataId);
			List<FormDataEntity> dataRelateList = dataRelateService.getDataRelateByCondition(condition,
					OrgUtil.transSimpleEmployee2WeaUser(user));
			return dataRelateList != null && dataRelateList.size() > 0;
		}
		throw new IllegalArgumentException("formDataId and user must be not null and formDataId's size must bigger than zero");
	}

	@Override
	public void batchUpdateFormLayoutMultipleIsDelete(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
		// Only deletion (isDelete 1) is handled; any other value, or a null or empty id list,
		// returns without calling the parent.
		if (ids == null || ids.isEmpty() || isDelete.intValue() != 1) {
			return;
		}
		// 被节点引用的布局不允许删除
		List<WfpNodeFormRelateEntity> nodeFormRelateList = nodeFormRelateRest.getNodeFormRelateByLayoutIds(ids,
					employee.getId());
		long workflowId = -1;
		if (nodeFormRelateList != null && nodeFormRelateList.size() > 0) {
			// 如果不同布局引用了不同的流程，以第一个为准
			workflowId = nodeFormRelateList.get(0).getWorkflowId();
			// Both PC and mobile layout bindings count, so a layout bound on either terminal is
			// blocked.
			List<Long> pcLayoutIds = nodeFormRelateList.stream().map(WfpNodeFormRelateEntity::getLayoutId)
					.distinct().collect(Collectors.toList());
			List<Long> mLayoutIds = nodeFormRelateList.stream().map(WfpNodeFormRelateEntity::getmLayoutId)
					.distinct().collect(Collectors.toList());
			List<Long> relatedLayoutIds = new ArrayList<>();
			relatedLayoutIds.addAll(pcLayoutIds);
			relatedLayoutIds.addAll(mLayoutIds);
			List<Long> unDelIds = new ArrayList<>();
			// The caller's id list is changed in place: bound layouts are removed and collected.
			ids.removeIf(layoutId -> {
				if (relatedLayoutIds.contains(layoutId)) {
					unDelIds.add(layoutId);
					return true;
				}
				return false;
			});
			// If any layout is bound, the whole batch fails with the names of the bound layouts
			// and nothing is deleted; for example ids [10, 11] with 11 bound leaves 10 in place
			// too.
			if (!unDelIds.isEmpty()) {
				WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, employee.getId().longValue());
				if (relateForm == null) {
					throw new IllegalStateException("this workflow has no relationship with form, workflowId:" + workflowId);
				}
				FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
				searchEntity.setFormId(relateForm.getRelateKey());
				searchEntity.setLayoutIds(unDelIds);
				searchEntity.setIsDelete(0);
				List<FormLayoutMultiple> unDelLayouts = formLayoutMultipleService.listFormLayoutMultipleByEntity(searchEntity, employee);
				String unDelLayoutsName = "";
				if (unDelLayouts != null && !unDelLayouts.isEmpty()) {
					StringBuilder builder = new StringBuilder("");
					for (FormLayoutMultiple unDelLayout : unDelLayouts) {
						builder.append(unDelLayout.getName()).append(";");
					}
					unDelLayoutsName = builder.toString();
				}
				throw new IllegalStateException(String.format("%s【%s】,%s", SystemEnv.getHtmlLabelName(191144L, "以下布局已被流程节点关联，删除失败。"), unDelLayoutsName, SystemEnv.getHtmlLabelName(191145L, "请排除以上布局后重新删除。")));
			}
			// Only unbound ids reach the parent delete.
			super.batchUpdateFormLayoutMultipleIsDelete(ids, isDelete, employee);
		} else {
			super.batchUpdateFormLayoutMultipleIsDelete(ids, isDelete, employee);
		}
	}

	@Override
	public List<FormFieldExistComps> getFormFieldExistNew(FormField field, Map<String, Object> params, SimpleEmployee employee) {
		List<FormFieldExistComps> formFieldExistCompList = super.getFormFieldExistNew(field, params, employee);
		// A null parent result is passed back as null without regrouping.
		if (formFieldExistCompList == null) {
			return null;
		}
		// The workflow id is read from the customParam map nested inside params, with -1 when it
		// is absent.
		Map<String, Object> customParam = (Map<String, Object>)params.get("customParam");
		long workflowId = -1;
		if (customParam != null && customParam.containsKey("workflowId")) {
			workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
		}
		// The existing component groups are regrouped with the workflow context before they are
		// returned.
		workflowCustomComponentUtil.resetFormFieldExistCompsGroup(formFieldExistCompList, workflowId, OrgUtil.transSimpleEmployee2WeaUser(employee));
		return formFieldExistCompList;
	}

	/**
	 * 不带额外参数查询字段被引用的组件
	 */
	public List<FormFieldExistComps> getFormFieldExist(FormField field, SimpleEmployee employee) {
		// An empty parameter map means the regrouping runs with workflow id -1.
		return getFormFieldExistNew(field, new HashMap<>(), employee);
	}

	/**
	 * Package-private holder of form-log view settings. rangeSelect and permissionType start at
	 * -1, and the test-mode flag is kept as an int next to the test operator's user id.
	 */
	static class WfFormLogDto {
		int rangeSelect = -1;
		boolean canView;
		// 是否是监控人
		boolean isMonitor;
		long permissionId;
		long requestId;
		long workflowId;
		long nodeId;
		long relateFormId;
		long dataId;
		int permissionType = -1;
		WfpRelateFormType relateType;
		// 是否测试模式
		int isTest;
		long testOperateUserId;
	}
}
