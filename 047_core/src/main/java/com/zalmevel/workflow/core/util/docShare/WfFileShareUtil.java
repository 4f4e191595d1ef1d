package com.zalmevel.workflow.core.util.docShare;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.permission.external.PermissionExternal;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.eteams.file.client.constant.FileOpType;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.dao.todoc.WfcTodocExecResultDao;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.docshare.WfpDocShareConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.dubbo.rpc.RpcException;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 工作流模块权限控制
 *
 */
@Component
public class WfFileShareUtil {

    private static Logger logger = LoggerFactory.getLogger(WfFileShareUtil.class);

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    RequestAuthUtil requestAuthUtil;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    private WfDocShareUtil wfDocShareUtil;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    @RpcReference(group = "weaver.data.permission.document")
    private PermissionExternal permissionExternalDoc;

    @Autowired
    private WfDeployUtil wfDeployUtil;

    @Autowired
    WfcTodocExecResultDao wfcTodocExecResultDao;
    @RpcReference
    FileClientService fileClientService;

    @RpcReference(group = "workflow_engine")
    private WfpDocShareConfigRest wfpDocShareConfigRest;

    /**
     * Cutoff for the history-image rule in handlePublicFile; it is trimmed and parsed per call,
     * and if DateTimeUtil.parse gives null the rule grants nothing.
     */
    @Value("${weaver.wfc.publicFilePermission.lastUploadTime:2023-12-20 23:59:59}")
    private String lastUploadTime;

    /**
     * Kept as a string and compared case-insensitively with "true"; any other value, including the
     * default, leaves the history-image rule active.
     */
    @Value("${weaver.wfc.publicFilePermission.disableViewHistoryFile:false}")
    private String disableViewHistoryFile;


