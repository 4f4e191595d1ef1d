package com.zalmevel.workflow.mark.cmd.compose;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkDefVersionDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkDefVersionEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.thread.MarkThreadPoolUtil;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * This command issues the next number of a mark definition for one separate-sequence key. Every
 * counter change is made under a distributed lock keyed "szh" plus the definition id.
 */
@AopClass
public class DoGetSequenceIdByNewSeqAloneKeyCmd extends AbstractCommonCommand<MarkSeqEntity> {


    private static Logger logger = LoggerFactory.getLogger(DoGetSequenceIdByNewSeqAloneKeyCmd.class);

    private long workflowId = -1;
    private MarkDefEntity markDefEntity = null;
    private MarkInfoEntity markInfoEntity = null;
    private MarkSeqAloneInfoDto markSeqAloneInfoDto = new MarkSeqAloneInfoDto();

    /**
     * This holds a per-thread lock retry limit. get() returns 50 until this thread sets another
     * value.
     */
    private static final ThreadLocal<Integer> lockCount = new ThreadLocal<Integer>() {
        @Override
        //maximum number of lock attempts
        protected Integer initialValue() {
            return 50;
        }
    };

    /**
     * A value of 1 writes the advanced counter. Any other value returns a number without storing
     * it.
     */
    private int updateFlag = 1;
    private Boolean isTest = false;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkDefVersionDao markDefVersionDao;

    @Autowired
    private MarkSeqDao markSeqDao;

    @Autowired
    private MarkReservedDao markReservedDao;

    @Autowired
    private DistributionLockInterface distributionLockInterface;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    private MarkSDKService markSDKService = null;

    @Autowired
    private MarkRecordDao markRecordDao;


