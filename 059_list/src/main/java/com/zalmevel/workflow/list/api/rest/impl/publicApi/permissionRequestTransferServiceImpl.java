package com.zalmevel.workflow.list.api.rest.impl.publicApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferContent;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModule;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModuleFilter;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.common.mybatis.permission.transfer.service.PermissionTransferCommonServiceImpl;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.dao.transfer.RequestMonitorRightTransferDao;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.RequestTransferService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestTransferServiceImpl;
import com.zalmevel.workflow.list.util.transfer.RequestListTransferBuildProcessUtil;
import com.zalmevel.workflow.list.util.transfer.RequestListTransferUtil;
import com.zalmevel.workflow.list.util.transfer.job.AsyncRequestTransferManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 权限调整流程模块
 */
public class permissionRequestTransferServiceImpl extends PermissionTransferCommonServiceImpl {
    private final Logger logger = LoggerFactory.getLogger(permissionRequestTransferServiceImpl.class);

    /**
     * Supplies the monitor settings held by a user in a tenant. A non-empty list is the only thing
     * that decides whether a "monitor" module is shown and whether its single fixed content row is
     * returned.
     */
    @Autowired
    RequestMonitorRightTransferDao monitorRightTransferDao;
    /**
     * Maps the transfer type (such as "resource") to the share target type that the share list and
     * share total queries filter on.
     */
    @Autowired
    private PermissionShareServiceE10 permissionShareServiceE10;

    /**
     * 挂载模块需要获取的二级搜索框
     *
     * @param user
     * @return
     */
    public List<PermissionTransferModuleFilter> getSubItem(WeaUser user) {
        // Builds three text-input filters in the same order as the columns of each content row
        // built by the second get: title, creator, workflow. Labels are resolved in the given
        // user's language and tenant, with the Chinese text as the fallback.
        List<PermissionTransferModuleFilter> itemPermissionTransferModuleFilters = new ArrayList<>();
        //1.流程标题
        PermissionTransferModuleFilter requestNameColumn = new PermissionTransferModuleFilter();
        requestNameColumn.setColumnId("requestName");
        requestNameColumn.setColumnName(SystemEnv.getHtmlLabelName(136117, user.getLanguageId(), user.getTenantKey(), "流程标题"));
        requestNameColumn.setColumnType(WeaFormItemType.INPUT.toString());
        itemPermissionTransferModuleFilters.add(requestNameColumn);
        //2.创建人
        PermissionTransferModuleFilter creatorColumn = new PermissionTransferModuleFilter();
        creatorColumn.setColumnId("creator");
        creatorColumn.setColumnName(SystemEnv.getHtmlLabelName(56187, user.getLanguageId(), user.getTenantKey(), "创建人"));
        creatorColumn.setColumnType(WeaFormItemType.INPUT.toString());
        itemPermissionTransferModuleFilters.add(creatorColumn);
        //3.所属工作流
        PermissionTransferModuleFilter workflowNameColumn = new PermissionTransferModuleFilter();
        workflowNameColumn.setColumnId("workflowName");
        workflowNameColumn.setColumnName(SystemEnv.getHtmlLabelName(53771, user.getLanguageId(), user.getTenantKey(), "所属工作流"));
        workflowNameColumn.setColumnType(WeaFormItemType.INPUT.toString());
        itemPermissionTransferModuleFilters.add(workflowNameColumn);
        return itemPermissionTransferModuleFilters;
    }

