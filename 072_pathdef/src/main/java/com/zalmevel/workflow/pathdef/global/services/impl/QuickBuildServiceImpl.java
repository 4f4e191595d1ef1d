/*
 * Handles version operations for workflow paths and for public flow segments: save as new version,
 * version details, version lists, the highest version number, and saving version metadata. Read
 * methods check WfpPublicFlowUtil.isPublicSegment(workflowId) first. Segments are read by
 * segmentId through segment commands and WfpPublicFlowUtil. Other workflows are read by workflowId
 * through base info commands and WorkflowNewVersionUtil. In both paths a stored version number of
 * 0 is reported as 1, and the creator is given as a one-element list of id/name maps.
 */
package com.zalmevel.workflow.pathdef.global.services.impl;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.global.cmd.RepairVersionInfoCmd;
import com.zalmevel.workflow.pathdef.global.cmd.SaveVersionInfoCmd;
import com.zalmevel.workflow.pathdef.global.services.QuickBuildService;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseSourceCmd;
import com.zalmevel.workflow.pathdef.path.constant.WfpSrcTypeEnum;
import com.zalmevel.workflow.pathdef.path.entity.base.WfpBaseSourceEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class QuickBuildServiceImpl extends WeaService implements QuickBuildService {
    @Autowired
    private CreateNewVersionHandler createNewVersionHandler;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private WfpPublicFlowUtil wfpPublicFlowUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * Passes only the workflow id, the description, the NEWVERSION save type and
     * onlyCopyForm=false on to the handler. A missing workflowId becomes a string through
     * null2String before it is parsed.
     */
    @Override
    public NewVersionEntity saveAsVersion(Map<String, Object> params) {
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        String versionDesc = DataTransUtil.null2String(params.get("versionDesc"));
        Map<String, Object> map = new HashMap<>();
        map.put("workflowId", workflowId);
        map.put("versionDesc", versionDesc);
        map.put("saveType", SaveTypeEnum.NEWVERSION.getOptType());
        map.put("onlyCopyForm", false);
        return createNewVersionHandler.doCreateNewVersion(map, user);
    }

    @Override
    public Map<String, Object> getVersionInfo(long workflowId, long segmentId) {
        Map<String, Object> result = new HashMap<>();
        // The segment branch returns version number, description, creator and create time only. It
        // has no isActive, sourceInfo or taskId, and an unknown segment yields an empty map.
        if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            WfpPublicFlowSegmentEntity entity = commandExecutor.execute(new GetPublicSegmentCmd(segmentId, false, user));
            if (entity == null) {
                return result;
            }
            // For example, versionNum 0 is reported as 1 and versionNum 3 stays 3.
            result.put("versionId", entity.getVersionNum() == 0 ? 1 : entity.getVersionNum());
            result.put("versionDesc", DataTransUtil.null2String(entity.getSegmentDesc()));
            result.put("creator", getUserBrowser(entity.getCreator()));
            result.put("createTime", DataTransUtil.null2String(DateTimeUtil.format(entity.getCreateTime())));
            return result;
        }
        WfpBaseInfoEntity entity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        if (entity == null) {
            return result;
        }
        // The cache is checked before any version fields are read from the entity.
        workflowPathUtil.checkAndCleanCache(entity, user);
        int versionId = entity.getVersionId();
        if (versionId == 0) {
            versionId = 1;
        }
        result.put("versionId", versionId);
        result.put("versionDesc", DataTransUtil.null2String(entity.getVersionDesc()));
        List<Map<String, Object>> browserObj = new ArrayList<>();
        result.put("creator", getUserBrowser(entity.getCreator()));
        result.put("createTime", DataTransUtil.null2String(DateTimeUtil.format(entity.getCreateTime())));
        WfpBaseStatus workflowStatus = entity.getStatus();
        boolean isActive = false;
        // isActive is false only for HISTORY or TEMPLATE status; any other status, including null,
        // gives true.
        if (!WfpBaseStatus.HISTORY.equals(entity.getStatus()) && !WfpBaseStatus.TEMPLATE.equals(entity.getStatus())) {
            isActive = true;
        }
        result.put("isActive", isActive);
        // 获取流程来源信息
        WfpBaseSourceEntity sourceEntity = commandExecutor.execute(new GetBaseSourceCmd(workflowId, user));
        // sourceInfo appears only when a source record exists. srcType is "" when the stored
        // source type maps to no enum value, otherwise it is the localized label with the enum
        // description as default.
        if (sourceEntity != null) {
            Map<String, Object> sourceInfo = new HashMap<>();
            WfpSrcTypeEnum type = WfpSrcTypeEnum.getType(sourceEntity.getSrcType());
            String srcType = type == null ? "" : SystemEnv.getHtmlLabelName(type.getLableId(), type.getDesc());
            sourceInfo.put("srcType", srcType);
            sourceInfo.put("srcVersionId", sourceEntity.getSrcVersionId() + "");
            sourceInfo.put("srcWorkflowId", sourceEntity.getSrcWorkflowId() + "");
            result.put("sourceInfo", sourceInfo);
        }

        // The task id is returned as a string.
        result.put("taskId", workflowPathUtil.getTaskIdByWfId(workflowId, user) + "");
        return result;
    }

    /**
     * Wraps one user as a one-element list holding a string id and a name. The name is "" when no
     * user is found for the id.
     */
    private List<Map<String, Object>> getUserBrowser(long userId) {
        List<Map<String, Object>> browserObj = new ArrayList<>();
        WeaUser user = OrgUtil.getIn18User(userId);
        Map<String, Object> creator = new HashMap<>();
        creator.put("id", userId + "");
        String name = user == null ? "" : DataTransUtil.null2String(user.getUserName());
        creator.put("name", name);
        browserObj.add(creator);
        return browserObj;
    }

    @Override
    public Boolean saveVersionInfo(Map<String, Object> params) {
        // RepairVersionInfoCmd runs only after SaveVersionInfoCmd reports success, using the
        // workflowId from the same params.
        Boolean result = commandExecutor.execute(new SaveVersionInfoCmd(params, user));
        if (result) {
            long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
            commandExecutor.execute(new RepairVersionInfoCmd(workflowId, user));
        }

        return result;
    }

    /**
     * Segments are listed through getSegmentAllVersionInfo by segmentId. Otherwise the cache is
     * checked before the version list is built.
     */
    @Override
    public List<Map<String, Object>> getAllVersionInfo(long workflowId, long segmentId) {
        if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            return getSegmentAllVersionInfo(segmentId);
        }

        WfpBaseInfoEntity entity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        workflowPathUtil.checkAndCleanCache(entity, user);
        return workflowNewVersionUtil.getAllVersionListMap(workflowId, user);
    }

    /**
     * deleteType applies only to the workflow branch; it is ignored for public segments.
     */
    @Override
    public Integer getMaxVersionByWfId(long workflowId, Integer deleteType, long segmentId) {
        if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            return wfpPublicFlowUtil.getMaxVersionNum(segmentId, user);
        }
        return workflowNewVersionUtil.getMaxVersionByWfIdAndDeleteType(workflowId, user, deleteType);
    }

    /**
     * One row is built per segment version. Every row carries the fixed workflowId string
     * "-99999999", the segment id as a string, and versionId with 0 mapped to 1.
     */
    private List<Map<String, Object>> getSegmentAllVersionInfo(long segmentId) {
        // 获取所有公共片段的版本数据
        List<Map<String, Object>> datas = new ArrayList<>();
        List<WfpPublicFlowSegmentEntity> entityList = wfpPublicFlowUtil.getAllVersionSegment(segmentId, user);
        Map<String, Object> data;
        for (WfpPublicFlowSegmentEntity entity : entityList) {
            data = new HashMap<>();
            int versionId = entity.getVersionNum();
            if (versionId == 0) {
                versionId = 1;
            }
            data.put("workflowId", "-99999999");
            data.put("segmentId", entity.getId() + "");
            data.put("versionId", versionId);
            data.put("versionDesc", entity.getSegmentDesc());

            datas.add(data);
        }

        return datas;
    }
}
