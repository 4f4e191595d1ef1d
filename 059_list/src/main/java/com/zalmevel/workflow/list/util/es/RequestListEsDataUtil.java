/*
 * Converts workflow request data between database rows, search-index (Es) records and list view
 * objects, and gathers the operation logs for those requests through paged DAO queries. The
 * @PostConstruct hook stores the bean in a static field, so every static method reaches the
 * injected DAOs, the security-level helper and the RPC clients through it; any call made before
 * the bean is initialised fails. Base-info rows are read from two sources, converted with default
 * values, merged and trimmed to one page. Operation logs are gathered in phases: system to-do,
 * then system done, then iut data by id and by code for the ids still unmatched. packageResData4Es
 * pairs each base-info record with its logs, and assembleProcessDetailList groups flow events by
 * bridge service and passes each group to the bridge dispatcher.
 */
package com.zalmevel.workflow.list.util.es;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestESParamDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfoDbEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class RequestListEsDataUtil {

    /**
     * Set by init() once Spring has injected the fields; it stays null until then, so a static
     * method that reaches a DAO through it earlier throws a NullPointerException.
     */
    private static RequestListEsDataUtil listEsDataUtil;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Remote client for path definitions in the workflow_engine group; assembleProcessDetailList
     * uses it to load workflow base info by id.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * Dispatcher that receives each bridge-service group built in assembleProcessDetailList.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    private final static Logger logger = LoggerFactory.getLogger(RequestListEsDataUtil.class);


    /**
     * 获取微流程对应的查询数据
     *
     * @param copyList 数据
     * @return 结果
     */
    public static List<RequestListDataVoEntity> convertEsData2Flow(List<Map<String, Object>> copyList, WeaUser user) {
        // Null or empty input gives a new empty list rather than null.
        if (CollectionUtils.isEmpty(copyList)) {
            return new ArrayList<>();
        }
        List<RequestListDataVoEntity> resList = new ArrayList<>();
        copyList.forEach(data -> {
            RequestListDataVoEntity vo = new RequestListDataVoEntity();
            // Both id and requestId come from the map's requestId entry, converted by obj2Long:
            // "123" gives 123, while a missing or non-numeric value such as "abc" gives 0. No
            // other field of the map is copied.
            vo.setId(obj2Long(data.get("requestId")));
            vo.setRequestId(obj2Long(data.get("requestId")));

            resList.add(vo);
        });
        return resList;
    }

    /**
     * 中间过程，转换为es数据，然后和其他的数据一起汇总比对不遗漏
     *
     * @param copyList 流程列表基础数据
     * @return 返回es对象
     */
    public static List<RequestBaseInfo4Es> convertFlowData2Es(List<RequestBaseInfoDbEntity> copyList) {
        // Returns an empty list, never null, for null or empty input; otherwise it builds one Es
        // record per row, in input order.
        List<RequestBaseInfo4Es> resList = new ArrayList<>();
        if (CollectionUtils.isEmpty(copyList)) {
            return resList;
        }

        copyList.forEach(item -> {
            RequestBaseInfo4Es esInfo = new RequestBaseInfo4Es();
            // A null data source defaults to NEW, and the enum's value is stored rather than the
            // enum itself.
            esInfo.setDataSrc(Optional.ofNullable(item.getDataSrc()).orElse(DataSrcEnum.NEW).getValue());
            esInfo.setCreateDateTime(RequestListTimeUtil.toDate(item.getCreateDateTime()));
            // A null flow status defaults to APPROVAL, stored as its code.
            esInfo.setFlowStatus(Optional.ofNullable(item.getFlowStatus()).orElse(RequestFlowStatusEnum.APPROVAL).getCode());
            esInfo.setCreateTime(RequestListTimeUtil.toDate(item.getCreateTime()));
            esInfo.setRequestName(item.getRequestName());
            esInfo.setFinishDateTime(RequestListTimeUtil.toDate(item.getFinishDateTime()));
            esInfo.setRequestId(item.getRequestId());
            //最近反馈时间
            LocalDateTime lastCommonDateTime = item.getLastCommentTime();
            // A missing comment time, or one on or before 1971-01-01 00:00, is replaced by
            // 2000-01-01 00:00, so every record carries a comparable value. For example,
            // 1970-06-01 becomes 2000-01-01, while 1985-03-02 is kept.
            if(lastCommonDateTime != null && lastCommonDateTime.isAfter(LocalDateTime.of(1971,1,1,0,0,0))){
                esInfo.setLastCommentTime(RequestListTimeUtil.toDate(lastCommonDateTime));
            }else {
                esInfo.setLastCommentTime(RequestListTimeUtil.toDate(LocalDateTime.of(2000,1,1,0,0,0)));
            }

            esInfo.setLastOperateDateTime(RequestListTimeUtil.toDate(item.getLastOperateDateTime()));
            esInfo.setMinOvertime(RequestListTimeUtil.toDate(item.getMinOvertime()));
            esInfo.setRequestNameHtml(item.getRequestNameHtml());
            // A null trigger source defaults to NORMAL, stored as its code.
            esInfo.setTriggerSource(Optional.ofNullable(item.getTriggerSource()).orElse(TriggerSourceEnum.NORMAL).getCode());
            esInfo.setCreater(item.getCreater());
            esInfo.setCreator(item.getCreator());
            esInfo.setCreatorCode(item.getCreatorCode());
            esInfo.setCreatorDept(item.getCreatorDept());
            esInfo.setCreatorDeptName(item.getCreatorDeptName());
            esInfo.setCreatorJob(item.getCreatorJob());
            esInfo.setCreatorJobName(item.getCreatorJobName());
            esInfo.setCreatorLastName(item.getCreatorLastName());
            esInfo.setCreatorMasterDeptId(item.getCreatorMasterDeptId());
            esInfo.setCreatorMasterId(item.getCreatorMasterId());
            esInfo.setCreatorMasterJobId(item.getCreatorMasterJobId());
            esInfo.setCreatorMasterSubcomId(item.getCreatorMasterSubcomId());
            esInfo.setCreatorSubCom(item.getCreatorSubCom());
            esInfo.setCreatorSubComName(item.getCreatorSubComName());
            esInfo.setDeletePreStatus(item.getDeletePreStatus());
            esInfo.setDeleteType(item.getDeleteType());
            esInfo.setIsTest(item.getIsTest());
            esInfo.setIsTransfer(item.getIsTransfer());
            esInfo.setLastFeedBackDatetime(item.getLastFeedBackDatetime());
            esInfo.setLastFeedBackOperator(item.getLastFeedBackOperator());
            esInfo.setLastFeedBackOperatorType(item.getLastFeedBackOperatorType());
            esInfo.setLastFeedBackUserIdentityId(item.getLastFeedBackUserIdentityId());
            esInfo.setLastNodeId(item.getLastNodeId());
            esInfo.setLastOperator(item.getLastOperator());
            esInfo.setLastOperatorIdentityId(item.getLastOperatorIdentityId());
            esInfo.setLastOperatorType(item.getLastOperatorType());
            esInfo.setModule(item.getModule());
            esInfo.setModuleDataId(item.getModuleDataId());
            esInfo.setPrintFlag(item.getPrintFlag());
            esInfo.setRequestLevel(item.getRequestLevel());
            esInfo.setRequestMark(item.getRequestMark());
            esInfo.setRequestNameHtml(item.getRequestNameHtml());
            esInfo.setStartNodeId(item.getStartNodeId());
            esInfo.setSecValidity(item.getSecValidity());
            esInfo.setStatus(item.getStatus());
            esInfo.setSysId(item.getSysId());
            esInfo.setTenantKey(item.getTenantKey());
            esInfo.setUserId(item.getUserId());
            esInfo.setUpdateTime(RequestListTimeUtil.toDate(item.getUpdateTime()));

            //这里补充字段
            esInfo.setUserIdentityId(item.getUserIdentityId());
            esInfo.setUserType(item.getUserType());
            esInfo.setWorkflowId(item.getWorkflowId());
            esInfo.setWorkflowType(item.getWorkflowType());
            esInfo.setRequestNameTitle(item.getRequestNameTitle()); //流程标题
            // A null or empty title falls back to the request name, the same rule
            // packageResData4Es applies.
            if (StringUtils.isEmpty(esInfo.getRequestNameTitle())) {
                esInfo.setRequestNameTitle(esInfo.getRequestName());
            }
            if (item.getIutRequestId() != null){
                esInfo.setIutRequestId(item.getIutRequestId());
            }
            //对应的es默认密级应该取公开密级
            esInfo.setSecLevel(item.getSecLevel());
            // A stored level of 0 is replaced by the public level from getPublicSecLevel, which is
            // 4 when that lookup fails.
            if (item.getSecLevel() == 0){
                esInfo.setSecLevel(getPublicSecLevel());
            }
            resList.add(esInfo);

        });
        return resList;
    }

    /**
     * 获取公开密级
     * @return
     */
    public static int getPublicSecLevel(){
        //默认密级4
        int userSecLevel = 4;
        // Any exception from the lookup is logged and the default 4 is returned, including a
        // NullPointerException when init has not yet run.
        try {
            userSecLevel = listEsDataUtil.wfSecLevelUtil.getPublicResourceSecretLevel();
        } catch (Exception e) {
            logger.error("secLevelFlag获取公开类型密级异常");
            logger.error("err", e);
        }
        return userSecLevel;
    }

    /**
     * Parses the value's string form, so Long, Integer and numeric strings all work. Null gives 0,
     * and so does unparseable text such as "12.5" or "".
     */
    private static Long obj2Long(Object obj) {
        if (obj == null) {
            return 0L;
        } else {
            try {
                return Long.parseLong(String.valueOf(obj));
            } catch (NumberFormatException e) {
                logger.error("转换失败");
                return 0L;
            }
        }
    }

    /**
     * Returns seconds since the epoch with the date-time read as UTC, so 1970-01-01T00:01 gives
     * 60; null gives 0.
     */
    private static Long time2Long(LocalDateTime dateTime) {
        if (dateTime == null) {
            return 0L;
        } else {
            try {
                return dateTime.toEpochSecond(ZoneOffset.UTC);
            } catch (NumberFormatException e) {
                logger.error("转换失败");
                return 0L;
            }
        }
    }

    /**
     * Null becomes the empty string; any other value becomes its String.valueOf form.
     */
    private static String obj2String(Object obj) {
        if (obj == null) {
            return "";
        } else {
            try {
                return String.valueOf(obj);
            } catch (NumberFormatException e) {
                logger.error("转换失败");
                return "";
            }
        }
    }

    /**
     * Long and Integer values are read as epoch milliseconds, cut to whole seconds and placed at
     * UTC+8, so both 1000 and 1999 give 1970-01-01T08:00:01. Any other value is parsed as
     * yyyy-MM-dd HH:mm:ss text, and text in another form throws DateTimeParseException, which is
     * not caught here.
     */
    private static LocalDateTime obj2LocalDateTime(Object obj) {
        if (obj == null) {
            return null;
        } else {
            if (obj instanceof Long) {
                return LocalDateTime.ofEpochSecond(((Long) obj) / 1000, 0, ZoneOffset.ofHours(8));
            }
            if (obj instanceof Integer) {
                return LocalDateTime.ofEpochSecond(((Integer) obj) / 1000, 0, ZoneOffset.ofHours(8));
            }
            return LocalDateTime.parse(String.valueOf(obj), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Null and unparseable text give 0, and so do values outside int range: "3000000000" fails to
     * parse and becomes 0, while "12" becomes 12.
     */
    private static Integer obj2Int(Object obj) {
        if (obj == null) {
            return 0;
        } else {
            try {
                return Integer.valueOf(String.valueOf(obj));
            } catch (NumberFormatException e) {
                logger.error("转换失败");
                return 0;
            }
        }
    }

    /**
     * Runs after injection and publishes this bean to the static field that every DAO-using static
     * method depends on.
     */
    @PostConstruct
    public void init() {
        listEsDataUtil = this;
    }

    /**
     * 封装数据
     *
     * @param baseInfoList 基础数据
     * @param requestIdList 流程数据id
     * @return list数据
     */
    @Deprecated
    public static List<ProcessFlowDataDetail> packageResData(List<RequestBaseInfoEntity> baseInfoList, List<Long> requestIdList, String tenantKey) {
        // Ignores its arguments and returns a new empty list.
        return new ArrayList<>();
    }

    @Deprecated
    public static List<ProcessFlowDataDetail> packageResData(List<RequestBaseInfoEntity> baseInfoList, List<Long> requestIdList, List<String> tenantKeys) {
        // Ignores its arguments and returns a new empty list, as the single-tenant overload does.
        return new ArrayList<>();
    }

    /**
     * 封装es数据
     *
     * @param baseInfoList  基础数据
     * @param requestIdList 流程数据id
     * @return list数据
     */
    public static List<ProcessFlowDataDetail4Es> packageResData4Es(List<RequestBaseInfo4Es> baseInfoList, List<Long> requestIdList, List<String> tenantKeys) {
        // The result is empty whenever requestIdList is null or empty, even if baseInfoList has
        // entries.
        List<ProcessFlowDataDetail4Es> resList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(requestIdList)) {
            // Op logs for all ids are fetched in one call, with no user filter, and split per
            // record below.
            List<RequestListDataVoEntity> operateList = findOpLogByReqIdsWithPage(requestIdList, tenantKeys, null);
            baseInfoList.forEach(baseInfoItem -> {
                ProcessFlowDataDetail4Es detail = new ProcessFlowDataDetail4Es();
                //如果为空，则以requestName的值来写
                if (StringUtils.isEmpty(baseInfoItem.getRequestNameTitle())) {
                    // Sets the title on the caller's object, so the input list is changed too.
                    baseInfoItem.setRequestNameTitle(baseInfoItem.getRequestName());
                }
                detail.setRequestBaseInfo(baseInfoItem);
                // Keeps the logs whose requestId equals this record's; a record with no matching
                // logs gets an empty list. Each record scans the whole log list.
                detail.setOpLogData(operateList.stream().filter(operateItem -> operateItem.getRequestId().longValue() == baseInfoItem.getRequestId()).collect(Collectors.toList()));
                detail.setRequestId(baseInfoItem.getRequestId());
                detail.setWorkflowId(baseInfoItem.getWorkflowId());
                resList.add(detail);
            });
        }
        return resList;
    }

    /**
     * 分页查询操作记录
     *
     * @param requestIds 请求ids
     */
    public static List<RequestListDataVoEntity> findOpLogByReqIdsWithPage(List<Long> requestIds, List<String> tenantKeys, List<Long> userIdList) {
        logger.info("findOpLogByReqIdsWithPage-接收的参数requestIds:{},tenantKeys:{},userIdList:{}", requestIds, tenantKeys, userIdList);
        //流程数据id
        ArrayList<Long> requestIdList = new ArrayList<>(requestIds);
        List<RequestListDataVoEntity> totalResult = new ArrayList<>();

        //已组装数据的requestId
        List<Long> cycledSysRequestIdList = new ArrayList<>();
        //这里标识列表排序使用的requestId，是我们系统生成的requestId
        if (!CollectionUtils.isEmpty(requestIdList)) {
            //Sys系统待办判断流程
            int size = 1000;
            // Cursor for keyset paging: every query asks for page 1 of 1000 rows with maxDataId
            // passed in, and after each page maxDataId becomes the largest row id seen, so the
            // next query continues from there.
            Long maxDataId = 0L;
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();
                // The loop stops once a page holds fewer than 1000 rows. For example, 2300
                // matching rows arrive as 1000, 1000 and 300 in three queries, while exactly 2000
                // rows need a third query that returns an empty page.
                pageResult = listEsDataUtil.requestListOperateDao.findSysTodoOpLogByReqIds(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    //更新maxId
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::系统待办-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), System.currentTimeMillis() - cycleTime);
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            //打印信息
            logger.info("微搜数据回调:::系统待办-数据查询结束 总数量:{}，耗时:{}, 剩余requestIdList：{}", totalResult.size(), System.currentTimeMillis() - start, JSONObject.toJSONString(requestIdList));
        }

        //Sys系统已办判断流程
        if (!CollectionUtils.isEmpty(requestIdList)) {
            // The done phase runs over the same full id list as the to-do phase, so one request
            // can contribute rows from both.
            int size = 1000;
            Long maxDataId = 0L;
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();
                pageResult = listEsDataUtil.requestListOperateDao.findSysDoneOpLogByReqIds(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    //更新maxId
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::系统已办-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), System.currentTimeMillis() - cycleTime);
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            //打印信息
            logger.info("微搜数据回调:::系统已办-数据查询结束 总数量:{}，耗时:{}, 剩余requestIdSize:{}", totalResult.size(), System.currentTimeMillis() - start, requestIdList.size());
        }

        //已经组装数据过的requestId,组装的requestId已经直接通过requestId去查询，后续不再查询
        cycledSysRequestIdList.addAll(totalResult.stream().map(RequestListDataEntity::getRequestId).collect(Collectors.toList()));

        //移除已组装数据过的requestId
        requestIdList.removeAll(cycledSysRequestIdList);

        //下面的部分对于没有组装过流程数据的requestId，需要单独的判断
        if (!CollectionUtils.isEmpty(requestIdList)) {
            //iut自定义数据查询
            int size = 1000;
            // Only ids with no system to-do or done rows reach the iut phases. The removal happens
            // once, so the by-code phase below works on the same remaining ids as this by-id
            // phase.
            Long maxDataId = 0L;
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();
                // Same cursor and stop rule as the system phases, but reading iut rows matched by
                // request id.
                pageResult = listEsDataUtil.requestListOperateDao.findIutOpLogByReqIds(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    //更新maxId
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::iut数据RequestId-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), System.currentTimeMillis() - cycleTime);
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            //打印信息
            logger.info("微搜数据回调:::iut数据RequestId-数据查询结束 总数量:{}，耗时:{}", totalResult.size(), System.currentTimeMillis() - start);

        }

        //根据requestCode查询iut数据
        if (!CollectionUtils.isEmpty(requestIdList)) {
            //iut自定义数据查询
            int size = 1000;
            // Last phase: iut rows are matched by request code instead of request id, with the
            // same 1000-row cursor paging.
            Long maxDataId = 0L;
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();
                pageResult = listEsDataUtil.requestListOperateDao.findIutOpLogByReqCodes(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);

                // A row whose request code parses to one of the remaining ids is rewritten to
                // carry that id, with its workflow code and sys code as workflow id and type. Rows
                // that do not match are left unchanged and are still added to the result.
                for (RequestListDataVoEntity dataVoEntity : pageResult) {
                    long requestCode = DataTransUtil.getLongValue(dataVoEntity.getRequestCode());
                    if (!StringUtils.isEmpty(dataVoEntity.getRequestCode()) && requestIdList.contains(requestCode)) {
                        dataVoEntity.setRequestid(requestCode);
                        dataVoEntity.setWorkflowid(DataTransUtil.getLongValue(dataVoEntity.getWorkflowCode()));
                        dataVoEntity.setWorkflowtype(DataTransUtil.getLongValue(dataVoEntity.getSysCode()));
                    }
                }

                if (!CollectionUtils.isEmpty(pageResult)) {
                    //更新maxId
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::iut数据RequestCode-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), System.currentTimeMillis() - cycleTime);
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            //打印信息
            logger.info("微搜数据回调:::iut数据RequestCode-数据查询结束 总数量:{}，耗时:{}", totalResult.size(), System.currentTimeMillis() - start);
        }
        // Holds the rows from every phase in query order; rows repeated across phases are not
        // removed.
        return totalResult;
    }

    /**
     * 获取操作记录（分页）
     *
     * @param requestIds ids
     */
    public static List<OperateEntity> getOperatorList(List<Long> requestIds, String tenantKey) {

        // An empty id list or an empty tenant key gives an empty result without querying.
        List<OperateEntity> opLogList = new ArrayList<>();
        if (CollectionUtils.isEmpty(requestIds) || StringUtils.isEmpty(tenantKey)) {
            return opLogList;
        }
        // Offset paging: pages 1, 2, 3 and so on, 500 rows each, until a page comes back empty.
        // For example, 1200 rows take four queries: 500, 500, 200, then an empty page.
        int current = 1;
        int size = 500;
        long curHandledCount = 0;
        long start = System.currentTimeMillis();

        // Any exception ends the paging; it is logged and the rows gathered so far are returned,
        // so a failure can yield a partial list.
        try {
            while (true) {
                Page page = new Page(current, size);
                long pageQueryStart = System.currentTimeMillis();
                //基于requestId过滤,options对象未赋值对应的名称，在组装es数据是处理
                List<OperateEntity> opLogPage = listEsDataUtil.requestListOperateDao.findByRequestIdsPage(page, requestIds, tenantKey);
                long pageQueryEnd = System.currentTimeMillis();

                if (CollectionUtils.isEmpty(opLogPage)) {
                    //说明没有数据了，结束循环
                    logger.info("微搜数据回调结束-总查询数量:{}", curHandledCount);
                    break;
                } else {
                    logger.info("微搜数据回调老方法getOperatorList-本次分页推送-current:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            current, size, opLogPage.size(), curHandledCount, pageQueryEnd - pageQueryStart);
                    curHandledCount += opLogPage.size();
                    current++;
                    opLogList.addAll(opLogPage);
                }
            }
        } catch (Exception e) {
            logger.error("获取操作记录失败：", e);
        }

        long end = System.currentTimeMillis();
        logger.info("微搜数据回调老方法getOperatorList:::总查询数量:{}, 耗时:{}", curHandledCount, (end - start));
        return opLogList;
    }

    /**
     * 获取操作记录（分页）
     *
     * @param requestIds ids
     * @return 数据
     */
    public static List<OperateEntity> findOpEntityByRequestIdsWithPage(List<Long> requestIds, String tenantKey) {
        // Only the id list is checked; tenantKey is passed through as given, and unlike
        // getOperatorList a DAO exception propagates to the caller.
        List<OperateEntity> opEntityList = new ArrayList<>();
        if (CollectionUtils.isEmpty(requestIds)) {
            return opEntityList;
        }

        // Same paging as getOperatorList: 500-row pages numbered from 1 until an empty page ends
        // the loop.
        int current = 1;
        int size = 500;
        long curHandledCount = 0;
        long start = System.currentTimeMillis();
        while (true) {
            Page page = new Page(current, size);
            long pageQueryStart = System.currentTimeMillis();
            List<OperateEntity> opEntityByRequestIdsWithPage = listEsDataUtil.requestListOperateDao
                    .findOpEntityByRequestIdsWithPage(requestIds, page, tenantKey);
            long pageQueryEnd = System.currentTimeMillis();

            if (CollectionUtils.isEmpty(opEntityByRequestIdsWithPage)) {
                //说明没有数据了，结束循环
                logger.info("微搜数据回调结束-总查询数量:{}", curHandledCount);
                break;
            } else {
                logger.info("微搜数据回调-本次分页推送-current:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                        current, size, opEntityByRequestIdsWithPage.size(), curHandledCount, pageQueryEnd - pageQueryStart);
                curHandledCount += opEntityByRequestIdsWithPage.size();
                current++;
                opEntityList.addAll(opEntityByRequestIdsWithPage);
            }
        }
        long end = System.currentTimeMillis();
        logger.info("微搜数据回调:::总查询数量:{}, 耗时:{}", curHandledCount, (end - start));
        return opEntityList;
    }
    /**
     * Both sources are queried with the same page, so up to twice pageSize rows are merged, sorted
     * by ascending requestId and cut to pageSize. For example, pageSize 50 with 50 rows from each
     * source keeps the 50 lowest ids across both.
     */
    public static List<RequestBaseInfoEntity> getFlowBaseInfo(Long requestId, Integer pageNum, Integer pageSize, String tenantKey) {
        List<RequestBaseInfoEntity> resList = new ArrayList<>();
        List<RequestBaseInfoEntity> baseInfoList = listEsDataUtil.baseInfoDao.findBaseDataGtRequestIds(new Page(pageNum, pageSize), requestId, tenantKey);
        List<RequestBaseInfoEntity> ofsBaseInfoList = listEsDataUtil.baseInfoDao.findOfsBaseDataGtRequestIds(new Page(pageNum, pageSize), requestId, tenantKey);
        resList.addAll(baseInfoList);
        resList.addAll(ofsBaseInfoList);
        return resList.stream().sorted(Comparator.comparing(RequestBaseInfoEntity::getRequestId)).limit(pageSize).collect(Collectors.toList());
    }

    /**
     * 获取基础数据
     *
     * @param requestId 流程数据id
     * @return 基础数据
     */
    public static List<RequestBaseInfo4Es> getFlowBaseInfo4Es(Long requestId, Integer pageNum, Integer pageSize, String tenantKey) {
        List<RequestBaseInfo4Es> resList = new ArrayList<>();
        // Same merge as getFlowBaseInfo, but both sources are first converted by
        // convertFlowData2Es, so the default values and the security-level substitution apply
        // before sorting.
        List<RequestBaseInfoDbEntity> baseInfoList = listEsDataUtil.baseInfoDao.findBaseDataGtRequestIds4Es(new Page(pageNum, pageSize), requestId, tenantKey);
        List<RequestBaseInfoDbEntity> ofsBaseInfoList = listEsDataUtil.baseInfoDao.findOfsBaseDataGtRequestIds4Es(new Page(pageNum, pageSize), requestId, tenantKey);
        resList.addAll(RequestListEsDataUtil.convertFlowData2Es(baseInfoList));
        resList.addAll(RequestListEsDataUtil.convertFlowData2Es(ofsBaseInfoList));
        return resList.stream().sorted(Comparator.comparing(RequestBaseInfo4Es::getRequestId)).limit(pageSize).collect(Collectors.toList());
    }

    /**
     * 多个桥接提交数据组装
     * @param flowEventList
     */
    public static void assembleProcessDetailList(String tenantKey, List<ProcessFlowDataDetail> flowEventList){
        //1.获取不同桥接流程id
        Map<String, List<ProcessFlowDataDetail>> sdkDataDetailMap = new HashMap<>();
        // Workflow ids are normalised to long so they can be compared with the ids in the
        // base-info results.
        List<Long> workflowIdList = flowEventList.stream().map(ProcessFlowDataDetail::getWorkflowId)
                .map(DataTransUtil::getLongValue)
                .collect(Collectors.toList());
        // Base info is loaded with the current user's id from OrgUtil, not with tenantKey.
        List<WfpBaseInfoEntity> baseInfoByIdS = listEsDataUtil.wfpPathRest.getBaseInfoByIdS(workflowIdList, OrgUtil.getCurrentUser().getUserId());

        for (WfpBaseInfoEntity baseInfo : baseInfoByIdS){
            // Workflows whose bridgeService string maps to no enum constant are skipped.
            BridgeServiceEnum serviceMarkEnum = BridgeServiceEnum.getBridge(DataTransUtil.null2String(baseInfo.getBridgeService()));
            if (serviceMarkEnum != null) {
                ProcessFlowDataDetail dataDetail = null;
                // Only the first flow event with this workflow id goes into the group.
                List<ProcessFlowDataDetail> serviceDtoList = flowEventList.stream().filter(item -> DataTransUtil.getLongValue(item.getWorkflowId()) == baseInfo.getId()).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(serviceDtoList)){
                    dataDetail = serviceDtoList.get(0);
                }
                // Groups are keyed by the raw bridgeService string rather than the enum, so the
                // enum is looked up again when each group is dispatched.
                if (dataDetail != null && sdkDataDetailMap.containsKey(baseInfo.getBridgeService())) {
                    List<ProcessFlowDataDetail> dataDetailList = sdkDataDetailMap.get(baseInfo.getBridgeService());
                    dataDetailList.add(dataDetail);
                    sdkDataDetailMap.put(baseInfo.getBridgeService(), dataDetailList);
                }
                else {
                    sdkDataDetailMap.put(baseInfo.getBridgeService(), new ArrayList<>(Arrays.asList(dataDetail)));
                }
            }
        }

        // Nothing is dispatched when no workflow has a recognised bridge service.
        if (!CollectionUtils.isEmpty(sdkDataDetailMap)){
            //组装三方数据
            sdkDataDetailMap.forEach((bridgeStr, bridgeServiceDataDetailList) -> {
                BridgeServiceEnum bridgeEnum = BridgeServiceEnum.getBridge(bridgeStr);
                // Each group gets its own parameter object carrying only the tenant key; the
                // events travel as the separate list argument.
                BridgeRequestESParamDto esParamDto = new BridgeRequestESParamDto();
                esParamDto.setTenantKey(tenantKey);
                listEsDataUtil.bridgeWfEngineServiceDispatchUtil.esDataSyncRestInterceptor(bridgeEnum, esParamDto, bridgeServiceDataDetailList);
            });
        }
    }
}
