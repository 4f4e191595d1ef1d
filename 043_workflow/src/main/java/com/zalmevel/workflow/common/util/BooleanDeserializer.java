/*
 * Jackson deserializer that yields true only when the value's text is "1" or "true" in any letter
 * case, and false otherwise; it never returns null.
 */
package com.zalmevel.workflow.common.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class BooleanDeserializer extends JsonDeserializer<Boolean> {

     @Override
     public Boolean deserialize(JsonParser p, DeserializationContext ctxt)throws IOException, JsonProcessingException {
          if(p == null){
           return false;
          }
          String value = DataTransUtil.null2String(p.getValueAsString());
          // getValueAsString gives the text of scalar tokens, so JSON 1 and "TRUE" become true,
          // while 0 and "yes" become false.
          return "1".equals(value) || "true".equals(value.toLowerCase()) ? true : false;
     }
}
