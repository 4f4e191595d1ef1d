/*
 * Turns a WAuthRespGenerateFlowDto (a creator node, rows of approval nodes grouped by an approve
 * number, an end operator and one link definition per row) into public flow segment nodes and
 * links. execute takes a distributed lock keyed by the source id. It builds node DTOs with
 * getAllNodeList and link DTOs with getWfpLinkInfoDtos. If a segment already exists, it diffs
 * those DTOs against the stored links into add, update and delete sets and applies them with
 * updateSegment. Otherwise, unless saving as, it creates a new segment. Nodes whose addMethod is 2
 * are recorded as references, resolved by ResolvingAuthRespCmd and substituted by
 * ReplaceRefAuthRespCmd. The private helpers mostly fill or rewrite lists the caller passes in, so
 * the order of calls in execute matters.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpLinkInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeMergeInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpUpdateParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefLinkDao;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefNodeDao;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefLinkEntity;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefNodeEntity;
import com.zalmevel.workflow.pathdef.global.services.WorkflowOpenService;
import com.zalmevel.workflow.pathdef.global.services.impl.WorkflowOpenServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * 
 * @Description: 生成工作流命令
 */
public class GenerateFlowCmd extends AbstractCommonCommand<Boolean> {
	
	private static Logger logger = LoggerFactory.getLogger(GenerateFlowCmd.class);
	/**
	 * Id of the segment being generated. It is part of the lock key, the id given to a newly
	 * created segment, and the seqId written into replacement reference rows.
	 */
	private long sourceId;
	private WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto;
	/**
	 * Supplies the tenant key and user id for every query, delete and created segment, and is
	 * passed to each sub-command.
	 */
	private WeaUser user;
	
	@Autowired
	WfpPublicFlowUtil wfpPublicFlowUtil;
	@Autowired
	SaveAsNewVersionUtil saveAsNewVersionUtil;
	@Autowired
	WfpComInfoUtil wfpComInfoUtil;
	@Autowired
	WfpRespRefLinkDao wfpRespRefLinkDao;
	@Autowired
	WfpRespRefNodeDao wfpRespRefNodeDao;
	@Autowired
	NodeLinkDao nodeLinkDao;
	
	/**
	 * Serialises concurrent runs for the same sourceId through the key "GenerateFlowCmd" plus
	 * sourceId, which is taken at the start of execute and released at its end.
	 */
	@Autowired
	private DistributionLockInterface distributionLockInterface;
	
	/**
	 * Stores the arguments without validation. A null DTO makes execute skip all work, including
	 * locking and unlocking, and return true.
	 */
	public GenerateFlowCmd(long sourceId, WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto, WeaUser user) {
		this.sourceId = sourceId;
		this.wAuthRespGenerateFlowDto = wAuthRespGenerateFlowDto;
		this.user = user;
	}
	
