/*
 * Builds, for each requested id, a space-separated string of the people who have not yet acted on
 * it and a flag for whether more exist, keyed by the id as a string. execute first decides whether
 * external-system (ofs) to-dos count, using the tenant's unified to-do setting or
 * UnOperatorUtil.showSdkInfo. It then feeds the ids in batches of 100 to getUnOperators, which
 * fills one shared result map. Each batch maps the configured type ids to remark codes, queries
 * the DAO (concat variants on MySQL), drops excluded codes, resolves user and robot names, and
 * sorts and deduplicates each request's rows with sortOperator before joining them.
 */
package com.zalmevel.workflow.unoperator.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum;
import com.zalmevel.workflow.common.dto.UnOperatorDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorParamDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.unoperator.dao.RequestUnOperatorDao;
import com.zalmevel.workflow.unoperator.util.UnOperatorUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description: 请求列表未操作者命令
 **/
public class RequestListUnOperatorCmd extends AbstractCommonCommand<Map<String, UnOperatorResDto>> {

    private static final Logger logger = LoggerFactory.getLogger(RequestListUnOperatorCmd.class);

    /**
     * Ids to resolve; execute returns an empty map when this is null or empty, and each batch is a
     * subList view over this list.
     */
    private List<Long> requestIds;

    /**
     * 是否分页标识
     */
    private boolean pageAble;

    /**
     * 显示条数
     */
    private Integer size;

    private Integer readMark;

    /**
     * Defaults to true; execute overwrites it from the tenant setting before any batch runs, and
     * getUnOperators reads the result to decide on the ofs queries.
     */
    private Boolean includeOfs;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Resource
    private RequestUnOperatorDao requestUnOperatorDao;

    @RpcReference
    private IntunifytodoServerConfig intunifytodoServerConfig;
    /**
     *  需要显示的未操作者的人员类型
     */
    private List<String> unOperatorSetList;

    /**
     * 排除部分情况下的显示内容
     */
    private List<Integer> excludeIsremarkType;

    /**
     * A null pageAble or includeOfs becomes true; excludeIsremarkType is left null here, so no
     * remark codes are filtered out.
     */
    public RequestListUnOperatorCmd(List<Long> requestIds, Integer size, WeaUser user, Boolean pageAble, Integer readMark, List<String> typeList,Boolean includeOfs) {
        this.requestIds = requestIds;
        this.user = user;
        this.size = size;
        this.pageAble = Optional.ofNullable(pageAble).orElse(true);
        this.readMark = readMark;
        this.includeOfs = Optional.ofNullable(includeOfs).orElse(true);
        this.unOperatorSetList = typeList;
    }

    /**
     * Applies the same true defaults as the other constructor and also takes the remark codes to
     * exclude from the DTO.
     */
    public RequestListUnOperatorCmd(UnOperatorParamDto paramDto, List<String> typeList, WeaUser user) {
        this.requestIds = paramDto.getRequestIds();
        this.user  = user;
        this.size = paramDto.getSize();
        this.pageAble = Optional.ofNullable(paramDto.getPageAble()).orElse(true);
        this.readMark = paramDto.getReadMark();
        this.includeOfs = Optional.ofNullable(paramDto.getIncludeOfs()).orElse(true);
        this.unOperatorSetList = typeList;
        this.excludeIsremarkType = paramDto.getExcludeIsremarkType();
    }

