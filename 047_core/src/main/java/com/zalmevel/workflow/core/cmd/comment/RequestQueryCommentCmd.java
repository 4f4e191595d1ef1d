/*
 * Loads one page of workflow request comments and prepares each one for display before returning
 * the list. execute reads the query and paging from the running-data holder passed to the
 * constructor, and takes the sign display order from the path configuration. It pages the comments
 * through the DAO, then batch-loads request log entries, attachments, receiver users and
 * reject-reason settings. It then loops over the comments to clean their text, append reject
 * reasons, build receiver display entries and attach user data. The helpers share the
 * requestLogEntityMap field and a per-call receiver user map that setReceiverInfo extends with
 * single lookups. Seal log display and data-protection fields are filled in afterwards, and the
 * log map and final list are written back to the running data.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RemoveHtmlUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpOrgFormatSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.verification.util.WfSmartShowLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A command whose result is the enriched comment list; every request-specific input comes from the
 * RequestCommentRunningDataEntity given to the constructor, while services and remote clients are
 * injected, so one instance carries the state of one query.
 */
public class RequestQueryCommentCmd extends AbstractCommand<List<Comment>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * The paging window, passed unchanged to the DAO page query.
     */
    Page<Comment> page;
    CommentQueryParam queryParam;
    @Autowired
    NewCommonCommentService commonCommentService;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpSignCommentSetRest wfpSignCommentSetRest;
    @RpcReference
    private FileClientService fileClientService;
    @RpcReference(group = "workflow_engine")
    WfpOrgFormatSetRest wfpOrgFormatSetRest;
    @Autowired
    RequestLogUtil requestLogUtil;
    @Autowired
    CommentUtil commentUtil;

    @Autowired
    private RequestCommentDao requestCommentDao;

    RequestUserAuthorityDataEntity userAuth;
    /**
     * Extra query conditions built by the caller and handed unchanged to pageQuery.
     */
    QueryWrapper<Map<String, Object>> queryWrapper;
    /**
     * Keyed by comment id and set once per execute call, never to null; it is read by the
     * reject-reason step and setDepartMeant, and is then exposed to later steps through
     * runningData.
     */
    private Map<Long, RequestLogEntity> requestLogEntityMap;
    RequestCommentRunningDataEntity runningData;

    @Autowired
    WfSmartShowLogUtil wfSmartShowLogUtil;
    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    /**
     * Copies the inputs out of runningData; userAuth must be non-null because its user is read at
     * once, and that user supplies the id, tenant and language for every later lookup and log
     * line.
     */
    public RequestQueryCommentCmd(RequestCommentRunningDataEntity runningData) {
        this.page = runningData.getPage();
        this.userAuth = runningData.getUserAuth();
        this.queryParam = runningData.getQueryParam();
        this.queryWrapper = runningData.getQueryWrapper();
        this.user = userAuth.getUser();
        this.runningData = runningData;
    }

    @Autowired
    DataProtectDao dataProtectDao;

    @Override
    public List<Comment> execute(CommandContext commandContext) {
        Comment comment = queryParam.getComment();
        int datatype = queryParam.getDatatype();
        boolean foldCommentList = queryParam.isFoldCommentList();
        Long requestId = queryParam.getTargetId();
        Map<String, Object> otherParam = queryParam.getOtherParam();
        /*是否需要去html处理*/
        boolean removeHtml = false;
        // Only a removeHtml entry that converts to the integer 1 turns stripping on; a missing
        // map, a missing key or any other number leaves it false, and the flag is later handed to
        // characterHandle.
        if (otherParam != null) {
            int remove_html = DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("removeHtml")), 0);
            removeHtml = remove_html == 1 ? true : false;
        }
        /*签字显示不同*/
        WfpSignConfigEntity signConfig = wfpLoadPathConfigRest.getSignConfig(userAuth.getWorkflowId(), user.getUserId());
        WfpSignCommentComposeSetEntity signCommentComposeSetInfo = wfpSignCommentSetRest.getSignCommentComposeSetInfo(user);
        int receiverNum = signCommentComposeSetInfo.getReceiverNum();
        int signShowOrder = signConfig.getSignShowOrder();
        int signShowSrc = signConfig.getSignShowSrc();
        logger.info("~~~RequestQueryCommentCmd===RequestQueryCommentCmd:{},signShowSrc:{},requestid:{},userid:{},username;{}", signShowOrder, signShowSrc, requestId, user.getUserId(), user.getUserName());
        /*查询所有意见*/
        List<Comment> commentList = requestCommentDao.pageQuery(comment, page, datatype, queryWrapper, foldCommentList, signShowOrder);
        logger.info("~~~RequestQueryCommentCmd===commentList.size:{},requestid:{},userid:{},username;{}", commentList.size(), requestId, user.getUserId(), user.getUserName());
        //批量获取requestlog
        requestLogEntityMap = Optional.ofNullable(requestLogUtil.getRequestLogEntityByCommentIds(requestId, commentList, user)).orElse(new HashMap<>());

        if (commentList == null || commentList.size() < 1) {
            //无需其他参数处理
        } else {
            //添加附件，以及附件的子附件集合
            commentList = findAttachments(commentList);
            /*批量获取接受人信息*/
            Map<String, WeaUser> userMap = getReceiverUserMap(commentList);
            // 工作流及驳回原因
            List<WfpRejectReasonSetRpcDTO> rejectReasonConfigs = wfpRejectReasonSetRest.getBatchRejectReasonSet(Arrays.asList(userAuth.getWorkflowId()), user.getUserId());
            //组装数据
            for (int i = 0; i < commentList.size(); i++) {
                WfcCommentEntity comObj = (WfcCommentEntity) commentList.get(i);
                //引用的工作流，删除html
                comObj.setOriginContent(RemoveHtmlUtil.replaceForText(comObj.getOriginContent()));
                //设置不同的类型，方便前端进行解析
                String client = comObj.getClient();
                if (client == null) {
                    client = "pc";
                }
                //添加个性化data信息
                Comment parent = comObj.getParent();
                // A parent also gets plain-text original content and its own user data, which is
                // looked up with the parent's own tenant key rather than the query comment's.
                if (Objects.nonNull(parent)) {
                    parent.setOriginContent(RemoveHtmlUtil.replaceForText(parent.getOriginContent()));
                    String userData = commonCommentService.getUserDatas(parent.getId(), parent.getTenantKey());
                    parent.setUserData(userData);
                }

                // 驳回原因显示从 签字意见 附言
                if (!CollectionUtils.isEmpty(rejectReasonConfigs) && rejectReasonConfigs.get(0).isEnableSet() && rejectReasonConfigs.get(0).isViewInSign()) {
                    if (null != parent && requestLogEntityMap.containsKey(parent.getId())) {
                        WfcCommentEntity parentEntity = (WfcCommentEntity) parent;
                        RequestLogEntity logEntity = requestLogEntityMap.get(parent.getId());
                        // A reason is appended only for a log entry with a non-zero reject reason
                        // id whose name is not the literal text null in any letter case, so an id
                        // of 7 named "NULL" adds nothing.
                        if (logEntity.getRejectReasonId() != 0L && !"null".equalsIgnoreCase(logEntity.getRejectReasonName()))
                            parentEntity.setOriginContent(requestLogUtil.splicingContent(parentEntity.getOriginContent(), logEntity.getRejectReasonName(), user));
                    }
                    // 当前意见
                    RequestLogEntity logEntity = requestLogEntityMap.get(comObj.getId());
                    // containsKey is checked first, so a comment with no log entry stops before
                    // getRejectReasonId is called on the null result of get.
                    if (requestLogEntityMap.containsKey(comObj.getId()) && logEntity.getRejectReasonId() != 0L && !"null".equalsIgnoreCase(logEntity.getRejectReasonName())) {
                        comObj.setOriginContent(requestLogUtil.splicingContent(comObj.getOriginContent(), logEntity.getRejectReasonName(), user));
                    }
                }
                //根据配置，查询字符转码
                characterHandle(comObj, removeHtml);
                //添加接受人数据
                setReceiverInfo(comObj, userMap);
                Long commontId = comObj.getId();
                // The current comment's user data uses the tenant key of the query's comment,
                // unlike the parent above.
                String userData = commonCommentService.getUserDatas(commontId, comment.getTenantKey());
                comObj.setUserData(userData);
            }
        }
        //处理智能电子章日志显示
        wfSmartShowLogUtil.getSmartShowLog(commentList, user);
        setDataProtectInfo(commentList, user, requestId);
        // Stored so that later steps can reuse the log entries and the enriched comments without
        // querying again.
        runningData.setRequestLogEntityMap(requestLogEntityMap);
        runningData.setComments(commentList);
        return commentList;
    }

    /**
     * Appends userDataMap entries for one comment, each with userId and UserName and, for
     * delegated entries, beAgentUserId and beAgentUserName; names come from userMap, and any user
     * fetched singly is added back into that shared map.
     */
    private void setReceiverInfo(WfcCommentEntity comObj, Map<String, WeaUser> userMap) {
        String receivedPersonIds = comObj.getReceivedPersonIds();
        String receivedPersons = DataTransUtil.null2String(comObj.getReceivedPersons());
        int maxReceiverNum = commentUtil.getMaxReceiverNumConfig(0);
        logger.info("~~~RequestQueryCommentCmd===receivedPersonIds:{},commmentId:{},userid:{},username;{};maxReceiverNum:{}", receivedPersonIds, comObj.getId(), user.getUserId(), user.getUserName(), maxReceiverNum);
        // An id field of exactly -1 or -2 stands for a placeholder receiver: -1 is shown with
        // label 106517 (default text: waiting to merge), and -2 with label 157770 in the user's
        // language and tenant (default text: waiting to start).
        if ("-1".equals(receivedPersonIds) || "-2".equals(receivedPersonIds)) {
            Map<String, Object> userInfo = new HashMap<>();
            userInfo.put("userId", receivedPersonIds);
            userInfo.put("UserName", "-1".equals(receivedPersonIds) ? SystemEnv.getHtmlLabelName(106517L, "等待合并") : SystemEnv.getHtmlLabelName(157770L, user.getLanguageId(), user.getTenantKey(), "等待启动"));
            List<Map<String, Object>> userDataMap = comObj.getUserDataMap();
            if (userDataMap == null) {
                userDataMap = new ArrayList<>();
                comObj.setUserDataMap(userDataMap);
            }
            userDataMap.add(userInfo);
        } else {
            //外部人员使用其他的显示接受人
            if (userAuth != null && userAuth.getRequestBaseInfo() != null && DataSrcEnum.EC == userAuth.getRequestBaseInfo().getDataSrc() && !"".equals(receivedPersons)) {
                transE9Receiver(comObj);
            } else if (receivedPersonIds != null) {
                String[] split = receivedPersonIds.split(",");
                // Every id is listed even beyond the limit; receiveHasMore only flags that the
                // count is above maxReceiverNum, so 5 ids with a limit of 3 set it true and still
                // add 5 entries.
                comObj.setReceiveHasMore(split.length > maxReceiverNum);
                for (int i1 = 0; i1 < split.length; i1++) {
                    Map<String, Object> userInfo = new HashMap<>();
                    String userid = split[i1];
                    // An entry a->b names a as the receiver and b as beAgentUserId; for 34->56 the
                    // entry gets userId 34 and beAgentUserId 56, each with its own looked-up user
                    // name.
                    if (userid.contains("->")) {
                        String[] split1 = userid.split("->");
                        userid = split1[0];
                        String beAgentUserId = split1[1];
                        WeaUser beAgentUser = userMap.get(beAgentUserId);
                        // On a map miss this falls back to a single lookup and stores the result,
                        // so the same id on a later comment is served from the map.
                        if (beAgentUser == null) {
                            beAgentUser = OrgUtil.getUser(DataTransUtil.getLongValue(beAgentUserId));
                            userMap.put(beAgentUserId, beAgentUser);
                        }
                        userInfo.put("beAgentUserId", beAgentUserId);
                        userInfo.put("beAgentUserName", beAgentUser.getUserName());
                    }
                    WeaUser receiverUser = userMap.get(userid);
                    if (receiverUser == null) {
                        receiverUser = OrgUtil.getUser(DataTransUtil.getLongValue(userid));
                        userMap.put(userid, receiverUser);
                    }
                    // The list is created lazily and set on the comment, so entries accumulate
                    // across iterations and after any entries the comment already had.
                    List<Map<String, Object>> userDataMap = comObj.getUserDataMap();
                    if (userDataMap == null) {
                        userDataMap = new ArrayList<>();
                        comObj.setUserDataMap(userDataMap);
                    }
                    userInfo.put("userId", userid);
                    userInfo.put("UserName", receiverUser.getUserName());
                    userDataMap.add(userInfo);
                }
            }
        }
    }


    /**
     * Turns the comma-separated name text into display entries without any user lookup; each entry
     * gets userId -9, and its UserName is the name text itself.
     */
    private void transE9Receiver(WfcCommentEntity comObj) {
        String receivedPersons = DataTransUtil.null2String(comObj.getReceivedPersons());
        int maxReceiverNum = commentUtil.getMaxReceiverNumConfig(0);
        if (!"".equals(receivedPersons)) {
            String[] receivedPersonsArr = receivedPersons.split(",");
            // As with ids, every name is added, and receiveHasMore only records that the count is
            // above the configured maximum.
            comObj.setReceiveHasMore(receivedPersonsArr.length > maxReceiverNum);
            for (int j = 0; j < receivedPersonsArr.length; j++) {
                Map<String, Object> userInfo = new HashMap<>(32);
                String persons = receivedPersonsArr[j];
                // For text x->y, x becomes the shown name and y is stored as beAgentUserName, with
                // beAgentUserId fixed at -9.
                if (receivedPersonsArr[j].contains("->")) {
                    String[] split1 = persons.split("->");
                    persons = split1[0];
                    //标识为代办，非协助
                    userInfo.put("beAgentUserId", "-9");
                    userInfo.put("beAgentUserName", split1[1]);
                }
                List<Map<String, Object>> userDataMap = comObj.getUserDataMap();
                if (userDataMap == null) {
                    userDataMap = new ArrayList<>();
                    comObj.setUserDataMap(userDataMap);
                }
                //默认一个外部任务id，主要是前端币判断
                userInfo.put("userId", "-9");
                userInfo.put("UserName", persons);
                userDataMap.add(userInfo);
            }
        }
    }


    /**
     * Returns the comments de-duplicated by id in first-seen order, each with the files whose
     * refId matches its id added after its existing attachments; a null or empty input gives a new
     * empty list, and any exception is logged and the input list is returned unchanged.
     */
    private List<Comment> findAttachments(List<Comment> comments) {
        List<Comment> list = Lists.newArrayList();
        //查询附件
        try {
            if (comments != null && comments.size() > 0) {
                Map<Long, Comment> bMap = new LinkedHashMap<>();
                List<Long> commentIds = Lists.newArrayList();
                for (Comment comment : comments) {
                    // A repeated id keeps only its first comment, so the duplicates drop out of
                    // the page and each id is queried once.
                    if (!bMap.containsKey(comment.getId())) {
                        bMap.put(comment.getId(), comment);
                        commentIds.add(comment.getId());
                    }
                }
                //查询所有的附件
                if (commentIds.size() > 0) {
                    // One remote call fetches the files for all ids; a file whose refId matches no
                    // comment is ignored.
                    List<FileObj> attachments = fileClientService.queryByCommentIds(commentIds);
                    //匹配所有的附件
                    if (attachments != null && attachments.size() > 0) {
                        for (FileObj fo : attachments) {
                            //查询是否要附加到附件中
                            if (bMap.containsKey(fo.getRefId())) {
                                List<FileObj> atts = bMap.get(fo.getRefId()).getAttachments();
                                if (atts == null) {
                                    atts = Lists.newArrayList();
                                }
                                atts.add(fo);
                                bMap.get(fo.getRefId()).setAttachments(atts);
                            }
                        }
                    }
                }
                //组装成LIST
                for (Comment comment : bMap.values()) {
                    list.add(comment);
                }
            }
            return list;
        } catch (Exception e) {
            logger.error("findAttachments---", e);
        }
        return comments;
    }


    /**
     * Sets the commentor's department id and display name from the org format settings; it reads
     * requestLogEntityMap, which execute fills.
     */
    private void setDepartMeant(WfpOrgFormatSetEntity orgFormatSetInfo, WfcCommentEntity comObj) {
        /**
         * 部门显示模式
         */
        WfpOrgFormatDepTypeEnum depType = orgFormatSetInfo.getDepType();
        WeaDeptPathLevel weaDeptPathLevel = null;
        // THIS_DEP maps to SELF_LEVEL and DEP_FULL_PATH to DEPT_ALL_LEVEL; any other type falls
        // back to ALL_LEVEL.
        switch (depType) {
            case THIS_DEP:
                weaDeptPathLevel = WeaDeptPathLevel.SELF_LEVEL;
                break;
            case DEP_FULL_PATH:
                weaDeptPathLevel = WeaDeptPathLevel.DEPT_ALL_LEVEL;
                break;
            default:
                // 默认展示所有部门级别
                weaDeptPathLevel = WeaDeptPathLevel.ALL_LEVEL;
                break;
        }
        Long commentId = comObj.getId();
        RequestLogEntity requestLogEntity = requestLogEntityMap.get(commentId);
        // A comment with no commentor takes one from its log entry, but only when that entry has a
        // positive user id.
        if (comObj.getCommentor() == null && requestLogEntity != null) {
            if (requestLogEntity.getUserId() > 0) {
                comObj.setCommentor(OrgUtil.getSimpleEmployeeById(requestLogEntity.getUserId()));
            }
        }
        if (comObj.getCommentor() != null) {//有些意见没有提交人
            long commentorId = comObj.getCommentor().getId();
            // When a log entry exists, its user id overrides the commentor's own id and is written
            // back to the commentor, so the department below belongs to the logged user.
            if (requestLogEntity != null) {
                commentorId = requestLogEntity.getUserId();
                comObj.getCommentor().setId(requestLogEntity.getUserId());
            }
            long departMeantId = DataTransUtil.getLongValue(OrgUtil.getUser(commentorId).getDepartMentId());
            // A department id of 0 leaves both the department and its name unset.
            if (departMeantId == 0)//无需走下面过程，直接return
                return;
            //添加部门
            String splitChar = orgFormatSetInfo.getSplitChar();

            String deptPath = OrgConfig.getDepService().getDeptPath(departMeantId, weaDeptPathLevel, splitChar, user.getTenantKey(), true);
            comObj.setDepartment(departMeantId);
            // The path is put in front only when it is non-empty and the mode is not THIS_DEP:
            // path A, splitChar / and department B give A/B, while THIS_DEP gives just B.
            if (!"".equals(deptPath) && depType != WfpOrgFormatDepTypeEnum.THIS_DEP) {
                comObj.setDepartmentName(deptPath + splitChar + OrgConfig.getDepService().getDepartMentById(departMeantId).getDepartMentName());
            } else {
                comObj.setDepartmentName(OrgConfig.getDepService().getDepartMentById(departMeantId).getDepartMentName());
            }
        }
    }

    /**
     * Applies the same character handling, with the query's removeHtml flag, to both the content
     * and the original content; by this point execute has already turned the original content into
     * plain text.
     */
    private void characterHandle(WfcCommentEntity comObj, boolean removeHtml) {
        //需要进行字符重定义把
        // 获取原始意见内容
        String content = comObj.getContent();
        //获取源意见,如果不存在去查全意见
        String originContent = comObj.getOriginContent();
        comObj.setOriginContent(RemoveHtmlUtil.characterHandle(originContent, removeHtml));
        comObj.setContent(RemoveHtmlUtil.characterHandle(content, removeHtml));
    }

    /**
     * 组装数据保护信息
     *
     * @param commentList
     * @param user
     * @param requestId
     */
    public void setDataProtectInfo(List<Comment> commentList, WeaUser user, Long requestId) {
        if (commentList != null && commentList.size() > 0) {
            try {
                List<Long> commentIds = commentList.stream().map(BaseEntity::getId).collect(Collectors.toList());
                List<Map<String, Object>> protectData_list = dataProtectDao.findDataByCommentId(requestId, commentIds, user.getTenantKey());
                Map<Long, Map<String, Long>> booleanMap = new HashMap<>(16);
                for (Map<String, Object> protectData : protectData_list) {
                    long commentId = DataTransUtil.getLongValue(protectData.get("commentid"));
                    long protectId = DataTransUtil.getLongValue(protectData.get("protectid"));
                    long sealFileId = DataTransUtil.getLongValue(protectData.get("sealfileid"));
                    long sealId = DataTransUtil.getLongValue(protectData.get("sealid"));
                    long isTampered = DataTransUtil.getLongValue(protectData.get("is_tampered"));
                    // Rows for ids not on the page are skipped; if two rows share a comment id,
                    // the later row replaces the earlier one.
                    if (commentIds.contains(commentId)) {
                        HashMap<String, Long> data_map = new HashMap<>(2);
                        data_map.put("protectId", protectId);
                        data_map.put("sealFileId", sealFileId);
                        data_map.put("sealId", sealId);
                        data_map.put("isTampered", isTampered);
                        booleanMap.put(commentId, data_map);
                    }
                }
                for (int i = 0; i < commentList.size(); i++) {
                    WfcCommentEntity comObj = (WfcCommentEntity) commentList.get(i);
                    if (booleanMap.get(comObj.getId()) != null) {
                        Map<String, Long> data_map = booleanMap.get(comObj.getId());
                        comObj.setProtectId(DataTransUtil.getLongValue(data_map.get("protectId")));
                        comObj.setProtectImgFileId(DataTransUtil.getLongValue(data_map.get("sealFileId")));
                        comObj.setCertId(DataTransUtil.getLongValue(data_map.get("sealId")));
                        long isTampered = DataTransUtil.getLongValue(data_map.get("isTampered"));
                        // isTampered is true only for a stored value of exactly 1; 0 or any other
                        // number gives false.
                        comObj.setisTampered(isTampered == 1);
                    }
                    Comment parent = comObj.getParent();
                    // A parent gets these fields only when its id is also on the page, since both
                    // the query and the map cover page ids only.
                    if (parent != null) {
                        WfcCommentEntity parentComObj = (WfcCommentEntity) parent;
                        if (booleanMap.get(parentComObj.getId()) != null) {
                            Map<String, Long> data_map = booleanMap.get(parentComObj.getId());
                            parentComObj.setProtectId(DataTransUtil.getLongValue(data_map.get("protectId")));
                            parentComObj.setProtectImgFileId(DataTransUtil.getLongValue(data_map.get("sealFileId")));
                            parentComObj.setCertId(DataTransUtil.getLongValue(data_map.get("sealId")));
                            long isTampered = DataTransUtil.getLongValue(data_map.get("isTampered"));
                            parentComObj.setisTampered(isTampered == 1);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("组装数据保护信息报错:  ", e);
            }
        }
    }

    /**
     * 批量处理接受人员
     *
     * @param commentList
     * @return
     */
    private Map<String, WeaUser> getReceiverUserMap(List<Comment> commentList) {
        try {
            Map<String, WeaUser> userMap = new HashMap<>(16);
            HashSet<Long> receiverUserIdSet = new HashSet<>();
            for (Comment comment : commentList) {
                WfcCommentEntity comObj = (WfcCommentEntity) comment;
                if (comObj != null) {
                    String receivedPersonIds = DataTransUtil.null2String(comObj.getReceivedPersonIds());
                    String[] split = receivedPersonIds.split(",");
                    for (String userid : split) {
                        // Empty segments and the -1 and -2 placeholders are not real users, so
                        // they are left out of the lookup.
                        if ("".equals(userid) || "-1".equals(userid) || "-2".equals(userid)) {
                            continue;
                        }
                        receiverUserIdSet.add(DataTransUtil.getLongValue(userid));
                        // For an a->b entry the delegate id b is added as well, so the delegate's
                        // user can also come from the batch.
                        if (userid.contains("->")) {
                            String[] split1 = userid.split("->");
                            receiverUserIdSet.add(DataTransUtil.getLongValue(split1[1]));
                        }
                    }
                    Comment parent = comObj.getParent();
                    WfcCommentEntity parentObj = (WfcCommentEntity) parent;
                    if (parentObj != null) {
                        String parentObjReceivedPersonIds = DataTransUtil.null2String(parentObj.getReceivedPersonIds());
                        String[] parentSplit = parentObjReceivedPersonIds.split(",");
                        for (String userid : parentSplit) {
                            if ("".equals(userid) || "-1".equals(userid) || "-2".equals(userid)) {
                                continue;
                            }
                            receiverUserIdSet.add(DataTransUtil.getLongValue(userid));
                            if (userid.contains("->")) {
                                String[] split1 = userid.split("->");
                                receiverUserIdSet.add(DataTransUtil.getLongValue(split1[1]));
                            }
                        }
                    }
                }
            }

            if (receiverUserIdSet.size() > 0) {
                List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(new ArrayList<>(receiverUserIdSet));
                for (WeaUser weaUser : userList) {
                    // Users without an id are dropped, and keys are ids as text so they match the
                    // split text in setReceiverInfo directly.
                    if (weaUser != null && weaUser.getUserId() != null) {
                        userMap.put(DataTransUtil.null2String(weaUser.getUserId()), weaUser);
                    }
                }
            }
            return userMap;
        } catch (Exception e) {
            logger.error("~~~getReceiverUserMap~~~error~~~", e);
            return new HashMap<>(4);
        }
    }


}