    /**
     * Mutates and returns the caller's map. Entries change only through putRight, putRead, putEdit
     * or handleRead, so every denial path, and any exception caught below, returns the map with
     * just what the caller put in it.
     */
    public Map<FileOpType, Boolean> handleFormFile(Map<FileOpType, Boolean> fileOpTypeBooleanMap,
                                                   Long fileId,
                                                   Long refId,
                                                   Long currentEmployeeId,
                                                   Map<String, Object> otherParam) {

        try {

            boolean canView = false;
            WeaUser user = OrgUtil.getUser(currentEmployeeId);
            // fieldId is read from otherParam rather than customParam and is used only to ask
            // whether the field is editable on the resolved node.
            long fieldId = DataTransUtil.getLongValue(otherParam.get("fieldId"));
            String customParamStr = DataTransUtil.null2String(otherParam.get("customParam"));

            // An empty customParam means the call did not come from the form's attachment list, so
            // refId alone is treated as the request id and node or field rules are never applied.
            if ("".equals(customParamStr)) {
                //不是正常流程模块附件列表，如统计列表导出
                canView = requestAuthUtil.verifyRequest(refId, user).isCanView();
                // putRight, not putEdit, because the rights granted here depend on whether the
                // tenant is privately deployed.
                if (canView) {
                    logger.info("handleFormFile1 --根据refid鉴权 有查看权限 --canView:" + canView);
                    putRight(fileOpTypeBooleanMap, user);
                    return fileOpTypeBooleanMap;//有查看权限
                }
                //有统计列表查看权限，也有附件查看权限
                if (this.getReportPermission(refId, user)) {
                    logger.info("handleFormFile2 统计列表鉴权 -- 有查看权限 -refId:" + refId);
                    putRight(fileOpTypeBooleanMap, user);
                    return fileOpTypeBooleanMap;
                }
                // Neither the request nor the statistics check passed, so the map goes back
                // unchanged.
                return fileOpTypeBooleanMap;
            }


            // customParam arrives as URL-encoded JSON and is decoded as UTF-8 before parsing; a
            // malformed value throws and ends in the catch below with the map unchanged.
            JSONObject customParam = JSONObject.parseObject(URLDecoder.decode(customParamStr, "UTF-8"));
            logger.info(" handleFormFile3 --customParam keys:" + (customParam == null ? null : customParam.keySet()));
            long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
            long nodeId = DataTransUtil.getLongValue(customParam.get("nodeId"));
            // Only the exact lowercase string "true" turns these flags on; "TRUE" or "1" leave
            // them false.
            boolean isReadOnly = DataTransUtil.null2String(customParam.get("readOnly")).equals("true");
            boolean isMobile = DataTransUtil.null2String(customParam.get("mobile")).equals("true");
            String authSignatureStr = DataTransUtil.null2String(customParam.get("authSignatureStr"));
            String authStr = DataTransUtil.null2String(customParam.get("authStr"));
            String objectId = DataTransUtil.null2String(customParam.get("objectId"));
            String objectModule = DataTransUtil.null2String(customParam.get("objectModule"));
            logger.info(" handleFormFile4 --nodeId:" + nodeId + "  fieldId:" + fieldId + " currentEmployeeId:" + currentEmployeeId + " isReadOnly:" + isReadOnly + "  requestId:" + requestId);

            // A positive requestId is checked either through the auth-string path for external or
            // third-party references, or through the user's own request rights.
            if (requestId > 0) {//流程详情-表单
                //先判断参数是否带有 有权限串的参数
                if (hasAuthStrParam(customParam)) {
                    //根据授权串鉴权
                    canView = this.verifyRequest(requestId, authSignatureStr, authStr, objectId, objectModule, customParam, user);
                    logger.info(" handleFormFile5 有权限串 --canView:" + canView);
                } else {
                    //没授权串，说明不是内外部三方引用
                    canView = requestAuthUtil.verifyRequest(requestId, user).isCanView();
                    logger.info(" handleFormFile6 没有权限串--canView:" + canView);
                }
            } else if (refId != null) {
                //相关文档和知识模块的
                //先根据refId鉴权
                canView = requestAuthUtil.verifyRequest(refId, user).isCanView();
                logger.info(" handleFormFile7 没有requestId 根据refId--canView:" + canView);
            }

            // If requestId is not positive and refId is null, canView is still false and the
            // method returns here. This guarantees the lookup below always gets a non-null id.
            if (!canView) {
                logger.info(" handleFormFile8 无查看权限 --canView:" + canView);
                return fileOpTypeBooleanMap;
            }
            // The workflow is the one of the request checked above, not the one sent in customParam.
            long workflowId = requestCommonBaseUtil.findByRequestId(requestId > 0 ? requestId : refId, user).getWorkflowId();

            // Holds the forbid-edit flags that can downgrade both the editable branch and
            // handleRead to preview and download only.
            WfpDocShareConfigEntity docShareConfig = wfpDocShareConfigRest.getDocShareConfig(workflowId, user.getUserId());

            // readOnly takes precedence over any node. If readOnly is false and nodeId is -1,
            // neither branch runs and the map is returned unchanged even though the user can view.
            if (isReadOnly) {//表单是流程监控、搜索详情页的，走原有逻辑
                handleRead(fileOpTypeBooleanMap, fileId, refId, currentEmployeeId, otherParam, docShareConfig);
                logger.info(" handleFormFile9 isReadOnly只读");
            } else if (nodeId != -1) {//表单是正常节点下的
                long extendNodeId = nodeId;
                // A free (added-signature) node takes its field rights from another node: a
                // parentNodeId of 1 or more wins, otherwise a positive sourceNodeid. For example,
                // node 500 with parent 0 and source 120 resolves to 120; with neither set it keeps
                // 500.
                if (NodeUtil.isFree(nodeId)) {// 无论正前还是正后加签
                    WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                    if (nodeBaseEntity != null) {
                        if (nodeBaseEntity.getParentNodeId() >= 1) {
                            //正前加签,取主节点
                            extendNodeId = nodeBaseEntity.getParentNodeId();
                        } else {
                            if (nodeBaseEntity.getSourceNodeid() > 0) {
                                //正后加签，取被加签的节点
                                extendNodeId = nodeBaseEntity.getSourceNodeid();
                            }
                        }
                    }
                }
                WfpNodeBaseEntity extendNode = wfpNodeRest.getNodeBaseById(extendNodeId, user.getUserId());
                // Edit needs three things: the resolved node exists, it belongs to the workflow of
                // the verified request, and the field is editable there for the desktop or mobile
                // layout. A nodeId taken from another workflow therefore never yields edit.
                boolean isEdit = extendNode != null && extendNode.getWorkflowId() == workflowId && wfWeaFormService.judgeFieldIsEdit(workflowId, extendNodeId, fieldId, isMobile, user);
                if (isEdit) {
                    // An editable field is still capped at preview and download when the config
                    // forbids external editing.
                    if (BoolTransUtil.toBool(docShareConfig.getEditForbidEdit())) {
                        //附件禁止外部编辑，有查看权限
                        putRead(fileOpTypeBooleanMap);
                    } else {
                        //字段可编辑
                        putEdit(fileOpTypeBooleanMap);
                    }

                    logger.info(" handleFormFile10 字段可编辑 fileId:{}，附件禁止编辑:{}", fileId,
                            docShareConfig.getEditForbidEdit());
                } else {
                    //字段只读
                    //字段只读，但是附件权限为可编辑，需要走后面的鉴权
                    handleRead(fileOpTypeBooleanMap, fileId, refId, currentEmployeeId, otherParam, docShareConfig);
                    logger.info(" handleFormFile11 字段只读 fileId:{}", fileId);
                }
            }

        } catch (Exception e) {
            // Any failure, including a bad customParam or a failed remote call, is only logged,
            // and the map is returned as it stands.
            logger.error("流程模块鉴权失败", e);
        }
        return fileOpTypeBooleanMap;
    }