    @Override
    public Map<String, UnOperatorResDto> execute(CommandContext commandContext) {
        Map<String, UnOperatorResDto> resultMap = new HashMap<>();
        if (CollectionUtils.isEmpty(requestIds)) {
            return resultMap;
        }
        // If the setting lookup throws, the error is logged and includeOfs keeps its earlier
        // value.
        try {
            // 查询统一待办模块的设置中是否开启了异构系统待办
            if (includeOfs) {
                IutSysSetting iutSysSetting = intunifytodoServerConfig.getIntunifytodoIutSysSetting(user.getTenantKey());
                // A missing setting is replaced by an empty IutSysSetting before its isValid is
                // read.
                iutSysSetting = Optional.ofNullable(iutSysSetting).orElse(new IutSysSetting());
                // Ofs rows stay enabled only when the setting's isValid is 1 or showSdkInfo
                // accepts the user.
                includeOfs = iutSysSetting.getIsValid() == 1 || UnOperatorUtil.showSdkInfo(user);
                logger.warn("yhl:::includeOfs---{}", includeOfs);
            }
        } catch (Exception e) {
            logger.error("yhl:::RequestListUnOperatorCmd---iutSysSetting获取失败", e);
        }
        // 按批次分组查询
        long allStart = System.currentTimeMillis();
        // Shadows the field size; for 250 ids the loop takes offsets 0, 100 and 200, the last
        // slice holding ids 200 to 249.
        final int size = 100;
        for (int i = 0; i<requestIds.size();i+=size) {
            List<Long> requestList = requestIds.subList(i, Math.min(i+size, requestIds.size()));
            logger.warn("yhl:::subList---requestIds:{}", JSON.toJSONString(requestList));
            long start = System.currentTimeMillis();
            getUnOperators(requestList, user, resultMap);
            logger.warn("yhl:::getUnOperators---第{}次，耗时:{}秒", i, (System.currentTimeMillis()-start)/1000);
        }
        logger.info("yhl:::RequestListUnOperatorCmd,总耗时：{}秒，:resultMap:{},", (System.currentTimeMillis()-allStart)/1000, JSON.toJSONString(resultMap));
        return resultMap;
    }

