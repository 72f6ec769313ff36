/*
 * Holds one API reply's payload, error text, status code and extra string fields; success means
 * code 200.
 */
package com.fenterex;

import java.util.HashMap;
import java.util.Map;

public class ApiResponse {
    public String data;
    public String errorMessage;
    public int code;  // 响应状态码
    public Map<String, String> extras = new HashMap<String, String>() {};

    public final Boolean isSuccess() {
        return code == 200;
    }
}
