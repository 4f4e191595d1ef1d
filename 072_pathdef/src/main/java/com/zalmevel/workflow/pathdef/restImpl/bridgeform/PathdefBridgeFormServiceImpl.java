/*
 * Spring service bean that implements the bridge-form interface by forwarding each call to a
 * workflow path-definition component. The targets are named REST beans, a DAO, utility beans, or
 * service implementations fetched per call through ServiceUtil.getService. Most methods are
 * one-line delegations, and many unwrap the caller's WeaUser to its user id first, so a null user
 * fails there with a NullPointerException. Apart from its injected collaborators and a logger, the
 * class holds no state. Only getBridgeNodeLayoutParams, getEbAppIdByWorkflow and
 * getNodeLayoutRelationships add logic: chained commands, a type switch with a failure result, and
 * a null guard with DTO conversion.
 */
package com.zalmevel.workflow.pathdef.restImpl.bridgeform;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.publishkit.service.PublishkitSdkAppService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.formrelate.WfLayoutRelateNodeSearchDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.entity.bridge.BridgeNodeLayoutParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionServiceImpl;
import com.zalmevel.workflow.engine.signshow.services.impl.WfpSignShowServiceImpl;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.formdesigner.WfFormDesignerRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeFormLogRangeSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLayoutRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.NodeLayoutDataProcessCmd;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.NodeLayoutMappingCmd;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.service.impl.WfFormLayoutServiceImpl;
import com.zalmevel.workflow.pathdef.form.service.impl.WfPrintTemplateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WfNewVersionCopyUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpDraftOpinionWidgetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the explicit bean name local_pathdefBridgeFormService, so injection points that
 * select by that name resolve to this class.
 */
@Service("local_pathdefBridgeFormService")
public class PathdefBridgeFormServiceImpl implements PathdefBridgeFormService {
    /**
     * Logger shared by all instances; only getEbAppIdByWorkflow writes to it, at info level after
     * a successful app id lookup.
     */
    private static Logger log = LoggerFactory.getLogger(PathdefBridgeFormServiceImpl.class);
    @Resource(name = "workflowPath_WfpNodeRest")
    private WfpNodeRest wfpNodeRest;
    @Resource(name = "workflowPath_NodeFormRelateRest")
    private NodeFormRelateRest nodeFormRelateRest;
    @Resource(name = "workflowPath_WfpGenerateMarkRest")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @Resource(name = "workflowPath_WfpPathRest")
    private WfpPathRest wfpPathRest;
    @Resource(name = "workflowPath_WfpLoadPathConfigRest")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @Resource(name = "workflow_WfFormDesignerRest")
    private WfFormDesignerRest wfFormDesignerRest;
    /**
     * The field type WfpNodeFormLogRangeSetRest is wired to the bean named
     * workflowPath_WfpNodeFormLogRangeConfigRest; name and type differ, so renaming either side
     * needs care.
     */
    @Resource(name = "workflowPath_WfpNodeFormLogRangeConfigRest")
    private WfpNodeFormLogRangeSetRest wfpNodeFormLogRangeSetRest;
    @Resource(name = "workflowPath_WfpCustomLevelRest")
    private WfpCustomLevelRest wfpCustomLevelRest;
    /**
     * Injected by type and used only by selectNodeFormRelateByWfId, which reads by tenant key
     * without going through the REST layer.
     */
    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;
    @Resource(name = "workflowPath_NodeFieldPermissionRest")
    private NodeFieldPermissionRest nodeFieldPermissionRest;

    /**
     * Used only by getEbAppIdByWorkflow to resolve an app id for a workflow or a form.
     */
    @Autowired
    private PublishkitSdkAppService publishkitSdkAppService;
    @Resource(name = "workflowPath_WfpNodeLayoutRest")
    private WfpNodeLayoutRest wfpNodeLayoutRest;
    /**
     * wfNewVersionCopyUtil and formRelateService are each used by a single pass-through method,
     * newVersionNeedCopy and getWorkflowIdsByRelateKey respectively.
     */
    @Autowired
    private WfNewVersionCopyUtil wfNewVersionCopyUtil;
    @Autowired
    private FormRelateService formRelateService;

