package com.zalmevel.workflow.list.cmd.smartprocess;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSmartProcessStatEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.smartprocess.SmartProcessStatEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.smartprocess.WfcSmartCountRest;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSmartProcessListDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestListSmartProcessStatCmd extends AbstractRequestListSmartProcessStatCmd {
    private final Logger logger = LoggerFactory.getLogger(GetRequestListSmartProcessStatCmd.class);


    @Autowired
    RequestSmartProcessListDao smartProcessListDao;

    /**
     * Remote service in the workflow_engine group. It is used only to compute detail info for the
     * cards.
     */
    @RpcReference(group = "workflow_engine")
    private WfcSmartCountRest wfcSmartCountRest;

    // 统计明细对应的流程id，0表示不统计明细
    private long statDetailWorkflowId;

    /**
     * Example: workflowId 0 with searchAdWorkflowid 15 gives workflowid 15. statDetailWorkflowId
     * stays 0 until getStatInfo decides whether detail rows are needed.
     */
    public GetRequestListSmartProcessStatCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.user = user;
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SMART_PROCESS;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowId = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowId;
        this.statDetailWorkflowId = 0L;

    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // The wrapper is built for the ALL dimension rather than the stored SMART_PROCESS
        // dimension. It uses alias t1, which every condition added later must share.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL, params, user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // 自定义查询集
        CustomQuerySetUtil.handleWfCondition(listParamVoEntity, this.workflowid);
        // The same t1 alias is passed here so the advanced-search columns match the wrapper's
        // table.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, this.user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", this.user);
    }
    /**
     * One formatter per thread, because SimpleDateFormat is not thread-safe.
     */
    public static ThreadLocal<SimpleDateFormat> YYYY_MM_DD_H_M_S = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    @Override
    protected List<SmartProcessStatEntity> getStatInfo(QueryWrapper<RequestListTreeCountEntity> queryWrapper, String formFilterSql) {

        // The tab id comes from the tabid parameter, or from the dimension's global tab id when
        // that is absent. It is turned into a string and then an int.
        int tabId = DataTransUtil.getIntValue(DataTransUtil.null2String(Optional.ofNullable(params.get("tabid")).orElse(dimension.getGlobalTabid())));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        // 是否移动端请求，决定标题文案
        boolean isMobile = params.containsKey("isMobile") && (boolean) params.get("isMobile");
        logger.info("智能审批统计信息入参：userid:{},TenantKey:{},tabId:{},tabEnumId：{}", user.getUserId(), user.getTenantKey(), tabId, tabEnum.getTabid());
        // timeSql stays empty if building it fails, and then no creation-time bound is added.
        String timeSql = "";
        try {
            timeSql = RequestListDataUtil.handCreateDateCondition(tabEnum);
        } catch (Exception e) {
            logger.error("err",e);
            logger.info("智能审批-getStatInfo报错——userid:{},TenantKey:{},tabId:{},tabEnumId：{},", user.getUserId(), user.getTenantKey(), tabId, tabEnum.getTabid());
        }
        if (StringUtils.isNotEmpty(timeSql)) {
            // On Oracle the string must go through TO_DATE to be compared with the column. The {0}
            // placeholder binds timeSql as a parameter. Other databases compare the column
            // directly with ge.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(" t1.createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", timeSql);
            } else {
                queryWrapper.ge("t1.createdatetime", timeSql);
            }
        }
        logger.info("智能审批timesql：userid:{},TenantKey:{},tabId:{},tabEnumId：{},timeSql:{}，智能审批统计信息CustomSqlSegment：{}", user.getUserId(), user.getTenantKey(), tabId, tabEnum.getTabid(), timeSql, queryWrapper.getCustomSqlSegment());
        // 获取各类提醒的数量
        List<RequestListSmartProcessStatEntity> smartProcessStats = smartProcessListDao.selectSmartProcessStat(queryWrapper, formFilterSql, user);

        // 购买了统计增强(excel公式)模块时，才统计高级搜索所选流程的明细
        this.statDetailWorkflowId = RequestListPurchaseModuleUtil.checkPurchaseModule("excelformula", user) ? DataTransUtil.getLongValue(Optional.ofNullable(params.get("searchAdWorkflowid")).orElse(0L)) : 0;


        // Stays empty when detail is off, so every request id list built below is empty as well.
        List<RequestListSmartProcessStatEntity> statInfoEntityList = new ArrayList<>();

        if (statDetailWorkflowId > 0) {
            statInfoEntityList = smartProcessListDao.selectSmartProcessStatInfo(queryWrapper, formFilterSql, user);
            logger.info("GetRequestListSmartProcessStatCmd---statInfoEntityList:{}", statInfoEntityList);
        }

        // Maps each card's type to its distinct request ids. This map is the input to the remote
        // detail calculation.
        Map<SmartProcessType, List<Long>> requestIdMap = new HashMap<>();

        // One card is built for each normal process type, and its card key equals its id. The
        // count starts at 0, so a type with no rows still shows 0.
        for (SmartProcessType smartProcessType : SmartProcessType.getNormalProcessType()) {
            SmartProcessStatEntity smartProcessStatEntity = new SmartProcessStatEntity();
            smartProcessStatEntity.setStatCount(0);
            smartProcessStatEntity.setId(smartProcessType.getId());
            smartProcessStatEntity.setCardKey(smartProcessType.getId());
            smartProcessStatEntity.setTitleColor(smartProcessType.getTitleColor());
            smartProcessStatEntity.setContentColor(smartProcessType.getContentColor());
            smartProcessStatEntity.setMobileIcon(smartProcessType.getMobileIcon());
            List<Long> statInfoRequestIdList = new ArrayList<>();
            // Example rows (AUTO_SUBMIT, 3), (AUTO_SUBMIT, 2) and (SELF_SUBMIT, 4) give card 0 a
            // count of 5, card 1 a count of 4 and card 100 a count of 9. Each long sum is
            // converted to int by getIntValue.
            switch (smartProcessType.getId()) {
                case 0:
                    // 可提交的
                    smartProcessStatEntity.setStatCount(DataTransUtil.getIntValue(smartProcessStats.stream().filter(item -> item.getProcessType() == SmartProcessType.AUTO_SUBMIT.getId()).map(RequestListSmartProcessStatEntity::getCount).reduce(0L, Long::sum)));
                    statInfoRequestIdList = statInfoEntityList.stream().filter(item -> item.getProcessType() == SmartProcessType.AUTO_SUBMIT.getId()).map(RequestListSmartProcessStatEntity::getRequestid).distinct().collect(Collectors.toList());
                    // Mobile titles are short labels. Desktop titles use a longer label and end
                    // with a colon. The Chinese text is the fallback when the label id has no
                    // translation.
                    smartProcessStatEntity.setTitle(isMobile ? SystemEnv.getHtmlLabelName(138921, user.getLanguageId(), user.getTenantKey(), "审批通过") : SystemEnv.getHtmlLabelName(139846, user.getLanguageId(), user.getTenantKey(), "帮您审批通过") + ":");
                    break;
                // Card 1 merges two row types, SELF_SUBMIT and EXE_NEXT, for both the count and
                // the request ids.
                case 1:
                    // 需要我提交的
                    smartProcessStatEntity.setStatCount(DataTransUtil.getIntValue(smartProcessStats.stream().filter(item -> (item.getProcessType() == SmartProcessType.SELF_SUBMIT.getId() || item.getProcessType() == SmartProcessType.EXE_NEXT.getId())).map(RequestListSmartProcessStatEntity::getCount).reduce(0L, Long::sum)));
                    statInfoRequestIdList = statInfoEntityList.stream().filter(item -> (item.getProcessType() == SmartProcessType.SELF_SUBMIT.getId() || item.getProcessType() == SmartProcessType.EXE_NEXT.getId())).map(RequestListSmartProcessStatEntity::getRequestid).distinct().collect(Collectors.toList());
                    smartProcessStatEntity.setTitle(isMobile ? SystemEnv.getHtmlLabelName(144167, user.getLanguageId(), user.getTenantKey(), "亲自审批") : SystemEnv.getHtmlLabelName(139847, user.getLanguageId(), user.getTenantKey(), "需要您亲自审批") + ":");
                    break;
                case 2:
                    // 可退回的
                    smartProcessStatEntity.setStatCount(DataTransUtil.getIntValue(smartProcessStats.stream().filter(item -> (item.getProcessType() == SmartProcessType.AUTO_REJECT.getId())).map(RequestListSmartProcessStatEntity::getCount).reduce(0L, Long::sum)));
                    statInfoRequestIdList = statInfoEntityList.stream().filter(item -> (item.getProcessType() == SmartProcessType.AUTO_REJECT.getId())).map(RequestListSmartProcessStatEntity::getRequestid).distinct().collect(Collectors.toList());
                    // Both branches use the same label, so only the desktop colon differs.
                    smartProcessStatEntity.setTitle(isMobile ? SystemEnv.getHtmlLabelName(138923, user.getLanguageId(), user.getTenantKey(), "帮您退回") : SystemEnv.getHtmlLabelName(138923, user.getLanguageId(), user.getTenantKey(), "帮您退回") + ":");
                    break;
                // Card 100 sums every row whatever its type, and it collects request ids from all
                // detail rows.
                case 100:
                    // 累计为您审批的
                    smartProcessStatEntity.setStatCount(DataTransUtil.getIntValue(smartProcessStats.stream().map(RequestListSmartProcessStatEntity::getCount).reduce(0L, Long::sum)));
                    smartProcessStatEntity.setTitle(isMobile ? SystemEnv.getHtmlLabelName(144166, user.getLanguageId(), user.getTenantKey(), "累计审批") : SystemEnv.getHtmlLabelName(139848, user.getLanguageId(), user.getTenantKey(), "累计为您审批") + ":");
                    statInfoRequestIdList = statInfoEntityList.stream().map(RequestListSmartProcessStatEntity::getRequestid).distinct().collect(Collectors.toList());
                    break;
                // Any other id keeps a count of 0, no title and an empty id list, but is still
                // added.
                default:
                    break;
            }
            // Every type is put into the map, even with an empty list, so the calculator receives
            // all the types.
            requestIdMap.put(smartProcessType, statInfoRequestIdList);
            statInfo.add(smartProcessStatEntity);
        }
        if (statDetailWorkflowId > 0) {
            this.getSmartStatDetailInfo(requestIdMap);
        }
        return statInfo;
    }

    /**
     * Sends the request ids to the remote calculator and attaches each returned list to the card
     * whose id maps to the same type. Cards whose type is absent from the result get no detail. An
     * exception is logged at info level and leaves the cards as they were.
     */
    private void getSmartStatDetailInfo(Map<SmartProcessType, List<Long>> requestIdMap) {
        try {
            Map<SmartProcessType, List<SmartCountSetDto>> smartCountSetDtos = wfcSmartCountRest.calculatorFunctions(requestIdMap, statDetailWorkflowId, user);
            logger.info("GetRequestListSmartProcessStatCmd--getSmartStatDetailInfo--calculatorFunction:workflowId:{},userid:{},requestIdMap.size:{}", statDetailWorkflowId, user.getUserId(), requestIdMap.size());
            logger.info("GetRequestListSmartProcessStatCmd--getSmartStatDetailInfo--smartCountSetDtos:{}", JSONObject.toJSONString(smartCountSetDtos));

            for (SmartProcessStatEntity smartProcessStatEntity : statInfo) {
                // The card id is mapped back to its type, because the result is keyed by type
                // rather than by id.
                SmartProcessType currentType = SmartProcessType.getSmartProcessTypeById(smartProcessStatEntity.getId());
                if (smartCountSetDtos.containsKey(currentType)) {
                    smartProcessStatEntity.setDetailInfo(smartCountSetDtos.get(currentType));
                }
            }
        } catch (Exception e) {
            logger.info("GetRequestListSmartProcessStatCmd--getSmartStatDetailInfo--err", e);
        }
    }

}
