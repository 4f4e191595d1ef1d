/*
 * Shares the documents and attachments of a workflow request with its participants, and links them
 * to the request. Each method gathers ids from the form and from comments and logs, as the
 * workflow's doc-share config allows, and hands them to command objects that grant share rights,
 * write a share log or build relevance links. Every step runs through the inherited
 * commandExecutor with the inherited user, so each call acts for the user bound to this service
 * instance. addDocShare is the full path and also shares workflow-collection resources.
 * addDocShareForTransferRight repeats the gathering step per request and grants once per workflow.
 * getShareDocAndFileByRequestId only gathers ids, and the comment-share and RPC org-field methods
 * build on it.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.resourceshare.WfResourceShareConfig;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareOrgFieldValueDto;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareRpcParamDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.comment.GetCommentIdByRequestIdCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.AddResouceShareLogCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.GetResouceShareLogCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.AddCommentAtDocShareCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.AddOrgFieldDocShareForRpcCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.AddRelevanceDocumentsCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.DelRelevanceDocumentsCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetAllDocIdsCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetAllOperatedByRequestIdCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetCommentDocAndFileCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetDocShareConfigCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetFormDocAndFileCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetReqLogIncrementDocAndFileCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.GetRequestBaseInfoByRequestIdsCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.WfAddDocShareCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.WfAddDocShareForOrgFieldCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.WfAddDocShareForTransferRightCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.WfBatchGetDocShareConfigCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.docShare.WfDeleteDocShareCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceRelate.AddResourceRelateCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceRelate.GetFormDataCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceShare.AddResouceShareCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceShare.GetReqLogIncrementResourceCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceShare.GetShareResourceCmd;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;
import com.zalmevel.workflow.core.entity.flow.resourceshare.WfResourceShareResultEntity;
import com.zalmevel.workflow.core.services.WfDocShareService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.resourceshare.WfpResourceShareConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfDocShareServiceImpl extends WeaService implements WfDocShareService {

    private static Logger logger = LoggerFactory.getLogger(WfDocShareServiceImpl.class);

    /**
     * Resolves a request's base info for the current user; only the workflow id is taken from it,
     * and that id keys the config lookup and the form reads.
     */
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * Remote config service in the workflow_engine RPC group; it supplies the resource-share
     * config used by steps 8.2 and 8.3 of addDocShare.
     */
    @RpcReference(group = "workflow_engine")
    private WfpResourceShareConfigRest wfpResourceShareConfigRest;

    /**
     * Tells whether customer data permission is enabled for the user; the flag is passed to both
     * resource-gathering commands.
     */
    @Autowired
    private WfResourceShareConfig wfResourceShareConfig;

    /**
     * Runs the full share for one request on a workflow event and returns true; a failing command
     * other than the share-log insert surfaces as an exception. Order matters: the previous share
     * log and the operator list (step 5) are read before the new log row is written in step 9, so
     * a re-share sees the last share and not the one being made.
     */
    @Override
    public boolean addDocShare(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        long requestId = requestEntity.getRequestId();
        RequestBaseInfoEntity requestBaseInfoEntity = requestCommonBaseUtil.findByRequestId(requestId, user);

        long workflowId = requestBaseInfoEntity.getWorkflowId();

        // 流程共享的文档（包含子文档）、附件
        Set<Long> fileIdList = new HashSet<>();
        // Sets remove duplicates across sources, so a doc that appears both in a comment and on
        // the form is shared once.
        Set<Long> docIdList = new HashSet<>();

        // 1、获取共享配置信息
        WfpDocShareConfigEntity wfpDocShareConfigEntity = commandExecutor.execute(new GetDocShareConfigCmd(workflowId, user));

        // Each flag gates one source: form docs, form files, returned-log comments and flow
        // comments.
        boolean isEnableFormDocShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableFormDoc());
        boolean isEnablFormFileShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnablFormFile());
        boolean isEnableReqlogShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableReqlogShare());
        boolean isEnableCommentShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableCommentShare());

        // 2、获取流程意见，流程日志意见的id
        // 查返回日志的意见id
        List<Long> reqLogIds = commandExecutor.execute(new GetCommentIdByRequestIdCmd(requestId, 2, user));
        // 查流程意见的id
        List<Long> commentIds = commandExecutor.execute(new GetCommentIdByRequestIdCmd(requestId, 1, user));

        // Both id lists are fetched whatever the flags, because step 11 links all of them; only
        // the enabled kinds feed the share. Example: with log sharing on and comment sharing off,
        // only reqLogIds end up here.
        List<Long> commentAndReqLogIds = new ArrayList<>();

        if (isEnableReqlogShare) {
            commentAndReqLogIds.addAll(reqLogIds);
        }
        if (isEnableCommentShare) {
            commentAndReqLogIds.addAll(commentIds);
        }
        // 3、获取流程意见和日志意见相关的文档和文档附件
        if (commentAndReqLogIds.size() > 0) {
            // Skipped when no comment kind is enabled or none has ids, so the command never
            // receives an empty list.
            WfDocShareResultEntity commentDocShareResult = commandExecutor.execute(new GetCommentDocAndFileCmd(commentAndReqLogIds, user));
            fileIdList.addAll(commentDocShareResult.getFileIds());
            docIdList.addAll(commentDocShareResult.getDocIds());
        }

        // 4、获取流程表单上的文档和文档附件（包含流程明细表格字段）
        WfDocShareResultEntity formDocShareResult = commandExecutor.execute(new GetFormDocAndFileCmd(requestId, workflowId, wfpDocShareConfigEntity, user));
        // The form command always runs, but its doc ids and file ids are merged separately, each
        // under its own flag.
        if (isEnableFormDocShare) {
            docIdList.addAll(formDocShareResult.getDocIds());
        }
        if (isEnablFormFileShare) {
            fileIdList.addAll(formDocShareResult.getFileIds());
        }

        // 5、如果是重新共享，需要获取上一次共享的资源
        List<WfcResouceShareEntity> shareEntityList = commandExecutor.execute(new GetResouceShareLogCmd(requestId, user));
        // The operators of the request are passed, together with the share log, to both the
        // doc-share and the resource-share command.
        List<OperateEntity> operateEntityList = commandExecutor.execute(new GetAllOperatedByRequestIdCmd(requestId, user));

        // Empty default, so step 9 can read new ids and the action id even when no doc share runs.
        WfDocShareResultEntity docShareResultEntity = new WfDocShareResultEntity(new ArrayList<>(), new ArrayList<>());

        // Doc sharing, and the org-field sub-share that depends on it, run only when at least one
        // doc or file id was gathered.
        if (docIdList.size() > 0 || fileIdList.size() > 0) {
            // 6、创建文档共享资源
            docShareResultEntity = commandExecutor.execute(new WfAddDocShareCmd(eventType, requestEntity, customPropertiesMap, new ArrayList<>(fileIdList), new ArrayList<>(docIdList), wfpDocShareConfigEntity, shareEntityList, operateEntityList));
            // 7、将加签、转发、重新指定操作人的拆分的子文档共享给当时操作人及其操作对象，
            long currentNodeId = DataTransUtil.getLongValue(customPropertiesMap.get("userCurrentNodeId"));
            if (currentNodeId == -1 && requestEntity.getUserCurrentNode() != null) {
                currentNodeId = DataTransUtil.getLongValue(requestEntity.getUserCurrentNode().getId());
            }
            // Docs and files that come from the increment described in customPropertiesMap; they
            // are handed to the org-field share below.
            WfDocShareResultEntity reqLogIncrementDocAndFiles = commandExecutor.execute(new GetReqLogIncrementDocAndFileCmd(customPropertiesMap, wfpDocShareConfigEntity, user));

            // 组织架构字段子文档共享
            if (docShareResultEntity.getMainActionId() > 0) {
                // Runs only when WfAddDocShareCmd returned a positive main action id, which ties
                // the org-field share to that action; only the newly shared doc and file ids are
                // passed.
                commandExecutor.execute(new WfAddDocShareForOrgFieldCmd(docShareResultEntity.getNewFileIds(), docShareResultEntity.getNewDocIds(), wfpDocShareConfigEntity, reqLogIncrementDocAndFiles, requestId, currentNodeId, docShareResultEntity.getMainActionId(), user));
            }
        }

        // 8、流程集合资源共享
        // 8.1获取流程表单上的所有字段值
        List<FormDataDetail> formFieldValues = commandExecutor.execute(new GetFormDataCmd(workflowId, requestId, user));
        // 8.2流程集合资源共享
        // 是否开启客户
        boolean enableCustomerDataPermission = wfResourceShareConfig.enableCustomerDataPermission(user);
        // The resource-share config is fetched over RPC by workflow id and the user's id,
        // separately from the doc-share config.
        WfpResourceShareConfigEntity wfpResourceShareConfigEntity = wfpResourceShareConfigRest.getResourceShareConfig(workflowId, user.getUserId());
        // The form field values read in 8.1 are reused here and again in step 11, so the form data
        // is read once.
        WfResourceShareResultEntity wfResourceShareResultEntity = commandExecutor.execute(new GetShareResourceCmd(workflowId, requestId, wfpResourceShareConfigEntity, enableCustomerDataPermission, formFieldValues, user));

        // 8.3、将加签、转发、重新指定操作人的操作对象的资源共享给当时操作人，
        WfResourceShareResultEntity reqLogIncrementResource = commandExecutor.execute(new GetReqLogIncrementResourceCmd(customPropertiesMap, wfpResourceShareConfigEntity, enableCustomerDataPermission, user));

        // Combines the gathered resources with the increment, checks them against the previous
        // share log and the operators, and returns what was newly shared together with its own
        // main action id.
        WfResourceShareResultEntity incrementResourceEntity = commandExecutor.execute(new AddResouceShareCmd(eventType, requestEntity, customPropertiesMap, wfResourceShareResultEntity, reqLogIncrementResource, wfpResourceShareConfigEntity, shareEntityList, operateEntityList));

        // 9、记录日志
        long mainActionId = docShareResultEntity.getMainActionId();
        // The doc share's action id takes priority; the resource share's id is used only when the
        // doc share gave a zero or negative one, for example when the doc share did not run.
        if (DataTransUtil.getLongValue(mainActionId) <= 0) {
            mainActionId = incrementResourceEntity.getMainActionId();
        }
        logger.info("requestId:{}, incrementResourceEntity:{}", requestId, JSONObject.toJSONString(incrementResourceEntity));

        // A log row is written only with a positive action id and at least one new doc, file or
        // resource. Ids are stored comma-joined and resources as JSON, so new docs [3, 8] are
        // stored as "3,8".
        if (mainActionId > 0 && (
                !docShareResultEntity.getNewDocIds().isEmpty() || !docShareResultEntity.getNewFileIds().isEmpty() || !incrementResourceEntity.getResourceIdMap().isEmpty())
        ) {

            WfcResouceShareEntity wfcResouceShareEntity = new WfcResouceShareEntity();
            wfcResouceShareEntity.setRequestId(requestId);
            wfcResouceShareEntity.setMainid(mainActionId);
            wfcResouceShareEntity.setDocids(StringUtils.join(docShareResultEntity.getNewDocIds(), ","));
            wfcResouceShareEntity.setFileids(StringUtils.join(docShareResultEntity.getNewFileIds(), ","));
            wfcResouceShareEntity.setResourceInfo(JSONObject.toJSONString(incrementResourceEntity.getResourceIdMap()));
            // A failed log insert is logged and swallowed, so the relevance steps below still run.
            try {
                commandExecutor.execute(new AddResouceShareLogCmd(wfcResouceShareEntity, user));
            } catch (Exception e) {
                logger.error("err", e);
            }
        }

        // 10、生成流程相关联文档
        List<Long> docIds = commandExecutor.execute(new GetAllDocIdsCmd(requestId, workflowId, user));
        // Relevance links use every doc id that GetAllDocIdsCmd finds for the request, not the ids
        // filtered by the share flags above.
        commandExecutor.execute(new AddRelevanceDocumentsCmd(requestId, docIds, user));

        // 11、生成流程集合资源相关联
        List<Long> reqAndCommentId = new ArrayList<>();
        // Both comment kinds are linked, whatever the log and comment share flags say.
        reqAndCommentId.addAll(commentIds);
        reqAndCommentId.addAll(reqLogIds);
        commandExecutor.execute(new AddResourceRelateCmd(requestId, reqAndCommentId, formFieldValues, customPropertiesMap, user));

        // Reached only when no command threw.
        return true;
    }

    /**
     * Grants share rights when rights move from fromUserId to toUserId across many requests, whose
     * ids are read unchecked from the requestIds key, defaulting to an empty list. Ids are
     * gathered per request as in addDocShare's steps 2 to 4, but pooled per workflow, so all
     * requests of one workflow share a single grant command. Returns true.
     */
    @Override
    public boolean addDocShareForTransferRight(final WorkflowEvent eventType, final WorkflowRequestEntityInterface requestEntity, final Map<String, Object> customPropertiesMap) {
        // 1 权限转移，需要去提交的requestids
        List<Long> requestIds = (List<Long>) customPropertiesMap.getOrDefault("requestIds", new ArrayList<>());
        // 2 fromuserid
        long fromUserId = DataTransUtil.getLongValue(customPropertiesMap.get("fromUserId"));
        // 3 touserid
        long toUserId = DataTransUtil.getLongValue(customPropertiesMap.get("toUserId"));
        // The start time is logged here and subtracted at the end to report the elapsed
        // milliseconds.
        long start = System.currentTimeMillis();
        logger.info("开始权限转移 文档赋权：{}， requestids:{},fromUserId:{},toUserId:{}", start, requestIds, fromUserId, toUserId);

        // 获取requestid配置以及流程配置
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = commandExecutor.execute(new GetRequestBaseInfoByRequestIdsCmd(requestIds, user));

        // Configs for all requests are loaded in one batch, keyed by workflow id.
        Map<Long, WfpDocShareConfigEntity> docShareConfigEntityMap = commandExecutor.execute(new WfBatchGetDocShareConfigCmd(requestBaseInfoEntityList, user));

        // Per-workflow accumulators: wfIdfieldIdsMap holds file ids and wfIddocIdsMap holds doc
        // ids, and each set spans all requests of that workflow.
        Map<Long, Set<Long>> wfIdfieldIdsMap = new HashMap<>();
        Map<Long, Set<Long>> wfIddocIdsMap = new HashMap<>();

        for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntityList) {
            long requestId = requestBaseInfoEntity.getRequestId();
            long workflowId = requestBaseInfoEntity.getWorkflowId();
            // Creates the sets the first time a workflow appears, so later requests of the same
            // workflow add to the same sets.
            if (!wfIdfieldIdsMap.containsKey(workflowId)) {
                wfIdfieldIdsMap.put(workflowId, new HashSet<>());
            }
            if (!wfIddocIdsMap.containsKey(workflowId)) {
                wfIddocIdsMap.put(workflowId, new HashSet<>());
            }

            Set<Long> fileIdSet = wfIdfieldIdsMap.get(workflowId);
            Set<Long> docIdSet = wfIddocIdsMap.get(workflowId);

            WfpDocShareConfigEntity wfpDocShareConfigEntity = docShareConfigEntityMap.get(workflowId);

            boolean isEnableFormDocShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableFormDoc());
            boolean isEnablFormFileShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnablFormFile());
            boolean isEnableReqlogShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableReqlogShare());
            boolean isEnableCommentShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableCommentShare());

            // Unlike addDocShare, comment ids are queried only for the kinds that are enabled.
            List<Long> commentAndReqLogIds = new ArrayList<>();
            if (isEnableReqlogShare) {
                commentAndReqLogIds.addAll(commandExecutor.execute(new GetCommentIdByRequestIdCmd(requestId, Integer.valueOf(2), user)));
            }
            if (isEnableCommentShare) {
                commentAndReqLogIds.addAll(commandExecutor.execute(new GetCommentIdByRequestIdCmd(requestId, Integer.valueOf(1), user)));
            }
            // Skipped when neither comment kind yields ids, so the command never gets an empty
            // list.
            if (commentAndReqLogIds.size() > 0) {
                WfDocShareResultEntity commentDocShareResult = commandExecutor.execute(new GetCommentDocAndFileCmd(commentAndReqLogIds, user));
                fileIdSet.addAll(commentDocShareResult.getFileIds());
                docIdSet.addAll(commentDocShareResult.getDocIds());
            }

            // 4、获取流程表单上的文档和文档附件（包含流程明细表格字段）
            WfDocShareResultEntity formDocShareResult = commandExecutor.execute(new GetFormDocAndFileCmd(requestId, workflowId, wfpDocShareConfigEntity, user));

            if (isEnableFormDocShare) {
                docIdSet.addAll(formDocShareResult.getDocIds());
            }
            if (isEnablFormFileShare) {
                fileIdSet.addAll(formDocShareResult.getFileIds());
            }
        }

        logger.info("权限转移 文档赋权 wfIddocIdsMap:{},wfIdfieldIdsMap:{}", wfIddocIdsMap, wfIdfieldIdsMap);

        // Loops over the configs rather than the accumulators and skips any workflow with no
        // gathered ids, so each grant gets at least one id. Example: workflow 10 with docs {4} and
        // no files gets one command; workflow 11 with nothing gathered is skipped.
        for (Map.Entry<Long, WfpDocShareConfigEntity> entry : docShareConfigEntityMap.entrySet()) {
            long workflowId = entry.getKey();

            // getOrDefault covers a config entry whose workflow had no request in the loop above.
            List<Long> docids = new ArrayList<>(wfIddocIdsMap.getOrDefault(workflowId, new HashSet<>()));
            List<Long> fileids = new ArrayList<>(wfIdfieldIdsMap.getOrDefault(workflowId, new HashSet<>()));
            WfpDocShareConfigEntity wfpDocShareConfigEntity = entry.getValue();

            if (docids.size() <= 0 && fileids.size() <= 0) {
                continue;
            }

            // 添加权限转移文档赋权
            commandExecutor.execute(new WfAddDocShareForTransferRightCmd(fileids, docids, wfpDocShareConfigEntity, fromUserId, toUserId, user));
        }
        logger.info("权限转移 文档赋权结束  耗时：{} ", System.currentTimeMillis() - start);

        return true;
    }

    /**
     * Delegates entirely to WfDeleteDocShareCmd and returns its result.
     */
    @Override
    public boolean deleteDocShare(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        return commandExecutor.execute(new WfDeleteDocShareCmd(eventType, requestEntity, customPropertiesMap));
    }


    /**
     * Same as the two-argument form with isAll false, so only the sources enabled in the config
     * are gathered.
     */
    @Override
    public WfDocShareResultEntity getShareDocAndFileByRequestId(long requestId) {
        return getShareDocAndFileByRequestId(requestId, false);
    }

    /**
     * Gathers the doc and file ids of a request without sharing anything. With isAll true every
     * source is included whatever the flags. The returned entity also carries the config so
     * callers can reuse it.
     */
    @Override
    public WfDocShareResultEntity getShareDocAndFileByRequestId(long requestId, boolean isAll) {

        RequestBaseInfoEntity requestBaseInfoEntity = requestCommonBaseUtil.findByRequestId(requestId, user);

        long workflowId = requestBaseInfoEntity.getWorkflowId();

        // 流程共享的文档（包含子文档）、附件
        Set<Long> fileIdList = new HashSet<>();
        Set<Long> docIdList = new HashSet<>();

        // 1、获取共享配置信息
        WfpDocShareConfigEntity wfpDocShareConfigEntity = commandExecutor.execute(new GetDocShareConfigCmd(workflowId, user));

        logger.info("wfpDocShareConfigEntity:{}", wfpDocShareConfigEntity);

        boolean isEnableFormDocShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableFormDoc());
        boolean isEnablFormFileShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnablFormFile());
        boolean isEnableReqlogShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableReqlogShare());
        boolean isEnableCommentShare = BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableCommentShare());

        List<Long> commentAndReqLogIds = new ArrayList<>();

        // isAll overrides each flag; with isAll false and only comment sharing on, only type 1 ids
        // are queried.
        if (isAll || isEnableReqlogShare) {
            commentAndReqLogIds.addAll(commandExecutor.execute(new GetCommentIdByRequestIdCmd(requestId, Integer.valueOf(2), user)));
        }
        if (isAll || isEnableCommentShare) {
            commentAndReqLogIds.addAll(commandExecutor.execute(new GetCommentIdByRequestIdCmd(requestId, Integer.valueOf(1), user)));
        }

        if (commentAndReqLogIds.size() > 0) {
            WfDocShareResultEntity commentDocShareResult = commandExecutor.execute(new GetCommentDocAndFileCmd(commentAndReqLogIds, user));
            fileIdList.addAll(commentDocShareResult.getFileIds());
            docIdList.addAll(commentDocShareResult.getDocIds());
        }

        // Sets the form flags on the config object itself before the form command runs, so that
        // command also sees them enabled. The flags read above keep their earlier values, and the
        // result carries the changed config.
        if (isAll) {
            wfpDocShareConfigEntity.setEnableFormDoc(1);
            wfpDocShareConfigEntity.setEnablFormFile(1);
        }

        // 4、获取流程表单上的文档和文档附件（包含流程明细表格字段）
        WfDocShareResultEntity formDocShareResult = commandExecutor.execute(new GetFormDocAndFileCmd(requestId, workflowId, wfpDocShareConfigEntity, user));
        logger.info("requestid:{},表单文档和附件：{}", requestId, JSON.toJSONString(formDocShareResult));
        if (isAll || isEnableFormDocShare) {
            docIdList.addAll(formDocShareResult.getDocIds());
        }
        if (isAll || isEnablFormFileShare) {
            fileIdList.addAll(formDocShareResult.getFileIds());
        }

        // The constructor takes doc ids first, then file ids, as on the RPC path below.
        WfDocShareResultEntity resultEntity = new WfDocShareResultEntity(new ArrayList<>(docIdList), new ArrayList<>(fileIdList));
        resultEntity.setWfpDocShareConfigEntity(wfpDocShareConfigEntity);
        return resultEntity;
    }

    /**
     * 异步新增意见内的文档到文档共享中
     * @param requestId
     * @param shareTargetEntities
     * @return
     */
    @Override
    public boolean addCommentAtDocShareThread(long requestId, List<RequestShareTargetEntity> shareTargetEntities) {
        // Looks up the service for the current user through ServiceUtil and calls the one-argument
        // getter on it, so only the config-enabled sources reach the comment-share command.
        WfDocShareService wfDocShareService = (WfDocShareService) ServiceUtil.getService(WfDocShareServiceImpl.class, user);

        WfDocShareResultEntity wfDocShareResultEntity = wfDocShareService.getShareDocAndFileByRequestId(requestId);

        // The comment-share command's boolean result is returned as is.
        return commandExecutor.execute(new AddCommentAtDocShareCmd(requestId, shareTargetEntities, wfDocShareResultEntity, user));
    }

    /**
     * 删除指定流程的相关联文档
     * @param requestId
     * @return
     */
    @Override
    public boolean delRelevanceDocument(long requestId) {
        return commandExecutor.execute(new DelRelevanceDocumentsCmd(requestId, user));
    }

    @Override
    public WeaResult<Boolean> addDocShareForOrgField(Long requestId, List<WfDocShareOrgFieldValueDto> orgFieldValueDtos) {
        return null;
    }

    /**
     * Grants shares for org-field values over RPC, limited to the docs and files that belong to
     * the request. It returns a localized failure when no doc ids are sent, when the request
     * lookup throws, when no sent doc id belongs to the request, or when the grant throws.
     */
    @Override
    public WeaResult<Boolean> addDocShareForOrgField(WfDocShareRpcParamDto wfDocShareRpcParamDto) {
        Long requestId = wfDocShareRpcParamDto.getRequestId();
        logger.info("addDocShareForOrgField rpc requestId:{},wfDocShareRpcParamDto:{}", requestId, JSON.toJSONString(wfDocShareRpcParamDto));
        if (wfDocShareRpcParamDto.getDocIds() != null && !wfDocShareRpcParamDto.getDocIds().isEmpty()) {

            // 判断requestid是否存在 不存在 返回不存在提示
            WfDocShareResultEntity allShareResult = null;
            try {
                WfDocShareService wfDocShareService = (WfDocShareService) ServiceUtil.getService(WfDocShareServiceImpl.class, user);
                // With isAll true, every doc and file of the request, whatever its share flags,
                // forms the allow-list; any exception here is reported as an unknown request id.
                allShareResult = wfDocShareService.getShareDocAndFileByRequestId(requestId, true);
            } catch (Exception e) {
                logger.info("err", e);
                return WeaResult.fail(I18nUtil.getMsg(220033, "流程ID不存在,requestid:" + requestId, user));
            }
            // 过滤需要赋权的docids 在 当前流程内的才可赋权共享
            List<Long> allowShareDocIds = wfDocShareRpcParamDto.getDocIds().stream().filter(allShareResult.getDocIds()::contains).collect(Collectors.toList());
            logger.info("过滤后的docid:{}", allowShareDocIds);
            if (allowShareDocIds.isEmpty()) {
                return WeaResult.fail(I18nUtil.getMsg(219258, "传递的文档id没有不属于此流程", user));
            }
            try {
                // Files start empty and are replaced only if some sent file id belongs to the
                // request; unmatched file ids do not fail the call.
                WfDocShareResultEntity wfDocShareResultEntity = new WfDocShareResultEntity(allowShareDocIds, new ArrayList<>());
                // Carries the config from the isAll lookup, whose form flags were set to 1 there.
                wfDocShareResultEntity.setWfpDocShareConfigEntity(allShareResult.getWfpDocShareConfigEntity());
                if (wfDocShareRpcParamDto.getFileIds() != null && !wfDocShareRpcParamDto.getFileIds().isEmpty()) {
                    List<Long> allowShareFileIds = wfDocShareRpcParamDto.getFileIds().stream().filter(allShareResult.getFileIds()::contains).collect(Collectors.toList());

                    logger.info("过滤后的fileid:{}", allowShareFileIds);
                    if (!allowShareFileIds.isEmpty()) {
                        wfDocShareResultEntity.setFileIds(allowShareFileIds);
                    }
                }
                // The command's WeaResult is returned directly; any exception becomes the generic
                // grant failure below.
                return commandExecutor.execute(new AddOrgFieldDocShareForRpcCmd(wfDocShareRpcParamDto, wfDocShareResultEntity, user));
            } catch (Exception e) {
                logger.info("err", e);
                return WeaResult.fail(I18nUtil.getMsg(220034, "流程赋权异常", user));
            }
        } else {
            // Reached when the doc id list is null or empty; file ids alone never lead to a grant.
            logger.info("没有传递需要赋权的文档");
            return WeaResult.fail(I18nUtil.getMsg(219254, "没有传递需要赋权的文档", user));
        }
    }
}
