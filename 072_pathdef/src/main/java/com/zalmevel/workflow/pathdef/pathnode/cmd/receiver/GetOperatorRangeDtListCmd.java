/*
 * Builds the list of operator range detail rows for one main record. It loads rows for the user's
 * tenant with delete_type 0 and the given mainid, in creation order. Each row becomes a display
 * map with a range type name, resolved content and security level text, plus role level or
 * position details for some types. execute wraps that list together with its size as the total.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetOperatorRangeDtListCmd extends AbstractCommonCommand<Map<String, Object>> {
  /**
   * Main record whose detail rows are listed; it is matched against the mainid column.
   */
  private long mainId;
  private static final String SEPARATOR = "-";

  @Autowired
  private OperatorRangeDtDao operatorRangeDtDao;
  @Autowired
  private WfpReceiverRangeUtil wfpReceiverRangeUtil;

  public GetOperatorRangeDtListCmd(long mainId, WeaUser user) {
    this.mainId = mainId;
    this.user = user;
  }

  public BizLogContext getLogContext() {
    return null;
  }

  @Override
  public Map<String, Object> execute(CommandContext commandContext) {
    Map<String, Object> result = new HashMap<>();
    List<Map<String, Object>> datas = getDataList();
    result.put("data", datas);
    // total is simply the number of rows built, with no paging applied.
    long total = datas.size();
    result.put("total", total);
    return result;
  }

  private List<Map<String, Object>> getDataList() {
    List<Map<String, Object>> datas = new ArrayList<>();
    QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
    queryWrapper.eq("tenant_key", this.user.getTenantKey());
    queryWrapper.eq("delete_type", 0);
    queryWrapper.eq("mainid", this.mainId);
    queryWrapper.orderByAsc("create_time");
    List<Map<String, Object>> entityList = this.operatorRangeDtDao.getOperatorInfoList(null, queryWrapper);
    for (int i = 0; i < entityList.size(); i++) {
      Map<String, Object> map = entityList.get(i);
      Map<String, Object> item = new HashMap<>();
      item.put("id", DataTransUtil.null2String(map.get("id")));
      // objtype decides which extra fields are filled below. In the form built by
      // GetOperatorRangeFormCmd, 10 to 15 are the department, subcompany, person, role, position
      // and everyone options.
      int objtype = DataTransUtil.getIntValue(map.get("objtype"));
      String rangeTypeName = this.wfpReceiverRangeUtil.getRangeTypeName(objtype);
      item.put("objtype", rangeTypeName);
      List<Map<String, Object>> content = new ArrayList<>();
      // Only types 10 to 14 read selected ids stored under multi_key, resolve them to content
      // entries for this objtype, and append the role level name. Type 15 keeps an empty content
      // list.
      if (objtype == 10 || objtype == 11 || objtype == 12 || objtype == 13 || objtype == 14) {
        List<Long> ids = MultiDataUtilNew.getData(DataTransUtil.getLongValue(map.get("multi_key")),
            MultiDataSceneEnum.WFP_OPERATOR_RANGE, this.user);
        content = this.wfpReceiverRangeUtil.getContentList(ids, objtype, this.user);
        
        this.wfpReceiverRangeUtil.appendRoleLevelName(item, DataTransUtil.getIntValue(map.get("rolelevel")), objtype, this.user, true);
      }
      String seclevel = "";
      // Security level text is built only for types 10, 11, 13 and 15, as min-max: min 10 and max
      // 90 give "10-90". Types 12 and 14 get an empty string.
      if (objtype == 10 || objtype == 11 || objtype == 13 || objtype == 15) {
        int minSeclevel = DataTransUtil.getIntValue(map.get("min_seclevel"));
        int maxSeclevel = DataTransUtil.getIntValue(map.get("max_seclevel"));
        seclevel = minSeclevel + SEPARATOR + maxSeclevel;
      }
      // Position rows also get job details, which are read through the WFP_OPERATOR_RANGE_JOB
      // scene rather than the scene used for content.
      if(objtype == 14) {
		this.wfpReceiverRangeUtil.appendJobInfo(item, map, this.user, MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB);
	  }
      item.put("content", content);
      item.put("seclevel", seclevel);
      datas.add(item);
    } 
    return datas;
  }
}
