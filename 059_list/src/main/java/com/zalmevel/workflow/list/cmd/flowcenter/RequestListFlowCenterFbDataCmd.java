/*
 * Builds the feedback card of the work center. It pages through requests the user takes part in
 * that were created within the chosen time scope, and keeps a request only when someone else left
 * a log remark after the user last viewed it. execute calls getMoreData over and over. Each call
 * fetches one batch of list rows through getFbData, then the matching remarks through getFbRemark.
 * The loop stops when enough rows survive, the list runs dry or the batch cap is reached. The
 * hasMore field is shared between getFbData, which clears it, and execute's loop, which reads it.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterColumnEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.flowcenter.FormDataDto;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.CenterDataRes;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcGetRequestLogParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogQueryDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogQueryParams;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 工作中心反馈数据获取
 *
 */
public class RequestListFlowCenterFbDataCmd extends AbstractCommand<CenterDataRes> {

    /**
     * The caller's request; the constructor fills in its time scope in place, so the caller's
     * object changes too.
     */
    private OverViewCountReq req;

    /**
     * Passed unchanged as the tabid list parameter of every batch query.
     */
    private String feedBackTabId;

    // 需要标志请求是否有后续请求
    private volatile boolean hasMore = true;

    /**
     * Remote log service in the workflow_engine group; getFbRemark is its only user and relies on
     * it being injected before execute runs.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestLogRest wfcRequestLogRest;

    private Logger logger = LoggerFactory.getLogger(RequestListFlowCenterFbDataCmd.class);

    /**
     * Upper bound on the batches execute fetches. The counter starts at 1, so pages 1 to 10 can be
     * read. After that the loop logs and stops even if hasMore is still true.
     */
    private static final int MAX_RECURSION_TIMES = 10;

    /**
     * Resolved on every call, for the current user from OrgUtil rather than for the user field.
     */
    private RequestListDataService getRequestListDataService() {
        return ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }


    public RequestListFlowCenterFbDataCmd(OverViewCountReq req, String feedBackTabId, WeaUser user) {
        this.req = req;
        // An empty or null time scope defaults to the near-one-month key, which getFbData turns
        // into a date range and the response echoes back.
        if (StringUtils.isEmpty(req.getTimeScope())) {
            this.req.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
        }
        this.user = user;
        this.feedBackTabId = feedBackTabId;
    }

    @Override
    public CenterDataRes execute(CommandContext commandContext) {
        // 获取用户的反馈元素设置,数据条数，数据字段，是否无数据时推荐.
        FlowCenterSettingDbDto fbSetting = RequestListCenterUtil.getUserSetting(RequestListDimensionEnum.FEED_BACK,
                DataTransUtil.null2String(req.getEbCompId()), user);
        // Missing settings fall back to 10 rows and to empty-suggest enabled, so the loop below
        // always has a page size to compare against.
        fbSetting.setPageSize(Optional.ofNullable(fbSetting.getPageSize()).orElse(10));
        fbSetting.setEmptySuggest(Optional.ofNullable(fbSetting.getEmptySuggest()).orElse(true));
        List<HashMap> resList = new ArrayList<>();
        // Also serves as the list page number handed to getFbData, so each pass reads the next
        // batch.
        int i = 1;
        // 数据没查完,且返回的数据小于页面大小, 尝试把数据补齐
        while (resList.size() < fbSetting.getPageSize() && hasMore) {
            if (i > MAX_RECURSION_TIMES) {
                logger.info("反馈元素数据获取已超过{}次，强制退出：user: {}", MAX_RECURSION_TIMES, user.getUserName());
                break;
            }
            List<HashMap> moreData = getMoreData(fbSetting, i);
            resList.addAll(moreData);
            i++;
        }
        // 展示字段
        List<FormDataDto> showColumns = RequestListCenterUtil.getDisplayFieldFormDtos(fbSetting.getDisplayField(),
                user, RequestListDimensionEnum.FEED_BACK);

        PersonalSetServiceImpl personalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
        // 流程打开方式
        String flowPageOpenType = personalSetService.flowOpenType();
        // Surplus from the last batch is trimmed with subList, so the 12 rows of the example above
        // come back as the first 10. A shorter list, even an empty one, is returned as is.
        return new CenterDataRes(req.getTimeScope(), showColumns, RequestListCenterUtil.buildTimeOptions(user),
                resList.size() > fbSetting.getPageSize() ? resList.subList(0, fbSetting.getPageSize()) : resList,
                flowPageOpenType);
    }

