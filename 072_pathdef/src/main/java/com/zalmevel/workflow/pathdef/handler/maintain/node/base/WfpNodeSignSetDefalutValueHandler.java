/*
 * Insert hook for the NODE_BASE_SIGN_SET card that fills signature-opinion defaults into new rows
 * based on each node's type. It gathers the nodeid values from the added rows and loads the
 * matching non-deleted nodes for the user's tenant through NodeBaseDao. It then maps each node id
 * to its WfpNodeType and fills in any missing settings per row. Update handling returns null.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_BASE_SIGN_SET, enable = true, desc = "节点签字意见批量维护 " +
		"插入情况 " +
		"未选择的设置项给默认值")
public class WfpNodeSignSetDefalutValueHandler implements WfpBatchMaintainHookHandler {
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	NodeBaseDao nodeBaseDao;

	@Override
	public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
		List<LinkedHashMap<String, Object>> addDataList = paramsEntity.getAddDatas();
		List<Long> needAddNodeIds = new ArrayList<>();
		if (null != addDataList && addDataList.size() > 0) {
			for (LinkedHashMap<String, Object> addData : addDataList) {
				if (addData.get("nodeid") != null) {
					// nodeid values are cast to Long, so another type throws here, before the try
					// block below.
					needAddNodeIds.add((Long) addData.get("nodeid"));
				}
			}
		}
		QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
		// The lookup is limited to the current tenant and to rows with delete_type 0; nodes
		// outside that set get no type.
		queryWrapper.eq("tenant_key", paramsEntity.getUser().getTenantKey());
		queryWrapper.eq("delete_type", 0);
		WfGlobalUtil.wrapperIn(queryWrapper, "id", needAddNodeIds);
		List<WfpNodeBaseEntity> nodeInfoList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);
		Map<String, WfpNodeType> nodeTypeMap = new HashMap<>();
		if (null != nodeInfoList && nodeInfoList.size() > 0) {
			for (WfpNodeBaseEntity wfpNodeBase : nodeInfoList) {
				// Keys are the string form of the id, so the later lookup must convert addData's
				// nodeid the same way to match.
				nodeTypeMap.put(DataTransUtil.null2String(wfpNodeBase.getId()), wfpNodeBase.getNodeType());
			}
		}
		try {
			if (null != addDataList && addDataList.size() > 0) {
				for (LinkedHashMap<String, Object> addData : addDataList) {
					// A node that was not found gives a null type, which falls through to the
					// general defaults: mustinput 2 and the default inputoperatetype string.
					WfpNodeType nodeType = nodeTypeMap.get(DataTransUtil.null2String(addData.get("nodeid")));
					//批量维护的各签字意见字段默认值
					if (addData.get("mustinput") == null) {
						// 结束节点与其他节点的默认值不同
						if (nodeType == WfpNodeType.END) {
							addData.put("mustinput", 0);
						} else {
							// Every non-END type, including a null type, gets mustinput 2.
							addData.put("mustinput", 2);
						}
					}
					// The default string is written first, and each type check then replaces it.
					// The types are distinct, so at most one replacement applies: START gets
					// "24,20" and END gets an empty string.
					if (addData.get("inputoperatetype") == null) {
						// 默认值，按节点类型覆盖
						addData.put("inputoperatetype", "11,18,19,22,17,20");
						if (nodeType == WfpNodeType.START) {
							addData.put("inputoperatetype", "24,20");
						}
						if (nodeType == WfpNodeType.APPROVE || nodeType == WfpNodeType.VOTE) {
							addData.put("inputoperatetype", "20,11,22,18,19");
						}
						if (nodeType == WfpNodeType.COMMIT) {
							addData.put("inputoperatetype", "22,18,19,20");
						}
						//如果nodeType是end，inputoperatetype的值要处理为空
						if (nodeType == WfpNodeType.END) {
							addData.put("inputoperatetype", "");
						}
					}

					// These flags get the same defaults for every node type, and only where the
					// caller left them absent or null.
					addData.putIfAbsent("ishideinput", 0);
					addData.putIfAbsent("ishidearea", 0);
					addData.putIfAbsent("viewrange_select", 0);
					addData.putIfAbsent("notseeeachother", 0);
					addData.putIfAbsent("isfeedback", 1);
					addData.putIfAbsent("isnullnotfeedback", 0);
					addData.putIfAbsent("must_signature", 0);
				}
			}
		} catch (Exception e) {
			// On an error, the list is still returned, with the rows completed up to the failing
			// one.
			logger.error("assemble addData error", e);
		}
		return addDataList;
	}

	@Override
	public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
		// No changes are made on update.
		return null;
	}
    
}
