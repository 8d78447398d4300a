/*
 * Maps five POST endpoints onto the MetaApiService method of the same action. Each endpoint binds
 * the JSON body to that action's request bean and passes it on together with the servlet request
 * and response. The service's answer then goes through service.result before it is returned. The
 * controller keeps no state beyond the injected service, and it is only created when a
 * MetaApiApplicationContext bean exists. The path prefix comes from meta-api.context-path, which
 * is empty by default, so the endpoints sit at the root unless that property is set.
 */
package org.lantavik.meta.api.service;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.lantavik.meta.api.bean.MetaApiDelRequest;
import org.lantavik.meta.api.bean.MetaApiFindRequest;
import org.lantavik.meta.api.bean.MetaApiGetRequest;
import org.lantavik.meta.api.bean.MetaApiSaveRequest;
import org.lantavik.meta.api.bean.MetaApiUpdateRequest;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves MetaApiService over HTTP under meta-api.context-path; every answer passes through the
 * result handler.
 */
@ConditionalOnBean(MetaApiApplicationContext.class)
@RestController
@RequestMapping("${meta-api.context-path:}")
public class MetaApiController {
    private final MetaApiService service;

    public MetaApiController(final MetaApiService service) {
        this.service = service;
    }

    @PostMapping("/get")
    public Object get(@RequestBody MetaApiGetRequest request, HttpServletRequest req, HttpServletResponse res) {
        // result is read straight from the service's field and applied after the action returns,
        // so the configured handler sees the action's raw result, for example the Wrap handler in
        // ExampleSettingsTest.
        return service.result.apply(service.get(request, req, res));
    }

    @PostMapping("/find")
    public Object find(@RequestBody MetaApiFindRequest request, HttpServletRequest req, HttpServletResponse res) {
        return service.result.apply(service.find(request, req, res));
    }

    @PostMapping("/save")
    public Object save(@RequestBody MetaApiSaveRequest request, HttpServletRequest req, HttpServletResponse res) {
        return service.result.apply(service.save(request, req, res));
    }

    @PostMapping("/edit")
    public Object edit(@RequestBody MetaApiUpdateRequest request, HttpServletRequest req, HttpServletResponse res) {
        // The body binds to MetaApiUpdateRequest, where id picks the row and data maps each column
        // to its new value.
        return service.result.apply(service.edit(request, req, res));
    }

    @PostMapping("/del")
    public Object del(@RequestBody MetaApiDelRequest request, HttpServletRequest req, HttpServletResponse res) {
        // The id of MetaApiDelRequest may be a single id or a list of ids.
        return service.result.apply(service.del(request, req, res));
    }
}
