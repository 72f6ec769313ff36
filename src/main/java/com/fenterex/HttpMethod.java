package com.fenterex;

/**
 * The request methods RequestBuilder hands to UrlRequestTask.
 */
public final class HttpMethod {
    public static final String GET = "GET";
    public static final String POST = "POST";
    /** Requests carry a body. */
    public static final String DEFAULT = POST;

    private HttpMethod() {
    }
}
