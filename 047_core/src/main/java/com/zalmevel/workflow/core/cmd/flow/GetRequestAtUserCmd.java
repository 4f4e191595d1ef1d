/*
 * Builds the list of a request's participants who can be @-mentioned, filtered by keywords and,
 * when classified protection is on for the tenant, by personnel security level. It loads the
 * request's base info and collects the user security levels whose allowed resource levels include
 * the request's level. It then asks OperateSelectDao for at most ten participant ids starting at
 * offset 0. Those ids are resolved to employees, and each employee is mapped to an AtUserEntity.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.remote.DSClassifiedProtectionRemotingService;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.flow.AtUserEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAtParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

public class GetRequestAtUserCmd extends AbstractCommand<List<AtUserEntity>> {
  
  /**
   * Supplies the request id and the search keywords.
   */
  private RequestAtParamEntity param;
  
  @Resource
  private RequestBaseDao requestBaseDao;
  
  @Resource
  private OperateSelectDao operateSelectDao;
  
  @RpcReference
  private DSClassifiedProtectionRemotingService dsClassifiedProtectionRemotingService;
  
  @Resource
  private WfSecLevelUtil wfSecLevelUtil;
  
  @Resource
  private ClassifiedProtectionCommonService classifiedProtectionCommonService;

  public GetRequestAtUserCmd(RequestAtParamEntity param,WeaUser user) {
    this.param = param;
    this.user = user;
  }

  @Override
  public List<AtUserEntity> execute(CommandContext commandContext) {
    RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(param.getRequestId(),user.getTenantKey());
    // An unknown request yields an empty list rather than an error.
    if(requestBaseInfoEntity == null) {
      return new ArrayList<AtUserEntity>();
    }
    // Stays empty when protection is off and is passed to the participant query that way.
    List<Integer> classifications = new ArrayList<>();
    boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
    boolean isMaxClassification = false;
    // When protection is on, classifications becomes the security level of every non-null
    // classification whose allowed resource levels contain the request's level.
    if (isOpenClassified) {
        //获取所有人员密级
        List<DSClassification> classificationList = Optional.ofNullable(dsClassifiedProtectionRemotingService.getAllUserClassification(user.getTenantKey(), false)).orElse(new ArrayList<>());
        // 获取流程密级对应的所有人员密级
        classifications = classificationList.stream().filter(item -> item != null && ("," + item.getOptionalResourceSecLevel() + ",").contains("," + requestBaseInfoEntity.getSecLevel() + ",")).map(DSClassification::getSecLevel).collect(Collectors.toList());
        //取最后一个可访问流程密级的人员密级
        Integer maxClassifcation = 0;
        // Walks the same matches in list order and keeps the level of the last one, so the result
        // follows the order the remote service returns; with no match it stays 0.
        for (DSClassification item : classificationList) {
            // Both sides are wrapped in commas so each item matches exactly, e.g. request level 3
            // matches "1,3" but not "13".
            if (("," + item.getOptionalResourceSecLevel() + ",").indexOf("," + requestBaseInfoEntity.getSecLevel() + ",") > -1) {
                maxClassifcation = item.getSecLevel();
            }
        }
        // 判断该密级是否为初始人员密级
        isMaxClassification = maxClassifcation.equals(classifiedProtectionCommonService.getInitUserSecretLevel(user.getTenantKey()));
    }
    
    // Offset 0 and limit 10 fix the result to the first ten matches. The last argument is true
    // only when the last matching level equals the tenant's initial user security level.
    List<Long> userIds = operateSelectDao.findRequestParticipant(param.getRequestId(),param.getKeywords(),
      user.getTenantKey(), classifications, 0L, 10L,isMaxClassification);
    // A null employee list is treated as empty, so no participants means an empty result.
    List<SimpleEmployee> simpleEmployees = Optional.ofNullable(OrgUtil.getSimpleEmployeeListByIds(userIds, user.getTenantKey())).orElse(new ArrayList<SimpleEmployee>());
    List<AtUserEntity> atUserList = new ArrayList<AtUserEntity>();
    for (SimpleEmployee simpleEmployee : simpleEmployees) {
      atUserList.add(employee2AtUser(simpleEmployee));
    }
    return atUserList;
  }
  
  /**
   * Copies id, username (as name), avatar, department and type into a new AtUserEntity.
   */
  private AtUserEntity employee2AtUser(SimpleEmployee simpleEmployee) {
    AtUserEntity atUser = new AtUserEntity();
    atUser.setId(simpleEmployee.getId());
    atUser.setName(simpleEmployee.getUsername());
    atUser.setAvatarInfos(simpleEmployee.getAvatar());
    atUser.setDepartment(simpleEmployee.getDepartment());
    atUser.setType(simpleEmployee.getType());
    return atUser;
  }

}
