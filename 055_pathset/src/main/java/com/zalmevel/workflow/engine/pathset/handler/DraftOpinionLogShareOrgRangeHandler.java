/*
 * Turns an add or delete of log-viewer share ranges on a common approval opinion into an
 * operation-log entry. The handler method normalizes the old and new rows through
 * ShareOrgRangeUtil, then looks up the opinion by sourceId and takes its workflow id as the log
 * target. It splits the affected rows into groups, stores each non-empty group as JSON under an
 * indexed key, and writes one UPDATE entry for the current user. Any other operate type writes no
 * log.
 */
package com.zalmevel.workflow.engine.pathset.handler;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionDao;
import com.zalmevel.workflow.pathdef.global.annotation.ShareOrgRangeAnno;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.handler.ShareOrgRangeHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * DraftOpinionLogShareOrgRangeHandler
 * <p>
 * 描述：工作流常用审批意见 日志查看范围操作处理器
 */
@ShareOrgRangeAnno(types = WfpShareOrgRangeTypeEnum.DRAFT_OPINION_LOGVIEWER)
public class DraftOpinionLogShareOrgRangeHandler implements ShareOrgRangeHandler {

    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Autowired
    private WfpDraftOpinionDao draftOpinionDao;

    @Override
    public void handler(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, ShareOrgRangeHandlerParam param) {
        WeaUser user = param.getUser(); // 当前用户信息
        long sourceId = param.getSourceId(); // 共享主表id
        // Stays 0 when no opinion matches sourceId, and the log is then written with target id
        // "0".
        long targetId = 0L;// 操作日志目标id -> 流程id
        String operateType = param.getOperateType(); // 操作类型
        List<Map<String, Object>> oldDatas = param.getOldDatas(); // 旧值
        List<Map<String, Object>> newDatas = param.getNewDatas(); // 新值
        // 处理分权信息
        oldDatas = shareOrgRangeUtil.getLogData(oldDatas);
        newDatas = shareOrgRangeUtil.getLogData(newDatas);
        // 获取操作对象流程id
        List<WfpDraftOpinionEntity> entityList = draftOpinionDao.getByIds(Arrays.asList(new Long[]{sourceId}), user.getTenantKey());
        // Only one id is requested, so only the first returned entity is read.
        if (!CollectionUtils.isEmpty(entityList)) {
            targetId = entityList.get(0).getWorkflowid();
        }
        // 操作日志处理
        if ("add".equals(operateType) || "delete".equals(operateType)) {
            Map<String, Object> newValue = new HashMap<>();
            List<List<Map<String, Object>>> list = null;
            // 日志组装
            if ("delete".equals(operateType)) {
                // A delete logs the old rows and an add logs the new ones; only one of the two
                // normalized lists is ever used.
                list = shareOrgRangeUtil.fixedGrouping(oldDatas, 40);
            } else {
                list = shareOrgRangeUtil.fixedGrouping(newDatas, 40);
            }
            for (int i = 0; i < list.size(); i++) {
                List<Map<String, Object>> _list = list.get(i);
                // Empty groups are skipped, but the index still advances, so key numbers can have
                // gaps; for example, an empty group 1 leaves only keys _0 and _2.
                if (_list.isEmpty()) {
                    continue;
                }
                Map<String, Object> operateMap = new HashMap<>();
                operateMap.put("operateType", operateType);
                operateMap.put("type", shareOrgRangeTypeEnum.getTypeid());
                operateMap.put("authLog", _list);
                newValue.put("shareOrgRangeOperateLog_" + i, JSON.toJSONString(operateMap));
            }
            // 日志条件配置
            WfpLogEntity logEntity = new WfpLogEntity();
            WfpLogSmallType logSmallType = WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION; // 高级设置 - 常用审批意见
            // The same label text serves as both the target name and the operation description.
            String targetName = SystemEnv.getHtmlLabelName(177770L, "日志查看权限"); // 日志查看权限
            logEntity.setSmallType(logSmallType);
            logEntity.setTargetId(targetId+"");
            logEntity.setTargetName(targetName);
            logEntity.setOperatedesc(targetName);
            // Both add and delete are logged as UPDATE; the real operation survives only as
            // operateType inside each group's JSON.
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setNewValues(newValue);
            WfpLogCommonUtil.writeLog(logEntity, user);
        }

    }
}
