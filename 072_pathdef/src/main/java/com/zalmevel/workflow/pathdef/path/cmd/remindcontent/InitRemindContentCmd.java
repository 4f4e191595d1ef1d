/*
 * Builds the starting list of reminder-content entities for one workflow, node, content type and
 * scene. execute picks the source by scene: the tenant-wide applied configuration, the workflow's
 * own saved rows, or, for the limit-time scene, a single entity built from label lookups. Rows
 * read from storage are re-keyed and re-tagged for this workflow, node and scene. When no rows are
 * found, a fixed default set for the content type is built instead. Both of these lists then go
 * through WfpRemindSetUtil.historyDataAppend. The limit-time branch returns before any of that
 * runs, and it depends on refId and remindType, which only the second constructor sets.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 初始化提醒配置
 */
public class InitRemindContentCmd extends AbstractCommonCommand<List<WfpRemindContentEntity>> {
	/**
	 * Chooses the branch execute takes. Its id, turned into a string, is written into the scene
	 * field of every entity produced.
	 */
	private WfpRemindSetSceneEnum sceneEnum;
	private long workflowId;
	private long nodeId;
	/**
	 * Numeric code held as a string. DataTransUtil.getIntValue plus
	 * WfpRemindTypeEnum.getRemindType turn it into SMS, EMAIL or SYSTEM. When that lookup returns
	 * null, both the default and limit-time builders return an empty list.
	 */
	private String contentType;
	/**
	 * Set only by the second constructor and passed as the last argument of each limit-time
	 * entity. With the first constructor it stays 0.
	 */
	private long refId;// 提醒内容表中的refid
	/**
	 * Only LIMIT_TIME_BEFORE and LIMIT_TIME_AFTER produce an entity. Any other value, including
	 * the null left by the first constructor, makes initLimitTimeContent return an empty list.
	 */
	private RemindTypeEnum remindType;// 处理时限对应的时限类型（处理时限过期前，处理时限已过期）
	@Autowired
	private WfpRemindContentDao wfpRemindContentDao;
	@Autowired
	private WfRemindConfigDao wfRemindConfigDao;
	/**
	 * Supplies the tenant's default language id, which every label lookup in the builders uses.
	 */
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	@Autowired
	private WfpRemindSetUtil remindSetUtil;
	/**
	 * Form related to the workflow, needed only for checkPdf on applied-config rows. If it is null
	 * when needed, execute fetches the first related form and stores it here, so a second execute
	 * on the same instance reuses it.
	 */
	private WfpRelateFormEntity relateForm;

	/**
	 * 不需要处理时限，直接初始化
	 * 
	 * @param workflowId
	 * @param contentType
	 * @param nodeId
	 * @param sceneEnum
	 * @param user
	 */
	public InitRemindContentCmd(long workflowId, String contentType, long nodeId, WfpRemindSetSceneEnum sceneEnum,
			WeaUser user, WfpRelateFormEntity relateForm) {
		// Constructor for the WF_REMIND and WF_NODE_REMIND scenes. refId stays 0 and remindType
		// stays null, so with WF_LIMIT_TIME_REMIND this instance yields an empty list.
		this.workflowId = workflowId;
		this.contentType = contentType;
		this.nodeId = nodeId;
		this.sceneEnum = sceneEnum;
		this.user = user;
		this.relateForm = relateForm;
	}

	/**
	 * 初始化处理时限内容
	 * 
	 * @param workflowId
	 * @param contentType
	 * @param nodeId
	 * @param sceneEnum
	 * @param user
	 * @param refId
	 * @param remindType
	 */
	public InitRemindContentCmd(long workflowId, String contentType, long nodeId, WfpRemindSetSceneEnum sceneEnum,
			WeaUser user, long refId, RemindTypeEnum remindType) {
		// Constructor for the limit-time scene. relateForm is left null, and execute fetches it
		// lazily if the applied-config path ever needs it.
		this.workflowId = workflowId;
		this.contentType = contentType;
		this.nodeId = nodeId;
		this.sceneEnum = sceneEnum;
		this.user = user;
		this.refId = refId;
		this.remindType = remindType;
	}

