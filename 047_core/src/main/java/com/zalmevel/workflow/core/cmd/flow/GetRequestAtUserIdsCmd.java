/*
 * Returns one page of participant user ids for a request, wrapped in a WeaResult and driven by an
 * HRM browser parameter object. It normalizes the paging values. A missing request id or tenant
 * key, or an unknown request, produces a failure result. When classified protection is on, it
 * applies the same security-level filtering as GetRequestAtUserCmd, then passes the offset and
 * page size to OperateSelectDao and returns the raw ids.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;
import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.remote.DSClassifiedProtectionRemotingService;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRequestAtUserIdsCmd extends AbstractCommand<WeaResult> {
  
  private final static Logger logger = LoggerFactory.getLogger(GetRequestAtUserIdsCmd.class);
  
  private HrmBrowserResourceParam param;
  
  @Resource
  private RequestBaseDao requestBaseDao;
  
  @Resource
  private OperateSelectDao operateSelectDao;
  
  @RpcReference
  private DSClassifiedProtectionRemotingService dsClassifiedProtectionRemotingService;
  
  @Resource
  private ClassifiedProtectionCommonService classifiedProtectionCommonService;
  
  @Resource
  private WfSecLevelUtil wfSecLevelUtil;
  

  public GetRequestAtUserIdsCmd(HrmBrowserResourceParam param) {
    this.param = param;
  }

  @Override
  public WeaResult execute(CommandContext commandContext) {
    //获取入参
    Long requestId = Optional.ofNullable(param.getModelId()).orElse(0L);
    // The tenant key comes from the parameter, not from a user object, and must be non-empty.
    String tenantKey = param.getTenantKey();
    String keywords = param.getKeywords();
    // A null or non-positive page becomes 1.
    long page = Optional.ofNullable(param.getCurrent()).orElse(1L);
    if(page <= 0) {
      page = 1;
    }
    
    // A null page size becomes 10; zero or negative sizes are passed on unchanged.
    long pageSize = Optional.ofNullable(param.getPageSize()).orElse(10L);
    // Converts the page into a row offset, e.g. page 3 with size 10 gives first = 20.
    long first = (page - 1) * pageSize;
    // The request id is read from modelId, and a null modelId became 0, so it fails this check.
    if(requestId <= 0 || StringUtils.isEmpty(tenantKey)) {
      logger.info("-----> 获取流程参与人，缺少参数：requestId = {},tenantKey = {}",requestId,tenantKey);
      return WeaResult.fail("缺少参数：requestId 和 tenantKey 必填！");
    }
    
    RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId,tenantKey);
    if(requestBaseInfo == null) {
      logger.info("-----> 获取流程参与人，流程实例不存在：requestId = {},tenantKey = {}",requestId,tenantKey);
      return WeaResult.fail("流程实例不存在");
    }

    // Left empty when protection is off and passed to the query that way.
    List<Integer> classifications = new ArrayList<>();
    boolean isMaxClassification = false;
    boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
    // When protection is on, classifications holds the level of every non-null classification
    // whose comma-separated allowed levels contain the request's level exactly.
    if (isOpenClassified) {
        //获取所有人员密级
        List<DSClassification> classificationList = Optional.ofNullable(dsClassifiedProtectionRemotingService.getAllUserClassification(tenantKey, false)).orElse(new ArrayList<>());
        // 获取流程密级对应的所有人员密级
        classifications = classificationList.stream().filter(item -> item != null && ("," + item.getOptionalResourceSecLevel() + ",").indexOf("," + requestBaseInfo.getSecLevel() + ",") > -1).map(DSClassification::getSecLevel).collect(Collectors.toList());
        //取最后一个可访问流程密级的人员密级
        Integer maxClassifcation = 0;
        // Keeps the level of the last match in list order, or 0 when nothing matches.
        for (DSClassification item : classificationList) {
            if (("," + item.getOptionalResourceSecLevel() + ",").indexOf("," + requestBaseInfo.getSecLevel() + ",") > -1) {
                maxClassifcation = item.getSecLevel();
            }
        }
        // 判断该密级是否为初始人员密级
        isMaxClassification = maxClassifcation.equals(classifiedProtectionCommonService.getInitUserSecretLevel(tenantKey));
    }
    
    // Returns the ids without resolving employees; the last argument is true only when that last
    // matching level equals the tenant's initial user security level.
    List<Long> userIds = operateSelectDao.findRequestParticipant(requestId,keywords, tenantKey, classifications, first, pageSize,isMaxClassification);
    return WeaResult.success(userIds);
  }

}