    /**
     * 获取完整的未操作者
     * @param requestIds
     * @param user
     * @param resultMap
     */
    private void getUnOperators(List<Long> requestIds, WeaUser user, Map<String, UnOperatorResDto> resultMap) {
        try {
            // The configured cap on names per request, with 100 as the fallback handed to
            // getIntValue.
            int showUnOperatorsCount = DataTransUtil.getIntValue(wflCommonConfig.getShowUnOperatorCount(), 100);
            // With paging, one row more than the requested size is fetched to detect overflow,
            // within the cap: size 10 and cap 100 give min(11, 100) = 11, and a null size counts
            // as 10. Without paging the cap is used as is.
            int pageSize = pageAble ? Math.min(Optional.ofNullable(size).orElse(10) + 1, showUnOperatorsCount) : showUnOperatorsCount;
            boolean isMySQL = false;
            if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
                isMySQL = true;
            }
            // A local: the reads below always page, and the caller's pageAble field stays as given for the next batch.
            boolean pageAble = true;
            List<UnOperaterTypeEnum> operateRemarkEnums = getOperateRemarkEnums();
            List<OperateRemarkEnum> isRemarkValue = OperateRemarkEnum.getUnoperatorRemarkList(operateRemarkEnums);
            // 当查询全表会额外增加判断。
            boolean containsTransfer = operateRemarkEnums.contains(UnOperaterTypeEnum.TRANSFER_RECEIVER) && !operateRemarkEnums.contains(UnOperaterTypeEnum.NODE_OPERATOR);

            List<Integer> isRemarkList = isRemarkValue.stream().map(OperateRemarkEnum::getCode).collect(Collectors.toList());
            // Nothing to query: every id in the batch gets one shared empty result with hasMore
            // false, and the method returns before any DAO call.
            if (CollectionUtils.isEmpty(isRemarkList) && !containsTransfer) {
                UnOperatorResDto resDto = new UnOperatorResDto();
                resDto.setHasMore(false);
                resDto.setUnOperatorName("");
                requestIds.forEach(e -> {
                    resultMap.put(String.valueOf(e), resDto);
                });
                return;
            }
            List<UnOperatorDto> unOperatorsInfo = new ArrayList<>();
            List<UnOperatorDto> ofsUnOperatorsInfo = new ArrayList<>();
            long start = System.currentTimeMillis();
            if (isRemarkList.size() > 0 || containsTransfer) {
                // Outside MySQL the ofs rows are appended straight to the main list; the ofs query
                // runs only when includeOfs is set and there are remark codes, so a transfer-only
                // selection never reads ofs rows.
                if (!isMySQL) {
                    //非mysql语句逻辑查询效果
                    unOperatorsInfo = requestUnOperatorDao.selectUnOperatorByRequestId(requestIds, user.getTenantKey(), pageAble, pageSize, isRemarkList, StringUtils.join(isRemarkList, ","), containsTransfer, readMark);
                    if (includeOfs && isRemarkList.size() > 0) {
                        ofsUnOperatorsInfo = requestUnOperatorDao.selectOfsUnOperatorByRequestId(requestIds, user.getTenantKey(), pageAble, pageSize, isRemarkList, StringUtils.join(isRemarkList, ","), containsTransfer, readMark);
                        unOperatorsInfo.addAll(ofsUnOperatorsInfo);
                    }
                }else {
                    // On MySQL the concat variants return rows that handleUnOperatorInfoWithConcat
                    // combines with the ofs rows into the list used below.
                    unOperatorsInfo = requestUnOperatorDao.selectUnOperatorByRequestIdWithConcat(requestIds, user.getTenantKey(), pageAble, pageSize, isRemarkList, StringUtils.join(isRemarkList, ","), containsTransfer, readMark);
                    if (includeOfs && isRemarkList.size() > 0) {
                        ofsUnOperatorsInfo = requestUnOperatorDao.selectOfsUnOperatorByRequestIdWithConcat(requestIds, user.getTenantKey(), pageAble, pageSize, isRemarkList, StringUtils.join(isRemarkList, ","), containsTransfer, readMark);
                    }
                    //如果拼接查询且是mysql数据库，对于上一语句出来的数据，在本地进行处理。
                    unOperatorsInfo = UnOperatorUtil.handleUnOperatorInfoWithConcat(user,unOperatorsInfo, ofsUnOperatorsInfo);
                }

            }
            // Rows whose remark code, read as an int, is in the exclusion list are dropped before
            // names are resolved.
            if (!CollectionUtils.isEmpty(unOperatorsInfo) && !CollectionUtils.isEmpty(excludeIsremarkType)) {
                unOperatorsInfo.removeIf(child -> excludeIsremarkType.contains(DataTransUtil.getIntValue(child.getIsRemark())));
            }
            // Once the queries are done, the sharding tenant key thread-local is removed through
            // ShardingUtil.
            ShardingUtil.removeTenantKeyThreadLocal();
            logger.info("yhl:::RequestListUnOperatorCmd查询未操作者耗时：{} ms", System.currentTimeMillis() - start);

            logger.info("yhl:::RequestListUnOperatorCmd:pageSize:{},requestIds:{},unOperatorsInfo:{},TenantKey:{}", pageSize, requestIds, JSON.toJSONString(unOperatorsInfo), user.getTenantKey());

            // Principals and agent sources are looked up together in one name call; ids are not
            // deduplicated here.
            List<Long> agentUserIdList = unOperatorsInfo.stream().map(UnOperatorDto::getBeAgentUserId).filter(Objects::nonNull).collect(Collectors.toList());
            agentUserIdList.addAll(unOperatorsInfo.stream().map(UnOperatorDto::getUserId).filter(Objects::nonNull).collect(Collectors.toList()));

            long usernameStart = System.currentTimeMillis();
            // 人员姓名相关
            Map<Long, String> userNameMap = UnOperatorUtil.getUserNameMap(agentUserIdList, user);
            logger.info("yhl:::RequestListUnOperatorCmd人员名称总耗时：{} ms", System.currentTimeMillis() - usernameStart);

            // Groups rows by request id; a row with a null request id makes groupingBy throw,
            // which the outer catch logs.
            Map<Long, List<UnOperatorDto>> unOperatorMap = unOperatorsInfo.stream().collect(Collectors.groupingBy(UnOperatorDto::getRequestId));
            logger.info("yhl:::RequestListUnOperatorCmd:username:{}agentUserIdList:{}containsTransfer:{}isRemarkList:{}unOperatorMap:{}", user.getUserName(), agentUserIdList, containsTransfer, isRemarkList, JSON.toJSONString(unOperatorMap));

            // 机器人相关
            long robotStart = System.currentTimeMillis();
            // Robot names are keyed by request id, not by user id.
            Map<Long, String> robotNameMap = UnOperatorUtil.getRobotNames(user, unOperatorsInfo);
            logger.info("yhl:::RequestListUnOperatorCmd机器人名称总耗时：{} ms", System.currentTimeMillis() - robotStart);

            // Walks the batch's ids rather than the grouped rows, so an id with no rows still gets
            // an entry with an empty name.
            for (Long requestId : requestIds) {
                StringBuilder result = new StringBuilder();
                List<UnOperatorDto> unOperatorDto = Optional.ofNullable(unOperatorMap.get(requestId)).orElse(new ArrayList<>());
                unOperatorDto = sortOperator(unOperatorDto);
                for (int i = 0; i < unOperatorDto.size(); i++) {
                    // The local pageAble is always true, so only the first pageSize - 1 rows are
                    // named: with pageSize 11, rows 0 to 9.
                    if (!pageAble || i < pageSize - 1) {
                        String robotName = robotNameMap.get(requestId);
                        UnOperatorDto unOperator = unOperatorDto.get(i);
                        // A missing user id counts as 0, which takes the request's robot name
                        // instead of a user name.
                        long userId = Optional.ofNullable(unOperator.getUserId()).orElse(0L);
                        long beAgentUserId = Optional.ofNullable(unOperator.getBeAgentUserId()).orElse(0L);
                        String userName = userId == 0 ? robotName : userNameMap.get(userId);
                        // A positive beAgentUserId renders the pair as that person's name, then
                        // ->, then the acting user's name.
                        if (beAgentUserId > 0) {
                            String agentName = userNameMap.get(beAgentUserId);
                            result.append(DataTransUtil.null2String(agentName)).append("->").append(userName).append(" ");
                        } else {
                            result.append(DataTransUtil.null2String(userName)).append(" ");
                        }
                    }
                }
                UnOperatorResDto resDto = new UnOperatorResDto();
                resDto.setUnOperatorName(result.toString().trim());
                // hasMore is true when the sorted, deduplicated row count reaches pageSize: 11
                // rows at pageSize 11 gives true, while 10 rows gives false.
                resDto.setHasMore(pageAble ? unOperatorDto.size() >= pageSize : pageAble);
                resultMap.put(String.valueOf(requestId), resDto);
            }
        } catch (Exception e) {
            // A failure in the batch is only logged, so ids not yet written stay absent from the
            // map.
            logger.error("unOperator resolve error!----requestId:" + requestIds + ";user:" + user.getUserId());
            logger.error("err", e);
        }
    }

    /**@description：对于未操作者进行排序处理
    * @param: [unOperatorDto]
    * @return: java.util.List<com.zalmevel.workflow.common.dto.UnOperatorDto>
    */
    private List<UnOperatorDto> sortOperator(List<UnOperatorDto> unOperatorDto) {
        // Rewrites remark code 120 to 0 on the DTOs themselves, so those rows sort together with
        // code 0 and callers see the changed value.
        unOperatorDto.forEach(item->{
            // 把120修改成0，交给sort方法排序
            if ("120".equals(item.getIsRemark())) {
                item.setIsRemark("0");
            }
        });
        // A TreeSet keyed by userId + "_" + beAgentUserId keeps only the first row for each pair,
        // so two rows for user 5 with no agent (key 5_null) become one.
        ArrayList<UnOperatorDto> unOperatorDtos = unOperatorDto.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(item -> item.getUserId() + "_" + item.getBeAgentUserId()))), ArrayList::new));
        // Then orders by numeric remark code ascending, ties broken by showOrder ascending; a
        // remark code that is not an integer makes parseInt throw.
        unOperatorDtos.sort((o1, o2) -> {
            if (o1.getIsRemark().equals(o2.getIsRemark())) {
                return o1.getShowOrder()-o2.getShowOrder();
            } else {
                return Integer.parseInt(o1.getIsRemark())-Integer.parseInt(o2.getIsRemark());
            }
        });
        return unOperatorDtos;
    }

    /**@description：获取枚举
    * @param: []
    * @return: java.util.List<com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum>
    */
    private List<UnOperaterTypeEnum> getOperateRemarkEnums() {
        // Looks up each configured type id; a null unOperatorSetList or a failing lookup is logged
        // and the enums collected so far are returned.
        List<UnOperaterTypeEnum> typeEnums = new ArrayList<>();
        try {
            UnOperaterTypeEnum typeEnum;
            for (String unOperatorTypeId : unOperatorSetList) {
                typeEnum = UnOperaterTypeEnum.getUnOperaterTypeEnumByid(String.valueOf(unOperatorTypeId));
                typeEnums.add(typeEnum);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return typeEnums;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
