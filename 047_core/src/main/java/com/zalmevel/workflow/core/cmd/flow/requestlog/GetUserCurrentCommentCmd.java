/*
 * Builds the data that pre-fills a user's saved opinion for a request, read from one request-log
 * row. The row is found by request, node, user and log type, or by an explicit log id when the
 * third constructor supplies one. The remark, full-text annotations and signature files are read
 * straight from that row. When the row links to a comment, the code also loads that comment's
 * attachments, relevance links, mentioned-user data, quoted parent comment and location.
 * Everything is returned as a map keyed by the names the caller reads.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.service.at.CommonAtLinkService;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 获取用户当前节点保存日志数据
 *
 */
public class GetUserCurrentCommentCmd
  extends AbstractCommand<Map<String, Object>>
{
  /**
   * The log type narrows the saved-log lookup; the requestLogId constructor leaves it null.
   */
  RequestLogTypeEnum logTypeEnum;
  @Autowired
  RequestLogDao requestLogDao;
  @Autowired
  RequestCommentDao requestCommentDao;
  @RpcReference
  FileClientService fileClientService;
  @Autowired
  NewCommonCommentServiceImpl commentService;
  @Lazy
  @Autowired
  private CommonAtLinkService commonAtLinkService;
  @Lazy
  @Autowired
  private CommonRelevanceService relevanceService;
  @Autowired
  CommentUtil commentUtil;
  /**
   * Set during execute when the remark carries the marker text; it decides whether the at-mention
   * replacement step runs later in the same call.
   */
  private boolean isReplaceRemark;
  
  /**
   * Takes the acting user both as the log owner and as the tenant source.
   */
  public GetUserCurrentCommentCmd(RequestViewParamEntity viewParam, RequestLogTypeEnum logTypeEnum, WeaUser user)
  {
    this.requestId = viewParam.getRequestId();
    this.userid = user.getUserId().longValue();
    this.userCurrentNodeId = viewParam.getUserCurrentNodeId();
    this.user = user;
    this.logTypeEnum = logTypeEnum;
  }
  
  /**
   * For a reject application, the log owner is the applicant (the entity's creator), not the
   * calling user, and the node is the node the application came from.
   */
  public GetUserCurrentCommentCmd(RejectApplyEntity rejectApplyEntity, RequestLogTypeEnum logTypeEnum, WeaUser user)
  {
    this.user = user;
    this.logTypeEnum = logTypeEnum;
    this.requestId = rejectApplyEntity.getRequestId();
    this.userid = rejectApplyEntity.getCreator();
    this.userCurrentNodeId = rejectApplyEntity.getApplyNodeId();
  }
  
  /**
   * Selects one log row directly by id; the node id stays 0 and the log type stays null.
   */
  public GetUserCurrentCommentCmd(RequestViewParamEntity viewParam, long requestLogId, WeaUser user)
  {
    this.requestId = viewParam.getRequestId();
    this.userid = user.getUserId().longValue();
    this.user = user;
    this.requestLogId = requestLogId;
  }
  
  long requestId = 0L;
  long userCurrentNodeId = 0L;
  long userid = 0L;
  /**
   * Zero means "no explicit log id", which makes execute fall back to the node-based lookup.
   */
  long requestLogId = 0L;
  
  public Map<String, Object> execute(CommandContext commandContext)
  {
    Map<String, Object> comment = new HashMap();
    
    // The node-based lookup always runs first and is then overridden when an explicit log id was
    // given.
    RequestLogEntity requestLog = this.requestLogDao.findUserCurrentSaveLog(this.requestId, this.userCurrentNodeId, this.userid, this.logTypeEnum, this.user.getTenantKey());
    if (this.requestLogId != 0L) {
      requestLog = this.requestLogDao.findByRequestLogId(this.requestLogId, this.user.getTenantKey());
    }
    // With no saved row, the map holds only isNotFirst=false, which tells the caller no saved
    // opinion exists yet.
    if (requestLog == null)
    {
      comment.put("isNotFirst", Boolean.valueOf(false));
      return comment;
    }
    comment.put("isNotFirst", Boolean.valueOf(true));
    String remark = requestLog.getRemark();
    if (remark != null)
    {
      String str = "_weaverMte_";
      // The flag is recorded before stripping; the remark placed in the map never contains the
      // marker.
      this.isReplaceRemark = remark.contains("_weaverMte_");
      comment.put("remark", remark.replace("_weaverMte_", ""));
    }
    String fullTextAnnotation = DataTransUtil.null2String(requestLog.getFullTextAnnotation());
    if (!"".equals(fullTextAnnotation)) {
      // A stored value such as "3,8" becomes the array ["3","8"]; an empty or null value adds no
      // key.
      comment.put("fullTextAnnotationData", fullTextAnnotation.split(","));
    }
    String customSignature = requestLog.getCustomSignature();
    if (customSignature != null)
    {
      // The signature columns hold file ids as text, converted to long to fetch the file metadata.
      UploadModuleDto imageFile = this.fileClientService.getFileInfoById(DataTransUtil.getLongValue(customSignature));
      comment.put("userSignatureData", imageFile);
    }
    String handWrittenSign = requestLog.getHandWrittenSign();
    if (handWrittenSign != null)
    {
      UploadModuleDto handWrittenSignData = this.fileClientService.getFileInfoById(DataTransUtil.getLongValue(handWrittenSign));
      comment.put("signatureData", handWrittenSignData);
    }
    // Comment-linked data is loaded only for a positive comment id; otherwise those keys are
    // absent from the map.
    if (requestLog.getCommentId() > 0L)
    {
      WeaverSentinelContext.setDowngradeType(false);
      // Fetches the files bound to the single comment id, with the user converted to an employee
      // for the file service.
      List<FileObj> fileObjList = this.fileClientService.getFileBusinessInfo(null, (List)Stream.of(new Long[] { requestLog.getCommentId() }).collect(Collectors.toList()), OrgUtil.transWeaUser2Employee(this.user));
      comment.put("fileData", fileObjList);
      
      // File ids are concatenated with no separator, so ids 12 and 34 give "1234"; no files gives
      // "".
      String reduce = fileObjList.stream().map(e -> DataTransUtil.null2String(e.getId())).reduce("", String::concat);
      comment.put("attachments", reduce);
      
      List<SimpleRelevance> simpleRelevances = this.relevanceService.queryRelevanceByOneComment((List)Stream.of(new Long[] { requestLog.getCommentId() }).collect(Collectors.toList()), this.user.getTenantKey());
      
      comment.put("relevanceList", simpleRelevances);
      
      String userDatas = this.commentService.getUserDatas(Long.valueOf(requestLog.getCommentId()), this.user.getTenantKey());
      comment.put("atLinkList", userDatas);
      if (this.isReplaceRemark) {
        // Runs only when the original remark held the marker, using the unstripped remark text.
        this.commentUtil.replaceAtId2Name(remark, requestLog.getCommentId(), this.user.getTenantKey());
      }
      // A parent comment, when present, is returned as a one-element list under quoteData,
      // carrying its own mentioned-user data.
      WfcCommentEntity perantById = this.requestCommentDao.findPerantById(requestLog.getCommentId(), this.user.getTenantKey());
      if (perantById != null)
      {
        List<Object> list = new ArrayList();
        String perantUserDatas = this.commentService.getUserDatas(perantById.getId(), this.user.getTenantKey());
        perantById.setUserData(perantUserDatas);
        
        list.add(perantById);
        
        comment.put("quoteData", list);
      }
      WfcCommentEntity commentById = this.requestCommentDao.findCommentById(requestLog.getCommentId(), this.user.getTenantKey());
      if (commentById != null)
      {
        String longitude = DataTransUtil.null2String(commentById.getLongitude());
        String address = DataTransUtil.null2String(commentById.getAddress());
        String latitude = DataTransUtil.null2String(commentById.getLatitude());
        
        Map<String, Object> locationData = new HashMap();
        // Location is filled only when longitude, latitude and address are all non-empty, e.g.
        // longitude "120.1" and latitude "30.2" give value "120.1,30.2"; otherwise an empty map is
        // still added whenever the comment exists.
        if ((!"".equals(longitude)) && (!"".equals(address)) && (!"".equals(latitude)))
        {
          locationData.put("address", address);
          locationData.put("value", longitude + "," + latitude);
        }
        comment.put("locationData", locationData);
      }
    }
    return comment;
  }
}