    /**
     * Applies two rules that cannot both run, because one needs an empty customParam and the other
     * a non-empty one. The only grant is putRead, so this method never gives edit rights.
     */
    public Map<FileOpType, Boolean> handlePublicFile(Map<FileOpType, Boolean> fileOpTypeBooleanMap,
                                                     Long fileId,
                                                     Long refId,
                                                     Long currentEmployeeId,
                                                     Map<String, Object> otherParam) {

        try {
            boolean hasRight = false;
            //判断当前fileId是否为lastUploadTime之前上传的历史文件
            String uploadTime = DataTransUtil.null2String(otherParam.get("uploadTime"));
            String customParamStr = DataTransUtil.null2String(otherParam.get("customParam"));


            // The history rule applies only with no customParam, a known uploadTime, a positive
            // fileId, and the history switch not disabled.
            if ("".equals(customParamStr) && !"".equals(uploadTime) && Objects.nonNull(fileId) && fileId > 0 && !"true".equalsIgnoreCase(disableViewHistoryFile)) {
                LocalDateTime localFixTime = DateTimeUtil.parse(DataTransUtil.null2String(lastUploadTime).trim());
                LocalDateTime localuploadTime = DateTimeUtil.parse(uploadTime);
                boolean isHistory = false;
                String fileType = "";
                // isBefore is strict, so a file uploaded exactly at the cutoff is not treated as
                // history.
                if (Objects.nonNull(localFixTime) && Objects.nonNull(localuploadTime) && localuploadTime.isBefore(localFixTime)) {//上传日期在lastUploadTime之前
                    isHistory = true;
                    //判断fileId 是否是图片附件
                    try {
                        // A failure looking up the file is caught here and only logged, leaving
                        // hasRight false so the method still finishes normally.
                        FileObj fileObj = fileClientService.getById(fileId);
                        if (Objects.nonNull(fileObj)) {
                            fileType = DataTransUtil.null2String(fileObj.getType());
                            // Only JPEG and PNG MIME types, compared case-insensitively, grant
                            // read on history files; any other type, or a missing type, does not.
                            hasRight = fileType.equalsIgnoreCase("image/jpeg") || fileType.equalsIgnoreCase("image/png");
                        }
                    } catch (Exception e) {
                        logger.error("handlePublicFile --获取附件id失败,fileId:" + fileId, e);
                    }

                }
                logger.info("handlePublicFile --fileId:{},hasRight:{},isHistory:{},fileType:{},lastUploadTime:{}", fileId, hasRight, isHistory, fileType, lastUploadTime);
            }

            //如果没有customParam参数 表示 不是从流程模块点击的
            if (!hasRight && !"".equals(customParamStr) && Objects.nonNull(fileId) && fileId > 0) {//是否是我们流程引擎的附件
                JSONObject customParam = JSONObject.parseObject(URLDecoder.decode(customParamStr, "UTF-8"));
                // This parameter's key is lowercase "requestid", unlike the "requestId" key read
                // in handleFormFile.
                long requestid = DataTransUtil.getLongValue(customParam.get("requestid"));
                logger.info("handlePublicFile --fileId:{},requestid:{}", fileId, requestid);
                if (requestid > 0) {
                    //根据requstId，判断是否为触点引擎的请求，是的话放开鉴权，默认为外部人员有权限查看
                    QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper();
                    queryWrapper.eq("requestid", requestid);
                    // Only rows with delete_type 0 are searched.
                    queryWrapper.eq("delete_type", 0);
                    // Must be set before queryByRequestId so that the routing applies to that
                    // query; this method does not reset it afterwards.
                    RouteDSThreadLocal.getRouteThreadLocal().set("allDS");//这里设置allDS 临时查禁止分库分表配置
                    List<WfcTodocExecResultEntity> list = wfcTodocExecResultDao.queryByRequestId(null, queryWrapper);
                    if (Objects.nonNull(list)) {
                        String imageFileIdsLog = "";
                        //for循环判断 每条触点中是否有传过来的附件id
                        for (WfcTodocExecResultEntity wfcTodocExecResultEntity : list) {
                            String imageFileIds = DataTransUtil.null2String(wfcTodocExecResultEntity.getImageFileIds());
                            // Collects every id string scanned, up to and including a match, for
                            // the log line below.
                            imageFileIdsLog += ";" + imageFileIds;
                            // Wrapping both sides in commas matches whole ids only. For example,
                            // with "12,345,6", fileId 34 looks for ",34," in ",12,345,6," and
                            // misses, while 345 matches.
                            if (!"".equals(imageFileIds)
                                    && ("," + imageFileIds + ",").indexOf("," + fileId + ",") > -1) {//有权限
                                hasRight = true;
                                break;
                            }
                        }
                        logger.info("handlePublicFile --fileId:{},imageFileIdsLog:{}", fileId, imageFileIdsLog);
                    }
                }
            }

            // Without a grant the caller's map is left exactly as passed in.
            if (hasRight) {
                putRead(fileOpTypeBooleanMap);
            }
            logger.info("handlePublicFile --disableViewHistoryFile:{},fileOpTypeBooleanMap:{}", disableViewHistoryFile, JSONObject.toJSONString(fileOpTypeBooleanMap));

        } catch (Exception e) {
            logger.error("err", e);
        }
        return fileOpTypeBooleanMap;
    }

