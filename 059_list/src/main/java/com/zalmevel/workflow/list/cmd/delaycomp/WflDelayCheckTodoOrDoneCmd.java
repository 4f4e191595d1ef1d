/*
 * Checks, for one request and a list of users, whether the list-build rows (user to cid) agree
 * with the to-do and done operation rows, and asks the build-data service to rebuild the users
 * where they do not. execute validates the input, takes the request id and module from the first
 * DTO, sets a thread-bound sharding key, and walks the distinct users in batches of 500. Each
 * batch reads build, to-do and done rows, flags users through checkRepeatData and by comparing
 * three user-to-cid maps, then sends the flagged users to buildCorrectDataCmd. The sharding key is
 * cleared in finally.
 */
package com.zalmevel.workflow.list.cmd.delaycomp;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompCheckTodoDoneDto;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateDoneEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateTodoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDoneDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.builddata.services.RequestListBuildDataService;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WflDelayCheckTodoOrDoneCmd extends AbstractCommand<Boolean> {

	/**
	 * Input items; the request id and module are read from index 0 only and applied to every user
	 * in the list.
	 */
	private List<WflDelayCompCheckTodoDoneDto>     wflDelayDtoList;
	@Autowired
	private WflDelayCompCommonUtil                 wflDelayComponentCommonUtil;
	@Autowired
	private RequestListBuildDataDao                requestListBuildDataDao;
	@Autowired
	private WfcOperateDoneDao                      wfcOperateDoneDao;
	@Autowired
	private WfcOperateTodoDao                      wfcOperateTodoDao;
	private static final Logger                    logger = LoggerFactory.getLogger(WflDelayCheckTodoOrDoneCmd.class);

	public WflDelayCheckTodoOrDoneCmd(List<WflDelayCompCheckTodoDoneDto> wflDelayDtoList) {
		this.wflDelayDtoList = wflDelayDtoList;
	}

	/**
	 * Looked up through ServiceUtil on each call rather than held as an injected field.
	 */
	public RequestListBuildDataService getRequestListBuildDataService() {
		return ServiceUtil.getService(RequestListBuildDataServiceImpl.class);
	}

	@Override
	public Boolean execute(CommandContext commandContext) {

		// FALSE is returned only here; past this point the result is TRUE even when a batch
		// throws, because the exception is caught and logged.
		if (!wflDelayComponentCommonUtil.validDelayListData(wflDelayDtoList)) {
			return Boolean.FALSE;
		}
		try {
			// distinct so a user named in several DTOs is checked once per run.
			List<Long> userIdsList = wflDelayDtoList.stream().map(WflDelayCompCheckTodoDoneDto::getUserMasterId).distinct().collect(Collectors.toList());
			//查询出构建数据实体表中可能的数据
			long requestId = WflCommonUtil.parseLong(wflDelayDtoList.get(0).getIdentifyKey());

			// Set before the DAO queries below so they use this request's key; removed in finally
			// so the key does not stay on this thread after the command.
			ShardingTableUtil.setKeyWfcRequestId(wflDelayDtoList.get(0).getIdentifyKey());
			// build cid
			if (null != userIdsList && userIdsList.size() > 0) {
				// DataListSplit is given a size of 500 and iterated as lists of user ids; each
				// list gets its own queries and its own rebuild call.
				DataListSplit<Long> dataListSplit = new DataListSplit<>(userIdsList, 500);
				for (List<Long> userMasterIdList : dataListSplit) {
					List<Long> needReloadBuildUserIdList = new ArrayList<>();

					// The tenant key of the batch's first user is used for all queries and for the
					// rebuild of the whole batch.
					WeaUser weaUser = OrgUtil.getUser(userMasterIdList.get(0));
					List<Long> buildRequestid = Arrays.asList(requestId);
					RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(buildRequestid, userMasterIdList, weaUser.getTenantKey());
					List<RequestBuildDataCidEntity> oldCidList = requestListBuildDataDao.getBuildCidList(buildDataEntity);
					// 构建数据对应关系表
					Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
					// Keeps the first build row per ruKey and drops later rows with the same key.
					for (RequestBuildDataCidEntity cidEntity : oldCidList) {
						if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
							needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
						}
					}
					// Maps userMasterId to cid; if two kept rows share a user, the merge function
					// keeps the later cid, so no duplicate-key exception is thrown.
					Map<Long, Long> operateRelMapObj = needBuildCidMap.values().stream().collect(Collectors.toMap(RequestBuildDataCidEntity::getUserMasterId, RequestBuildDataCidEntity::getCid, (o1, o2) -> o2));
					// 待办数据对应关系表
					// 搜索出适配当前流程的数据

					WfcOperateDto queryDto = new WfcOperateDto();
					queryDto.setModule(wflDelayDtoList.get(0).getModule());
					queryDto.setTenantKey(weaUser.getTenantKey());
					// The done query below repeats these same filters.
					queryDto.setDeleteType(0);
					queryDto.setRequestIdList(buildRequestid);
					queryDto.setUserMasterIdList(userMasterIdList);
					List<WfcSimpleOperateTodoEntity> wfcSimpleOperateTodoEntities = wfcOperateTodoDao.selectListOperateTodoByCondition(null, queryDto);
					// Same last-wins merge; a user with several to-do rows loses cids here but is
					// still flagged by checkRepeatData on the next line.
					Map<Long, Long> todoRelMapObj = wfcSimpleOperateTodoEntities.stream().collect(Collectors.toMap(WfcSimpleOperateEntity::getUserMasterId, WfcSimpleOperateTodoEntity::getCid, (o1, o2) -> o2));
					checkRepeatData(wfcSimpleOperateTodoEntities, needReloadBuildUserIdList);
					// 已办数据对应关系表

					queryDto = new WfcOperateDto();
					queryDto.setModule(wflDelayDtoList.get(0).getModule());
					queryDto.setTenantKey(weaUser.getTenantKey());
					queryDto.setDeleteType(0);
					queryDto.setRequestIdList(buildRequestid);
					queryDto.setUserMasterIdList(userMasterIdList);
					List<WfcSimpleOperateDoneEntity> wfcSimpleOperateDoneEntities = wfcOperateDoneDao.selectListOperateDoneByCondition(null, queryDto);
					Map<Long, Long> doneRelMapObj = wfcSimpleOperateDoneEntities.stream().collect(Collectors.toMap(WfcSimpleOperateEntity::getUserMasterId, WfcSimpleOperateDoneEntity::getCid, (o1, o2) -> o2));
					checkRepeatData(wfcSimpleOperateDoneEntities, needReloadBuildUserIdList);
					// Rules, checked in order, stopping at the first hit: rows in both to-do and
					// done; a to-do or done row without a build row, or a build row with neither;
					// a build cid different from the to-do or done cid. Example: build cid 10,
					// to-do cid 10 and no done row passes; build cid 10 with done cid 12 is
					// flagged.
					userMasterIdList.stream().forEach(userId -> {
						// 待办已办均有数据时
						if (todoRelMapObj.containsKey(userId) && doneRelMapObj.containsKey(userId)) {
							needReloadBuildUserIdList.add(userId);
							return;
						}
						// 构建数据有，待办已办没有，或
						// 构建数据没有，待办已办有数据时
						if ((!operateRelMapObj.containsKey(userId) && (todoRelMapObj.containsKey(userId) || doneRelMapObj.containsKey(userId))) ||
								(operateRelMapObj.containsKey(userId) && !todoRelMapObj.containsKey(userId) && !doneRelMapObj.containsKey(userId))) {
							needReloadBuildUserIdList.add(userId);
							return;
						}
						// cid不相同时

						if (operateRelMapObj.containsKey(userId) && (todoRelMapObj.containsKey(userId) || doneRelMapObj.containsKey(userId))) {
							// ObjectUtil.notEqual compares the Long values with equals, so two
							// equal cids held in different Long objects are not flagged.
							if ((todoRelMapObj.containsKey(userId) && ObjectUtil.notEqual(operateRelMapObj.get(userId), todoRelMapObj.get(userId))) ||
									(doneRelMapObj.containsKey(userId) && ObjectUtil.notEqual(operateRelMapObj.get(userId), doneRelMapObj.get(userId)))) {
								needReloadBuildUserIdList.add(userId);
								return;
							}
						}
					});
					// The list is made per batch, so only users flagged in this batch are sent,
					// under this batch's tenant key.
					if (needReloadBuildUserIdList.size() > 0) {
						logger.info(">>> Delay Component -- DELAY_CHECK_TODO_OR_DONE Trigger Reload Builder Event, requestId: {}, userMasterId: {}", requestId, JSONUtil.toJsonStr(needReloadBuildUserIdList));
						RequestListCorrectDataEntity correctDataEntity = new RequestListCorrectDataEntity();
						correctDataEntity.setCorrectRequestids(buildRequestid);
						// A user can be added several times (by checkRepeatData for to-do and for
						// done, and by the rules above), so duplicates are removed before the
						// rebuild.
						correctDataEntity.setCorrectUserids(needReloadBuildUserIdList.stream().distinct().collect(Collectors.toList()));
						correctDataEntity.setTenantKey(weaUser.getTenantKey());
						this.getRequestListBuildDataService().buildCorrectDataCmd(correctDataEntity);
					}
				}

			}
		} catch (Exception e) {
			// A failure stops the remaining batches; rebuild calls made for earlier batches have
			// already run.
			logger.error(">>> Delay Component -- DELAY_CHECK_TODO_OR_DONE Has Error!", e);
		} finally {
			// 清除当前线程中的分表键
			ShardingTableUtil.removeKeyWfcRequestId();
		}
		return Boolean.TRUE;
	}

	/**
	 * Adds each user that occurs in more than one row of the list, for example a user with two
	 * done rows; users are added in map iteration order, not input order.
	 */
	private <T extends WfcSimpleOperateEntity> void checkRepeatData(List<T> operateEntityList, List<Long> needReloadBuildUserIdList) {
		Map<Long, Long> countRelMapObj = operateEntityList.stream().collect(Collectors.groupingBy(WfcSimpleOperateEntity::getUserMasterId, Collectors.counting()));
		countRelMapObj.entrySet().stream().forEach(entry -> {
			if (entry.getValue() > 1) {
				needReloadBuildUserIdList.add(entry.getKey());
			}
		});
	}

}
