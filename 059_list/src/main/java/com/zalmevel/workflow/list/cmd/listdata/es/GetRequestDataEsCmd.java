/*
 * Builds the full search-index payload for a list of request ids in one tenant, as the callback
 * for a full refresh. It returns an empty list unless the current module is WORKFLOW or ODOC, push
 * is switched on in config and ids are given. It then loads rows from the database and, for large
 * batches, drops requests with too many pending operators. It re-keys OFS rows to the ids the
 * caller used, drops configured workflows, and converts and packages what remains. Every filter
 * works on the same mutable baseInfoList, so the order of the steps matters.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.dto.report.calculate.WfrOperateCountResultDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfoDbEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.util.es.RequestListEsDataUtil;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrRequestEffReportRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetRequestDataEsCmd extends AbstractCommand<List<ProcessFlowDataDetail4Es>> {

    private static Logger logger = LoggerFactory.getLogger(GetRequestDataEsCmd.class);

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    @Resource
    private RequestListOperateDao requestListOperateDao;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @RpcReference(group = "workflow_engine")
    private WfrRequestEffReportRest effReportRest;

    //入参
    private final String tenantKey;
    /**
     * Used for the database query, the remote count call and the packaging step; all rows in one
     * run belong to this tenant.
     */
    private final List<Long> requestIds;


    public GetRequestDataEsCmd(List<Long> requestIds, WeaUser user, String tenantKey) {
        this.requestIds = requestIds;
        this.user = user;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<ProcessFlowDataDetail4Es> execute(CommandContext commandContext) {
        //接收的参数
        logger.info("微搜数据回调-全量刷新-入参:reqids{},tk:{}", JSONObject.toJSONString(requestIds), tenantKey);


        // Push counts as on only when the config value is exactly "1"; any other value turns the
        // command into a no-op after the module check.
        boolean pushEs = "1".equals(wflCommonConfig.getControlPushEs());
        // Both thresholds come from config. esSyncCheckReqSize decides when the pending-operator
        // check runs, and esSyncUnOptLimit is passed to the report service as the limit for each
        // request.
        int esSyncUnOptLimit = DataTransUtil.getIntValue(wflCommonConfig.getControlEsSyncUnOptLimit());
        int esSyncCheckReqSize = DataTransUtil.getIntValue(wflCommonConfig.getControlEsSyncCheckReqSize());

        //确认当前模块是否对接微搜
        List<Integer> connectEsModule = new ArrayList<>(Arrays.asList(ModuleType.WORKFLOW.getType(), ModuleType.ODOC.getType()));
        int curModule = ModuleUtil.getModule();
        if (!connectEsModule.contains(curModule)) {
            logger.info("微搜数据回调-全量刷新-当前模块未对接微搜");
            return new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(requestIds) || !pushEs) {
            logger.info("微搜数据回调-全量刷新-获取到的requestIds为空或未开启微搜推送，入参requestIdListSize:{},tenantKey:{}", requestIds == null ? 0 : requestIds.size(), tenantKey);
            return new ArrayList<>();
        }
        List<String> requestIdStrList = requestIds.stream().map(DataTransUtil::null2String).collect(Collectors.toList());

        //先从数据库中获取requestIds对应的数据
        List<RequestBaseInfoDbEntity> baseInfoList = baseInfoDao.getEsRequestInfoBatchByIds4Es(requestIds, tenantKey);
        if (CollectionUtils.isEmpty(baseInfoList)) {
            logger.info("微搜数据回调-全量刷新-获取到的baseInfoList为空，入参requestids:{},tenantKey:{}", JSONObject.toJSONString(requestIds), tenantKey);
            return new ArrayList<>();
        }
        logger.info("微搜数据回调-全量刷新-入参:reqids{},tk:{}，获取到的baseInfoList为：{}", JSONObject.toJSONString(requestIds), tenantKey, JSONObject.toJSONString(baseInfoList));
        // The remote check runs only for batches larger than esSyncCheckReqSize. With a threshold
        // of 100, 150 ids trigger it and 100 ids skip it. It is asked only about ids actually
        // found in the database.
        if (requestIds.size() > esSyncCheckReqSize) {
            logger.info("微搜数据回调-全量刷新-当前入参数量：requestIds.size()：{}，限制大小：{}", requestIds.size(), esSyncCheckReqSize);
            List<Long> trueRequestIdList = baseInfoList.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList());
            logger.info("微搜数据回调-全量刷新-实际查到的数量：requestIds.size()：{}，限制大小：{}", requestIds.size(), esSyncCheckReqSize);
            //查询未操作者数量超过阈值的数据
            List<WfrOperateCountResultDTO> largeOptCountData = new ArrayList<>();
            // A failing remote call is logged and treated as if no request exceeded the limit, so
            // the refresh continues with all rows.
            try {
                largeOptCountData = effReportRest.getOptCountWithSizeLimit(trueRequestIdList, tenantKey, esSyncUnOptLimit);
            } catch (Exception e) {
                logger.error("err", e);
            }
            if (!CollectionUtils.isEmpty(largeOptCountData)) {
                // The report service may return several entries for one request, hence distinct.
                // The matching rows are collected first and then removed from baseInfoList in one
                // step.
                List<Long> largeOptCountReqIds = largeOptCountData.stream().map(WfrOperateCountResultDTO::getRequestId).distinct().collect(Collectors.toList());
                List<RequestBaseInfoDbEntity> largeOptCountEntityList = baseInfoList.stream().filter(requestBaseInfoDbEntity -> largeOptCountReqIds.contains(requestBaseInfoDbEntity.getRequestId())).collect(Collectors.toList());
                baseInfoList.removeAll(largeOptCountEntityList);
                logger.warn("微搜数据回调-全量刷新-入参中有{}条超过{}条未操作者信息的数据，largeOptCountReqIds:{}", largeOptCountReqIds.size(), esSyncUnOptLimit, JSONObject.toJSONString(largeOptCountReqIds));
            }
        }

        // An OFS row whose requestCode, read as a long, is one of the input ids is re-keyed to its
        // code values. For example, input id 900 and a row with requestId 12 and requestCode "900"
        // end with iutRequestId 12 and requestId 900. Its workflowId and workflowType are taken
        // from workflowCode and sysCode. This runs before the workflow filter and the id list
        // below, so both see the rewritten values.
        for (RequestBaseInfoDbEntity baseInfoDb : baseInfoList) {
            //如果有iut表的数据，用requestCode等替换对应的ID
            if (!StringUtils.isEmpty(baseInfoDb.getRequestCode()) && baseInfoDb.getDataSrc() == DataSrcEnum.OFS && requestIds.contains(DataTransUtil.getLongValue(baseInfoDb.getRequestCode()))) {
                logger.warn("微搜数据回调-全量刷新-入参中有iut表的数据，requestCode:{}", baseInfoDb.getRequestId());
                baseInfoDb.setIutRequestId(DataTransUtil.getLongValue(baseInfoDb.getRequestId()));
                baseInfoDb.setRequestId(DataTransUtil.getLongValue(baseInfoDb.getRequestCode()));
                baseInfoDb.setWorkflowId(DataTransUtil.getLongValue(baseInfoDb.getWorkflowCode()));
                baseInfoDb.setWorkflowType(DataTransUtil.getLongValue(baseInfoDb.getSysCode()));
            }
        }

        //如果有屏蔽的工作流ID,需要过滤掉
        List<Long> shieldingPushEsWfIds = Stream.of(DataTransUtil.null2String(wflCommonConfig.getShieldingPushEsWfIds()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(shieldingPushEsWfIds)) {
            // Matching rows are first copied into a new list and only then removed, so
            // baseInfoList is not changed while its own stream is being read.
            baseInfoList.stream().filter(requestBaseInfoDbEntity -> shieldingPushEsWfIds.contains(requestBaseInfoDbEntity.getWorkflowId())).collect(Collectors.toList()).forEach(item -> {
                logger.info("微搜数据回调-全量刷新-当前工作流下的数据已被屏蔽推送es：requestid:{},workflowid:{}", item.getRequestId(), item.getWorkflowId());
                baseInfoList.remove(item);
            });
        }
        //将数据转成es能消费的数据
        List<RequestBaseInfo4Es> requestBaseInfo4Es = RequestListEsDataUtil.convertFlowData2Es(baseInfoList);

        //必要的数据处理并封装在es对象里
        List<Long> requestIdList = baseInfoList.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList());

        // Every row here belongs to the command's tenant, so a single-element tenant list is
        // passed.
        List<ProcessFlowDataDetail4Es> processFlowDataDetail4Es = RequestListEsDataUtil.packageResData4Es(requestBaseInfo4Es, requestIdList, Collections.singletonList(tenantKey));
        logger.info("微搜数据回调-全量刷新-入参:reqids{},tk:{},获取到的processFlowDataDetail4Es:{}", JSONObject.toJSONString(requestIds), tenantKey, JSONObject.toJSONString(processFlowDataDetail4Es, SerializerFeature.DisableCircularReferenceDetect));
        return processFlowDataDetail4Es;
    }

}