    /**
     * Returns one PermissionTransferModule per category in which the target user currently has
     * something to transfer. An empty list comes back for a non-"resource" type, a zero targetId,
     * a failed current-user check, or any exception. After an exception, the modules already
     * collected are returned.
     */
    @Override
    public List<PermissionTransferModule> get(String type, long targetId, int opt, String tenantKey) {
        List<PermissionTransferModule> permissionTransferModules = new ArrayList<>();
        // Start time, used only for the elapsed-milliseconds figure in the final log line.
        long start = System.currentTimeMillis();
        // The parameters are saved before the all-sub-table mode is set, so finally can put them
        // back. Without that restore, this thread would keep all-sub-table mode for whatever it
        // runs next.
        Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
        try {
            ShardingTableUtil.setKeyWfcSpareType2All();//流程组件创建表可以读到全部分表
            String group = "weaver.permission.transfer.workflow";//挂载模块所属group
            logger.info("WflRequestTransfer-get1 transferGroup=" + group + " type:" + type + " targetId:" + targetId + " opt:" + opt + " tenantKey:" + tenantKey);
            String module = ModuleUtil.getModuleName();
            String moduleName = SystemEnv.getHtmlLabelName(153885, "流程");
            // The target user is later passed to ServiceUtil.getService, so the counts are
            // computed as that user. Its language is overwritten with the caller's so all labels
            // come out in the caller's language.
            WeaUser targetUser = OrgUtil.getUser(targetId);
            WeaUser currentUser = OrgUtil.getCurrentUser();
            //多语言使用当前用户的语言
            String currentTenantKey = currentUser.getTenantKey();
            int currentLanguageId = currentUser.getLanguageId();
            targetUser.setLanguageId(currentLanguageId);
            String targetUserUserName = targetUser.getUserName();


            logger.info("WflRequestTransfer-get1-获取到的当前用户信息为：{}，上下文中的employeeid为：{}", currentUser.getUserId(), TenantRpcContext.getEmployeeId());
            //同时需要check下当前用户的信息与暂存的一致，防止串内存的情况
            if (currentUser.getUserId() == null || currentUser.getUserId() <= 0 ||
                    !tenantKey.equalsIgnoreCase(currentTenantKey)) {
                logger.info("WflRequestTransfer-get1-权限调整获取到的currentUser异常");
                return permissionTransferModules;
            }
            // The same sub-filter list is attached to every module built below.
            List<PermissionTransferModuleFilter> subItem = getSubItem(currentUser);
            RequestListParamVoEntity listParamVoEntity = new RequestListParamVoEntity();
            // Only person-type adjustments with a real target produce modules. For example, type
            // "department" or targetId 0 returns the empty list.
            if ("resource".equals(type) && targetId != 0L) {
                // 分别判断待办、已办、共享和监控是否有需要进行调整的数目
                if (opt == 1) {
                    // 判断人员是否有待办
                    listParamVoEntity = RequestListTransferUtil.generateTransferListVoParam("todo", 1, 1, currentUser, new HashMap<>());
                    Long todoTotal = getRequestTransferTotalService(targetUser).getTodoListTotal(listParamVoEntity).get("total");
                    if (todoTotal > 0) {
                        PermissionTransferModule transferModuleTodo = new PermissionTransferModule(opt, type, module, moduleName,
                                "todo", SystemEnv.getHtmlLabelName(152550, currentLanguageId, currentTenantKey, "待办流程"),
                                "【" + targetUserUserName + "】 " + SystemEnv.getHtmlLabelName(145325, currentLanguageId, currentTenantKey, "所拥有的的待办流程数量"), subItem);
                        transferModuleTodo.setCount(DataTransUtil.getIntValue(todoTotal));
                        permissionTransferModules.add(transferModuleTodo);
                    }
                }
                // Done is counted for opt 1 or 2. With opt 3, only the share and monitor checks
                // below run.
                if (opt == 1 || opt == 2) {
                    // 判断人员是否有已办
                    listParamVoEntity = RequestListTransferUtil.generateTransferListVoParam("done", 1, 1, currentUser, new HashMap<>());
                    Long doneTotal = getRequestTransferTotalService(targetUser).getDoneListTotal(listParamVoEntity).get("total");
                    if (doneTotal > 0) {
                        PermissionTransferModule transferModuleDone = new PermissionTransferModule(opt, type, module, moduleName,
                                "done", SystemEnv.getHtmlLabelName(10716, currentLanguageId, currentTenantKey, "已办流程"),
                                "【" + targetUserUserName + "】 " + SystemEnv.getHtmlLabelName(145326, currentLanguageId, currentTenantKey, "所拥有的的已办流程数量"), subItem);
                        transferModuleDone.setCount(DataTransUtil.getIntValue(doneTotal));
                        permissionTransferModules.add(transferModuleDone);
                    }
                }
                if (opt == 1 || opt == 2 || opt == 3) {
                    // 判断人员是否有查看共享时
                    listParamVoEntity = RequestListTransferUtil.generateTransferListVoParam("share", 1, 1, currentUser, new HashMap<>());
                    // The share count must be filtered by who the share points at. The target
                    // type, target id and type are added to the generated params, and the same
                    // three keys are set again in the second get so that the count and the paged
                    // rows agree.
                    Map<String, Object> targetParam = listParamVoEntity.getParams();
                    targetParam.put("shareTargetType", permissionShareServiceE10.getTargetTypeByTransferType(type));
                    targetParam.put("shareTargetId", DataTransUtil.null2String(targetId));
                    targetParam.put("shareType", DataTransUtil.null2String(type));
                    listParamVoEntity.setParams(targetParam);
                    Long shareTotal = getRequestTransferTotalService(targetUser).getShareListTotal(listParamVoEntity).get("total");
                    if (shareTotal != null && shareTotal > 0) {
                        PermissionTransferModule transferModuleShare = new PermissionTransferModule(opt, type, module, moduleName,
                                "share", SystemEnv.getHtmlLabelName(187386, currentLanguageId, currentTenantKey, "共享的流程"),
                                "【" + targetUserUserName + "】 " + SystemEnv.getHtmlLabelName(145327, currentLanguageId, currentTenantKey, "所拥有的的共享流程数量"), subItem);
                        transferModuleShare.setCount(DataTransUtil.getIntValue(shareTotal));
                        permissionTransferModules.add(transferModuleShare);
                    }
                    // Monitor access is a single permission item rather than a set of requests.
                    // The module therefore appears whenever any monitor setting exists, and its
                    // count is fixed at 1.
                    if (!CollectionUtils.isEmpty(monitorRightTransferDao.getUserMonitorList(targetId, tenantKey))) {
                        PermissionTransferModule transferModuleMonitor = new PermissionTransferModule(opt, type, module, moduleName,
                                "monitor", SystemEnv.getHtmlLabelName(187387, currentLanguageId, currentTenantKey, "可监控流程"),
                                "【" + targetUserUserName + "】 " + SystemEnv.getHtmlLabelName(145328, currentLanguageId, currentTenantKey, "所拥有的的流程监控权限"), subItem);
                        transferModuleMonitor.setCount(1);
                        permissionTransferModules.add(transferModuleMonitor);
                    }
                }
            }

        } catch (Exception e) {
            // Logging here only; control falls through to restore the sharding parameters and
            // return whatever was collected.
            logger.error("WflRequestTransferServiceImpl Has Error:", e);
        } finally {
            ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
        }

        logger.info("WflRequestTransfer-get1-权限调整获取到的permissionTransferModules为:{},耗时：{}ms", JSONObject.toJSONString(permissionTransferModules), (System.currentTimeMillis() - start));
        return permissionTransferModules;
    }

