// Stand-in for the platform's data-source service; not this product's code.
package com.zalmevel.datasource.utils.rest;

import org.springframework.http.MediaType;

/** Calls another service's HTTP API by path. */
public interface CommonRestService {

    <T> T postForObject(String path, MediaType mediaType, Class<T> responseType, Object body);
}