    /**
     * Sets each listed document operation that is already a key to a null value; keys are kept
     * rather than removed, and absent keys are not added. Other operations and a null map are left
     * alone.
     */
    public void filterFileOpTypes(Map<FileOpType, Boolean> fileOpTypeBooleanMap) {
        if (Objects.nonNull(fileOpTypeBooleanMap)) {
            for (FileOpType fileOpType : FileOpType.values()) {
                if (fileOpTypeBooleanMap.containsKey(fileOpType)) {
                    if (fileOpType == FileOpType.downloadDoc ||
                            fileOpType == FileOpType.editDoc ||
                            fileOpType == FileOpType.previewDoc ||
                            fileOpType == FileOpType.deleteDoc ||
                            fileOpType == FileOpType.renameDoc ||
                            fileOpType == FileOpType.reuploadDoc ||
                            fileOpType == FileOpType.editSecretLevelDoc ||
                            fileOpType == FileOpType.uploadDoc ||
                            fileOpType == FileOpType.printDoc ||
                            fileOpType == FileOpType.documentCheck
                    ) {
                        fileOpTypeBooleanMap.put(fileOpType, null);
                    }
                }
            }
        }
    }

    /**
     * With readonlyForbidEdit set, the user gets preview and download only. Otherwise the document
     * permission service decides: if it grants edit, all its entries are copied in, including
     * preview and download forced to true; if not, read-only rights apply.
     */
    private void handleRead(Map<FileOpType, Boolean> fileOpTypeBooleanMap, Long fileId, Long refId, Long currentEmployeeId,
                            Map<String, Object> otherParam, WfpDocShareConfigEntity docShareConfig) {
        if (BoolTransUtil.toBool(docShareConfig.getReadonlyForbidEdit())) {
            //附件禁止外部编辑，有查看权限
            putRead(fileOpTypeBooleanMap);
            logger.info(" handleReadOnly-1 字段只读,fileId:{}, 禁止编辑", fileId);
        } else {
            Map<FileOpType, Boolean> fileOpMap = getFileOpMap(fileId, refId, currentEmployeeId, otherParam);
            // A null result or a missing edit key counts as no edit, which also covers the empty
            // map returned after an RPC failure.
            boolean editFile = Objects.nonNull(fileOpMap) && fileOpMap.containsKey(FileOpType.edit) ? fileOpMap.get(FileOpType.edit) : false;
            if (editFile) {//没有字段权限 有附件权限
                fileOpTypeBooleanMap.putAll(fileOpMap);
            } else {
                putRead(fileOpTypeBooleanMap);
            }
            logger.info(" handleReadOnly-2 字段只读,fileId:{}，附件自身有编辑权限:{}", fileId, editFile);
        }
    }

