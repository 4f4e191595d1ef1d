/*
 * Turns workflow operator settings that point at an HR matrix into batch query parameters for
 * matching matrix rows. execute keeps only the settings that have a matrix entity and at least one
 * rule, and getOperatorMatrixSet turns each rule into a map of source field and target values.
 * Along the way it widens department or subcompany ids through the org services, according to the
 * rule's operate code. Some operate codes also rewrite the rule entity in place (content, type,
 * and for 67 the operate code), so running the command changes the caller's setting objects. Each
 * resulting DTO carries the matrix id, the list param built by WfpMatrixOperatorUtil, the setting
 * id and a break-point flag.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueDataListParam;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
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
import com.zalmevel.workflow.pathdef.pathnode.dto.nodeoperator.HrmMatrixRemoteBatchDataParamDTO;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取矩阵值列表的参数
 */
public class GetOperatorMatrixSetCmd extends AbstractCommonCommand<List<HrmMatrixRemoteBatchDataParamDTO>> {
    Logger logger = LoggerFactory.getLogger(GetOperatorMatrixSetCmd.class);
    /**
     * Settings given to the constructor. The list is held by reference, so rule rewrites made in
     * getOperatorMatrixSet show up in the objects the caller passed in.
     */
    protected List<OperatorSetEntity> operatorSetList;

    /**
     * 获取矩阵模块匹配数据时调用的接口
     */
    @Autowired
    WfpMatrixOperatorUtil wfpMatrixOperatorUtil;

