/*
 * Keeps compensation records in a table reached through a DAO, one live row per type, tenant and
 * source id, and removes rows by setting deleteType to 3 rather than deleting them.
 * saveOrUptDomain reads the existing rows, marks duplicates deleted while keeping the last one,
 * and then either inserts a new row or merges the new content into the kept row according to the
 * compensation type. delayOfUptFeedBack uses a config switch, a threshold and a cached operator
 * count to decide whether a feedback update should go into such a record through saveOrUptDomain.
 * selectList pages through matching rows, the delete methods mark rows by source id, by type or by
 * id list, and verifyTaskExecTime checks the current time of day against configured daily windows.
 */
package com.zalmevel.workflow.list.base.util.compensate;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.list.compensate.WflCompensateTypeEnum;
import com.zalmevel.workflow.common.dto.component.WflSpecialCompensateDto;
import com.zalmevel.workflow.common.dto.list.compensate.WflCompensateContentDto;
import com.zalmevel.workflow.common.entity.list.compensate.WflSpecialCompensateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.compensate.WflSpecailCompensateDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  特殊补偿类
 */
@Component
public class WflSpecailCompensateUtil {

    private static final Logger logger = LoggerFactory.getLogger(WflSpecailCompensateUtil.class);

    /**
     * Used as the suffix of the first-level cache key in delayOfUptFeedBack.
     */
    public static final String WFL_SPECIAL_COMPENSATE="wfl_special_compensate";

    @Autowired
    private WflSpecailCompensateDao wflSpecailCompensateDao;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Autowired
    private WfcOperateDao wfcOperateDao;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    @Autowired
    private BaseCache baseCache;