    //有查看权限的情况下，根据是否私有化版本来判断，是否有编辑权限
    private void putRight(Map<FileOpType, Boolean> fileOpTypeBooleanMap, WeaUser user) {
        if (wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {//本地部署
            putRead(fileOpTypeBooleanMap);
        } else {
            putEdit(fileOpTypeBooleanMap);
        }
    }

    /**
     * Overwrites every FileOpType: only preview and download become true, so previewDoc,
     * downloadDoc and the rest are set to false.
     */
    private void putRead(Map<FileOpType, Boolean> fileOpTypeBooleanMap) {
        for (FileOpType fileOpType : FileOpType.values()) {
            if (FileOpType.preview == fileOpType || FileOpType.download == fileOpType) {
                fileOpTypeBooleanMap.put(fileOpType, true);
            } else {
                fileOpTypeBooleanMap.put(fileOpType, false);
            }
        }
    }

    /**
     * Overwrites every FileOpType with true.
     */
    private void putEdit(Map<FileOpType, Boolean> fileOpTypeBooleanMap) {
        for (FileOpType fileOpType : FileOpType.values()) {
            fileOpTypeBooleanMap.put(fileOpType, true);
        }
    }

    /**
     * -1 marks an absent id here. Any one of three cases is enough: a create call that carries a
     * workflowId, a requestId with both auth strings, or a copyRequestId with both copy strings.
     * For example, create "true" with workflowId 88 returns true even without auth strings.
     */
    private boolean hasAuthStrParam(JSONObject customParam) {
        long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
        String authSignatureStr = DataTransUtil.null2String(customParam.get("authSignatureStr"));
        String authStr = DataTransUtil.null2String(customParam.get("authStr"));

        long copyRequestId = DataTransUtil.getLongValue(customParam.get("copyRequestId"));
        String copyRequestAuthStr = DataTransUtil.null2String(customParam.get("copyRequestAuthStr"));
        String copyRequestAuthSignatureStr = DataTransUtil.null2String(customParam.get("copyRequestAuthSignatureStr"));

        boolean isCreate = DataTransUtil.null2String(customParam.get("create")).equals("true");
        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        //加此判断主要针对新建时，拼接了workflowId
        return (isCreate && workflowId != -1)
                || (requestId != -1 && !"".equals(authSignatureStr) && !"".equals(authStr))
                || (copyRequestId != -1 && !"".equals(copyRequestAuthStr) && !"".equals(copyRequestAuthSignatureStr));
    }

    /**
     * Packs the request id, both auth strings, the object id and module, the copy-request fields
     * and the create flag into one RequestViewParamEntity for the auth-string form of
     * requestAuthUtil.verifyRequest. Fields missing from customParam are passed on as -1 or empty
     * strings.
     */
    private boolean verifyRequest(long requestId, String authSignatureStr, String authStr, String objectId, String objectModule,
                                  JSONObject customParam, WeaUser user) {
        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        requestViewParamEntity.setRequestId(requestId);
        requestViewParamEntity.setAuthStr(authStr);
        requestViewParamEntity.setAuthSignatureStr(authSignatureStr);

        Map<String, Object> params = new HashMap<>();
        params.put("objectId", objectId);
        params.put("objectModule", objectModule);
        requestViewParamEntity.setOtherParam(params);


        long copyRequestId = DataTransUtil.getLongValue(customParam.get("copyRequestId"));
        String copyRequestAuthStr = DataTransUtil.null2String(customParam.get("copyRequestAuthStr"));
        String copyRequestAuthSignatureStr = DataTransUtil.null2String(customParam.get("copyRequestAuthSignatureStr"));

        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));

        boolean isCreate = DataTransUtil.null2String(customParam.get("create")).equals("true");
        requestViewParamEntity.setCreate(isCreate);
        requestViewParamEntity.setCopyRequestId(copyRequestId);
        requestViewParamEntity.setCopyRequestAuthStr(copyRequestAuthStr);
        requestViewParamEntity.setCopyRequestAuthSignatureStr(copyRequestAuthSignatureStr);

