// Stand-in for the platform's data-source service; not this product's code.
package com.zalmevel.datasource.utils.rest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/** Every service runs in this program, so a path is posted to the program itself. */
@Component
public class CommonRestServiceStandIn implements CommonRestService {

    private final RestTemplate restTemplate = new RestTemplate();

    @Value("${server.port:8080}")
    private int port;

    @Override
    public <T> T postForObject(String path, MediaType mediaType, Class<T> responseType, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(mediaType);
        return restTemplate.postForObject("http://localhost:" + port + path, new HttpEntity<>(body, headers), responseType);
    }
}