    /**
     * 保存或更新补偿记录
     * @param compensateType
     * @param sourceId
     * @param sourceContent
     * @param weaUser
     * @return
     */
    public boolean saveOrUptDomain(WflCompensateTypeEnum compensateType, String sourceId, String sourceContent, WeaUser weaUser){
        // Returns false without touching the table when the type, source id or user is missing;
        // sourceContent itself may be null.
        if (Objects.isNull(compensateType) || StrUtil.isEmpty(sourceId) || Objects.isNull(weaUser)) {
            return Boolean.FALSE;
        }
        LocalDateTime currDt = LocalDateTime.now();
        // 查询已有的补偿记录
        WflSpecialCompensateDto queryDto = new WflSpecialCompensateDto();
        queryDto.setSourceType(compensateType.getTypeCode());
        queryDto.setTenantKey(weaUser.getTenantKey());
        queryDto.setSourceId(sourceId);
        // A null page asks for every matching row rather than one page.
        List<WflSpecialCompensateEntity> selectedList = wflSpecailCompensateDao.selectByCondition(null,queryDto);
        WflSpecialCompensateEntity compensateEntity = null;
        // The last row in DAO order is kept and the others are marked deleted; for example, ids 5,
        // 7 and 9 returned in that order keep 9 and mark 5 and 7 with deleteType 3.
        if (selectedList.size() > 0) {
            // 取最后一条
            compensateEntity = selectedList.get(selectedList.size() - 1);
            // 对剩余的多条，进行删除处理
            if (selectedList.size() > 1) {
                List<Long> idList = selectedList.stream().map(WflSpecialCompensateEntity::getId).collect(Collectors.toList());
                // Whether getId yields long or Long, this resolves to remove(Object), so the kept
                // id is removed by value and not by position.
                idList.remove(compensateEntity.getId());
                logger.warn(">>>补偿类型：{}， 补偿资源：{}，存在重复插入的记录，已尝试修复：{}",compensateType.name(),sourceId, StringUtils.join(idList,","));
                WflSpecialCompensateEntity updateDomain = new WflSpecialCompensateEntity();
                updateDomain.setDeleteType(3);
                updateDomain.setUpdateTime(currDt);
                // Duplicate ids are updated in chunks of 2000, so 4500 ids take three updates of
                // 2000, 2000 and 500.
                DataListSplit<Long> todoSplit = new DataListSplit<>(idList, 2000);
                // One condition object is reused; each pass overwrites its id list with the next
                // chunk.
                WflSpecialCompensateDto conditionDto = new WflSpecialCompensateDto();
                for (List<Long> subList : todoSplit) {
                    conditionDto.setTenantKey(weaUser.getTenantKey());
                    conditionDto.setIds(subList);
                    wflSpecailCompensateDao.updateByCondition(updateDomain,conditionDto);
                }
            }
        }
        if (Objects.isNull(compensateEntity)){
            // For a new WFR_NO_SUBMIT row the raw operator id is wrapped into a JSON list, so
            // later calls can parse it and append to it; the JSON form is also what gets logged at
            // the end.
            if(compensateType==WflCompensateTypeEnum.WFR_NO_SUBMIT){
                WflCompensateContentDto wflCompensateContentDto = new WflCompensateContentDto();
                wflCompensateContentDto.setOperateIds(Arrays.asList(WflCommonUtil.parseLong(sourceContent)));
                sourceContent = JSONUtil.toJsonStr(wflCompensateContentDto);
            }
            insertDomain(compensateType,sourceId,sourceContent,weaUser,currDt);
        }else{
            // Updates are limited to the kept row by its id within the tenant.
            WflSpecialCompensateDto conditionDto = new WflSpecialCompensateDto();
            conditionDto.setTenantKey(weaUser.getTenantKey());
            conditionDto.setIds(Arrays.asList(compensateEntity.getId()));
            // 工作反馈延时更新
            if (compensateType == WflCompensateTypeEnum.DELAY_UPDATE_FEEDBACK) {
                // 最新的反馈内容作为最新的补偿数据
                // 为空不进行更新
                WflCompensateContentDto wflCompensateContentDto = new WflCompensateContentDto();
                // Feedback merge: the stored content is the base, and each non-null field of the
                // new content replaces the stored one; stored {lastCommentTime A, operator X}
                // merged with new {operator Y} gives {A, Y}.
                WflCompensateContentDto newContentDto = null;
                if (ObjectUtil.isNotEmpty(compensateEntity.getSourceContent())) {
                    wflCompensateContentDto = JSONUtil.toBean(compensateEntity.getSourceContent(), WflCompensateContentDto.class);
                }
                if (ObjectUtil.isNotEmpty(sourceContent)){
                    newContentDto = JSONUtil.toBean(sourceContent, WflCompensateContentDto.class);
                    // 最新一条评论时间
                    if(Objects.nonNull(newContentDto) && Objects.nonNull(newContentDto.getLastCommentTime())){
                        wflCompensateContentDto.setLastCommentTime(newContentDto.getLastCommentTime());
                    }

                    // 最新一条反馈的反馈时间
                    if(Objects.nonNull(newContentDto) && Objects.nonNull(newContentDto.getLastFeedBackDatetime())){
                        wflCompensateContentDto.setLastFeedBackDatetime(newContentDto.getLastFeedBackDatetime());
                    }
                    // 最新一条反馈的反馈人
                    if(Objects.nonNull(newContentDto) && Objects.nonNull(newContentDto.getLastFeedBackOperator())){
                        wflCompensateContentDto.setLastFeedBackOperator(newContentDto.getLastFeedBackOperator());
                    }
                }
                // Written back even when sourceContent is empty, so the update time still
                // advances.
                compensateEntity.setSourceContent(JSONUtil.toJsonStr(wflCompensateContentDto));
                compensateEntity.setUpdateTime(currDt);
                wflSpecailCompensateDao.updateByCondition(compensateEntity,conditionDto);
            }
            // 租户启用次数 类补偿内容自增
            else if (compensateType == WflCompensateTypeEnum.TENANT_ACTIVE_TIMES) {
                // 数字自增
                compensateEntity.setSourceContent(String.valueOf(WflCommonUtil.parseInt(compensateEntity.getSourceContent(), 1) + 1));
                // The stored count is incremented, so content 3 becomes 4; the sourceContent
                // argument is ignored for this type.
                compensateEntity.setUpdateTime(currDt);
                wflSpecailCompensateDao.updateByCondition(compensateEntity,conditionDto);
            }
            // 工作流未提交数据累加操作者id
            else if(compensateType==WflCompensateTypeEnum.WFR_NO_SUBMIT){
                // Parsing may yield no object or no operator list, and both cases are handled
                // below so an empty record still accepts its first id.
                WflCompensateContentDto wflCompensateContentDto = JSONUtil.toBean(compensateEntity.getSourceContent(), WflCompensateContentDto.class);
                List<Long> cids = new ArrayList<>();
                if(Objects.nonNull(wflCompensateContentDto) && Objects.nonNull(wflCompensateContentDto.getOperateIds())){
                    cids = wflCompensateContentDto.getOperateIds();
                }
                if(wflCompensateContentDto==null){
                    wflCompensateContentDto = new WflCompensateContentDto();
                }
                cids.add(WflCommonUtil.parseLong(sourceContent));
                // distinct keeps the first-seen order and drops repeats, so adding 12 to [10, 12]
                // leaves [10, 12].
                wflCompensateContentDto.setOperateIds(cids.stream().distinct().collect(Collectors.toList()));
                compensateEntity.setSourceContent(JSONUtil.toJsonStr(wflCompensateContentDto));
                compensateEntity.setUpdateTime(currDt);
                wflSpecailCompensateDao.updateByCondition(compensateEntity, conditionDto);
            }
        }
        // For a type none of the branches above handle, an existing row is left unchanged, yet the
        // method still logs and returns true.
        logger.info(">>>补偿类型：{}， 补偿资源：{}，补偿内容：{}，已成功进入数据表！",compensateType.name(), sourceId, sourceContent);
        return Boolean.TRUE;
    }



