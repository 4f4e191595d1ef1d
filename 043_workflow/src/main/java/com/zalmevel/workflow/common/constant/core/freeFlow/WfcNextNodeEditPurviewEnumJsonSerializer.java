/*
 * Serializes the downstream-edit permission to JSON as its code in string form, not as the
 * constant name.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class WfcNextNodeEditPurviewEnumJsonSerializer extends JsonSerializer<WfcNextNodeEditPurviewEnum> {

    @Override
    public void serialize(WfcNextNodeEditPurviewEnum value,
                          JsonGenerator gen,
                          SerializerProvider serializers) throws IOException {
        if(value == null){
            // 未设置时默认允许添加下游节点
            gen.writeString(String.valueOf(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE.getCode()));
        }else{
            // Writes the code as a JSON string, so ALL_ADD_AND_EDIE_NODE becomes "2" rather than
            // the number 2.
            gen.writeString(String.valueOf(value.getCode()));
        }
    }

}
