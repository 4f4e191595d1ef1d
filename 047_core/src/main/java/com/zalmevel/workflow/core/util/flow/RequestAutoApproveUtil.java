/*
 * Detects a repeated automatic approval of the same request, by the same user, at the same node,
 * so approval loops stop. Marks are kept in the map held by AutoApproveTempDataEntity, and that
 * map is set on RequestParamDataEntity so the marks travel with the request parameters.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动审批工具类
 */
public class RequestAutoApproveUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestAutoApproveUtil.class);

    /**
     * 判断是否存在自动审批，避免循环
     * <p>
     * 判断条件：
     * 1、请求id（相同）
     * 2、自动审批人（相同）
     * 3、节点id（相同）
     *
     * @param autoApproveOperateEntity
     * @param autoApproveTempData
     * @param requestParamData
     * @return
     */
    public static boolean isHadAutoApprove(AutoApproveOperateEntity autoApproveOperateEntity, AutoApproveTempDataEntity autoApproveTempData, RequestParamDataEntity requestParamData) {

        try {
            // Example: request 1001, user 7 and node 55 give the key "1001_7_55_AutoApprove". The
            // first call stores it and returns false; a later call with the same three ids returns
            // true.
            String key = autoApproveOperateEntity.getRequestId() + "_" +
                    autoApproveOperateEntity.getAutoApproveUser().getUserId() + "_" +
                    autoApproveOperateEntity.getAutoApproveNodeId() + "_" +
                    "AutoApprove";


            if (autoApproveTempData.getHadAutoApproveData().get(key) != null) {
                logger.info("存在循环自动审批：" + key);
                return true;
            }

            autoApproveTempData.getHadAutoApproveData().put(key, key);
            requestParamData.setHadAutoApproveData(autoApproveTempData.getHadAutoApproveData());
        } catch (Exception e) {
            // Any error, such as a null user or a null map, is logged and the method reports that
            // there was no prior approval.
            logger.error("err", e);
        }

        return false;
    }
}
