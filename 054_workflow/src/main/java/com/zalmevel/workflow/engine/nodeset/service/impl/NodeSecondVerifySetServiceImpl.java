/*
 * Assembles a node's second-verification settings for forms, RPC callers and checks from two
 * sources: the application-wide settings loaded by GetSecondVerifySetInfoCmd and the per-node
 * settings loaded by GetNodeSecondVerifySetInfoCmd. Each method hands its work to a command run by
 * the inherited commandExecutor. getSecondVerifySetInfo and isHasSecondVerifySet merge the two
 * sources themselves, and the application switches gate the node switches. Methods without a user
 * parameter take the user from OrgUtil, either the current user or one resolved from an id.
 */
package com.zalmevel.workflow.engine.nodeset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpDeleteNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetListDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetSecondVerifySetInfoCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.DeleteNodeSecondVerifySetCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.GetAddSecondVerifySetSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.GetNodeSecondVerifySetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.GetNodeSecondVerifySetInfoCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.GetNodeSeoncdVerifySetListCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.GetOpenHandVerifyNodeIdsCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.SaveNodeSecondVerifySetCmd;
import com.zalmevel.workflow.engine.nodeset.service.NodeSecondVerifySetService;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSecondVerifySetUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class NodeSecondVerifySetServiceImpl extends WeaService implements NodeSecondVerifySetService {
	@Autowired
	private WfpNodeSecondVerifySetUtil wfpNodeSecondVerifySetUtil;

	@Override
	public WeaForm getNodeSecondVerifySetForm(long workflowId, long nodeId) {
		// The application-wide settings are loaded first because the form command takes them as an
		// argument. The current user is then looked up a second time for the form command.
		WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity = commandExecutor.execute(new GetSecondVerifySetInfoCmd(OrgUtil.getCurrentUser()));
		return commandExecutor.execute(new GetNodeSecondVerifySetFormCmd(workflowId, nodeId, wfpApplySecondVerifySetEntity, OrgUtil.getCurrentUser(), false));
	}

	@Override
	public Map<String, Object> saveNodeSecondVerifySet(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity) {
		// The acting user comes from OrgUtil, not from the caller, and the result map is whatever
		// the save command returns.
		return commandExecutor.execute(new SaveNodeSecondVerifySetCmd(wfpNodeSecondVerifySetEntity, OrgUtil.getCurrentUser()));
	}

	@Override
	public WfpNodeSecondVerifySetDTO getNodeSecondVerifySetInfo(long workflowId, long nodeId, WeaUser user) {
		// getSecondVerifySetInfo and isHasSecondVerifySet both read node settings through this
		// method, so they receive whatever this command returns for the pair of ids.
		return commandExecutor.execute(new GetNodeSecondVerifySetInfoCmd(workflowId, nodeId, user));
	}

	@Override
	public List<WfpNodeSecondVerifySetListDTO> getNodeSecondVerifySetList(WeaUser user) {
		return commandExecutor.execute(new GetNodeSeoncdVerifySetListCmd(user));
	}

	@Override
	public WfpSecondVerifySetRpcDTO getSecondVerifySetInfo(long workflowId, long nodeId, WeaUser user) {
		// Flattens both levels into one RPC DTO. The fields prefixed Apply copy the application
		// settings, with the enable flags converted to booleans by BoolTransUtil. The fields
		// prefixed Node copy the node settings.
		WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO = new WfpSecondVerifySetRpcDTO();
		// The returned entity is dereferenced with no check, so the command must return an
		// instance.
		WfpApplySecondVerifySetEntity wfpApplysecondVerifySetInfo = commandExecutor.execute(new GetSecondVerifySetInfoCmd(user));
		wfpSecondVerifySetRpcDTO.setApplyEnableViewAuth(BoolTransUtil.toBool(wfpApplysecondVerifySetInfo.getEnableViewAuth()));
		wfpSecondVerifySetRpcDTO.setApplyViewVerfiyType(wfpApplysecondVerifySetInfo.getViewVerifyType());
		wfpSecondVerifySetRpcDTO.setApplyEnableHandleAuth(BoolTransUtil.toBool(wfpApplysecondVerifySetInfo.getEnableHandleAuth()));
		wfpSecondVerifySetRpcDTO.setApplyHandleVerifyType(wfpApplysecondVerifySetInfo.getVerifyType());
		wfpSecondVerifySetRpcDTO.setApplyHandleQysServer(wfpApplysecondVerifySetInfo.getHandleQysServer());
		wfpSecondVerifySetRpcDTO.setApplyVerifyOperation(wfpApplysecondVerifySetInfo.getVerifyOperation());
		wfpSecondVerifySetRpcDTO.setApplyEnableDataProtect(BoolTransUtil.toBool(wfpApplysecondVerifySetInfo.getEnableDataProtect()));
		wfpSecondVerifySetRpcDTO.setApplyDataInteractMode(wfpApplysecondVerifySetInfo.getDataInteractMode());
		wfpSecondVerifySetRpcDTO.setApplyQysServer(wfpApplysecondVerifySetInfo.getQysServer());
		wfpSecondVerifySetRpcDTO.setApplyDataVerifyOperation(wfpApplysecondVerifySetInfo.getDataVerifyOperation());

		WfpNodeSecondVerifySetDTO nodesecondVerifySetInfo = getNodeSecondVerifySetInfo(workflowId, nodeId, user);
		// Node view auth is copied first and then forced off when the application switch is off.
		// Application off with node on gives false; both on gives true.
		wfpSecondVerifySetRpcDTO.setNodeEnableViewAuth(nodesecondVerifySetInfo.isEnableViewAuth());
		if(!BoolTransUtil.toBool(wfpApplysecondVerifySetInfo.getEnableViewAuth())) wfpSecondVerifySetRpcDTO.setNodeEnableViewAuth(false);
		wfpSecondVerifySetRpcDTO.setNodeEnableDoubleAuth(nodesecondVerifySetInfo.isEnableDoubleAuth());
		wfpSecondVerifySetRpcDTO.setNodeAuthVerifier(nodesecondVerifySetInfo.getAuthVerifier());
		wfpSecondVerifySetRpcDTO.setNodeEnableHandleAuth(nodesecondVerifySetInfo.isEnableHandleAuth());
		// Handle auth is gated the same way. Data protection and signatures are not gated and keep
		// the node's own values.
		if(!BoolTransUtil.toBool(wfpApplysecondVerifySetInfo.getEnableHandleAuth())) wfpSecondVerifySetRpcDTO.setNodeEnableHandleAuth(false);
		wfpSecondVerifySetRpcDTO.setNodeEnableDataProtect(nodesecondVerifySetInfo.isEnableDataProtect());
		wfpSecondVerifySetRpcDTO.setNodeFieldDataProtect(nodesecondVerifySetInfo.getFieldDataProtect());
		wfpSecondVerifySetRpcDTO.setNodeEnableSignatures(nodesecondVerifySetInfo.isEnableSignatures());
		// Hand double auth holds only when the application verify type passes
		// isViewHandleDoubleVerify and the node enables it. When the type does not pass, the
		// verifier is reported as -1L instead of the node's value.
		wfpSecondVerifySetRpcDTO.setEnableHandDoubleAuth(wfpNodeSecondVerifySetUtil.isViewHandleDoubleVerify(wfpApplysecondVerifySetInfo.getVerifyType()) &&  nodesecondVerifySetInfo.isEnableHandDoubleAuth());
		wfpSecondVerifySetRpcDTO.setHandAuthVerifier(wfpNodeSecondVerifySetUtil.isViewHandleDoubleVerify(wfpApplysecondVerifySetInfo.getVerifyType()) ? nodesecondVerifySetInfo.getHandAuthVerifier() : -1L);
		return wfpSecondVerifySetRpcDTO;
	}

	@Override
	public WeaForm getAddSecondVerifySetSetForm(long workflowId, WeaUser user) {
		return commandExecutor.execute(new GetAddSecondVerifySetSetFormCmd(workflowId, user));
	}

	@Override
	public Map<String, Object> deleteNodeSecondVerifySet(WfpDeleteNodeSecondVerifySetDTO wfpDeleteNodeSecondVerifySetDTO, WeaUser user) {
		return commandExecutor.execute(new DeleteNodeSecondVerifySetCmd(wfpDeleteNodeSecondVerifySetDTO, user));
	}

	@Override
	public boolean isHasSecondVerifySet(long workflowId, long nodeId, WeaUser user) {
		WfpApplySecondVerifySetEntity applySecondVerifySetEntity = commandExecutor.execute(new GetSecondVerifySetInfoCmd(user));
		WfpNodeSecondVerifySetDTO nodesecondVerifySetInfo = getNodeSecondVerifySetInfo(workflowId, nodeId, user);
		// The result is true when at least one of view auth, handle auth or data protection is on
		// at both levels. Example: application handle auth on with node handle auth off, and view
		// auth and data protection off at some level, gives false.
		boolean isChangeViewSet = BoolTransUtil.toBool(applySecondVerifySetEntity.getEnableViewAuth()) && nodesecondVerifySetInfo.isEnableViewAuth();
		boolean isChangeHandleSet = BoolTransUtil.toBool(applySecondVerifySetEntity.getEnableHandleAuth()) && nodesecondVerifySetInfo.isEnableHandleAuth();
		boolean isChangeDataProtect = BoolTransUtil.toBool(applySecondVerifySetEntity.getEnableDataProtect()) && nodesecondVerifySetInfo.isEnableDataProtect();
		return isChangeViewSet || isChangeHandleSet || isChangeDataProtect;
	}

	@Override
	public List<Long> getHasOpenHandVerifyNodeIds(List<Long> nodeIds, long userId) {
		// The user is resolved from userId so the application settings load for that user. The
		// node-id command still receives the raw userId, together with those settings and the
		// candidate node ids.
		WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity = commandExecutor.execute(new GetSecondVerifySetInfoCmd(OrgUtil.getUser(userId)));
		return commandExecutor.execute(new GetOpenHandVerifyNodeIdsCmd(nodeIds, wfpApplySecondVerifySetEntity, userId));
	}
}
