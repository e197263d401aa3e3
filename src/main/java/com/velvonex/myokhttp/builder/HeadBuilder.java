/*
 * Builds a HEAD request call from the url, tag, params, headers and id that the GET builder
 * collects.
 */
package com.velvonex.myokhttp.builder;

import com.velvonex.myokhttp.request.OtherRequest;
import com.velvonex.myokhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD",  url, tag, params, headers,id).build();
    }
}
