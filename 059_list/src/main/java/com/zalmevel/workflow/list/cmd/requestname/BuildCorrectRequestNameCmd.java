/*
 * Recomputes the stored approval-list titles of every request that matches the caller's
 * parameters, page by page in descending requestid order. execute builds the query and counts the
 * matching rows. When a progress entity and a processFlag param are both supplied, it registers
 * the run in a tenant cache keyed by that flag, and skips the run when the cache reports
 * unfinished work and the entity's minRequestId is zero. getParseDtoListByQW then loops: it checks
 * a configured time window, fetches the next page below the last requestid seen, builds parse DTOs
 * and passes them in sub-batches to the title parse handler, pushing progress to the cache after
 * each page. The finally block in execute closes the cache entry.
 */
package com.zalmevel.workflow.list.cmd.requestname;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.util.paramcondition.RequestParamQwGeneratorUtil;
import com.zalmevel.workflow.list.util.requestname.RequestListRequestNameBuildProcessUtil;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Both the returned result and the cached progress live in processResultEntity. execute reassigns
 * that field to the loop's return value, so the finally block reports the final counts.
 */
public class BuildCorrectRequestNameCmd extends AbstractCommand<RequestTitleRebuildProcessResultEntity> {

    private Logger logger = LoggerFactory.getLogger(BuildCorrectRequestNameCmd.class);

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Null when built with the two-argument constructor. In that case no cache tracking happens
     * and getParseDtoListByQW creates a fresh entity.
     */
    private RequestTitleRebuildProcessResultEntity processResultEntity;

    /**
     * 管理缓存
     */
    @Resource
    protected BaseCache baseCache;