    /**
     * 获取更多数据 equal pagesize
     *
     * @param fbSetting
     * @param pageNum
     * @return
     */
    private List<HashMap> getMoreData(FlowCenterSettingDbDto fbSetting, Integer pageNum) {
        List<HashMap> res = new ArrayList<>();
        List<HashMap> dataList = getFbData(fbSetting, pageNum);
        // 找出反馈意见
        List<Long> requestIds = new ArrayList<>();
        for (HashMap data : dataList) {
            // Every batch row must carry a requestid whose string form parses as a long, or
            // parseLong throws and the whole command fails.
            Long requestId = Long.parseLong(String.valueOf(data.get("requestid")));
            requestIds.add(requestId);
        }
        // One lookup covers the whole batch. If it fails it returns whatever it gathered, and rows
        // left without entries are dropped in the loop below.
        Map<Long, List<WfcRequestLogDataEntity>> fbRemark = getFbRemark(requestIds);
        // viewdatetime must follow this pattern; any other shape makes LocalDateTime.parse throw.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // 合并数据
        for (HashMap hashMap : dataList) {
            Long requestId = Long.parseLong(String.valueOf(hashMap.get("requestid")));
            // 默认查看时间
            String viewdatetimeStr = DataTransUtil.null2String(hashMap.get("viewdatetime"));
            // With no view time recorded, the current time is used, so only log entries stamped
            // later than now could qualify.
            LocalDateTime viewdatetime = StringUtils.isEmpty(viewdatetimeStr) ? LocalDateTime.now()
                    : LocalDateTime.parse(viewdatetimeStr, formatter);
            // 需要验证反馈时间应该在查看时间之后
            String lastRemark = "";
            long remarkOptUserId = -1;
            LocalDateTime remarkOptTime = null;

            List<WfcRequestLogDataEntity> logEntities = fbRemark.get(requestId);
            if (!CollectionUtils.isEmpty(logEntities)) {
                // 找到比查看时间大 且保持操作时间有最大的一个
                Optional<WfcRequestLogDataEntity> first = logEntities.stream()
                        .filter(item -> item.getOperateDateTime().compareTo(viewdatetime) > 0).max(Comparator.comparing(WfcRequestLogDataEntity::getOperateDateTime));
                // Take a view at 10:00 and entries at 09:00, 10:00, 10:30 and 11:15. The filter
                // keeps only 10:30 and 11:15, because the comparison is strict, and max picks
                // 11:15.
                if (first.isPresent()) {
                    lastRemark = first.get().getRemark();
                    remarkOptUserId = first.get().getUserId();
                    remarkOptTime = first.get().getOperateDateTime();
                }

            }

            // A request with no later remark, or whose chosen remark is empty, is left out
            // entirely, which is why execute may need further batches.
            if (StringUtils.isEmpty(lastRemark)) {
                continue;

            }
            // Reached only with a non-empty remark, so the user id and time come from the chosen
            // log entry rather than their -1 and null defaults.
            hashMap.put("remark_html", lastRemark);
            hashMap.put("remarkOptUserId", String.valueOf(remarkOptUserId));
            hashMap.put("remarkOptUserName", OrgUtil.getUser(remarkOptUserId).getUserName());
            hashMap.put("remarkOptTime", DateTimeUtil.format(remarkOptTime));
            res.add(hashMap);
        }
        return res;
    }

    private Map<Long, List<WfcRequestLogDataEntity>> getFbRemark(List<Long> requestIds) {
        Map<Long, List<WfcRequestLogDataEntity>> resMap = new HashMap<>();
        try {
            // An empty id list skips the remote call and yields an empty map.
            if (!CollectionUtils.isEmpty(requestIds)) {
                WfcGetRequestLogParamEntity paramEntity = new WfcGetRequestLogParamEntity();
                paramEntity.setRequestIds(requestIds);
                paramEntity.setUser(user);
                WfcRequestLogQueryDto wfcRequestLogQueryDto = new WfcRequestLogQueryDto();
                List<WfcRequestLogQueryParams> commentorList = new ArrayList<>();
                List<WfcRequestLogQueryParams> origin_contentList = new ArrayList<>();
                WfcRequestLogQueryParams commentor = new WfcRequestLogQueryParams();
                // Entries whose commentor equals the current user's id are excluded, so the user's
                // own comments never count as feedback.
                commentor.setSearchKey("C.commentor");
                commentor.setContent(DataTransUtil.null2String(user.getUserId()));
                commentor.setTerm(RequestListSearchAdTermTypeEnum.NE);
                commentorList.add(commentor);
                wfcRequestLogQueryDto.setCommentor(commentorList);

                WfcRequestLogQueryParams origin_content = new WfcRequestLogQueryParams();
                // Only entries with a non-null original content are requested.
                origin_content.setTerm(RequestListSearchAdTermTypeEnum.ISNOTNULL);
                origin_content.setSearchKey("C.origin_content");
                origin_contentList.add(origin_content);
                wfcRequestLogQueryDto.setOrigin_content(origin_contentList);

                paramEntity.setWfcRequestLogQueryDto(wfcRequestLogQueryDto);
                // Log rows are read in pages of 100 per request, oldest first, until no request
                // returns a full page, and a batch may hold up to twice the page size in requests.
                paramEntity.setPageSize(100);
                long start = System.currentTimeMillis();
                int pageNo = 1;
                while (true) {
                    paramEntity.setPageNo(pageNo);
                    WeaResult<Map<Long, List<WfcRequestLogDataEntity>>> requestLogDataByRequestIds =
                            wfcRequestLogRest.getRequestLogByRequestIdsAndWrapper(paramEntity);
                    Map<Long, List<WfcRequestLogDataEntity>> pageData = requestLogDataByRequestIds.getData();
                    // A page with no data map ends the paging.
                    if (pageData == null) {
                        break;
                    }
                    boolean fullPage = false;
                    for (Map.Entry<Long, List<WfcRequestLogDataEntity>> entry : pageData.entrySet()) {
                        if (CollectionUtils.isEmpty(entry.getValue())) {
                            continue;
                        }
                        // A request's entries from successive pages are appended to one list, so
                        // resMap gathers every page that was read.
                        resMap.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).addAll(entry.getValue());
                        // Paging continues while at least one request received 100 or more entries
                        // on this page. If one request gets 100 and the others fewer, page 2 is
                        // fetched for all of them.
                        fullPage |= entry.getValue().size() >= 100;
                    }
                    if (!fullPage) {
                        break;
                    }
                    pageNo++;
                }
                logger.info("反馈意见获取耗时user: {}, cost: {}, requestid: {}", user.getUserName(),
                        System.currentTimeMillis() - start, requestIds);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and resMap keeps the pages merged before it, so
            // the batch goes on with partial remarks or none.
            logger.error("err", e);
        }
        return resMap;
    }

