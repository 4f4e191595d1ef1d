/*
 * Re-parses and stores the titles of every request of one workflow for one tenant, on the pool
 * that AsyncParseRequestTitleManager feeds. run marks the workflow as running and fetches the
 * title template, the level title configs and the tenant's level display entries over RPC. It then
 * loads the workflow's requests newest first and asks the title parse handler for a result on
 * each. Results that need an update are written in batches through three batch statements. Each
 * 100-row boundary first checks that the running mark is still set, and finally clears it.
 * setWorkflowId and setUser must be called before run.
 */
package com.zalmevel.workflow.list.requestname.job;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Prototype scope gives each container lookup a new instance, so one task's workflowId and user do
 * not overwrite another's.
 */
@Component
@Scope("prototype")
public class RequestTitleParseTask implements Runnable {

    /** 路径id **/
    public Long workflowId;
    private WeaUser user;
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;
    @Autowired
    private RequestTitleParseDao requestTitleParseDao;
    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    private final Logger logger = LoggerFactory.getLogger(RequestTitleParseTask.class);

    @Override
    public void run() {
        // Taken once, so every batch this run writes carries the same timestamp.
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        // A null user fails here, before the try, so no running mark is set and no cleanup runs.
        logger.info("=====>路径下触发标题解析 workflowId: {}, userId: {}", workflowId, user.getUserId());
        try {
            long startTime = System.currentTimeMillis();
            // 更改缓存中正在启动标题解析的路径id状态
            AsyncParseRequestTitleManager.addToStartedMap(DataTransUtil.null2String(workflowId), user);
            // 1. 获取路径标题解析配置信息
            Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(Collections.singletonList(workflowId), user.getUserId());
            // An empty map from a failed RPC makes this entity, and the level list below, null;
            // they are passed on as null, and getWfpCustomLevelConfig then returns null for every
            // request.
            WfpTitleConfigEntity wfpTitleConfigEntity = wfpTitleConfigEntityMap.get(workflowId);
            // 2. 获取自定义级别标题配置信息
            Map<Long, List<WfpLevelListTitleRpcDto>> wfpLevelListTitleConfigMap = batchGetWfpLevelConfig(Collections.singletonList(workflowId), user);
            List<WfpLevelListTitleRpcDto> wfpLevelListTitleRpcDtos = wfpLevelListTitleConfigMap.get(workflowId);
            // 3. 获取自定义级别显示信息
            Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user);
            // 4. 通过路径查requestbase 中数据
            QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("workflowid", workflowId);
            // isAsc is false, so the newest requests come first and are the ones written if the
            // loop stops early.
            queryWrapper.orderBy(true, false, "createdatetime");
            List<RequestBaseInfoEntity> requestBaseInfoList = requestBaseInfoDao.getRequestInfoBatch(queryWrapper);
            logger.info("=============>路径下标题解析: workflowId:{},userid:{}, requestSize:{}", workflowId, user.getUserId(), requestBaseInfoList.size());
            // 5. 遍历解析标题
            List<RequestTitleParseResultVoEntity> titleParseResultVoEntityList = new ArrayList<>(100);
            for (int i = 0; i < requestBaseInfoList.size(); i++) {
                // The check runs before row i at i = 100, 200 and so on, and i counts skipped rows
                // too, so a batch never exceeds 100 results: with 250 rows, writes happen at i =
                // 100 for rows 0–99, at i = 200 for rows 100–199, and after the loop for rows
                // 200–249.
                if (i > 0 && i % 100 == 0) {
                    // On a missing running mark the loop breaks, but the collected results are
                    // still written after the loop; later rows are not parsed in this run.
                    if (!AsyncParseRequestTitleManager.needParseTitle(DataTransUtil.null2String(workflowId))) {
                        break;
                    }

                    // The writes run even when none of the last 100 rows needed an update; all
                    // three share the list, so it is cleared only after the third.
                    long batchUpdateStartTime = System.currentTimeMillis();
                    // 批量更新requestbase表中标题
                    requestTitleParseDao.batchUpdateRequestbaseRequestNameHtml(titleParseResultVoEntityList, user.getTenantKey(), currentTime);
                    // 批量更新待办表中标题
                    requestTitleParseDao.batchUpdateOperateTodoRequestNameHtml(titleParseResultVoEntityList, user.getTenantKey(), currentTime);
                    // 批量更新办结表中标题
                    requestTitleParseDao.batchUpdateOperateDoneRequestNameHtml(titleParseResultVoEntityList, user.getTenantKey(), currentTime);
                    logger.info("============>执行批量更新sql耗时:{}ms", System.currentTimeMillis() - batchUpdateStartTime);
                    // 清空list
                    titleParseResultVoEntityList.clear();
                }
                RequestBaseInfoEntity requestBaseInfo = requestBaseInfoList.get(i);

                int requestLevel = requestBaseInfo.getRequestLevel();
                // The level selects both the title config, by code match, and the display entry,
                // by map key; either is null when no entry has that code.
                WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpLevelListTitleRpcDtos, requestLevel);
                WfpLevelListDisplayRpcDto wfpCustomLevelRpcDto = wfpCustomLevelMap.get(requestLevel);
                // 5.1 数据转化
                RequestListDataVoEntity requestListDataVoEntity = RequestListUtil.buildRequestListDataVoEntity(requestBaseInfo);
                // 5.2 解析标题
                String wfpPreTitle = "";
                RequestTitleParseResultVoEntity titleParseResultVoEntity = getRequestTitleParseHandleService(user)
                        .titleParse(requestListDataVoEntity, wfpTitleConfigEntity, wfpCustomLevelConfig, wfpCustomLevelRpcDto, wfpPreTitle, user);
                // 不需要更新直接略过
                if (!titleParseResultVoEntity.isNeedUpdate()) {
                    continue;
                }
                // 5.3 批量更新的数据存入list
                titleParseResultVoEntityList.add(titleParseResultVoEntity);
            }
            // 批量更新剩余数据的标题
            if (titleParseResultVoEntityList.size() > 0) {
                // Writes the final partial batch in the same order.
                requestTitleParseDao.batchUpdateRequestbaseRequestNameHtml(titleParseResultVoEntityList, user.getTenantKey(), currentTime);
                requestTitleParseDao.batchUpdateOperateTodoRequestNameHtml(titleParseResultVoEntityList, user.getTenantKey(), currentTime);
                requestTitleParseDao.batchUpdateOperateDoneRequestNameHtml(titleParseResultVoEntityList, user.getTenantKey(), currentTime);
            }
            logger.info("RequestTitleParseTask============>路径下标题解析:workflowId{}, userId:{}, requestSize:{}, 耗时:{}ms", workflowId, user.getUserId(), requestBaseInfoList.size(), System.currentTimeMillis() - startTime);
        } catch (Exception ex) {
            // Batches written before the failure are not undone here.
            logger.error("路径下标题解析出现异常:workflowId:{}, userId:{}", workflowId, user.getUserId());
            logger.error("err", ex);
        } finally {
            // Runs after success, break or failure, so needParseTitle is false for this workflow
            // once the task ends.
            AsyncParseRequestTitleManager.removeStartedMap(DataTransUtil.null2String(workflowId), user);
        }
    }

    private RequestTitleParseHandler getRequestTitleParseHandleService(WeaUser user) {
        return (RequestTitleParseHandler) ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }


    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    /**
     * 先通过自定义级别获取标题的自定义级别配置
     */
    public WfpLevelListTitleRpcDto getWfpCustomLevelConfig(List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList, Integer requestLevel) {
        // Returns the first config whose code equals the level; a null level or an empty list
        // gives null.
        if (requestLevel == null || CollectionUtils.isEmpty(wfpCustomLevelConfigList)) {
            return null;
        }
        for (WfpLevelListTitleRpcDto wfpCustomLevelConfig : wfpCustomLevelConfigList) {
            if (wfpCustomLevelConfig.getCode() == requestLevel.intValue()) {
                return wfpCustomLevelConfig;
            }
        }
        return null;
    }


    /**
     * 获取标题解析需要的自定义级别信息
     */
    public Map<Integer, WfpLevelListDisplayRpcDto> getWfpCustomLevelDisplayEntityMap(WeaUser user) {
        try {
            List<WfpLevelListDisplayRpcDto> wfpLevelListDisplayDtoList = wfpCustomLevelRest.getCustomLevelListDisplayList(user);
            if (!CollectionUtils.isEmpty(wfpLevelListDisplayDtoList)) {
                // Keys entries by code, the later of two equal codes winning; a failed or empty
                // RPC gives an immutable empty map, so every lookup in run returns null.
                return wfpLevelListDisplayDtoList.stream()
                        .collect(Collectors.toMap(WfpCustomLevelRpcDto::getCode, item -> item, (key1, key2) -> key2));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * 获取路径下标题解析自定义级别配置
     */
    public Map<Long, List<WfpLevelListTitleRpcDto>> batchGetWfpLevelConfig(List<Long> workflowIdList, WeaUser user) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                // An empty id list or a failed call gives an immutable empty map.
                return wfpCustomLevelRest.getCustomLevelListTitleList(workflowIdList, user);
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }

    /**
     * 批量获取路径标题解析配置信息
     */
    public Map<Long, WfpTitleConfigEntity> batchGetWfpTitleConfig(List<Long> workflowIdList, Long userId) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                // The RPC receives the user field rather than the userId argument, so setUser must
                // have run; configs are keyed by workflow id, the later of two duplicates winning.
                List<WfpTitleConfigEntity> customTitleConfigList = wfpApplySetRest.getApplySetDefCusTitletemplateByBatch(workflowIdList, user);
                return customTitleConfigList.stream().collect(Collectors.toMap(
                        WfpTitleConfigEntity::getWorkflowId, item -> item,
                        (key1, key2) -> key2
                ));
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }
}
