/*
 * Resolves the node operators that a workflow matrix yields for one operator set, and records a
 * readable error on that set when none are found or none of them are on the job. execute turns
 * each matrix rule into a map of source field and target values. Department and subcompany values
 * come from fixed content, the request creator or request fields, and can be widened by
 * subordinate or superior units; WfpMatrixOperatorUtil then returns the matching user ids. For
 * direct-superior and level-by-level rules, getOperator rewrites the rule in place and calls
 * itself to climb one level per pass, so execute copies the rule contents back afterwards.
 * Resolved users are added to the operator set, filtered, deduplicated and given sign groups, and
 * the error builders read the same rule list, request data and set.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A command whose state is set by a constructor and then read by execute and the error builders.
 * Each instance therefore carries exactly one operator set, its matrix and its rule list.
 */
public class GetMatrixOperatorCmd extends AbstractCommonCommand< List<OperatorInfoEntity>> {
    Logger logger = LoggerFactory.getLogger(GetMatrixOperatorCmd.class);
    /**
     * Source of the matrix and rules, and also the output: resolved operators are appended to its
     * operator list, and any error entity is stored on it.
     */
    protected OperatorSetEntity operatorSet;
    protected OperatorItemType operatorItemType;
    /**
     * Supplies the matrix id (sourceId), targetId and targetScope. targetScope decides when
     * getOperator climbs to the next superior level.
     */
    protected OperatorMatrixEntity operatorMatrixEntity;
    /**
     * This list is modified while operators are resolved: rules with operate 49, 50 or 67 get new
     * content and type, and 67 also gets a new operate. execute copies the original contents back
     * afterwards.
     */
    protected List<OperatorMatrixRuleEntity> operatorMatrixRuleList;
    /**
     * Request field values keyed by field id. getContentInRequestContent and getFieldName read
     * them. The field is null when the command is built with the short constructor.
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    /**
     * Supplies the creator's user id. When it is null, creator stays -1 in getOperator and
     * getErrorMessageContent records nothing.
     */
    protected RequestRuntimeDataEntity requestInfo;
    /**
     * Injected helper that looks up matching matrix users and resolves the matrix and target field
     * names. It is reached through a field that has the same name as its type.
     */
    @Autowired
    protected WfpMatrixOperatorUtil WfpMatrixOperatorUtil;
    @Autowired
    private WfpContextUtil wfpContextUtil;

