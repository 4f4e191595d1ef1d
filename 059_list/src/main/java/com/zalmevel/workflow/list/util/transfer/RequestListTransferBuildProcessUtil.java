/*
 * Tracks one permission-transfer run per tenant, source user and sub-module in a cache. The run
 * has two entries: a status flag, where "1" means running and "0" means finished, and a response
 * entity. Both keys are built from the same request, and both entries are written with the expiry
 * value 14400. The static methods reach the injected cache through a static instance that init
 * sets. markTransferProcessStart writes the running flag and an unfinished placeholder, and
 * markTransferProcessEnd writes the finished flag and the final response.
 * getProcessResultEntityByCacheKey reads the response back and checks its id against the request,
 * using the flag to choose a failure message when the ids differ.
 */
package com.zalmevel.workflow.list.util.transfer;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.transfer.RequestListTransferDao;

import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestListTransferBuildProcessUtil {
    //------------------------------ 系统级-缓存key ---------------------------------------------------------------------
    /**
     * 交接是否正在进行中的缓存Key
     */
    private static final String transProcessCacheKey = "trans";

    //------------------------------ status缓存的key的值：0：没有工作流权限接口正在运行  1：有工作流权限接口正在运行-----------------------
    public static final String status = "status";

    //------------------------------ 交接的返回实体类缓存Key:transResponse-----------------------------------------------
    public static final String transResponse = "response";


    /**
     * Holds both the status entries and the response entries, and every read and write uses
     * ModuleUtil.getModuleName() as the cache namespace.
     */
    @Resource
    protected BaseCache baseCache;

    @Autowired
    protected RequestListTransferDao transferDao;

    /**
     * 静态持有当前实例，供静态方法使用注入的依赖
     */
    private static RequestListTransferBuildProcessUtil transferBuildProcessUtil;

    /**
     * 当前类交给spring容器管理后执行的方法
     */
    @PostConstruct
    public void init() {
        // Every static method reaches the cache through this field, so calling one before Spring
        // has run init fails with a NullPointerException.
        transferBuildProcessUtil = this;
    }


    private static final Logger logger = LoggerFactory.getLogger(RequestListTransferBuildProcessUtil.class);


    /**
     * 拼接权限调整进程状态的缓存key
     *
     * @param permissionTransferRequest
     * @return 缓存key
     */
    public static String getTransCacheKey(PermissionTransferRequest permissionTransferRequest) {
        //获取模块
        String subModule = permissionTransferRequest.getSubModule();
        //获取租户key
        String tenantKey = permissionTransferRequest.getTenantKey();
        //获取转移人
        long fromUserId = permissionTransferRequest.getTargetIdFrom();
        //获取交接id
        permissionTransferRequest.getId();
        //拼接进程状态的key
        String transProcessKey = transProcessCacheKey + "@" + tenantKey + "@" + fromUserId + "@" + subModule;
        // Example: tenantKey "t1", fromUserId 1001 and subModule "wf" give "trans@t1@1001@wf". The
        // request id is not part of the key, so two transfers of the same user, tenant and module
        // share one status entry.
        return transProcessKey;
    }

    /**
     * 拼接最终存储数据返回数据到权限调整接口的key
     *
     * @param permissionTransferRequest
     * @return
     */
    public static String getTransResponseCacheKey(PermissionTransferRequest permissionTransferRequest) {
        String transProcessKey = getTransCacheKey(permissionTransferRequest);
        // The response key is the status key with "@response" appended, for example
        // "trans@t1@1001@wf@response". One request therefore maps to both entries, and they can
        // never collide with each other.
        return transProcessKey + "@" + transResponse;
    }


    /**
     * 根据缓存的key值设置进程状态
     *
     * @param permissionTransferRequest
     * @param isFinish                  是否结束
     */
    public static void setProcessStatusByCacheKey(PermissionTransferRequest permissionTransferRequest, boolean isFinish) {
        String transProcessKey = getTransCacheKey(permissionTransferRequest);
        //标识
        String status = isFinish ? "0" : "1";
        // The flag is stored as the string "0" or "1". checkProcessByCacheKey counts only "1" as
        // running, so the two methods must keep this encoding in step.
        transferBuildProcessUtil.baseCache.set(ModuleUtil.getModuleName(), transProcessKey, status, 14400);
        logger.info("WflRequestTransfer:::标记权限调整进程：transProcessKey:{},标志：{}", transProcessKey, isFinish);
    }

    /**
     * 根据缓存的key值查询是否含有正在运行的进程
     *
     * @param permissionTransferRequest
     * @return true 有正在运行的交接进程 false  没有正在运行的交接进程
     */
    public static boolean checkProcessByCacheKey(PermissionTransferRequest permissionTransferRequest) {
        //是否存在正在运行的工作流权限调整进程
        boolean hasProcess = false;
        //获取模块key
        String transProcessKey = getTransCacheKey(permissionTransferRequest);

        //1.获取transCache
        Object transCache = transferBuildProcessUtil.baseCache.get(ModuleUtil.getModuleName(), transProcessKey);
        //1-1.判断是否null
        if (transCache != null) {
            //1-2.获取值
            hasProcess = "1".equals(DataTransUtil.null2String(transCache));
        }
        // A missing or expired entry, "0", or any other value all count as no running process.
        logger.info("WflRequestTransfer:::获取当前是否存在已有进程：transProcessKey：{},当前是否存在已有进程：{}", transProcessKey, hasProcess);
        return hasProcess;
    }

    /**
     * 缓存权限调整的处理结果
     *
     * @param permissionTransferRequest
     * @param response
     */
    public static void setProcessResultEntityByCacheKey(PermissionTransferRequest permissionTransferRequest, PermissionTransferResponse response) {
        String transferResponseKey = getTransResponseCacheKey(permissionTransferRequest);
        // Overwrites whatever response is stored under this key, including one written by a
        // different transfer of the same user and module, because the key ignores the request id.
        transferBuildProcessUtil.baseCache.set(ModuleUtil.getModuleName(), transferResponseKey, response, 14400);
        logger.info("WflRequestTransfer:::标记权限调整结果：transferResponseKey：{} ,response：{}", transferResponseKey, JSONObject.toJSONString(response));
    }

    /**
     * 获取处理结果的返回实体类
     */
    public static PermissionTransferResponse getProcessResultEntityByCacheKey(WeaUser currentUser, PermissionTransferRequest permissionTransferRequest) {
        //1.声明返回实体类
        PermissionTransferResponse response = new PermissionTransferResponse();

        //2.key
        String transferResponseKey = getTransResponseCacheKey(permissionTransferRequest);
        // Any exception from the cache read or the status check is only logged. The method then
        // returns whatever response holds at that point: the fresh entity if the failure came
        // before the cast, or the cached entity if it came after.
        try {
            //3.从缓存中获取返回实体类的对象  不存在null
            Object object = transferBuildProcessUtil.baseCache.get(ModuleUtil.getModuleName(), transferResponseKey);
            logger.info("WflRequestTransfer:::获取权限调整结果-获取到的缓存中的权限调整结果为：transferResponseKey:{},object:{}",
                    transferResponseKey, JSONObject.toJSONString(object));
            //4.如果为object 不是PermissionTransferResponse的实例
            if (!(object instanceof PermissionTransferResponse)) {
                //4-1.logger
                logger.info("WflRequestTransfer:::instance失败，transCacheKey：{}", transferResponseKey);
                //4-2.设置基本参数
                response.setId(permissionTransferRequest.getId());
                // Covers a missing entry, an expired entry, or a value of another type. The caller
                // gets an unfinished response carrying the request's own id, so it reads this as
                // still in progress, not as a failure.
                response.setFinished(false);
            } else {
                logger.info("WflRequestTransfer:::instance成功，transferResponseKey：{}", transferResponseKey);
                //5.从缓存中获取到的数据
                response = (PermissionTransferResponse) object;
                //6.判断当前是否有进行中的进程
                boolean hasProcess = checkProcessByCacheKey(permissionTransferRequest);
                //7.判断当前缓存中的id是不是来源的id
                //7-1.id不同则说明是对当前人在进行别的权限转移了，返回失败结果
                if (!Objects.equals(permissionTransferRequest.getId(), response.getId())) {
                    //7-1-1.不存在正在进行中的进程，标记失败
                    if (!hasProcess) {
                        // A stored response with a different id and no running flag means the
                        // stored result belongs to another transfer and nothing is in progress for
                        // this one. A final failure response is built instead.
                        logger.info("WflRequestTransfer-transfer-当前被转移人无正在进行中的进程，被转移人：{}", permissionTransferRequest.getTargetIdFrom());
                        String failMsg = SystemEnv.getHtmlLabelName(235944L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：当前被转移人无正在进行中的进程");
                        return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg,currentUser);
                    } else {
                        //7-1-2存在正在进行中的任务但是是同操作证明可能是多人选择同一个时间选择了
                        logger.info("WflRequestTransfer-transfer-此用户当前有正在转移中的进程 当前的请求不是那次进程发出的 是平行的进程发出的（极限情况），被转移人：{}", permissionTransferRequest.getTargetIdFrom());
                        // A stored response with a different id while the running flag is set
                        // means a parallel transfer of the same user and module holds the entries,
                        // so this request is answered with a failure.
                        String failMsg = SystemEnv.getHtmlLabelName(235945L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限调整失败：当前被转移人存在正在转移中的同模块数据");
                        return RequestListTransferUtil.generatePermissionTransSimpleFailResp(permissionTransferRequest, failMsg,currentUser);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        logger.info("WflRequestTransfer:::获取权限调整结果：transferResponseKey：{} ,response：{}, permissionTransferRequest:{}",
                transferResponseKey, JSONObject.toJSONString(response), JSONObject.toJSONString(permissionTransferRequest));
        // When the ids match, the cached entity is returned exactly as stored, whether it is
        // finished or not.
        return response;
    }

    /**
     * 标记权限交接进程开始
     *
     * @param permissionTransferRequest
     */
    public static void markTransferProcessStart(PermissionTransferRequest permissionTransferRequest) {
        //1.标记开始进程
        Boolean isFinish = false;
        // The running flag is set first, and the placeholder response is written after it.
        RequestListTransferBuildProcessUtil.setProcessStatusByCacheKey(permissionTransferRequest, isFinish);

        //2.预先标记处理结果，容错防止异常情况
        PermissionTransferResponse response = new PermissionTransferResponse();
        // The placeholder carries the request id, so a reader keeps getting an unfinished response
        // with a matching id until markTransferProcessEnd replaces it. If the end is never marked,
        // this continues until the entries expire.
        response.setId(permissionTransferRequest.getId());
        response.setFinished(isFinish);
        //3.处理参数
        RequestListTransferBuildProcessUtil.setProcessResultEntityByCacheKey(permissionTransferRequest, response);
    }

    /**
     * 标记权限交接进程结束
     *
     * @param permissionTransferRequest
     */
    public static void markTransferProcessEnd(PermissionTransferRequest permissionTransferRequest, PermissionTransferResponse response) {
        //1.标记结束进程
        Boolean isFinish = true;
        // Between this status write and the response write below, a reader still sees the
        // placeholder with a matching id and only gets "unfinished".
        RequestListTransferBuildProcessUtil.setProcessStatusByCacheKey(permissionTransferRequest, isFinish);
        //2.处理参数
        RequestListTransferBuildProcessUtil.setProcessResultEntityByCacheKey(permissionTransferRequest, response);
    }
}