	/**
	 * Always returns true; failures in either branch are only logged, so callers cannot tell
	 * success from failure by the result.
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {

		// Spring's StopWatch throws IllegalStateException if start is called while a task is
		// running, so every start below is paired with a stop before the next start.
		StopWatch stopWatch = new StopWatch();
		if (wAuthRespGenerateFlowDto != null) {
			try {

				// The lock is retried until it succeeds, pausing 100 ms between attempts and with
				// no timeout, so this thread waits for as long as another holder keeps the key. An
				// InterruptedException is logged and the loop continues.
				String lockKey = "GenerateFlowCmd" + this.sourceId;
				boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
				while (!lockFlag) {
					lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						logger.error("重新加锁睡眠等待异常", e);
					}
				}

				stopWatch.start("GenerateFlowCmd initData ");
				//获取创建人、结束节点、连线及节点信息
				Map<String, Object> creatorNodeInfo = wAuthRespGenerateFlowDto.getCreator();
				List<Map<String, Object>> endOperatorList = wAuthRespGenerateFlowDto.getEndOperatorList();
				Map<Integer, Map<String, Object>> linkInfo = wAuthRespGenerateFlowDto.getLinkInfo();
				Map<Integer, Map<Double, List<WAuthRespNode>>> dyNodeMapList = wAuthRespGenerateFlowDto.getNodeInfo();
				
				// The result map always has the keys allNodeList, rowNodeListMap and
				// refAuthRespList, which the unchecked casts below depend on.
				Map<String, Object> nodeListMap = getAllNodeList(creatorNodeInfo, endOperatorList, dyNodeMapList);
				
				List<WfpNodeInfoDto> allNodeList = (List<WfpNodeInfoDto>)nodeListMap.get("allNodeList");
				Map<Integer, List<WfpNodeInfoDto>> rowNodeListMap = (Map<Integer, List<WfpNodeInfoDto>>)nodeListMap.get("rowNodeListMap");
				
				//获取所有连线
				List<WfpLinkInfoDto> linkList = getWfpLinkInfoDtos(linkInfo, allNodeList, rowNodeListMap);
				
				List<Map<Long, Long>> refAuThRespList = (List<Map<Long, Long>>) nodeListMap.get("refAuthRespList");
				
				// Empty map when no node references another source; otherwise the result of
				// ResolvingAuthRespCmd for the distinct referenced ids.
				Map<Long, Map<String, Object>> refNodeLinkMap = getRefNodeLinkRelation(refAuThRespList);
				
				boolean saveAs = wAuthRespGenerateFlowDto.isSaveAs();
				// With saveAs, the segment lookup, the stored links, the update target and the
				// reference-row deletes all use saveAsSourceId, while ReplaceRefAuthRespCmd and
				// segment creation keep using sourceId.
				long saveAsSourceId = DataTransUtil.getLongValue(wAuthRespGenerateFlowDto.getSaveAsSourceId());
				//另存为时使用原数据id
				long sourceIdLong = saveAs ? saveAsSourceId : sourceId;

                Map<String,String> replaceNodeMap = wAuthRespGenerateFlowDto.getReplaceNodeMap();
                if (replaceNodeMap == null) {
                    replaceNodeMap = new HashMap<>();
                }
				Map<String, String> replaceLinkMap = wAuthRespGenerateFlowDto.getReplaceLinkMap();
				if (replaceLinkMap == null) {
                    replaceLinkMap = new HashMap<>();
                }
				stopWatch.stop();

				stopWatch.start("GenerateFlowCmd GetPublicSegmentCmd " + sourceIdLong);
				WorkflowOpenService workflowOpenService = getService(user);
				
				//获取公共流程片段
				WfpPublicFlowSegmentEntity wfpPublicFlowSegment = CommandExecutorUtil.execute(new GetPublicSegmentCmd(sourceIdLong, false, user, true));
				stopWatch.stop();
				
				if (wfpPublicFlowSegment != null) { //公共流程片段存在 进行编辑操作
					try {
						stopWatch.start("GenerateFlowCmd doCreatorAndEndOperatorHanld ");
						//处理创建节点、结束节点操作者
						doCreatorAndEndOperatorHanld(creatorNodeInfo, endOperatorList);
						
						// Together with endNodeIdList, this id forces the creator and end nodes
						// into the update list even when the DTO does not flag them as updated.
						long createNodeId = DataTransUtil.getLongValue(creatorNodeInfo.get("creatorNodeId"));
						
						List<Long> endNodeIdList = new ArrayList<>();
						if (endOperatorList != null && endOperatorList.size() > 0) {
							for (Map<String, Object> endOperatorMap : endOperatorList) {
								long endOperatorNodeId = DataTransUtil.getLongValue(endOperatorMap.get("endOperatorNodeId"));
								if (endOperatorNodeId > 0) {
									endNodeIdList.add(endOperatorNodeId);
								}
							}
						}
						
						stopWatch.stop();

						WfpUpdateParams updateParams = new WfpUpdateParams();
						
						updateParams.setTargetId(sourceIdLong);
						
						List<WfpNodeInfoDto> addNodeList = new ArrayList<>();
						List<WfpNodeInfoDto> updateNodeList = new ArrayList<>();
						List<Long> deleteNodeIds = new ArrayList<>();
						List<WfpLinkInfoDto> addLinkList = new ArrayList<>();
						List<WfpLinkInfoDto> updateLinkList = new ArrayList<>();
						List<Long> deleteLinkIds = new ArrayList<>();
						
						//已存在的连线
						stopWatch.start("GenerateFlowCmd GetLinkBySegmentIdCmd ");
						// These stored links are the only source of the "before" picture: old node
						// ids, old link ids and each link's source node are all derived from them.
						List<WfpNodeLinkEntity> allLinks = CommandExecutorUtil.execute(new GetLinkBySegmentIdCmd(sourceIdLong, false, user));
						stopWatch.stop();
						
						stopWatch.start("GenerateFlowCmd updateParams ");
						
						//获取已存在的连线，所有的nodeId，srcNodeId和destNodeId的映射关系
						Map<String, Object> oldAllNodeMap = getAllOldNodeIdList(allLinks);
						List<Long> oldAllNodeList = (List<Long>)oldAllNodeMap.get("oldAllNodeList");
						
						//区分新建与修改的节点
						if (allNodeList != null && allNodeList.size() > 0) {
							
							// Every incoming node id is collected so that stored node ids missing
							// from the new layout can be marked for deletion.
							List<Long> hasNodeAddOrUpdateList = new ArrayList<>();
							//创建节点、结束节点按修改处理
							for (WfpNodeInfoDto wfpNodeInfoDto : allNodeList) {
								// A node is an update when it is the creator or an end node, or
								// when the DTO flags it isUpdate and a base entity exists for it.
								// Otherwise it is an add. Example: a node flagged isUpdate whose
								// base entity lookup returns null is added, not updated.
								boolean isStartUpdate = false;
								if (wfpNodeInfoDto.getId() == createNodeId || endNodeIdList.contains(wfpNodeInfoDto.getId())) {
									isStartUpdate = true;
								}
								
								long nodeId = wfpNodeInfoDto.getId();
								
								WfpNodeBaseEntity wfpNodeBase = wfpComInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
								
								boolean isUpdate = getIsUpdate(dyNodeMapList, nodeId);
								
								if (isUpdate && wfpNodeBase == null) {
									isUpdate = false;
								}
								if (isUpdate || isStartUpdate) { //修改
									updateNodeList.add(wfpNodeInfoDto);
								} else { //新建
									addNodeList.add(wfpNodeInfoDto);
								}
								hasNodeAddOrUpdateList.add(wfpNodeInfoDto.getId());
							}
							
							// Delete set = stored node ids not present in the new layout. Example:
							// stored {1,2,3}, new {1,3,4} gives [2]. It stays empty when
							// allNodeList is empty.
							deleteNodeIds = oldAllNodeList.stream().filter(item -> !hasNodeAddOrUpdateList.contains(item)).collect(Collectors.toList());
						}
						
						// Fills addLinkList and updateLinkList and replaces the content of
						// deleteLinkIds. It must run before ReplaceRefAuthRespCmd, which receives
						// these lists.
						getLinkList(linkList, addLinkList, updateLinkList, deleteLinkIds, oldAllNodeMap, createNodeId);
						//获取所有引用的权责表sourceId
						List<Long> refSourceIds = getAllRefSourceIds(refAuThRespList);
						//处理引用权责表的节点及连线替换
						Map<String, Object> replaceMap = CommandExecutorUtil.execute(new ReplaceRefAuthRespCmd(sourceId, addNodeList, updateNodeList,
								addLinkList, updateLinkList, refAuThRespList, refNodeLinkMap, refSourceIds, allLinks, user));
						
						// When the command returns an empty or null map, this whole block is
						// skipped, including the id renumbering and the delete-list cleanup.
						if (replaceMap != null && replaceMap.size() > 0) {
							
							// The command's returned lists replace the local ones only when
							// references exist; otherwise the local lists, as filled above, are
							// kept.
							if (CollectionUtils.isNotEmpty(refSourceIds)) {
								addNodeList = (List<WfpNodeInfoDto>) replaceMap.get("addNodeList");
								updateNodeList = (List<WfpNodeInfoDto>) replaceMap.get("updateNodeList");
								addLinkList = (List<WfpLinkInfoDto>) replaceMap.get("addLinkList");
								updateLinkList = (List<WfpLinkInfoDto>) replaceMap.get("updateLinkList");
							}
							
							// May move update entries into the add lists, giving new ids to
							// entries whose stored row is marked deleted. It has to run before the
							// delete lists are trimmed below, so the trimming sees the final ids.
							updateNewNodeIds(updateNodeList, addNodeList);
							
							updateNewLinkIds(updateLinkList, addLinkList);
							
							// An id that ends up being added or updated is dropped from the delete
							// list, so the same id is not created and deleted in one updateSegment
							// call.
							List<WfpNodeInfoDto> addOrUpdateNodeList = getWfpNodeInfoDtos(addNodeList, updateNodeList);
							removeNodeIds(addOrUpdateNodeList, deleteNodeIds);
							
							List<WfpLinkInfoDto> addOrUpdateListList = getWfpLinkInfoDtos(addLinkList, updateLinkList);
							removeLinkIds(addOrUpdateListList, deleteLinkIds);
							
							// Deletions reported by the replacement command are merged in,
							// skipping ids already present, so each id appears only once.
							if (replaceMap.get("deleteNodeIds") != null) {
								List<Long> refDelNodeList = (List<Long>) replaceMap.get("deleteNodeIds");
								if (refDelNodeList != null && refDelNodeList.size() > 0) {
									for (Long delNodeId : refDelNodeList) {
										if (!deleteNodeIds.contains(delNodeId)) {
											deleteNodeIds.add(delNodeId);
										}
									}
								}
							}
							if (replaceMap.get("deleteLinkIds") != null) {
								List<Long> refDelLinkList = (List<Long>) replaceMap.get("deleteLinkIds");
								if (refDelLinkList != null && refDelLinkList.size() > 0) {
									for (Long delLinkId : refDelLinkList) {
										if (!deleteLinkIds.contains(delLinkId)) {
											deleteLinkIds.add(delLinkId);
										}
									}
								}
							}
						}
						//先删除引用关系
						if (CollectionUtils.isNotEmpty(deleteNodeIds)) {
							// Reference rows for deleted nodes and links are removed first,
							// stamped with the current date and the tenant, under the same target
							// id used for updateSegment.
							wfpRespRefNodeDao.batchDeleteWfpRespRefNode(deleteNodeIds, sourceIdLong, DateTimeUtil.getCurrentDate(), user.getTenantKey());
						}
						
						if (CollectionUtils.isNotEmpty(deleteLinkIds)) {
							wfpRespRefLinkDao.batchDeleteWfpRespRefLink(deleteLinkIds, sourceIdLong, DateTimeUtil.getCurrentDate(), user.getTenantKey());
						}
						
						//设置编辑公共流程片段的参数
						updateParams.setAddNodeList(addNodeList);
						// All six lists are handed over as built above; any of them may be empty.
						updateParams.setUpdateNodeList(updateNodeList);
						updateParams.setDeleteNodeIds(deleteNodeIds);
						updateParams.setAddLinkList(addLinkList);
						updateParams.setUpdateLinkList(updateLinkList);
						updateParams.setDeleteLinkIds(deleteLinkIds);
						updateParams.setPreDeleteLink(false);
						
						stopWatch.stop();
						
						stopWatch.start("GenerateFlowCmd updateSegment ");
						
						//修改流程片段内容
						workflowOpenService.updateSegment(updateParams);
						
						// Any exception in this branch, including one from updateSegment, is
						// logged here, and the lock is still released after the outer try.
						stopWatch.stop();

					} catch (Exception e) {
						logger.error("编辑权责表异常", e);
					}
				} else if (!saveAs) {//公共流程片段不存在  新建公共流程片段
					
					// Runs only when no segment exists and saveAs is false; a save-as without an
					// existing segment does nothing.
					try {
						stopWatch.start("GenerateFlowCmd createSegment " + sourceId);
						
						WfpPublicFlowSegmentEntity publicFlowSegment = new WfpPublicFlowSegmentEntity();
						
						// The new segment takes sourceId as its id, so a later run for the same
						// sourceId finds it and takes the edit path.
						publicFlowSegment.setId(sourceId);
						publicFlowSegment.setSegmentName(wAuthRespGenerateFlowDto.getSourceName());
						publicFlowSegment.setSegmentDesc("");
						publicFlowSegment.setIsEnable(1);
						publicFlowSegment.setIsPrivate(0);
						publicFlowSegment.setCreateTime(LocalDateTime.now());
						publicFlowSegment.setUpdateTime(LocalDateTime.now());
						publicFlowSegment.setCreator(user.getUserId());
						publicFlowSegment.setTenantKey(user.getTenantKey());
						publicFlowSegment.setVersionNum(wAuthRespGenerateFlowDto.getVersionNum());
						publicFlowSegment.setSegmentType(2);
						// Creation needs at least two nodes. The creator is always present, so at
						// least one row node or an end operator is required; otherwise nothing is
						// created.
						publicFlowSegment.setDeleteType(0);
						
						//调用创建方法，创建公共流程片段
						if (allNodeList != null && allNodeList.size() >= 2) {
							
							//处理引用权责表的节点及连线替换
							CommandExecutorUtil.execute(new ReplaceRefAuthRespCmd(sourceId, allNodeList,
									linkList, refAuThRespList, refNodeLinkMap, user));
							
							// Receives the same allNodeList and linkList instances that were
							// handed to ReplaceRefAuthRespCmd just before; that command's return
							// value is not read.
							workflowOpenService.createSegment(publicFlowSegment, allNodeList, linkList);
						}
						
						stopWatch.stop();

					} catch (Exception e) {
						logger.error("新建权责表异常", e);
					}
				}
				
			} catch (Exception e) {
				logger.error("生成工作流相关失败", e);
			}
			
		// Only tasks that were stopped appear here; a task interrupted by an exception is not
		// listed.
		Arrays.stream(stopWatch.getTaskInfo()).forEach(sw -> {
			logger.info(sw.getTaskName() + " " + sw.getTimeMillis() + " " + sw.getTimeSeconds());
		});

		// Reached whenever the DTO is non-null, after both branches, because all exceptions above
		// are caught. An unlock failure is only logged.
		try {
			distributionLockInterface.unLock("GenerateFlowCmd" + sourceId);
		} catch (Exception e) {
			logger.error("GenerateFlowCmd-unLock", e);
		}
		
		}
		return true;
	}
	
	/**
	 * @Description 获取所有添加或修改的点
	 * @param addNodeList
	 * @param updateNodeList
	 * @return List<WfpNodeInfoDto>
	 */
	private List<WfpNodeInfoDto> getWfpNodeInfoDtos(List<WfpNodeInfoDto> addNodeList,
			List<WfpNodeInfoDto> updateNodeList) {
		// Adds come first, then updates, in a new list; null or empty inputs contribute nothing.
		List<WfpNodeInfoDto> addOrUpdateNodeList = new ArrayList<>();
		if (addNodeList != null && addNodeList.size() > 0) {
			addOrUpdateNodeList.addAll(addNodeList);
		}
		if (updateNodeList != null && updateNodeList.size() > 0) {
			addOrUpdateNodeList.addAll(updateNodeList);
		}
		return addOrUpdateNodeList;
	}
	
