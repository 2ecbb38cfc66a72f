/* Stand-in for com.zhy:okhttputils' GET builder. */
package com.zhy.http.okhttp.builder;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
}