    /**
     * 从基线获取反馈数据
     *
     * @param fbSetting
     * @param pageNum
     * @return
     */
    private List<HashMap> getFbData(FlowCenterSettingDbDto fbSetting, Integer pageNum) {
        // 获取列信息
        List<WeaTableColumnEntity> columns = new ArrayList<>();
        // Fixed column set: request name, creator and create time. The name column is 200px wide
        // and the other two are 100px.
        List<RequestListCenterColumnEnum> columnEnumList = Arrays.asList(RequestListCenterColumnEnum.REQUEST_NAME, RequestListCenterColumnEnum.CREATER,
                RequestListCenterColumnEnum.CREATE_TIME);
        for (RequestListCenterColumnEnum columnEnum : columnEnumList) {
            WeaTableColumnEntity column = new WeaTableColumnEntity(
                    SystemEnv.getHtmlLabelName(columnEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(),
                            columnEnum.getTitle()),
                    columnEnum.getId(), columnEnum == RequestListCenterColumnEnum.REQUEST_NAME ? "200px" : "100px", "",
                    false, RequestListColumnTypeEnum.SYSTEM_COLUMN,
                    RequestListCenterColumnEnum.getListColumnEnum(columnEnum));
            columns.add(column);
        }
        //  获取查询条件
        RequestListParamVoEntity requestListParamVoEntity = RequestListCenterUtil.buildListParams(fbSetting);
        /*
            时间条件 ,添加创建时间条件
        */
        List<String> dateList =
                RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.getDateKeyEnumByKey(req.getTimeScope()));
        // The date list from getEnumDateRange is appended to the create-time condition list that
        // buildListParams already put in place, so that list must not be null.
        List<RequestListSystemSearchParams> createDateTime = requestListParamVoEntity.getSearchParams().getFormDatas().getCreatedatetime();
        RequestListSystemSearchParams systemSearchParams = new RequestListSystemSearchParams();
        systemSearchParams.setDateContent(dateList);
        createDateTime.add(systemSearchParams);
        // 先不反馈意见只有我参与才有
        requestListParamVoEntity.getParams().put("dimension", "all");
        requestListParamVoEntity.getParams().put("tabid", feedBackTabId);
        requestListParamVoEntity.getParams().put("workflowId", "");
        requestListParamVoEntity.getParams().put("subDimensionId", "dirParticipant");
        requestListParamVoEntity.getParams().put("searchAdWorkflowid", "");
        requestListParamVoEntity.getParams().put("src", "fbEle");
        requestListParamVoEntity.getParams().put("ebCompId", req.getEbCompId());
        // Each batch asks for twice the page size, because rows lacking a remark are discarded
        // later. With pageNum 3 and a page size of 10, it requests page 3 with 20 rows per page.
        requestListParamVoEntity.setCustomDisplayPage(new Page(pageNum, fbSetting.getPageSize() * 2));
        requestListParamVoEntity.setCustomDisplayColumns(columns);
        long start = System.currentTimeMillis();
        WeaTableEntity allListData = getRequestListDataService().getAllListData(requestListParamVoEntity);
        logger.info("反馈数据获取耗时user: {}, cost: {}, current: {}, pagesize: {}, ressize: {}", user.getUserName(),
                System.currentTimeMillis() - start, pageNum, fbSetting.getPageSize(), allListData.getDisplayData().size());
        List<HashMap> data = allListData.getDisplayData();
        // hasMore is measured against the configured page size: with a page size of 10, a batch of
        // 15 rows leaves it true and a batch of 9 clears it.
        if (data.size() < fbSetting.getPageSize()) {
            hasMore = false;
        }
        return data;
    }

}
