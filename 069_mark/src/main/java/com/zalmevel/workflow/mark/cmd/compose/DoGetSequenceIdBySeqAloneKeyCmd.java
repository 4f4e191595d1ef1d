package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkDefVersionDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkDefVersionEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 根据唯一键获取流水序号
 *
 */
@Deprecated
public class DoGetSequenceIdBySeqAloneKeyCmd extends AbstractCommonCommand<MarkSeqEntity> {

    private static Logger logger = LoggerFactory.getLogger(DoGetSequenceIdBySeqAloneKeyCmd.class);

    private long workflowId = -1;
    private MarkDefEntity markDefEntity = null;

    private MarkInfoEntity markInfoEntity = null;

    private String seqAloneKey = "";

    private static final ThreadLocal<Integer> lockCount = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 3;
        }

    };

    private int updateFlag = 1;

    private Boolean isTest = false;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private MarkSetDao markSetDao;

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

    public DoGetSequenceIdBySeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, String seqAloneKey, int updateFlag, WeaUser user, MarkSDKService markSDKService) {

        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.seqAloneKey = seqAloneKey;
        this.updateFlag = updateFlag;
        this.user = user;
        this.markSDKService = markSDKService;

    }

    public DoGetSequenceIdBySeqAloneKeyCmd(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, String seqAloneKey, int updateFlag, WeaUser user) {
        this.markInfoEntity = markInfoEntity;
        this.markDefEntity = markDefEntity;
        this.seqAloneKey = seqAloneKey;
        this.updateFlag = updateFlag;
        this.user = user;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public MarkSeqEntity execute(CommandContext commandContext) {
        MarkSeqEntity markSeqEntity = null;
        // 通过请求ID+标记定义ID 判断是否为继续提交
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());
        if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag() == 1) {
            //  继续提交
            markSeqEntity = new MarkSeqEntity();
            markSeqEntity.setId(markRecordEntity.getMarkSeqId());
            markSeqEntity.setStartSequenceId(markRecordEntity.getSequenceId());
            return markSeqEntity;
        }
        this.isTest = markInfoEntity.getTest();
        this.workflowId = markInfoEntity.getMarkObjId();

        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }
        return generateSerNo(seqAloneKey);
    }

    private MarkSeqEntity generateSerNo(String seqAloneKey) {

        int startSequenceId = Integer.parseInt(markDefEntity.getStartSequenceId() + "");

        List<Long> allVersionWfId = new ArrayList<>();
        allVersionWfId = markSDKService.getIdListMarkObjIdById(workflowId, user);

        //获取要执行的唯一键
        List<Long> markDefIds = new ArrayList<>();

        if (markInfoEntity.getContentChange().intValue() == 1) {
            markDefIds.add(markDefEntity.getId());
        } else {
            MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
            if (markSetEntity.getIsMultimark() == 0) {
                //单标记
                if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowSeqAlone() == 1) {
                    //当标记为流程唯一的时候，根据流程ID获取标记定义
                    String formId = "-2";
                    markDefIds = markDefDao.getMarkDefIdsByWorkflowId(Long.parseLong(formId), allVersionWfId, user.getTenantKey());
                } else {
                    allVersionWfId.clear();
                    //根据表单获取标记定义
                    String formId = markDefEntity.getFormId() + "";
                    if (StringUtils.isEmpty(formId) || "-1".equals(formId) || "0".equals(formId)) {
                        formId = workflowSeqAloneUtils.getFormIdByWorkflowId(workflowId, user);
                        if (StringUtils.isEmpty(formId)) {
                            formId = "-2";
                        }
                    }
                    allVersionWfId.add(Long.valueOf("-2"));
                    markDefIds = markDefDao.getMarkDefIdsByWorkflowId(Long.parseLong(formId), allVersionWfId, user.getTenantKey());
                }
            } else {
                //多标记：获取同一版本下的标记定义
                //根据标记定义获取标记定义版本
                MarkDefVersionEntity markDefVersionEntity = markDefVersionDao.getMarkDefVersionByMarkDefId(markDefEntity.getId(), user.getTenantKey());
                if (markDefVersionEntity == null) {
                    //根据markdefId获取对应的唯一键来进行计算
                    markDefIds.add(markDefEntity.getId());
                } else {
                    List<MarkDefVersionEntity> markDefVersionList = markDefVersionDao.getMarkDefVersionByMarkDefVersionId(markDefVersionEntity.getMarkVersionId(), user.getTenantKey());
                    markDefIds = markDefVersionList.stream().map(MarkDefVersionEntity::getMarkDefId).collect(Collectors.toList());
                }
            }
        }

        //锁的把控
        if (lockCount.get() == null) {
            lockCount.set(3);
        }
        Integer tryLockCount = lockCount.get();

        boolean lockFlag = distributionLockInterface.isSuccessTryLock("szh" + markDefEntity.getId());
        logger.info(markInfoEntity.getMarkId() + "=======" + "DoGetSequenceIdBySeqAloneKeyCmd==szh1" + "====加锁时间:" + System.currentTimeMillis());
        while (!lockFlag) {
            lockFlag = distributionLockInterface.isSuccessTryLock("szh" + markDefEntity.getId());
            logger.info(markInfoEntity.getMarkId() + "=======" + "DoGetSequenceIdBySeqAloneKeyCmd==szh1" + "====重新加锁时间:" + System.currentTimeMillis());
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                logger.error("重新加锁睡眠等待异常", e);
            }
            tryLockCount--;
            if (tryLockCount <= 0) {
                lockFlag = true;
            }
        }

        //没有标记定义时使用-1占位
        if (markDefIds.size() <= 0) {
            markDefIds.add(-1l);
        }
        // 根据标记定义和唯一键查询已有的序号信息
        List<MarkSeqEntity> markSeqEntities = markSeqDao.getMarkSeqInfoByMarkDefIdAndSqlAlongInfo(markDefIds, seqAloneKey, user.getTenantKey());

        Long markSeqId = -1L;
        MarkSeqEntity markSeqEntity = null;
        if (CollectionUtils.isEmpty(markSeqEntities)) {
            //如果不存在，创建唯一键对应的markSeq
            MarkSeqEntity newMarkSeqEntity = new MarkSeqEntity();
            long generate = IdGenerator.generate();
            newMarkSeqEntity.setId(generate);
            newMarkSeqEntity.setMarkDefId(markDefEntity.getId());
            newMarkSeqEntity.setSeqAloneInfo(seqAloneKey);
            newMarkSeqEntity.setStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId() + ""));
            newMarkSeqEntity.setTestStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId() + ""));
            newMarkSeqEntity.setCreator(user.getUserId());
            newMarkSeqEntity.setTenantKey(user.getTenantKey());
            newMarkSeqEntity.setDeleteType(0);
            newMarkSeqEntity.setUpdateTime(LocalDateTime.now());
            newMarkSeqEntity.setCreateTime(LocalDateTime.now());
            markSeqDao.addMarkSeq(newMarkSeqEntity);
            markSeqEntities = new ArrayList<>();
            markSeqEntities.add(newMarkSeqEntity);
            markSeqId = markSeqEntities.get(0).getId();
            markSeqEntity = markSeqEntities.get(0);
        } else {
            //存在则取序号最大的记录，优先使用当前标记定义对应的记录
            MarkSeqEntity chosenMarkSeqEntity = markSeqEntities.stream().max(Comparator.comparing(MarkSeqEntity::getStartSequenceId)).get();
            int maxStartSequenceId = chosenMarkSeqEntity.getStartSequenceId();
            Optional<MarkSeqEntity> first = markSeqEntities.stream().filter(item -> item.getStartSequenceId() == maxStartSequenceId && item.getMarkDefId() == markDefEntity.getId()).findFirst();
            if (first.isPresent()) {
                chosenMarkSeqEntity = first.get();
            }
            markSeqId = chosenMarkSeqEntity.getId();
            markSeqEntity = chosenMarkSeqEntity;
        }
        logger.info("===szh====" + "DoGetSequenceIdBySeqAloneKeyCmd" + "===========markDefId:" + markDefEntity.getId() + "====>markSeqId" + markSeqId);
        if (isTest) {
            Integer testStartSequenceId = markSeqEntity.getTestStartSequenceId();
            if (testStartSequenceId == null || testStartSequenceId < markDefEntity.getStartSequenceId() || testStartSequenceId == 0) {
                //如果出现testStartSequenceId小于标记定义数的流水号，则重置test的起始流水号
                testStartSequenceId = Integer.parseInt(markDefEntity.getStartSequenceId() + "");
            }
            //跳过已被预留的测试序号
            List<Integer> markReserveIdsBySeqIdList = markReservedDao.getTestMarkReserveIdsBySeqId(markSeqId, user.getTenantKey());
            if (markReserveIdsBySeqIdList.size() > 0) {
                while (markReserveIdsBySeqIdList.indexOf(testStartSequenceId) > -1) {
                    testStartSequenceId++;
                }
            }

            if (updateFlag == 1) {
                markSeqDao.updateTestSequenceId(markSeqEntity.getId(), (testStartSequenceId + 1), user.getTenantKey(), LocalDateTime.now());
            }
            markSeqEntity.setStartSequenceId(testStartSequenceId);
            //解锁
            try {
                distributionLockInterface.unLock("szh" + markDefEntity.getId());
                logger.info(markInfoEntity.getMarkId() + "=======" + "DoGetSequenceIdBySeqAloneKeyCmd==szh111" + "===解锁时间:" + System.currentTimeMillis());
            } catch (Exception e) {
                return markSeqEntity;
            }
            return markSeqEntity;

        } else {
            //真实的标记
            //判断预留号
            List<MarkReservedEntity> markReservedInfoList = markReservedDao.getMarkReservedInfoList(markDefEntity.getId(), markSeqEntity.getId(), user.getTenantKey());
            if (markReservedInfoList.size() > 0) {
                int maxNotUseId = -1;
                //获取最大已使用的record表 和 阶梯序号
                Integer markRecordSequenceId = markRecordDao.getMaxMarkRecordSequenceIdBySeqId(markSeqEntity.getId(), markSeqEntity.getStartSequenceId(), user.getTenantKey());
                if (markRecordSequenceId != null) {
                    maxNotUseId = markRecordSequenceId;
                }
                int finalMaxNotUseId = maxNotUseId;
                int finalStartSequenceId = markSeqEntity.getStartSequenceId();
                List<MarkReservedEntity> useMarkreserveIds = markReservedInfoList.stream().filter(item -> item.getReservedId() > finalMaxNotUseId && item.getReservedId() < finalStartSequenceId).collect(Collectors.toList());
                if (useMarkreserveIds.size() > 0) {
                    MarkReservedEntity markReservedEntity = useMarkreserveIds.stream().min(Comparator.comparing(MarkReservedEntity::getReservedId)).get();
                    markSeqEntity.setStartSequenceId(Integer.parseInt(markReservedEntity.getReservedId() + ""));
                    logger.info(markInfoEntity.getMarkId() + "=======" + "DoGetSequenceIdBySeqAloneKeyCmd==szh预留号修改状态id====:" + markReservedEntity.getId());
                    markReservedDao.updateMarkReservedType(markReservedEntity.getId(), user.getTenantKey(), LocalDateTime.now());

                    try {
                        distributionLockInterface.unLock("szh" + markDefEntity.getId());
                        logger.info(markInfoEntity.getMarkId() + "=======" + "DoGetSequenceIdBySeqAloneKeyCmd==szh222" + "===解锁时间:" + System.currentTimeMillis());
                    } catch (Exception e) {
                        return markSeqEntity;
                    }
                    return markSeqEntity;
                }
            }
            //使用流水序号并判断流水序号有没有使用类似（预留）
            startSequenceId = markSeqEntity.getStartSequenceId();
            //跳过已被预留的序号
            List<Integer> markReserveIdsBySeqIdList = markReservedDao.getMarkReserveIdsBySeqId(markSeqId, user.getTenantKey());
            if (markReserveIdsBySeqIdList.size() > 0) {

                while (markReserveIdsBySeqIdList.indexOf(startSequenceId) > -1) {
                    startSequenceId++;
                }
            }
            markSeqEntity.setStartSequenceId(startSequenceId);

            if (updateFlag == 1) {
                markSeqDao.updateMarkSeqSequenceById(markSeqId, startSequenceId, (startSequenceId + 1), user.getTenantKey(), LocalDateTime.now());
            }
            try {
                distributionLockInterface.unLock("szh" + markDefEntity.getId());
                logger.info(markInfoEntity.getMarkId() + "=======" + "DoGetSequenceIdBySeqAloneKeyCmd==szh333" + "===解锁时间:" + System.currentTimeMillis());
            } catch (Exception e) {
                logger.error("加锁异常", e);
                return markSeqEntity;
            }
            return markSeqEntity;
        }
    }

}