    /**
     * Constructor for use inside a running request. With request data present, rules can draw
     * values from request fields and from the creator, and errors can be reported.
     */
    public GetMatrixOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
        this.operatorMatrixRuleList = operatorSet.getOperatorMatrixRuleList();
        this.requestInfo = requestInfo;
        this.user = user;
    }

    /**
     * Constructor without request data. Rules that read request fields yield no values, rules
     * based on the creator query with creator -1, and no error entity is ever built.
     */
    public GetMatrixOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
        this.operatorMatrixRuleList = operatorSet.getOperatorMatrixRuleList();
        this.user = user;
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        // Left empty when there is no matrix or no user resolves; otherwise filled with every
        // entry of the set's operator list after setSignGroup.
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
        // Becomes true as soon as one resolved user has the on-the-job status and never returns to
        // false. It therefore means that at least one resolved user is active.
        boolean errorKey =false;
        if (operatorMatrixEntity != null) {
            long matrixId = operatorMatrixEntity.getSourceId();
            long targetId = operatorMatrixEntity.getTargetId();
            List<Long> weaUserIdList = new ArrayList<>();
            // 获取节点操作者对象
            if (operatorMatrixRuleList != null) {
                // Contents are captured by index before getOperator, because getOperator
                // overwrites the content of direct-superior rules while it climbs. The loop below
                // writes them back in the same order, so the rule list order must not change in
                // between.
                List<String> contents = operatorMatrixRuleList.stream().map(OperatorMatrixRuleEntity::getContent).collect(Collectors.toList());
                weaUserIdList.addAll(getOperator(matrixId, targetId));
                for(int i=0 ; i<operatorMatrixRuleList.size(); i++){
                    operatorMatrixRuleList.get(i).setContent(contents.get(i));
                }
            }
            if (!weaUserIdList.isEmpty()) {
                for (Long weaUserId : weaUserIdList) {
                    // An id of -1 stands for no user and is skipped before the user lookup.
                    if (weaUserId != -1) {
                        WeaUser userById = OrgConfig.getUserService().getUserById(weaUserId);
                        // Once true, the ternary keeps it true. Otherwise it takes this user's
                        // status test, so the final value is an OR over all resolved users.
                        errorKey = errorKey?errorKey:userById.getStatus() == WeaUserStatus.ONTHEJOB;
                        // Entries are appended to the set's own list, which may already hold
                        // operators. setSignGroup then filters and deduplicates that whole list,
                        // and the result takes all of it.
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUserId, UserType.USER, operatorSet);
                        operatorInfo.setUserName(userById.getUserName());
                        operatorSet.getOperatorInfos().add(operatorInfo);
                    }
                }
                this.setSignGroup(operatorSet);
                operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
            }
        }
        // An error is recorded when the set ends up with no operators, or when none of the
        // resolved users is on the job. Example: two users are resolved and both have left, so
        // errorKey stays false and an error is stored even though both are still returned.
        if(operatorSet.getOperatorInfos().isEmpty() || !errorKey){
            // Hands errorKey to the error builder, which uses it only when the matrix has no
            // rules.
            Map<String, Object> otherInfo = new HashMap<>();
            otherInfo.put("errorKey",errorKey);
            this.getErrorMessageContent(operatorSet,otherInfo);
        }
        return operatorInfoEntityList;
    }

    /**
     * 根据矩阵规则来获取符合条件的矩阵操作者
     *
     * @param matrixId
     * @param targetId
     */
    private List<Long> getOperator(long matrixId, long targetId) {
        // Builds one map per rule, in rule order, with keys sourceField (a string) and
        // targetFieldValue (a list of strings). The whole list is then sent to
        // getUserMatrixByRule.
        List<Map<String, Object>> ruleList = new ArrayList<>();
        // Local to each pass. It turns false only when this pass found a direct superior for some
        // unit, and only then may the pass recurse.
        boolean breakpoint = true;
        // Stays -1 when there is no request info. Lookups based on the creator then run with -1,
        // and the creator-only check below cannot match a real user.
        long creator = -1;
        if (requestInfo != null) {
            creator = DataTransUtil.getLongValue(requestInfo.getRequestBaseInfo().getUserId());
            logger.info("mtx===>requestId: " + requestInfo.getRequestBaseInfo().getRequestId());
        }
        for (OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleList) {
            Map<String, Object> ruleMaps = new HashMap<>();
            int type = operatorMatrixRuleEntity.getType();
            long sourceField = operatorMatrixRuleEntity.getSourceField();
            String operate = operatorMatrixRuleEntity.getOperate();
            ruleMaps.put("sourceField", DataTransUtil.null2String(sourceField));
            // Type -1 rules take their values straight from a request field and skip the
            // department and subcompany handling.
            if (type == -1) {
                ruleMaps.put("targetFieldValue", getContentInRequestContent(operatorMatrixRuleEntity));
            } else {
                String sourceType = DataTransUtil.null2String(operatorMatrixRuleEntity.getSourceType());
                List<String> contentList = new ArrayList<>();
                List<String> targetFieldValues = new ArrayList<>();
                // Department rules: type 0 uses the fixed id list in the content, type 1 uses the
                // creator's department, and any other type reads a request field.
                if (sourceType.equals("department")) {
                    if (type == 0) {
                        // Example: content "12,,7" splits to "12", "" and "7"; the empty piece is
                        // dropped, leaving 12 and 7.
                        String[] contents = DataTransUtil.null2String(operatorMatrixRuleEntity.getContent()).split(",");
                        for (String s : contents) {
                            if (!"".equals(s)) {
                                contentList.add(DataTransUtil.null2String(s));
                            }
                        }
                    } else if (type == 1) {
                        Long virtualId = operatorMatrixRuleEntity.getVirtualId();
                        WeaDepartMent departMent = null;
                        // A virtualId above 1 selects the three-argument lookup with tenant key
                        // and virtualId. A value of 0 or 1 uses the creator-only lookup.
                        if (virtualId > 1) {
                            departMent = OrgConfig.getUserService().getUserDepartMent(creator, operatorSet.getTenantKey(), virtualId);
                        } else {
                            departMent = OrgConfig.getUserService().getUserDepartMent(creator);
                        }
                        // Only a found department with a positive id is used; otherwise the rule
                        // has no base values.
                        if (departMent != null && departMent.getDepartMentId() > 0) {
                            contentList.add(DataTransUtil.null2String(departMent.getDepartMentId()));
                        }
                    } else {
                        contentList.addAll(getContentInRequestContent(operatorMatrixRuleEntity));
                    }
                    // The base values always go into the query. The switch below can only add more
                    // values or rewrite the rule for the next pass.
                    targetFieldValues.addAll(contentList);
                    WeaDepartMent departMent;
                    long c1;
                    switch (operate) {
                        // Adds every positive department that getBeLongDeps returns for each base
                        // unit. No duplicate check is made here.
                        case "2":
                            // 包含下级
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0L) {
                                    List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(c1);
                                    for (WeaDepartMent beLongDep : beLongDeps) {
                                        if (beLongDep.getDepartMentId() > 0L) {
                                            targetFieldValues.add(DataTransUtil.null2String(beLongDep.getDepartMentId()));
                                        }
                                    }
                                }
                            }
                            break;
                        // Adds every positive department that getAllSuperDep returns for each base
                        // unit.
                        case "3":
                            // 包含上级
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0L) {
                                    List<WeaDepartMent> allSuperDep = OrgConfig.getDepService().getAllSuperDep(c1);
                                    for (WeaDepartMent beLongDep : allSuperDep) {
                                        if (beLongDep.getDepartMentId() > 0L) {
                                            targetFieldValues.add(DataTransUtil.null2String(beLongDep.getDepartMentId()));
                                        }
                                    }
                                }
                            }
                            break;
                        // This pass still queries the original units. The rule is rewritten to
                        // type 0, with each unit replaced by its direct superior (or kept when it
                        // has none), so a recursive pass queries one level up. Example: content
                        // "12", superior of 12 is 5. This pass queries 12, the rule becomes "5",
                        // and breakpoint turns false. In the next pass, 5 has no superior, so
                        // breakpoint stays true there and the climb stops.
                        case "49":
                            // 本级部门的直接上级部门
                            StringBuilder supDepts = new StringBuilder();
                            String separator = "";
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0L) {
                                    departMent = OrgConfig.getDepService().getSuperDep(c1);
                                    if (departMent != null && departMent.getDepartMentId() > 0L) {
                                        supDepts.append(separator).append(departMent.getDepartMentId());
                                        breakpoint = false;
                                    } else {
                                        supDepts.append(separator).append(c);
                                    }
                                }
                                // The separator is set even after a non-positive id, so the
                                // content can start with a comma. Type-0 parsing drops the empty
                                // piece this produces.
                                separator = ",";
                            }
                            operatorMatrixRuleEntity.setContent(supDepts.toString());
                            operatorMatrixRuleEntity.setType(0);
                            break;
                        // Level-by-level reporting. This pass queries the units plus all their
                        // sub-departments, adding each sub-department once. The rule is then
                        // rewritten to operate 49 with the deduplicated direct superiors, so later
                        // passes climb one level each, as a 49 rule does.
                        case "67":
                            // 逐级汇报
                            List<Long> departSubList = new ArrayList<>();
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0L) {
                                    // 包含下级
                                    departSubList.add(c1);
                                    List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(c1);
                                    for (WeaDepartMent beLongDep : beLongDeps) {
                                        if (beLongDep.getDepartMentId() > 0) {
                                            long belongId = beLongDep.getDepartMentId();
                                            // Values are compared as numbers, so the string "5"
                                            // and the id 5 count as the same department.
                                            if (targetFieldValues != null && targetFieldValues.stream().noneMatch((fieldId) -> DataTransUtil.getLongValue(fieldId) == (belongId))) {
                                                targetFieldValues.add(DataTransUtil.null2String(belongId));
                                            }
                                        }
                                    }
                                }
                            }

                            // 包含上级
                            List<Long> allSuperDepList = new ArrayList<>();
                            supDepts = new StringBuilder();
                            separator = "";
                            for (Long c : departSubList) {
                                if (c > 0L) {
                                    WeaDepartMent superDep = OrgConfig.getDepService().getSuperDep(c);
                                    if (superDep != null && superDep.getDepartMentId() > 0) {
                                        // A superior shared by several units is written only once.
                                        // breakpoint is cleared even when the superior was already
                                        // listed.
                                        if ((allSuperDepList != null && allSuperDepList.size() == 0) || (allSuperDepList != null && allSuperDepList.stream().noneMatch((fieldId) -> DataTransUtil.getLongValue(fieldId) == (superDep.getDepartMentId())))) {
                                            allSuperDepList.add(superDep.getDepartMentId());
                                            supDepts.append(separator).append(superDep.getDepartMentId());
                                        }
                                        breakpoint = false;
                                    } else {
                                        // A unit without a superior stays in the new content, so
                                        // that branch queries the same unit again in the next
                                        // pass.
                                        allSuperDepList.add(c);
                                        supDepts.append(separator).append(c);
                                    }
                                }
                                separator = ",";
                            }
                            // 修改类型为除去本级的直接上级
                            operatorMatrixRuleEntity.setOperate("49");
                            operatorMatrixRuleEntity.setContent(supDepts.toString());
                            operatorMatrixRuleEntity.setType(0);
                            break;
                        // "1" and any unknown operate add nothing beyond the base values.
                        case "1":
                        default:
                            // 不包含
                    }
                } else if (sourceType.equals("subcompany")) {
                    if (type == 0) {
                        String[] contents = DataTransUtil.null2String(operatorMatrixRuleEntity.getContent()).split(",");
                        for (String s : contents) {
                            if (!"".equals(s)) {
                                contentList.add(DataTransUtil.null2String(s));
                            }
                        }
                    } else if (type == 1) {
                        Long virtualId = operatorMatrixRuleEntity.getVirtualId();
                        WeaSubCompany userSubCompany = null;
                        if (virtualId > 1) {
                            userSubCompany = OrgConfig.getUserService().getUserSubCompany(creator, virtualId);
                        } else {
                            userSubCompany = OrgConfig.getUserService().getUserSubCompany(creator);
                        }
                        if (userSubCompany != null && userSubCompany.getSubCompanyId() > 0) {
                            contentList.add(DataTransUtil.null2String(userSubCompany.getSubCompanyId()));
                        }
                    } else {
                        contentList.addAll(getContentInRequestContent(operatorMatrixRuleEntity));
                    }
                    targetFieldValues.addAll(contentList);
                    WeaSubCompany userSubCompany;
                    long c1;
                    switch (operate) {
                        case "1":
                            // 不包含
                            break;
                        case "5":
                            // 包含下级
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0) {
                                    // Subordinate subcompanies are looked up with the tenant key,
                                    // and each positive id is added.
                                    List<WeaSubCompany> subIncludes = OrgConfig.getSubCompService().getSubIncludes(c1, operatorSet.getTenantKey());
                                    for (WeaSubCompany subInclude : subIncludes) {
                                        if (subInclude.getSubCompanyId() > 0) {
                                            targetFieldValues.add(DataTransUtil.null2String(subInclude.getSubCompanyId()));
                                        }
                                    }
                                }
                            }
                            break;
                        case "6":
                            // 包含上级
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0) {
                                    // Superior subcompanies are looked up with the tenant key, and
                                    // each positive id is added.
                                    List<WeaSubCompany> supSubs = OrgConfig.getSubCompService().getSuperSubs(c1, operatorSet.getTenantKey());
                                    for (WeaSubCompany supSub : supSubs) {
                                        if (supSub.getSubCompanyId() > 0) {
                                            targetFieldValues.add(DataTransUtil.null2String(supSub.getSubCompanyId()));
                                        }
                                    }
                                }
                            }
                            break;
                        // Same rewrite as case 49, applied to subcompanies: this pass uses the
                        // original ids, and the rule moves one level up for the next pass.
                        case "50":
                            // 本级分部的直接上级
                            StringBuilder supSubs = new StringBuilder();
                            String separator = "";
                            for (String c : contentList) {
                                c1 = DataTransUtil.getLongValue(c);
                                if (c1 > 0) {
                                    userSubCompany = OrgConfig.getSubCompService().getSuperSub(c1);
                                    if (userSubCompany != null && userSubCompany.getSubCompanyId() > 0) {
                                        supSubs.append(separator).append(userSubCompany.getSubCompanyId());
                                        breakpoint = false;
                                    } else {
                                        supSubs.append(separator).append(c);
                                    }
                                }
                                separator = ",";
                            }
                            operatorMatrixRuleEntity.setContent(supSubs.toString());
                            operatorMatrixRuleEntity.setType(0);
                            break;
                        default:
                            // 不包含
                    }
                }
                // For a source type that is neither department nor subcompany, this list stays
                // empty.
                ruleMaps.put("targetFieldValue", targetFieldValues);
            }
            ruleList.add(ruleMaps);
        }

        // A single query for all rule maps, scoped by tenant, matrix id and target id.
        List<Long> userMatrixByRule = WfpMatrixOperatorUtil.getUserMatrixByRule(operatorSet.getTenantKey(), matrixId, targetId, ruleList);
        if (userMatrixByRule != null && userMatrixByRule.size() > 0) {
            // Duplicate user ids are removed, keeping each first occurrence in its original order.
            userMatrixByRule = userMatrixByRule.stream().distinct().collect(Collectors.toList());
        }
        // A retry is possible only when some rule is a direct-superior or level-by-level rule, and
        // this pass actually found a superior.
        if (this.hasOneByOne() && !breakpoint) {
            //2:无上级或上级为提交人是否继续往上级找，3:无上级或上级为提交人是否继续往上级或本部门或本人找
            int targetScope = operatorMatrixEntity.getTargetScope();
            // Scope 1 retries when nobody was found, scope 2 retries when the creator is the only
            // match, and scope 3 does either. Example: scope 2 with result [creator] retries,
            // while [creator, 9] does not.
            if ((targetScope == 1 && (userMatrixByRule == null || userMatrixByRule.isEmpty()))
                    || (targetScope == 2 && userMatrixByRule != null && userMatrixByRule.size() == 1 && userMatrixByRule.get(0) == creator)
                    || (targetScope == 3 && (userMatrixByRule == null || userMatrixByRule.isEmpty() || (userMatrixByRule.size() == 1 && userMatrixByRule.get(0) == creator)))) {
                // When the creator is the only match under scope 2 or 3, the creator is removed,
                // so only users from the next level are returned.
                if ((targetScope == 2 || targetScope == 3) && userMatrixByRule != null && userMatrixByRule.size() == 1 && userMatrixByRule.get(0) == creator) {
                    userMatrixByRule.clear();
                }
                // 没有找到符合的操作者，则按照已改为直接上级的规则再来找一次
                userMatrixByRule.addAll(getOperator(matrixId, targetId));
            }
        }
        logger.info("mtx===>userMatrixByRule:" + userMatrixByRule);
        return userMatrixByRule;
    }

    /**
     * description: 是否有直接上级规则
     */
    private boolean hasOneByOne() {
        // True when any rule is 49, 50 or 67. It stays true after a 67 rule has been rewritten to
        // 49.
        boolean key = false;
        for (OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleList) {
            String operate = operatorMatrixRuleEntity.getOperate();
            if ("49".equals(operate) || "50".equals(operate) || "67".equals(operate)) {
                key = true;
            }
        }
        return key;
    }

    /**
     * description: 从请求上下文中获取获取矩阵规则值
     */
    private List<String> getContentInRequestContent(OperatorMatrixRuleEntity operatorMatrixRuleEntity) {
        // The rule's targetField is the request field id used as the key into requestContext.
        long targetField = operatorMatrixRuleEntity.getTargetField();
        logger.info("mtx===>targetField:" + targetField);
        // Returns an empty list when there is no request context or no entry for the field.
        List<WfFieldValueEntity> wfFieldValueEntities = requestContext == null ? null : requestContext.get(targetField);
        List<String> targetFieldValues = new ArrayList<>();
        if(wfFieldValueEntities != null){
            targetFieldValues.addAll(getFieldValue(wfFieldValueEntities));
        }
        logger.info("mtx===>targetFieldValues:" + targetFieldValues);
        return targetFieldValues;
    }

    /**
     * For each non-null entry, text-tagged fields contribute their real value and all others their
     * id values. Each is split on commas and trimmed. Example: an id value of "3, 8" gives "3" and
     * "8".
     */
    public List<String> getFieldValue(List<WfFieldValueEntity> wfFieldValueEntity) {
        List<String> valueList = new ArrayList<>();
        if (wfFieldValueEntity != null) {
            for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
                if (fieldInfo == null) {
                    continue;
                }
                if (fieldInfo.getTags().contains(WfFieldTypeTag.WF_TEXT)) {
                    valueList.addAll(Arrays.stream(fieldInfo.getRealValue().split(",")).map((s) -> DataTransUtil.null2String(s.trim())).collect(Collectors.toList()));
                } else {
                    valueList.addAll(Arrays.stream(fieldInfo.getIdValues().split(",")).map((s) -> DataTransUtil.null2String(s.trim())).collect(Collectors.toList()));
                }
            }
        }
        return valueList;
    }

    /**
     * Filters the set's operator list in place, drops repeated people and assigns sign group ids
     * according to the set's sign order. It must run before execute copies the list into the
     * result.
     */
    private void setSignGroup(OperatorSetEntity operatorSet) {
        Set<String> set = new HashSet<>();
        // Shared id for NO_SIGN and OR_SIGN, so every kept operator in those modes ends up in one
        // group.
        long signGroup = IdGenerator.generate();
        Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator();
        while (iterator.hasNext()) {
            OperatorInfoEntity operatorEntity = iterator.next();
            OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
            // Entries whose detail type is NODE_OPERATOR keep user id 0 and lose only negative
            // ids. All other entries need a positive id. The check reads the type before it is
            // overwritten below.
            if (operatorEntity.getGroupDetailType() != null && operatorItemType == OperatorItemType.NODE_OPERATOR) {
                if (operatorEntity.getUserId() < 0) {
                    iterator.remove();
                    continue;
                }
            } else if (operatorEntity.getUserId() <= 0) {
                iterator.remove();
                continue;
            }
            // 人员维度去重，一个人最多只能审批一次
            String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
            if (set.contains(key)) {
                iterator.remove();
                continue;
            }
            // SIGN gives each kept operator a fresh id, and NO_SIGN and OR_SIGN share the one
            // above. Any other sign order leaves the entry's sign group untouched.
            if (operatorSet.getSignOrder() == SignOrder.SIGN) {
                signGroup = IdGenerator.generate();
                operatorEntity.setSignGroup(signGroup);
            } else {
                if (operatorSet.getSignOrder() == SignOrder.NO_SIGN || operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
                    operatorEntity.setSignGroup(signGroup);
                }
            }

            // 管理或循环配置的节点操作者，这里仍然使用节点编辑时原始的类型
            if (null != operatorSet.getType() && operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()) {
                operatorEntity.setGroupDetailType(operatorSet.getType());
            }
            set.add(key);
        }
    }
    public String getFieldName(long targetField){
        // Returns an empty name for targetField -1 or 0.
        String fieldName = "";
        // A positive id is a form field looked up through the context util, and a deleted field
        // gets the deleted label added to its name.
        if (targetField > 0) {
            //正常字段
            WfFormFieldEntity field = wfpContextUtil.getContextFieldInfo(targetField, user);
            fieldName = field.getName();
            if(field.isDelete()){
                fieldName = String.format("%s%s", fieldName, SystemEnv.getHtmlLabelName(73528L, "(已删除)"));
            }
        } else if (targetField < -1) {
            //请求上下文中的字段
            List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(DataTransUtil.getLongValue(targetField));
            WfFieldValueEntity fieldEntity = wfFieldValueEntities != null && !wfFieldValueEntities.isEmpty() ? wfFieldValueEntities.get(0) : null;
            if(fieldEntity != null){
                Boolean detail = fieldEntity.getDetail();
                fieldName = Boolean.TRUE.equals(detail) ? String.format("%s.%s", SystemEnv.getHtmlLabelName(63187L, "明细表"), fieldEntity.getName())
                        : String.format("%s.%s", SystemEnv.getHtmlLabelName(63188L, "主表"), fieldEntity.getName());
            }
        }
        return fieldName;
    }
    /**
     * Adds one detail per rule, in rule order, holding source name, level object, pre tip and
     * after tip. Every rule except the last ends with the "and" label plus "(". The last rule ends
     * with the no-active-users text for type 0, or with the no-matching-operators text otherwise.
     * requestInfo must be non-null, which the caller checks.
     */
    public void getMatrixRuleErroeMessageContent( OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet,Map<String, Object> otherInfo){
        long creator = DataTransUtil.getLongValue(requestInfo.getRequestBaseInfo().getUserId());
        int size = operatorMatrixRuleList.size();
        for(int i=0; i<size; i++){
            OperatorMatrixRuleEntity operatorMatrixRuleEntity = operatorMatrixRuleList.get(i);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            int type = operatorMatrixRuleEntity.getType();
            String sourceName = operatorMatrixRuleEntity.getSourceName();
            String operate = operatorMatrixRuleEntity.getOperate();
            String PreTip = SystemEnv.getHtmlLabelName(58772, "属于");
            String AfterTip = "";
            String LevelObjName = "";
            // For a request field rule, the field name is shown. When the field has no value, the
            // pre tip and source name are blanked and the no-value label is used instead.
            if (type == -1) {
                //流程字段
                long targetField = operatorMatrixRuleEntity.getTargetField();
                LevelObjName = getFieldName(targetField);
                List<String> contentInRequestContent = getContentInRequestContent(operatorMatrixRuleEntity);
                if( !contentInRequestContent.isEmpty()){
                    PreTip = SystemEnv.getHtmlLabelName(58772, "属于");
                }else{
                    PreTip = "";
                    sourceName = "";
                    AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
                }
            } else {
                String sourceType = DataTransUtil.null2String(operatorMatrixRuleEntity.getSourceType());
                List<Long> contentList = new ArrayList<>();
                if (sourceType.equals("department")) {
                    if (type == 0) {
                        PreTip = String.format("%s %s",PreTip,SystemEnv.getHtmlLabelName(65259, "指定部门"));
                        String[] contents = DataTransUtil.null2String(operatorMatrixRuleEntity.getContent()).split(",");
                        for (String s : contents) {
                            if (!"".equals(s)) {
                                contentList.add(DataTransUtil.getLongValue(s));
                            }
                        }
                        // Department names are joined with commas, and each deleted department
                        // gets the deleted label appended.
                        List<WeaDepartMent> depList = OrgConfig.getDepService().getDepList(contentList);
                        StringBuilder deptNames = new StringBuilder();
                        String depttemp = "";
                        for(WeaDepartMent weaDepartMent : depList){
                            deptNames.append(depttemp).append(weaDepartMent.getDepartMentName());
                            if(weaDepartMent.getDeleteType() == 1){
                                deptNames.append(SystemEnv.getHtmlLabelName(73528L, "(已删除)"));
                            }
                            depttemp = ",";
                        }
                        LevelObjName = deptNames.toString();
                        // A fixed-list rule that is not the last one closes its bracket here; the
                        // last one closes it in the final suffix.
                        if (i!=size-1){
                            AfterTip = ")";
                        }
                    } else if (type == 1) {
                        // The creator's department always comes from the single-argument lookup.
                        // virtualId only decides whether a name is added in parentheses, which
                        // happens when it is above 0 and not 1.
                        WeaDepartMent departMent =OrgConfig.getUserService().getUserDepartMent(creator);
                        Long virtualId = operatorMatrixRuleEntity.getVirtualId();
                        String virtualName = null;
                        if(virtualId > 0 && virtualId!=1){
                            virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId,operatorSet.getTenantKey());
                        }
                        PreTip = SystemEnv.getHtmlLabelName(58772, "属于");
                        LevelObjName = SystemEnv.getHtmlLabelName(116545L, "发起人部门（系统字段）");
                        if(virtualName!= null && !"".equals(virtualName)){
                            LevelObjName = String.format("%s(%s)", LevelObjName, virtualName);
                        }
                        // A missing department or id -1 reports no value, and a deleted one
                        // reports that it does not exist. In both cases the pre tip and source
                        // name are cleared.
                        if(departMent == null || departMent.getDepartMentId() == -1L){
                            PreTip = "";
                            sourceName = "";
                            AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                        } else if(departMent.getDeleteType() == 1){
                            PreTip = "";
                            sourceName = "";
                            AfterTip = SystemEnv.getHtmlLabelName(101028,"不存在");
                        }
                        AfterTip = String.format("%s)",AfterTip);
                    } else {
                        long targetField = operatorMatrixRuleEntity.getTargetField();
                        LevelObjName = getFieldName(targetField);
                        List<String> contentInRequestContent = getContentInRequestContent(operatorMatrixRuleEntity);
                        if( !contentInRequestContent.isEmpty()){
                            PreTip = SystemEnv.getHtmlLabelName(58772, "属于");
                        }else{
                            PreTip = "";
                            sourceName = "";
                            AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
                        }
                        AfterTip = String.format("%s)",AfterTip);
                    }
                } else if (sourceType.equals("subcompany")) {
                    if (type == 0) {
                        PreTip = String.format("%s %s",PreTip,SystemEnv.getHtmlLabelName(65260, "指定分部"));
                        String[] contents = DataTransUtil.null2String(operatorMatrixRuleEntity.getContent()).split(",");
                        List<WeaSubCompany> subCompanyList = new ArrayList<>();
                        for (String s : contents) {
                            if (!"".equals(s)) {
                                // Each subcompany id is looked up on its own and kept in content
                                // order for the name list.
                                subCompanyList.add(OrgConfig.getSubCompService().getSubCompById(DataTransUtil.getLongValue(s)));
                            }
                        }
                        StringBuilder subNames = new StringBuilder();
                        String subtemp = "";
                        for(WeaSubCompany weaSubCompany : subCompanyList){
                            subNames.append(subtemp).append(weaSubCompany.getSubCompanyName());
                            if(weaSubCompany.getDeleteType() == 1){
                                subNames.append(SystemEnv.getHtmlLabelName(73528L, "(已删除)"));
                            }
                            subtemp = ",";
                        }
                        LevelObjName = subNames.toString();
                        if (i!=size-1){
                            AfterTip = ")";
                        }
                    } else if (type == 1) {
                        // The creator's subcompany always comes from the single-argument lookup.
                        // virtualId only adds its name, as in the department case.
                        WeaSubCompany userSubCompany = OrgConfig.getUserService().getUserSubCompany(creator);
                        Long virtualId = operatorMatrixRuleEntity.getVirtualId();
                        String virtualName = null;
                        if(virtualId > 0 && virtualId!=1){
                            virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId,operatorSet.getTenantKey());
                        }
                        PreTip = SystemEnv.getHtmlLabelName(58772, "属于");
                        LevelObjName = SystemEnv.getHtmlLabelName(116546L, "发起人分部（系统字段）");
                        if(virtualName!= null && !"".equals(virtualName)){
                            LevelObjName = String.format("%s(%s)", LevelObjName, virtualName);
                        }
                        if(userSubCompany == null || userSubCompany.getSubCompanyId() == -1L){
                            PreTip = "";
                            sourceName = "";
                            AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                        } else if(userSubCompany.getDeleteType() == 1){
                            PreTip = "";
                            sourceName = "";
                            AfterTip = SystemEnv.getHtmlLabelName(101028,"不存在");
                        }
                        AfterTip = String.format("%s)",AfterTip);
                    } else {
                        long targetField = operatorMatrixRuleEntity.getTargetField();
                        LevelObjName = getFieldName(targetField);
                        List<String> contentInRequestContent = getContentInRequestContent(operatorMatrixRuleEntity);
                        if( !contentInRequestContent.isEmpty()){
                            PreTip = SystemEnv.getHtmlLabelName(58772, "属于");
                        }else{
                            PreTip = "";
                            sourceName = "";
                            AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
                        }
                        AfterTip = String.format("%s)",AfterTip);
                    }
                }

                // For operates 2, 3, 5, 6, 49, 50 and 67, the include type's label is appended in
                // brackets to the level object name, provided the operate maps to a known include
                // type.
                OperatorIncludeType operatorIncludeType = OperatorIncludeType.getOperatorIncludeType(DataTransUtil.getIntValue(operate));
                switch (operate){
                    case "1" : //不包含
                        break;
                    case "2" : //包含下级
                    case "3" : //包含上级
                    case "5" : //包含下级
                    case "6" : //包含上级
                    case "49" : //本级部门的直接上级部门
                    case "50" : //本级分部的直接上级
                    case "67" : //逐级汇报
                        if(operatorIncludeType != null){
                            LevelObjName = LevelObjName + "[" + SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(),operatorIncludeType.getDesc()) + "]";
                        }
                        break;
                    case "4" : //包含本部门
                    default :{
                        //不包含
                    }
                }
            }
            // Example with two fixed-list rules: the header ends "(", the first rule ends ")"
            // followed by the "and" label and "(", and the last ends ") " followed by the
            // no-active-users label.
            if (i!=size-1){
                AfterTip = String.format("%s%s(",AfterTip,SystemEnv.getHtmlLabelName(73293L, "并且"));
            }else{
                // Only the last rule's type picks the closing text.
                if(type==0){
                    AfterTip = AfterTip + String.format(") %s", SystemEnv.getHtmlLabelName(100868L, "无在职人员"));
                }else {
                    AfterTip = AfterTip + SystemEnv.getHtmlLabelName(101097L, "无符合条件的节点操作者");
                }
            }
            operatorErrorEntityDetail.setObjectName(sourceName);
            operatorErrorEntityDetail.setLevelObj(LevelObjName);
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
    }
    /**
     * Builds the error entity for this set: a header detail naming the matrix and target field,
     * followed either by the per-rule details or by an operator status note. It stores the entity
     * on the set.
     */
    public void getErrorMessageContent(OperatorSetEntity operatorSet,Map<String, Object> otherInfo){
        try{
            // Without request data, no error entity is recorded.
            if (requestInfo == null){
                return;
            }
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String objNameCn = "";
            long matrixId = operatorMatrixEntity.getSourceId();
            String matrixName = WfpMatrixOperatorUtil.getMatrixNameBySourceId(matrixId,operatorSet.getTenantKey());
            String targetFieldName = WfpMatrixOperatorUtil.getFieldNameByTargetId(operatorMatrixEntity.getTargetId(),user,matrixId,operatorSet.getTenantKey());
            String functionMsg;
            // If reading the creator or the label fails, the matrix phrase stays empty and the
            // build goes on.
            try {
                WeaUser createUser = requestInfo.getCreateUser();
                functionMsg = SystemEnv.getHtmlLabelName(117591L, createUser.getLanguageId(),operatorSet.getTenantKey(),"({0})中",new String[]{matrixName});
                objNameCn = functionMsg;
            }catch (Exception e){
                logger.error("error"+e);
            }
            operatorErrorEntityDetail.setObjectName(objNameCn);
            operatorErrorEntityDetail.setPreTips(targetFieldName);
            // When rules exist, the header ends with "(" and each rule then adds its own detail in
            // order.
            if(operatorMatrixRuleList != null && !operatorMatrixRuleList.isEmpty()){
                operatorErrorEntityDetail.setAfterTips("(");
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                this.getMatrixRuleErroeMessageContent(operatorErrorEntity,operatorSet,otherInfo);
            }else {
                // With no rules: when errorKey is false, the names of all operators in the set are
                // listed with the not-on-the-job label; otherwise the no-value label is used.
                boolean errorKey = (boolean) otherInfo.get("errorKey");
                if(!errorKey){
                    List<OperatorInfoEntity> operatorInfos = operatorSet.getOperatorInfos();
                    StringBuilder operators = new StringBuilder();
                    String separator = "";
                    for(OperatorInfoEntity operatorInfo : operatorInfos){
                        operators.append(separator).append(operatorInfo.getUserName());
                        separator = ",";
                    }
                    operatorErrorEntityDetail.setLevelObj(operators.toString());
                    operatorErrorEntityDetail.setAfterTips(SystemEnv.getHtmlLabelName(101119, "已不在职"));
                }else {
                    operatorErrorEntityDetail.setAfterTips(SystemEnv.getHtmlLabelName(64697L, "无值"));
                }
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // A fixed error code, set together with the group name, order and matrix operator type
            // label.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(65212, "矩阵对应"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        }catch (Exception e){
            logger.error(e.toString());
        }
    }
}
