/*
 * Asks a registered hook for the extension operator configuration of one workflow node and filters
 * the answer. It then publishes the answer to OperatorEnumUtil and the shared node operator
 * config. The hook receives the workflow id and node id, and its map answer supplies big type
 * entries and item type entries. These are narrowed by source type and by big type membership, and
 * both lists, possibly empty, go to OperatorEnumUtil. Only when both are non-empty are open
 * extension big types and their open item types written into the layout and item maps of
 * NodeOperatorConfigBiz.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend;

import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.cfg.nodeoperator.item.AbstractItem;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorRegHookEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.OperatorEnumUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理扩展节点中支持的operator大类
 */
public class DoExtendOperatorBigTypeCmd extends AbstractCommonCommand<Boolean> {

	private static final Logger logger = LoggerFactory.getLogger(DoExtendOperatorBigTypeCmd.class);

	/**
	 * Passed to the hook as its first and second arguments, in that order.
	 */
	private long workflowId;
	private long nodeId;

	/**
	 * 来源类型，不传则不区分来源全部返回
	 */
	OperatorSourceType operatorSourceType;

	public DoExtendOperatorBigTypeCmd(long workflowId, long nodeId) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
	}

	public DoExtendOperatorBigTypeCmd(long workflowId, long nodeId, OperatorSourceType operatorSourceType) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.operatorSourceType = operatorSourceType;
	}


	@Override
	public Boolean execute(CommandContext commandContext) {
		// These start empty so the publishing step below still runs, with empty lists, when the
		// hook returns nothing usable or throws.
		List<Map<String, Object>> bigTypeValues = new ArrayList<>();
		List<Map<String, Object>> itemTypeValues = new ArrayList<>();

		try {
			OperatorRegHookEventType operatorRegHookEventType = OperatorRegHookEventType.OPERATOR_EXTEND_CONFIG;

			RegHookEventActuator regHookEventActuator = new RegHookEventActuator(ModuleUtil.getModuleName(), operatorRegHookEventType.getEventType());

			List<Object> args = new ArrayList<>();
			args.add(workflowId);
			args.add(nodeId);

			RegHookResult execute = regHookEventActuator.execute(args);
			Object result = execute.getResult();

			// Only a non-empty Map result is read; any other result leaves both lists empty.
			if (result != null && result instanceof Map && ((Map) result).size() > 0) {
				List<Map<String, Object>> bigTypeValueList = (List) ((Map) result).get("bigTypeValues");
				if (bigTypeValueList != null && bigTypeValueList.size() > 0) {
					// An entry is kept when its extendSourceType is 0, when no source type was
					// given, or when it equals the given source type; with source type 2, entries
					// of 0 and 2 stay and an entry of 1 is dropped.
					bigTypeValueList = bigTypeValueList.stream()
							.filter(map -> {
								int extendSourceType = DataTransUtil.getIntValue(DataTransUtil.null2String(map.get("extendSourceType")));
								return extendSourceType == 0
										|| operatorSourceType == null
										|| (operatorSourceType != null && operatorSourceType.getType() == extendSourceType);
							}).collect(Collectors.toList());
					bigTypeValues = bigTypeValueList;
				}


				List<Map<String, Object>> itemTypeValueList = (List) ((Map) result).get("itemTypeValues");
				// Items are considered only when at least one big type survived the filter, so an
				// empty filtered big type list also leaves items empty.
				if (bigTypeValueList != null && bigTypeValueList.size() > 0 && itemTypeValueList != null && itemTypeValueList.size() > 0) {
					List<Map<String, Object>> finalBigTypeValueList = bigTypeValueList;
					itemTypeValueList = itemTypeValueList.stream()
							.filter(item -> {
								int itemBigType = DataTransUtil.getIntValue(item.get("bigType"));
								// An item is kept only if its bigType is positive and matches a
								// kept big type entry; an item with bigType 5 survives only if
								// some kept big entry has bigType 5.
								return itemBigType > 0 && finalBigTypeValueList.stream().filter(big -> DataTransUtil.getIntValue(big.get("bigType")) == itemBigType).findAny().isPresent();
							}).collect(Collectors.toList());
					itemTypeValues = itemTypeValueList;
				}
			}

		} catch (Throwable e) {
			// A failure here keeps whatever was already assigned, and the publishing step still
			// runs.
			logger.error("ExtendSecDevItem-getOperator-{}", e);
		}
		try {
			// Called even with empty lists, so a failed or empty hook call still passes empty
			// values to OperatorEnumUtil.
			OperatorEnumUtil.updateOperatorBigTypeValues(bigTypeValues);
			OperatorEnumUtil.updateOperatorItemTypeValues(itemTypeValues);

			if (bigTypeValues != null && bigTypeValues.size() > 0
					&& itemTypeValues != null && itemTypeValues.size() > 0) {
				NodeOperatorConfigBiz nodeOperatorConfigBiz = NodeOperatorConfigBiz.getInstance();
				Map<String, List<OperatorItemType>> layoutConfig = nodeOperatorConfigBiz.getLayoutConfig();
				if (layoutConfig != null && layoutConfig.size() > 0) {
					// 得到所有扩展大类
					List<String> noBigTypes = Arrays.stream(OperatorBigType.values())
							.filter(b -> {
								// An extension big type has a non-zero extendType and isOpen 1; it
								// is keyed by its bigType as a string.
								return b.getExtendType() != 0 && b.getIsOpen() == 1;
							})
							.map(operatorBigType -> DataTransUtil.null2String(operatorBigType.getBigType()))
							.collect(Collectors.toList());
					logger.info("DoExtendOperatorBigTypeCmd-noBigTypes-{}", noBigTypes);
					if (noBigTypes != null && noBigTypes.size() > 0) {
						Map<String, Class<? extends AbstractItem>> itemConfig = nodeOperatorConfigBiz.getItemConfig();
						for (String bigType : noBigTypes) {
							List<OperatorItemType> itemTypes = Arrays.stream(OperatorItemType.values()).filter(o2 -> o2.getBigType() == DataTransUtil.getIntValue(bigType) && o2.getIsOpen() == 1).collect(Collectors.toList());
							logger.info("DoExtendOperatorBigTypeCmd-itemTypes-{}", itemTypes);
							if (itemTypes != null && itemTypes.size() > 0) {
								// Replaces any existing layout entry under the same big type key.
								layoutConfig.put(bigType, itemTypes);
								for (OperatorItemType itemType : itemTypes) {
									try {
										// Each item class is loaded by name and registered under
										// its item type; a class that fails to load is logged and
										// skipped without stopping the others.
										itemConfig.put(itemType.getType(), (Class<? extends AbstractItem>) Class.forName(itemType.getClazz()));
									} catch (Exception e) {
										logger.error("err", e);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("DoExtendOperatorBigTypeCmd-getOperator-{}", e);
		}

		// Returns true whether or not anything was loaded or an error was logged.
		return true;
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
