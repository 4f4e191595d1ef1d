package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;

/**
 * 统一待办补偿推送，查询构建表cid的参数 (the conditions themselves come in the query wrapper).
 */
public class WflIutSend4CidQueryParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
