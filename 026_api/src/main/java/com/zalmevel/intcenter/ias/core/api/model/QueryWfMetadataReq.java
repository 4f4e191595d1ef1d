package com.zalmevel.intcenter.ias.core.api.model;

import java.io.Serializable;

/**
 * Model of the integration centre's core query API; no caller in this product reads a member of it.
 */
public class QueryWfMetadataReq implements Serializable {
}
