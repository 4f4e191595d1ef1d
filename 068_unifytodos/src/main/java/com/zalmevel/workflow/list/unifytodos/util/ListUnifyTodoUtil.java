/*
 * Finds the latest receive or operate time across a request's to-do data records; the message
 * handler uses this value as the last comment time. The class is a Spring component whose instance
 * is stored in a static field once the bean is built.
 */
package com.zalmevel.workflow.list.unifytodos.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ListUnifyTodoUtil {

   private static ListUnifyTodoUtil listUnifyTodoUtil;
   private static final Logger logger = LoggerFactory.getLogger(ListUnifyTodoUtil.class);

   @PostConstruct
   public void init(){
      listUnifyTodoUtil = this;
   }


   /**
    * Returns null for a null or empty list, when no record has either time, or when any exception
    * occurs, which is logged together with the input.
    */
   public static LocalDateTime getLastCommentTime(List<RequestIutDataDto> iutDatas) {
      try {
         if(CollectionUtils.isEmpty(iutDatas)){
            return null;
         }
         List<LocalDateTime> receiveAndOperateTimeList = new ArrayList<>();

         //1.收集接收时间
         List<LocalDateTime> receiveDateTimeList = iutDatas.stream().filter(child -> child.getReceivedatetime() != null).map(RequestIutDataDto::getReceivedatetime).distinct().collect(Collectors.toList());
         receiveAndOperateTimeList.addAll(receiveDateTimeList);
         //2.收集操作时间
         List<LocalDateTime> operateDateTimeList = iutDatas.stream().filter(child -> child.getOperatedatetime() != null).map(RequestIutDataDto::getOperatedatetime).distinct().collect(Collectors.toList());
         receiveAndOperateTimeList.addAll(operateDateTimeList);
         if (CollectionUtils.isEmpty(receiveAndOperateTimeList)) {
            return null;
         }
         // Both kinds of time share one list, so the result is the latest of either; a value
         // present in both lists does not change the maximum, e.g. receive 09:00 and 10:00 with
         // operate 09:30 gives 10:00.
         return Collections.max(receiveAndOperateTimeList);
      }catch (Exception e){
         logger.error("统一待办接收端，计算反馈时间异常:原始参数,iutDatas{},err" ,  JSONObject.toJSONString(iutDatas), e);
      }

      return null;
   }


}
