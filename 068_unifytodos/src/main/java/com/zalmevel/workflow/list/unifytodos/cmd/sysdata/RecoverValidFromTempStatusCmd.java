/*
 * Restores one user's unified to-do data for a request from status 3 back to delete type 0, but
 * only when no active data already exists. Two queries first look for rows with delete type 0,
 * then a third looks for status-3 rows, and any ids it returns are rewritten. Success means valid
 * data exists now; failure means bad input or nothing to restore.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysdata;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutDataDao;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RecoverValidFromTempStatusCmd extends AbstractCommand<WflCommonRtnDTO<Boolean>> {

    private String requestCode;
    private int module;
    private String tenantKey;
    private long targetUserId;

    private Logger logger = LoggerFactory.getLogger(RecoverValidFromTempStatusCmd.class);
    @Autowired
    private RequestIutDataDao requestIutDataDao;

    public RecoverValidFromTempStatusCmd(String requestCode, int module, String tenantKey, long targetUserId) {
        this.requestCode = requestCode;
        this.module = module;
        this.tenantKey = tenantKey;
        this.targetUserId = targetUserId;
    }

    @Override
    public WflCommonRtnDTO<Boolean> execute(CommandContext commandContext) {
        // 根据目标请求编码 查找相关的待办/已办
            if (ObjectUtil.isEmpty(requestCode) || ObjectUtil.isEmpty(tenantKey)) {
                logger.warn("recoverValidFromTempStatus 失败: {}", "invalid params!");
                return WflCommonRtnDTO.fail("invalid params!");
            }
            // Only whether any id comes back matters, and the same page object is reused for all
            // three queries.
            Page page = new Page(1L, 1L);
            // 检查是否存在有效的
            List<Long> iutIds = requestIutDataDao.selectIutDataIdByPage(page, requestCode, module, tenantKey, targetUserId, 0, false);
            if (ObjectUtil.isEmpty(iutIds)) {
                // 再请求一次 只针对待办
                iutIds = requestIutDataDao.selectIutDataIdByPage(page, requestCode, module, tenantKey, targetUserId, 0, true);
            }

            if (ObjectUtil.isNotEmpty(iutIds)) {
                // 早已存在有效数据 不需要修复
                logger.info("无需修复数据！");
                return WflCommonRtnDTO.success(true);
            }

            // 检查是否存在失效状态的
            // 再请求一次 只针对待办
            iutIds = requestIutDataDao.selectIutDataIdByPage(page, requestCode, module, tenantKey, targetUserId, 3, true);

            if (ObjectUtil.isNotEmpty(iutIds)) {
                // 执行修复
                requestIutDataDao.updateIutDataDeleteType(iutIds, 0, tenantKey, LocalDateTime.now());
                // 返回成功
                logger.info("本次触发将requestCode:{}, module: {}, 对应用户： {}, 的数据变更成了有效状态！", requestCode, module, targetUserId);
                return WflCommonRtnDTO.success(true);
            } else {
                // 说明没有数据存在 无需修复
                return WflCommonRtnDTO.fail("No Data Need Recover!");
            }
    }
}
