/*
 * Resolves display titles for a batch of requests in one pass and returns them keyed by request
 * id. execute loads the stored records for the distinct request ids and fills in any missing
 * workflow id from them. It then fetches the title templates, the per-workflow level items and the
 * level display styles once for the whole batch, through the three helper methods. Each input
 * entry is turned into a RequestListDataVoEntity and run through RequestTitleParseCmd with its
 * matching configs, and any write-back that command asks for is queued on a worker pool. The
 * helpers turn RPC failures into empty maps, so the batch carries on with missing configuration
 * instead of failing.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.requestname.job.DoUpdateRequestNameHtmlThread;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestTitleBatchParseCmd extends AbstractCommand<Map<Long, RequestTitleParseResultVoEntity>> {
    /**
     * 待解析的request列表
     */
    private List<RequestNameHtmlParseDto> titleParseDtoList;

    @Autowired
    RequestBaseInfoDao baseInfoDao;
    /**
     * 自定义对象层
     */
    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;
    /**
     * Remote service that supplies the per-workflow custom title templates read by
     * batchGetWfpTitleConfig.
     */
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private static Logger logger = LoggerFactory.getLogger(RequestTitleBatchParseCmd.class);
    /**
     * The user goes into the inherited user field. execute reads its tenant key and user id, and
     * may fill in an empty tenant key.
     */
    public RequestTitleBatchParseCmd( List<RequestNameHtmlParseDto> titleParseDtoList, WeaUser user) {
        this.titleParseDtoList = titleParseDtoList;
        this.user = user;
    }

    /**
     * 批量解析标题，逻辑：
     * 1.根据requestId查询request，查不到就直接返回
     * 2.处理传递的tilteParseDto，根据requestId补充workflowId
     * 3.获取流程标题配置，以及自定义对象层配置
     * 4.构建 RequestListDataVoEntity
     * 5.构造数据进行标题解析
     */
    @Override
    public Map<Long, RequestTitleParseResultVoEntity> execute(CommandContext commandContext) {
        // The result is keyed by request id. A null or empty input list returns it empty, with no
        // lookups made.
        Map<Long, RequestTitleParseResultVoEntity> resultMap = new HashMap<>();
        if (CollectionUtils.isEmpty(titleParseDtoList)) {
            return resultMap;
        }

        // Duplicate ids are collapsed so each record is fetched once; for example, ids [7, 7, 9]
        // query [7, 9].
        List<Long> requestidList = titleParseDtoList.stream().map(RequestNameHtmlParseDto::getRequestId).distinct().collect(Collectors.toList());
        List<RequestBaseInfoEntity> requestInfoList = RequestListBaseDaoUtil.getRequestInfoBatchByIds(requestidList, user.getTenantKey());

        // 查不到请求，直接返回了
        if (CollectionUtils.isEmpty(requestInfoList)) {
            logger.warn("自定义标题解析-调用方传递的requestId和user查不到数据。user：{}，requestidList：{}", JSONObject.toJSONString(user), requestidList);
            return resultMap;
        }
        // 这里补充titleParseDto的workflowId为流程真实值
        for (RequestNameHtmlParseDto titleParseDto : titleParseDtoList) {
            // Only entries with a workflow id of zero or below are filled in. A positive id given
            // by the caller is kept as is, and an entry whose request was not loaded keeps its
            // value.
            if (titleParseDto.getWorkflowId() <= 0) {
                requestInfoList.stream().filter(item -> item.getRequestId() == titleParseDto.getRequestId().longValue()).findFirst().ifPresent(item -> {
                    titleParseDto.setWorkflowId(item.getWorkflowId());
                });
            }
        }

        // Built after the fill-in above, so the config lookups use the real workflow ids; for
        // example, requests in workflows 5, 5 and 8 give [5, 8].
        List<Long> workflowidList = titleParseDtoList.stream().map(RequestNameHtmlParseDto::getWorkflowId).distinct().collect(Collectors.toList());
        if (StringUtils.isEmpty(user.getTenantKey())) {
            logger.warn("自定义标题解析-调用方传递的user对象拿不到userid！需要规范调用！入参user：{}", JSONObject.toJSONString(user));
            // An empty tenant key is replaced by the tenant key of the first loaded record, so the
            // config RPC calls below carry one.
            user.setTenantKey(requestInfoList.get(0).getTenantKey());
        }
        // The merge function keeps the later record when a request id repeats, so toMap does not
        // throw on duplicates.
        Map<Long, RequestBaseInfoEntity> requestInfoMap = requestInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId,item->item,(key1,key2)->key2));
        // 获取流程对应的标题配置 wfpTitleConfigMap
        Map<Long, WfpTitleConfigEntity> wfpTitleConfigMap = batchGetWfpTitleConfig(workflowidList,user.getUserId());
        // 获取自定义对象层item配置 wfpCustomLevelConfigMap
        Map<Long, List<WfpLevelListTitleRpcDto>> wfpCustomLevelConfigMap = batchGetWfpLevelConfig(workflowidList,user);
        // 获取自定义对象层列表样式 wfpCustomLevelEntityMap
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelEntityMap = getWfpCustomLevelDisplayEntityMap(user);


        // Each input entry writes one map entry, so a repeated request id ends up with the result
        // of its last occurrence.
        for (RequestNameHtmlParseDto titleParseDto : titleParseDtoList) {
            RequestTitleParseResultVoEntity result = new RequestTitleParseResultVoEntity();
            result.setRequestId(titleParseDto.getRequestId());
            RequestBaseInfoEntity baseInfoEntity = requestInfoMap.get(titleParseDto.getRequestId());
            // An entry whose request was not loaded gets a result that holds only the request id
            // and no titles.
            if (baseInfoEntity == null) {
                logger.warn("自定义标题解析-调用方传递的requestId没查到数据。titleParseDto：{}, userId:{}, requestInfoMap:{}", JSONObject.toJSONString(titleParseDto), user.getUserId(), JSONObject.toJSONString(requestInfoMap));
                // 没有基础信息的场景
                resultMap.put(titleParseDto.getRequestId(),result);
                continue;
            }

            try {
                // The defaults come from the stored record, falling back to the plain request name
                // when the stored html or title is empty. They stay as the answer if parsing
                // throws or returns an empty title.
                result.setRequestNameHtml(StringUtils.isEmpty(baseInfoEntity.getRequestNameHtml()) ?
                        baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameHtml());
                result.setRequestNameTitle(StringUtils.isEmpty(baseInfoEntity.getRequestNameTitle()) ?
                        baseInfoEntity.getRequestName() : baseInfoEntity.getRequestNameTitle());

                String orginRequestNameTitle = "";
                String orginRequestNameHtml = "";
                // For a recalculation or forced refresh, the stored values are kept as originals
                // and then blanked on the record before the list data entity is built from it.
                // RequestTitleParseCmd re-parses its template only when the title or html is
                // empty, and it uses the originals to skip a write-back when the new result
                // matches them. Otherwise both originals stay empty strings.
                if (titleParseDto.isReCalcRequestTitle() || titleParseDto.isForceRefreshDbData()) {
                    orginRequestNameTitle = baseInfoEntity.getRequestNameTitle();
                    orginRequestNameHtml = baseInfoEntity.getRequestNameHtml();
                    baseInfoEntity.setRequestNameTitle("");
                    baseInfoEntity.setRequestNameHtml("");
                }
                List<WfpLevelListTitleRpcDto> wfpLevelListTitleRpcDtos = wfpCustomLevelConfigMap.get(titleParseDto.getWorkflowId());
                // Picks the level item whose code matches this request's level. It is null when
                // the workflow has no items, the level is unset, or nothing matches.
                WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpLevelListTitleRpcDtos, baseInfoEntity.getRequestLevel());

                // 构造数据
                // 基础信息 节点等等 RequestListDataEntity
                RequestListDataVoEntity requestListDataEntity = RequestListUtil.buildRequestListDataVoEntity(baseInfoEntity);
                // The user id and isremark set here are what RequestTitleParseCmd checks before it
                // adds the title prefix. The parse that follows looks up the template by workflow
                // id and the display style by request level, and either may be null; with a null
                // template the command returns the plain request name.
                requestListDataEntity.setUserid(DataTransUtil.getLongValue(user.getUserId()));
                requestListDataEntity.setIsremark(DataTransUtil.getIntValue(titleParseDto.getIsremark()));

                // 解析
                RequestTitleParseResultVoEntity titleParseResult = CommandExecutorUtil.execute(new RequestTitleParseCmd(requestListDataEntity, wfpTitleConfigMap.get(titleParseDto.getWorkflowId()), wfpCustomLevelConfig, wfpCustomLevelEntityMap.get(baseInfoEntity.getRequestLevel()), titleParseDto.getPreTitle(), user, titleParseDto.isReCalcRequestTitle(), orginRequestNameTitle, orginRequestNameHtml));

                // A write-back is queued only when the parse asks for it, and it receives the
                // update values rather than the display values. It runs on the WORKFLOW module
                // fixed pool, so this method does not wait for it.
                if (titleParseResult.isNeedUpdate()) {
                    ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool", new DoUpdateRequestNameHtmlThread(titleParseResult.getRequestId(), titleParseDto.getWorkflowId(),
                            titleParseResult.getUpdateRequestNameHtml(), titleParseResult.getUpdateRequestNameTitle(), user));
                }
                // 标题解析为空用原始的
                if (!StringUtils.isEmpty(titleParseResult.getRequestNameHtml()) &&
                        !StringUtils.isEmpty(titleParseResult.getRequestNameTitle())) {
                    // The update fields are set only on this path. Results that keep their
                    // defaults leave them unset.
                    result.setRequestNameHtml(titleParseResult.getRequestNameHtml());
                    result.setRequestNameTitle(titleParseResult.getRequestNameTitle());
                    result.setUpdateRequestNameHtml(titleParseResult.getUpdateRequestNameHtml());
                    result.setUpdateRequestNameTitle(titleParseResult.getUpdateRequestNameTitle());
                }
            } catch (Exception e) {
                // Any failure is logged and the entry is still added with its default titles
                // below, so one bad request does not abort the batch.
                logger.error("error", e);
            }
            resultMap.put(titleParseDto.getRequestId(), result);

        }

        return resultMap;
    }

    /**
     * A linear scan that returns the first item whose code matches the level, or null when the
     * level is null, the list is empty, or nothing matches.
     */
    public WfpLevelListTitleRpcDto getWfpCustomLevelConfig(List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList, Integer requestLevel) {
        if (requestLevel == null || CollectionUtils.isEmpty(wfpCustomLevelConfigList)) {
            return null;
        }
        for (WfpLevelListTitleRpcDto wfpCustomLevelConfig : wfpCustomLevelConfigList) {
            if (wfpCustomLevelConfig.getCode() == requestLevel) {
                return wfpCustomLevelConfig;
            }
        }
        return null;
    }

    /**
     * Indexes the display styles for the user by code, with a later duplicate code winning. An
     * empty response or an RPC failure gives an empty map, so lookups by level return null instead
     * of throwing.
     */
    public Map<Integer, WfpLevelListDisplayRpcDto> getWfpCustomLevelDisplayEntityMap(WeaUser user) {
        try {
            List<WfpLevelListDisplayRpcDto> wfpLevelListDisplayDtoList = wfpCustomLevelRest.getCustomLevelListDisplayList(user);
            if (!CollectionUtils.isEmpty(wfpLevelListDisplayDtoList)) {
                return wfpLevelListDisplayDtoList.stream().collect(Collectors.toMap(WfpCustomLevelRpcDto::getCode, item -> item, (key1, key2) -> key2));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * Returns the service's map of level items per workflow id unchanged. An empty id list or a
     * failure gives an empty map.
     */
    public Map<Long, List<WfpLevelListTitleRpcDto>> batchGetWfpLevelConfig(List<Long> workflowIdList, WeaUser user) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                return wfpCustomLevelRest.getCustomLevelListTitleList(workflowIdList, user);
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Loads the title templates for all workflow ids in one call and indexes them by workflow id,
     * with a later duplicate winning.
     */
    public Map<Long, WfpTitleConfigEntity> batchGetWfpTitleConfig(List<Long> workflowIdList, Long userId) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                List<WfpTitleConfigEntity> customTitleConfigList = wfpApplySetRest.getApplySetDefCusTitletemplateByBatch(workflowIdList, user);
                // Any exception while indexing, including one from a null list, is caught by the
                // handler below, and the method falls back to the empty map.
                return customTitleConfigList.stream().collect(Collectors.toMap(WfpTitleConfigEntity::getWorkflowId, item -> item, (key1, key2) -> key2));
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }

}
