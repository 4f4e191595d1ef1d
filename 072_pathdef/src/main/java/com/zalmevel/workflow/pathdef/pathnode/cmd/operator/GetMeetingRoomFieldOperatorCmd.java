/*
 * Resolves a workflow node's operators from a meeting-room form field. It reads the field's values
 * for the request, grouped by row, looks up the heads of each meeting room, and turns each head
 * into a user operator entry tagged with that row's detail id. The entries are appended to the
 * shared operator set, which is regrouped by detail sign and then copied into the returned list.
 * When the set ends up with no operators, an error entity is built from the collected room ids and
 * attached to the operator set; it reports deleted rooms, rooms without a head, or an empty field.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaMeetingRoom;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMeetingRoomFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMeetingRoomFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {

    Logger logger = LoggerFactory.getLogger(GetMeetingRoomFieldOperatorCmd.class);

    /**
     * Both read and written: execute appends operator entries to its operator info list, and
     * getErrorMessageContent stores the error entity on it, so callers see results through this
     * object as well as through the return value.
     */
    protected OperatorSetEntity operatorSet;

  /**
   * Form field values keyed by object id; execute reads only the list stored under the operator
   * set's object id.
   */
  protected Map<Long, List<WfFieldValueEntity>> requestContext;


    public GetMeetingRoomFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo,WeaUser user) {
    this.operatorSet = operatorSet;
    this.operatorItemType = operatorItemType;
    this.requestContext = requestContext;
    this.requestInfo = requestInfo;
    this.user = user;
  }

    protected OperatorItemType operatorItemType;

    protected RequestRuntimeDataEntity requestInfo;

    @Autowired
    protected WfpMeetingRoomFieldOperatorUtil wfpMeetingRoomFieldOperatorUtil;

   public BizLogContext getLogContext() {
    return null;
  }


  /**
   * Returns an empty list when there is no request context. Rows whose value list is null or empty
   * are skipped, so they add neither operators nor room ids for the error report.
   */
  @Override
  public List<OperatorInfoEntity> execute(CommandContext commandContext) {

    List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();

    if(requestContext == null){
      return new ArrayList<>();
    }

    Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;

      List<WfFieldValueEntity> wfFieldValueEntity =  tableDatas.get(operatorSet.getObjectId());

        //根据序号和字段ID 确定会议室ID
        Map<Long, List<String>> fieldValueMap = WfpOperatorUtil.getFieldValueMap1(wfFieldValueEntity);

        // Collects the room ids of every row, duplicates kept, so the error path can name the
        // rooms that produced no head.
        List<String> mettingIdList = new ArrayList<String>();

        if(!fieldValueMap.isEmpty()){

        //根据会议ID 获取人员信息
        Set<Long> rows = fieldValueMap.keySet();
        for(Long row : rows){

          //根据会议室id集合，获取所有的负责人id集合
          List<String> mettingList = fieldValueMap.get(row);
          if(mettingList!=null && !mettingList.isEmpty()){
            List<Long> mettingUserList = getAllUsersByMetting(operatorSet,mettingList);
              mettingUserList.forEach(userId->{
                // Each head becomes a USER operator, and the row key is kept as its detail id so
                // the grouping step can tell which detail row produced it.
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId,UserType.USER,operatorSet);
                operatorInfo.setDetailId(row);
                operatorSet.getOperatorInfos().add(operatorInfo);
              });

              mettingIdList.addAll(mettingList);
          }
        }

          // Grouping runs once, after all rows are added and before the copy below, so the
          // returned list reflects the grouped set.
          WfpOperatorUtil.setDetailSignGroup(operatorSet);

          // The copy takes everything in the set's operator list, including any entries already
          // there before this call.
          operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());

        }



        Map<String, Object> otherInfo = new HashMap<String, Object>();
        
        // The error is built only when the set holds no operators at all; the null returned by
        // getErrorMessageContent is ignored because the result is stored on operatorSet.
        if(operatorSet.getOperatorInfos().isEmpty()){
              otherInfo.put("meetingList", mettingIdList);
              getErrorMessageContent(operatorSet,otherInfo);
        }

    return operatorInfoEntityList;
  }


  //获取会议室负责人id集合
  private List<Long> getAllUsersByMetting(OperatorSetEntity operatorSet,List<String> mettingIds) {
        return wfpMeetingRoomFieldOperatorUtil.getUserMettingHead(mettingIds,operatorSet.getTenantKey());
  }

  private List<Long> transListType(List<String> strList){
    List<Long> longList = new ArrayList<Long>();
    for(String s: strList){
      longList.add(DataTransUtil.getLongValue(s));
    }
    return longList;
  }

    /**
     * Adds one detail naming the deleted rooms. The first name is prefixed with the field display
     * name and later ones with a full-width comma. Only the first ten names are written, the
     * eleventh is replaced by a trailing 等 label, and the loop stops at the twelfth. For 12 names
     * the text is the field name followed by n1，n2 … ，n10 等.
     */
    private void getDelErrorMessageContent(OperatorErrorEntity operatorErrorEntity,List<String> objNames, String fieldShowName) {
        String namePrefix = fieldShowName;
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";//前半部分
        String AfterTip = "";//后半部分
        // 会议室不存在
        AfterTip = SystemEnv.getHtmlLabelName(101028L, "不存在");

        StringBuilder objName = new StringBuilder();
        int i =0;
        for(String Name : objNames) {
            if(i>10){
                break;
            }else if(i==10){
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898L, "等"));
            }else{
                objName.append(namePrefix).append(Name);
            }
            namePrefix = "，";
            i++;
        }

        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }


    /**
     * Builds the name list the same way as the deleted-room variant but uses the no-head label.
     * When a deleted-room detail was added first (hasPre), the first name gets a full-width
     * semicolon instead of the field name, so this detail continues the first one rather than
     * repeating the field name.
     */
    private void getNoOperatorErrorMessageContent(OperatorErrorEntity operatorErrorEntity,
                                                  List<String> objNames, String fieldShowName, boolean hasPre) {
        String namePrefix = hasPre ? "；" : fieldShowName;
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";//前半部分
        String AfterTip = "";//后半部分
        // 未设置会议室负责人
            AfterTip = SystemEnv.getHtmlLabelName(122982L, "未设置会议室负责人");

        StringBuilder objName = new StringBuilder();
        int i =0;
        for(String Name : objNames) {
            if(i>10){
                break;
            }else if(i==10){
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898L, "等"));
            }else{
                objName.append(namePrefix).append(Name);
            }
            namePrefix = "，";
            i++;
        }

        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

  /**
     * 生成错误信息：已删除的会议室（不存在）、未设置负责人的会议室，或字段无值
     */
  public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo){

    try{
      OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

      List<String> mettingList = (List<String>) otherInfo.get("meetingList");

      String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());


        if(mettingList!=null&&!mettingList.isEmpty()) {
            List<Long> mettingLongList = transListType(mettingList);
            List<WeaMeetingRoom> meetingRooms = wfpMeetingRoomFieldOperatorUtil.getMettingsByIds(mettingLongList);
            List<String> delMeetingRooms = new ArrayList<>();
            List<String> noOperatorMeetingRooms = new ArrayList<>();
            for (WeaMeetingRoom meetingRoom : meetingRooms) {
                if (meetingRoom.getDeleteType() == 1) {
                    delMeetingRooms.add(meetingRoom.getName());
                } else {
                    noOperatorMeetingRooms.add(meetingRoom.getName());
                }
            }

            //会议室已删除
            if (!delMeetingRooms.isEmpty()) {
                getDelErrorMessageContent(operatorErrorEntity, delMeetingRooms, fieldShowName);
            }

            //未设置会议室负责人
            if (!noOperatorMeetingRooms.isEmpty()) {
                getNoOperatorErrorMessageContent(
                        operatorErrorEntity, noOperatorMeetingRooms, fieldShowName, !delMeetingRooms.isEmpty());
            }
        }else{

            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";//前半部分
            String AfterTip = "";//后半部分
            // 无值
            AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
            operatorErrorEntityDetail.setObjectName(fieldShowName);
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }

      operatorErrorEntity.setGroupName(operatorSet.getGroupName());
      operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
      operatorErrorEntity.setErrorCode(123);//自定义错误码
      operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960L,"表单字段"));
      // Attaching the error to the operator set is the only output of this method.
      operatorSet.setOperatorErrorEntity(operatorErrorEntity);


    }catch(Exception e){
      logger.error("GetMeetingRoomFieldOperatorCmd ERROR:", e);
    }

    return null;
   }

}
