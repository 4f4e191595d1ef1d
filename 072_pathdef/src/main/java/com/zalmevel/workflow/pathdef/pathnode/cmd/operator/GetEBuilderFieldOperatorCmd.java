/*
 * Resolves the node operators picked by an eBuilder form field and builds the error notice shown
 * when none can be used. The command reads the record ids held in the request context under the
 * operator set's object id, finds the linked eBuilder form, and reads the user ids stored in the
 * configured field of those records. It then keeps those users or widens them to everyone in their
 * department or subcompany. Each result becomes an operator entry appended to the operator set's
 * own list, so the set is shared, mutated state. The error step writes an error entity back onto
 * that same set, and three public helpers format error detail lines for the self, manager and
 * department/subcompany cases.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEBuilderFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取文档字段、流程字段对应操作者实体
 */
public class GetEBuilderFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    /**
     * Logger for the exceptions that the error-message step catches and swallows.
     */
    Logger logger=LoggerFactory.getLogger(GetEBuilderFieldOperatorCmd.class);
    /**
     * Operator definition being resolved. It supplies the object id, field id, include type, level
     * range, virtual id and tenant key, and it receives both the resolved operators and the error
     * entity.
     */
    protected OperatorSetEntity operatorSet;
    protected OperatorItemType operatorItemType;
    /**
     * Request field values keyed by field id; the list under the set's object id holds the
     * selected record ids.
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    protected RequestRuntimeDataEntity requestInfo;
    /**
     * Injected by Spring. Unless the container wires it, the form-id and field-value lookups in
     * execute fail.
     */
    @Autowired
    protected WfpEBuilderFieldOperatorUtil wfpEBuilderFieldOperatorUtil;


    /**
     * The constructor only stores its arguments. The user goes into a field declared outside this
     * class and is later passed to the form-id lookup.
     */
    public GetEBuilderFieldOperatorCmd(OperatorSetEntity operatorSet,
                                       OperatorItemType operatorItemType,
                                       Map<Long, List<WfFieldValueEntity>> requestContext,
                                       RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 获取流程或文档字段对应操作者
     */
    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        Map<String, Object> otherInfo = new HashMap<>();
        // Becomes true once any resolved user has ONTHEJOB status; it decides below whether an
        // error notice is built.
        boolean errorkey=false;
        if(this.requestContext == null){
            return new ArrayList<>();
        }
        Map<Long, List<WfFieldValueEntity>> tableDatas = this.requestContext;
        // 文档或者流程字段列表
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        // 文档或者流程字段Id列表
        List<Long> ebIdList = WfpOperatorUtil.getFieldValue(wfFieldValueEntity);
        // eBuilder表单id
        long ebFormId = wfpEBuilderFieldOperatorUtil.getebFormIdBywfFieldId(operatorSet.getObjectId(),
                requestInfo.getWorkflowId(), operatorSet.getIsOldObjId(),user);
        // The id list is saved for getErrorMessageContent, which reports "no value" when it is
        // empty.
        otherInfo.put("ebIdList",ebIdList);

        // eBuilder表单字段id
        String ebFieldId = DataTransUtil.null2String(operatorSet.getLevelObj());
        // objHasDept and objHasSub record which field users had a department or subcompany. They
        // feed the department/subcompany error helper through otherInfo.
        List<Long> operators = new ArrayList<>();
        List<Long> objHasDept = new ArrayList<>();
        List<Long> objHasSub = new ArrayList<>();

        // With no field values or no parsed ids, the lookup is skipped and execution falls through
        // to the error check with no new operators.
        if (wfFieldValueEntity == null || wfFieldValueEntity.isEmpty() || ebIdList.isEmpty()) {
        } else {
            // Record ids are passed as one comma-joined string; for example, ids 5 and 9 become
            // "5,9".
            List<Long> ebFindUserResults = wfpEBuilderFieldOperatorUtil.getValusByFormidAndFieldId(ebFormId, ebFieldId, StringUtils.join(ebIdList, ","));
            if(ebFindUserResults!=null&&!ebFindUserResults.isEmpty()){
                OperatorIncludeType includeType = operatorSet.getIncludeType();
                UserService userService = OrgConfig.getUserService();
                // The include type chooses the expansion. Any type other than the three eBuilder
                // cases adds nothing.
                switch (includeType) {
                    // 表单字段包含
                    case EBUILDER_SELF:
                        // EBUILDER_SELF uses the field's user ids as they are.
                        operators.addAll(ebFindUserResults);
                        otherInfo.put("ebFindUserResults",ebFindUserResults);
                        break;
                    // 表单字段部门
                    case EBUILDER_DEPARTMENT:
                        List<Long> userDeptIds=new ArrayList<>();
                        DepartMentService depService = OrgConfig.getDepService();
                        for(Long userId:ebFindUserResults){
                            WeaDepartMent userDepartMent = null;
                            // A virtual id of 1 uses the lookup overload without a virtual id; any
                            // other value is passed through.
                            if(operatorSet.getVirtualId()==1){
                                userDepartMent = OrgConfig.getUserService().getUserDepartMent(userId,operatorSet.getTenantKey());
                            }else{
                                userDepartMent = OrgConfig.getUserService().getUserDepartMent(userId,operatorSet.getTenantKey(),operatorSet.getVirtualId());
                            }
                            // Only users whose department id is a positive number count. The rest
                            // are left out of objHasDept, and the error helper treats them as
                            // having no department.
                            if(userDepartMent!=null&&DataTransUtil.getLongValue(userDepartMent.getDepartMentId())>0){
                                objHasDept.add(userId);
                                userDeptIds.add(userDepartMent.getDepartMentId());
                            }
                        }
                        List<Long> depUserIdList =null;
                        if(!userDeptIds.isEmpty()){
                            // All collected department ids go in one call, together with the set's
                            // min/max level and virtual id. That call returns the member user ids
                            // that become operators.
                            depUserIdList =  depService.getDepUserIdListWithPartUsers(userDeptIds, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(),operatorSet.getVirtualId());
                        }
                        if(depUserIdList != null && !depUserIdList.isEmpty()){
                            operators.addAll(depUserIdList);
                        }
                        break;
                    // 表单字段分部
                    case EBUILDER_SUBCOMPANY:
                        List<Long> userSubIds=new ArrayList<>();
                        SubCompService subCompService = OrgConfig.getSubCompService();
                        for(Long userId:ebFindUserResults){
                            WeaSubCompany userSubCompany = null;
                            if(operatorSet.getVirtualId()==1){
                                userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId);
                            }else{
                                userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId,operatorSet.getVirtualId());
                            }
                            // The same rule as for departments applies here: a subcompany id must
                            // be above zero for the user to count.
                            if(userSubCompany!=null&&DataTransUtil.getLongValue(userSubCompany.getSubCompanyId())>0){
                                objHasSub.add(userId);
                                userSubIds.add(userSubCompany.getSubCompanyId());
                            }
                        }
                        List<Long> userBySubs =null;
                        if(!userSubIds.isEmpty()){
                            userBySubs = subCompService.getUserSubsWithPartUsers(userSubIds,operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                        }
                        if(userBySubs != null && !userBySubs.isEmpty()){
                            operators.addAll(userBySubs);
                        }

                        break;
                    default:
                        break;
                }
                otherInfo.put("operatorList",operators);
                // Each operator id is looked up as a user. The id is added as a USER entry on the
                // set even when that user is not on the job.
                for(Long operator:operators){
                    WeaUser userById = userService.getUserById(operator);
                    errorkey=errorkey||userById.getStatus()== WeaUserStatus.ONTHEJOB;
                    OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(operator, UserType.USER, operatorSet);
                    this.operatorSet.getOperatorInfos().add(operatorInfoEntity);
                }
            }
        }
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>(this.operatorSet.getOperatorInfos());
        // An error notice is built when the set ends up with no operators, or when none of the
        // resolved users is ONTHEJOB.
        if (operatorSet.getOperatorInfos().isEmpty()||!errorkey) {
            otherInfo.put("objHasDept",objHasDept);
            otherInfo.put("objHasSub",objHasSub);
            getErrorMessageContent(operatorSet,otherInfo);
        }
        return operatorInfoEntityList;
    }


    /**
     * This helper builds one detail line listing the users of the field, ending with "已不在职", and
     * appends it to the given entity's detail list. The level text takes the form "object(include
     * label) names", with at most ten names shown.
     */
    public void geteBuilderSelfErrorMessage(OperatorErrorEntity operatorErrorEntity,UserService userService,List<Long> operatorList,String objectName,String fieldShowName ,OperatorIncludeType includeType){
        List<WeaUser> userListByIds =  userService.getUserListByIds(operatorList);  // 表单字段对应人员
        // 创建错误提醒对象
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");  // 已不在职

        objectName = String.format("%s(%s)",objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(),includeType.getDesc()));
        StringBuilder sb= new StringBuilder();
        String separator="";
        for(int i=0;i<userListByIds.size();i++){
            WeaUser user = userListByIds.get(i);
            // With 12 users, names 0 to 9 are joined by commas. At index 10 " 等" is appended and
            // the loop stops, so the last two names are dropped.
            if(i==10){
                sb.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));// 等
                break;
            }
            sb.append(separator).append(user.getUserName());
            separator=",";
        }
        objectName = String.format("%s %s",objectName,sb);
        operatorErrorEntityDetail.setLevelObj(objectName);
        // 错误对象属性
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * This helper adds one detail line for the manager case. With no managers, the after-tip stays
     * "无直接上级". With managers, the names are appended after the include label and the tip changes
     * to "已不在职".
     */
    public void geteBuilderManagerErrorMessage(OperatorErrorEntity operatorErrorEntity,List<WeaUser> managerList, OperatorIncludeType includeType, String fieldShowName,String objectName,String virtualName){
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(109442, "无直接上级");// 无直接上级
        // A non-empty virtual name is appended straight after the object name, with no separator.
        if(virtualName!=null&&!"".equals(virtualName)){
            objectName = String.format("%s%s",objectName,virtualName);
        }
        if(managerList!=null&&!managerList.isEmpty()){
            objectName = String.format("%s(%s)",objectName,SystemEnv.getHtmlLabelName(includeType.getLabelId(),includeType.getDesc()));
            objectName = String.format("%s %s",objectName, StringUtils.join(managerList.stream().map(WeaUser::getUserName).collect(Collectors.toList()),","));
            AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
        }

        operatorErrorEntityDetail.setLevelObj(objectName);
        // 错误对象属性
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * This helper splits the operator ids into users without a department/subcompany and users
     * with one. The department or subcompany list is chosen by include type from the otherInfo
     * keys that execute fills. Each user gets its own detail entry. Only the first entry of each
     * group carries the heading text, and only the last entry of a group gets the explanatory tip.
     */
    public void geteBuilderDeptAndSubErrorMessage(OperatorErrorEntity operatorErrorEntity,Map<String, Object> otherInfo,List<Long> operatorList,OperatorIncludeType includeType,UserService userService,String fieldShowName,String objectName,String virtualName){

        List<Long> hasObj=null;
        if(includeType==OperatorIncludeType.EBUILDER_DEPARTMENT){
            hasObj=(List<Long>)otherInfo.get("objHasDept");
        }else if(includeType==OperatorIncludeType.EBUILDER_SUBCOMPANY){
            hasObj=(List<Long>)otherInfo.get("objHasSub");
        }

        List<Long> noObjUsers=new ArrayList<>();// 没有部门的人员
        for(Long operateid:operatorList){
            if(!hasObj.contains(operateid)){
                noObjUsers.add(operateid);
            }
        }

        int i=0;
        int noObjSize=noObjUsers.size();
        int hasObjSize=hasObj.size();
        String separator="";
        // The heading reads "field (object)(include label)", for example "Applicant
        // (Form)(Department)".
        objectName = String.format("%s (%s)(%s)",fieldShowName,objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(),includeType.getDesc()));
        if(virtualName!=null&&!"".equals(virtualName)){
            objectName = String.format("%s%s",objectName,virtualName);
        }

        boolean enableSecurityLevel=userService.getEnableSecurityLevel(operatorSet.getTenantKey());

        for(Long noObjUser:noObjUsers){
            // Because the loop breaks only when i>10, up to eleven users (indexes 0 to 10) get
            // entries.
            if(i>10) break;
            WeaUser user = userService.getUserById(noObjUser);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            // Only the first entry starts with the heading. Later entries start with "," and a
            // name, so the entries read as one list when joined.
            StringBuilder userNames= new StringBuilder(i==0?objectName:"");
            userNames.append(separator).append(user.getUserName());
            separator=",";

            // The tip goes on the group's last entry or on the eleventh. For example, with 3 users
            // it appears at i=2 as "无所属部门", followed by "；" when users with a department follow.
            if(i==noObjSize-1||i==10){
                if(i==10){
                    userNames.append(SystemEnv.getHtmlLabelName(68898, "等"));// 等
                }
                if(includeType==OperatorIncludeType.EBUILDER_DEPARTMENT){
                    AfterTip = SystemEnv.getHtmlLabelName(109520, "无所属部门");// 无所属部门
                }else if(includeType==OperatorIncludeType.EBUILDER_SUBCOMPANY){
                    AfterTip = SystemEnv.getHtmlLabelName(109507, "无所属分部");// 无所属分部
                }
                if(hasObj.size()>0){
                    AfterTip = String.format("%s；",AfterTip);
                }
            }
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }

        if(!noObjUsers.isEmpty()){
            // The heading has already been shown, so the second group starts without it.
            objectName="";
        }
        separator="";
        i=0;
        for(Long hasObjUser:hasObj){
            if(i>10) break;
            WeaUser user = userService.getUserById(hasObjUser);
            String PreTip = "";
            String AfterTip = "";
            StringBuilder userNames= new StringBuilder(i==0?objectName:"");
            userNames.append(separator).append(user.getUserName());
            separator=",";
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            if(i==hasObjSize-1||i==10){
                if(i==10){
                    // At index 10 the user's name is replaced with "等" instead of having "等"
                    // appended.
                    userNames= new StringBuilder(SystemEnv.getHtmlLabelName(68898, "等"));   // 等
                }

                AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                // When the tenant uses security levels, the tip reads "无安全级别 … 的在职人员", and the
                // set's level range is copied onto the entry for display.
                if(enableSecurityLevel){
                    operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                    operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                    PreTip =  SystemEnv.getHtmlLabelName(100874, "无安全级别");// 无安全级别
                    AfterTip = SystemEnv.getHtmlLabelName(100875, "的在职人员");// 的在职人员
                }
                userNames.append(" ").append(SystemEnv.getHtmlLabelName(includeType.getLabelId(),includeType.getDesc()));
            }

            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }

    }


    /**
     * This method builds an error entity from otherInfo and stores it on the passed operator set;
     * it always returns null. If the id list has entries, no detail line is added here. Any
     * exception is logged and swallowed, which leaves the set's error entity as it was.
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet,Map<String, Object> otherInfo){
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());

            List<Long> eBuilderIdList=(List<Long>)otherInfo.get("ebIdList");
            // A missing or empty "ebIdList" entry yields a single "no value" detail under
            // the field's display name.
            if(eBuilderIdList==null||eBuilderIdList.isEmpty()){
                // 创建错误提醒对象
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");  // 无值
                // 错误对象属性
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }else{
                // Lists missing from otherInfo default to empty.
                List<Long>  eBuilderUserList=(List<Long>)otherInfo.getOrDefault("eBuilderUserList", new ArrayList<Long>());
                List<Long>  eBuilderExternalSharederList=(List<Long>)otherInfo.getOrDefault("eBuilderExternalSharederList", new ArrayList<Long>());
                boolean hasobjlevelUser = !eBuilderUserList.isEmpty() || !eBuilderExternalSharederList.isEmpty();

                String virtualName="";

                operatorSet.getObjLevel();
                DataTransUtil.getLongValue(operatorSet.getLevelObj());
            }
            // The header fields are set in both branches, so the entity always carries the node
            // name, order and operator type.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());   // 节点名称
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));    // 节点顺序
            // A fixed error code of 123 is set on every notice from this command.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));    // 操作者类型
            // This write to the shared operator set is how the notice reaches callers.
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);    // 设置错误提醒实体

        }catch (Exception e){
            logger.error("Exception",e);
        }
        return null;
    }
}
