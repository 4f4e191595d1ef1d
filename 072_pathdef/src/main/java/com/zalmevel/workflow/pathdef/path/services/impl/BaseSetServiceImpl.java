/*
 * Serves workflow definitions: creating, editing, sorting, deleting and recycling workflows, and
 * querying them by type, name, form, ids or permission. Most methods pack their arguments and the
 * current user into a command object and pass it to the inherited command executor. The rest build
 * MyBatis-Plus QueryWrapper filters on tenant, module, delete flag and status, then run them
 * through GetBaseInfoListByCusCmd. addForm and editForm work step by step: they check the DTO, may
 * create a form or switch between free and fixed flow over RPC, then open a manual transaction
 * from the injected manager and definition, commit or roll it back, and report the outcome in a
 * string-keyed map. Batch deletion blocks repeated submission with a timestamp kept in the shared
 * cache.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgePluginUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormResult;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExcuteLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpDeleteResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpUpdateResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.services.impl.WorkflowOpenServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.WorkflowFixToFreeUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.AddBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.BatchDeleteBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.BatchJudgePathEditAuthCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.ChangeRelateFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.CreatePathByTemplateCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.CreatePathCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.DeleteBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetAllVersionWfIdMapCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetAllWorkflowNameMaultilangCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseIdListByCusCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseIdsByConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoByConditionCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoByRelateKeyCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoByTypeIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCardListByRpcCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoLeftTreeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoListByCusCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoListTreeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoMoreBtnsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoSearchCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBatchDeleteListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetCardListByIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetChangeRelateFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetHasFlowDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetMobileRecycleListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetPCRecycleListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetPathListMoreBtnsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetPcRecycleLeftTreeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetRecycleListTotalCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.OprateRecycleListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.SortBaseInfoListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.SortPathTypeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.SyncWorkflowNameMultilangCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.UpdateBaseInfoByRpcCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.UpdateBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.basenote.GetBaseNoteMsgCmd;
import com.zalmevel.workflow.pathdef.path.cmd.formrange.GetRangeWfIdByRelateKeyCmd;
import com.zalmevel.workflow.pathdef.path.constant.WfpCreateTypeEnum;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfRefSegmentResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Methods act for the user held by WeaService, and most hand-built queries below filter on that
 * user's tenant key and on ModuleUtil's current module. Results come back as maps with status, msg
 * or workflowId keys rather than as thrown exceptions.
 */
public class BaseSetServiceImpl extends WeaService implements BaseSetService {
	private static Logger log = LoggerFactory.getLogger(BaseSetServiceImpl.class);

	/**
	 * Separator for the comma lists parsed in getPcRecycleListCheck and getCardListByIds; the
	 * other methods split on a literal comma.
	 */
	private static final String SEPARATOR = ",";

	/**
	 * Placeholder organization id that addForm stores when separation of rights is on and the
	 * chosen organization is not among those the user may add workflows under.
	 */
	private static final long CLEAN_SUBCOMPANY_ID = 99999;// 伪机构key

	@Autowired
	private WfpMultiLangUtil multiLangUtil;

	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;

	@Autowired
	private WfpFormUtil wfpFormUtil;

	@Autowired
	private JugdeAuthUtil jugdeAuthUtil;

	@Autowired
	private PathAuthUtil pathAuthUtil;

	/**
	 * Remote engine service. deletePathCheck and getTotalByWorkflowId use it to count flow data
	 * for one or several workflow ids.
	 */
	@RpcReference(group = "workflow_engine")
	private WfcOperateDataRest wfcOperateDataRest;

	/**
	 * Remote form service. addForm calls it to create a new form before the workflow record itself
	 * is created.
	 */
	@RpcReference(group = "workflow_engine")
	private WfcFormRest wfcFormRest;

	/**
	 * Together with the definition below, this drives the manual transactions in editForm and
	 * addForm. Each getTransaction there must end in exactly one commit or one rollback, and the
	 * rollback goes through doRollBack or the catch block.
	 */
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;
	@Autowired
	private TransactionDefinition transactionDefinition;

	/**
	 * Remote list service. sortPath calls it so that pending-request records follow a workflow
	 * whose type has changed.
	 */
	@RpcReference(group = "workflow_engine")
	private WflRequestListUpdateRest wflRequestListUpdateRest;

	/**
	 * Remote report service. sortPath notifies it of type changes only when the current module
	 * type is WORKFLOW.
	 */
	@RpcReference(group = "workflow_engine")
	private WfrCalculateReportRest wfrCalculateReportRest;

	@Autowired
	private WorkflowFixToFreeUtil workflowFixToFreeUtil;

	@Autowired
	private WfDetachableUtil wfDetachableUtil;

	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;

	/**
	 * Direct data access, used where a command is not involved: loading the version to delete in
	 * deleteVersion and running custom SQL in getIdsByCustomSql.
	 */
	@Autowired
	private BaseInfoDao baseInfoDao;

	@Autowired
	private WorkflowPathUtil workflowPathUtil;

	@Autowired
	private BridgePluginUtil bridgePluginUtil;
	/**
	 * Shared cache that holds the per-user batch-delete timestamp used as a lock by
	 * deleteBatchByIds.
	 */
	@Autowired
	private BaseCache baseCache;

	/**
	 * Lock lifetime in milliseconds for deleteBatchByIds. 600000 ms is ten minutes; after that an
	 * entry left behind no longer blocks a new batch delete.
	 */
	private static final long CACHE_INTERCEPT_TIME = 600000L;

	@Override
	public WfpBaseInfoEntity addBaseInfo(WfpBaseInfoEntity wfpBaseInfoEntity) {
		return commandExecutor.execute(new AddBaseInfoCmd(wfpBaseInfoEntity, user));
	}

	@Override
	public WfpBaseInfoEntity getBaseInfo(long workflowId) {
		return commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
	}

	/**
	 * Saves base info without the form workflow. When the incoming status is VALID, every related
	 * form is enabled before the stored record is loaded, so forms can be enabled even when the
	 * method then returns null for a workflow it cannot find.
	 */
	@Override
	public WfpBaseInfoEntity updateBaseInfo(WfpBaseInfoEntity wfpBaseInfoEntity) {
		if (wfpBaseInfoEntity.getStatus() == WfpBaseStatus.VALID) {
			List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil
					.getRelateFormList(wfpBaseInfoEntity.getId(), user);
			if (relateFormList != null && relateFormList.size() > 0) {
				for (WfpRelateFormEntity relateFormEntity : relateFormList) {
					wfpFormUtil.enableForm(relateFormEntity.getRelateKey(), user);
				}
			}
		}
		// A HISTORY status in the input is removed before the update command receives the entity.
		if (wfpBaseInfoEntity.getStatus() == WfpBaseStatus.HISTORY) {
			wfpBaseInfoEntity.setStatus(null);
		}
		// A workflow that cannot be loaded gives null rather than an exception, so callers must
		// check the result.
		WfpBaseInfoEntity oldEntity = commandExecutor.execute(new GetBaseInfoCmd(wfpBaseInfoEntity.getId(), user));
		if (oldEntity == null) {
			return null;
		}
		// 帮助文档、分部和所属类型沿用原值
		wfpBaseInfoEntity.setHelpDoc(oldEntity.getHelpDoc());
		wfpBaseInfoEntity.setSubCompanyId(oldEntity.getSubCompanyId());
		wfpBaseInfoEntity.setBelongType(oldEntity.getBelongType());
		return commandExecutor.execute(new UpdateBaseInfoCmd(oldEntity, wfpBaseInfoEntity, user));
	}

	@Override
	public WeaTable<Map<String, Object>> getBaseInfoList(Map<String, Object> params) {
		return commandExecutor.execute(new GetBaseInfoListCmd(params, user));
	}

	@Override
	public WeaTree getBaseInfoLeftTree(Map<String, Object> params) {
		return commandExecutor.execute(new GetBaseInfoLeftTreeCmd(params, user));
	}

	@Override
	public WeaForm getEditForm(long workflowId, int belongType) {
		return getEditForm(workflowId, belongType, new HashMap<>());
	}

	/**
	 * Edit mode. The false flag and the three -1 values fill the workflow type, mobile flag and
	 * organization slots that getAddForm supplies when creating.
	 */
	@Override
	public WeaForm getEditForm(long workflowId, int belongType, Map<String, Object> otherParams) {
		return commandExecutor.execute(new GetBaseInfoFormCmd(false, workflowId, WfpBelongType.getBelongType(belongType), -1, -1,-1,user, otherParams));
	}

	/**
	 * Add mode. The id slot is -1 because no workflow exists yet.
	 */
	@Override
	public WeaForm getAddForm(int belongType, long workflowType, int isMobile, long subCompanyId,Map<String, Object> otherParams) {
		return commandExecutor.execute(new GetBaseInfoFormCmd(true, -1, WfpBelongType.getBelongType(belongType), workflowType, isMobile,subCompanyId, user, otherParams));
	}