    /**
     * Stores the list itself rather than a copy, and sets the inherited user field.
     */
    public GetOperatorMatrixSetCmd(List<OperatorSetEntity> operatorSet, WeaUser user){
        operatorSetList = operatorSet;
        this.user = user;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Settings with no matrix entity, or with a null or empty rule list, produce no entry. The
     * result can therefore be shorter than operatorSetList, is empty when none qualify, and keeps
     * input order.
     */
    @Override
    public List<HrmMatrixRemoteBatchDataParamDTO> execute(CommandContext commandContext) {
        List<HrmMatrixRemoteBatchDataParamDTO> result = new ArrayList<>();
        for (OperatorSetEntity operatorSetEntity : operatorSetList) {
            OperatorMatrixEntity operatorMatrixEntity = operatorSetEntity.getOperatorMatrixEntity();
            List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorSetEntity.getOperatorMatrixRuleList();
            if(operatorMatrixEntity != null){
                long matrixId = operatorMatrixEntity.getSourceId();
                long targetId = operatorMatrixEntity.getTargetId();
                if (operatorMatrixRuleList != null && !operatorMatrixRuleList.isEmpty()) {
                    result.add(getOperatorMatrixSet(matrixId, targetId, operatorSetEntity));
                }
            }
        }
        return result;
    }

    /**
     * Builds one DTO from all rules of a setting. The caller must pass a non-empty rule list, and
     * each rule's operate must be non-null, because a switch on a null String throws
     * NullPointerException. Rules whose source type is neither department nor subcompany add only
     * their source field and an empty value list.
     */
    private HrmMatrixRemoteBatchDataParamDTO getOperatorMatrixSet(long matrixId , long targetId, OperatorSetEntity operatorSet) {
        HrmMatrixRemoteBatchDataParamDTO result = new HrmMatrixRemoteBatchDataParamDTO();
        List<Map<String, Object>> ruleList = new ArrayList<>();
        List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorSet.getOperatorMatrixRuleList();
        // 找到上级部门或上级分部时置为false
        boolean breakpoint = true;
        // 获取匹配数据时，将条件运算为部门ID或分部ID，创建人默认为-1
        for (OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleList) {
            Map<String,Object> ruleMaps = new HashMap<>();
            long creator = -1L;
            int type = operatorMatrixRuleEntity.getType();
            long sourceField = operatorMatrixRuleEntity.getSourceField();
            String operate = operatorMatrixRuleEntity.getOperate();
            // sourceField以字符串形式放入
            ruleMaps.put("sourceField", DataTransUtil.null2String(sourceField));
            String sourceType = DataTransUtil.null2String(operatorMatrixRuleEntity.getSourceType());
            List<Long> contentList = new ArrayList<>();
            List<Long> targetFieldValues = new ArrayList<>();
            if (sourceType.equals("department")) {
                if (type == 0) {
                    // Type 0 content is a comma-separated id list with blanks skipped, so "12,,15"
                    // gives [12, 15].
                    String[] contents = DataTransUtil.null2String(operatorMatrixRuleEntity.getContent()).split(",");
                    for (String s : contents) {
                        if (!"".equals(s)) {
                            contentList.add(DataTransUtil.getLongValue(s));
                        }
                    }
                } else if (type ==1) {
                    long virtualId = DataTransUtil.getLongValue(operatorMatrixRuleEntity.getVirtualId());
                    WeaDepartMent departMent = null;
                    // A virtualId above 1 picks the tenant-and-virtual lookup, and 0 or 1 use the
                    // plain lookup. Both ask for the department of user id -1, and the result is
                    // kept only when its id is positive.
                    if (virtualId > 1) {
                        departMent = OrgConfig.getUserService().getUserDepartMent(creator, operatorSet.getTenantKey(), virtualId);
                    } else {
                         departMent = OrgConfig.getUserService().getUserDepartMent(creator);
                    }
                    if (departMent != null && departMent.getDepartMentId() > 0) {
                        contentList.add(departMent.getDepartMentId());
                    }
                }
                // The base ids always stay in the target values and the branches below only append
                // to them. For example, operate 2 with [12] and belonging departments 20 and 21
                // gives [12, 20, 21], with no duplicate removal.
                targetFieldValues.addAll(contentList);
                switch (operate) {
                    case "2":
                        for (Long c : contentList) {
                            if (c > 0) {
                                List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(c);
                                for (WeaDepartMent beLongDep : beLongDeps) {
                                    if (beLongDep.getDepartMentId() > 0) {
                                        targetFieldValues.add(beLongDep.getDepartMentId());
                                    }
                                }
                            }
                        }
                        break;
                    // Case 67 first adds belonging departments, skipping ids already in the target
                    // list. It then collects each base id's direct parent into a deduplicated
                    // list, and an id with no parent is added as itself with no duplicate check.
                    // For example, [12, 15], both under 3, yields content "3".
                    case "67":
                        List<Long> departSubList = new ArrayList<>();
                        for (Long c : contentList) {
                            if (c > 0) {
                                departSubList.add(c);
                                List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(c);
                                for (WeaDepartMent beLongDep : beLongDeps) {
                                    if (beLongDep.getDepartMentId() > 0) {
                                        long belongId = beLongDep.getDepartMentId();
                                        if(targetFieldValues != null && targetFieldValues.stream().noneMatch(fieldId -> DataTransUtil.getLongValue(fieldId) == belongId)) {
                                            targetFieldValues.add(belongId);
                                        }
                                    }

                                }
                            }
                        }
                        List<Long> allSuperDepList = new ArrayList<>();
                        StringBuilder supDepts = new StringBuilder();
                        String separator = "";
                        for (Long c : departSubList) {
                            if (c > 0) {
                                WeaDepartMent superDep = OrgConfig.getDepService().getSuperDep(c);
                                if (superDep != null && superDep.getDepartMentId() > 0) {
                                    if((allSuperDepList != null && allSuperDepList.size() == 0) || ( allSuperDepList != null && allSuperDepList.stream().noneMatch(fieldId -> DataTransUtil.getLongValue(fieldId) == superDep.getDepartMentId()))) {
                                        allSuperDepList.add(superDep.getDepartMentId());
                                        supDepts.append(separator).append(superDep.getDepartMentId());
                                    }
                                    // breakpoint is cleared whenever a parent exists, even if that
                                    // parent was already collected.
                                    breakpoint = false;
                                } else {
                                    allSuperDepList.add(c);
                                    supDepts.append(separator).append(c);
                                }
                            }
                            separator = ",";
                        }
                        // Rewrites the entity into an operate 49, type 0 rule whose content is the
                        // parent list. This call's ruleMaps still uses the targetFieldValues
                        // computed above.
                        operatorMatrixRuleEntity.setOperate("49");
                        operatorMatrixRuleEntity.setContent(supDepts.toString());
                        operatorMatrixRuleEntity.setType(0);
                        break;
                    // Case 3 appends every ancestor returned by getAllSuperDep for each positive
                    // base id, with no duplicate removal.
                    case "3":
                        for (Long c : contentList) {
                            if (c > 0) {
                                List<WeaDepartMent> allSuperDep = OrgConfig.getDepService().getAllSuperDep(c);
                                for (WeaDepartMent beLongDep : allSuperDep) {
                                    if (beLongDep.getDepartMentId() > 0) {
                                        targetFieldValues.add(beLongDep.getDepartMentId());
                                    }
                                }
                            }
                        }
                        break;
                    // Case 49 leaves targetFieldValues as the base ids and only rewrites the
                    // entity's content to each id's direct parent, keeping the id itself when
                    // there is none. With 12 under 3 and 15 at the top level, content becomes
                    // "3,15".
                    case "49":
                        StringBuilder supDept = new StringBuilder();
                        separator = "";
                        for (Long c : contentList) {
                            if (c > 0) {
                                WeaDepartMent superDep = OrgConfig.getDepService().getSuperDep(c);
                                if (superDep != null && superDep.getDepartMentId() > 0) {
                                    supDept.append(separator).append(superDep.getDepartMentId());
                                    breakpoint = false;
                                } else {
                                    supDept.append(separator).append(c);
                                }
                            }
                            separator = ",";
                        }
                        operatorMatrixRuleEntity.setContent(supDept.toString());
                        operatorMatrixRuleEntity.setType(0);
                        break;
                    case "1":
                    default:
                        break;
                }
            } else if (sourceType.equals("subcompany")) {
                if (type == 0) {
                    String[] contents = DataTransUtil.null2String(operatorMatrixRuleEntity.getContent()).split(",");
                    for (String s : contents) {
                        if (!"".equals(s)) {
                            contentList.add(DataTransUtil.getLongValue(s));
                        }
                    }
                } else if (type ==1) {
                    // Mirrors the department lookup. The subcompany comes from user id -1, and the
                    // virtual variant is chosen when virtualId is above 1.
                    long virtualId = DataTransUtil.getLongValue(operatorMatrixRuleEntity.getVirtualId());
                    WeaSubCompany userSubCompany = null;
                    if (virtualId > 1) {
                        userSubCompany = OrgConfig.getUserService().getUserSubCompany(creator, virtualId);
                    } else {
                        userSubCompany = OrgConfig.getUserService().getUserSubCompany(creator);
                    }
                    if (userSubCompany != null && userSubCompany.getSubCompanyId() > 0) {
                        contentList.add(userSubCompany.getSubCompanyId());
                    }
                }
                targetFieldValues.addAll(contentList);
                switch (operate) {
                    // Case 5 appends the subcompanies returned by getSubIncludes for the setting's
                    // tenant, and case 6 does the same with getSuperSubs. Neither branch removes
                    // duplicates.
                    case "5":
                        for (Long c : contentList) {
                            if (c > 0) {
                                List<WeaSubCompany> subIncludes = OrgConfig.getSubCompService().getSubIncludes(c, operatorSet.getTenantKey());
                                for (WeaSubCompany subInclude : subIncludes) {
                                    if (subInclude.getSubCompanyId() > 0) {
                                        targetFieldValues.add(subInclude.getSubCompanyId());
                                    }
                                }
                            }
                        }
                        break;
                    case "6":
                        for (Long c : contentList) {
                            if (c > 0) {
                                List<WeaSubCompany> supSubs = OrgConfig.getSubCompService().getSuperSubs(c, operatorSet.getTenantKey());
                                for (WeaSubCompany supSub : supSubs) {
                                    if (supSub.getSubCompanyId() > 0) {
                                        targetFieldValues.add(supSub.getSubCompanyId());
                                    }
                                }
                            }
                        }
                        break;
                    // Case 50 mirrors department case 49 for subcompanies. Content becomes the
                    // parent subcompany ids (or the id itself when there is no parent), type
                    // becomes 0, and breakpoint clears when any parent exists.
                    case "50":
                        StringBuilder supSubs = new StringBuilder();
                        String separator = "";
                        for (Long c : contentList) {
                            if (c > 0) {
                                WeaSubCompany superSub = OrgConfig.getSubCompService().getSuperSub(c);
                                if (superSub != null && superSub.getSubCompanyId() > 0) {
                                    supSubs.append(separator).append(superSub.getSubCompanyId());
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
                    case "4":
                    default:
                        break;
                }
            }

            // Each rule adds one map holding sourceField and targetFieldValue to ruleList.
            ruleMaps.put("targetFieldValue", targetFieldValues);
            ruleList.add(ruleMaps);
            // The util is called with the accumulated ruleList on every iteration, and the DTO
            // fields are overwritten each time. After the loop the DTO reflects all rules; for
            // three rules the util sees 1, then 2, then 3 maps.
            HrmMatrixValueDataListParam userMatrixlistParam = wfpMatrixOperatorUtil.getUserMatrixlistParamByLong(targetId, ruleList);
            result.setMatrixId(matrixId);
            result.setListParam(userMatrixlistParam);
            result.setBusiId(operatorSet.getId());
            // breakpoint is shared by all rules of the setting, so one rule that finds a parent
            // clears it for the whole DTO.
            result.setBreakPoint(breakpoint);
        }
        // With an empty rule list nothing would be set and a blank DTO would come back, but
        // execute only calls this with a non-empty list.
        return result;

    }
}