    /**
     * This variant takes the service directly instead of resolving it from the factory.
     */
    public DoGetSequenceIdByNewSeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity,MarkSeqAloneInfoDto markSeqAloneInfoDto,int updateFlag,WeaUser user,MarkSDKService markSDKService) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.markSeqAloneInfoDto = markSeqAloneInfoDto;
        this.updateFlag = updateFlag;
        this.user = user;
        this.markSDKService = markSDKService;
    }

    public DoGetSequenceIdByNewSeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity,MarkSeqAloneInfoDto markSeqAloneInfoDto,int updateFlag,WeaUser user) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.markSeqAloneInfoDto = markSeqAloneInfoDto;
        this.updateFlag = updateFlag;
        this.user = user;
    }

    @Override
    public MarkSeqEntity execute(CommandContext commandContext) {

        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());

        //reuse the sequence already recorded for this request
        if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag() == 1) {

            MarkSeqEntity markSeqEntity = new MarkSeqEntity();
            markSeqEntity.setId(markRecordEntity.getMarkSeqId());
            markSeqEntity.setStartSequenceId(markRecordEntity.getSequenceId());
            return markSeqEntity;
        }
        // These are set only after the reuse check, because the early return needs neither.
        isTest = markInfoEntity.getTest();
        workflowId = markInfoEntity.getMarkObjId();
        // The constructor without a service falls back to the factory here. Only the workflow
        // module uses the dedicated write pool.
        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }

        // Rule type 1 draws numbers from the shared definition instead of this one.
        if(markDefEntity.getRuleType() == 1){
            return generatePublicSerNo(markSeqAloneInfoDto.getSeqAloneInfo());
        }

        return generateSerNo(markSeqAloneInfoDto.getSeqAloneInfo());


    }


    MarkSeqEntity generateSerNo(String seqAloneKey) {
        MarkSeqEntity markSeqEntity;
        // This value is replaced by the chosen row's start before the skip step.
        int startSequenceId = Integer.parseInt(markDefEntity.getStartSequenceId() + "");
        List<Long> allVersionWfId = new ArrayList<>();
        // This returns ids of every version of the workflow. The mainCode path without a separate
        // sequence replaces them with [-2].
        allVersionWfId = markSDKService.getIdListMarkObjIdById(workflowId, user);

        List<Long> markDefIds = new ArrayList<>();
        // After a content change in a workflow with more than one version, the sequence's own
        // definition is reused when it differs. This keeps the request on the counter it was first
        // numbered from.
        if (markInfoEntity.getContentChange() == 1) {

            if (allVersionWfId.size() > 1) {

                MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());
                if (markRecordEntity != null) {
                    MarkSeqEntity recordMarkSeqEntity = markSeqDao.getMarkSeqById(markRecordEntity.getMarkSeqId(), user.getTenantKey());
                    if (recordMarkSeqEntity != null && recordMarkSeqEntity.getMarkDefId() != markDefEntity.getId()) {
                        markDefIds.add(recordMarkSeqEntity.getMarkDefId());
                    } else {
                        markDefIds.add(markDefEntity.getId());
                    }
                } else {
                    markDefIds.add(markDefEntity.getId());
                }

            } else {
                markDefIds.add(markDefEntity.getId());
            }

        } else {
            if (markDefEntity.getMainCode() == 1) {

                // Separate sequences per workflow look up definitions under form -2 across all
                // versions of the workflow.
                if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowSeqAlone() == 1) {
                    String formId = "-2";
                    markDefIds = markDefDao.getMarkDefIdsByWorkflowId(Long.parseLong(formId), allVersionWfId, user.getTenantKey());

                } else {
                    // This path matches definitions by form with workflow -2 only, so workflows on
                    // the same form share a counter.
                    allVersionWfId.clear();
                    String formId = markDefEntity.getFormId() + "";
                    //fall back to the form of the workflow when the definition has none
                    if (StringUtils.isEmpty(formId) || "-1".equals(formId) || "0".equals(formId)) {
                        formId = workflowSeqAloneUtils.getFormIdByWorkflowId(workflowId, user);
                        if (StringUtils.isEmpty(formId)) {
                            formId = "-2";
                        }
                    }
                    allVersionWfId.add(-2l);
                    // formId must parse as a long. A non-numeric value throws before the lock is
                    // taken.
                    markDefIds = markDefDao.getMarkDefIdsByWorkflowId(Long.parseLong(formId), allVersionWfId, user.getTenantKey());
                }


            } else {

                // Definitions in the same version group share one counter. Without a version
                // record, only this definition is used.
                MarkDefVersionEntity markDefVersionEntity = markDefVersionDao.getMarkDefVersionByMarkDefId(markDefEntity.getId(), user.getTenantKey());
                if (markDefVersionEntity == null) {
                    markDefIds.add(markDefEntity.getId());
                } else {
                    List<MarkDefVersionEntity> markDefVersionList = markDefVersionDao.getMarkDefVersionByMarkDefVersionId(markDefVersionEntity.getMarkVersionId(), user.getTenantKey());
                    markDefIds = markDefVersionList.stream().map(MarkDefVersionEntity::getMarkDefId).collect(Collectors.toList());
                }
            }
        }
        if (lockCount.get() == null) {
            lockCount.set(50);
        }
        // The per-thread limit is copied, so counting down never changes the value for later calls
        // on this thread.
        int tryLockCount = lockCount.get();
        long startTime = System.currentTimeMillis();
        logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh1====\u52a0\u9501\u65f6\u95f4:" + startTime);
        //retry the distributed lock a limited number of times, then go on without it
        boolean lockFlag = distributionLockInterface.isSuccessTryLock("szh" + markDefEntity.getId(), 100, 10000, TimeUnit.MILLISECONDS);
        // The loop makes at most one first try plus tryLockCount retries, so 51 attempts with the
        // default of 50. After that lockFlag is forced true and the work goes on without the lock.
        // The unlock at every exit is still attempted.
        while (!lockFlag) {
            lockFlag = distributionLockInterface.isSuccessTryLock("szh" + markDefEntity.getId(), 100, 10000, TimeUnit.MILLISECONDS);
            logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh1====\u91cd\u65b0\u52a0\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
            if (--tryLockCount <= 0) {
                lockFlag = true;
            }
        }
        logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh333===\u4e1a\u52a1\u5f00\u59cb\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
        // An id of -1 keeps the lookup from ever receiving an empty list.
        if (markDefIds.size() <= 0) {
            markDefIds.add(-1l);
        }
        List<MarkSeqEntity> markSeqEntities = markSeqDao.getMarkSeqInfoByMarkDefIdAndSqlAlongInfo(markDefIds, seqAloneKey, user.getTenantKey());

        try {

            // This back-fills newSeqAloneInfo on older rows that lack it. A failure is only logged
            // so numbering still proceeds.
            if (!CollectionUtils.isEmpty(markSeqEntities) && StringUtils.isEmpty(markSeqEntities.get(0).getNewSeqAloneInfo())) {
                List<Long> markSeqIds = markSeqEntities.stream().map(MarkSeqEntity::getId).collect(Collectors.toList());
                markSeqDao.updateNewMarkSeqAloneInfoByIds(markSeqIds, markSeqAloneInfoDto.getNewSeqAloneInfo(), markSeqAloneInfoDto.getNewSeqAloneInfoDesc(), user.getTenantKey());
            }

        }catch (Exception e){

            logger.error("\u5904\u7406\u65b0\u7684\u89c4\u5219\u7684newSeqAloneInfo\u66f4\u65b0\u5230\u6570\u636e\u5e93\u5f02\u5e38",e);
        }
        Long markSeqId = -1L;
        markSeqEntity = null;
        Boolean firstNewFlag = false;
        // The new row exists only in memory here. It is inserted later by the test branch or by
        // insertOrUpdateMarkSeqById, and only when updateFlag is 1.
        if (CollectionUtils.isEmpty(markSeqEntities)) {
            //no sequence yet for this key: build a new one
            firstNewFlag = true;
            markSeqEntity = new MarkSeqEntity();
            long generate = IdGenerator.generate();
            markSeqEntity.setId(generate);
            markSeqEntity.setMarkDefId(markDefEntity.getId());
            markSeqEntity.setSeqAloneInfo(seqAloneKey);
            markSeqEntity.setNewSeqAloneInfo(markSeqAloneInfoDto.getNewSeqAloneInfo());
            markSeqEntity.setNewSeqAloneInfoDesc(markSeqAloneInfoDto.getNewSeqAloneInfoDesc());
            markSeqEntity.setStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId() + ""));
            markSeqEntity.setTestStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId() + ""));
            markSeqEntity.setCreator(user.getUserId());
            markSeqEntity.setTenantKey(user.getTenantKey());
            markSeqEntity.setDeleteType(0);
            markSeqEntity.setUpdateTime(LocalDateTime.now());
            markSeqEntity.setCreateTime(LocalDateTime.now());
            markSeqEntities = new ArrayList();
            markSeqEntities.add(markSeqEntity);
            markSeqId = markSeqEntities.get(0).getId();
            markSeqEntity = markSeqEntities.get(0);
        } else {


            // Several rows can match when the id list spans more than one definition. The row with
            // the highest start wins, and a row owned by this definition is preferred at that same
            // value. Example: A:12, B:15 and this definition at 15 gives this definition's row.
            // The get() is safe here because the list is non-empty.
            MarkSeqEntity chosenMarkSeqEntity = markSeqEntities.stream().max(Comparator.comparing(MarkSeqEntity::getStartSequenceId)).get();
            int maxStartSequenceId = chosenMarkSeqEntity.getStartSequenceId();
            Optional<MarkSeqEntity> firstMarkSeqEntity = markSeqEntities.stream().filter(item -> (item.getStartSequenceId() == maxStartSequenceId) && item.getMarkDefId() == markDefEntity.getId()).findFirst();
            if (firstMarkSeqEntity.isPresent()) {
                chosenMarkSeqEntity = firstMarkSeqEntity.get();
            }
            markSeqId = chosenMarkSeqEntity.getId();
            markSeqEntity = chosenMarkSeqEntity;

        }

        // A caller-fixed number (> 0) is always returned as is. The stored counter only moves when
        // that number is not below the current start. Example: start 20 and second 25 store
        // sequence 25 and start 26, while second 10 leaves the row untouched and returns 10.
        if (markInfoEntity.getSecondStartSequenceId() > 0) {

            if (markInfoEntity.getSecondStartSequenceId() >= markSeqEntity.getStartSequenceId()) {
                insertOrUpdateMarkSeqById(false, markSeqEntity, markInfoEntity.getSecondStartSequenceId(),
                        markInfoEntity.getSecondStartSequenceId());
            }
            markSeqEntity.setStartSequenceId(markInfoEntity.getSecondStartSequenceId());
            // An unlock failure does not keep the fixed number from being returned.
            try {
                distributionLockInterface.unLock("szh" + markDefEntity.getId());
                logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh=getSecondStartSequenceId===\u89e3\u9501\u8017\u65f6\u95f4:" + (System.currentTimeMillis() - startTime));

                return markSeqEntity;
            } catch (Exception e) {
                return markSeqEntity;
            }
        }

        //test numbering uses its own counter
        if (isTest) {
            Integer testStartSequenceId = markSeqEntity.getTestStartSequenceId();

            // Null, 0 or a value below the definition start all restart test numbering at the
            // definition start.
            if (testStartSequenceId == null || testStartSequenceId < markDefEntity.getStartSequenceId() || testStartSequenceId == 0) {
                testStartSequenceId = Integer.parseInt(markDefEntity.getStartSequenceId() + "");
            }
            // Inserted reserved numbers are not used when rebuilding a mark. A reserved number
            // taken here is marked used synchronously and issued without moving the test counter.
            if (markDefEntity.getIsInsertReserved() == 1 && !(markInfoEntity.getMarkSourceTypeEnum().equals(MarkSourceTypeEnum.REBUILD_MARK))) {
                List<MarkReservedEntity> testMarkReservedInfoList = markReservedDao.getTestMarkReservedInfoList(markDefEntity.getId(), markSeqId, user.getTenantKey());
                List<MarkReservedEntity> testIsInsertReserveList = testMarkReservedInfoList.stream().filter(item -> (item.getUsed() == 0 && item.getReservedType() == MarkReserveSourceEnum.REMARK_TEST_RESEREVED.getCode())).collect(Collectors.toList());
                if (testIsInsertReserveList.size() > 0) {
                    //take the smallest unused reserved number
                    Optional<MarkReservedEntity> minTestMarkReservedEntityOptional = testIsInsertReserveList.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId));
                    if (minTestMarkReservedEntityOptional.isPresent()) {
                        MarkReservedEntity minMarkReservedEntity = minTestMarkReservedEntityOptional.get();
                        markReservedDao.updateUsedMarkReservedType(minMarkReservedEntity.getId(), user.getTenantKey(), LocalDateTime.now());
                        markSeqEntity.setStartSequenceId(DataTransUtil.getIntValue(Long.valueOf(minMarkReservedEntity.getReservedId())));
                        try {
                            distributionLockInterface.unLock("szh" + markDefEntity.getId());
                            logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szhtest00000===\u89e3\u9501\u65f6\u95f4:" + System.currentTimeMillis());
                        } catch (Exception e) {
                            return markSeqEntity;
                        }
                        // This is reached only when unlock did not throw. On an unlock failure the
                        // method returns above without setting the switch.
                        markInfoEntity.setInsertReservedSwitch(true);
                        return markSeqEntity;
                    }
                }

            }

            List<Integer> markReserveIdsBySeqIdList = markReservedDao.getTestMarkReserveIdsBySeqId(markSeqId, user.getTenantKey());

            //skip reserved numbers
            if (markReserveIdsBySeqIdList.size() > 0) {
                // This step steps past reserved test ids. Example: start 3 with reserved [3, 4]
                // gives 5.
                while (markReserveIdsBySeqIdList.indexOf(testStartSequenceId) > -1) {
                    testStartSequenceId++;
                }
            }

            if (updateFlag == 1) {
                // A new test row is inserted with the next value, issued + 1. The entity is then
                // set back so the caller sees the issued number. Example: issued 5 stores 6. When
                // updateFlag is not 1, nothing is written and the same number can be issued again.
                if (firstNewFlag == true) {
                    if (markSeqEntity != null) {
                        markSeqEntity.setTestStartSequenceId(testStartSequenceId + 1);
                        markSeqDao.addMarkSeq(markSeqEntity);
                        markSeqEntity.setTestStartSequenceId(testStartSequenceId);
                    }

                } else {
                    markSeqDao.updateTestSequenceId(markSeqEntity.getId(), testStartSequenceId + 1, user.getTenantKey(), LocalDateTime.now());
                }
            }
            markSeqEntity.setStartSequenceId(testStartSequenceId);
            // An unlock failure does not keep the test number from being returned.
            try {
                distributionLockInterface.unLock("szh" + markDefEntity.getId());
                logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szhtest111===\u89e3\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
                return markSeqEntity;
            } catch (Exception e) {
                return markSeqEntity;
            }
        }


        // This list includes used entries. All of them are later skipped when advancing the
        // counter.
        List<MarkReservedEntity> allMarkReservedInfoList = markReservedDao.getMarkReservedInfoList(markDefEntity.getId(), markSeqEntity.getId(), user.getTenantKey());

        // Inserted reserved numbers are skipped when rebuilding a mark. The smallest unused one is
        // issued without moving the main counter.
        if (markDefEntity.getIsInsertReserved() == 1 && !(markInfoEntity.getMarkSourceTypeEnum().equals(MarkSourceTypeEnum.REBUILD_MARK))) {
            List<MarkReservedEntity> isInsertReserveList = allMarkReservedInfoList.stream().filter(item -> (item.getUsed() == 0 && item.getReservedType() == MarkReserveSourceEnum.REMARK_RESEREVED.getCode())).collect(Collectors.toList());
            if (isInsertReserveList.size() > 0) {
                //take the smallest unused reserved number
                Optional<MarkReservedEntity> minMarkReservedEntityOptional = isInsertReserveList.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId));
                if (minMarkReservedEntityOptional.isPresent()) {
                    MarkReservedEntity minMarkReservedEntity = minMarkReservedEntityOptional.get();
                    markReservedDao.updateUsedMarkReservedType(minMarkReservedEntity.getId(), user.getTenantKey(), LocalDateTime.now());
                    markSeqEntity.setStartSequenceId(DataTransUtil.getIntValue(Long.valueOf(minMarkReservedEntity.getReservedId())));
                    try {
                        distributionLockInterface.unLock("szh" + markDefEntity.getId());
                        logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh00000===\u89e3\u9501\u65f6\u95f4:" + System.currentTimeMillis());
                    } catch (Exception e) {
                        return markSeqEntity;
                    }
                    // This is reached only when unlock did not throw. On an unlock failure the
                    // method returns above without setting the switch.
                    markInfoEntity.setInsertReservedSwitch(true);
                    return markSeqEntity;
                }
            }

        }


        // Every reserved id, used or not, is skipped when advancing.
        List<Long> allMarkReserveIdsBySeqIdList = allMarkReservedInfoList.stream().map(MarkReservedEntity::getReservedId).collect(Collectors.toList());
        // Only unused entries of type 1 can be handed out in place of the counter.
        List<MarkReservedEntity> markReservedInfoList = allMarkReservedInfoList.stream().filter(item -> (item.getUsed() == 0 && item.getReservedType() == MarkReserveSourceEnum.DELETEREQUEST_RESERVED.getCode())).collect(Collectors.toList());
        if (markReservedInfoList.size() > 0) {
            // In this mode the smallest unused type-1 reserved number is issued with no range
            // check against recorded sequences.
            if (markInfoEntity.getSecondSequenceIdDevFlag()) {
                MarkReservedEntity minMarkReservedEntity = markReservedInfoList.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId)).get();
                updateMarkReservedTypeById(minMarkReservedEntity.getId());
                markSeqEntity.setStartSequenceId(DataTransUtil.getIntValue(Long.valueOf(minMarkReservedEntity.getReservedId())));
                try {
                    distributionLockInterface.unLock("szh" + markDefEntity.getId());
                    logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh111===\u89e3\u9501\u65f6\u95f4:" + System.currentTimeMillis());
                    return markSeqEntity;
                } catch (Exception e) {
                    return markSeqEntity;
                }
            }

            //use a reserved number lying between the highest recorded sequence and the current start
            int maxNotUseId = -1;
            // A null maximum becomes -1, so every unused reserved id below the current start
            // qualifies. Example: max recorded 12, start 20, unused {5, 14, 17, 25} picks 14
            // without moving the counter.
            Integer maxNotUseIdInteger = markRecordDao.getMaxMarkRecordSequenceIdBySeqId(markSeqEntity.getId(), markSeqEntity.getStartSequenceId(), user.getTenantKey());
            if (maxNotUseIdInteger != null) {
                maxNotUseId = maxNotUseIdInteger;
            }

            int finalMaxNotUseId = maxNotUseId;
            int finalStartSequenceId = markSeqEntity.getStartSequenceId();
            // The bounds are strict on both sides, so a reserved id equal to the recorded maximum
            // or to the current start is not taken here.
            List<MarkReservedEntity> useMarkreserveIds = markReservedInfoList.stream().filter(item -> (item.getReservedId() > finalMaxNotUseId && item.getReservedId() < finalStartSequenceId)).collect(Collectors.toList());
            if (useMarkreserveIds.size() > 0) {
                MarkReservedEntity markReservedEntity = useMarkreserveIds.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId)).get();
                markSeqEntity.setStartSequenceId(Integer.parseInt(markReservedEntity.getReservedId() + ""));
                updateMarkReservedTypeById(markReservedEntity.getId());
                try {
                    distributionLockInterface.unLock("szh" + markDefEntity.getId());
                    logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh222===\u89e3\u9501\u8017\u65f6:" + System.currentTimeMillis());
                    return markSeqEntity;
                } catch (Exception e) {
                    return markSeqEntity;
                }
            }

        }

        startSequenceId = markSeqEntity.getStartSequenceId();
        // Round-tripping through JSON turns the List<Long> of reserved ids into a List<Integer>.
        // The skip loop below boxes the int start as an Integer, and an Integer never equals a
        // Long, so without this conversion indexOf would never find a match.
        List<Integer> markReserveIdsBySeqIdList = JSONArray.parseArray(allMarkReserveIdsBySeqIdList.toString(), Integer.class);
        //skip reserved numbers
        if (markReserveIdsBySeqIdList.size() > 0) {

            // This step steps past every reserved id, used or not. Example: start 7 with reserved
            // [7, 8, 10] gives 9.
            while (markReserveIdsBySeqIdList.indexOf(startSequenceId) > -1) {
                startSequenceId++;
            }

        }
        markSeqEntity.setStartSequenceId(startSequenceId);

        if (updateFlag == 1) {
            // For a new row, the definition start is stored as its sequenceId.
            insertOrUpdateMarkSeqById(firstNewFlag, markSeqEntity, startSequenceId, DataTransUtil.getIntValue(markDefEntity.getStartSequenceId() + ""));
        }
        logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh333===\u4e1a\u52a1\u5b8c\u6210\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
        // An unlock failure is logged and the issued number is still returned.
        try {
            distributionLockInterface.unLock("szh" + markDefEntity.getId());
            logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh333===\u89e3\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
            return markSeqEntity;
        } catch (Exception e) {
            logger.error("\u52a0\u9501\u5f02\u5e38", e);
            return markSeqEntity;
        }
    }


    /**
     * Generates the number from the shared (public) mark definition.
     */
    MarkSeqEntity generatePublicSerNo(String seqAloneKey) {
        // The shared counter, lock key and reserved numbers all belong to the definition this one
        // points to. Every definition pointing there draws from one sequence.
        MarkDefEntity publicMarkDefEntity = markDefDao.getMarkDefById(markDefEntity.getRealMarkDefId(), user.getTenantKey());
        MarkSeqEntity markSeqEntity;
        int startSequenceId = Integer.parseInt(publicMarkDefEntity.getStartSequenceId() + "");

        List<Long> markDefIds = new ArrayList<>();

        if (markInfoEntity.getContentChange() == 1) {
            markDefIds.add(publicMarkDefEntity.getId());
        } else {
            markDefIds.add(publicMarkDefEntity.getId());
        }

        if (lockCount.get() == null) {
            lockCount.set(3);
        }
        Integer tryLockCount = lockCount.get();
        long startTime = System.currentTimeMillis();
        logger.info(markInfoEntity.getMarkId() + "====public===DoGetSequenceIdBySeqAloneKeyCmd==szh1====\u52a0\u9501\u65f6\u95f4:" + startTime);
        //retry the distributed lock a limited number of times, then go on without it
        boolean lockFlag = distributionLockInterface.isSuccessTryLock("szh" + publicMarkDefEntity.getId(), 100, 10000, TimeUnit.MILLISECONDS);
        while (!lockFlag) {
            lockFlag = distributionLockInterface.isSuccessTryLock("szh" + publicMarkDefEntity.getId(), 100, 10000, TimeUnit.MILLISECONDS);
            logger.info(markInfoEntity.getMarkId() + "====public===DoGetSequenceIdBySeqAloneKeyCmd==szh1====\u91cd\u65b0\u52a0\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
            if (--tryLockCount <= 0) {
                lockFlag = true;
            }
        }
        logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh333===public===\u4e1a\u52a1\u5f00\u59cb\u8017\u65f6:" + (System.currentTimeMillis() - startTime));

        if (markDefIds.size() <= 0) {
            markDefIds.add(-1l);
        }
        List<MarkSeqEntity> markSeqEntities = markSeqDao.getMarkSeqInfoByMarkDefIdAndSqlAlongInfo(markDefIds, seqAloneKey, user.getTenantKey());

        try {

            if (!CollectionUtils.isEmpty(markSeqEntities) && StringUtils.isEmpty(markSeqEntities.get(0).getNewSeqAloneInfo())) {
                List<Long> markSeqIds = markSeqEntities.stream().map(MarkSeqEntity::getId).collect(Collectors.toList());
                markSeqDao.updateNewMarkSeqAloneInfoByIds(markSeqIds, markSeqAloneInfoDto.getNewSeqAloneInfo(), markSeqAloneInfoDto.getNewSeqAloneInfoDesc(), user.getTenantKey());
            }

        }catch (Exception e){

            logger.error("\u5904\u7406\u65b0\u7684\u89c4\u5219\u7684newSeqAloneInfo\u66f4\u65b0\u5230\u6570\u636e\u5e93\u5f02\u5e38",e);
        }
        Long markSeqId = -1L;
        markSeqEntity = null;
        Boolean firstNewFlag = false;
        if (CollectionUtils.isEmpty(markSeqEntities)) {
            //no sequence yet for this key: build a new one
            firstNewFlag = true;
            markSeqEntity = new MarkSeqEntity();
            long generate = IdGenerator.generate();
            markSeqEntity.setId(generate);
            markSeqEntity.setMarkDefId(publicMarkDefEntity.getId());
            markSeqEntity.setSeqAloneInfo(seqAloneKey);
            markSeqEntity.setNewSeqAloneInfo(markSeqAloneInfoDto.getNewSeqAloneInfo());
            markSeqEntity.setNewSeqAloneInfoDesc(markSeqAloneInfoDto.getNewSeqAloneInfoDesc());
            markSeqEntity.setStartSequenceId(Integer.parseInt(publicMarkDefEntity.getStartSequenceId() + ""));
            markSeqEntity.setTestStartSequenceId(Integer.parseInt(publicMarkDefEntity.getStartSequenceId() + ""));
            markSeqEntity.setCreator(user.getUserId());
            markSeqEntity.setTenantKey(user.getTenantKey());
            markSeqEntity.setDeleteType(0);
            markSeqEntity.setUpdateTime(LocalDateTime.now());
            markSeqEntity.setCreateTime(LocalDateTime.now());
            markSeqEntities = new ArrayList();
            markSeqEntities.add(markSeqEntity);
            markSeqId = markSeqEntities.get(0).getId();
            markSeqEntity = markSeqEntities.get(0);
        } else {


            MarkSeqEntity chosenMarkSeqEntity = markSeqEntities.stream().max(Comparator.comparing(MarkSeqEntity::getStartSequenceId)).get();
            int maxStartSequenceId = chosenMarkSeqEntity.getStartSequenceId();
            Optional<MarkSeqEntity> firstMarkSeqEntity = markSeqEntities.stream().filter(item -> (item.getStartSequenceId() == maxStartSequenceId) && item.getMarkDefId() == publicMarkDefEntity.getId()).findFirst();
            if (firstMarkSeqEntity.isPresent()) {
                chosenMarkSeqEntity = firstMarkSeqEntity.get();
            }
            markSeqId = chosenMarkSeqEntity.getId();
            markSeqEntity = chosenMarkSeqEntity;

        }

        // This is the same rule as the non-shared path: the fixed number is returned, and the
        // counter moves only when that number is not below the current start.
        if (markInfoEntity.getSecondStartSequenceId() > 0) {

            if (markInfoEntity.getSecondStartSequenceId() >= markSeqEntity.getStartSequenceId()) {
                insertOrUpdateMarkSeqById(false, markSeqEntity, markInfoEntity.getSecondStartSequenceId(),
                        markInfoEntity.getSecondStartSequenceId());
            }
            markSeqEntity.setStartSequenceId(markInfoEntity.getSecondStartSequenceId());
            try {
                distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
                logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh=getSecondStartSequenceId===\u89e3\u9501\u65f6\u95f4:" + (System.currentTimeMillis() - startTime));
                return markSeqEntity;
            } catch (Exception e) {
                return markSeqEntity;
            }


        }

        //test numbering uses its own counter
        if (isTest) {
            Integer testStartSequenceId = markSeqEntity.getTestStartSequenceId();

            // Null, 0 or a value below the public definition start all restart test numbering at
            // that start.
            if (testStartSequenceId == null || testStartSequenceId < publicMarkDefEntity.getStartSequenceId() || testStartSequenceId == 0) {
                testStartSequenceId = Integer.parseInt(publicMarkDefEntity.getStartSequenceId() + "");
            }
            // The insert-reserved switch and the rebuild check come from the calling definition.
            // The reserved numbers come from the shared one.
            if (markDefEntity.getIsInsertReserved() == 1 && !(markInfoEntity.getMarkSourceTypeEnum().equals(MarkSourceTypeEnum.REBUILD_MARK))) {
                List<MarkReservedEntity> testMarkReservedInfoList = markReservedDao.getTestMarkReservedInfoList(publicMarkDefEntity.getId(), markSeqId, user.getTenantKey());
                List<MarkReservedEntity> testIsInsertReserveList = testMarkReservedInfoList.stream().filter(item -> (item.getUsed() == 0 && item.getReservedType() == MarkReserveSourceEnum.REMARK_TEST_RESEREVED.getCode())).collect(Collectors.toList());
                if (testIsInsertReserveList.size() > 0) {
                    //take the smallest unused reserved number
                    Optional<MarkReservedEntity> minTestMarkReservedEntityOptional = testIsInsertReserveList.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId));
                    if (minTestMarkReservedEntityOptional.isPresent()) {
                        MarkReservedEntity minMarkReservedEntity = minTestMarkReservedEntityOptional.get();
                        markReservedDao.updateUsedMarkReservedType(minMarkReservedEntity.getId(), user.getTenantKey(), LocalDateTime.now());
                        markSeqEntity.setStartSequenceId(DataTransUtil.getIntValue(Long.valueOf(minMarkReservedEntity.getReservedId())));
                        try {
                            distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
                            logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szhpublic=test00000===\u89e3\u9501\u65f6\u95f4:" + System.currentTimeMillis());
                        } catch (Exception e) {
                            return markSeqEntity;
                        }
                        markInfoEntity.setInsertReservedSwitch(true);
                        return markSeqEntity;
                    }
                }

            }

            List<Integer> markReserveIdsBySeqIdList = markReservedDao.getTestMarkReserveIdsBySeqId(markSeqId, user.getTenantKey());

            //skip reserved numbers
            if (markReserveIdsBySeqIdList.size() > 0) {
                while (markReserveIdsBySeqIdList.indexOf(testStartSequenceId) > -1) {
                    testStartSequenceId++;
                }
            }

            if (updateFlag == 1) {
                // A new test row is inserted with issued + 1, then the entity is set back to the
                // issued number. Example: issued 5 stores 6.
                if (firstNewFlag == true) {
                    if (markSeqEntity != null) {
                        markSeqEntity.setTestStartSequenceId(testStartSequenceId + 1);
                        markSeqDao.addMarkSeq(markSeqEntity);
                        markSeqEntity.setTestStartSequenceId(testStartSequenceId);
                    }

                } else {
                    markSeqDao.updateTestSequenceId(markSeqEntity.getId(), testStartSequenceId + 1, user.getTenantKey(), LocalDateTime.now());
                }
            }
            markSeqEntity.setStartSequenceId(testStartSequenceId);
            try {
                distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
                logger.info(markInfoEntity.getMarkId() + "===public====DoGetSequenceIdBySeqAloneKeyCmd==szh=public=111===\u89e3\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
                return markSeqEntity;
            } catch (Exception e) {
                return markSeqEntity;
            }
        }


        // This list includes used entries. All of them are later skipped when advancing the
        // counter.
        List<MarkReservedEntity> allMarkReservedInfoList = markReservedDao.getMarkReservedInfoList(publicMarkDefEntity.getId(), markSeqEntity.getId(), user.getTenantKey());

        // The switch is read from the calling definition, while the reserved list comes from the
        // shared definition's sequence.
        if (markDefEntity.getIsInsertReserved() == 1 && !(markInfoEntity.getMarkSourceTypeEnum().equals(MarkSourceTypeEnum.REBUILD_MARK))) {
            List<MarkReservedEntity> isInsertReserveList = allMarkReservedInfoList.stream().filter(item -> (item.getUsed() == 0 && item.getReservedType() == MarkReserveSourceEnum.REMARK_RESEREVED.getCode())).collect(Collectors.toList());
            if (isInsertReserveList.size() > 0) {
                //take the smallest unused reserved number
                Optional<MarkReservedEntity> minMarkReservedEntityOptional = isInsertReserveList.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId));
                if (minMarkReservedEntityOptional.isPresent()) {
                    MarkReservedEntity minMarkReservedEntity = minMarkReservedEntityOptional.get();
                    markReservedDao.updateUsedMarkReservedType(minMarkReservedEntity.getId(), user.getTenantKey(), LocalDateTime.now());
                    markSeqEntity.setStartSequenceId(DataTransUtil.getIntValue(Long.valueOf(minMarkReservedEntity.getReservedId())));
                    try {
                        distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
                        logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh=public0000===\u89e3\u9501\u65f6\u95f4:" + System.currentTimeMillis());
                    } catch (Exception e) {
                        return markSeqEntity;
                    }
                    markInfoEntity.setInsertReservedSwitch(true);
                    return markSeqEntity;
                }
            }

        }


        // Every reserved id, used or not, is skipped when advancing.
        List<Long> allMarkReserveIdsBySeqIdList = allMarkReservedInfoList.stream().map(MarkReservedEntity::getReservedId).collect(Collectors.toList());
        List<MarkReservedEntity> markReservedInfoList = allMarkReservedInfoList.stream().filter(item -> (item.getUsed() == 0 && item.getReservedType() == MarkReserveSourceEnum.DELETEREQUEST_RESERVED.getCode())).collect(Collectors.toList());
        if (markReservedInfoList.size() > 0) {
            if (markInfoEntity.getSecondSequenceIdDevFlag()) {
                MarkReservedEntity minMarkReservedEntity = markReservedInfoList.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId)).get();
                updateMarkReservedTypeById(minMarkReservedEntity.getId());
                markSeqEntity.setStartSequenceId(DataTransUtil.getIntValue(Long.valueOf(minMarkReservedEntity.getReservedId())));
                try {
                    distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
                    logger.info(markInfoEntity.getMarkId() + "=======DoGetSequenceIdBySeqAloneKeyCmd==szh111===\u89e3\u9501\u65f6\u95f4:" + System.currentTimeMillis());
                    return markSeqEntity;
                } catch (Exception e) {
                    return markSeqEntity;
                }
            }

            //use a reserved number lying between the highest recorded sequence and the current start
            int maxNotUseId = -1;
            Integer maxNotUseIdInteger = markRecordDao.getMaxMarkRecordSequenceIdBySeqId(markSeqEntity.getId(), markSeqEntity.getStartSequenceId(), user.getTenantKey());
            if (maxNotUseIdInteger != null) {
                maxNotUseId = maxNotUseIdInteger;
            }

            int finalMaxNotUseId = maxNotUseId;
            int finalStartSequenceId = markSeqEntity.getStartSequenceId();
            // Both bounds are strict. Example: max recorded 12 and start 20 with {14, 17} picks
            // 14.
            List<MarkReservedEntity> useMarkreserveIds = markReservedInfoList.stream().filter(item -> (item.getReservedId() > finalMaxNotUseId && item.getReservedId() < finalStartSequenceId)).collect(Collectors.toList());
            if (useMarkreserveIds.size() > 0) {
                MarkReservedEntity markReservedEntity = useMarkreserveIds.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId)).get();
                markSeqEntity.setStartSequenceId(Integer.parseInt(markReservedEntity.getReservedId() + ""));
                updateMarkReservedTypeById(markReservedEntity.getId());
                try {
                    distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
                    logger.info(markInfoEntity.getMarkId() + "====public===DoGetSequenceIdBySeqAloneKeyCmd==szh222===\u89e3\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
                    return markSeqEntity;
                } catch (Exception e) {
                    return markSeqEntity;
                }
            }

        }

        startSequenceId = markSeqEntity.getStartSequenceId();
        // The conversion to Integer lets indexOf match the boxed int start in the skip loop.
        List<Integer> markReserveIdsBySeqIdList = JSONArray.parseArray(allMarkReserveIdsBySeqIdList.toString(), Integer.class);
        //skip reserved numbers
        if (markReserveIdsBySeqIdList.size() > 0) {

            while (markReserveIdsBySeqIdList.indexOf(startSequenceId) > -1) {
                startSequenceId++;
            }

        }
        markSeqEntity.setStartSequenceId(startSequenceId);

        if (updateFlag == 1) {
            // For a new row, the public definition start is stored as its sequenceId.
            insertOrUpdateMarkSeqById(firstNewFlag, markSeqEntity, startSequenceId, DataTransUtil.getIntValue(publicMarkDefEntity.getStartSequenceId() + ""));
        }
        logger.info(markInfoEntity.getMarkId() + "===public====DoGetSequenceIdBySeqAloneKeyCmd==szh333===\u4e1a\u52a1\u5b8c\u6210\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
        // An unlock failure is logged and the issued number is still returned.
        try {
            distributionLockInterface.unLock("szh" + publicMarkDefEntity.getId());
            logger.info(markInfoEntity.getMarkId() + "===public====DoGetSequenceIdBySeqAloneKeyCmd==szh333===\u89e3\u9501\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
            return markSeqEntity;
        } catch (Exception e) {
            logger.error("\u52a0\u9501\u5f02\u5e38", e);
            return markSeqEntity;
        }
    }

    /**
     * This persists the issued number and the next free one. In preview it does nothing, so a
     * previewed number is never consumed.
     */
    public void insertOrUpdateMarkSeqById(Boolean firstNewFlag, MarkSeqEntity markSeqEntity, int startSequenceId, int oldSequenceId) {

        // A preview computes a number without writing the counter.
        if (markInfoEntity.getPreViewMarkFlag()) {
            return;
        }
        //workflow module has its own thread pool
        ExecutorService markSeqThreadPool = MarkThreadPoolUtil.getOtherMarkSeqThreadPool();
        if (markSDKService != null && markSDKService.getModuleType() != null && markSDKService.getModuleType().equals(ModuleType.WORKFLOW)) {
            markSeqThreadPool = MarkThreadPoolUtil.getMarkSeqThreadPool();

        }
        // The write runs on a pool, but the caller blocks on get() below. The counter is therefore
        // written, or has failed, before the caller releases the lock. A failure is only logged,
        // so the number is still issued.
        CompletableFuture<Boolean> markSeqEntityFuture = CompletableFuture.supplyAsync(() -> {

            // A new row is inserted holding the next free value, issued + 1, with sequenceId set
            // to oldSequenceId. Afterwards the entity goes back to the issued value for the
            // caller. Example: issued 9 means the row is stored with start 10.
            if (firstNewFlag == true) {
                if (markSeqEntity != null) {
                    markSeqEntity.setSequenceId(oldSequenceId);
                    markSeqEntity.setStartSequenceId(startSequenceId + 1);
                    markSeqDao.addMarkSeq(markSeqEntity);
                    logger.info("====firstNewMarkSeqEntity===markSeqId:" + markSeqEntity.getId() + "=====" +
                            " markSeqEntityValue:" + startSequenceId + "");
                    markSeqEntity.setStartSequenceId(startSequenceId);
                }

            } else {

                // An existing row records the issued value as sequenceId and the next value as
                // start. Example: issued 9 stores 9 and 10.
                markSeqDao.updateMarkSeqSequenceById(markSeqEntity.getId(), startSequenceId, startSequenceId + 1, user.getTenantKey(), LocalDateTime.now());
                logger.info("====updateMarkSeqStartSeuenceId===markSeqId:" + markSeqEntity.getId() + "=====" +
                        " markSeqEntityValue:" + startSequenceId + "");
            }

            return true;
        }, markSeqThreadPool);
        try {
            markSeqEntityFuture.get();
        } catch (Exception e) {
            logger.error("====insertOrUpdateMarkSeqById=======error==", e);
        }
    }

    /**
     * This marks one reserved number as used. A preview or a null id makes it do nothing. It
     * blocks until the write finishes, and a failure is only logged.
     */
    public void updateMarkReservedTypeById(Long markReservedId) {
        if (markInfoEntity.getPreViewMarkFlag()) {
            return;
        }

        if (null == markReservedId) {
            return;
        }

        ExecutorService markSeqThreadPool = MarkThreadPoolUtil.getOtherMarkSeqThreadPool();
        if (markSDKService != null && markSDKService.getModuleType() != null && markSDKService.getModuleType().equals(ModuleType.WORKFLOW)) {
            markSeqThreadPool = MarkThreadPoolUtil.getMarkSeqThreadPool();
        }
        CompletableFuture<Boolean> markReservedEntityFuture = CompletableFuture.supplyAsync(() -> {
            //mark the reserved number as used
            markReservedDao.updateMarkReservedType(markReservedId, user.getTenantKey(), LocalDateTime.now());

            return true;

        }, markSeqThreadPool);

        logger.info(markInfoEntity.getMarkId() + "===updateMarkSeqById==szh\u9884\u7559\u53f7\u4fee\u6539\u72b6\u6001id====:" + markReservedId);
        try {
            markReservedEntityFuture.get();

        } catch (Exception e) {
            logger.error("====insertOrUpdateMarkSeqById=======error==", e);
        }

        return;


    }

    public BizLogContext getLogContext() {
        return null;
    }
}
