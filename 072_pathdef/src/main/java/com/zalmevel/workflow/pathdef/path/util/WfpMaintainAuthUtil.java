/*
 * Writes one audit log entry when organization entries are removed from a workflow permission
 * setting, labelling it by the permission's type and recording the removed entries' names as old
 * values.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WfpMaintainAuthUtil {
    /**
     * Does nothing when the removal list is empty; the list and oldEntity must be non-null. The
     * chosen label serves as target name, operation description and the single old-values key,
     * whose value is the list of removed names. New values are an empty map.
     */
    public void doWriteDeleteLog(WfpAuthEntity oldEntity, List<BrowserDataDto> deleteOrgDatas, WeaUser user) {
        if (deleteOrgDatas.size() == 0) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTH_SET);

        WfpAuthTypeEnum authType = oldEntity.getAuthType();
        String targetName = SystemEnv.getHtmlLabelName(74338, user.getLanguageId(), "权限");
        // Switching on a null authType would throw NullPointerException. Types not listed keep the
        // generic label set just above.
        switch (authType) {
            case PATH:
                targetName = SystemEnv.getHtmlLabelName(68171, user.getLanguageId(), "审批流维护权限");
                break;
            case STATISTICS:
                targetName = SystemEnv.getHtmlLabelName(56367, user.getLanguageId(), "统计权限");
                break;
            case OUTPUT:
                targetName = SystemEnv.getHtmlLabelName(56368, user.getLanguageId(), "统计数据导出权限");
                break;
        }
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOperatedesc(targetName);

        Map<String, Object> logValues = new HashMap<>();
        List<String> oldList = new ArrayList<>();
        for (BrowserDataDto browserDataDto : deleteOrgDatas) {
            String name = DataTransUtil.null2String(browserDataDto.getName());
            oldList.add(name);
        }
        logValues.put(targetName, oldList);

        logEntity.setOldValues(logValues);
        logEntity.setNewValues(new HashMap<>());
        WfpLogUtil.writeLog(logEntity, user);
    }
}