	/**
	 * @Description 获取所有添加或修改的线
	 * @param addLinkList
	 * @param updateLinkList
	 * @return List<WfpLinkInfoDto>
	 */
	private List<WfpLinkInfoDto> getWfpLinkInfoDtos(List<WfpLinkInfoDto> addLinkList,
			List<WfpLinkInfoDto> updateLinkList) {
		// Same concatenation for links: adds first, then updates, into a new list that tolerates
		// null inputs.
		List<WfpLinkInfoDto> addOrUpdateListList = new ArrayList<>();
		if (addLinkList != null && addLinkList.size() > 0) {
			addOrUpdateListList.addAll(addLinkList);
		}
		if (updateLinkList != null && updateLinkList.size() > 0) {
			addOrUpdateListList.addAll(updateLinkList);
		}
		return addOrUpdateListList;
	}
	
	/**
	 * @Description 更新新增点
	 * @param updateNodeList
	 * @param addNodeList void
	 */
	private void updateNewNodeIds(List<WfpNodeInfoDto> updateNodeList, List<WfpNodeInfoDto> addNodeList) {
		if (updateNodeList != null && updateNodeList.size() > 0) {
			List<Long> upNodeList = new ArrayList<>();
			// Ids are copied into a List<Object> for getWfpNodeBaseComInfoList; its results give
			// the stored rows that actually exist.
			List<Long> updateNodeLongList = updateNodeList.stream().map(WfpNodeInfoDto::getId).collect(Collectors.toList());
			List<Object> updateNodeObjectList = new ArrayList<>();
			for (Long upNode : updateNodeLongList) {
				updateNodeObjectList.add(upNode);
			}
			List<WfpNodeBaseEntity> upNodeBaseList = wfpComInfoUtil.getWfpNodeBaseComInfoList(updateNodeObjectList, user);
			if (upNodeBaseList != null && upNodeBaseList.size() > 0) {
				upNodeList =  upNodeBaseList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
			}
			List<WfpRespRefNodeEntity> updateReplaceNodes = new ArrayList<>();
			if (upNodeList != null && upNodeList.size() > 0) {
				// Collects the ids to take out of updateNodeList after the loop, since removing
				// during the for-each would throw ConcurrentModificationException.
				List<Long> removeList = new ArrayList<>();
				for (WfpNodeInfoDto wfpNodeInfoDto : updateNodeList) {
					if (!upNodeList.contains(wfpNodeInfoDto.getId())) {
						addNodeList.add(wfpNodeInfoDto);
						removeList.add(wfpNodeInfoDto.getId());
					} else {
						//判断是否已删除,删除则新建，不删除则更新
						boolean isDelete = upNodeBaseList.stream().filter(wfpNodeBase -> wfpNodeBase.getId() == wfpNodeInfoDto.getId() && wfpNodeBase.getDeleteType() == 1).findAny().isPresent();
						if (isDelete) {
							long newNodeId = IdGenerator.generate();//新建节点id
							WfpRespRefNodeEntity wfpRespRefNode = new WfpRespRefNodeEntity();
							wfpRespRefNode.setUpdateTime(LocalDateTime.now());
							wfpRespRefNode.setoNodeId(wfpNodeInfoDto.getId());
							wfpRespRefNode.setNodeId(newNodeId);
							wfpRespRefNode.setSeqId(sourceId);
							wfpRespRefNode.setTenantKey(user.getTenantKey());
							updateReplaceNodes.add(wfpRespRefNode);
							// The DTO is renumbered in place, so the id added to removeList next
							// is the new id. That still matches this same object in updateNodeList
							// during the removal pass.
							wfpNodeInfoDto.setId(newNodeId);
							addNodeList.add(wfpNodeInfoDto);
							removeList.add(wfpNodeInfoDto.getId());
						}
					}
				}
				if (removeList != null && removeList.size() > 0) {
					Iterator<WfpNodeInfoDto> wfpNodeInfoDto = updateNodeList.iterator();
					while (wfpNodeInfoDto.hasNext()) {
						WfpNodeInfoDto updateNodeInfo = wfpNodeInfoDto.next();
						if (removeList.contains(updateNodeInfo.getId())) {
							wfpNodeInfoDto.remove();
						}
					}
				}
				// Mapping rows are written in batches of 90 on SQL Server and in one call
				// elsewhere. A failure is only logged, while the list moves above have already
				// happened.
				if(updateReplaceNodes != null && updateReplaceNodes.size() > 0) {
					try {
						if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
							// sqlserver数据库分批更新
				            final int BATCH_SIZE = 90;
				            int insertListSize = updateReplaceNodes.size();
				            // Ceiling division. Example: 200 rows gives 200/90 = 2 with remainder
				            // 20, so 3 pages of 90, 90 and 20 via skip and limit.
				            int pageNum = (insertListSize % BATCH_SIZE == 0) ? (insertListSize / BATCH_SIZE) : (insertListSize / BATCH_SIZE + 1);
				            if (pageNum > 0) {
				                for (int i = 1; i <= pageNum; i++) {
				                	wfpRespRefNodeDao.batchUpdateWfpRespRefNodes(updateReplaceNodes.stream().skip(BATCH_SIZE * (i - 1)).limit(BATCH_SIZE).collect(Collectors.toList()));
				                }
				            }
				        } else {
				        	wfpRespRefNodeDao.batchUpdateWfpRespRefNodes(updateReplaceNodes);
				        }
					} catch (Exception e) {
						logger.error("GenerateFlowCmd-updateNewNodeIds:", e);
					}
				}
			} else {
				// None of the update ids has a stored row, so all of them become adds and the
				// update list is emptied.
				addNodeList.addAll(updateNodeList);
				updateNodeList.clear();
			}
		}
	}
	
	/**
	 * 
	 * @Description 更新新增线
	 * @param updateLinkList
	 * @param addLinkList void
	 */
	private void updateNewLinkIds(List<WfpLinkInfoDto> updateLinkList, List<WfpLinkInfoDto> addLinkList) {
		// Link counterpart of updateNewNodeIds, querying the link table directly by tenant and id.
		// When the query returns no rows, both lists are left unchanged.
		if (updateLinkList != null && updateLinkList.size() > 0) {
			List<Long> upLinkList = new ArrayList<>();
			List<Long> updateLinkIds = updateLinkList.stream().map(WfpLinkInfoDto::getId).collect(Collectors.toList());
			QueryWrapper<WfpNodeLinkEntity> queryWrapper = getNodeLinkListQueryWrapper(user.getTenantKey(),updateLinkIds);
			List<WfpNodeLinkEntity> wfpNodeLinkEntities = nodeLinkDao.selectByCondition(null, queryWrapper);
			List<WfpRespRefLinkEntity> updateReplaceLinks = new ArrayList<>();
			if(CollectionUtils.isNotEmpty(wfpNodeLinkEntities)) {
				// Distinct stored ids. Entries absent here move to adds under their own id;
				// entries marked deleteType 1 get a new id from IdGenerator and a mapping row.
				upLinkList = wfpNodeLinkEntities.stream().map(WfpNodeLinkEntity::getId).distinct().collect(Collectors.toList());
				if(CollectionUtils.isNotEmpty(upLinkList)) {
					List<Long> removeList = new ArrayList<>();
					for (WfpLinkInfoDto updateLink : updateLinkList) {
						if (!upLinkList.contains(updateLink.getId())) {
							addLinkList.add(updateLink);
							removeList.add(updateLink.getId());
						} else {
							//判断是否已删除,删除则新建，不删除则更新
							boolean isDelete = wfpNodeLinkEntities.stream().filter(wfpNodeLinkEntity -> wfpNodeLinkEntity.getId() == updateLink.getId() && wfpNodeLinkEntity.getDeleteType() == 1).findAny().isPresent();
							if (isDelete) {
								long newLinkId = IdGenerator.generate();//新建线id
								WfpRespRefLinkEntity wfpRespRefLink = new WfpRespRefLinkEntity();
								wfpRespRefLink.setUpdateTime(LocalDateTime.now());
								wfpRespRefLink.setoLinkId(updateLink.getId());
								wfpRespRefLink.setLinkId(newLinkId);
								wfpRespRefLink.setSeqId(sourceId);
								wfpRespRefLink.setTenantKey(user.getTenantKey());
								updateReplaceLinks.add(wfpRespRefLink);
								// As with nodes, the DTO is renumbered before its id goes into
								// removeList, so removal matches the same object by its new id.
								updateLink.setId(newLinkId);
								addLinkList.add(updateLink);
								removeList.add(updateLink.getId());
							}
						}
					}
					if (removeList != null && removeList.size() > 0) {
						Iterator<WfpLinkInfoDto> wfpLinkInfoDto = updateLinkList.iterator();
						while (wfpLinkInfoDto.hasNext()) {
							WfpLinkInfoDto updateLinkInfo = wfpLinkInfoDto.next();
							if (removeList.contains(updateLinkInfo.getId())) {
								wfpLinkInfoDto.remove();
							}
						}
					}
					if(updateReplaceLinks != null && updateReplaceLinks.size() > 0) {
						try {
							if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
								// sqlserver数据库分批更新
								final int BATCH_SIZE = 90;
								int insertListSize = updateReplaceLinks.size();
								// Same ceiling division as for nodes, e.g. 91 mapping rows give 2
								// batches of 90 and 1.
								int pageNum = (insertListSize % BATCH_SIZE == 0) ? (insertListSize / BATCH_SIZE) : (insertListSize / BATCH_SIZE + 1);
								if (pageNum > 0) {
									for (int i = 1; i <= pageNum; i++) {
										wfpRespRefLinkDao.batchUpdateWfpRespRefLinks(updateReplaceLinks.stream().skip(BATCH_SIZE * (i - 1)).limit(BATCH_SIZE).collect(Collectors.toList()));
									}
								}
							} else {
								wfpRespRefLinkDao.batchUpdateWfpRespRefLinks(updateReplaceLinks);
							}
						} catch (Exception e) {
							logger.error("GenerateFlowCmd-updateNewLinkIds:", e);
						}
					}
				}else {
					addLinkList.addAll(updateLinkList);
				}
			}
		}
	}
	/**
	 * Matches rows whose tenant_key equals the user's tenant and whose id is in the given list.
	 */
	private QueryWrapper<WfpNodeLinkEntity> getNodeLinkListQueryWrapper(String tenantKey,List<Long> allLinkIds){
		QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", tenantKey);
		queryWrapper.in("id", allLinkIds);
		return queryWrapper;
	}
	/**
	 * @Description 移除已修改的节点id避免重复删除
	 * @param updateNodeList
	 * @param deleteNodeIds void
	 */
	private void removeNodeIds(List<WfpNodeInfoDto> updateNodeList, List<Long> deleteNodeIds) {
		// Each matching id is removed once through List.remove(Object). deleteNodeIds is built
		// without duplicates, so one removal clears the id.
		if (updateNodeList != null && updateNodeList.size() > 0) {
			for (WfpNodeInfoDto updateNode : updateNodeList) {
				if (deleteNodeIds.stream().filter(d -> d.longValue() == updateNode.getId()).findAny().isPresent()) {
					deleteNodeIds.remove(updateNode.getId());
				}
			}
		}
	}
	
	/**
	 * @Description 移除已修改的线id避免重复删除
	 * @param updateLinkList
	 * @param deleteLinkIds void
	 */
	private void removeLinkIds(List<WfpLinkInfoDto> updateLinkList, List<Long> deleteLinkIds) {
		// Same filtering for links: an id kept as an add or update is taken out of deleteLinkIds.
		if (updateLinkList != null && updateLinkList.size() > 0) {
			for (WfpLinkInfoDto updateLink : updateLinkList) {
				if (deleteLinkIds.stream().filter(d -> d.longValue() == updateLink.getId()).findAny().isPresent()) {
					deleteLinkIds.remove(updateLink.getId());
				}
			}
		}
	}
	/**
	 * 
	 * @Description 获取引用权责表节点对应的新建/修改/删除的节点及线的关系
	 * @param refAuThRespList void
	 */
	private Map<Long, Map<String, Object>> getRefNodeLinkRelation(List<Map<Long, Long>> refAuThRespList) {
		Map<Long, Map<String, Object>> refNodeLinkMap = new HashMap<>();
		// Returns an empty map without running ResolvingAuthRespCmd when nothing is referenced.
		if (refAuThRespList != null && refAuThRespList.size() > 0) {
			// 去重获取所有引用权责表sourceId
			List<Long> allRefSourceIds = getAllRefSourceIds(refAuThRespList);
			// 根据引用的权责查询所有节点信息以及对应的线信息
			refNodeLinkMap = CommandExecutorUtil.execute(new ResolvingAuthRespCmd(allRefSourceIds, user));
		}
		return refNodeLinkMap;
	}
	
	/**
	 * @Description 去重获取所有引用权责表sourceId
	 * @param refAuThRespList
	 * @return List<Long>
	 */
	private List<Long> getAllRefSourceIds(List<Map<Long, Long>> refAuThRespList) {
		// Collects the map values (the referenced ids, keyed by node id), keeping first-seen order
		// and dropping repeats. Example: [{5:100},{6:100},{7:200}] gives [100,200]. The list must
		// not be null.
		List<Long> allRefSourceIds = new ArrayList<>();
		for (Map<Long, Long> map : refAuThRespList) {
			for (Long key : map.keySet()) {
				if (!allRefSourceIds.contains(DataTransUtil.getLongValue(map.get(key)))) {
					allRefSourceIds.add(DataTransUtil.getLongValue(map.get(key)));
				}
			}
		}
		return allRefSourceIds;
	}
	
	/**
	 * 
	 * @Description 处理创建节点、结束节点操作者
	 * @param creatorNodeInfo
	 * @param endOperatorList void
	 */
	private void doCreatorAndEndOperatorHanld(Map<String, Object> creatorNodeInfo, List<Map<String, Object>> endOperatorList) {
		// Errors are logged and swallowed so that clearing operators never stops the segment
		// update that follows.
		try {
			// The end-operator check is nested here, so with an empty creator map neither node's
			// operators are cleared.
			if (creatorNodeInfo != null && creatorNodeInfo.size() > 0) {
				long creatorNodeId = DataTransUtil.getLongValue(creatorNodeInfo.get("creatorNodeId"));
				String creatorId = DataTransUtil.null2String(creatorNodeInfo.get("creatorId"));
				// The creator node's operator settings are deleted only when creatorId converts to
				// an empty string and the node id is positive.
				boolean isCreateDelete = "".equals(creatorId);
				if (creatorNodeId > 0 && isCreateDelete) {
					CommandExecutorUtil.execute(new DoDeleteOperatorSetByNodeIdCmd(creatorNodeId, user));
				}
				if (endOperatorList != null && endOperatorList.size() > 0) {
					// Only the first end operator is examined, matching getAllNodeList, which
					// builds only one end node.
					Map<String, Object> endOperatorMap = endOperatorList.get(0);
					long endNodeId = DataTransUtil.getLongValue(endOperatorMap.get("endOperatorNodeId"));
					String endOperatorId = DataTransUtil.null2String(endOperatorMap.get("endOperatorId"));
					boolean isEndDelete = "".equals(endOperatorId);
					if (endNodeId > 0 && isEndDelete) {
						CommandExecutorUtil.execute(new DoDeleteOperatorSetByNodeIdCmd(endNodeId, user));
					}
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
	}

	
	/**
	 * 
	 * @Description 获取所有连线信息
	 * @param linkList
	 * @param addLinkList
	 * @param updateLinkList
	 * @param deleteLinkIds
	 * @param oldAllNodeMap
	 * @param createNodeId void
	 */
	private void getLinkList(List<WfpLinkInfoDto> linkList, List<WfpLinkInfoDto> addLinkList, List<WfpLinkInfoDto> updateLinkList,
			List<Long> deleteLinkIds, Map<String, Object> oldAllNodeMap, long createNodeId) {
		// Decides, for each generated link, whether it reuses a stored link id (update) or is new
		// (add). It then replaces deleteLinkIds with the stored ids that are no longer used.
		if (linkList != null && linkList.size() > 0) {
			//oldAllNodeMap中获取变化前所有连线List、所有线对应的起始点映射关系
			List<Map<String, Long>> srcNodeIdList = (List<Map<String, Long>>) oldAllNodeMap.get("srcNodeIdList");
			// Stored link ids and, through srcNodeIdList, each stored link's source node, in the
			// order returned by GetLinkBySegmentIdCmd.
			List<Long> allLinkIdList = (List<Long>) oldAllNodeMap.get("allLinkIdList");
			
			List<Long> newLinkList = new ArrayList<>();
			// Per source node, the stored link ids already claimed, so two new links from the same
			// node cannot take the same stored link.
			Map<Long, List<Long>> hasLinks = new HashMap<>();
			
			for (WfpLinkInfoDto linkInfoDto : linkList) {
				
				long srcNodeId = linkInfoDto.getSrcNodeId();
				
				boolean isUpdate = false;
				
				WfpNodeBaseEntity wfpNodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(srcNodeId, user);
				
				// True only when a base entity exists for the source node and its id is the
				// creator's; such links keep their own row ids.
				boolean isStart = wfpNodeBaseEntity != null && wfpNodeBaseEntity.getId() == createNodeId;//true 连线起始节点为创建节点
				
				long linkId = linkInfoDto.getId();
				
				//创建节点出口连线已存在则修改
				if (isStart && allLinkIdList != null && allLinkIdList.stream().filter(oldLink -> DataTransUtil.getLongValue(oldLink) == linkId).findAny().isPresent()) {
					// A creator link is an update only if its own id is already stored; it is
					// never renumbered to another stored link.
					isUpdate = true;
				}
				
				//遍历变化前连线以及对应起始节点关系List
				if (srcNodeIdList != null && srcNodeIdList.size() > 0) {
					// Takes the first stored link from the same source node that is not yet
					// claimed. Example: stored links B and C leave node 5, and three new links
					// leave node 5. The first takes B's id and name, the second takes C's, and the
					// third finds none free and is added.
					for (Map<String, Long> srcNodeMap : srcNodeIdList) {
						//变化前线对应起始节点
						long oldSrcNodeId = DataTransUtil.getLongValue(srcNodeMap.get("srcNodeId"));
						//变化前线对应线id
						long oldLinkId = DataTransUtil.getLongValue(srcNodeMap.get("linkId"));
						
						//新连线起始节点与原连线起始节点相同
						if(srcNodeId == oldSrcNodeId) {
							
							//创建节点出口连线直接跳过
							if (isStart) {
								// Creator links leave the scan at the first source match, so the
								// id decided above is kept.
								break;
							}
							
							//判断最新起始节点下原有连线是否被更新过
							List<Long> hasOldLinks = hasLinks.get(srcNodeId);
							// Already claimed, so the scan moves on to the next stored link from
							// this node.
							if (hasOldLinks != null && hasOldLinks.stream().filter(hasLinkId -> DataTransUtil.getLongValue(hasLinkId) == oldLinkId).findAny().isPresent()) {
								continue;
							} else {
								isUpdate = true;
								String oldLinkName = DataTransUtil.null2String(srcNodeMap.get("linkName"));
								// The new link takes over the stored id and name; only the
								// endpoints and other fields come from the generated DTO.
								linkInfoDto.setId(oldLinkId);
								linkInfoDto.setLinkName(oldLinkName);
								if (hasLinks.get(srcNodeId) != null) {
									hasLinks.get(srcNodeId).add(oldLinkId);
								} else {
									hasLinks.put(srcNodeId, new ArrayList<>(Arrays.asList(oldLinkId)));
								}
								break;
							}
						}
					}
				}
				if (isUpdate) {
					updateLinkList.add(linkInfoDto);
				} else {
					addLinkList.add(linkInfoDto);
				}
				// Records the final id, whether reused or new, for the delete computation below.
				newLinkList.add(linkInfoDto.getId());
			}
			
			//获取所有删除线id
			if (allLinkIdList != null && allLinkIdList.size() > 0) {
				// Only runs when links are stored; with no stored links, deleteLinkIds keeps
				// whatever the caller passed in.
				deleteLinkIds.clear();
				deleteLinkIds.addAll(allLinkIdList.stream().filter(item -> !newLinkList.stream().filter(newLink -> DataTransUtil.getLongValue(newLink) == DataTransUtil.getLongValue(item)).findAny().isPresent()).collect(Collectors.toList()));
			}
		}
	}
	
	/**
	 * 
	 * @Description 判断节点是否为修改
	 * @param dyNodeMapList
	 * @param nodeId
	 * @return boolean
	 */
	private boolean getIsUpdate(Map<Integer, Map<Double, List<WAuthRespNode>>> dyNodeMapList, long nodeId) {
		// True if any node with this id anywhere in the rows and columns has isUpdate set. The
		// inner break ends only the node loop, so the row-level check stops the outer scan.
		boolean isUpdate = false; 
		Iterator<Map.Entry<Integer, Map<Double, List<WAuthRespNode>>>> rowNodeIt = dyNodeMapList.entrySet().iterator();
		while (rowNodeIt.hasNext()) {
			Map.Entry<Integer, Map<Double, List<WAuthRespNode>>> rowNodeMap = rowNodeIt.next();
			Map<Double, List<WAuthRespNode>> colMapList = rowNodeMap.getValue();
			Iterator<Map.Entry<Double, List<WAuthRespNode>>> authRespNodeIt = colMapList.entrySet().iterator();
			while (authRespNodeIt.hasNext()) {
				Map.Entry<Double, List<WAuthRespNode>> authRespMap = authRespNodeIt.next();
				List<WAuthRespNode> aNodeList = authRespMap.getValue();
				if (aNodeList != null && aNodeList.size() > 0) {
					for (WAuthRespNode node : aNodeList) {
						if (DataTransUtil.getLongValue(node.getNodeId()) == nodeId && node.isUpdate()) {
							isUpdate = true;
							break;
						}
					}
				}
			}
			if (isUpdate) {
				break;
			}
		}
		return isUpdate;
	}
	
	
	/**
	 * 
	 * @Description 获取变化前所有节点id及连线信息
	 * @param allLinks
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getAllOldNodeIdList(List<WfpNodeLinkEntity> allLinks) {
		// Returns three parallel views of the stored links under the keys oldAllNodeList,
		// srcNodeIdList and allLinkIdList. Each value is an empty list when there are no links.
		Map<String, Object> allOldNodeMap = new HashMap<>();
		List<Long> oldAllNodeList = new ArrayList<>();
		List<Map<String, Object>> srcNodeIdList = new ArrayList<>();
		List<Long> allLinkIdList = new ArrayList<>();
		if (allLinks != null && allLinks.size() > 0) {
			for (WfpNodeLinkEntity wfpNodeLink : allLinks) {
				long srcNodeId = wfpNodeLink.getSrcNodeId();
				long destNodeId = wfpNodeLink.getDestNodeId();
				// Endpoint ids are de-duplicated in first-seen order; a node on several links
				// appears once.
				if (!oldAllNodeList.contains(srcNodeId)) {
					oldAllNodeList.add(srcNodeId);
				}
				if (!oldAllNodeList.contains(destNodeId)) {
					oldAllNodeList.add(destNodeId);
				}
				// One entry per stored link, with its source, destination, id and name, read back
				// by getLinkList.
				Map<String, Object> srcNodeMap = new HashMap<>();
				srcNodeMap.put("srcNodeId", srcNodeId);
				srcNodeMap.put("destNodeId", destNodeId);
				srcNodeMap.put("linkId", wfpNodeLink.getId());
				srcNodeMap.put("linkName", wfpNodeLink.getLinkName());
				srcNodeIdList.add(srcNodeMap);
				allLinkIdList.add(wfpNodeLink.getId());
			}
		}
		allOldNodeMap.put("oldAllNodeList", oldAllNodeList);
		allOldNodeMap.put("srcNodeIdList", srcNodeIdList);
		allOldNodeMap.put("allLinkIdList", allLinkIdList);
		return allOldNodeMap;
	}
	
	/**
	 * Builds every link for a freshly generated layout. Rows are visited in linkInfo order, and
	 * linkOrderId increases across all rows. Example row [FS, M1, M2, FE, N]: creator→FS (the
	 * row's own id, name and conditionKey), FS→M1, M1→FE, FS→M2, M2→FE, FE→N, N→last node. All
	 * links except the row's first get generated ids.
	 */
	private List<WfpLinkInfoDto> getWfpLinkInfoDtos(Map<Integer, Map<String, Object>> linkInfo, List<WfpNodeInfoDto> allNodeList, 
			Map<Integer, List<WfpNodeInfoDto>> rowNodeListMap) {
		List<WfpLinkInfoDto> linkList = new ArrayList<>();
		
		// linkInfo is read only here, so it must be non-null whenever at least two nodes exist.
		if (allNodeList != null && allNodeList.size() >= 2) {
			
			Iterator<Map.Entry<Integer, Map<String, Object>>> linkIt = linkInfo.entrySet().iterator();
			
			int linkOrderId = 0;
			
			while (linkIt.hasNext()) {
				
				Map.Entry<Integer, Map<String, Object>> linkEntry = linkIt.next();
				int rowKey = linkEntry.getKey();
				Map<String, Object> linkInfoMap = linkEntry.getValue();
				long id = DataTransUtil.getLongValue(linkInfoMap.get("sourceId"));
				String linkName = DataTransUtil.null2String(linkInfoMap.get("sourceName"));
				// Row keys of linkInfo are matched to the row node lists built by getAllNodeList.
				List<WfpNodeInfoDto> dyNodeList = rowNodeListMap.get(rowKey);
				if (dyNodeList != null && dyNodeList.size() > 0) {
					
					int nIndex = 0;
					int nodeCount = dyNodeList.size();
					
					WfpNodeInfoDto start = null;

					for (nIndex = 0; nIndex < nodeCount; ++nIndex) {
						
						WfpNodeInfoDto wfpNodeInfoDto = dyNodeList.get(nIndex);
						
						// The link into a row's first node is the only one carrying the row
						// definition's sourceId, sourceName and conditionKey.
						if (nIndex == 0) {
						
							long srcNodeId = allNodeList.get(0).getId();
							long destNodeId = wfpNodeInfoDto.getId();
							
							int isReject = 0;
							int isdefault = 0;
							
							long conditionKey = DataTransUtil.getLongValue(linkInfoMap.get("conditionKey"));
							
							WfpLinkInfoDto wfpLinkInfoDto = new WfpLinkInfoDto(id, linkName, srcNodeId, destNodeId, isReject, isdefault, linkOrderId, conditionKey);
							wfpLinkInfoDto.setAutoGenerateId(false);
							linkList.add(wfpLinkInfoDto);
							linkOrderId++;
						}
						
						// A fork start emits no link itself. It is remembered as the source for
						// the following middles, which relies on getAllNodeList placing it before
						// them.
						if (wfpNodeInfoDto.getNodeAttr() == WfpNodeAttr.FORK_START.getCode()) {//分流点开始
							
							start = wfpNodeInfoDto;
						} else if (wfpNodeInfoDto.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE.getCode()) { //分流点中间点
							
							long srcNodeId = start.getId();
							long destNodeId = wfpNodeInfoDto.getId();
							
							int isReject = 0;
							int isdefault = 0;
							
							WfpLinkInfoDto wfpLinkInfoDto = new WfpLinkInfoDto(IdGenerator.generate(), SystemEnv.getHtmlLabelName(110L, "出口"), srcNodeId, destNodeId, isReject, isdefault, linkOrderId, -1);
							wfpLinkInfoDto.setAutoGenerateId(false);
							linkList.add(wfpLinkInfoDto);
							linkOrderId++;
							WfpNodeInfoDto end = null;
							// Scans forward to the next FORK_END. If none is found, end is the
							// last node scanned; if the middle is the row's last node, the
							// destination becomes -1.
							int lastEndIndex = nIndex + 1;
							if (lastEndIndex < nodeCount) {
								for (; lastEndIndex < nodeCount; ++lastEndIndex) {
									end = dyNodeList.get(lastEndIndex);
									if (end.getNodeAttr() == WfpNodeAttr.FORK_END.getCode()) {
										break;
									}
								}
							}
							
							long endSrcNodeId = wfpNodeInfoDto.getId();
							long endDestNodeId = end == null ? -1 : end.getId();
							
							WfpLinkInfoDto endWfpLinkInfoDto = new WfpLinkInfoDto(IdGenerator.generate(), SystemEnv.getHtmlLabelName(110L, "出口"), endSrcNodeId, endDestNodeId, isReject, isdefault, linkOrderId, -1);
							endWfpLinkInfoDto.setAutoGenerateId(false);
							linkList.add(endWfpLinkInfoDto);
							linkOrderId++;
							
						} else {
							
							long srcNodeId = wfpNodeInfoDto.getId();
							
							// The last node of a row links to the last node of allNodeList, which
							// is the end operator node when one was given.
							if (nIndex >= nodeCount - 1) {
							
								long destNodeId = allNodeList.get(allNodeList.size() - 1).getId();
								
								int isReject = 0;
								int isdefault = 0;
								
								WfpLinkInfoDto wfpLinkInfoDto = new WfpLinkInfoDto(IdGenerator.generate(), SystemEnv.getHtmlLabelName(110L, "出口"), srcNodeId, destNodeId, isReject, isdefault, linkOrderId, -1);
								wfpLinkInfoDto.setAutoGenerateId(false);
								linkList.add(wfpLinkInfoDto);
								linkOrderId++;
							} else {
							
								int nextIndex = nIndex >= nodeCount - 1 ? nIndex : nIndex + 1;
								
								WfpNodeInfoDto destNode = dyNodeList.get(nextIndex);
								
								// A common node or a fork end links to the next node of the same
								// row.
								WfpLinkInfoDto wfpLinkInfoDto = new WfpLinkInfoDto(IdGenerator.generate(), SystemEnv.getHtmlLabelName(110L, "出口"), srcNodeId, destNode.getId(), 0, 0, linkOrderId, -1);
								wfpLinkInfoDto.setAutoGenerateId(false);
								linkList.add(wfpLinkInfoDto);
								linkOrderId++;
							}
						}
					}
				} else {
					
					// A row without nodes becomes a single creator→last-node link carrying the
					// row's id, name and conditionKey.
					long srcNodeId = allNodeList.get(0).getId();
					long destNodeId = allNodeList.get(allNodeList.size() - 1).getId();
					
					int isReject = 0;
					int isdefault = 0;
					
					long conditionKey = DataTransUtil.getLongValue(linkInfoMap.get("conditionKey"));
					
					WfpLinkInfoDto wfpLinkInfoDto = new WfpLinkInfoDto(id, linkName, srcNodeId, destNodeId, isReject, isdefault, linkOrderId, conditionKey);
					wfpLinkInfoDto.setAutoGenerateId(false);
					linkList.add(wfpLinkInfoDto);
					linkOrderId++;
				}
			}
			
		}
		return linkList;
	}
	
	/**
	 * 
	 * @Description 获取所有节点信息
	 * @param creatorNodeInfo
	 * @param endOperatorList
	 * @param dyNodeMapList
	 * @return Map<String, Object>
	 */
	@SuppressWarnings("unused")
	private Map<String, Object> getAllNodeList(Map<String, Object> creatorNodeInfo, List<Map<String, Object>> endOperatorList,
			Map<Integer, Map<Double, List<WAuthRespNode>>> dyNodeMapList) {
		// Produces the ordered node list: creator first, then each row's nodes, then the end node.
		// It also returns the per-row node lists and the reference pairs.
		Map<String, Object> result = new HashMap<>();
		List<WfpNodeInfoDto> allNodeList = new ArrayList<>();
		List<Map<Long, Long>> refAuthRespList = new ArrayList<>();
		// A LinkedHashMap keeps rows in the order they were read, which getWfpLinkInfoDtos later
		// looks up by key.
		Map<Integer, List<WfpNodeInfoDto>> rowNodeListMap = new LinkedHashMap<>();
		// creatorNodeInfo must not be null, because it is read here without a check.
		long creatorNodeId = DataTransUtil.getLongValue(creatorNodeInfo.get("creatorNodeId"));
		int creatorNodeType = DataTransUtil.getIntValue(creatorNodeInfo.get("creatorNodeType"));
		String creatorNodeName = DataTransUtil.null2String(creatorNodeInfo.get("creatorNodeName"));
		WfpNodeType startType = WfpNodeType.START;
		// A negative creatorNodeType keeps START; otherwise the type is looked up from the code.
		if (creatorNodeType >= 0) {
			startType = WfpNodeType.getNodeType(creatorNodeType);
		}
		String nodeName = SystemEnv.getHtmlLabelName(74238L, "发起节点");
		if (!"".equals(creatorNodeName)) {
			nodeName = creatorNodeName;
		}
		// The creator gets order 0, and each further node takes the next nodeOrder value.
		WfpNodeInfoDto creatorNode = getWfpNodeInfoDto(creatorNodeId, nodeName, WfpNodeAttr.COMMON, startType, 0);
		allNodeList.add(creatorNode);
		int nodeOrder = 1;
		if (dyNodeMapList != null && dyNodeMapList.size() > 0) {
			Iterator<Map.Entry<Integer, Map<Double, List<WAuthRespNode>>>> rowDyNodeMapIt = dyNodeMapList.entrySet().iterator();
			while (rowDyNodeMapIt.hasNext()) {
				Map.Entry<Integer, Map<Double, List<WAuthRespNode>>> mapEntry = rowDyNodeMapIt.next();
				int rowKey = mapEntry.getKey();
				List<WfpNodeInfoDto> rowNodeList = new ArrayList<>();
				Map<Double, List<WAuthRespNode>> rowNodeData = mapEntry.getValue();
				Iterator<Map.Entry<Double, List<WAuthRespNode>>> rowNodeIt = rowNodeData.entrySet().iterator();
				while (rowNodeIt.hasNext()) {
					Map.Entry<Double, List<WAuthRespNode>> nodeMapEntry = rowNodeIt.next();
					double approveNum = nodeMapEntry.getKey();
					// Formats the column key with two decimals for fork names. Example: rowKey 0
					// and approveNum 1.5 give the fork-start label followed by "1_1.50".
					String approveNumStr = String.format("%.2f", approveNum);
					List<WAuthRespNode> nodeList = nodeMapEntry.getValue();
					// More than one node in a column becomes FORK_START, each node as FORK_MIDDLE,
					// then FORK_END. Example: 3 nodes produce 5 entries and advance nodeOrder by
					// 5.
					if (nodeList != null && nodeList.size() > 1) {
						WfpNodeInfoDto startNode = getWfpNodeInfoDto(DataTransUtil.getLongValue(IdGenerator.generate()), SystemEnv.getHtmlLabelName(57429L, "分流点") + (rowKey + 1) + "_" + approveNumStr, WfpNodeAttr.FORK_START, WfpNodeType.APPROVE, nodeOrder);
						rowNodeList.add(startNode);
						allNodeList.add(startNode);
						nodeOrder++;
						
						for (WAuthRespNode wAuthRespNode : nodeList) {
							// Nodes with addMethod 2 are recorded as a single-entry map of node id
							// to pubNodeId, later resolved and substituted as references.
							if (wAuthRespNode.getAddMethod() == 2) {
								Map<Long, Long> refAuthRespMap = new HashMap<>();
								refAuthRespMap.put(DataTransUtil.getLongValue(wAuthRespNode.getNodeId()), DataTransUtil.getLongValue(wAuthRespNode.getPubNodeId()));
								refAuthRespList.add(refAuthRespMap);
							}
							WfpNodeInfoDto node = getWfpNodeInfoDto(DataTransUtil.getLongValue(wAuthRespNode.getNodeId()), wAuthRespNode.getNodeName(), WfpNodeAttr.FORK_MIDDLE, WfpNodeType.getNodeType(wAuthRespNode.getNodeType()), nodeOrder);
							node.setPublicNodeId(DataTransUtil.getLongValue(wAuthRespNode.getPubNodeId()));
							rowNodeList.add(node);
							allNodeList.add(node);
							nodeOrder++;
						}
						
						WfpNodeInfoDto endNode = getWfpNodeInfoDto(DataTransUtil.getLongValue(IdGenerator.generate()), SystemEnv.getHtmlLabelName(57430L, "合流点") + (rowKey + 1) + "_" + approveNumStr, WfpNodeAttr.FORK_END, WfpNodeType.APPROVE, nodeOrder);

						// 合流按100%
						WfpNodeMergeInfoDto wfpNodeMergeInfoDto = new WfpNodeMergeInfoDto(WfpMergeType.PERCENT.getCode(), 100, false, "");
						// The merge point is given a PERCENT merge type with value 100.
						endNode.setMergeInfoDto(wfpNodeMergeInfoDto);
						
						rowNodeList.add(endNode);
						allNodeList.add(endNode);
						nodeOrder++;
					} else if (nodeList != null && nodeList.size() == 1) {
						// A single node becomes a COMMON node with no fork points. Null or empty
						// columns add nothing, but the row still gets an entry in rowNodeListMap.
						WAuthRespNode wAuthRespNode = nodeList.get(0);
						if (wAuthRespNode.getAddMethod() == 2) {
							Map<Long, Long> refAuthRespMap = new HashMap<>();
							refAuthRespMap.put(DataTransUtil.getLongValue(wAuthRespNode.getNodeId()), DataTransUtil.getLongValue(wAuthRespNode.getPubNodeId()));
							refAuthRespList.add(refAuthRespMap);
						}
						WfpNodeInfoDto node = getWfpNodeInfoDto(DataTransUtil.getLongValue(wAuthRespNode.getNodeId()), wAuthRespNode.getNodeName(), WfpNodeAttr.COMMON, WfpNodeType.getNodeType(wAuthRespNode.getNodeType()), nodeOrder);
						node.setPublicNodeId(DataTransUtil.getLongValue(wAuthRespNode.getPubNodeId()));
						rowNodeList.add(node);
						allNodeList.add(node);
						nodeOrder++;
					}
				}
				rowNodeListMap.put(rowKey, rowNodeList);
			}
		}
		
		List<WfpNodeInfoDto> endNodeList = new ArrayList<>();
		
		if (endOperatorList != null && endOperatorList.size() > 0) {
			// Only the first end operator is used. A negative type keeps END, and an empty name
			// falls back to the default label.
			Map<String, Object> endOperatorMap = endOperatorList.get(0);
			long endOperatorNodeId = DataTransUtil.getLongValue(endOperatorMap.get("endOperatorNodeId"));
			int endOperatorType = DataTransUtil.getIntValue(endOperatorMap.get("endOperatorNodeType"));
			String endOperatorNodeName = DataTransUtil.null2String(endOperatorMap.get("endOperatorNodeName"));
			WfpNodeType endType = WfpNodeType.END;
			if (endOperatorType >= 0) {
				endType = WfpNodeType.getNodeType(endOperatorType);
			}
			String endNodeName = SystemEnv.getHtmlLabelName(28089L, "结束节点");
			if (!"".equals(endOperatorNodeName)) {
				endNodeName = endOperatorNodeName;
			}
			WfpNodeInfoDto endOperator = getWfpNodeInfoDto(endOperatorNodeId, endNodeName, WfpNodeAttr.COMMON, endType, nodeOrder);
			endNodeList.add(endOperator);
			nodeOrder++;
		}
		
		// The end node is appended last, which getWfpLinkInfoDtos depends on when it links rows to
		// the final node.
		if (endNodeList != null && endNodeList.size() > 0) {
			allNodeList.addAll(endNodeList);
		}
		
		result.put("allNodeList", allNodeList);
		result.put("rowNodeListMap", rowNodeListMap);
		result.put("refAuthRespList", refAuthRespList);
		
		return result;
	}
	
	/**
	 * A null nodeType is stored as type -1; autoGenerateId is set to false on every node built
	 * here.
	 */
	private WfpNodeInfoDto getWfpNodeInfoDto(long nodeId, String nodeName, WfpNodeAttr wfpNodeAttr, WfpNodeType nodeType, int orderId) {
		WfpNodeInfoDto wfpNodeInfoDto = new WfpNodeInfoDto(nodeId, nodeName, nodeType == null ? -1 : nodeType.getType(), wfpNodeAttr.getCode(),
				orderId);
		wfpNodeInfoDto.setAutoGenerateId(false);
		return wfpNodeInfoDto;
	}
	
	/**
	 * Resolves the open service through ServiceUtil for the given user.
	 */
	public WorkflowOpenService getService(WeaUser user) {
		return (WorkflowOpenService) ServiceUtil.getService(WorkflowOpenServiceImpl.class, user);
	}

	/**
	 * No business log context is supplied for this command.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}
}