	/**
	 * Returns null, so no business-log context accompanies this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<WfpRemindContentEntity> execute(CommandContext commandContext) {
		List<WfpRemindContentEntity> result = new ArrayList<WfpRemindContentEntity>();
		// True only when rows came from selectApplyConfig, the tenant-wide configuration. It gates
		// the checkPdf step below.
		boolean readApplyConfig = false;
		switch (sceneEnum) {
		case WF_REMIND:
			// WF_REMIND always reads the tenant-wide applied configuration for this content type
			// and never looks at the workflow's own settings.
			result = wfpRemindContentDao.selectApplyConfig(contentType, user.getTenantKey());
			readApplyConfig = true;
			break;
		case WF_NODE_REMIND:
			boolean isCustom = false;
			// Whether the workflow's stored remind config marks its content as custom. When no
			// config exists, isCustom stays false and the applied configuration is used.
			WfpRemindConfigEntity remindConfig = wfRemindConfigDao.getRemindConfig(workflowId, user.getTenantKey());
			if (remindConfig != null) {
				isCustom = BoolTransUtil.toBool(remindConfig.getIsCustomContent());
			}
			// This overrides the stored flag. For example, with isCustomContent false and a call
			// from another module, the workflow's own rows are still read and readApplyConfig
			// stays false.
			if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {// 如果是在流程外部调用的此方法，一律使用当前节点本身的配置
				isCustom = true;
			}
			if (isCustom) {
				// Rows saved for this workflow and content type, without filtering by node.
				result = wfpRemindContentDao.selectByWorkflowIdAndcontentType(workflowId, contentType,
						user.getTenantKey());
			} else {
				result = wfpRemindContentDao.selectApplyConfig(contentType, user.getTenantKey());
				readApplyConfig = true;
			}
			// URGE entries are removed in the node scene whatever their source. The comparison
			// calls equals on the URGE code, so a row whose remindType is null is kept. For
			// example, five rows with one URGE among them leave four.
			result = result.stream().filter(item -> !RemindTypeEnum.URGE.getCode().equals(item.getRemindType()))
					.collect(Collectors.toList());
			break;
		case WF_LIMIT_TIME_REMIND:
			// Returns at once, skipping the re-keying, the PDF check and historyDataAppend that
			// the other scenes go through.
			return initLimitTimeContent();
		default:
			break;
		}
		// An empty source, including one emptied by the URGE filter, falls back to the built-in
		// defaults. Those already carry fresh ids, this workflow, node and scene, so they skip the
		// loop below.
		if (result.size() == 0) {
			result = initDefaultEntityList(workflowId, contentType, sceneEnum.getId() + "", nodeId,
					user.getTenantKey());
		} else {
			// The DAO's entities are changed in place. The source row id moves to parentConfigId
			// and a new id is generated, so the copy never reuses the stored row's id. Workflow,
			// node and scene are then overwritten to point at the current target.
			for (WfpRemindContentEntity entity : result) {
				entity.setParentConfigId(entity.getId());
				entity.setId(IdGenerator.generate());
				entity.setWorkflowId(workflowId);
				entity.setNodeId(nodeId);
				entity.setScence(sceneEnum.getId() + "");
			}
			// Only rows copied from the applied configuration are checked against the related
			// form. The workflow's own rows and the defaults skip checkPdf, and its return value
			// replaces result.
			if (readApplyConfig) {
				// Lazy lookup through ServiceUtil, made only on this path, so scenes that read
				// custom rows never touch the form service.
				if (relateForm == null) {
					relateForm = ServiceUtil.getService(FormRelateServiceImpl.class)
							.getFirstRelateForm(workflowId, user);
				}
				result = remindSetUtil.checkPdf(relateForm, result, user);
			}
		}
		// May be null for an unknown code. It is passed on as is, and historyDataAppend's return
		// value replaces the list.
		WfpRemindTypeEnum contentTypeEnum = WfpRemindTypeEnum.getRemindType(DataTransUtil.getIntValue(contentType));
		result = remindSetUtil.historyDataAppend(result, workflowId, contentTypeEnum, sceneEnum, nodeId, user);
		return result;
	}

	/**
	 * 处理时限内容，默认有两个（处理时限前，处理时限后）
	 * 
	 * @return
	 */
	private List<WfpRemindContentEntity> initLimitTimeContent() {
		// Each call builds at most one entity, chosen by remindType and then by content type. For
		// example, LIMIT_TIME_AFTER with an SMS code gives a single SMS entity whose fifth
		// argument is empty.
		List<WfpRemindContentEntity> result = new ArrayList<WfpRemindContentEntity>();
		WfpRemindTypeEnum contentTypeEnum = WfpRemindTypeEnum.getRemindType(DataTransUtil.getIntValue(contentType));
		if (contentTypeEnum == null) {
			return result;
		}
		// Looked up only after the content type has proved valid, so an unknown type returns
		// without querying the language.
		int defaultLang = wfpMultiLangUtil.selectTeamDefaultLang(user.getTenantKey());
		// Same scene string format that execute writes into copied rows.
		String scence = sceneEnum.getId() + "";
		if (remindType == RemindTypeEnum.LIMIT_TIME_BEFORE) {
			switch (contentTypeEnum) {
			case SMS:
				// SMS and SYSTEM entities pass an empty fifth argument. Only the EMAIL branch
				// fills it with a separate title label.
				result.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
						RemindTypeEnum.LIMIT_TIME_BEFORE.getCode(), "",
						SystemEnv.getHtmlLabelName(236715L, defaultLang, "[-313]即将超时，请尽快处理"), false, false, false,
						scence, nodeId, RemindTypeEnum.LIMIT_TIME_BEFORE.getName(), refId));
				break;
			case EMAIL:
				// The title uses the same label id in the before and after branches. The body
				// label id comes from the enum's getDefEmailContentlabeLId, with the literal
				// passed as fallback text.
				result.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
						RemindTypeEnum.LIMIT_TIME_BEFORE.getCode(),
						SystemEnv.getHtmlLabelName(236711L, defaultLang, "超时提醒-[-313]"),
						SystemEnv.getHtmlLabelName(RemindTypeEnum.LIMIT_TIME_BEFORE.getDefEmailContentlabeLId(),
								defaultLang, "[-320]-即将超时，请尽快处理"),
						false, false, false, scence, nodeId, RemindTypeEnum.LIMIT_TIME_BEFORE.getName(), refId));
				break;
			case SYSTEM:
				// System notices use a plain label, and like SMS they leave the fifth argument
				// empty.
				result.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
						RemindTypeEnum.LIMIT_TIME_BEFORE.getCode(), "",
						SystemEnv.getHtmlLabelName(229430L, defaultLang, "此流程即将超时，请尽快处理"), false, false, false,
						scence, nodeId, RemindTypeEnum.LIMIT_TIME_BEFORE.getName(), refId));
				break;
			default:
				break;
			}
		} else if (remindType == RemindTypeEnum.LIMIT_TIME_AFTER) {
			switch (contentTypeEnum) {
			case SMS:
				result.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
						RemindTypeEnum.LIMIT_TIME_AFTER.getCode(), "",
						SystemEnv.getHtmlLabelName(236709L, defaultLang, "[-313]已超时"), false, false, false, scence,
						nodeId, RemindTypeEnum.LIMIT_TIME_AFTER.getName(), refId));
				break;
			case EMAIL:
				result.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
						RemindTypeEnum.LIMIT_TIME_AFTER.getCode(),
						SystemEnv.getHtmlLabelName(236711L, defaultLang, "超时提醒-[-313]"),
						SystemEnv.getHtmlLabelName(RemindTypeEnum.LIMIT_TIME_AFTER.getDefEmailContentlabeLId(),
								defaultLang, "[-320]-已超时"),
						false, false, false, scence, nodeId, RemindTypeEnum.LIMIT_TIME_AFTER.getName(), refId));
				// The email branch of AFTER reuses the BEFORE title label and changes only the
				// body label id.
				break;
			case SYSTEM:
				result.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
						RemindTypeEnum.LIMIT_TIME_AFTER.getCode(), "",
						SystemEnv.getHtmlLabelName(229431L, defaultLang, "此流程已超时"), false, false, false, scence,
						nodeId, RemindTypeEnum.LIMIT_TIME_AFTER.getName(), refId));
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * The parameters shadow the fields of the same names, and execute passes those fields in.
	 * Dispatches by channel to one of three fixed builders, and an unknown channel gives an empty
	 * list.
	 */
	private List<WfpRemindContentEntity> initDefaultEntityList(long workflowId, String contentType, String scence,
			Long nodeId, String tenentKey) {
		WfpRemindTypeEnum remindType = WfpRemindTypeEnum.getRemindType(DataTransUtil.getIntValue(contentType));
		if (remindType == null) {
			return new ArrayList<WfpRemindContentEntity>();
		}
		// One language lookup serves all eleven entities the chosen builder creates.
		int defaultLang = wfpMultiLangUtil.selectTeamDefaultLang(tenentKey);
		switch (remindType) {
		case SMS:
			return getSmsList(workflowId, contentType, scence, nodeId, defaultLang);
		case EMAIL:
			return getEmailList(workflowId, contentType, scence, nodeId, defaultLang);
		case SYSTEM:
			return getSystemList(workflowId, contentType, scence, nodeId, defaultLang);
		default:
			break;
		}
		return new ArrayList<WfpRemindContentEntity>();
	}

	/**
	 * Eleven entries in a fixed order: APPROVAL, CONFIRM, BACK, BACK_REQUEST, CC, END, FORWARD,
	 * TRANS, ENTRUST, TAKE, CHUANYUE. There is no URGE or limit-time entry, and this constructor
	 * takes no refId.
	 */
	private List<WfpRemindContentEntity> getSystemList(long workflowId, String contentType, String scence, Long nodeId,
			int defaultLang) {
		List<WfpRemindContentEntity> entityList = new ArrayList<WfpRemindContentEntity>();
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.APPROVAL.getCode(), "",
				SystemEnv.getHtmlLabelName(229447L, defaultLang, "流程已提交给您，请处理"), false, false, false, scence,
				nodeId, RemindTypeEnum.APPROVAL.getName()));
		// CONFIRM reuses APPROVAL's label id and fallback text, so both system notices read the
		// same.
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CONFIRM.getCode(), "",
				SystemEnv.getHtmlLabelName(229447L, defaultLang, "流程已提交给您，请处理"), false, false, false, scence,
				nodeId, RemindTypeEnum.CONFIRM.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.BACK.getCode(), "",
				SystemEnv.getHtmlLabelName(244549L, defaultLang, "此流程已被[-336]退回，请处理"), false, false, false, scence,
				nodeId, RemindTypeEnum.BACK.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.BACK_REQUEST.getCode(), "",
				SystemEnv.getHtmlLabelName(244550L, defaultLang, "[-336]已发起退回申请，请处理"), false, false, false,
				scence, nodeId, RemindTypeEnum.BACK_REQUEST.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CC.getCode(), "", SystemEnv.getHtmlLabelName(244556L, defaultLang, "流程已抄送给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.CC.getName()));
		// END, FORWARD and the entries after it follow the same pattern: a fresh id, an empty
		// fifth argument and a single content label.
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.END.getCode(), "", SystemEnv.getHtmlLabelName(244548L, defaultLang, "流程已审批结束，请知晓"),
				false, false, false, scence, nodeId, RemindTypeEnum.END.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.FORWARD.getCode(), "", SystemEnv.getHtmlLabelName(244551L, defaultLang, "流程已转发给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.FORWARD.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.TRANS.getCode(), "", SystemEnv.getHtmlLabelName(244552L, defaultLang, "此流程由[-336]转办给您，请处理"),
				false, false, false, scence, nodeId, RemindTypeEnum.TRANS.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.ENTRUST.getCode(), "", SystemEnv.getHtmlLabelName(244553L, defaultLang, "此流程由[-336]委托给您，请处理"),
				false, false, false, scence, nodeId, RemindTypeEnum.ENTRUST.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.TAKE.getCode(), "", SystemEnv.getHtmlLabelName(244555L, defaultLang, "此流程需要征询您的意见，请处理"),
				false, false, false, scence, nodeId, RemindTypeEnum.TAKE.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CHUANYUE.getCode(), "", SystemEnv.getHtmlLabelName(244554L, defaultLang, "流程已传阅给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.CHUANYUE.getName()));
		return entityList;
	}

	/**
	 * Same eleven remind types, in the same order as getSystemList. Each email gets its own title
	 * label as the fifth argument, and its body label id comes from the enum's
	 * getDefEmailContentlabeLId.
	 */
	private List<WfpRemindContentEntity> getEmailList(long workflowId, String contentType, String scence, Long nodeId,
			int defaultLang) {
		List<WfpRemindContentEntity> entityList = new ArrayList<WfpRemindContentEntity>();
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.APPROVAL.getCode(),
				SystemEnv.getHtmlLabelName(175482L, defaultLang, "审批提醒：[-313]([-314])"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.APPROVAL.getDefEmailContentlabeLId(), defaultLang,
						"您收到[-201]提交的[-320]审批，请及时处理！"),
				false, false, false, scence, nodeId, RemindTypeEnum.APPROVAL.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CONFIRM.getCode(), SystemEnv.getHtmlLabelName(121022L, defaultLang, "确认提醒：[-313]([-314])"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.CONFIRM.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-需要您的确认，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.CONFIRM.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.BACK.getCode(), SystemEnv.getHtmlLabelName(121023L, defaultLang, "退回提醒：[-313]([-314])"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.BACK.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-被退回，请您了解"),
				false, false, false, scence, nodeId, RemindTypeEnum.BACK.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.BACK_REQUEST.getCode(),
				SystemEnv.getHtmlLabelName(121024L, defaultLang, "退回申请提醒：[-313]([-314])"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.BACK_REQUEST.getDefEmailContentlabeLId(), defaultLang,
						"您收到[-201]提交的[-320]审批退回申请，请及时处理！"),
				false, false, false, scence, nodeId, RemindTypeEnum.BACK_REQUEST.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CC.getCode(), SystemEnv.getHtmlLabelName(121025L, defaultLang, "抄送提醒：[-313]([-314])"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.CC.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-抄送给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.CC.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.END.getCode(), SystemEnv.getHtmlLabelName(121026L, defaultLang, "结束提醒：[-313]([-314])"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.END.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-已审批结束，请知晓！"),
				false, false, false, scence, nodeId, RemindTypeEnum.END.getName()));
		// From FORWARD onward, the title fallback text also contains the action wording, while the
		// body still comes from the enum's default email label.
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.FORWARD.getCode(),
				SystemEnv.getHtmlLabelName(121027L, defaultLang, "转发提醒：[-313]([-314])-转发给您，请查阅"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.FORWARD.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-转发给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.FORWARD.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.TRANS.getCode(),
				SystemEnv.getHtmlLabelName(121028L, defaultLang, "转办提醒：[-313]([-314])-转办给您，请查阅"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.TRANS.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-转办给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.TRANS.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.ENTRUST.getCode(),
				SystemEnv.getHtmlLabelName(121029L, defaultLang, "委托提醒：[-313]([-314])委托给您，请查阅"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.ENTRUST.getDefEmailContentlabeLId(), defaultLang,
						"您收到来自[-201]提交的[-320]审批委托，请及时处理"),
				false, false, false, scence, nodeId, RemindTypeEnum.ENTRUST.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.TAKE.getCode(),
				SystemEnv.getHtmlLabelName(121030L, defaultLang, "意见征询提醒：[-313]([-314])-意见征询给您，请查阅"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.TAKE.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-意见征询给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.TAKE.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CHUANYUE.getCode(),
				SystemEnv.getHtmlLabelName(121031L, defaultLang, "传阅提醒：[-313]([-314])-传阅给您，请查阅"),
				SystemEnv.getHtmlLabelName(RemindTypeEnum.CHUANYUE.getDefEmailContentlabeLId(), defaultLang,
						"[-320]-传阅给您，请查阅"),
				false, false, false, scence, nodeId, RemindTypeEnum.CHUANYUE.getName()));
		return entityList;
	}

	/**
	 * Same eleven types and order as the other two builders, so position i means the same remind
	 * type in every channel. SMS entries leave the fifth argument empty.
	 */
	private List<WfpRemindContentEntity> getSmsList(long workflowId, String contentType, String scence, Long nodeId,
			int defaultLang) {
		List<WfpRemindContentEntity> entityList = new ArrayList<WfpRemindContentEntity>();
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.APPROVAL.getCode(), "",
				SystemEnv.getHtmlLabelName(121009L, defaultLang, "您收到[-201]提交的[-313]审批，请及时处理！"), false, false, false,
				scence, nodeId, RemindTypeEnum.APPROVAL.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CONFIRM.getCode(), "",
				SystemEnv.getHtmlLabelName(121010L, defaultLang, "[-313]-需要您的确认，请查阅"), false, false, false, scence,
				nodeId, RemindTypeEnum.CONFIRM.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.BACK.getCode(), "",
				SystemEnv.getHtmlLabelName(121011L, defaultLang, "[-313]-被退回，请您了解"), false, false, false, scence, nodeId,
				RemindTypeEnum.BACK.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.BACK_REQUEST.getCode(), "",
				SystemEnv.getHtmlLabelName(121012L, defaultLang, "您收到[-201]提交的[-313]审批退回申请，请及时处理！"), false, false, false,
				scence, nodeId, RemindTypeEnum.BACK_REQUEST.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CC.getCode(), "",
				SystemEnv.getHtmlLabelName(121013L, defaultLang, "[-313]-抄送给您，请查阅"), false, false, false, scence, nodeId,
				RemindTypeEnum.CC.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.END.getCode(), "",
				SystemEnv.getHtmlLabelName(121014L, defaultLang, "[-313]已审批结束，请知晓！"), false, false, false, scence,
				nodeId, RemindTypeEnum.END.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.FORWARD.getCode(), "",
				SystemEnv.getHtmlLabelName(121015L, defaultLang, "[-313]-转发给您，请查阅"), false, false, false, scence,
				nodeId, RemindTypeEnum.FORWARD.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.TRANS.getCode(), "",
				SystemEnv.getHtmlLabelName(121016L, defaultLang, "[-313]-转办给您，请查阅"), false, false, false, scence, nodeId,
				RemindTypeEnum.TRANS.getName()));
		// ENTRUST's text is the only SMS fallback here that says the message comes from the
		// submitter, apart from APPROVAL and BACK_REQUEST.
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.ENTRUST.getCode(), "",
				SystemEnv.getHtmlLabelName(121017L, defaultLang, "您收到来自[-201]提交的[-313]审批委托，请及时处理"), false, false, false,
				scence, nodeId, RemindTypeEnum.ENTRUST.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.TAKE.getCode(), "",
				SystemEnv.getHtmlLabelName(121018L, defaultLang, "[-313]-意见征询给您，请查阅"), false, false, false, scence,
				nodeId, RemindTypeEnum.TAKE.getName()));
		entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
				RemindTypeEnum.CHUANYUE.getCode(), "",
				SystemEnv.getHtmlLabelName(121019L, defaultLang, "[-313]-传阅给您，请查阅"), false, false, false, scence,
				nodeId, RemindTypeEnum.CHUANYUE.getName()));
		// The list is handed back to initDefaultEntityList and then to execute, where
		// historyDataAppend runs on it before the command returns.
		return entityList;
	}
}
