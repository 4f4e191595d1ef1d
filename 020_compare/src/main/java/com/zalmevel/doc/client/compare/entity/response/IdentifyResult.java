package com.zalmevel.doc.client.compare.entity.response;

import java.io.Serializable;

/**
 * One recognised item of an OCR recognition result.
 */
public class IdentifyResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
