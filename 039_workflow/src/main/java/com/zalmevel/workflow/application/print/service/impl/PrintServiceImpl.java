/*
 * Implements the workflow side of printing by building queries for the remote print service, the
 * workflow engine's template and node endpoints, and a comment service bean found by name. Comment
 * printing reads one page of a request's comments, picks a signature file id for each, optionally
 * strips inline codes and keeps only the comments of one node. Template copies, print-log counts
 * and mapped template lookups call the print service only when the tenant has the "prints" module
 * purchased. Mapped lookups also hide templates whose node relations do not include the request's
 * node.
 */
package com.zalmevel.workflow.application.print.service.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.bean.vo.copy.TemplateCopyVo;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.copy.TemplateCopyDto;
import com.zalmevel.teams.print.domain.copy.TemplateCopyResult;
import com.zalmevel.teams.print.domain.log.PrintConversionLog;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.domain.template.FormPrintTemplateInfo;
import com.zalmevel.teams.print.exception.PrintException;
import com.zalmevel.teams.print.remote.RemotePrintService;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.application.print.service.PrintService;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyCondition;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyDto;
import com.zalmevel.workflow.common.entity.printrelate.PrintTemplateCondition;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpPrintTemplateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class PrintServiceImpl implements PrintService {
    private static Logger log = LoggerFactory.getLogger(PrintServiceImpl.class);

    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Calls to the print group time out after 60000 ms; the engine references below set no timeout
     * here.
     */
    @RpcReference(group = "print",timeout = 60000)
    private RemotePrintService remotePrintService;

    @RpcReference(group = "workflow_engine")
    private WfpPrintTemplateRest wfpPrintTemplateRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    private static final Pattern commentRegx = Pattern.compile(":@*[\\d\\w_]{1,20}[:;]?");

    /**
     * Matches an HTML entity such as "&amp;"; content is unescaped only when one is found.
     */
    private static final Pattern specialChars = Pattern.compile("&.*?;");

    /**
     * Returns one map per comment on the given node, with keys signatureId, userName,
     * commentNodeName, operateType, commentTime and content; the list is empty when nothing
     * matches.
     */
    @Override
    public List<Map<String,String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, Map<String,Object> otherParams,WeaUser user) {
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        List<Map<String,String>> res = new ArrayList<>();
        // Only the single page this object describes is queried; comments beyond it are never
        // read.
        Page<Comment> page = new Page<Comment>(1,500);
        CommentQueryParam queryParam = new CommentQueryParam();
        queryParam.setTargetId(requestId);
        queryParam.setCurrentUser(employee);
        queryParam.setTenantKey(employee.getTenantKey());
        queryParam.setModule(ModuleUtil.getModuleType().getEntityType());
        // A null map is replaced so the "removeHtml" flag can be added; a non-null map from the
        // caller is modified in place.
        if(otherParams==null){
            otherParams = new HashMap<>();
        }
        otherParams.put("removeHtml", 1);
        queryParam.setOtherParam(otherParams);
        log.info(" pyz nodeCommentPrint requestId:{},nodeName:{},otherParams:{},user:{}",requestId,nodeName, JSON.toJSONString(otherParams), JSON.toJSONString(user));
        Comment comment = new Comment();
        comment.setTenantKey(employee.getTenantKey());
        comment.setModule(ModuleUtil.getModuleType().getEntityType());
        comment.setTargetId(requestId);
        queryParam.setComment(comment);

        // The bean is looked up by name on each call and must be an AbstractExCommentServiceImpl,
        // or the cast fails.
        AbstractExCommentServiceImpl requestExtCommentService = (AbstractExCommentServiceImpl) SpringBeanUtil.getBean("requestExtCommentService");
        Page<Comment> comments = requestExtCommentService.pageQuery(queryParam,employee.getTenantKey(),page);
        List<Comment> commentList = comments.getResult();
        if(commentList!=null&&commentList.size()>0){
            log.info("pyz-nodeCommentPrint 查到的评论结果："+commentList.size());
            for(Comment comm : commentList){
                log.info("pyz-nodeCommentPrint 评论的节点名称："+comm.getStepName());
                HashMap<String,String> map = new HashMap<>();
                String signId = "";
                // For workflow comments a handwritten upload with a positive file id wins, then a
                // signature with a positive file id, else signId stays empty; e.g. an upload file
                // id of 0 and a signature id of 42 give "42".
                if(comm instanceof WfcCommentEntity){
                    WfcCommentEntity commentEntity = (WfcCommentEntity) comm;
                    //优先输出手写签名
                    if(commentEntity.getUploadModuleDto()!=null &&commentEntity.getUploadModuleDto().getFileid()>0){
                        signId = commentEntity.getUploadModuleDto().getFileid()+"";
                    }else if(commentEntity.getSignature()!=null&&commentEntity.getSignature().getFileid()>0){
                        signId = commentEntity.getSignature().getFileid()+"";
                    }
                }else if(comm.getUploadModuleDto()!=null){
                    signId = comm.getUploadModuleDto().getFileid()+"";
                }
                // The processed content is used and the original content only when it is null.
                String content = DataTransUtil.null2String(comm.getContent()==null?comm.getOriginContent():comm.getContent());
                // With filterComment set, every match of commentRegx is removed before the content
                // is stored.
                if(filterComment){
                    Matcher matcher = commentRegx.matcher(content);
                    content = matcher.replaceAll("");
                }
                SimpleEmployee commentor = comm.getCommentor();
                String userName = commentor==null?"":commentor.getUsername();
                // A local instance per comment avoids sharing SimpleDateFormat, which is not
                // thread-safe.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String commentTime = dateFormat.format(comm.getAddTime());
                String commentNodeName = comm.getStepName()==null?"":comm.getStepName();
                String operateType = comm.getCommentName()==null?"":comm.getCommentName();
                log.info("pyz-打印高级版评论：content："+content+"signId:"+signId);
                // The node filter runs after the fields are built and needs an exact,
                // case-sensitive match; a null nodeName yields an empty result.
                if(nodeName != null && nodeName.equals(comm.getStepName())){
                    map.put("signatureId",signId);
                    // Unescaping is skipped unless an entity-like "&...;" appears, e.g. "a &lt; b"
                    // becomes "a < b".
                    if(specialChars.matcher(content).find()){
                        content = HtmlUtils.htmlUnescape(content);
                    }
                    map.put("userName",userName);
                    map.put("commentNodeName",commentNodeName);
                    map.put("operateType",operateType);
                    map.put("commentTime",commentTime);
                    map.put("content",content);
                    res.add(map);
                }

            }
        }
        log.info("pyz-根据节点名称过滤评论：res："+res.size());
        return res;
    }

    /**
     * Returns the old-to-new template id mapping, or an empty map when an id is not positive, the
     * module is not purchased, the copy reports failure or an RpcException occurs.
     */
    @Override
    public Map<String,String> copyPrintTemplate(long newWorkflowId, long oldWorkflowId,WeaUser user) {
        Map<String, String> templateIdMapping = new HashMap<>();
        // Ids of zero or below short-circuit before any module or remote check.
        if (newWorkflowId <= 0 || oldWorkflowId <= 0) {
            return templateIdMapping;
        }
        try {
            if (modulePurchasedUtil.isPurchasedByModule("prints", user.getTenantKey())) {
                WeaverSentinelContext.setDowngradeType(false);
                log.info("进入打印复制逻辑----pyz--参数：newwfid:" + newWorkflowId + "，oldwfid：" + oldWorkflowId + ",userid:" + user.getUserId());

                TemplateCopyDto condition = new TemplateCopyDto();
                condition.setModule(ModuleSource.workflow);
                condition.setOldTargetId(oldWorkflowId);
                condition.setNewTargetId(newWorkflowId);

                TemplateCopyResult copyRes = null;
                copyRes = remotePrintService.copyPrintTemplate(condition, OrgUtil.transWeaUser2Employee(user));
                log.info("复制打印模板结果---pyz,res:{}", JSON.toJSONString(copyRes));
                // A false status leaves the mapping empty, so callers cannot tell a failed copy
                // from no templates.
                if (copyRes.getStatus()) {
                    templateIdMapping = copyRes.getIdMapping();
                }
            }
        } catch (RpcException ex) {
            // Every RpcException is swallowed, but it is logged only for the no-provider or
            // network cases; other exception types propagate.
            if(WeaverDubboSentinelUtil.isRpcNoProviderException(ex) || WeaverDubboSentinelUtil.isRpcNetWorkException(ex)){
                log.info("remotePrintService.copyPrintTemplate trigger DubboSentinel"+ex);
            }
        }

        return templateIdMapping;
    }

    @Override
    public Map<String, FormPrintTemplateInfo> queryTempInfoAuthByTargetIds(List<Long> workflowIds, SimpleEmployee employee) {
        return remotePrintService.queryTempInfoAuthByTargetIds(workflowIds, employee);
    }

    @Override
    public Integer queryPrintLogCountByEntity(PrintConversionLog searchEntity, WeaUser user) {
        // The count stays null when the module is not purchased, which makes the method log and
        // return 0.
        Integer res = null;
        if(modulePurchasedUtil.isPurchasedByModule("prints",user.getTenantKey())){
            res = remotePrintService.queryPrintLogCountByEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
        }
        if(res!=null){
            return res;
        }
        log.info("queryPrintLogCountByEntity pyz get print count exception params:"+JSON.toJSONString(searchEntity)+",user:"+JSON.toJSONString(user));
        return 0;
    }

    @Override
    public Map<String, FormPrintTemplateInfo> queryTempInfoAuthByMapping(List<PrintTemplateCondition> params, SimpleEmployee employee) {
        Map<String, FormPrintTemplateInfo> res = new HashMap<>();
        if(params==null||params.isEmpty()){
            log.info("pyz===queryTempInfoAuthByMapping res:{}",res);
            return res;
        }
        log.info("pyz===queryTempInfoAuthByMapping params:{}", JSON.toJSONString(params));
        // Workflow ids are de-duplicated through a set and nulls dropped, e.g. [5, 5, null, 7]
        // becomes 5 and 7 in no guaranteed order.
        List<Long> workflowIds = params.stream().map(PrintTemplateCondition::getWorkflowId).collect(Collectors.toSet())
                .stream().filter(Objects::nonNull).collect(Collectors.toList());
        if(modulePurchasedUtil.isPurchasedByModule("prints",employee.getTenantKey())) {
            Map<String, FormPrintTemplateInfo> templateInfoMap = remotePrintService.queryTempInfoAuthByTargetIds(workflowIds, employee);
            for (PrintTemplateCondition param : params) {
                Long workflowId = param.getWorkflowId();
                if (workflowId == null) {
                    continue;
                }
                String workflowIdStr = workflowId.toString();
                // The remote map is keyed by workflow id string; parameters whose workflow has no
                // entry are left out of the result.
                if (!templateInfoMap.containsKey(workflowIdStr)) {
                    continue;
                }
                FormPrintTemplateInfo templateInfo = templateInfoMap.get(workflowIdStr);
                // Each parameter gets its own copy, and only the copy receives the filtered list,
                // so a shared entry in templateInfoMap stays unfiltered for later parameters with
                // the same workflow.
                FormPrintTemplateInfo templateInfoCopy = new FormPrintTemplateInfo();
                BeanUtils.copyProperties(templateInfo, templateInfoCopy);
                List<FormPrintTemplate> templateList = templateInfoCopy.getFormPrintTemplateList();
                //适配节点过滤
                Map<String, List<String>> templateRelateList = wfpPrintTemplateRest.getTemplateRelateList(workflowId, employee.getId());
                log.info("pyz===templateRelateList:{}", JSON.toJSONString(templateInfo));
                // A negative node id is resolved to a fixed node id and written back into the
                // caller's condition object.
                if (param.getNodeId() < 0) {
                    long fixedNodeId = wfpNodeRest.getFixedNodeId(param.getNodeId(), employee.getId());
                    param.setNodeId(fixedNodeId);
                }
                if (templateList != null && !templateList.isEmpty()) {
                    // Templates with no relation entry are kept; related ones only if their node
                    // list holds the request's node, e.g. template 7 tied to ["3","5"] stays for
                    // node 5 and is dropped for node 4.
                    templateList = templateList.stream().filter(item -> {
                        if (templateRelateList.containsKey(item.getId() + "")) {
                            List<String> nodeIdStrList = templateRelateList.get(item.getId() + "");
                            return nodeIdStrList.contains(param.getNodeId().toString());
                        }
                        return true;
                    }).collect(Collectors.toList());
                }
                templateInfoCopy.setFormPrintTemplateList(templateList);
                // Two parameters with the same request id leave only the later one's entry.
                res.put(param.getRequestId().toString(), templateInfoCopy);
            }
        }
        log.info("pyz===queryTempInfoAuthByMapping res:{}",res);
        return res;
    }

    @Override
    public FormPrintTemplate getTemplateById(Long templateId, WeaUser user) {
        return remotePrintService.queryTemplateById(templateId, ModuleSource.workflow, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public PrintTempCopyDto copyPrintTemplate(PrintTempCopyCondition condition, WeaUser user) {
        // Null arguments fail fast with IllegalArgumentException instead of a null return.
        if (condition == null || user == null) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        TemplateCopyDto copyDto = new TemplateCopyDto();
        // Properties with matching names are copied onto the remote DTO; the different-form flag
        // and the custom params are then set explicitly.
        BeanUtils.copyProperties(condition, copyDto);
        copyDto.setIsDifferentForm(condition.isDifferentForm());
        copyDto.setCustomParam(condition.getCustomParams());

        // The casts here are unchecked, so a value of another type fails only when its entries are
        // read.
        if(condition.getCustomParams()!=null&&condition.getCustomParams().containsKey("printTemplateIdMap")){
            Map<Long, Long> printTemplateIdMap = (Map<Long, Long>)condition.getCustomParams().get("printTemplateIdMap");
            copyDto.setPrintTemplateIdMap(printTemplateIdMap);
        }
        if(condition.getCustomParams()!=null&&condition.getCustomParams().containsKey("copyLayoutIdMap")){
            Map<Long, Long> layoutIdMapping = (Map<Long, Long>) condition.getCustomParams().get("copyLayoutIdMap");
            List<String> printLayoutIds = (List<String>) condition.getCustomParams().get("copyPrintLayoutIds");
            // Each old layout id string that has a new id is kept, e.g. ["10","11"] with mapping
            // {10→20} gives {"10":"20"}; "11" is skipped. Layout ids are read only when
            // "copyLayoutIdMap" is present.
            if(printLayoutIds!=null&&printLayoutIds.size()>0){
                Map<String,String> formLayoutMultiIdMap =new HashMap<>();
                for(String printLayoutId : printLayoutIds){
                    Long newLayoutId = layoutIdMapping.get(DataTransUtil.getLongValue(printLayoutId));
                    if(newLayoutId!=null){
                        formLayoutMultiIdMap.put(printLayoutId,DataTransUtil.null2String(newLayoutId));
                    }
                }
                copyDto.setFormLayoutMultiIdMap(formLayoutMultiIdMap);
            }
        }

        if(logTenantUtil.needPrint(user.getTenantKey())){
            log.error("copyPrintTemplate exception,condition:{},user:{}", JSON.toJSONString(condition),JSON.toJSONString(user));

        }
        TemplateCopyVo copyRes = null;
        try{
            // Without the purchased module no call is made and copyRes stays null.
            if(modulePurchasedUtil.isPurchasedByModule("prints",user.getTenantKey())) {
                WeaverSentinelContext.setDowngradeType(false);
                copyRes = remotePrintService.copyTemplate(copyDto, OrgUtil.transWeaUser2Employee(user));
            }
        }catch (PrintException e){
            // A PrintException, an RpcException or any other exception from the copy makes the
            // method return null.
            log.error("copyPrintTemplate exception,condition:{},user:{}", JSON.toJSONString(condition), JSON.toJSONString(user));
            log.error(e.getMessage(),e);
            return null;
        }catch (RpcException e){
            if(WeaverDubboSentinelUtil.isRpcNoProviderException(e)){

            }else if(WeaverDubboSentinelUtil.isRpcNetWorkException(e)){

            }

            log.error("复制打印模板失败====降级"+e.toString());
            return null;
        }catch (Exception e){
            log.error("复制打印模板失败：",e);
            return null;
        }
        // When the module is not purchased, the result is an empty DTO with no template id map,
        // unlike the null returned on failure.
        PrintTempCopyDto res = new PrintTempCopyDto();
        if(copyRes!=null){
            res.setTemplateIdMap(copyRes.getIdMapping());
        }
        return res;
    }
}