    /**
     * 多条件查询
     * @param queryDto
     * @return
     */
    public List<WflSpecialCompensateEntity> selectList(WflSpecialCompensateDto queryDto) {
        // A null query gives an empty list, not null.
        if (Objects.isNull(queryDto)) {
            return new ArrayList<>();
        }
        // 每一批查询的数量
        int limitNum = 1000;
        // 循环查询的下标（避免死循环）
        int cycleIndex = 1;
        // 查询参数
        Page page = new Page(cycleIndex, limitNum);
        List<WflSpecialCompensateEntity> selectedList = new ArrayList<>();
        // Fetches pages of 1000 until a page comes back short or 100 pages have been read, so at
        // most 100000 rows; 2500 matches load as 1000, 1000 and 500.
        do {
            page.setCurrent(cycleIndex);
            List<WflSpecialCompensateEntity> subList = wflSpecailCompensateDao.selectByCondition(page,queryDto);
            if (subList.size() > 0) {
                selectedList.addAll(subList);
            }
            // Page 100 raises the index to 101 and ends the loop even if that page was full.
            if (++cycleIndex > 100) {
                break;
            }
            // A total that is an exact multiple of 1000 costs one extra query that returns
            // nothing.
            limitNum = subList.size();
        } while (limitNum == 1000);
        return selectedList;
    }

    /**
     * 记录删除方法
     * 【空实现，不推荐使用】
     * @param compensateTypeEnum
     * @param sourceId
     */
    @Deprecated
    public void deleteDomain(WflCompensateTypeEnum compensateTypeEnum,String sourceId){
        // This overload does nothing; only the overload that also takes a tenant key marks any
        // rows.
        return ;
    }


    /**
     * 记录删除方法
     * 【推荐使用】
     * @param compensateTypeEnum
     * @param tenantKey
     * @param sourceId
     */
    public void deleteDomain(WflCompensateTypeEnum compensateTypeEnum,String tenantKey,String sourceId){
        // Marks every row for this type, tenant and source id as deleteType 3; a null type throws
        // here because getTypeCode is called on it.
        WflSpecialCompensateEntity updateDomain = new WflSpecialCompensateEntity();
        updateDomain.setDeleteType(3);
        updateDomain.setUpdateTime(LocalDateTime.now());
        WflSpecialCompensateDto conditionDto = new WflSpecialCompensateDto();
        conditionDto.setSourceType(compensateTypeEnum.getTypeCode());
        conditionDto.setTenantKey(tenantKey);
        conditionDto.setSourceId(sourceId);
        wflSpecailCompensateDao.updateByCondition(updateDomain, conditionDto);
    }

    /**
     * 记录删除方法
     * @param compensateTypeEnum
     * @param tenantKey
     */
    public void batchDeleteDomain(WflCompensateTypeEnum compensateTypeEnum,String tenantKey){
        // With no source id in the condition, every row of this type in the tenant is marked
        // deleted.
        WflSpecialCompensateEntity updateDomain = new WflSpecialCompensateEntity();
        updateDomain.setDeleteType(3);
        updateDomain.setUpdateTime(LocalDateTime.now());
        WflSpecialCompensateDto conditionDto = new WflSpecialCompensateDto();
        conditionDto.setSourceType(compensateTypeEnum.getTypeCode());
        conditionDto.setTenantKey(tenantKey);
        wflSpecailCompensateDao.updateByCondition(updateDomain, conditionDto);
    }

