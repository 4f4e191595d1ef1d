package com.zalmevel.workflow.core.entity.publicApi;

import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * openApi
 * 流程api 参数校验结果实体
 *
 */
public class RequestPAParamVerifyResultEntity {

   /**
     * 校验状态
     */
    private boolean status;
    /**
     * 校验结果
     */
    private RequestPAResultMsgEnum paResult;

    /**
     * 异常信息
     */
    private Map<String, Object> msgDetail;

    /**
     * params参数
     */
    private RequestParamDataEntity requestParamData;

    /**
     * 流程用户权限对象
     */
    private RequestUserAuthorityDataEntity userAuth;


   /**
    * @return boolean return the status
    */
   public boolean isStatus() {
      // Defaults to false until setStatus(true) is called.
      return this.status;
   }

   /**
    * @param status the status to set
    */
   public void setStatus(boolean status) {
      this.status = status;
   }

   /**
    * @return RequestPAResultMsgEnum return the paResult
    */
   public RequestPAResultMsgEnum getPaResult() {
      return this.paResult;
   }

   /**
    * @param paResult the paResult to set
    */
   public void setPaResult(RequestPAResultMsgEnum paResult) {
      this.paResult = paResult;
   }

   /**
    * @return Map<String, Object> return the msgDetail
    */
   public Map<String, Object> getMsgDetail() {
      // Lazily created on first access, so this never returns null and callers may put entries
      // directly.
      if (msgDetail == null) {
         msgDetail = new HashMap<>();
      }
      return this.msgDetail;
   }

   /**
    * @param msgDetail the msgDetail to set
    */
   public void setMsgDetail(Map<String, Object> msgDetail) {
      // Null is accepted, but the next getMsgDetail replaces it with a new empty map.
      this.msgDetail = msgDetail;
   }

   /**
    * @return RequestParamDataEntity return the requestParamData
    */
   public RequestParamDataEntity getRequestParamData() {
      // Lazily created, so this never returns null.
      if (this.requestParamData == null) {
         this.requestParamData = new RequestParamDataEntity();
      }
      // Every call forces the source to OPEN_API. Any other source set earlier, directly or
      // through setRequestParamData, is overwritten on the next get.
      this.requestParamData.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);
      return this.requestParamData;
   }

   /**
    * @param requestParamData the requestParamData to set
    */
   public void setRequestParamData(RequestParamDataEntity requestParamData) {
      // Does not set the source; OPEN_API is applied only when getRequestParamData is next called.
      this.requestParamData = requestParamData;
   }

   /**
    * @return RequestUserAuthorityDataEntity return the userAuth
    */
   public RequestUserAuthorityDataEntity getUserAuth() {
      // Unlike msgDetail and requestParamData, this has no lazy default and may return null.
      return this.userAuth;
   }

   /**
    * @param userAuth the userAuth to set
    */
   public void setUserAuth(RequestUserAuthorityDataEntity userAuth) {
      this.userAuth = userAuth;
   }

}
