/*
 * Derives suggestion features for a smart browse field from stored suggest records. execute reads
 * the form, field and workflow ids from params through RequestBrowserUtil. It then loads the first
 * 200 undeleted records that the current user created in this tenant for that form and field. For
 * seven features, such as request id, creator, flow status and workflow, it tallies how often each
 * value occurs. Each tally goes to RequestBrowserUtil.findMaxAndSum4SuggestMap together with the
 * record count, and the DTOs that come back are returned sorted by suggest percent, highest first.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.browser.WflReqBrowserSuggestMatchEnum;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserDao;
import com.zalmevel.workflow.list.util.browser.RequestBrowserUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取智能浏览按钮的推荐数据
 */
public class GetBrowserSuggestDataCmd extends AbstractCommand<List<WflReqBrowserSuggestMatchDto>> {
    private static final Logger logger = LoggerFactory.getLogger(GetBrowserSuggestDataCmd.class);
    @Autowired
    private RequestBrowserDao browserDao;

    /**
     * params and user are fields inherited from AbstractCommand; execute calls user.getUserId()
     * and user.getTenantKey(), so user must not be null.
     */
    public GetBrowserSuggestDataCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public List<WflReqBrowserSuggestMatchDto> execute(CommandContext commandContext) {
        logger.info("开始计算与缓存甜度信息");
        long start = System.currentTimeMillis();
        List<WflReqBrowserSuggestMatchDto> suggestEntities = new ArrayList<>();
        boolean canSuggest = false;

        long formIdByParam = RequestBrowserUtil.getFormIdByParam(params, user);
        long fieldIdByParam = RequestBrowserUtil.getFieldIdByParam(params, user);
        // Form and field ids always constrain the query, whatever their value, while the workflow
        // id narrows it only when it is positive.
        long workflowIdByParam =  RequestBrowserUtil.getWorkflowIdByParam(params, user);
        QueryWrapper queryWrapper = new QueryWrapper();
        // Only undeleted rows (delete_type 0) are matched, limited to those created by the current
        // user in the current tenant for this form and field.
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("creator",user.getUserId());
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("relate_formid",formIdByParam);
        queryWrapper.eq("relate_fieldid",fieldIdByParam);
        if (workflowIdByParam > 0){
            queryWrapper.eq("relate_wfid",workflowIdByParam);
        }
        // Only the first page of 200 rows is read, so every statistic below comes from at most 200
        // records.
        Page page = new Page(1,200);
        List<WflReqBrowserSuggestVoEntity> suggestEntitiesFromDb = browserDao.selectBrowserSuggestData(queryWrapper,page);
        // When no rows match, there are no features, and a new empty list is returned.
        if (CollectionUtils.isEmpty(suggestEntitiesFromDb)){
            return new ArrayList<>();
        }

        //总数
        int countAll = suggestEntitiesFromDb.size();
        // For each feature, this maps a value as a string to the number of fetched rows carrying
        // it; for example, creators 5, 5 and 7 give CREATER -> {"5": 2, "7": 1}.
        Map<WflReqBrowserSuggestMatchEnum,Map<String,Integer>> suggestStatistics = new HashMap<>();
        Map<String,Integer> suggestStatistic;
        for(WflReqBrowserSuggestVoEntity suggestVoEntity : suggestEntitiesFromDb){
            // A value counts only when it is valid: ids, month and flags must be positive, and the
            // flow status must resolve to a known RequestFlowStatusEnum.
            if(suggestVoEntity.getRequestId() > 0){
                // getOrDefault returns a fresh map that is not yet stored, so the put after the
                // increment is what keeps it; without the put, counts for that feature would never
                // be retained.
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.REQUEST_ID, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getRequestId()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.REQUEST_ID,suggestStatistic);
            }
            if(suggestVoEntity.getCreateMonth() > 0){
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.CREATE_MONTH, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getCreateMonth()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.CREATE_MONTH,suggestStatistic);
            }

            if(suggestVoEntity.getCreater() > 0){
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.CREATER, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getCreater()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.CREATER,suggestStatistic);
            }

            if(RequestFlowStatusEnum.getFlowStatus(suggestVoEntity.getFlowStatus()) != null){
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.FLOW_STATUS, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getFlowStatus()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.FLOW_STATUS,suggestStatistic);
            }

            if(suggestVoEntity.getWorkflowId() > 0){
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.WORKFLOW_ID, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getWorkflowId()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.WORKFLOW_ID,suggestStatistic);
            }

            if(suggestVoEntity.getIsLastMonth() > 0){
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.IS_LAST_MONTH, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getIsLastMonth()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.IS_LAST_MONTH,suggestStatistic);
            }

            if(suggestVoEntity.getDataModule() > 0){
                suggestStatistic = suggestStatistics.getOrDefault(WflReqBrowserSuggestMatchEnum.DATA_MODULE, new HashMap<>());
                RequestBrowserUtil.plusValueCountMap(suggestStatistic, DataTransUtil.null2String(suggestVoEntity.getDataModule()));
                suggestStatistics.put(WflReqBrowserSuggestMatchEnum.DATA_MODULE,suggestStatistic);
            }
        }

        if(!CollectionUtils.isEmpty(suggestStatistics)){
            WflReqBrowserSuggestMatchDto suggestEntity;
            for(WflReqBrowserSuggestMatchEnum suggestMatchEnum : suggestStatistics.keySet()){
                // countAll is the number of fetched rows, not the number that had a value for this
                // feature. If 10 rows come back but only 6 have a positive request id, the
                // REQUEST_ID tally sums to 6 against a total of 10.
                suggestEntity = RequestBrowserUtil.findMaxAndSum4SuggestMap(suggestStatistics.getOrDefault(suggestMatchEnum, new HashMap<>()),suggestMatchEnum, countAll, 60);
                // A null result means this feature yields no suggestion, so it is left out.
                if(suggestEntity == null){
                    continue;
                }

                // The DTO is tagged with its feature before it is collected.
                suggestEntity.setSuggestMatchEnum(suggestMatchEnum);
                suggestEntities.add(suggestEntity);
            }
        }


        // HashMap key order is unspecified, so this sort supplies the only defined order:
        // descending suggest percent.
        suggestEntities.sort(Comparator.comparing(WflReqBrowserSuggestMatchDto::getSuggestPercent).reversed());
        // Logs the elapsed milliseconds and the feature list serialized as JSON.
        logger.info("计算与缓存甜度信息-执行结束耗时:{}，特征对象：{}", System.currentTimeMillis() - start, JSONObject.toJSONString(suggestEntities));
        return suggestEntities;
    }
}