	/**
	 * Saves the edit form. It loads the stored entity, derives status, lock and stop-submit values
	 * from the DTO, and lets handleCreateControlInfo copy the creation-control settings. If the
	 * free flag changed, it first switches the flow mode, which may yield a new workflow id, and
	 * then updates inside a transaction. Returns workflowId, newWorkflowId (-1 when no new version
	 * was made) and, on failure, msg.
	 */
	@Override
	public Map<String, Object> editForm(WfpBaseSetFormDTO wfpBaseSetFormDTO) {
		// 保存编辑信息(自由--固定切换后会生成新的流程)
		Map<String, Object> datas = new HashMap<>();
		// Every failure return leaves workflowId as the integer -1, while a success overwrites it
		// with a string.
		datas.put("workflowId", -1);// 老的流程id
		if (wfpBaseSetFormDTO == null) {
			datas.put("msg", SystemEnv.getHtmlLabelName(184623L, "参数为空！"));
			return datas;
		}
		long workflowId = wfpBaseSetFormDTO.getId();
		long newWorkflowId = -1;
		WfpBaseInfoEntity newEntity = new WfpBaseInfoEntity();
		BeanUtils.copyProperties(wfpBaseSetFormDTO, newEntity);
		// Only an isTemplate value of exactly 1 counts as a template.
		boolean isTemplate = wfpBaseSetFormDTO.getIsTemplate() == 1;
		WfpBaseInfoEntity oldEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
		// Templates are forced to company belong type, TEMPLATE status, unlocked, fixed flow and
		// no stop-submit, whatever the DTO holds. They also skip the stored-entity check, so a
		// template whose id does not load saves nothing and still returns without a message.
		if (isTemplate) {
			newEntity.setBelongType(WfpBelongType.COMPANY);
			newEntity.setStatus(WfpBaseStatus.TEMPLATE);// 流程模板
			newEntity.setIsLock(0);
			newEntity.setIsFree(0);
			newEntity.setStopFlowData(0);
		} else {
			// 设置状态
			if (oldEntity == null) {
				datas.put("msg", SystemEnv.getHtmlLabelName(236211L, "工作流状态异常，请刷新页面重新保存！"));
				return datas;
			}
			// stopFlowData starts from the stored value. Enabling forces 0, disabling takes the
			// DTO flag, and any other status keeps the stored value. Example: stored 1 with DTO
			// status VALID saves 0.
			int stopFlowData = oldEntity.getStopFlowData();
			// An empty status string skips the whole status block, keeping the stored status and
			// stop-submit value.
			if (!"".equals(wfpBaseSetFormDTO.getStatus())) {
				int code = DataTransUtil.getIntValue(wfpBaseSetFormDTO.getStatus(), -1);
				WfpBaseStatus status = WfpBaseStatus.getBaseStatus(code);
				// A version already stored as HISTORY may only be resubmitted as HISTORY; any
				// other value is refused with a refresh message.
				if (oldEntity.getStatus() == WfpBaseStatus.HISTORY && status != WfpBaseStatus.HISTORY) {
					datas.put("msg", SystemEnv.getHtmlLabelName(236211L, "工作流状态异常，请刷新页面重新保存！"));// 当前流程已是历史版本，不允许其他状态修改
					return datas;
				}
				// A HISTORY request passes the check above but is never written to newEntity here.
				if (status != WfpBaseStatus.HISTORY) {
					newEntity.setStatus(status);
				}
				if (status == WfpBaseStatus.VALID) {
					stopFlowData = 0;
				} else if (status == WfpBaseStatus.INVALID) {
					stopFlowData = BoolTransUtil.toInt(wfpBaseSetFormDTO.getStopFlowData());
				}
			}
			// 设置单据锁定
			if ("1".equals(wfpBaseSetFormDTO.getIsLock())) {
				// Only the exact string "1" sets the lock here; any other value leaves the lock
				// untouched by this method.
				newEntity.setIsLock(1);
			}
			newEntity.setStopFlowData(stopFlowData);
		}
		// Runs for templates and ordinary workflows alike, after status and lock have been
		// settled.
		workflowPathUtil.handleCreateControlInfo(newEntity, wfpBaseSetFormDTO);

		// Nothing is saved when no stored entity exists, and only the template path can reach this
		// point without one.
		if (oldEntity != null) {
			int oldFree = oldEntity.getIsFree();
			int newFree = newEntity.getIsFree();
			TransactionStatus transactionStatus = null;
			try {
				// The mode switch runs over the utility before getTransaction is called, so the
				// rollback in the catch block does not undo it. Old 0 to new 1 calls fixToFree and
				// old 1 to new 0 calls freeToFix. Any other pair leaves resultId at -1, which
				// throws and ends as "save failed".
				if (!isTemplate && oldFree != newFree) {
					// 自由/固定切换，生成新流程id
					long resultId = -1;
					if (oldFree == 0 && newFree == 1) {
						resultId = workflowFixToFreeUtil.fixToFree(workflowId, user, SystemEnv.getHtmlLabelName(
								184624L, "切换流程流转模式自动新建"));
					} else if (oldFree == 1 && newFree == 0) {
						resultId = workflowFixToFreeUtil.freeToFix(workflowId, user, SystemEnv.getHtmlLabelName(
								184624L, "切换流程流转模式自动新建"));
					}
					if (resultId < 0) {
						throw new Exception("自由审批和固定审批切换失败!" + workflowId);
					} else if (resultId != workflowId) {
						newWorkflowId = resultId;
						newEntity.setId(newWorkflowId);// 使用旧流程的信息同步新的流程
						newEntity.setStatus(WfpBaseStatus.HISTORY);// 设置为历史版本
						newEntity.setStopFlowData(oldEntity.getStopFlowData());// 同步原先的停止提交设置
					}
				}
				// The transaction covers only the base-info update and the optional active-version
				// change.
				transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
				commandExecutor.execute(new UpdateBaseInfoCmd(oldEntity, newEntity, user));
				// The active version moves only when a new record was created and the DTO asks for
				// it.
				if (!isTemplate && newWorkflowId > 0 && wfpBaseSetFormDTO.getSetActiveVersion()) {
					workflowFixToFreeUtil.setActiveVersion(newWorkflowId, user);
				}
				dataSourceTransactionManager.commit(transactionStatus);
				// After the commit the entity is reloaded by the original id, so newEntity now
				// holds stored state. The update notice compares old and reloaded values, and the
				// returned workflowId becomes that original id. For templates newEntity keeps the
				// edited values.
				if (!isTemplate) {
					newEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
					// 编辑流程待办消息通知
					workflowPathUtil.sendUpdateMsg(oldEntity,newEntity, user);
				}
				// Related forms are enabled after the commit, one call per form, and only when the
				// saved status is VALID.
				if (newEntity.getStatus() == WfpBaseStatus.VALID) {
					List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormList(
							newEntity.getId(), user);
					if (relateFormList != null && relateFormList.size() > 0) {
						for (WfpRelateFormEntity relateFormEntity : relateFormList) {
							wfpFormUtil.enableForm(relateFormEntity.getRelateKey(), user);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, including a failed mode switch, reports -1 for both ids and a
				// generic save-failed message; the cause appears only in the log.
				log.error("Exception", e);
				try {
					if (dataSourceTransactionManager != null && transactionStatus != null) {
						dataSourceTransactionManager.rollback(transactionStatus);
					}
				} catch (Exception e1) {
					log.error("Exception", e1);
				}
				// These reset the ids written so far so the caller cannot mistake a partial save
				// for success.
				datas.put("workflowId", -1);
				datas.put("newWorkflowId", -1);
				datas.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
				return datas;
			}
		}
		// newWorkflowId stays -1 unless a free/fixed switch created another record.
		datas.put("newWorkflowId", newWorkflowId + "");
		datas.put("workflowId", newEntity.getId() + "");
		return datas;
	}

	/**
	 * Spreads a workflow's name translations to its other versions. It collects the ids of every
	 * version under the user's tenant and hands them, together with the source id, to the sync
	 * command. params must hold workflowId.
	 */
	@Override
	public Boolean syncWorkflowNameMultilang(Map<String, Object> params) {
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		List<WfpBaseInfoEntity> wfpBaseInfoEntityList = workflowNewVersionUtil
				.getAllVersionByWfIdAndTenantKey(workflowId, user.getTenantKey());
		List<Long> allVersionWfId = wfpBaseInfoEntityList.stream().map(WfpBaseInfoEntity::getId)
				.collect(Collectors.toList());
		return commandExecutor.execute(new SyncWorkflowNameMultilangCmd(workflowId, allVersionWfId, user));
	}

	/**
	 * Creates a workflow from the add form in four stages. It checks the belong type and, when
	 * building from an authorization table, the table's segment. It creates a new form over RPC if
	 * one is needed. In one transaction it creates the workflow, writes the name and description
	 * translations and initializes nodes from the table. Finally it checks whether variables refer
	 * to the workflow.
	 */
	@Override
	public Map<String, Object> addForm(WfpBaseSetFormDTO wfpBaseSetFormDTO) {
		Map<String, Object> datas = new HashMap<>();
		// The integer -1 is the default so every early return signals failure.
		datas.put("workflowId", -1);// 新生成的流程id
		boolean isTemplate = wfpBaseSetFormDTO.getIsTemplate() == 1;
		WfpBelongType belongType = WfpBelongType.getBelongType(wfpBaseSetFormDTO.getBelongType());
		// A template may carry an unknown belong type; an ordinary workflow may not.
		if (!isTemplate && belongType == null) {
			datas.put("msg", SystemEnv.getHtmlLabelName(184625L, "审批流所属类型不存在！"));
			return datas;
		}

		// 如果为权责表创建，校验预设权责表的存在性和合法性
		WfpPublicFlowSegmentEntity segmentEntity = null;
		// Building from an authorization table applies only to fixed flows (isFree false) whose
		// create type is AUTH_RESP.
		boolean createByAuthResp = !BoolTransUtil.toBool(wfpBaseSetFormDTO.getIsFree())
				&& wfpBaseSetFormDTO.getCreateType() == WfpCreateTypeEnum.AUTH_RESP.getType();
		if (createByAuthResp) {
			segmentEntity = commandExecutor.execute(new GetPublicSegmentCmd(wfpBaseSetFormDTO.getAuthRespId(), false,
					user, true));
			if (segmentEntity == null) {
				datas.put("msg", SystemEnv.getHtmlLabelName(207060L, "权责表不能为空！"));
				return datas;
			}

			// The table's segment must contain at least one START and at least one END node. A
			// segment holding only intermediate nodes is refused here, before any form or workflow
			// is created.
			List<WfpNodeBaseEntity> segNodeList = commandExecutor.execute(new GetNodeBySegmentIdCmd(wfpBaseSetFormDTO
					.getAuthRespId(), false, user));
			boolean hasStartNode = segNodeList.stream().anyMatch(item -> item.getNodeType() == WfpNodeType.START);
			boolean hasEndNode = segNodeList.stream().anyMatch(item -> item.getNodeType() == WfpNodeType.END);
			if (!hasStartNode || !hasEndNode) {
				datas.put("msg", SystemEnv.getHtmlLabelName(243968L, "权责表已修改，缺少发起/结束节点，不符合流程搭建规则，请重新选择权责表。"));
				return datas;
			}
		}
		long formId = wfpBaseSetFormDTO.getFormId();
		int relateForm = wfpBaseSetFormDTO.getRelateForm();
		long orgId = wfpBaseSetFormDTO.getSubCompanyId();
		// 性能记录日志
		WfExcuteLogEntity logEntity = new WfExcuteLogEntity();
		long startCount = System.currentTimeMillis();
		long start = System.currentTimeMillis();
		// A free flow in form-range mode gets no new form, even when relateForm is 0.
		boolean isFormRange = BoolTransUtil.toBool(wfpBaseSetFormDTO.getIsFree())
				&& BoolTransUtil.toBool(wfpBaseSetFormDTO.getRelateFormMode());
		// 新建表单，如关联已创建的表单，则不创建
		if (relateForm == 0 && formId <= 0 && !isFormRange) {
			// The form is created over RPC before the transaction starts, so rolling back the
			// workflow later does not remove the new form.
			String formMode = DataTransUtil.null2String(wfpBaseSetFormDTO.getFormMode());
			// 新表单
			try {
				CreateFormCondition condition = new CreateFormCondition();
				// 支持表单的自定义表名
				String tablename = DataTransUtil.null2String(wfpBaseSetFormDTO.getTableName());
				// A non-empty custom table name makes the form physical under that name; otherwise
				// the form service chooses.
				if (!"".equals(tablename)) {
					condition.setPhysical(true);
					condition.setTableName(tablename);
				}
				condition.setFormName(wfpBaseSetFormDTO.getWorkflowName());
				condition.setModule(ModuleSource.workflow);
				condition.setDesc(wfpBaseSetFormDTO.getWorkflowDesc());
				condition.setFormType(WfpBelongType.getBelongType(wfpBaseSetFormDTO.getBelongType()).getName());
				condition.setRelateType(WfpRelateFormType.WEA_FORM);
				HashMap<String, Object> otherParams = new HashMap<>();
				otherParams.put("orgId", orgId);
				// A formMode of "1" asks the form service for advanced mode.
				otherParams.put("advance", "1".equals(formMode));
				condition.setOtherParams(otherParams);
				CreateFormResult formResult = wfcFormRest.createFormWithResult(condition, user.getUserId());
				formId = formResult.getNewFormId();
				logEntity.addLog("创建表单耗时：" + (System.currentTimeMillis() - start) + "ms");
				// A non-positive new form id means the form service refused; its msg and errMsg
				// are passed through unchanged.
				if (formId <= 0) {
					datas.put("workflowId", -1);
					datas.put("msg", formResult.getMsg());
					datas.put("errMsg", formResult.getErrMsg());
					return datas;
				}
			} catch (Exception e) {
				log.error("Exception", e);
				datas.put("workflowId", -1);
				datas.put("formId", "-1");// 新建表单id
				datas.put("msg", SystemEnv.getHtmlLabelName(184626L, "流程创建表单失败！"));
				datas.put("errMsg", ExceptionUtil.stackToString(e));
				return datas;
			}
		}
		TransactionStatus transactionStatus = null;
		try {
			// From here on, each path must end in commit or in doRollBack, which also releases the
			// transaction.
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			WfpBaseInfoEntity wfpBaseInfoEntity = new WfpBaseInfoEntity();
			BeanUtils.copyProperties(wfpBaseSetFormDTO, wfpBaseInfoEntity);

			// 设置状态
			int code = DataTransUtil.getIntValue(wfpBaseSetFormDTO.getStatus(), -1);
			WfpBaseStatus status = WfpBaseStatus.getBaseStatus(code);

			// A status code that maps to no known status falls back to VALID, so new workflows
			// default to enabled.
			if (status == null) {
				status = WfpBaseStatus.VALID;
			}
			wfpBaseInfoEntity.setStatus(status);

			// 设置单据锁定
			if ("1".equals(wfpBaseSetFormDTO.getIsLock())) {
				wfpBaseInfoEntity.setIsLock(1);
			}
			wfpBaseInfoEntity.setBelongType(belongType);
			// The stop-submit flag is read from the DTO only for non-template company workflows
			// that are created disabled.
			if (!isTemplate && belongType == WfpBelongType.COMPANY && status == WfpBaseStatus.INVALID) {
				wfpBaseInfoEntity.setStopFlowData(BoolTransUtil.toInt(wfpBaseSetFormDTO.getStopFlowData()));
			}
			wfpBaseInfoEntity.setChartType(1);// 画布类型
			// If the returned list holds -1 the user is treated as an administrator and the
			// organization is kept. Otherwise an organization outside the list is replaced.
			// Example: list [10, 20] with organization 30 stores CLEAN_SUBCOMPANY_ID.
			if (wfDetachableUtil.isDetachable(user.getTenantKey())
					&& wfpBaseInfoEntity.getBelongType() == WfpBelongType.COMPANY) {// 开启分权情况下
				start = System.currentTimeMillis();
				List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
						WorkflowPermissionCode.PATH_MANAGE_ADD.getCode(),
						WorkflowPermissionCode.PATH_MANAGE_ADD.getSubCode(), user);
				logEntity.addLog("获取分权机构id耗时：" + (System.currentTimeMillis() - start) + "ms");
				if (!detachDeptIds.contains(-1L)) {// 非管理员
					if (!detachDeptIds.contains(wfpBaseInfoEntity.getSubCompanyId())) {// 机构不在可用范围内，则置为伪机构
						wfpBaseInfoEntity.setSubCompanyId(CLEAN_SUBCOMPANY_ID);
					}
				}
			}
			// Runs after status, lock, belong type and organization are set, matching the order
			// used in editForm.
			workflowPathUtil.handleCreateControlInfo(wfpBaseInfoEntity, wfpBaseSetFormDTO);

			WfpRelateFormType wfpRelateFormType = WfpRelateFormType.WEA_FORM;
			// 关联已创建表单
			if (relateForm == 2) {
				// relateForm 2 takes the id from the module card and the relate type from the DTO;
				// relateForm 3 takes an external form. Any other value keeps the form id from the
				// DTO or the one just created, with WEA_FORM.
				formId = DataTransUtil.getLongValue(wfpBaseSetFormDTO.getModuleCard());
				wfpRelateFormType = WfpRelateFormType.getRelateType(wfpBaseSetFormDTO.getRelateType());
			} else if (relateForm == 3) {
				// 更多表单
				formId = DataTransUtil.getLongValue(wfpBaseSetFormDTO.getExternalForm());
				wfpRelateFormType = WfpRelateFormType.EXTERNAL_FORM;
			}

			// 其他参数（创建方式）
			Map<String, Object> otherParams = new HashMap<>();
			// createType is passed on only for fixed flows; free flows get an empty map.
			if (!BoolTransUtil.toBool(wfpBaseInfoEntity.getIsFree())) {
				otherParams.put("createType", wfpBaseSetFormDTO.getCreateType());
			}

			// 创建流程
			start = System.currentTimeMillis();
			// The belong type is looked up again from the DTO code rather than reused from the
			// local belongType; both come from the same code.
			WfpCreateResultEntity result = commandExecutor.execute(new CreatePathCmd(wfpBaseInfoEntity, formId,
					WfpBelongType.getBelongType(wfpBaseSetFormDTO.getBelongType()), user, true, isTemplate,
					otherParams, wfpRelateFormType));
			logEntity.addLog("CreatePathCmd耗时：" + (System.currentTimeMillis() - start) + "ms");
			logEntity.addLogs(result.getDetailLog());
			// A non-positive id rolls back and returns the command's message after the localized
			// prefix.
			if (result.getWorkflowId() <= 0) {
				return doRollBack(transactionStatus,
						wrapperGetLabelName(184627, "流程创建失败") + ":" + result.getMsg());
			}

			long workflowId = result.getWorkflowId();

			// 处理多语言
			start = System.currentTimeMillis();

			// 流程名称的多语言
			handleMultiLang(wfpBaseSetFormDTO.getWorkflowNameMultiLang(), workflowId,
					wfpBaseInfoEntity.getWorkflowName(), WfpMultiLangTableFieldConfEnum.wfp_base_workflowname);
			// 流程描述的多语言
			handleMultiLang(wfpBaseSetFormDTO.getWorkflowDescMultiLang(), workflowId,
					wfpBaseInfoEntity.getWorkflowDesc(), WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc);
			logEntity.addLog("处理多语言耗时：" + (System.currentTimeMillis() - start) + "ms");

			// 利用权责表创建情况下
			start = System.currentTimeMillis();
			// Node initialization from the authorization table runs inside the transaction. A
			// failed result rolls the whole creation back. On success the table's create status is
			// updated through AuthRespTableServiceImpl.
			if (createByAuthResp) {
				WfRefSegmentResultEntity resultEntity = (ServiceUtil.getService(WorkflowOpenServiceImpl.class, user))
						.initPathByAuthRespId(wfpBaseSetFormDTO.getAuthRespId(), workflowId);
				if (!resultEntity.isSuccess()) {
					return doRollBack(transactionStatus, wrapperGetLabelName(207059, "使用权责表搭建流程失败！") + ":"
							+ resultEntity.getMsg());
				}

				(ServiceUtil.getService(AuthRespTableServiceImpl.class, user))
						.updateAuthRespCreateStatus(wfpBaseSetFormDTO.getAuthRespId(), user);
			}

			// The commit comes before the variable lookup, so a failed lookup cannot undo the
			// creation.
			dataSourceTransactionManager.commit(transactionStatus);
			logEntity.addLog("提交事务耗时：" + (System.currentTimeMillis() - start) + "ms");
			// 查询是否存在流程变量引用到该流程
			start = System.currentTimeMillis();
			boolean existVariable = false;
			// A lookup failure is only logged and reported as existVariable false. The service is
			// obtained with OrgUtil's current user, while the check itself receives this service's
			// user.
			try {
				existVariable = (ServiceUtil.getService(VariableMappingServiceImpl.class, OrgUtil.getCurrentUser()))
						.isExistBeReferredVariable(workflowId, user);
			} catch (Exception e) {
				log.error("trace===addForm==isExistBeReferredVariable异常", e);
			}
			datas.put("existVariable", existVariable);
			logEntity.addLog("工作流是否引用了变量耗时：" + (System.currentTimeMillis() - start) + "ms");
			logEntity.setCount(System.currentTimeMillis() - startCount);
			// Per-step timings are logged only when the whole run exceeds 3000 ms, but the log
			// entity is always returned under logEntity.
			if (logEntity.getCount() > 3000) {
				log.info("trace===BaseSetServiceImpl.addForm总耗时大于3s，详细耗时日志：" + logEntity);
			}
			datas.put("workflowId", workflowId + "");
			datas.put("formId", formId + "");
			datas.put("msg", SystemEnv.getHtmlLabelName(61453L, "创建成功！"));// 创建成功
			datas.put("logEntity", logEntity);
		} catch (Exception e) {
			// An unexpected exception rolls back and returns a generic message; the exception text
			// is not passed to the caller.
			log.error("Exception", e);
			return doRollBack(transactionStatus, wrapperGetLabelName(61454, "创建失败！"));
		}
		return datas;
	}

	/**
	 * Label lookup that falls back to the default text if SystemEnv throws, so a failure message
	 * can still be built during a rollback.
	 */
	private String wrapperGetLabelName(int labelId, String defaultName) {
		try {
			return SystemEnv.getHtmlLabelName(labelId, defaultName);
		} catch (Exception e) {
			log.error("Exception", e);
		}
		return defaultName;
	}

	/**
	 * Rolls back if a transaction was started and returns a new failure map. Unlike editForm's
	 * failures, workflowId and formId hold the string "-1" here. A rollback error is logged and
	 * swallowed, so the caller always gets the map.
	 */
	private Map<String, Object> doRollBack(TransactionStatus transactionStatus, String msg) {
		try {
			if (dataSourceTransactionManager != null && transactionStatus != null) {
				dataSourceTransactionManager.rollback(transactionStatus);
			}
		} catch (Exception e1) {
			log.error("Exception", e1);
		}
		Map<String, Object> datas = new HashMap<>();
		datas.put("workflowId", "-1");
		datas.put("formId", "-1");// 新建表单id
		datas.put("msg", msg);
		return datas;
	}

	// 处理多语言信息(将字段更新为最新的)
	private void handleMultiLang(Map<String, Object> multiMap, long workflowId, String inputValue,
			WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum) {
		// multiMap must be non-null, and needReplaceTargetId, when present, must be a Boolean or
		// the cast fails.
		boolean needRecodInputValue = (Boolean) multiMap.getOrDefault("needReplaceTargetId", false);
		long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));

		// When the flag is set, replaceTargetId receives the submitted targetId and the new
		// workflow id; only after that is the typed value synced, so this order must be kept.
		if (needRecodInputValue) {
			multiLangUtil.replaceTargetId(multiLangTableFieldConfEnum, targetId, workflowId, user);
		}
		multiLangUtil.syncInputValueToMultiLang(
				WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum), workflowId, inputValue,
				user);
	}

	@Override
	public WeaSearchCondition getSearchCondition(int belongType, String src) {
		// A null src is passed to the command as an empty string.
		return commandExecutor.execute(new GetBaseInfoSearchCmd(belongType, DataTransUtil.null2String(src), user));
	}

	/**
	 * Lists workflows of one belong type by building a filter from otherParam. A null belong type
	 * gives an empty list. otherParam must be non-null, since several keys are read from it
	 * unconditionally after the switch.
	 */
	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType belongType, Map<String, Object> otherParam) {
		if (belongType == null) {
			return new ArrayList<WfpBaseInfoEntity>();
		}
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("a.delete_type", 0);
		queryWrapper.eq("a.tenant_key", user.getTenantKey());
		queryWrapper.eq("a.module", ModuleUtil.getModule());
		// Rows are sorted by orderid, then by create time.
		queryWrapper.orderByAsc("a.orderid", "a.create_time");

		// PERSONAL limits results to the user's own workflows. COMPANY may also narrow by
		// organization. CLOUD filters by belong type only. ALL_PERSONAL filters by the personal
		// code without a creator check, so it covers every creator in the tenant, and then falls
		// into default, which adds nothing.
		switch (belongType) {
		case PERSONAL:
			queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
			queryWrapper.eq("a.creator", user.getUserId());
			break;
		case COMPANY:
			queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
			String checkDetachable = DataTransUtil.null2String(otherParam.get("checkDetachable"));
			// Organization narrowing applies only when the caller passes checkDetachable "true"
			// and separation is on for the tenant.
			if (("true".equals(checkDetachable)) && wfDetachableUtil.isDetachable(user.getTenantKey())) {
				int permissionCode = DataTransUtil.getIntValue(otherParam.get("permissionCode"));
				// A permissionCode that maps to nothing falls back to PATH_MANAGE.
				WorkflowPermissionCode permissionCodeEnum = WorkflowPermissionCode.getPermissonCode(permissionCode);
				if (permissionCodeEnum == null) {
					permissionCodeEnum = WorkflowPermissionCode.PATH_MANAGE;
				}
				List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
						permissionCodeEnum.getCode(), permissionCodeEnum.getSubCode(), user);
				log.info("==trace===BaseSetServiceImpl.getBaseInfoByBelongType==开启分权时，获取的机构id：" + detachDeptIds
						+ "==userid:" + user.getUserId());
				// 判断当前用户分部权限问题
				if (!detachDeptIds.contains(-1L)) {// 非管理员
					// Reached only when the list lacks -1, the value that marks an administrator.
					queryWrapper.in("a.subcompanyid", detachDeptIds);
				}
			}
			break;
		case CLOUD:
			queryWrapper.eq("a.belong_type", WfpBelongType.CLOUD.getCode());

			break;
		case ALL_PERSONAL:
			queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());

		default:
			break;
		}
		String status = DataTransUtil.null2String(otherParam.get("status"));// 自定义传递状态
		// An empty status filter, or one with a piece that is not an int, falls back to null, VALID or
		// INVALID. A numeric list such as "1,2" is used as an IN filter instead.
		if ("".equals(status) || (!Arrays.stream(status.split(",")).allMatch(GetBaseInfoCardListByRpcCmd::isIntValue))) {
			queryWrapper.and(wrapper -> wrapper.isNull("a.status").or().eq("a.status", WfpBaseStatus.VALID.getCode())
					.or().eq("a.status", WfpBaseStatus.INVALID.getCode()));
		} else {
			List<Integer> statusList = Arrays.stream(status.split(",")).map(Integer::parseInt)
					.collect(Collectors.toList());
			queryWrapper.in("a.status", statusList);
		}
		String workflowName = DataTransUtil.null2String(otherParam.get("workflowName"));// 流程名称
		if (!StringUtils.isEmpty(workflowName)) {
			// The two name matches sit inside one bracketed OR, so they do not widen the other AND
			// conditions. The a. prefixes and b.fieldvalue match the multilang flag passed to the
			// list command at the end.
			queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName).or().like("b.fieldvalue",
					workflowName));// 有子查询
		}

		// isFree -1, whether absent or not a number, means no filter on flow mode.
		int isFree = DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("isFree")), -1);
		if (isFree != -1) {
			queryWrapper.eq("a.isfree", isFree);
		}
		// workflowIds must be a List<Long>. An empty list adds no filter, so it selects everything
		// rather than nothing.
		if (otherParam.get("workflowIds") != null) {
			List<Long> workflowIds = (List<Long>) otherParam.get("workflowIds");
			if (workflowIds.size() > 0) {
				WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
			}
		}
		if (otherParam.get("workflowTypes") != null) {
			List<Long> workflowTyepes = (List<Long>) otherParam.get("workflowTypes");
			if (workflowTyepes.size() > 0) {
				// A -1 in the type list also selects untyped workflows, those with a null or
				// non-positive type. Example: [5, -1] matches type 5, type -1, null, or any value
				// of 0 or less.
				if (workflowTyepes.contains(-1L)) {
					queryWrapper.and(wrapper -> wrapper.in("a.workflowtype", workflowTyepes).or()
							.isNull("workflowtype").or().le("workflowtype", 0));
				} else {
					queryWrapper.in("a.workflowtype", workflowTyepes);
				}
			}
		}
		// filterHide applies only to COMPANY and keeps rows whose add_default_hide is 1.
		if (belongType == WfpBelongType.COMPANY && otherParam.get("filterHide") != null
				&& "true".equals(DataTransUtil.null2String(otherParam.get("filterHide")))) {
			queryWrapper.eq("a.add_default_hide", 1);
		}
		// 根据表单类型过滤（参数化传值）
		String formTypes = DataTransUtil.null2String(otherParam.get("formTypes")).trim();
		// Form types become numbered placeholders with the values bound separately. Example: "3,5"
		// gives "relatetype in ({0},{1})" with arguments "3" and "5". Only the whole string is
		// trimmed, so spaces inside items reach the query unchanged.
		if (!"".equals(formTypes)) {
			String[] formTypeArr = formTypes.split(",");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < formTypeArr.length; i++) {
				builder.append("{").append(i).append("}").append(",");
			}
			String condition = builder.toString();
			if (condition.length() > 0) {
				condition = condition.substring(0, condition.length() - 1);
				queryWrapper.apply("exists(select 1 from wfp_relateform wr where a.id=wr.workflowid and wr.relatetype in ("
						+ condition + "))", (Object[]) formTypeArr);
			}
		}
		// Runs with the list command's multilang flag set, matching the aliased columns used
		// above.
		return commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user, true));
	}

	/**
	 * Deletes a comma list of workflow ids under a per-user lock. An empty list or any non-numeric
	 * item returns the parameter-error result. On success the map has status true plus whatever
	 * the command puts in its otherParams; any exception is logged and gives the delete-failed
	 * result.
	 */
	@Override
	public Map<String, Object> deleteBatchByIds(Map<String, Object> params) {
		String workflowIds = DataTransUtil.null2String(params.get("workflowIds"));
		if ("".equals(workflowIds)) {
			return WfGlobalUtil.getParamsExceptionResult();
		}
		if (!Arrays.stream(workflowIds.split(",")).allMatch(NumberUtils::isCreatable)) {
			return WfGlobalUtil.getParamsExceptionResult();
		}
		// 防重复提交
		String cacheKey = user.getTenantKeyLower() + "_" + user.getUserId();
		if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_BATCH_DELETE_DOING", cacheKey)) {
			// 表示已经有该数据存在了
			long last_time = (long) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
					"WORKFLOW_BATCH_DELETE_DOING", cacheKey);
			// A second request within CACHE_INTERCEPT_TIME of the stored timestamp is refused with
			// a please-wait message. An older entry is simply overwritten below.
			if (System.currentTimeMillis() - last_time < CACHE_INTERCEPT_TIME) {
				log.error("上一次批量删除还在执行中，本次删除当做成功处理，跳过执行==" + cacheKey + "=" + last_time);
				return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(256843L, "上一次批量删除还在执行中，请稍等!"));
			}
		}
		// The timestamp is written before deleting; the finally block always removes it, whether
		// the command succeeds or throws.
		baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_BATCH_DELETE_DOING", cacheKey,
				System.currentTimeMillis()); // 加锁操作
		try {
			List<Long> deleteteIds = Arrays.stream(workflowIds.split(",")).map(Long::parseLong)
					.collect(Collectors.toList());
			// deleteForm counts as true only for the exact string "true".
			WfpDeleteResultEntity result = commandExecutor.execute(new BatchDeleteBaseInfoCmd(deleteteIds, user,
					"true".equals(DataTransUtil.null2String(params.get("deleteForm"))), false));
			Map<String, Object> resultMap = new HashMap<>();
			resultMap.put("status", true);
			resultMap.putAll(result.getOtherParams());
			return resultMap;
		} catch (Exception e) {
			log.error("Exception", e);
		} finally {
			baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_BATCH_DELETE_DOING", cacheKey);
		}
		return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(57831L, "删除失败!"));
	}

	@Override
	public WeaTable<Map<String, Object>> getBatchDeleteList(Map<String, Object> params) {
		return commandExecutor.execute(new GetBatchDeleteListCmd(params, user));
	}

	@Override
	public Map<String, Object> getBaseInfoListTree(Map<String, Object> params) {
		return commandExecutor.execute(new GetBaseInfoListTreeCmd(params, user));
	}

	/**
	 * Writes a new order and a common type for the workflows in children. Each child map supplies
	 * id and orderId, and may supply oldType. A null or empty children list returns status false
	 * without touching anything.
	 */
	@Override
	public Map<String, Object> sortPath(Map<String, Object> params) {
		Map<String, Object> result = new HashMap<>();
		result.put("status", false);
		long workflowType = DataTransUtil.getLongValue(params.get("type"));// 流程类型
		List<Map<String, Object>> pathList = (List<Map<String, Object>>) params.get("children");
		if (pathList == null || pathList.size() == 0) {
			return result;
		}

		List<WfpBaseInfoEntity> sortList = new ArrayList<>();

		// 处理需要更新流程类型的流程
		List<Map<String, Object>> typeChangedList = new ArrayList<>();

		for (Map<String, Object> map : pathList) {
			long workflowId = DataTransUtil.getLongValue(map.get("id"));
			// orderId is read as a whole number and then stored in the entity's float field.
			float orderId = DataTransUtil.getLongValue(map.get("orderId"));
			WfpBaseInfoEntity baseInfoEntity = new WfpBaseInfoEntity();
			baseInfoEntity.setId(workflowId);
			baseInfoEntity.setOrderId(orderId);
			baseInfoEntity.setWorkflowType(workflowType);
			baseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			sortList.add(baseInfoEntity);

			// 流程类型存在更变--oldType和type进行比较，如果更变了，就需要同步将待办消息另存表中也进行更新
			long oldType = DataTransUtil.getLongValue(map.get("oldType"));
			// Workflows whose oldType differs from the target type are collected so other modules
			// can be told after the sort.
			if (oldType != workflowType) {
				typeChangedList.add(map);
			}
		}
		// The sync below runs after the sort and whatever its status. For each changed workflow,
		// the ids of all its versions go to the request list and, in the WORKFLOW module only, to
		// the report service.
		boolean status = commandExecutor.execute(new SortBaseInfoListCmd(sortList, user));
		for (Map<String, Object> typeChangedMap : typeChangedList) {
			long workflowId = DataTransUtil.getLongValue(typeChangedMap.get("id"));
			long oldType = DataTransUtil.getLongValue(typeChangedMap.get("oldType"));
			// 调用engin同步更新待办消息的流程类型
			List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
			wflRequestListUpdateRest.updateWorkflowType(oldType, workflowType, allVersionWfId, user.getTenantKey());
			if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
				// 同步更新统计中心流程类型名称
				wfrCalculateReportRest.updateWorkflowTypeNotify(oldType, workflowType, allVersionWfId,
						user.getTenantKey());
			}
		}
		result.put("status", status);
		return result;
	}

	/**
	 * Writes a new order for workflow categories from typeList. Ids of 0 or less are skipped. If
	 * every id is skipped, the command still runs with an empty list.
	 */
	@Override
	public Map<String, Object> sortPathType(Map<String, Object> params) {
		Map<String, Object> result = new HashMap<>();
		result.put("status", false);
		List<Map<String, Object>> typeList = (List<Map<String, Object>>) params.get("typeList");
		if (typeList == null || typeList.size() == 0) {
			return result;
		}
		List<WfpTypeInfoEntity> sortList = new ArrayList<>();
		for (Map<String, Object> map : typeList) {
			long typeId = DataTransUtil.getLongValue(map.get("id"));
			if (typeId <= 0) {// 跳过无效的分类id
				continue;
			}
			long orderId = DataTransUtil.getLongValue(map.get("orderId"));
			WfpTypeInfoEntity typeInfoEntity = new WfpTypeInfoEntity();
			typeInfoEntity.setId(typeId);
			typeInfoEntity.setOrderId(orderId);
			typeInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			sortList.add(typeInfoEntity);
		}
		boolean status = commandExecutor.execute(new SortPathTypeCmd(sortList, user));
		result.put("status", status);
		return result;
	}

	@Override
	public Map<String, Object> getMoreBtns(long workflowId) {
		return commandExecutor.execute(new GetBaseInfoMoreBtnsCmd(workflowId, user));
	}

	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds) {
		return getBaseInfoByIdS(workflowIds, new HashMap<>());
	}

	/**
	 * Loads workflows by id. otherParam must be non-null; needMultiLang defaults to true and, when
	 * given, must be a boolean.
	 */
	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, Map<String, Object> otherParam) {
		if (workflowIds == null || workflowIds.size() == 0) {
			return new ArrayList<WfpBaseInfoEntity>();
		}
		boolean needMultiLang = true;
		if (otherParam.get("needMultiLang") != null) {
			needMultiLang = (boolean) otherParam.get("needMultiLang");
		}

		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		// The multilang branch uses a./b. aliases and filters names on both columns. The plain
		// branch uses bare column names and matches only workflowname. The flag passed to the
		// command must match the branch.
		if (needMultiLang) {
			// One id uses an equality test; several go through wrapperIn.
			if (workflowIds.size() == 1) {
				queryWrapper.eq("a.id", workflowIds.get(0));
			} else {
				workflowPathUtil.wrapperIn(queryWrapper, "a.id", workflowIds);
			}
			queryWrapper.eq("a.tenant_key", user.getTenantKey());
			String workflowName = DataTransUtil.null2String(otherParam.get("workflowName"));// 流程名称
			if (!StringUtils.isEmpty(workflowName)) {
				queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName).or().like("b.fieldvalue",workflowName));// 有子查询
			}
		} else {
			if (workflowIds.size() == 1) {
				queryWrapper.eq("id", workflowIds.get(0));
			} else {
				workflowPathUtil.wrapperIn(queryWrapper, "id", workflowIds);
			}
			queryWrapper.eq("tenant_key", user.getTenantKey());
			String workflowName = DataTransUtil.null2String(otherParam.get("workflowName"));// 流程名称
			if (!StringUtils.isEmpty(workflowName)) {
				queryWrapper.like("workflowname", workflowName);
			}
		}
		return commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user, needMultiLang));
	}

	@Override
	public List<Map<String, Object>> getMobileRecycleList(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetMobileRecycleListCmd(listParamVoEntity, user));
	}

	@Override
	public boolean operateRecycle(WfpOperateTypeEnum operateType, Map<String, Object> params) {
		return commandExecutor.execute(new OprateRecycleListCmd(operateType, params, user));
	}

	@Override
	public WeaTable<WfRecycleListDataBaseEntity> getPcRecycleList(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetPCRecycleListCmd(listParamVoEntity, user));
	}

	@Override
	public Map<String, Object> getRecycleListTotal(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetRecycleListTotalCmd(listParamVoEntity, user));
	}

	/**
	 * Builds row permissions for the PC recycle list. Each workflow found gets two operation
	 * permissions and one checkbox permission, all built as Permission(TRUE, FALSE). Rows follow
	 * the query result rather than the input order, and ids that do not load get no entry.
	 */
	@Override
	public WeaTableAsyncPermission getPcRecycleListCheck(String workflowIds) {
		WeaTableAsyncPermission weaTableAsyncPermission = new WeaTableAsyncPermission(new ArrayList<>(), new ArrayList<>(),
				new ArrayList<>());
		if (StringUtils.isEmpty(workflowIds)) {
			return weaTableAsyncPermission;
		}
		// Every item must be plain digits, so "-1" or "1, 2" (with a space) returns the empty
		// permission object.
		if (!Arrays.stream(workflowIds.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
			return weaTableAsyncPermission;
		}
		List<Long> ids = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper();
		WorkflowPageUtil.wrapperIn(queryWrapper, "id", ids);
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.eq("tenant_key", user.getTenantKey());

		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user));
		List<List<Permission>> allOperatesPermission = new ArrayList<>();
		List<Permission> checkBoxPermission = new ArrayList<>();
		entityList.forEach(item -> {
			List<Permission> list = new ArrayList<>();
			list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
			list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
			allOperatesPermission.add(list);

			Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
			checkBoxPermission.add(permission);
		});

		weaTableAsyncPermission.setOperatesPermission(allOperatesPermission);
		weaTableAsyncPermission.setCheckBoxPermission(checkBoxPermission);

		return weaTableAsyncPermission;
	}

	@Override
	public WeaTree getPcRecycleLeftTree(HttpServletRequest request) {
		return commandExecutor.execute(new GetPcRecycleLeftTreeCmd(request, user));
	}

	/**
	 * With includeAllVersion the history check covers every version of the workflow; otherwise
	 * only the given id.
	 */
	@Override
	public boolean judgeHasHistory(long workflowId, boolean includeAllVersion) {
		if (includeAllVersion) {
			List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
			return workflowPathUtil.hasHistoryData(allVersionWfId, user);
		}
		return workflowPathUtil.hasHistoryData(workflowId, user);
	}

	/**
	 * Returns the key of the first related form as a string, or "-1" when the workflow has none.
	 * The lookup uses OrgUtil's current user rather than this service's user.
	 */
	@Override
	public Map<String, Object> getRelateForm(long workflowId) {
		Map<String, Object> datas = new HashMap<>();
		long formId = -1;
		WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId,
				OrgUtil.getCurrentUser());
		if (wfpRelateFormEntity != null) {
			formId = wfpRelateFormEntity.getRelateKey();
		}
		datas.put("formId", formId + "");// 关联表单id
		return datas;
	}

	/**
	 * Finds enabled, non-deleted workflows in the current module whose name contains the text. A
	 * null or empty name returns an empty list without querying.
	 */
	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByWorkflowName(String workflowName) {
		if (StringUtils.isEmpty(workflowName)) {
			return new ArrayList<>();
		}

		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.like("workflowname", workflowName);
		queryWrapper.eq("status", WfpBaseStatus.VALID.getCode());// 只查询启用的流程
		return commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user));
	}

	/**
	 * Refuses deletion when any version of the workflow has a note message. Otherwise it deletes
	 * through the batch command with only the given id.
	 */
	@Override
	public Map<String, Object> deletePath(long workflowId, boolean deleteForm) {
		Map<String, Object> datas = new HashMap<>();
		List<Long> workflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
		boolean hasNote = false;
		String noteMsg = null;
		for (long id : workflowIds) {
			List<WfpBaseNoteMsgEntity> noteMsgEntityList = commandExecutor
					.execute(new GetBaseNoteMsgCmd(id, user));
			if (noteMsgEntityList.size() > 0) {
				hasNote = true;
				// Later versions overwrite earlier ones, so the message shown is the last one
				// found in the loop.
				noteMsg = DataTransUtil.null2String(noteMsgEntityList.get(0).getDeleteMsg());
			}
		}
		if (hasNote) {
			datas.put("status", false);
			// 该审批流被其他模块关联，无法删除！关联信息：
			datas.put("msg", SystemEnv.getHtmlLabelName(184628L, "该审批流被其他模块关联，无法删除！关联信息") + "：" + noteMsg);
			return datas;
		}
		// Unlike deleteBatchByIds, the last argument here is true.
		WfpDeleteResultEntity result = commandExecutor.execute(new BatchDeleteBaseInfoCmd(
				Arrays.asList(workflowId), user, deleteForm, true));
		datas.put("status", result.isSuccess());
		datas.put("msg", result.getMsg());
		return datas;
	}

	/**
	 * Deletes one stored version only if it has no history data, no note message, and is stored as
	 * HISTORY; each failed check returns status false with its own message.
	 */
	@Override
	public Map<String, Object> deleteVersion(long workflowId) {
		Map<String, Object> datas = new HashMap<>();
		boolean hasData = workflowPathUtil.hasHistoryData(workflowId, user);
		if (hasData) {
			datas.put("status", false);
			datas.put("msg", SystemEnv.getHtmlLabelName(109275L, "该版本有历史数据，不能删除！"));
			return datas;
		}
		boolean hasNote = false;
		String noteMsg = null;

		List<WfpBaseNoteMsgEntity> noteMsgEntityList = commandExecutor.execute(new GetBaseNoteMsgCmd(
				workflowId, user));
		if (noteMsgEntityList.size() > 0) {
			hasNote = true;
			noteMsg = DataTransUtil.null2String(noteMsgEntityList.get(0).getDeleteMsg());
		}

		if (hasNote) {
			datas.put("status", false);
			// 该审批流被其他模块关联，无法删除！关联信息：
			datas.put("msg", SystemEnv.getHtmlLabelName(184628L, "该审批流被其他模块关联，无法删除！关联信息") + "：" + noteMsg);
			return datas;
		}
		// Loaded directly through the DAO with tenant and module, rather than through
		// GetBaseInfoCmd.
		WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
		if (oldEntity.getStatus() != WfpBaseStatus.HISTORY) {
			datas.put("status", false);
			// 即将删除的版本是活动版本，禁止删除，请刷新当前页面加载最新数据再操作！
			datas.put("msg", SystemEnv.getHtmlLabelName(256542L, "即将删除的版本是活动版本，禁止删除，请刷新当前页面加载最新数据再操作！"));
			return datas;
		}

		boolean result = commandExecutor.execute(new DeleteBaseInfoCmd(oldEntity, user));
		// The workflow-to-form link rows are marked with delete state 1 only after the delete
		// command reports success.
		if (result) {
			// 历史版本删除需要删除流程和表单关系
			wfpRelateFormUtil.batchUpdateDelState(Arrays.asList(workflowId), 1, user);
		}
		datas.put("status", result);
		return datas;
	}

	/**
	 * Prepares the delete warning. total counts flow data across all versions, and workflowNames
	 * lists the other active workflows that share forms with the active version.
	 */
	@Override
	public Map<String, Object> deletePathCheck(long workflowId) {
		Map<String, Object> datas = new HashMap<>();
		// 统计所有版本的流程数据量
		List<Long> workflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
		int total = wfcOperateDataRest.getCountByWorkflowIds(workflowIds);
		datas.put("total", total);

		// 根据工作流id查询关联表单的与当前流程关系不是历史数据的工作流
		List<Long> relateWorkflowIds = wfpRelateFormUtil.getActiveWfIdListByWorkflowId(
				workflowNewVersionUtil.getActiveWfId(workflowId, user), user);
		// Names are joined with a full-width comma and no trailing separator. Example: A, B and C
		// give "A，B，C".
		StringBuilder workflowNames = new StringBuilder();
		if (relateWorkflowIds.size() > 0) {
			for (int i = 0; i < relateWorkflowIds.size(); i++) {
				WfpBaseInfoEntity entity = commandExecutor.execute(new GetBaseInfoCmd(relateWorkflowIds.get(i), user));
				if (i == relateWorkflowIds.size() - 1) {
					workflowNames.append(entity.getWorkflowName());
				} else {
					workflowNames.append(entity.getWorkflowName()).append("，");
				}
			}
		}
		datas.put("workflowNames", workflowNames.toString());
		return datas;
	}

	/**
	 * isActive is true only when the given id is the active version's id.
	 */
	@Override
	public Map<String, Object> deleteVersionCheck(long workflowId) {
		Map<String, Object> datas = new HashMap<>();
		boolean isActive = false;
		long activeWfId = workflowNewVersionUtil.getActiveWfId(workflowId, user);
		if (activeWfId == workflowId) {
			isActive = true;
		}
		datas.put("isActive", isActive);
		return datas;
	}

	/**
	 * True only for a personal workflow created by the current user; a workflow that does not load
	 * gives false.
	 */
	@Override
	public boolean canCreatePersonalForm(long workflowId) {
		WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
		if (baseInfoEntity == null) {
			return false;
		}
		WfpBelongType belongType = baseInfoEntity.getBelongType();
		long creator = baseInfoEntity.getCreator();
		if (belongType == WfpBelongType.PERSONAL && creator == user.getUserId()) {
			return true;
		}
		return false;
	}

	/**
	 * Counts flow data for this id alone, unlike deletePathCheck, and always reports isSync true.
	 */
	@Override
	public Map<String, Object> getTotalByWorkflowId(long workflowId) {
		Map<String, Object> result = new HashMap<>();
		int total = wfcOperateDataRest.getCountByWorkflowId(workflowId);
		result.put("total", total);
		result.put("isSync", true);
		return result;
	}

	/**
	 * Creates a workflow for the SDK from plain values. A missing user or name, a form id of 0 or
	 * less, or a null or ALL_PERSONAL belong type returns -1 without creating anything.
	 */
	@Override
	public long createPathBySDK(WeaUser user, String workflowName, long formId, WfpBelongType belongType,
			long workflowType, long workflowId) {
		if (user == null || workflowName == null || formId <= 0 || belongType == null
				|| belongType == WfpBelongType.ALL_PERSONAL) {
			// 个人普通类型不能通过sdk创建
			return -1;
		}
		WfpBaseInfoEntity newEntity = new WfpBaseInfoEntity();
		newEntity.setId(workflowId);
		newEntity.setWorkflowName(workflowName);
		newEntity.setStatus(WfpBaseStatus.VALID);// 状态
		newEntity.setBelongType(belongType);// 所属类型
		newEntity.setChartType(1);// 画布类型
		if (workflowType > 0) {
			newEntity.setWorkflowType(workflowType);
		}
		// Delegates to the entity overload and returns only its workflow id, so its message is
		// lost.
		WfpCreateResultEntity result = createPathBySDK(newEntity, formId, WfpRelateFormType.WEA_FORM, user);
		return result.getWorkflowId();
	}

	/**
	 * Inside this overload the user parameter shadows the service's own user, so both the check
	 * and the create command use the caller-supplied user.
	 */
	@Override
	public WfpCreateResultEntity createPathBySDK(WfpBaseInfoEntity newEntity, long formId, WfpRelateFormType formType,
			WeaUser user) {
		WfpCreateResultEntity result = new WfpCreateResultEntity();
		if (user == null || newEntity.getWorkflowName() == null || formId <= 0 || newEntity.getBelongType() == null
				|| formType == null) {
			result.setWorkflowId(-1);
			result.setSuccess(false);
			result.setMsg(SystemEnv.getHtmlLabelName(107370L, "参数异常"));
			return result;
		}

		// Only id, name, belong type and a positive workflow type are taken from the input. Status
		// is forced to VALID, the chart type to 1, and all other fields are ignored.
		WfpBaseInfoEntity addEntity = new WfpBaseInfoEntity();
		addEntity.setId(newEntity.getId());
		addEntity.setWorkflowName(newEntity.getWorkflowName());
		addEntity.setStatus(WfpBaseStatus.VALID);// 状态
		addEntity.setBelongType(newEntity.getBelongType());// 所属类型
		addEntity.setChartType(1);// 画布类型
		if (newEntity.getWorkflowType() > 0) {
			addEntity.setWorkflowType(newEntity.getWorkflowType());
		}
		// Runs with the check flag true, not as a template, with no extra parameters.
		return commandExecutor.execute(new CreatePathCmd(addEntity, formId, addEntity.getBelongType(), user, true,
				false, new HashMap<>(), formType));
	}

	@Override
	public WfpCreateResultEntity createPathWithResult(WfpBaseInfoEntity newEntity, long formId, WfpRelateFormType formType) {
		return createPathWithResult(newEntity, formId, formType, new HashMap<>());
	}

	/**
	 * Creates a workflow from a full entity, with the check flag true and not as a template. A
	 * failure is only logged, and the result is returned either way.
	 */
	@Override
	public WfpCreateResultEntity createPathWithResult(WfpBaseInfoEntity newEntity, long formId, WfpRelateFormType formType, Map<String,Object> otherParams) {
		WfpCreateResultEntity resultEntity = commandExecutor.execute(new CreatePathCmd(newEntity, formId,
				newEntity.getBelongType(), user, true, false, otherParams, formType));
		if (resultEntity.getWorkflowId() <= 0) {
			log.info("createPathWithResul创建工作流失败=formId:" + formId + "=formType:"
					+ formType + "==resultEntity:" + resultEntity);
		}
		return resultEntity;
	}

	@Override
	public boolean judgePathEditAuth(long workflowId) {
		return pathAuthUtil.judgeAuth(workflowId, user);
	}

	/**
	 * Lists ids of non-deleted, disabled workflows in the current tenant and module.
	 */
	@Override
	public List<Long> getInvalidIds(Map<String, Object> otherParams) {
		List<Long> allIds = new ArrayList<>();
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.eq("status", WfpBaseStatus.INVALID.getCode());
		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user));
		for (WfpBaseInfoEntity entity : entityList) {
			allIds.add(entity.getId());
		}
		return allIds;
	}

	/**
	 * Keeps only the ids whose stored belong type matches. Only PERSONAL and COMPANY are
	 * supported; any other type, a null argument or an empty list returns an empty list.
	 */
	@Override
	public List<Long> filterIds(List<Long> workflowIds, WfpBelongType belongType) {
		if (workflowIds == null || belongType == null || workflowIds.size() == 0) {
			return new ArrayList<>();
		}
		int belong = -1;
		switch (belongType) {
		case PERSONAL:
			belong = WfpBelongType.PERSONAL.getCode();
			break;
		case COMPANY:
			belong = WfpBelongType.COMPANY.getCode();
			break;
		default:
			return new ArrayList<>();
		}
		int finalBelong = belong;
		List<Long> result = new ArrayList<>();
		// Ids are queried in pages by the page utility and the results are merged, then duplicates
		// are removed.
		WorkflowPageUtil.wrapperPageExecute(workflowIds, tempList -> {
			QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
			queryWrapper.eq("tenant_key", user.getTenantKey());
			queryWrapper.eq("belong_type", finalBelong);
			queryWrapper.in("id", tempList);
			List<Long> ids = commandExecutor.execute(new GetBaseIdListByCusCmd(queryWrapper, user));
			result.addAll(ids);
		});
		return result.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * Finds non-deleted workflows whose fixed_version_id is in the list, within the tenant but
	 * without a module filter. A null or empty list returns an empty list.
	 */
	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByFixedIds(List<Long> fixedIds, Map<String, Object> otherParam) {
		if (fixedIds == null || fixedIds.size() == 0) {
			return new ArrayList<WfpBaseInfoEntity>();
		}

		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("a.tenant_key", user.getTenantKey());
		queryWrapper.eq("a.delete_type", 0);
		WorkflowPageUtil.wrapperIn(queryWrapper, "a.fixed_version_id", fixedIds);

		return commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, null, user, true));
	}

	@Override
	public boolean judgePathAuth(long workflowId, WfpAuthTypeEnum authType) {
		return jugdeAuthUtil.judgeAuth(workflowId, authType, user);
	}

	/**
	 * Creates a workflow from a cloud form. It is enabled, uses chart type 1, and is a free flow
	 * when isFree is set. otherParams must be non-null for company workflows and is passed on to
	 * the create command.
	 */
	@Override
	public WfpCreateResultEntity createPathByCloudForm(String workflowName, long formId, WfpBelongType belongType,
			boolean checkPay, boolean isFree, Map<String, Object> otherParams) {
		WfpBaseInfoEntity newEntity = new WfpBaseInfoEntity();
		newEntity.setWorkflowName(workflowName);
		newEntity.setStatus(WfpBaseStatus.VALID);// 状态
		newEntity.setBelongType(belongType);// 所属类型
		if (isFree) {
			newEntity.setIsFree(1);// 自由流程
		}
		newEntity.setChartType(1);// 画布类型

		// 分部字段
		if (belongType == WfpBelongType.COMPANY) {
			long subCompanyId = DataTransUtil.getLongValue(otherParams.get("subCompanyId"));
			log.info("trace===============createPathByCloudForm========formId:" + formId + "==workflowName:"
					+ workflowName + "==subCompanyId:" + subCompanyId);
			// The organization is set only for company workflows and only when subCompanyId is
			// positive.
			if (subCompanyId > 0) {
				newEntity.setSubCompanyId(subCompanyId);// 机构字段
			}
		}
		WfpCreateResultEntity resultEntity = commandExecutor.execute(new CreatePathCmd(newEntity, formId, belongType,
				user, checkPay, false, otherParams));
		if (resultEntity.getWorkflowId() <= 0) {
			log.info("trace===============createPathByCloudForm========formId:" + formId + "==resultEntity:"
					+ resultEntity);
		}
		return resultEntity;
	}

	/**
	 * Pages non-deleted workflows of one type in the current tenant and module. A page number or
	 * size of 0 or less falls back to page 1 and size 10.
	 */
	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByTypeId(long typeId, int current, int pageSize) {
		current = current <= 0 ? 1 : current;
		pageSize = pageSize <= 0 ? 10 : pageSize;

		Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);

		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("a.delete_type", 0);
		queryWrapper.eq("a.tenant_key", user.getTenantKey());
		queryWrapper.eq("a.module", ModuleUtil.getModule());

		// A type id of 0 or less selects untyped workflows, meaning a null or non-positive type.
		if (typeId <= 0) {
			queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype").or().le("a.workflowtype", 0));
		} else {
			queryWrapper.eq("a.workflowtype", typeId);
		}
		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, page,
				user, true));
		return entityList;
	}

	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByTypeIdAndName(long typeId, String workflowName, int current, int pageSize) {
		current = current <= 0 ? 1 : current;
		pageSize = pageSize <= 0 ? 10 : pageSize;

		Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);

		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("a.delete_type", 0);
		queryWrapper.eq("a.tenant_key", user.getTenantKey());
		queryWrapper.eq("a.module", ModuleUtil.getModule());

		// A blank name is ignored. Otherwise the trimmed name is matched against both the base
		// name and b.fieldvalue, with the multilang flag set.
		if (workflowName != null && !"".equals(workflowName.trim())) {
			queryWrapper.and(wrapper -> wrapper.like("a.workflowname", workflowName.trim()).or()
					.like("b.fieldvalue", workflowName.trim()));// 有子查询
		}

		if (typeId <= 0) {
			queryWrapper.and(wrapper -> wrapper.isNull("a.workflowtype")
					.or().le("a.workflowtype", 0));
		} else {
			queryWrapper.eq("a.workflowtype", typeId);
		}
		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, page, user, true));
		return entityList;
	}

	/**
	 * True when the user has either the menu permission or permission on any workflow.
	 */
	@Override
	public boolean judgeMenuOrPathAuth() {
		boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
		boolean hasPathAuth = jugdeAuthUtil.judgeHasAnyPathAuth(user);

		return hasMenuAuth || hasPathAuth;
	}

	@Override
	public boolean judgeMenuAuth(String muenuCode, String permissionCode) {
		boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(muenuCode, permissionCode, user);

		return hasMenuAuth;
	}

	@Override
	public boolean judgePathMenuAuth() {
		return jugdeAuthUtil.judgePathMenuAuth(user);
	}

	/**
	 * Returns card data for a comma list of ids. An empty list, or any item that is not plain
	 * digits, gives an empty map.
	 */
	@Override
	public Map<String, Object> getCardListByIds(Map<String, Object> params) {
		String idStr = DataTransUtil.null2String(params.get("workflowIds"));
		if ("".equals(idStr.trim())) {
			return new HashMap<>();
		}
		if (!Arrays.stream(idStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
			return new HashMap<>();
		}
		// The trim here cannot change anything, because the digits-only check above already
		// rejects items with spaces.
		List<Long> workflowIds = Arrays.stream(idStr.split(SEPARATOR)).map(item -> Long.parseLong(item.trim()))
				.collect(Collectors.toList());
		return commandExecutor.execute(new GetCardListByIdsCmd(workflowIds, user));
	}

	/**
	 * Maps WEA_FORM form ids to their workflows and returns their card data. formIds must be a
	 * List<Long>; when no workflow matches, an empty map is returned.
	 */
	@Override
	public Map<String, Object> getCardListByFormIds(Map<String, Object> params) {
		if (params.get("formIds") == null) {
			return new HashMap<>();
		}

		List<Long> formIds = (List<Long>) params.get("formIds");
		List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(formIds, WfpRelateFormType.WEA_FORM,
				user);
		if (workflowIds.size() == 0) {
			return new HashMap<>();
		}
		return commandExecutor.execute(new GetCardListByIdsCmd(workflowIds, user));
	}

	/**
	 * Pages company workflows whose status is null, enabled or disabled, together with the ids of
	 * their related forms. Form ids are returned as strings, and a page number or size of 0 or
	 * less falls back to page 1 and size 10.
	 */
	@Override
	public Map<String, Object> getPathAndFormInfo(int pageSize, int current) {
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> datas = new ArrayList<>();
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());
		queryWrapper.and(wrapper -> wrapper.isNull("status").or().eq("status", WfpBaseStatus.VALID.getCode()).or()
				.eq("status", WfpBaseStatus.INVALID.getCode()));// 状态包括空、启用和禁用
		queryWrapper.orderByAsc("orderid", "create_time");
		if (current <= 0) {
			current = 1;
		}
		if (pageSize <= 0) {
			pageSize = 10;
		}
		Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);
		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper,
				page, user));
		for (WfpBaseInfoEntity entity : entityList) {
			Map<String, Object> item = new HashMap<>();
			item.put("workflowId", entity.getId());
			item.put("workflowName", entity.getWorkflowName());
			List<String> formIds = new ArrayList<>();
			item.put("formIds", formIds);

			List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormList(entity.getId(), user);
			if (relateFormList != null && relateFormList.size() > 0) {
				for (WfpRelateFormEntity relateFormEntity : relateFormList) {
					formIds.add(relateFormEntity.getRelateKey() + "");
				}
			}
			datas.add(item);
		}
		result.put("datas", datas);
		Map<String, Object> pageInfo = new HashMap<>();
		pageInfo.put("current", current);
		pageInfo.put("pageSize", pageSize);
		// total holds entityList.size(), the number of rows returned on this page.
		pageInfo.put("total", entityList.size());
		result.put("pageInfo", pageInfo);
		return result;
	}

	/**
	 * Checks for a non-deleted workflow with this id in the current tenant and module. An id of 0
	 * or less returns false without querying; a miss is logged with the tenant and module.
	 */
	@Override
	public boolean judgeExistByWorkflowId(long workflowId) {
		if (workflowId <= 0) {
			log.info("trace==judgeExistByWorkflowId==审批流不存在==workflowId：" + workflowId + "==租户key:"
					+ user.getTenantKey() + "==module:" + ModuleUtil.getModule());
			return false;
		}
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.eq("id", workflowId);
		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(
				queryWrapper, null, user));
		if (entityList.size() > 0) {
			return true;
		}
		log.info("trace==judgeExistByWorkflowId==审批流不存在==workflowId：" + workflowId + "==租户key:"
				+ user.getTenantKey() + "==module:" + ModuleUtil.getModule());
		return false;
	}

	/**
	 * A workflow that does not load counts as not free; otherwise only isFree equal to 1 counts.
	 */
	@Override
	public boolean judgeIsFree(long workflowId) {
		WfpBaseInfoEntity entity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
		if (entity == null) {
			return false;
		}
		return entity.getIsFree() == 1;
	}

	@Override
	public List<Long> getHasAuthWorkflowIds() {
		List<Long> hasPathAuthIds = new ArrayList<>();
		boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
		// Without the menu permission, only the ids the user holds path permission on are
		// returned.
		if (!hasMenuAuth) {
			hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
		} else {
			QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
			queryWrapper.eq("delete_type", 0);
			queryWrapper.eq("tenant_key", user.getTenantKey());
			queryWrapper.eq("module", ModuleUtil.getModule());
			// With the menu permission, every non-deleted workflow with belong_type 1 and status
			// null, enabled or disabled is returned.
			queryWrapper.eq("belong_type", 1);
			queryWrapper.and(wrapper -> wrapper.isNull("status").or()
					.eq("status", WfpBaseStatus.VALID.getCode()).or()
					.eq("status", WfpBaseStatus.INVALID.getCode()));
			List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(
					queryWrapper, null, user));
			for (WfpBaseInfoEntity baseInfoEntity : entityList) {
				hasPathAuthIds.add(baseInfoEntity.getId());
			}
		}
		return hasPathAuthIds;
	}

	/**
	 * True as soon as any workflow related to the form passes the path permission check; false
	 * when none is related or none passes.
	 */
	@Override
	public boolean judgeAuthByFormId(long formId) {
		List<Long> workflowIds = wfpRelateFormUtil.getWorkflowIdsByRelateKeys(Arrays.asList(formId), user);
		if (workflowIds == null || workflowIds.size() == 0) {
			return false;
		}
		for (Long workflowId : workflowIds) {
			boolean hasAuth = pathAuthUtil.judgeAuth(workflowId, user);
			if (hasAuth) {// 只要存在其中一个流程有权限，就有权限使用该表单
				return true;
			}
		}
		return false;
	}

	@Override
	public HashMap<String, Object> getBaseInfoCardList(WfpBelongType belongType, Map<String, Object> otherParam) {
		return commandExecutor.execute(new GetBaseInfoCardListByRpcCmd(belongType, otherParam, user));
	}

	@Override
	public List<WfpBaseInfoEntity> getBaseInfoByRelateKey(long relateKey) {
		return commandExecutor.execute(new GetBaseInfoByRelateKeyCmd(relateKey, user));
	}

	@Override
	public List<WfpBaseInfoEntity> getAllVersionByTypeId(List<Long> typeIds, boolean needInvalid) {
		return commandExecutor.execute(new GetBaseInfoByTypeIdsCmd(typeIds, needInvalid, user));
	}

	/**
	 * Maps each WEA_FORM form key to its active workflows, including workflows linked through a
	 * form range. A null or empty key list gives an empty map.
	 */
	@Override
	public Map<Long, List<WfpBaseInfoEntity>> getBaseInfoByRelateKye(List<Long> relateKeys,
			WeaUser user) {
		Map<Long, List<WfpBaseInfoEntity>> res = new HashMap<>();
		if (relateKeys != null && relateKeys.size() > 0) {
			relateKeys.forEach(item -> {
				List<Long> workflowIdList = (ServiceUtil.getService(FormRelateServiceImpl.class))
						.getWorkflowIdsByRelateKey(item, WfpRelateFormType.WEA_FORM, user);
				List<Long> rangeWfIds = commandExecutor.execute(new GetRangeWfIdByRelateKeyCmd(item,
						WfpRelateFormType.WEA_FORM, this.user));
				// The list from getWorkflowIdsByRelateKey must be mutable, since the range ids are
				// appended to it in place.
				workflowIdList.addAll(rangeWfIds);
				workflowIdList = workflowNewVersionUtil.getActiveWfIdMapList(workflowIdList, user);
				// Ids are first mapped to their active versions, then loaded through the service
				// instance from ServiceUtil rather than this one, which uses the parameter user
				// and the multilang query path.
				List<WfpBaseInfoEntity> baseInfoList = Objects
						.requireNonNull(ServiceUtil.getService(BaseSetServiceImpl.class, user))
						.getBaseInfoByIdS(workflowIdList);
				res.put(item, baseInfoList);
			});
		}
		return res;
	}

	/**
	 * Creates a company workflow from a template. It overwrites the caller's DTO belong type with
	 * COMPANY, and a null entity from the command counts as failure.
	 */
	@Override
	public Map<String, Object> createPathByTemplate(WfpBaseSetFormDTO wfpBaseSetFormDTO) {
		Map<String, Object> result = new HashMap<>();
		wfpBaseSetFormDTO.setBelongType(WfpBelongType.COMPANY.getCode());
		WfpBaseInfoEntity entity = commandExecutor.execute(new CreatePathByTemplateCmd(wfpBaseSetFormDTO, user));
		if (entity == null) {
			result.put("result", false);
			result.put("workflowId", -1);
			result.put("msg", SystemEnv.getHtmlLabelName(61454L, "创建失败！"));
		} else {
			result.put("result", true);
			result.put("workflowId", entity.getId() + "");
			result.put("msg", SystemEnv.getHtmlLabelName(61453L, "创建成功！"));
		}
		return result;
	}

	/**
	 * Pages workflows by optional name and id list, with bridge-service filters added by
	 * workflowPathUtil from otherParams. total is read from the page object after the command
	 * runs, so it relies on the command filling in the page's total.
	 */
	@Override
	public Map<String, Object> getBaseInfoByPage(String workflowName, int current, int pageSize,
			Map<String, Object> otherParams) {
		Map<String, Object> result = new HashMap<>();
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		if (workflowName != null && !"".equals(workflowName)) {
			queryWrapper.like("workflowname", workflowName);
		}
		if (otherParams != null && otherParams.get("workflowIds") != null) {
			List<Long> workflowIds = (List<Long>) otherParams.get("workflowIds");
			if (workflowIds.size() > 0) {
				WorkflowPageUtil.wrapperIn(queryWrapper, "id", workflowIds);
			}
		}

		workflowPathUtil.wrapperBridgeService(queryWrapper, null, otherParams);
		current = current <= 0 ? 1 : current;
		pageSize = pageSize <= 0 ? 10 : pageSize;
		Page<WfpBaseInfoEntity> page = new Page<>(current, pageSize);

		List<WfpBaseInfoEntity> datas = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper, page,
				user));
		result.put("datas", datas);
		result.put("total", page.getTotal());
		result.put("current", current);
		result.put("pageSize", pageSize);
		return result;
	}

	/**
	 * Runs caller-supplied SQL through the DAO with tenant and module. An empty string skips the
	 * query, and an empty result is logged.
	 */
	@Override
	public List<Long> getIdsByCustomSql(String customSql) {
		List<Long> ids = new ArrayList<>();
		if (!StringUtils.isEmpty(customSql)) {
			ids = baseInfoDao
				.getIdsByCustomSql(customSql, user.getTenantKey(), ModuleUtil.getModule());
		}
		if (ids.size() == 0) {
			log.info("trace==getIdsByCustomSql查询结果为空==customSql:" + customSql + "==租户key:"
					+ user.getTenantKey() + "==module:" + ModuleUtil.getModule());
		}
		return ids;
	}

	/**
	 * Loads the listed workflows in the current tenant and module, then builds a per-workflow map
	 * of name translations from the ids and entities.
	 */
	@Override
	public Map<Long, Map<Integer, WfpMultiLangSetDto>> getAllWorkflowNameMultilang(List<Long> workflowIds) {
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		WorkflowPageUtil.wrapperIn(queryWrapper, "id", workflowIds);
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.eq("tenant_key", user.getTenantKey());
		List<WfpBaseInfoEntity> entityList = commandExecutor.execute(new GetBaseInfoListByCusCmd(queryWrapper,
				null, user));
		return commandExecutor.execute(new GetAllWorkflowNameMaultilangCmd(workflowIds, entityList, user));
	}

	@Override
	public List<Long> getIdsByCondition(WfpPathCondition condition) {
		return commandExecutor.execute(new GetBaseIdsByConditionCmd(condition, user));
	}

	@Override
	public List<WfpBaseInfoEntity> getBaseInfoCondition(WfpPathCondition condition) {
		return commandExecutor.execute(new GetBaseInfoByConditionCmd(condition, user));
	}

	@Override
	public Boolean hasFlowData(long workflowId) {
		return commandExecutor.execute(new GetHasFlowDataCmd(workflowId, user));
	}

	@Override
	public WeaForm getChangeRelateForm(long workflowId) {

		return commandExecutor.execute(new GetChangeRelateFormCmd(workflowId, user));
	}

	/**
	 * Changes a workflow's related form. relateForm 1 uses the DTO form id as a WEA_FORM, 2 uses
	 * the module card with the DTO's relate type, and 3 uses an external form.
	 */
	@Override
	public Map<String, Object> changeRelateForm(WfpBaseSetFormDTO wfpBaseSetFormDTO) {

		long workflowId = wfpBaseSetFormDTO.getId();
		long formId = -1L;
		WfpRelateFormType wfpRelateFormType = null;
		int relateForm = wfpBaseSetFormDTO.getRelateForm();
		if (relateForm == 1) {
			// 关联已有表单
			formId = wfpBaseSetFormDTO.getFormId();
			wfpRelateFormType = WfpRelateFormType.WEA_FORM;
		} else if (relateForm == 2) {
			// 关联已创建表单
			formId = DataTransUtil.getLongValue(wfpBaseSetFormDTO.getModuleCard());
			wfpRelateFormType = WfpRelateFormType.getRelateType(wfpBaseSetFormDTO.getRelateType());
		} else if (relateForm == 3) {
			// 更多表单
			formId = DataTransUtil.getLongValue(wfpBaseSetFormDTO.getExternalForm());
			wfpRelateFormType = WfpRelateFormType.EXTERNAL_FORM;
		}

		// Any other relateForm value reaches the command with form id -1 and a null relate type.
		return commandExecutor.execute(new ChangeRelateFormCmd(workflowId, formId, wfpRelateFormType, user));
	}

	/**
	 * A null or empty id list returns an empty map without calling the command.
	 */
	@Override
	public Map<Long, List<Long>> getAllVersionWfIdMap(List<Long> workflowIds) {
		if (workflowIds == null || workflowIds.size() == 0) {
			return new HashMap<Long, List<Long>>();
		}
		return commandExecutor.execute(new GetAllVersionWfIdMapCmd(workflowIds, user));
	}

	@Override
	public Map<String, Object> getPathListMoreBtns(String src) {
		return commandExecutor.execute(new GetPathListMoreBtnsCmd(src, user));
	}

	/**
	 * Maps the bridge-service string to its enum, with null treated as an empty string, and
	 * returns the plugin information for the path-add scene.
	 */
	@Override
	public Map<String, Object> getPathAddPreInfo(String bridgeService) {
		Map<String, Object> result = new HashMap<>();
		BridgeServiceEnum serviceMarkEnum = BridgeServiceEnum.getBridge(DataTransUtil.null2String(bridgeService));
		// 处理扩展插件
		result = bridgePluginUtil.appendPluginInfo(result, serviceMarkEnum, ExtendPluginScene.PATH_ADD, user);
		return result;
	}

	@Override
	public Map<Long, Boolean> batchJudgePathEditAuth(List<Long> workflowIds, Map<String, Object> otherParam) {
		return commandExecutor.execute(new BatchJudgePathEditAuthCmd(workflowIds, user, otherParam));
	}

	@Override
	public WfpUpdateResultEntity updateBaseInfoRpc(WfpBaseInfoEntity baseInfo, Map<String, Object> otherParams) {
		return commandExecutor.execute(new UpdateBaseInfoByRpcCmd(baseInfo, user, otherParams));
	}
}