    /**
     * 记录删除方法
     * @param compensateTypeEnum
     * @param tenantKey
     * @param ids 按记录主键删除
     */
    public void batchDeleteDomain(WflCompensateTypeEnum compensateTypeEnum,String tenantKey, List<Long> ids){
        WflSpecialCompensateEntity updateDomain = new WflSpecialCompensateEntity();
        updateDomain.setDeleteType(3);
        updateDomain.setUpdateTime(LocalDateTime.now());
        // Ids are applied in chunks of 2000, and each update is still limited to the given type
        // and tenant.
        DataListSplit<Long> todoSplit = new DataListSplit<>(ids, 2000);
        WflSpecialCompensateDto conditionDto = new WflSpecialCompensateDto();
        for (List<Long> subList : todoSplit) {
            conditionDto.setSourceType(compensateTypeEnum.getTypeCode());
            conditionDto.setTenantKey(tenantKey);
            conditionDto.setIds(subList);
            wflSpecailCompensateDao.updateByCondition(updateDomain, conditionDto);
        }
    }

    /**
     * 保存单条记录
     * @param compensateType
     * @param sourceId
     * @param sourceContent
     * @param weaUser
     * @param currDt
     */
    private void insertDomain(WflCompensateTypeEnum compensateType, String sourceId, String sourceContent, WeaUser weaUser, LocalDateTime currDt) {
        // A new row is live (deleteType 0), and its creator and tenant come from the user.
        WflSpecialCompensateEntity insertDomain = new WflSpecialCompensateEntity();
        insertDomain.setId(IdGenerator.generate());
        insertDomain.setCreateTime(currDt);
        insertDomain.setUpdateTime(currDt);
        insertDomain.setCreator(weaUser.getUserId());
        insertDomain.setDeleteType(0);
        insertDomain.setTenantKey(weaUser.getTenantKey());
        insertDomain.setSourceType(compensateType.getTypeCode());
        insertDomain.setSourceId(sourceId);
        insertDomain.setSourceContent(sourceContent);
        // Single inserts reuse the batch path, so they share its empty check and batching.
        batchInsertDomain(Arrays.asList(insertDomain));
    }

    /**
     *  批量插入数据表
     * @param compensateEntityList
     * @return
     */
    public boolean batchInsertDomain(List<WflSpecialCompensateEntity> compensateEntityList){
        if (ObjectUtil.isEmpty(compensateEntityList)) {
            return Boolean.FALSE;
        }
        // The list goes to the page helper with 200 as its batch size, and each batch is one DAO
        // batch insert.
        WorkflowPageUtil.wrapperInsertPageExecute(compensateEntityList, dataList -> {
            wflSpecailCompensateDao.batchInsertDomain(dataList);
        }, 200);
        return Boolean.TRUE;
    }