    /**
     * Passes the whole WeaUser on, while most node-form-relate lookups below pass only the user
     * id.
     */
    @Override
    public WfpNodeBaseEntity getNodeBaseById(long nodeId, WeaUser user) {
        return wfpNodeRest.getNodeBaseById(nodeId, user);
    }

    /**
     * The parameter order is workflowId then nodeId, and the user's id is forwarded, so user must
     * not be null.
     */
    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId, WeaUser user) {
        return nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user.getUserId());
    }

    @Override
    public List<Long> getMarkFieldIdByWorkflowId(long workflowId, WeaUser user) {
        return wfpGenerateMarkRest.getMarkFieldIdByWorkflowId(workflowId, user);
    }

    @Override
    public WfpPathEntity buildPathEntity(long workflowId, WfpPathConfig config, WeaUser user) {
        return wfpPathRest.buildPathEntity(workflowId, config, user);
    }

    @Override
    public WfpNodeEntity buildNodeBaseEntity(WfBaseParamEntity base, WeaUser user) {
        return wfpNodeRest.buildNodeBaseEntity(base, user);
    }

    /**
     * Forwards the user object itself, whereas updateLayoutRelate forwards only its id; the
     * Boolean from the REST layer is returned unchanged.
     */
    @Override
    public Boolean updateDefaultLayoutRelate(Long newLayoutId, Long defaultLayoutId, Long workflowId, String layoutType, WeaUser user) {
        return nodeFormRelateRest.updateDefaultLayoutRelate(newLayoutId, defaultLayoutId, workflowId, layoutType, user);
    }

    @Override
    public Boolean isSingleRelateWorkflowWithLayout(long workflowId, long layoutId, WeaUser user) {
        return nodeFormRelateRest.isSingleRelateWorkflowWithLayout(workflowId, layoutId, user.getUserId());
    }

    @Override
    public Boolean updateLayoutRelate(Long newLayoutId, Long oldLayoutId, Long workflowId, String layoutType, WeaUser user) {
        return nodeFormRelateRest.updateLayoutRelate(newLayoutId, oldLayoutId, workflowId, layoutType, user.getUserId());
    }

    @Override
    public LimitTimeConfigDto getLimitTimeConfigByWorkflowidTenantKey(LimitTimeConditionsEntity condition) {
        return wfpLoadPathConfigRest.getLimitTimeConfigByWorkflowidTenantKey(condition);
    }

    /**
     * Checks strong relation through the form designer REST bean; checkLayoutHasStrongRelate
     * reaches a method of the same name on NodeFormRelateServiceImpl with an explicit scene value
     * instead.
     */
    @Override
    public Boolean layoutHasStrongRelate(long layoutId, long workflowId, WeaUser user) {
        return wfFormDesignerRest.layoutHasStrongRelate(layoutId, workflowId, user);
    }

    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutId(long layoutId, WeaUser user) {
        return nodeFormRelateRest.getNodeFormRelateByLayoutId(layoutId, user.getUserId());
    }

    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutIds(List<Long> layoutIds, WeaUser user) {
        return nodeFormRelateRest.getNodeFormRelateByLayoutIds(layoutIds, user.getUserId());
    }

    @Override
    public Long getNodeFormRelate(long nodeId, long workflowId, long relateFormId, WeaUser user) {
        return nodeFormRelateRest.getNodeFormRelate(nodeId, workflowId, relateFormId, user.getUserId());
    }

    @Override
    public WfpShareConfigEntity getShareConfig(long workflowId, WeaUser user) {
        return wfpLoadPathConfigRest.getShareConfig(workflowId, user.getUserId());
    }

    @Override
    public WfpFormLogRangeEntity getFormLogRangeSetInfo(long workflowId, long nodeId, WeaUser user) {
        return wfpNodeFormLogRangeSetRest.getFormLogRangeSetInfo(workflowId, nodeId, user.getUserId());
    }

    @Override
    public List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(WeaUser user) {
        return wfpCustomLevelRest.getCustomLevelDetailPageList(user.getUserId());
    }

    /**
     * Reads straight from the DAO by workflow id and tenant key; no user is involved, so this
     * class applies no user-based handling here.
     */
    @Override
    public List<WfpNodeFormRelateEntity> selectNodeFormRelateByWfId(long workflowId, String tenantKey) {
        return nodeFormRelateDao.selectNodeFormRelateByWfId(workflowId, tenantKey);
    }

    @Override
    public WfpNodeFormRelateEntity addAndUpdateNodeFormRelate(WfpNodeFormRelateEntity wfpNodeFormRelateEntity, WeaUser currentUser) {
        return nodeFormRelateRest.addAndUpdateNodeFormRelate(wfpNodeFormRelateEntity, currentUser.getUserId());
    }

    @Override
    public void nodeFieldPermissionLog(WfFieldPermissionEntity oldValue, WfFieldPermissionEntity newValue, HashMap<String, Object> otherParams) {
        nodeFieldPermissionRest.nodeFieldPermissionLog(oldValue,newValue,otherParams);
    }

    /**
     * 获取流程关联的布局id
     */
    @Override
    public List<Long> getLayoutIdsByWfId(long wfid, WeaUser user) {
        // Passes the full WeaUser rather than its id.
        return nodeFormRelateRest.getLayoutIdsByWfId(wfid, user);
    }

    /**
     * 获取共享参数转换数据
     *
     * @param params
     * @param nodeLayoutDtoList 要查询的表单布局数据
     * @param currentUser
     * @return
     */
    @Override
    public BridgeNodeLayoutParamDto getBridgeNodeLayoutParams(WfNodeLayoutDto params,
                                                              List<WfNodeLayoutDto> nodeLayoutDtoList,
                                                              WeaUser currentUser) {
        // Only the processed layout list is set on the result; the intermediate node-to-layout
        // mapping is not exposed to the caller.
        BridgeNodeLayoutParamDto result = new BridgeNodeLayoutParamDto();
        // 节点layout映射关系
        Map<Long, Map<String, Object>> nodeLayoutMapping = CommandExecutorUtil.execute(new NodeLayoutMappingCmd(params, currentUser));
        // 共享表单布局元数据
        List<WfNodeLayoutDto> nodeLayoutDataProcessData = CommandExecutorUtil.execute(new NodeLayoutDataProcessCmd(params, nodeLayoutDtoList, nodeLayoutMapping, currentUser));
        // The mapping command must run before the processing command because its map is one of
        // that command's inputs; reordering the two would leave the processing step without the
        // mapping it consumes.
        result.setNodeLayoutDataProcessData(nodeLayoutDataProcessData);
        return result;
    }

    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateById(long id, WeaUser user) {
        // Looks up a single relate record by its own id, forwarding the user's id.
        return nodeFormRelateRest.getNodeFormRelateById(id, user.getUserId());
    }

    @Override
    public WfComponentCopyResultDto copySignShowComp(WfComponentCopyDto componentCopyDto, WeaUser user) {
        // The sign-show service is fetched per call with the user and also receives the user id as
        // an argument; copyDraftOpinionWidget below passes only the DTO to its service.
        return ServiceUtil.getService(WfpSignShowServiceImpl.class, user).copySignShowComp(componentCopyDto, user.getUserId());
    }

    /**
     * 版本拷贝
     *
     * @param wfComponentCopyDto
     * @param user
     * @return
     */
    @Override
    public WfComponentCopyResultDto copyDraftOpinionWidget(WfComponentCopyDto wfComponentCopyDto, WeaUser user) {
        // No user id reaches the widget copy itself; the user is used only for the ServiceUtil
        // lookup.
        return ServiceUtil.getService(WfpDraftOpinionWidgetServiceImpl.class, user).copyDraftOpinionWidget(wfComponentCopyDto);
    }

    @Override
    public Boolean checkLayoutHasStrongRelate(long layoutId, long opWorkflowId, WeaUser user) {
        // The service is fetched without a user; the user is passed as the last argument instead,
        // together with the fixed IS_EXIST_STRONG_RELATE scene.
        return ServiceUtil.getService(NodeFormRelateServiceImpl.class).layoutHasStrongRelate(layoutId, opWorkflowId, ValidateLayoutStrongRelateSceneEnum.IS_EXIST_STRONG_RELATE, user);
    }

    /**
     * 删除布局签字组件信息
     *
     * @param layoutId      布局id
     * @param componentKeys 组件ID
     * @return
     */
    @Override
    public boolean deleteSignComp(long layoutId, List<String> componentKeys, WeaUser user) {
        // Component keys are strings here, whereas deleteDraftOpinionWidget identifies widgets by
        // Long ids; the user id is passed to the delete as well as to the lookup.
        return ServiceUtil.getService(WfpSignShowServiceImpl.class, user).deleteSignComp(layoutId, componentKeys, user.getUserId());
    }

    /**
     * 删除意见组件
     *
     * @param wfId     流程id
     * @param layoutId 布局ID
     * @param widgets  组件列表
     * @return boolean   返回类型
     */
    @Override
    public boolean deleteDraftOpinionWidget(long wfId, long layoutId, List<Long> widgets, WeaUser user) {
        // Only the workflow, layout and widget ids reach the delete; the user is used solely for
        // the service lookup.
        return ServiceUtil.getService(WfpDraftOpinionServiceImpl.class, user).deleteDraftOpinionWidget(wfId, layoutId, widgets);
    }

    /**
     * 保存流程签字查看配置
     *
     * @param wfpLayoutSignShowDTO 流程签字查看DTO
     * @return
     */
    @Override
    public boolean saveLayoutSignShowForm(WfpLayoutSignShowDTO wfpLayoutSignShowDTO, WeaUser user) {
        // The DTO carries everything saved; the user is used only for the service lookup.
        return ServiceUtil.getService(WfpSignShowServiceImpl.class, user).saveLayoutSignShowForm(wfpLayoutSignShowDTO);
    }

    @Override
    public List<WfpPrintTemplate> getTemplateRelateList(WfpPrintTemplate condition, WeaUser user) {
        // Fetched without a user, with the user passed to getTemplateRelateList itself.
        return ServiceUtil.getService(WfPrintTemplateServiceImpl.class).getTemplateRelateList(condition, user);
    }

    /**
     * 复制签字查看设置
     *
     * @param wfComponentCopyDto
     * @param user
     * @return
     */
	@Override
	public WfComponentCopyResultDto copyLayoutSignShowSet(WfComponentCopyDto wfComponentCopyDto, WeaUser user) {
		// Passes the user id to the copy, as copySignShowComp does on the same service.
		return ServiceUtil.getService(WfpSignShowServiceImpl.class, user).copyLayoutSignShowSet(wfComponentCopyDto, user.getUserId());
	}

	@Override
	public List<Long> getDeleteDraftOpinionWidget(long wfId, List<Long> widgets, WeaUser user) {
		// Takes no layout id and returns a list of ids rather than a flag, unlike
		// deleteDraftOpinionWidget on the same service.
		return ServiceUtil.getService(WfpDraftOpinionServiceImpl.class, user).getDeleteDraftOpinionWidget(wfId, widgets);
	}

    /**
     * 节点权限关联关系
     *
     * @param wfId
     * @param nodeId
     * @param versionPermissionId
     * @param user
     * @return
     */
    @Override
    public WeaResult<Boolean> updateNodeRelatePermission(long wfId, long nodeId, long versionPermissionId, WeaUser user) {
        // Always wraps the service's value in WeaResult.success; a problem in the service surfaces
        // only as an exception or through the payload, never as a WeaResult.fail.
        return WeaResult.success(ServiceUtil.getService(NodeFormRelateServiceImpl.class).updateNodeRelatePermission(wfId, nodeId, versionPermissionId, user));
    }

    /**
     * 请求获取ebappid
     *
     * @param type
     * @param relateId
     * @param tenantKey
     * @return
     */
    @Override
    public WeaResult<String> getEbAppIdByWorkflow(int type, long relateId, String tenantKey) {
        // Starts empty so that an unsupported type falls through both checks and is reported as a
        // failure.
        String appId = "";
        // Type 0 looks up by workflow id and type 1 by form id; for example type 1 with relateId
        // 42 calls getAppId(42, "formId", tenantKey). Any other type, such as 2, skips both
        // branches.
        if (type == 0) {
            appId = publishkitSdkAppService.getAppId(relateId, "workflowId", tenantKey);
        }
        if (type == 1) {
            appId = publishkitSdkAppService.getAppId(relateId, "formId", tenantKey);
        }
        // An empty app id, whether from an unsupported type or from the lookup itself, yields a
        // failed result whose message carries type, relateId and tenantKey; the true flag is
        // passed through to WeaResult.fail as given.
        if ("".equals(appId)) {
            return WeaResult.fail("get appId failed, type:" + type + " relateId:" + relateId + " tenantKey:" + tenantKey,true);
        }
        // Reached only on the success path, after the empty check.
        log.info("getEbAppIdByWorkflow type:" + type + " relateId:" + relateId + " tenantKey:" + tenantKey + " appId:" + appId);
        return WeaResult.success(appId);
    }

    /**
     * id数据转 BrowserEntity数据
     *@param ids
     * @param wfBrowserTypeEnum   流程中浏览框数据类型
     * @return
     */
    @Override
    public List<BrowserEntity> formatBrowserData(List<Long> ids, WfBrowserTypeEnum wfBrowserTypeEnum, WeaUser user) {
        // Converts ids to browser entities through the path REST bean using the user's id.
        return wfpPathRest.formatBrowserData(ids, wfBrowserTypeEnum, user.getUserId());
    }

    /**
     * 浏览框值转中间层数据
     *@param browserValue
     * @param otherParams
     * @return
     */
    @Override
    public List<BrowserEntity> transformToBrowserData(List<Long> browserValue, Map<String, Object> otherParams, WfBrowserTypeEnum browserEnum, WeaUser user) {
        // Delegates to a static utility rather than an injected bean and passes the whole user.
        return WfBrowserDataUtil.transformToBrowserData(browserValue, otherParams, browserEnum, user);
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId, WeaUser user) {
        // getUserId() is unboxed with longValue(), so a user whose id is null fails here with a
        // NullPointerException.
        return wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId().longValue());
    }

    @Override
    public Map<String, List<String>> calculateLayoutReferNodeIds(long workflowId, WfpTerminalTypeEnum terminalType, WeaUser user) {
        return wfpNodeLayoutRest.calculateLayoutReferNodeIds(workflowId, terminalType, user);
    }

    @Override
    public boolean newVersionNeedCopy(NewVersionCopyItem func, long wfId, String tenantKey) {
        // Returns the utility's decision for the given copy item, workflow and tenant; no user is
        // involved.
        return wfNewVersionCopyUtil.newVersionNeedCopy(func, wfId, tenantKey);
    }

    /**
     * 获取流程的所有版本id
     *
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> getAllVersionWfId(List<Long> workflowIds, String tenantKey) {
        return wfpPathRest.getAllVersionWfId(workflowIds, tenantKey);
    }

    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId) {
        // Takes a raw user id instead of a WeaUser, so callers supply the id themselves.
        return wfpPathRest.getBaseInfoByIdS(workflowIds, userId);
    }

    @Override
    public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, WeaUser user) {
        return formRelateService.getWorkflowIdsByRelateKey(relateKey, relateType, user);
    }

    @Override
    public List<WfpFormLayoutEntity> getNodeLayoutRelationships(WfLayoutRelateNodeSearchDto layoutRelateNodeSearchDto, WeaUser user) {
        // A null search DTO returns an empty, modifiable list without calling the layout service.
        if(layoutRelateNodeSearchDto == null){
            return new ArrayList<>();
        }
        // Converts the incoming search DTO into the layout service's own DTO type; only layoutId,
        // workflowIds and currentWorkflowId are copied across.
        WfpLayoutRelationSearchDto wfpDto = new WfpLayoutRelationSearchDto();
        wfpDto.setLayoutId(layoutRelateNodeSearchDto.getLayoutId());
        wfpDto.setWorkflowIds(layoutRelateNodeSearchDto.getWorkflowIds());
        wfpDto.setCurrentWorkflowId(layoutRelateNodeSearchDto.getCurrentWorkflowId());
        // The layout service is fetched without a user; the user is passed to the query itself.
        return ServiceUtil.getService(WfFormLayoutServiceImpl.class).getNodeLayoutRelationships(wfpDto, user);
    }
}
