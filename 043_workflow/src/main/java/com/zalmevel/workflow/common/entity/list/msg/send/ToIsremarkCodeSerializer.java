package com.zalmevel.workflow.common.entity.list.msg.send;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.util.TypeUtils;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * fastjson (de)serializer that writes an {@link OperateRemarkEnum} as its int code and reads the
 * code (or the constant's name) back into the enum.
 */
public class ToIsremarkCodeSerializer implements ObjectSerializer, ObjectDeserializer {

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        if (object == null) {
            serializer.writeNull();
            return;
        }
        serializer.write(((OperateRemarkEnum) object).getCode());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        if (value == null) {
            return null;
        }
        if (value instanceof OperateRemarkEnum) {
            return (T) value;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        for (OperateRemarkEnum item : OperateRemarkEnum.values()) {
            if (item.name().equals(text)) {
                return (T) item;
            }
        }
        return (T) OperateRemarkEnum.getOperateRemark(TypeUtils.castToInt(value));
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LITERAL_INT;
    }
}