    /**
     * 判断是否执行延时反馈更新快照
     * @param requestId
	 * @param contentDto 反馈内容和业务时间
     * @param weaUser
     * @return
     */
    public boolean delayOfUptFeedBack(long requestId,WflCompensateContentDto contentDto, WeaUser weaUser) {
        // Deferral needs the switch on and a positive threshold; otherwise the caller gets false
        // and nothing is saved.
        if (!wflCommonConfig.isOpenDelayOfUptFeedBack()) {
            return Boolean.FALSE;
        }
        // 延时更新的流程人数
        Integer numForDelayOfUptFeedBack = wflCommonConfig.getNumForDelayOfUptFeedBack();
        if (numForDelayOfUptFeedBack == null || numForDelayOfUptFeedBack <= 0) {
            return Boolean.FALSE;
        }
        // Only configurations with enableFeedBack equal to 1 are considered; any other value falls
        // through to false.
        WfpApplyBaseSetEntity baseSetSimpleConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(weaUser);
        // 仅开启反馈的才延时更新
        if (ObjectUtil.isNotEmpty(baseSetSimpleConfig) && baseSetSimpleConfig.getEnableFeedBack() == 1) {
            // 流程请求userId人数缓存一下，再更新反馈
            String oneCacheKey = new StringBuilder()
                    .append(ModuleUtil.getModuleName())
                    .append("_").append(WFL_SPECIAL_COMPENSATE).toString();
            // Second-level key per request, for example DELAY_UPDATE_FEEDBACK_42 for request 42,
            // under the module-name-plus-suffix first-level key.
            String twoCacheKey = WflCompensateTypeEnum.DELAY_UPDATE_FEEDBACK.name() + "_" + requestId;
            Object redisObj = baseCache.get(oneCacheKey, twoCacheKey);
            int userCountByRequestId = 0;
            if (redisObj == null) {
                userCountByRequestId = wfcOperateDao.getOperateUserCountByRequestId(weaUser.getTenantKey(), requestId);
                // The count is cached with a lifetime of 60, so operator changes made during that
                // window are not seen until the entry expires.
                baseCache.set(oneCacheKey, twoCacheKey, userCountByRequestId, 60);
            } else {
                userCountByRequestId = WflCommonUtil.parseInt(redisObj);
            }
            // Strictly greater: with a threshold of 50, a count of 50 is not deferred and 51 is;
            // true means the feedback content was saved as a compensation record.
            if (userCountByRequestId > numForDelayOfUptFeedBack) {
                logger.info("流程ID:{},查询操作人数量：{}，反馈更新阈值数量：{}，触发了冗余补偿记录！", requestId, userCountByRequestId, numForDelayOfUptFeedBack);
                this.saveOrUptDomain(WflCompensateTypeEnum.DELAY_UPDATE_FEEDBACK, String.valueOf(requestId), JSONUtil.toJsonStr(contentDto), weaUser);
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 检验定时任务配置执行时间(允许执行：true、禁止执行：false)
     *
     * @return
     */
    public boolean verifyTaskExecTime() {
        // 读取允许执行的任务调度时间段(多个时间段以逗号分隔,如:00:00:00-00:12:30,01:20:00-02:40:00)
        String taskExecPeriodsOfTime = wflCommonConfig.getTaskExecPeriodsOfTime();
        // An empty configuration allows execution at any time.
        boolean canExecFlag = Boolean.TRUE;
        if (StringUtils.isNotEmpty(taskExecPeriodsOfTime)) {
            String[] execPeriodsOfTimeArr = StringUtils.split(taskExecPeriodsOfTime, ",");
            String timeFormat = "HH:mm:ss";
            // Formatting and reparsing keeps only the time of day, so now and the window bounds
            // are compared on the same date base.
            DateTime nowTime = DateUtil.parse(DateUtil.format(DateUtil.date(), timeFormat), timeFormat);
            boolean verifyFlag = Boolean.FALSE;
            for (String execPeriodsOfTime : execPeriodsOfTimeArr) {
                String[] periodsOfTime = StringUtils.split(execPeriodsOfTime, "-");
                // Entries that do not split into exactly two non-empty parts, such as "01:00:00-",
                // are skipped without a log.
                if (periodsOfTime.length == 2 && StringUtils.isNotEmpty(periodsOfTime[0]) && StringUtils.isNotEmpty(periodsOfTime[1])) {
                    try {
                        DateTime startTime = DateUtil.parse(periodsOfTime[0], timeFormat);
                        DateTime endTime = DateUtil.parse(periodsOfTime[1], timeFormat);
                        // Windows whose start is not before their end, such as 23:00:00-01:00:00
                        // across midnight, never match.
                        if (startTime != null && endTime != null && startTime.isBefore(endTime)) {
                            // 当前时间小于结束时间且大于等于开始时间
                            if (nowTime.isBefore(endTime) && nowTime.isAfterOrEquals(startTime)) {
                                verifyFlag = Boolean.TRUE;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A window that fails to parse is logged, and the remaining windows are
                        // still checked.
                        logger.error("允许运行的周期时间段转换错误", e);
                    }
                }
            }
            // Execution is refused only when windows are configured and none of them contains the
            // current time.
            if (!verifyFlag) {
                canExecFlag = Boolean.FALSE;
                logger.warn("当前调度不在可允许执行的时间段内");
            }
        }
        return canExecFlag;
    }

}
