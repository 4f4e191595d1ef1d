/*
 * Supplies a workflow's comment-modification settings to remote callers with node lists resolved.
 * execute reads the non-deleted setting rows of the workflow for the user's tenant and turns each
 * row into a DTO holding concrete node id lists and a map of range options. When a node selector
 * is not 1, the DTO gets every node id the node query returns for the workflow instead of a stored
 * list. buildRangeOptions is the per-row helper that decodes the stored comma-separated range
 * codes.
 */
package com.zalmevel.workflow.pathdef.path.cmd.modifycomment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpModifyCommentRangeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.modifycomment.WfpModifyCommentSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.modifycomment.WfpModifyCommentDao;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetModifyCommentRpcDataCmd extends AbstractCommonCommand<List<WfpModifyCommentSetRpcDTO>> {

	private long workflowId;


	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	private WfpModifyCommentDao modifyCommentDao;

	public GetModifyCommentRpcDataCmd(long workflowId,WeaUser user) {
		this.workflowId = workflowId;
		this.user= user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<WfpModifyCommentSetRpcDTO> execute(CommandContext commandContext) {
		QueryWrapper<WfpModifyCommentSetEntity> entityWrapper = new QueryWrapper<>();
		entityWrapper.eq("workflowid", workflowId)
				.eq("tenant_key", user.getTenantKey())
				.eq("delete_type", 0);
		List<WfpModifyCommentSetEntity> entityList = modifyCommentDao.selectList(entityWrapper);

		// Built once and reused for every row and for both node fields. It filters nodes by the
		// same workflow, tenant and delete_type 0 as the setting query.
		QueryWrapper<Map<String, Object>> nodeWrapper = new QueryWrapper<>();
		nodeWrapper.eq("workflowid", workflowId)
				.eq("tenant_key", user.getTenantKey())
				.eq("delete_type", 0);
		// Stays empty, and is returned as is, when no setting rows match.
		List<WfpModifyCommentSetRpcDTO> rpcDTOList = new ArrayList<>();
		if (!CollectionUtils.isEmpty(entityList)) {
			for (WfpModifyCommentSetEntity entity : entityList) {
				WfpModifyCommentSetRpcDTO rpcDTO = new WfpModifyCommentSetRpcDTO();
				rpcDTO.setCanModifyNodeSelect(entity.getCanModifyNodeSelect());
				// Selector 1 reads the node ids stored under the row's multi-data key. Any other
				// value ignores that key and queries all nodes of the workflow.
				rpcDTO.setCanModifyNodes(entity.getCanModifyNodeSelect() == 1 ?
						MultiDataUtilNew.getData(entity.getCanModifyNodeMulti(), MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES, user) :
						nodeBaseDao.getRangeNodeIds(nodeWrapper));
				rpcDTO.setBeModifyNodeSelect(entity.getBeModifyNodeSelect());
				rpcDTO.setBeModifyNodes(entity.getBeModifyNodeSelect() == 1 ?
						MultiDataUtilNew.getData(entity.getBeModifyNodeMulti(), MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES, user) :
						nodeBaseDao.getRangeNodeIds(nodeWrapper));
				// rangeAll is passed on in string form, e.g. 1 becomes "1".
				rpcDTO.setRangeAll(entity.getRangeAll() + "");
				rpcDTO.setRangeOptions(buildRangeOptions(entity));
				rpcDTOList.add(rpcDTO);
			}
		}
		return rpcDTOList;
	}

	/**
	 * Produces one entry per WfpModifyCommentRangeEnum constant, keyed by its name, so options
	 * that are not chosen still appear. Stored codes such as "2,,5" are split on commas and empty
	 * pieces are dropped, giving [2, 5]. A non-numeric piece makes parseInt throw
	 * NumberFormatException.
	 */
	private Map<String, Object> buildRangeOptions(WfpModifyCommentSetEntity entity){
		Map<String, Object> rangeOptionMap = new HashMap<>();
		List<Integer> codeList = Arrays.stream(DataTransUtil.null2String(entity.getRangeOptions()).split(",")).filter(StringUtils::isNotEmpty).map(Integer::parseInt).collect(Collectors.toList());
		for(WfpModifyCommentRangeEnum value : WfpModifyCommentRangeEnum.values()){
			// The two assignment options carry their chosen ids joined by commas, e.g. ids 11 and
			// 12 give "11,12", or "" when not chosen. Every other option is the flag "1" or "0".
			if(value == WfpModifyCommentRangeEnum.ASSIGN_DEPT){
				rangeOptionMap.put(value.name(), codeList.contains(value.getCode()) ? MultiDataUtilNew.getData(entity.getAssignDepartment(), MultiDataSceneEnum.WFP_RECEIVER_RANGE, user).stream().map(i->i+"").collect(Collectors.joining(",")) : "");
			}else if(value == WfpModifyCommentRangeEnum.ASSIGN_SUB_COMP){
				rangeOptionMap.put(value.name(), codeList.contains(value.getCode()) ? MultiDataUtilNew.getData(entity.getAssignSubCompany(), MultiDataSceneEnum.WFP_RECEIVER_RANGE, user).stream().map(i->i+"").collect(Collectors.joining(",")) : "");
			}else{
				rangeOptionMap.put(value.name(),codeList.contains(value.getCode()) ? "1" : "0");
			}
		}
		return rangeOptionMap;
	}


}