        requestViewParamEntity.setWorkflowId(workflowId);//新建才会有

        return requestAuthUtil.verifyRequest(requestViewParamEntity, user).isCanView();
    }


    /**
     * True if the user has statistics path rights on the request's workflow or the path-manage
     * menu right. A failure in the first lookup only leaves hasPermission false, but the menu
     * check sits outside the try, so its exceptions reach the caller.
     */
    public boolean getReportPermission(long requestId, WeaUser user) {
        boolean hasPermission = false;
        try {
            RequestBaseInfoEntity requestBaseInfoEntity = requestCommonBaseUtil.findByRequestId(requestId, user);
            hasPermission = wfpPathRest.judgePathAuth(requestBaseInfoEntity.getWorkflowId(), WfpAuthTypeEnum.STATISTICS, user.getUserId());
        } catch (Exception e) {
            logger.error("err", e);
        }
        //路径管理菜单权限也视为有权限
        boolean isAdmin = wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(),
                WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user.getUserId());
        if (!isAdmin && !hasPermission) {
            return false;
        }
        return true;
    }

    /**
     * Same result as handleCommentFile: both delegate to the five-argument getFileOpMap.
     */
    public Map<FileOpType, Boolean> handleRelationFile(Map<FileOpType, Boolean> fileOpTypeBooleanMap,
                                                       Long fileId,
                                                       Long refId,
                                                       Long currentEmployeeId,
                                                       Map<String, Object> otherParam) {
        return getFileOpMap(fileOpTypeBooleanMap, fileId, refId, currentEmployeeId, otherParam);
    }

    /**
     * On a private deployment, returns the service's own map with preview and download forced to
     * true, and merges it into the caller's map. After an RpcException the empty map is returned,
     * so nothing is merged. Other deployments get every operation set to true on the caller's map,
     * which is returned.
     */
    private Map<FileOpType, Boolean> getFileOpMap(Map<FileOpType, Boolean> fileOpTypeBooleanMap, Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(currentEmployeeId);
        if (wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
            Map<FileOpType, Boolean> fileOpMap = new HashMap<>();
            try {
                // Reset to false before each call to the document permission service.
                WeaverSentinelContext.setDowngradeType(false);
                fileOpMap = permissionExternalDoc.checkFileRight(fileId, refId, currentEmployeeId,
                        otherParam);
                //流程模块没有相关业务，默认预览和下载权限都有
                fileOpMap.put(FileOpType.preview, true);
                fileOpMap.put(FileOpType.download, true);
                logger.info("getFileOpMap:{}", JSONObject.toJSONString(fileOpMap));

            } catch (RpcException e) {
                logger.error("permissionExternalDoc.checkFileRight rpc error fileId:{}", fileId, e);
            }
            fileOpTypeBooleanMap.putAll(fileOpMap);
            return fileOpMap;
        }
        for (FileOpType fileOpType : FileOpType.values()) {
            fileOpTypeBooleanMap.put(fileOpType, true);
        }
        return fileOpTypeBooleanMap;
    }

    public Map<FileOpType, Boolean> handleCommentFile(Map<FileOpType, Boolean> fileOpTypeBooleanMap,
                                                      Long fileId,
                                                      Long refId,
                                                      Long currentEmployeeId,
                                                      Map<String, Object> otherParam) {

        return getFileOpMap(fileOpTypeBooleanMap, fileId, refId, currentEmployeeId, otherParam);
    }


    /**
     * Same call as the five-argument overload, but with no deployment check and no merge. Only
     * handleRead uses it, and after an RpcException it returns an empty map, which handleRead
     * treats as no edit right.
     */
    private Map<FileOpType, Boolean> getFileOpMap(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
        Map<FileOpType, Boolean> fileOpMap = new HashMap<>();
        try {
            WeaverSentinelContext.setDowngradeType(false);
            fileOpMap = permissionExternalDoc.checkFileRight(fileId, refId, currentEmployeeId,
                    otherParam);
            //流程模块没有相关业务，默认预览和下载权限都有
            fileOpMap.put(FileOpType.preview, true);
            fileOpMap.put(FileOpType.download, true);
            logger.info("fileId:{},fileOpMap:{}", fileId, JSONObject.toJSONString(fileOpMap));

        } catch (RpcException e) {
            logger.error("permissionExternalDoc.checkFileRight rpc error fileId:{}", fileId, e);
        }
        return fileOpMap;
    }


}
