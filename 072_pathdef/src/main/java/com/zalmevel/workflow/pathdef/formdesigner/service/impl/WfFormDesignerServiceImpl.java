/*
 * Serves the form designer by running command objects through the inherited commandExecutor,
 * always with the inherited user. Base info for the designer is copied from the workflow's base
 * entity, then enriched with a type name, a permission map and, when a bridge service is set, the
 * front-end plugin info. The preview call reads the same entity but returns only the two plugin
 * values. The sync call finds the nodes bound to a layout, turns each known system field component
 * into a visible-field permission entity and hands both lists to one sync command.
 */
package com.zalmevel.workflow.pathdef.formdesigner.service.impl;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.formdesigner.WfFormDesignerEntranceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.formcomp.WfFormDesignerParamDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseInfoForDesigerDto;
import com.zalmevel.workflow.common.entity.bridge.FrontPluginInfo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.form.service.NodeFormRelateService;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdesigner.cmd.GetFormDesigerCompFilterCmd;
import com.zalmevel.workflow.pathdef.formdesigner.service.WfFormDesignerService;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WfpBridgePluginUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.SyncFormDesignerSysFieldPermissionCmd;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeNameCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class WfFormDesignerServiceImpl extends WeaService implements WfFormDesignerService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private WfpBridgePluginUtil wfpBridgePluginUtil;

    @Override
    public WfpBaseInfoForDesigerDto getBaseInfoForFormDesigner(WfFormDesignerParamDto designerParamDto) {
        // Created up front so that entrances without a workflow still get a result that carries
        // the filter config.
        WfpBaseInfoForDesigerDto wfpBaseInfoForDesigerDto = new WfpBaseInfoForDesigerDto();
        //流程入口获取流程原有信息
        if (WfFormDesignerEntranceEnum.wfpath == designerParamDto.getEntrance() && designerParamDto.getWorkflowId() > 0) {
            WfpBaseInfoEntity wfpBaseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(designerParamDto.getWorkflowId(), user));
            if (wfpBaseInfoEntity != null) {
                // Copies the properties whose names match from the entity to the DTO; the explicit
                // setters below then add or overwrite fields.
                BeanUtils.copyProperties(wfpBaseInfoEntity, wfpBaseInfoForDesigerDto);
                // 设置流程类型名称
                String typeName = commandExecutor.execute(new GetTypeNameCmd(wfpBaseInfoEntity.getWorkflowType(), user));
                // A null or empty type name falls back to the localized label whose default text
                // is "其它".
                if (typeName == null || "".equals(typeName)) {
                    // 其他
                    typeName = SystemEnv.getHtmlLabelName(55634L, "其它");
                }
                wfpBaseInfoForDesigerDto.setWorkflowTypeName(typeName);
                // 流程设计器权限信息
                Map<String, Boolean> authInfoMap = pathAuthUtil.getAuthInfoMapByWorkflowId(wfpBaseInfoEntity.getId(), wfpBaseInfoEntity.getSubCompanyId(), user);
                wfpBaseInfoForDesigerDto.setPermissionInfo(authInfoMap);
                //扩展开发信息
                if (wfpBaseInfoEntity.getBridgeService() != null && !"".equals(wfpBaseInfoEntity.getBridgeService())) {
                    FrontPluginInfo pluginInfo = wfpBridgePluginUtil.getPluginInfoByWorkflow(wfpBaseInfoEntity, ExtendPluginScene.FORM_DESIGN, user);
                    // Runs after the entity copy, so plugin-info properties sharing a name with
                    // entity properties overwrite them in the DTO.
                    BeanUtils.copyProperties(pluginInfo, wfpBaseInfoForDesigerDto);
                }
            }
        }
        //获取表单设计器筛选配置
        wfpBaseInfoForDesigerDto.setFieldFilterConfig(commandExecutor.execute(new GetFormDesigerCompFilterCmd(designerParamDto, user)));
        return wfpBaseInfoForDesigerDto;
    }

    /**
     * 获取预览界面的扩展开发信息
     *
     * @param designerParamDto
     * @return
     */
    @Override
    public Map<String, Object> getDesignerPreViewBaseInfo(WfFormDesignerParamDto designerParamDto) {
        Map<String, Object> result = new HashMap<>();
        // Unlike the base-info call, no entrance check is made here; only the workflow id decides.
        if (designerParamDto.getWorkflowId() > 0) {
            WfpBaseInfoEntity wfpBaseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(designerParamDto.getWorkflowId(), user));
            //扩展开发信息
            if (wfpBaseInfoEntity != null && wfpBaseInfoEntity.getBridgeService() != null && !"".equals(wfpBaseInfoEntity.getBridgeService())) {
                FrontPluginInfo pluginInfo = wfpBridgePluginUtil.getPluginInfoByWorkflow(wfpBaseInfoEntity, ExtendPluginScene.FORM_DESIGN, user);
                // Only these two plugin values reach the caller, under the keys bridgeService and
                // bridgePlugin.
                result.put("bridgeService", pluginInfo.getBridgeService());
                result.put("bridgePlugin", pluginInfo.getBridgePlugin());
            }
        }
        return result;
    }

    /**
     * 同步表单设计器系统字段权限
     *
     * @param workflowId
     * @param layoutId
     * @param sysFieldComps
     * @return
     */
    @Override
    public Boolean syncFormDesignerSysFieldPermission(long workflowId, long layoutId, List<WfFormDesignerCompType> sysFieldComps) {
        // A non-positive workflow id returns false before any lookup or sync runs.
        if (workflowId <= 0) {
            return false;
        }
        //找出表单布局关联了这些流程的节点
        List<Long> relateNodeIds = getNodeFormRelateService(user).getNodeIdListBindLayout(workflowId, layoutId, user);

        logger.info("workflowId:{},layoutId:{},relateNodeIds:{}", workflowId, layoutId, relateNodeIds.toString());
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = new ArrayList<>();
        // Only the three listed component types produce an entity; others are ignored. Duplicates
        // are kept, so [FlowPageSysFieldSeclevel, FlowPageSysFieldSeclevel] yields two SECLEVEL
        // entities, and an empty list still reaches the sync command with no entities.
        for (WfFormDesignerCompType compType : sysFieldComps) {
            if (compType == WfFormDesignerCompType.FlowPageSysFieldMarkReserved) {
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = new WfpSysFieldPermissionEntity();
                // Every entity built here is view-only (isview 1) and differs from the others only
                // in its field type.
                sysFieldPermissionEntity.setIsview(1);
                sysFieldPermissionEntity.setFieldType(WfpSysFieldType.REQUESTMARK);
                sysFieldPermissionEntityList.add(sysFieldPermissionEntity);
            }
            //密级
            else if (compType == WfFormDesignerCompType.FlowPageSysFieldSeclevel) {
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = new WfpSysFieldPermissionEntity();
                sysFieldPermissionEntity.setIsview(1);
                sysFieldPermissionEntity.setFieldType(WfpSysFieldType.SECLEVEL);
                sysFieldPermissionEntityList.add(sysFieldPermissionEntity);
            }
            //紧急程度
            else if (compType == WfFormDesignerCompType.FlowPageSysFieldRequestlevel) {
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = new WfpSysFieldPermissionEntity();
                sysFieldPermissionEntity.setIsview(1);
                sysFieldPermissionEntity.setFieldType(WfpSysFieldType.REQUEST_LEVEL);
                sysFieldPermissionEntityList.add(sysFieldPermissionEntity);
            }
        }
        // One command call covers all related nodes and all built entities together.
        commandExecutor.execute(new SyncFormDesignerSysFieldPermissionCmd(relateNodeIds, sysFieldPermissionEntityList, user));
        // True is returned whenever the command call finishes, whatever the node or entity lists
        // held.
        return true;
    }

    private NodeFormRelateService getNodeFormRelateService(WeaUser user) {
        return ServiceUtil.getService(NodeFormRelateServiceImpl.class, user);
    }

}
