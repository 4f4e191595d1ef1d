/*
 * Static helpers around a permission transfer of workflow requests. They send IM notifications
 * through a command, and after a share transfer they log the operation on a pool thread and notify
 * the receiver. They query which request ids can or cannot be transferred, build the list-query
 * parameters for the transfer dialog, and build a fixed failure response. Static methods that need
 * the injected DAO go through the instance stored by init. selectCanTransRequestIds is an instance
 * method and uses the injected DAO directly.
 */
package com.zalmevel.workflow.list.util.transfer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferCauseResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.ModuleDataTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.cmd.transfer.DoSendTransferMsgCmd;
import com.zalmevel.workflow.list.dao.transfer.RequestListTransferDao;
import com.zalmevel.workflow.list.job.operatelog.DoAddTransferOperateLogThread;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.factory.RequestListTransferQWFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.formula.functions.T;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListTransferUtil {
    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    @Autowired
    private RequestBaseInfoDao baseInfoDao;

    @Autowired
    protected RequestListTransferDao transferDao;

    /**
     * 静态持有当前实例，供静态方法使用注入的依赖
     */
    private static RequestListTransferUtil transferUtil;

    /**
     * 当前类交给spring容器管理后执行的方法
     */
    @PostConstruct
    public void init() {
        // selectCreateNotTransReqIdList dereferences this static field, so it works only after
        // Spring has constructed and initialised this bean.
        transferUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListTransferUtil.class);

    /**
     * 发送IM通知
     *
     * @param transferParam
     * @param currentUser
     * @param requestIdList
     * @param receiveUserId 消息接收人
     * @param transferType  转移类型
     */
    public static void sendTransferMsg(RequestTransferParamEntity transferParam, WeaUser currentUser, List<Long> requestIdList, long receiveUserId, RequestTransferTypeEnum transferType) {
        // The log shows transferParam's from and to ids, but the message itself goes to
        // receiveUserId, which the caller passes separately.
        logger.info("权限转移结束 发送IM消息：requestIdList.size():{},转移来源：{},userid:{},tenantKey:{},fromUserId:{},toUserId:{}"
                , requestIdList.size(), transferParam.getTransferSource(), currentUser.getUserId(), currentUser.getTenantKey(),
                transferParam.getFromUserId(), transferParam.getToUserId());

        CommandExecutorUtil.execute(new DoSendTransferMsgCmd(requestIdList, Long.valueOf(receiveUserId), currentUser, transferParam.getTransferSource(), transferType));
    }

    /**
     * 共享权限交换成功的发送IM消息
     *
     * @param transferResponse
     * @param transferRequest
     * @param transferParam
     * @param user
     */
    public static void GenerateShareTransActionMsg(PermissionTransferResponse transferResponse, PermissionTransferRequest transferRequest, RequestTransferParamEntity transferParam, WeaUser user) {
        //1.成功数据列表为空直接返回
        if (CollectionUtils.isEmpty(transferResponse.getSuccessBeans())) {
            // A null or empty success list ends the method before both the operation log and the
            // IM message.
            logger.info("共享权限转移成功列表为空，不发送消息，入参：{}，返回值：{}", JSONObject.toJSON(transferRequest), JSONObject.toJSONString(transferResponse));
            return;
        }
        //2.共享成功数据
        List<PermissionShareBean> successBeans = transferResponse.getSuccessBeans();
        //3.获取到操作的requestId
        List<Long> requestIdList = successBeans.stream().map(PermissionShareBean::getSourceId).distinct().collect(Collectors.toList());
        //3-1.操作日志参数 2=复制共享 3=删除共享 其余为转移共享
        RequestTransferTypeEnum transferType = RequestTransferTypeEnum.TRANS_SHARE;
        // The chosen type is passed both to the operation-log thread and to the IM message.
        switch (transferRequest.getOpt()) {
            case 2:
                transferType = RequestTransferTypeEnum.COPY_SHARE;
                break;
            case 3:
                transferType = RequestTransferTypeEnum.DELETE_SHARE;
                break;
            default:
                break;
        }
        //4.处理参数
        List<RequestShareSourceEntity> shareSourceList = requestIdList.stream().map(item -> {
            RequestShareSourceEntity addShareSource = new RequestShareSourceEntity();
            addShareSource.setRequestid(item);
            //共享权限转移中的权限均由当前的用户维护，可以直接设置为是当前用户的权限
            addShareSource.setCurrUserCanViewSign(true);
            return addShareSource;
        }).collect(Collectors.toList());
        //5.处理共享类型的权限转移的操作日志
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "list_operate_log_pool",
                new DoAddTransferOperateLogThread(requestIdList, transferParam.getFromUserId(), transferParam.getToUserId(), user, transferParam.getTransferSource(), transferType));
        //6-1.im参数
        RequestTransferParamEntity msgParam = new RequestTransferParamEntity(transferRequest.getTargetIdFrom(), transferRequest.getTargetIdTo(), requestIdList);
        // The command receives "permission" as the transfer source, in place of whatever source
        // the incoming transferParam carried.
        msgParam.setTransferSource("permission");
        //6-2.发送im
        sendTransferMsg(msgParam, user, requestIdList, transferRequest.getTargetIdTo(), transferType);
    }

    /**
     * 查询能否转移的requestIdList
     *
     * @param transType       类型
     * @param fromUserId      人员id
     * @param toUserId        接收人id
     * @param consultIsRemark
     * @param weaUser         用户对象
     * @return requestIdList
     */
    public List<Long> selectCanTransRequestIds(String transType, long fromUserId, long toUserId, List<Integer> consultIsRemark, WeaUser weaUser) {
        //1.构建queryWrapper
        QueryWrapper queryWrapper = new QueryWrapper();
        //1-1.流程主表别名
        String tableAlias = "t1.";
        //2.返回requestIdList
        List<Long> rtnRequestIdList = new ArrayList<>();
        //3.分权用户
        WeaUser toUser = OrgUtil.getUser(toUserId);
        //3-1.条件-分权
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, tableAlias, toUser);
        //3-2.条件-处理交接条件拼接
        RequestListTransferQWFactory.handleTransferQW(queryWrapper, transType, fromUserId, weaUser.getTenantKey(), tableAlias);
        //4.查询requestIdList
        if (transType.equals("todo")) {
            // 4-1.查询待办可转移的requestid
            rtnRequestIdList = transferDao.selectTodoOperate(queryWrapper);
        } else if (transType.equals("done")) {
            //4-2.查询已办可转移的requestid
            rtnRequestIdList = transferDao.selectDoneOperate(queryWrapper);
        }
        return rtnRequestIdList;
    }

    /**
     * 查询不能转移的创建节点数据
     * 条件：nodetype=0 and isremark not in createCanTransferIsRemark
     * @param rtnRequestIdList
     * @param weaUser
     * @return
     */
    public static List<Long> selectCreateNotTransReqIdList(List<Long> rtnRequestIdList, WeaUser weaUser) {
        //0.构建queryWrapper
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        //流程主表别名
        String tableAliasDot = "t1.";
        //1-1.in requestIdList
        WorkflowPageUtil.wrapperIn(queryWrapper, tableAliasDot + "requestid", rtnRequestIdList, true);
        //1-2.未删除
        queryWrapper.eq(tableAliasDot + "delete_type", 0);
        //1-3.租户
        queryWrapper.eq(tableAliasDot + "tenant_key", weaUser.getTenantKey());
        //1-4.当前的主用户
        queryWrapper.eq(tableAliasDot + "user_master_id", weaUser.getUserId());
        // These are the isremark values that still allow a creation-node row to be transferred.
        // The nested condition below keeps only rows outside this list.
        List<Integer> createCanTransferIsRemark = OperateRemarkEnum.getCreateCanTransferIsRemark();
        //1-5.nodetype=0 and isremark not in createCanTransferIsRemark
        queryWrapper.nested(child -> {
            // 1-5-1.当前节点nodetype=0（创建节点）
            child.eq(tableAliasDot + "nodetype", 0);
            // 1-5-2.isremark not in 可转移的isremark
            child.notIn(tableAliasDot + "isremark", createCanTransferIsRemark);
        });
        // The query matches rows among the given request ids that are not deleted, belong to
        // weaUser's tenant and master user id, and sit on a creation node (nodetype 0) with an
        // isremark that is not transferable. The result is the ids that must not be transferred.
        List<Long> createNotTransReqIdList = transferUtil.transferDao.selectCreateNotTransReqIdList(queryWrapper);

        return createNotTransReqIdList;
    }


    /**
     * 获取近期转移数据列表检索条件
     *
     * @param subModule   子模块
     * @param pageNum     当前页数
     * @param pageSize    分页数量
     * @param currentUser 当前用户信息
     * @return null
     */
    @Deprecated
    public static RequestListParamVoEntity generateTransferListVoParam(String subModule, int pageNum, int pageSize, WeaUser currentUser) {
        // This deprecated overload returns null for every input.
        return null;
    }


    /**
     * 获取近期转移数据列表检索条件
     *
     * @param subModule   子模块
     * @param pageNum     当前页数
     * @param pageSize    分页数量
     * @param currentUser 当前用户信息
     * @param param       设置页面的参数
     * @return 列表检索参数
     */
    public static RequestListParamVoEntity generateTransferListVoParam(String subModule, int pageNum, int pageSize, WeaUser currentUser, Map<String, Object> param) {
        //1.参数
        RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
        //5-1.处理检索条件
        Map<String, Object> listParam = new HashMap<>();
        // Search filters apply only when the map contains the key "searchParam". customParam is
        // read only inside this branch, so a map with customParam alone contributes nothing. Blank
        // values are skipped. Example: a map holding searchParam "" and customParam "x" maps only
        // "x" to "params".
        if (param != null && param.containsKey("searchParam")) {
            if (!StringUtils.isEmpty(DataTransUtil.null2String(param.get("searchParam")))) {
                listParam.put("searchParams", param.get("searchParam"));
            }
            if (!StringUtils.isEmpty(DataTransUtil.null2String(param.get("customParam")))) {
                listParam.put("params", param.get("customParam"));
            }
            String paramStr = JSONObject.toJSONString(listParam);
            // The JSON round trip maps the keys "searchParams" and "params" onto the entity and
            // replaces the empty entity created above. The value mapped to "params" is later
            // overwritten by the setParams call with the dimension parameters.
            requestListParamVoEntity = JSON.parseObject(paramStr, RequestListParamVoEntity.class);
        }
        //5-2.处理分权参数
        Map<String, Object> dimensionParams = new HashMap<>();
        //5-2-1.维度参数处理
        RequestListTransferUtil.handleDimensionParams(dimensionParams, subModule);

        //5-4.处理展示的列
        List<WeaTableColumnEntity> requestListColumns = new ArrayList<>();
        //5-4-1.权限转移的系统列
        List<RequestListSystemColumnEnum> systemColumnEnumList = RequestListSystemColumnEnum.permissionTransferSystemColumn;

        // Each system column gets a label localized for the user, falling back to the enum's
        // column name. A column whose enum orderkey is empty gets "" as its sort key. Otherwise it
        // gets the enum's key, not its orderkey.
        for (RequestListSystemColumnEnum systemColumnEnum : systemColumnEnumList) {
            WeaTableColumnEntity systemColumn = new WeaTableColumnEntity(
                    SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), currentUser.getLanguageId(), currentUser.getTenantKey(), systemColumnEnum.getColumnName())
                    , systemColumnEnum.getDataIndex(), systemColumnEnum.getWidth(), StringUtils.isEmpty(systemColumnEnum.getOrderkey()) ? "" : systemColumnEnum.getKey() + "",
                    systemColumnEnum.isHide(), RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
            requestListColumns.add(systemColumn);
        }
        requestListParamVoEntity.setCustomDisplayColumns(requestListColumns);
        //5-5.处理页数
        requestListParamVoEntity.setCurrent(DataTransUtil.getLongValue(Integer.valueOf(pageNum)));
        requestListParamVoEntity.setPageSize(DataTransUtil.getLongValue(Integer.valueOf(pageSize)));
        requestListParamVoEntity.setCustomDisplayPage(new Page(pageNum, pageSize));
        //5-6-1.转移弹窗默认按当前需求模块数据列表展示
        requestListParamVoEntity.setModuleDataType(ModuleDataTypeEnum.CURMODULE.getKey());
        //5-6-2.干扰参数类型
        requestListParamVoEntity.setDisturbType(1);
        //5-7.维度参数处理
        requestListParamVoEntity.setParams(dimensionParams);

        return requestListParamVoEntity;
    }

    /**
     * 当前需求模块数据列表参数
     *
     * @param params
     * @param subModule 子模块
     */
    public static void handleDimensionParams(Map<String, Object> params, String subModule) {
        //1.获取分权维度
        RequestListDimensionEnum dimension = RequestListDimensionEnum.getDimensionByStr(subModule);
        // The dimension and its global tab id are looked up from the sub-module string, and
        // isFromTransfer is set to 1 to mark the query as coming from a transfer.
        params.put("dimension", dimension.getDimension());
        params.put("tabid", dimension.getGlobalTabid());
        //2.标记来自转移
        params.put("isFromTransfer", 1);
    }

    /**
     * 生成固定的失败的返回实体类
     *
     * @param permissionTransferRequest
     * @param failMsg     失败原因，为空时使用默认原因
     * @param currentUser 当前用户信息
     * @return
     */
    public static PermissionTransferResponse generatePermissionTransSimpleFailResp(
            PermissionTransferRequest permissionTransferRequest, String failMsg,WeaUser currentUser) {
        //1.返回参数
        PermissionTransferResponse response = new PermissionTransferResponse();
        //1-1.公共参数处理
        response.setModule(ModuleUtil.getModuleName());
        response.setSubModule(permissionTransferRequest.getSubModule());
        response.setTenantKey(permissionTransferRequest.getTenantKey());
        response.setId(permissionTransferRequest.getId());
        // The failure is reported as finished, so a caller polling for the result treats it as
        // final and not as still running.
        response.setFinished(true);
        //1-2.失败原因列表
        List<PermissionTransferCauseResponse> defeatedCause = new ArrayList<>();
        //1-3.失败原因
        PermissionTransferCauseResponse causeResponse = new PermissionTransferCauseResponse();
        //1-4.总数
        causeResponse.setCount(-1);
        //1-5.原因
        String defMsg = SystemEnv.getHtmlLabelName(235939L,currentUser.getLanguageId(),currentUser.getTenantKey(),"权限调整失败");
        // A count of -1 goes with a single cause. The default localized "failed" label is replaced
        // only when failMsg is non-empty, so null or "" keeps the default.
        causeResponse.setCause(defMsg);
        if (!StringUtils.isEmpty(failMsg)) {
            causeResponse.setCause(failMsg);
        }
        //1-6.装载失败原因列表
        defeatedCause.add(causeResponse);
        response.setDefeatedCause(defeatedCause);
        // The defeated-cause list always holds exactly one entry.
        return response;
    }
}
