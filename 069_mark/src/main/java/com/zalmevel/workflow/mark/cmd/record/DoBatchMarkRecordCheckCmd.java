/*
 * Checks whether the sequence numbers of a batch of requests under one mark definition need manual
 * choice or have gaps. execute loads the records for the request ids and markDefId, groups them by
 * markSeqId and keeps each request's newest record per group. For each group it then either lists
 * the requests whose newest record was manually input, or computes missing sequence numbers with
 * areConsecutive and attaches that sequence's info from calculateSeqAloneInfo. All results go into
 * one map whose keys end with the markSeqId.
 */
package com.zalmevel.workflow.mark.cmd.record;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchMarkRecordCheckCmd extends AbstractCommonCommand<Map<String,Object>> {

    Map<String,Object> params = new HashMap<>();
    @Autowired
    private MarkRecordDao markRecordDao;

    @Autowired
    private MarkSeqDao markSeqDao;
    private List<Long> requestIdList = new ArrayList<>();

    /**
     * -1 marks "not given"; execute returns an empty map when the parsed markDefId equals it.
     */
    private long markDefId = -1;

    public DoBatchMarkRecordCheckCmd(Map<String,Object> params,WeaUser user) {
        this.params = params;
        this.user = user;
    }


    /**
     * 批量检查校验 - 流水号
     *  - 是否需要手选
     *  - 是否存在断号
     */
    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        //param
        requestIdList = (List<Long>) params.get("requestIdList");
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));

        Map<String,Object> resultMap = new HashMap<>();
        if(requestIdList==null || markDefId==-1){
            return resultMap;
        }

        List<MarkRecordEntity> markRecordList =
                markRecordDao.getMarkRecordByRequestAndMarkDefIdList(requestIdList,markDefId,user.getTenantKey());

        // With no records the map stays empty, so markSeqIdList is absent rather than an empty
        // list.
        if(markRecordList==null || markRecordList.size()==0){
            return resultMap;
        }

        Map<Long, List<MarkRecordEntity>> collectMarkRecordListMap = markRecordList.stream().collect(Collectors.groupingBy(MarkRecordEntity::getMarkSeqId));
        List<String> markSeqIdList = new ArrayList<>();
        for (Long markSeqId : collectMarkRecordListMap.keySet()) {
            markSeqIdList.add(markSeqId + "");

            List<MarkRecordEntity> markRecordByRequestAndMarkDefIdList = collectMarkRecordListMap.get(markSeqId);
            // Within one sequence, a request with several records is reduced to the one with the
            // latest createTime. For example, records for request 7 created at t1 and t3 leave
            // only the t3 one. groupingBy only forms non-empty groups, so maxBy always finds a
            // value here.
            Map<Long, MarkRecordEntity> maxItemsByCategoryMap =
                    markRecordByRequestAndMarkDefIdList.stream()
                            .collect(Collectors.groupingBy(
                                    MarkRecordEntity::getRequestId,
                                    Collectors.collectingAndThen(
                                            Collectors.maxBy(Comparator.comparing(MarkRecordEntity::getCreateTime)),
                                            markRecordEntity -> markRecordEntity.orElse(null)))
                            );

            List<MarkRecordEntity> markRecordEntityList = new ArrayList<>();
            if(!maxItemsByCategoryMap.isEmpty()){
                markRecordEntityList = maxItemsByCategoryMap.values().stream().collect(Collectors.toList());
            }

            //需要手选的情况
            List<Long> collect = markRecordEntityList.stream()
                    .filter(item -> item.getWorkflowMarkType() == MarkSourceTypeEnum.INPUT_MARK.getValue())
                    .map(MarkRecordEntity::getRequestId).collect(Collectors.toList());
            // If any newest record in this sequence is of INPUT_MARK type, only those request ids
            // are reported, under requestIdList_<markSeqId>, and the gap check and sequence info
            // are skipped for this sequence.
            if(collect!=null && collect.size()>0 ){
                resultMap.put("requestIdList_" + markSeqId,collect);
            }
            else{
                //不需要手选 判断是否存在断号
                List<Integer> collectSequenceIdList = markRecordEntityList.stream().map(MarkRecordEntity::getSequenceId).collect(Collectors.toList());
                List<Integer> integers  = areConsecutive(collectSequenceIdList);
                if(integers!=null && integers.size()>0){
                    resultMap.put("sequenceIdList_" + markSeqId,integers );
                }

                // Sequence info is stored for every sequence that reaches this branch, even when
                // no gaps were found.
                resultMap.put("seqAloneInfo_" + markSeqId, calculateSeqAloneInfo(markSeqId));
            }
        }

        resultMap.put("markSeqIdList",markSeqIdList);
        return resultMap;
    }


    private Map<String,Object> calculateSeqAloneInfo(Long markSeqId){
        Map<String,Object> seqAloneInfoMap = new HashMap<>();

        // A null or -1 id, or no sequence found for the tenant, yields an empty map rather than a
        // failure.
        if(markSeqId == null || markSeqId == -1){
            return seqAloneInfoMap;
        }

        MarkSeqEntity markSeqEntity = markSeqDao.getMarkSeqById(markSeqId,user.getTenantKey());
        if(markSeqEntity==null){
            return seqAloneInfoMap;
        }

        String newSeqAloneInfo = markSeqEntity.getNewSeqAloneInfo();
        String newSeqAloneInfoDesc = markSeqEntity.getNewSeqAloneInfoDesc();
        seqAloneInfoMap.put("newSeqAloneInfoDesc", newSeqAloneInfoDesc);
        seqAloneInfoMap.put("newSeqAloneInfo", newSeqAloneInfo);

        return seqAloneInfoMap;
    }


    /**
     * 判断是否存在断号
     * @param collectSequenceIdList 流水号列表
     * @return 缺失的流水号
     */
    public static List<Integer> areConsecutive(List<Integer> collectSequenceIdList) {
        List<Integer> resultIntList = new ArrayList<>();
        // Fewer than two values cannot contain a gap, so an empty list is returned; null input is
        // treated the same way.
        if(collectSequenceIdList==null || collectSequenceIdList.size()<=1){
            return resultIntList;
        }

        // Removing duplicates before sorting makes each following value strictly greater than the
        // one before it, which the inner while loop needs in order to stop.
        List<Integer> sortedList = collectSequenceIdList.stream()
                .distinct()
                .sorted()
                .collect(Collectors.toList());

        for (int i = 1; i < sortedList.size(); i++) {
            Integer afterinteger = sortedList.get(i);
            Integer beforeinteger = sortedList.get(i - 1);
            // Steps up from the lower value and records each number until the next present value
            // is reached. Example: [7, 3, 9, 4] sorts to [3, 4, 7, 9]. The pair 3–4 adds nothing,
            // 4–7 adds 5 and 6, and 7–9 adds 8, giving [5, 6, 8].
            while(afterinteger != beforeinteger + 1) {
                resultIntList.add(beforeinteger + 1);
                beforeinteger = beforeinteger + 1;
            }

        }
        return resultIntList;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


}