    /**
     * Returns one page of requests for the category named by subModule. An empty Page is returned
     * when the type is not "resource", the current-user check fails, opt does not allow that
     * category, or the category is unknown. For "monitor" it returns a single fixed row instead of
     * request rows.
     */
    @Override
    public Page<PermissionTransferContent> get(long optId, String module, String subModule, String type, long targetId,
                                               int opt, int pageNum, int pageSize, String tenantKey, Map<String, Object> param) {
        logger.info("WflRequestTransfer-get2 type:" + type + " optId:" + optId + " opt:" + opt + " tenantKey:" + tenantKey +
                "targetId" + targetId + " module:" + module + " subModule:" + subModule +
                " pageNum:" + pageNum + " pageSize:" + pageSize + " param:" + JSON.toJSONString(param));
        Page<PermissionTransferContent> result = new Page<>();
        if (!"resource".equals(type)) return result;
        WeaUser targetUser = OrgUtil.getUser(targetId);
        WeaUser currentUser = OrgUtil.getCurrentUser();
        //多语言使用当前用户的语言
        String currentTenantKey = currentUser.getTenantKey();
        int currentLanguageId = currentUser.getLanguageId();
        // The target user supplies the list services below, and its language is aligned with the
        // caller's for label text.
        targetUser.setLanguageId(currentLanguageId);

        //同时需要check下当前用户的信息与暂存的一致，防止串内存的情况
        if (currentUser.getUserId() == null || currentUser.getUserId() <= 0 ||
                !tenantKey.equalsIgnoreCase(currentTenantKey)) {
            logger.info("WflRequestTransfer-get2-权限调整获取到的currentUser异常");
            return result;
        }
        RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
        String transferType = subModule;
        // The page number, page size and the caller's filter map go into the list parameters. The
        // result's size and current are later read back from this entity rather than from the raw
        // arguments.
        requestListParamVoEntity = RequestListTransferUtil.generateTransferListVoParam(transferType, pageNum, pageSize, currentUser, param);
        List<Map<String, Object>> transferData = new ArrayList<>();
        Map<String, Long> transferDataTotal = new HashMap<>();
        // Saved before switching to all sub-tables and restored in finally, matching the first
        // get.
        Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
        try {
            ShardingTableUtil.setKeyWfcSpareType2All();//流程组件创建表可以读到全部分表
            // The list services read the module type from the thread context. It is removed in
            // finally so it does not leak to later work on the thread.
            WfThreadLocalContext.setCurrentModuleType(ModuleUtil.getModuleType());
            switch (transferType) {
                case "todo":
                    if (opt == 1) {
                        transferData = getRequestTransferDataService(targetUser).getTodoListData(requestListParamVoEntity).getDisplayData();
                        // Rows and total come from two separate queries built from the same
                        // parameter entity, so they share the same filters.
                        transferDataTotal = getRequestTransferTotalService(targetUser).getTodoListTotal(requestListParamVoEntity);
                    }
                    break;
                case "done":
                    if (opt == 1 || opt == 2) {
                        transferData = getRequestTransferDataService(targetUser).getDoneListData(requestListParamVoEntity).getDisplayData();
                        transferDataTotal = getRequestTransferTotalService(targetUser).getDoneListTotal(requestListParamVoEntity);
                    }
                    break;
                case "share":
                    if (opt == 1 || opt == 2 || opt == 3) {
                        // These are the same share-target keys as in the first get. Without them
                        // the rows would not match the share count shown in the summary module.
                        Map<String, Object> dimensionParams = requestListParamVoEntity.getParams();
                        dimensionParams.put("shareTargetType", permissionShareServiceE10.getTargetTypeByTransferType(type));
                        dimensionParams.put("shareTargetId", DataTransUtil.null2String(targetId));
                        dimensionParams.put("shareType", DataTransUtil.null2String(type));
                        requestListParamVoEntity.setParams(dimensionParams);
                        transferData = getRequestTransferDataService(targetUser).getShareListData(requestListParamVoEntity).getDisplayData();
                        transferDataTotal = getRequestTransferTotalService(targetUser).getShareListTotal(requestListParamVoEntity);
                    }
                    break;
                case "monitor":
                    if (opt == 1 || opt == 2 || opt == 3) {
                        // The "monitor" category fills result directly and leaves transferData
                        // empty. The row-mapping block after the try therefore does not overwrite
                        // this fixed page.
                        List<RequestMonitorUserSetEntity> transferMonitorUserList = monitorRightTransferDao.getUserMonitorList(targetId, tenantKey);
                        if (!CollectionUtils.isEmpty(transferMonitorUserList)) {
                            //返回一条固定数据
                            PermissionTransferContent monitorContent = new PermissionTransferContent();
                            monitorContent.setColumnTitle(new String[]{SystemEnv.getHtmlLabelName(145329, currentUser.getLanguageId(), currentTenantKey, "权限项名称")});
                            monitorContent.setColumnValue(new String[]{SystemEnv.getHtmlLabelName(145330, currentUser.getLanguageId(), currentTenantKey, "监控权限")});
                            // Source id 1 marks the single monitor permission row; it is not a
                            // request id.
                            monitorContent.setSourceId(1L);
                            List<PermissionTransferContent> monitorContentList = new ArrayList<>();
                            monitorContentList.add(monitorContent);
                            //若list不为空，构建一个固定的值
                            result.setRecords(monitorContentList);
                            result.setTotal(1);
                            result.setSize(1);
                            result.setCurrent(1);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // On failure transferData keeps whatever was already assigned, usually the empty list,
            // so an empty or partially built Page is returned.
            logger.error("WflRequestTransfer-get2-Error:", e);
        } finally {
            //清除当前模块类型
            WfThreadLocalContext.removeCurrentModuleType();
            ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
        }

        // Each data row becomes one content row with three values in the same order as the column
        // titles and the sub-filters.
        if (transferData != null && !transferData.isEmpty()) {
            List<PermissionTransferContent> contentList = new ArrayList<>();
            for (Map<String, Object> transferDatum : transferData) {
                // The title is read under "requestnametitle" first and falls back to
                // "requestnameTitle" when that is empty. For example, a row holding only
                // requestnameTitle="Leave" yields "Leave".
                String requestNameTitle = StringUtils.isEmpty(DataTransUtil.null2String(transferDatum.get("requestnametitle"))) ? DataTransUtil.null2String(transferDatum.get("requestnameTitle")) : DataTransUtil.null2String(transferDatum.get("requestnametitle"));
                String creatorName = DataTransUtil.null2String(transferDatum.get("creatername"));
                String workflowName = DataTransUtil.null2String(transferDatum.get("workflowname"));

                String[] columnValue = {requestNameTitle, creatorName, workflowName};
                PermissionTransferContent content = new PermissionTransferContent();
                content.setColumnTitle(new String[]{
                        SystemEnv.getHtmlLabelName(106095, currentUser.getLanguageId(), currentTenantKey, "流程标题"),
                        SystemEnv.getHtmlLabelName(56187, currentUser.getLanguageId(), currentTenantKey, "创建人"),
                        SystemEnv.getHtmlLabelName(53771, currentUser.getLanguageId(), currentTenantKey, "所属工作流"),
                });

                content.setColumnValue(columnValue);
                // Each content row is keyed by the request id, converted to a long by
                // DataTransUtil.
                content.setSourceId(DataTransUtil.getLongValue(transferDatum.get("requestid")));
                contentList.add(content);
            }
            result.setRecords(contentList);
            // The page total is the count query's "total", not the number of rows in this page.
            result.setTotal(transferDataTotal.get("total"));
            result.setSize(requestListParamVoEntity.getPageSize());
            result.setCurrent(requestListParamVoEntity.getCurrent());
        }
        logger.info("WflRequestTransfer-get2-获取到的数据为：{}", JSON.toJSONString(result));
        return result;
    }

    /**
     * Builds the advanced search form for one category. handleDimensionParams fills the parameters
     * from subModule, and the form is built for the current user. module appears only in the log.
     */
    @Override
    public WeaSearchCondition queryModuleSearchCondition(String module, String subModule) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        logger.info("WflRequestTransfer-getCondition-权限调整获取高级搜索条件，module:{},subModule:{}", module, subModule);
        Map<String, Object> params = new HashMap<>();
        RequestListTransferUtil.handleDimensionParams(params, subModule);
        WeaSearchCondition listSearchAd = getRequestListSearchAdService(currentUser).getListSearchAd(params);
        logger.info("WflRequestTransfer-getCondition-权限调整获取高级搜索条件，listSearchAd:{}", JSON.toJSONString(listSearchAd));
        return listSearchAd;
    }

    /**
     * Checks, in order, that the request targets this module, has type "resource", moves between
     * two different users, and runs under a valid current user of the request's tenant. It also
     * checks that no transfer of the same kind is already running. Only then does it submit an
     * asynchronous job and return an unfinished response carrying the request id. Each failed
     * check returns a simple failure response with a localized message.
     */
    @Override
    public PermissionTransferResponse transfer(PermissionTransferRequest permissionTransferRequest) {
        logger.info("WflRequestTransfer-transfer-入参-PermissionTransferRequest:" + JSON.toJSONString(permissionTransferRequest) + ",operator：" + OrgUtil.getCurrentUser().getUserName());
        PermissionTransferResponse response = new PermissionTransferResponse();
        // These three fields are set early, but each failure path returns a separate response
        // built by generatePermissionTransSimpleFailResp, so they matter only on success.
        response.setModule(ModuleUtil.getModuleName());
        response.setSubModule(permissionTransferRequest.getSubModule());
        response.setTenantKey(permissionTransferRequest.getTenantKey());
        WeaUser currentUser = OrgUtil.getCurrentUser();
        //1.判断下是否是workflow组件这边的调整
        if (!ModuleUtil.getModuleName().equals(permissionTransferRequest.getModule())) {
            logger.info("WflRequestTransfer-transfer-权限调整失败：当前被转移人存在正在转移中的同模块数据,permissionTransferRequest:{}", JSONObject.toJSONString(permissionTransferRequest));
            String failMsg = SystemEnv.getHtmlLabelName(235940, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：当前调整数据非本模块数据");
            return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg, currentUser);
        }
        //2.判断下如果调整的不是resource之外的,目前先仅做人力资源项类型的调整
        if (!"resource".equals(permissionTransferRequest.getType())) {
            logger.info("WflRequestTransfer-transfer-权限调整失败：当前仅支持人力资源项类型调整,permissionTransferRequest:{}", JSONObject.toJSONString(permissionTransferRequest));
            String failMsg = SystemEnv.getHtmlLabelName(235941, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：当前仅支持人力资源项类型调整");
            return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg, currentUser);
        }
        //3.同模块下再进行调整：不能自己调整给自己
        if (permissionTransferRequest.getTargetIdFrom() == permissionTransferRequest.getTargetIdTo()) {
            logger.info("WflRequestTransfer-transfer-权限调整失败：不支持自己调整给自己,permissionTransferRequest:{}", JSONObject.toJSONString(permissionTransferRequest));
            String failMsg = SystemEnv.getHtmlLabelName(235942, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：不支持自己调整给自己");
            return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg, currentUser);
        }
        RequestTransferParamEntity transferParam = new RequestTransferParamEntity();
        // 设定from user，to user
        transferParam.setFromUserId(permissionTransferRequest.getTargetIdFrom());
        transferParam.setToUserId(permissionTransferRequest.getTargetIdTo());
        // 设定由权限分配变动带来的调整
        transferParam.setTransferSubModule(permissionTransferRequest.getSubModule());
        transferParam.setTransferSource("permission");
        WeaUser transferToUser = OrgUtil.getUser(permissionTransferRequest.getTargetIdTo());
        WeaUser transferFromUser = OrgUtil.getUser(permissionTransferRequest.getTargetIdFrom());
        //多语言使用当前用户的语言
        String currentTenantKey = currentUser.getTenantKey();
        int currentLanguageId = currentUser.getLanguageId();
        // Both users get the caller's language so text produced during the job uses it.
        transferToUser.setLanguageId(currentLanguageId);
        transferFromUser.setLanguageId(currentLanguageId);
        //check下当前用户的信息与暂存的一致，防止串内存的情况
        if (currentUser.getUserId() == null || currentUser.getUserId() <= 0 ||
                !permissionTransferRequest.getTenantKey().equalsIgnoreCase(currentTenantKey)) {
            logger.info("WflRequestTransfer-transfer-权限调整失败：获取到的当前用户异常，请联系管理员");
            String failMsg = SystemEnv.getHtmlLabelName(235943, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：获取到的当前用户异常，请联系管理员");
            return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg, currentUser);
        }
        //若transferId为“0”，则为调整全部
        if ("0".equals(permissionTransferRequest.getTransferId())) {
            transferParam.setTransferAll(true);
        } else if (!StringUtils.isEmpty(permissionTransferRequest.getTransferId())) {
            List<Long> transferRequestIdList = Stream.of(permissionTransferRequest.getTransferId().split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            transferParam.setRequestIdList(transferRequestIdList);
        }
        // 判断被转移人是否有正在转移中的任务
        boolean hasProcess = RequestListTransferBuildProcessUtil.checkProcessByCacheKey(permissionTransferRequest);
        if (hasProcess) {
            logger.info("WflRequestTransfer-transfer-当前有正在转移中的任务，被转移人：{}", JSONObject.toJSONString(transferFromUser));
            String failMsg = SystemEnv.getHtmlLabelName(235945, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：当前被转移人存在正在转移中的同模块数据");
            return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg, currentUser);
        }
        try {
            long startTime = System.currentTimeMillis();
            // The work runs in the background, so the response reports finished=false.
            // refreshTransfer later reads the cached progress for the same request.
            AsyncRequestTransferManager.submitTransferTask(currentUser, transferFromUser, transferToUser, transferParam, permissionTransferRequest);
            response.setFinished(false);
            response.setId(permissionTransferRequest.getId());
            logger.info("WflRequestTransfer-transfer-权限调整线程启动完成,耗时：{}", System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            logger.info("WflRequestTransfer-transfer-权限调整线程启动异常", e);
            logger.error("err", e);
            // This is the only failure message that is not resolved through SystemEnv, so it is
            // not localized.
            return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, "权限调整失败：权限调整线程启动异常", currentUser);
        }
        return response;
    }

    /**
     * Returns the progress stored in cache for this current user and request. The source user is
     * looked up only for the log line.
     */
    @Override
    public PermissionTransferResponse refreshTransfer(PermissionTransferRequest permissionTransferRequest) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        WeaUser transferFromUser = OrgUtil.getUser(permissionTransferRequest.getTargetIdFrom());
        // 从缓存中获取转移进度结果
        PermissionTransferResponse response = RequestListTransferBuildProcessUtil.getProcessResultEntityByCacheKey(currentUser, permissionTransferRequest);
        logger.info("WflRequestTransfer-refreshTransfer-刷新权限调整结果,当前租户：{},被转移人：{},转移结果：{}", currentUser.getTenantKey(), transferFromUser.getUserId(), JSONObject.toJSONString(response));
        return response;
    }

    private RequestTransferService getRequestTransferService(WeaUser user) {
        return ServiceUtil.getService(RequestTransferServiceImpl.class, user);
    }

    /**
     * The total, data and search services are each obtained through ServiceUtil.getService for the
     * user passed in. Counts and rows therefore reflect the target user, and the search form
     * reflects the current user.
     */
    private RequestListTotalService getRequestTransferTotalService(WeaUser user) {
        return ServiceUtil.getService(RequestListTotalServiceImpl.class, user);
    }

    private RequestListDataService getRequestTransferDataService(WeaUser user) {
        return ServiceUtil.getService(RequestListDataServiceImpl.class, user);
    }

    private RequestListSearchAdService getRequestListSearchAdService(WeaUser user) {
        return ServiceUtil.getService(RequestListSearchAdServiceImpl.class, user);
    }
}