    /**
     * Stores params and user in inherited fields and leaves processResultEntity null, so this run
     * is never registered in the status cache.
     */
    public BuildCorrectRequestNameCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
    }

    /**
     * Supplying an entity together with a non-empty processFlag param turns on cache-tracked
     * progress in execute.
     */
    public BuildCorrectRequestNameCmd(RequestTitleRebuildProcessResultEntity processResultEntity, Map<String, Object> params, WeaUser user) {
        this.processResultEntity = processResultEntity;
        this.user = user;
        this.params = params;
    }

    @Override
    public RequestTitleRebuildProcessResultEntity execute(CommandContext commandContext) {
        // Both are declared outside the try so the finally block can read them. isFromBuild turns
        // true only after the cache start mark is written, so an end mark always follows a start
        // mark.
        String statusCacheKey = "";
        boolean isFromBuild = false;
        try {
            Long allStartTime = System.currentTimeMillis();
            logger.info("审批列表标题重算cmd开始:入参：{},当前操作用户：{}", JSONObject.toJSONString(params), user.getUserId());
            // With an empty alias, the requestid ordering and the lt bound added in the loop use
            // the bare column name.
            String tableAlias = "";
            //1.准备获取满足条件的查询条件
            QueryWrapper queryWrapper = RequestParamQwGeneratorUtil.buildQwByParam(tableAlias, params, this.user, false, true);
            //2.查询总数据量
            int total = DataTransUtil.getIntValue(this.baseInfoDao.getRequestTotalBatch(queryWrapper));
            logger.info("审批列表标题重算cmd:入参：{},本次涉及到的数据总量：{}", JSONObject.toJSONString(params), total);
            //3.如果是从命令接口进入的特殊处理逻辑，那么记录好缓存本次任务信息
            statusCacheKey = DataTransUtil.null2String(params.get("processFlag"));
            if (processResultEntity != null && !StringUtils.isEmpty(statusCacheKey)) {
                //3.2 如果已经有正在进行中的任务，那么跳过本次任务
                boolean isFinished = RequestListRequestNameBuildProcessUtil.checkProcessByCacheKey(user.getTenantKey(), statusCacheKey);
                // A nonzero minRequestId on the supplied entity lets this run continue even while
                // the cache still reports an unfinished task.
                if (!isFinished && processResultEntity.getMinRequestId() == 0) {
                    //目前正在进行中,直接返回空跳过本次任务
                    logger.info("审批列表标题重算cmd-当前有正在进行中的任务,cacheKey:{}", statusCacheKey);
                    // This return happens before isFromBuild is set, so the finally block leaves
                    // the other run's cache entry alone.
                    return new RequestTitleRebuildProcessResultEntity();
                }
                //3.3 否则将total设置进去，并挂到缓存上
                processResultEntity.setCountRequestTotal(total);
                processResultEntity.setCountRequestRemain(total);
                processResultEntity.setProcessFlag(statusCacheKey);
                //3.1 如果是从命令接口进入重算
                isFromBuild = true;
                RequestListRequestNameBuildProcessUtil.markTransferProcessStart(user.getTenantKey(), statusCacheKey, processResultEntity);
            }

            //4.分页获取要重新处理的数据并重算标题(按requestid倒序重算)
            queryWrapper.orderByDesc(tableAlias + "requestid");
            // If the field was null, the callee creates and returns a new entity, so the field is
            // non-null from here on.
            processResultEntity = this.getParseDtoListByQW(queryWrapper, params, total, processResultEntity);
            if (processResultEntity.getCountRequestRealTotal() == 0) {
                logger.info("审批列表标题重算cmd结束:无重算数据");
            }
            logger.info("审批列表标题重算cmd结束，总数据量：{},耗时：{}", processResultEntity.getCountRequestRealTotal(), System.currentTimeMillis() - allStartTime);
            return processResultEntity;
        } catch (Exception e) {
            // Any failure returns an empty entity. The finally block still marks the cache end,
            // using the entity in whatever state the loop left it.
            logger.error("err-", e);
            return new RequestTitleRebuildProcessResultEntity();
        } finally {
            //7. 如果是从接口那边进来的任务，走完以后要把任务从缓存中移除
            if (isFromBuild) {
                RequestListRequestNameBuildProcessUtil.markTransferProcessEnd(user.getTenantKey(), statusCacheKey, processResultEntity);
            }
        }
    }

    /**
     * 组装需要处理的数据
     *
     * @return RequestNameHtmlParseDto列表
     */
    private List<RequestNameHtmlParseDto> assembleRequestNameHtmlParseDtoList(List<RequestBaseInfoEntity> browserDataList) {
        // Null or empty input gives an empty list, and recalculateRequestName then returns 0
        // without calling the parse service.
        List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(browserDataList)) {
            browserDataList.stream().forEach(singleEntity -> {
                RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto();
                requestNameHtmlParseDto.setRequestId(singleEntity.getRequestId());
                requestNameHtmlParseDto.setWorkflowId(singleEntity.getWorkflowId());
                requestNameHtmlParseDto.setForceRefreshDbData(true);
                requestNameHtmlParseDto.setReCalcRequestTitle(false);
                requestNameHtmlParseDtoList.add(requestNameHtmlParseDto);
            });
        }
        return requestNameHtmlParseDtoList;
    }

    /**
     * 重算标题数据
     *
     * @param totalSuccess 已重算成功的数量，仅用于日志
     * @param requestNameHtmlParseDtoList 需要重算的数据
     * @return 本次重算成功的数量
     */
    private int recalculateRequestName(int totalSuccess, List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList) {
        //分批处理
        int parseCount = DataTransUtil.getIntValue(wflCommonConfig.getBuildCorrectReqNameParseCount());
        // Counts the entries in the maps returned by batchTitleParse, not the input DTOs. Example:
        // 250 DTOs with parseCount 100 might run as sub-lists of 100, 100 and 50; result maps of
        // 100, 98 and 50 give 248.
        int pageParseSuccessCount = 0;
        if (!CollectionUtils.isEmpty(requestNameHtmlParseDtoList)) {
            // Set once per page, so each logged time is measured from the start of the page, not
            // from the start of each sub-batch.
            long pageStartTime = System.currentTimeMillis();
            DataListSplit<RequestNameHtmlParseDto> parseDtoSplit = new DataListSplit<>(requestNameHtmlParseDtoList, parseCount);
            for (List<RequestNameHtmlParseDto> subList : parseDtoSplit) {
                Map<Long, RequestTitleParseResultVoEntity> pageResult = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user).batchTitleParse(subList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    logger.info("本次审批列表标题重算cmd结束:本次重算标题{}条:耗时{}ms,,已重算数量：{},本次重算涉及到的requestid：{}",
                            pageResult.size(),
                            (System.currentTimeMillis() - pageStartTime),
                            totalSuccess,
                            JSONObject.toJSONString(pageResult.keySet())
                    );
                }
                pageParseSuccessCount += pageResult.size();
                // totalSuccess is a local copy of the argument, so these increments only feed the
                // next log line; the caller keeps its own total.
                totalSuccess += pageResult.size();
            }
        }
        return pageParseSuccessCount;
    }

    /**
     * 根据传入的QueryWrapper分页获取需要处理的数据并重算标题
     *
     * @param queryWrapper 查询
     * @return 重算进度结果
     */
    private RequestTitleRebuildProcessResultEntity getParseDtoListByQW(QueryWrapper queryWrapper, Map<String, Object> params, int total, RequestTitleRebuildProcessResultEntity processResultEntity) {
        //每一页预计查询数据大小
        int buildPageCount = DataTransUtil.getIntValue(wflCommonConfig.getCanBuildCorrectReqNamePageCount());

        // The configured window is a comma-separated pair of times. Any entry count other than two
        // sends control to the else branch.
        List<String> initTimeRange = Stream.of(DataTransUtil.null2String(wflCommonConfig.getInitTimeRange()).split(",")).map(k -> DataTransUtil.null2String(k)).collect(Collectors.toList());
        // 合法性校验一下
        if (!CollectionUtils.isEmpty(initTimeRange) && initTimeRange.size() == 2) {
            LocalTime limitTimeStart = RequestListTimeUtil.formatStrToLt(initTimeRange.get(0));
            LocalTime limitTimeEnd = RequestListTimeUtil.formatStrToLt(initTimeRange.get(1));
            // 本轮重算执行时间初次设定
            LocalDateTime processStartTime = processResultEntity == null ? LocalDateTime.now() : RequestListTimeUtil.formatStrToLdt(processResultEntity.getProcessStartTime());
            // 已经重算成功的总数量
            int totalRecalculateSuccess = 0;
            // 当前页重算成功数量
            int pageRecalculateSuccess = 0;
            // 可重算的requestInfo对象
            List<RequestBaseInfoEntity> pageGetResult = new ArrayList<>();
            // 本次分页查询需要重算的数据
            List<RequestNameHtmlParseDto> pageRequestNameHtmlParseDtos = new ArrayList<>();
            boolean isFromBuild = false;
            //如果传入了进度对象，说明是从命令接口进入的任务，需要同步进度
            if (processResultEntity != null) {
                isFromBuild = true;
            } else {
                processResultEntity = new RequestTitleRebuildProcessResultEntity();
            }
            int remainUnfinished = total;
            //固定从第一页开始查询
            int current = 1;
            //每页查询量
            int size = buildPageCount;
            // A pageSize param overrides the configured page count.
            if (params.containsKey("pageSize")) {
                size = DataTransUtil.getIntValue(params.get("pageSize"));
            }
            //记录本次查询的requestId临界值
            Long lastRequestId = 0L;
            // The page number stays 1 for the whole loop, and progress comes from the requestid
            // bound instead. Example: with size 200, a first page whose last row has requestid 801
            // makes the next query add requestid < 801.
            Page page = new Page(current, size);
            // 当前时间是否允许重算的校验结果
            String timeRebuildPermit = null;
            // 分页查询追加查询条件
            QueryWrapper originQueryWrapper = new QueryWrapper();
            long start = System.currentTimeMillis();
            // 写一个循环，一直查
            while (true) {
                //1 先看看此时此刻是否可以重算，如果已经超过时间范围了【120秒只是留一点点容错量，实际重算多少条还跟真实耗时有关系】
                timeRebuildPermit = RequestListRequestNameBuildProcessUtil.checkCurrentTimeRebuildPermit(user, processStartTime, limitTimeStart, limitTimeEnd, 120);
                // A non-empty message means rebuilding is not allowed right now. The message is
                // returned in msg, and the real total is left unset on this path.
                if (!StringUtils.isEmpty(timeRebuildPermit)) {
                    processResultEntity.setMsg(timeRebuildPermit);
                    return processResultEntity;
                }
                long cycleTime = System.currentTimeMillis();
                // 强复制一份queryWrapper，用于追加上一页查询到的requestid
                originQueryWrapper = ObjectUtil.clone(queryWrapper);
                if (lastRequestId > 0) {
                    originQueryWrapper.lt("requestid", lastRequestId);//需要追加上一轮重算最小requestId
                }
                //获取本次需要重算的数据，已经重算过的数据应该不继续进行重算
                pageGetResult = baseInfoDao.getRequestInfoBatch(page, originQueryWrapper);
                // reduce keeps the final element, which is the smallest requestid given the
                // descending order. On an empty page the previous bound stays.
                RequestBaseInfoEntity lastEntity = pageGetResult.stream().reduce((first, second) -> second).orElse(null);
                if (lastEntity != null) {
                    lastRequestId = lastEntity.getRequestId();
                }
                long calculateStartTime = System.currentTimeMillis();
                //针对本次分页查询的数据重新解析标题
                pageRecalculateSuccess = this.recalculateRequestName(totalRecalculateSuccess, this.assembleRequestNameHtmlParseDtoList(pageGetResult));
                logger.info("getParseDtoListByQW:::本次分页计算size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 起始查到的需要重算的总数量：{}, 当前查询截止RequestId:{}, 本次数据查询耗时：{}, 本次计算耗时：{}", size, pageGetResult.size(), totalRecalculateSuccess, total, DataTransUtil.null2String(lastRequestId), calculateStartTime - cycleTime, System.currentTimeMillis() - cycleTime);

                // 1.查询到的数据为空，那么直接返回
                if (CollectionUtils.isEmpty(pageGetResult)) {
                    logger.info("getParseDtoListByQW:::总数量:{}, 起始查到的需要重算的总数量：{},耗时:{}", totalRecalculateSuccess, total, System.currentTimeMillis() - start);
                    processResultEntity.setCountRequestRealTotal(totalRecalculateSuccess);
                    return processResultEntity;
                }
                // Both counters move by parsed entries, not fetched rows. Example: total 500 and a
                // page of 200 rows with 190 parsed leaves remainUnfinished at 310.
                totalRecalculateSuccess += pageRecalculateSuccess;
                remainUnfinished -= pageRecalculateSuccess;
                if (isFromBuild) {
                    processResultEntity.setCountRequestRemain(remainUnfinished);
                    // The cached minRequestId is the bound the next page query will use.
                    processResultEntity.setMinRequestId(lastRequestId);
                    RequestListRequestNameBuildProcessUtil.setProcessResultEntityByCacheKey(user.getTenantKey(),
                            processResultEntity.getProcessFlag(), processResultEntity);
                }
                try {
                    // Pauses 100 ms between pages. An interrupt is logged, the interrupt status is
                    // kept and the loop ends.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    logger.error("err-", e);
                    Thread.currentThread().interrupt();
                    processResultEntity.setCountRequestRealTotal(totalRecalculateSuccess);
                    return processResultEntity;
                }
            }
        } else {
            // 全局配置配错了，那么直接把错误返回给用户
            if (processResultEntity == null) {
                processResultEntity = new RequestTitleRebuildProcessResultEntity();
            }
            // No pages are fetched and no titles are parsed. The label lookup uses the user's
            // language and tenant, with the given text as fallback, and the real total stays
            // unset.
            processResultEntity.setMsg(SystemEnv.getHtmlLabelName(234429L, user.getLanguageId(), user.getTenantKey(), "当前受限制时间范围异常，请联系管理员确认"));
        }
        return processResultEntity;
    }
}
