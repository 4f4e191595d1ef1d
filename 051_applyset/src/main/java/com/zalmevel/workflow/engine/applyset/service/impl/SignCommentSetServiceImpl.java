/*
 * Serves the sign and comment settings: the combined sign/comment set, the compose set, and
 * per-scope sign style template configurations with their apply scopes. Most methods build one
 * command and run it through the inherited commandExecutor. The workflow-based methods chain
 * calls: they resolve the workflow's scope with GetSignStyleScopeByWfIdCmd, then load that scope's
 * configs and templates. Both save paths that touch apply scopes wrap their commands in a manual
 * transaction, and on an exception they log and roll back instead of throwing. Template lists are
 * turned into maps keyed by template id before they are joined to configs.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignDisplayEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.CheckSignStyleHasChangedCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.CheckWorkflowHasSignStyleTConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.DeleteSignStyleTConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetApplyScopeBrowserCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetCommentInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignCommentComposeInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignCommentComposeSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignCommentSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleScopeByWfIdCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleScopeListCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleTConfigFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleTConfigInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleTemplateInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.SaveApplyScopeCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.SaveSignCommentComposeSetCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.SaveSignCommnetSetCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.SaveSignStyleTConfigCmd;
import com.zalmevel.workflow.engine.applyset.constant.WfpSignStyleTConfigButtonEnum;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpApplySignCommentSetDTO;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleApplyScopeDTO;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleTConfigDTO;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.service.SignCommentSetService;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class SignCommentSetServiceImpl extends WeaService implements SignCommentSetService {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	SignCommentSetDao signCommentSetDao;

	/**
	 * Used together with transactionDefinition for the manual transactions in saveSignStyleTConfig
	 * and saveApplyScope; each call opens its own transaction with this definition.
	 */
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;

	@Autowired
	private TransactionDefinition transactionDefinition;

	/**
	 * Converts between tconfig DTOs and entities and builds the template maps keyed by template id
	 * that the form and info methods join against.
	 */
	@Autowired
	private SignStyleTConfigUtil signStyleTConfigUtil;

	@Override
	public Map<String, WeaForm> getSignCommentSetForm() {
		return commandExecutor.execute(new GetSignCommentSetFormCmd(user));
	}

	/**
	 * Saves the DTO object itself as the entity, since the DTO type is assignable to it; the
	 * string and list fields the DTO carries are turned into the entity's typed fields before the
	 * save command runs with the instance's user.
	 */
	@Override
	public WfpApplySignCommentSetEntity SaveSignCommentSet(WfpApplySignCommentSetDTO wfpSignCommentSetDTO) {
		WfpApplySignCommentSetEntity wfpSignCommentSetEntity = wfpSignCommentSetDTO;
		wfpSignCommentSetEntity.setPlainTextSignInput(wfpSignCommentSetDTO.getPlainTextSignInput());
		wfpSignCommentSetEntity.setAlwaysDisplaySignInput(wfpSignCommentSetDTO.getAlwaysDisplaySignInput());
		wfpSignCommentSetEntity.setDefaultDisplayComment(wfpSignCommentSetDTO.getDefaultDisplayComment());
		wfpSignCommentSetEntity.setEnableComment(wfpSignCommentSetDTO.getEnableComment());
		// Integer.parseInt throws NumberFormatException if the display-type string is null or not
		// a decimal integer; the parsed code is then mapped to its enum constant.
		SignInuptDisplayTypeEnum signInuptDisPlayTypeEnum = SignInuptDisplayTypeEnum.getSignInuptDisPlayTypeEnum(Integer.parseInt(wfpSignCommentSetDTO.getSignInputDisplayTypeDTO()));
		wfpSignCommentSetEntity.setSignInuptDisPlayType(signInuptDisPlayTypeEnum);
		List<String> allowReplyDTO = wfpSignCommentSetDTO.getAllowReplyDTO();
		// Reply is set to 1 only when the list holds the DISPLAY code as a decimal string.
		// Otherwise allowSignReply keeps whatever value the object already had, so this step never
		// turns reply off.
		if(allowReplyDTO.contains(Integer.toString(SignDisplayEnum.DISPLAY.getIsDisplay()))){
			wfpSignCommentSetEntity.setAllowSignReply(1);
		}
		wfpSignCommentSetEntity.setCommentDisplayType(wfpSignCommentSetDTO.getCommentDisplayType());
		wfpSignCommentSetEntity.setRelateRangeBrowser(wfpSignCommentSetDTO.getRelateRangeBrowser());
		return commandExecutor.execute(new SaveSignCommnetSetCmd(wfpSignCommentSetEntity, user));
	}

	@Override
	public WfpSignCommentSetSignEntity getSignSetInfo(WeaUser user) {
		return commandExecutor.execute(new GetSignInfoCmd(user));
	}

	@Override
	public WfpSignCommentSetCommentEntity getCommentSetInfo(WeaUser user) {
		return commandExecutor.execute(new GetCommentInfoCmd(user));
	}

	@Override
	public Map<String, WeaForm> getSignCommentComposeSetForm(WeaUser user) {
		// Loads the stored compose set first, so the form command receives the current settings
		// along with the user.
		return commandExecutor.execute(new GetSignCommentComposeSetFormCmd(getSignCommentComposeSetInfo(user),user));
	}

	@Override
	public WfpSignCommentComposeSetEntity getSignCommentComposeSetInfo(WeaUser user){
		return commandExecutor.execute(new GetSignCommentComposeInfoCmd(user));
	}

	@Override
	public Map<String, Object> saveSignCommentComposeSet(WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity){
		// Takes the user from OrgUtil.getCurrentUser() rather than the instance's user.
		return commandExecutor.execute(new SaveSignCommentComposeSetCmd(wfpSignCommentComposeSetEntity, OrgUtil.getCurrentUser()));
	}

	@Override
	public List<WfpSignStyleTConfigEntity> getSignStyleTConfigInfo(long scopeId, int isCustom, int clientType, WeaUser user) {
		// isCustom arrives as an int and is converted to a boolean by BoolTransUtil before the
		// query command runs.
		return commandExecutor.execute(new GetSignStyleTConfigInfoCmd(scopeId, BoolTransUtil.toBool(isCustom), clientType, user));
	}

	@Override
	public Map<String, WeaForm> getSignStyleTConfigForm(long scopeId, int isCustom, int clientType, WeaUser user) {
		// Builds the form from three inputs: the scope's config entities, every template for the
		// client type as a map keyed by id, and the scope id and client type themselves.
		List<WfpSignStyleTConfigEntity> signThemeViewSetInfo = getSignStyleTConfigInfo(scopeId,isCustom,clientType,user);
		List<WfpSignStyleTemplateDTO> templateInfoList = commandExecutor.execute(new GetSignStyleTemplateInfoCmd(clientType, user));
		return commandExecutor.execute(new GetSignStyleTConfigFormCmd(signThemeViewSetInfo, signStyleTConfigUtil.getTemplateInfoMap(templateInfoList),clientType,scopeId,user));
	}

	@Override
	public Map<String, Object> saveSignStyleTConfig(WfpSignStyleTConfigDTO wfpSignStyleTConfigDTO, WeaUser user) {
		boolean saveSignStyleTConfig = false;
		boolean saveScope = false;
		// Opened before the first command. The commit is reached only after both the config save
		// and the scope save return; any exception leads to a rollback instead.
		TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
		try{
			long signId = -1;
			long commentId = -1;
			//如果是独立配置传流程id，获取原有scopeId
			if(wfpSignStyleTConfigDTO.getWorkflowId()>0){
				Map<String, Object> scopeInfo = commandExecutor.execute(new GetSignStyleScopeByWfIdCmd(wfpSignStyleTConfigDTO.getWorkflowId(),
						wfpSignStyleTConfigDTO.getClientType(), user));
				wfpSignStyleTConfigDTO.setScopeId(DataTransUtil.getLongValue(scopeInfo.get("scopeId")));
			}
			//保存主体配置
			Map<String, Object> saveResult = commandExecutor.execute(new SaveSignStyleTConfigCmd(wfpSignStyleTConfigDTO, user));
			// Unboxes the status from the result map. A missing status throws NullPointerException
			// here, which the catch turns into a rollback while both flags are still false.
			saveSignStyleTConfig = (Boolean) saveResult.get("status");
			// Ids of the saved sign and comment configs, passed on so that the apply scope refers
			// to them.
			signId = DataTransUtil.getLongValue(saveResult.get("signId"));
			commentId = DataTransUtil.getLongValue(saveResult.get("commentId"));
			//如果是新建的，把主体配置id设为-1
			if(wfpSignStyleTConfigDTO.isSaveAsNew()){
				wfpSignStyleTConfigDTO.setScopeId(-1);
			}
			WfpSignStyleApplyScopeDTO wfpSignStyleApplyScopeDTO = new WfpSignStyleApplyScopeDTO(wfpSignStyleTConfigDTO.getScopeWorkflowIds(),wfpSignStyleTConfigDTO.getHasSetWorkflowIds(),wfpSignStyleTConfigDTO.getScopeId(),signId,commentId);
			//保存适用范围
			saveScope = commandExecutor.execute(new SaveApplyScopeCmd(wfpSignStyleApplyScopeDTO, wfpSignStyleTConfigDTO.getClientType(), user));
			dataSourceTransactionManager.commit(transactionStatus);
		}catch(Exception e){
			logger.error("saveSignStyleTConfig error",e);
			try {
				if (dataSourceTransactionManager != null && transactionStatus != null) {
					dataSourceTransactionManager.rollback(transactionStatus);
				}
			} catch (Exception rollbackeException) {
				logger.error("rollback sign style template config data error",rollbackeException);
			}
		}
		//检查是否被改动
		Map<String,Object> result = new HashMap<>();
		// The change check runs after the transaction whatever its outcome and uses OrgUtil's
		// current user. The sign and comment configs are each converted to entities and checked.
		// Because of the ||, the comment check is skipped when the sign check already reports a
		// change.
		result.put("signStyleTConfigIsChanged",
				(boolean)commandExecutor.execute(new CheckSignStyleHasChangedCmd(signStyleTConfigUtil.transTConfigDto2Entity(wfpSignStyleTConfigDTO.getSign()), wfpSignStyleTConfigDTO.getClientType(), OrgUtil.getCurrentUser()))
		||(boolean)commandExecutor.execute(new CheckSignStyleHasChangedCmd(signStyleTConfigUtil.transTConfigDto2Entity(wfpSignStyleTConfigDTO.getComment()), wfpSignStyleTConfigDTO.getClientType(), OrgUtil.getCurrentUser()))
				);
		// True only when both the main config save and the apply-scope save returned true.
		result.put("result", saveSignStyleTConfig && saveScope);
		return result;
	}

	@Override
	public Map<String, Object> getSignStyleScopeList(int clientType, WeaUser user) {
		return commandExecutor.execute(new GetSignStyleScopeListCmd(clientType, user));
	}

	@Override
	public List<BrowserEntity> GetApplyScopeBrowser(long scopeId, WeaUser user) {
		return commandExecutor.execute(new GetApplyScopeBrowserCmd(scopeId, user));
	}

	@Override
	public Map<String, Object> checkHasSignStyleTconfig(List<String> scopeWorkflowIds, List<String> selfWorkflowIds, int clientType, boolean isAddNew, WeaUser user) {
		return commandExecutor.execute(new CheckWorkflowHasSignStyleTConfigCmd(scopeWorkflowIds, selfWorkflowIds, clientType, isAddNew, user));
	}

	@Override
	public Map<String, Object> saveApplyScope(WfpSignStyleApplyScopeDTO wfpSignStyleApplyScopeDTO, WeaUser user) {
		Boolean saveApplyScope = false;
		// Same manual transaction pattern as saveSignStyleTConfig, here wrapping a single
		// apply-scope save.
		TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
		try {
			//保存适用范围
			saveApplyScope = commandExecutor.execute(new SaveApplyScopeCmd(wfpSignStyleApplyScopeDTO, 1, user));
			dataSourceTransactionManager.commit(transactionStatus);
		}catch(Exception e){
			logger.error("saveApplyScope error",e);
			try {
				if (dataSourceTransactionManager != null && transactionStatus != null) {
					dataSourceTransactionManager.rollback(transactionStatus);
				}
			} catch (Exception rollbackeException) {
				logger.error("rollback saveApplyScope error",rollbackeException);
			}
		}
		Map<String,Object> result = new HashMap<>();
		// Holds the command's Boolean as returned, or false if the command threw before the value
		// was assigned.
		result.put("result", saveApplyScope);
		return result;
	}
	@Override
	public Map<String, Object> deleteSignStyleTConfig(String scopeIds, int clientType, WeaUser user) {
		return commandExecutor.execute(new DeleteSignStyleTConfigCmd(scopeIds, clientType, user));
	}

	@Override
	public List<WfpSignStyleTemplateDTO> getSignStyleTemplateList(int clientType, WeaUser user) {
		return commandExecutor.execute(new GetSignStyleTemplateInfoCmd(clientType, user));
	}

	@Override
	public Map<String, WeaForm> getSignStyleTConfigFormByWfId(long workflowId, int clientType, WeaUser user) {
		// Resolves the workflow's scope id and isCustom flag, then delegates to
		// getSignStyleTConfigForm with them.
		Map<String, Object> scopeInfo = commandExecutor.execute(new GetSignStyleScopeByWfIdCmd(workflowId,
				clientType, user));
		return getSignStyleTConfigForm(DataTransUtil.getLongValue(scopeInfo.get("scopeId")),DataTransUtil.getIntValue(scopeInfo.get("isCustom")),clientType,user);
	}

	@Override
	public List<WfpSignCommentTConfigDTO> getSignCommentTConfigInfo(long workflowId, int clientType, WeaUser user) {
		// Builds one DTO per config of the workflow's scope, each enriched with a per-button
		// on/off list and its template. Templates are fetched once and looked up by id.
		List<WfpSignCommentTConfigDTO> signCommentTConfigList = new ArrayList();
		Map<String, Object> scopeInfo = commandExecutor.execute(new GetSignStyleScopeByWfIdCmd(workflowId,
				clientType, user));
		List<WfpSignStyleTConfigEntity> signStyleTConfigInfo = getSignStyleTConfigInfo(DataTransUtil.getLongValue(scopeInfo.get("scopeId")),
				DataTransUtil.getIntValue(scopeInfo.get("isCustom")), clientType, user);
		List<WfpSignStyleTemplateDTO> templateList = commandExecutor.execute(new GetSignStyleTemplateInfoCmd(clientType, user));
		Map<Long, WfpSignStyleTemplateDTO> templateMap = signStyleTConfigUtil.getTemplateInfoMap(templateList);
		// An empty config list yields an empty result list.
		if(signStyleTConfigInfo.size()>0){
			for (WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity : signStyleTConfigInfo) {
				WfpSignCommentTConfigDTO tConfigDTO = signStyleTConfigUtil.transTConfigEntity2Dto(wfpSignStyleTConfigEntity);
				// Template type 0 selects one option list from WfpSignStyleTConfigButtonEnum and
				// any other type selects the other list; only the option ids are kept, in the
				// enum's order.
				List<String> allButton = WfpSignStyleTConfigButtonEnum.getOptionList(tConfigDTO.getTemplateType()==0).stream().map(WeaFormOption::getId).collect(Collectors.toList());
				List<Map<String, Boolean>> buttonSet = new ArrayList<>();
				// Each button becomes a single-entry map from its id to whether buttonConfig
				// contains it. For example, options a, b, c with buttonConfig containing only b
				// give [{a=false}, {b=true}, {c=false}].
				for (String type : allButton) {
					Map<String, Boolean> button = new HashMap<>();
					button.put(type,tConfigDTO.getButtonConfig().contains(type));
					buttonSet.add(button);
				}
				tConfigDTO.setButtonSet(buttonSet);
				// Null when no template with this config's template id was returned for the client
				// type.
				tConfigDTO.setTemplateInfo(templateMap.get(tConfigDTO.getTemplateId()));
				signCommentTConfigList.add(tConfigDTO);
			}
		}
		return signCommentTConfigList;
	}


}
