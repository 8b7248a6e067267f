/*
 * Holds the API's error-code strings as public static, non-final fields, grouped into common codes
 * and a code for requesting user info; other classes can reassign them at runtime.
 */
package com.obdedor.wanwupai.http;

/**
 * 错误码
 *
 */
public class ApiError {

    /*****************
     * common
     ***************************************************/
    public static String UNKNOW_EXCEPTION = "10000";
    public static String CONTEXT_NULL = "10001";
    public static String GET_APP_CONFIG_ERROR = "1002";
    public static String NO_DATA = "10003";
    public static String DATA_PARSE_ERROR = "10004";

    /*********
     * request user info
     **************************************************/
    public static String GET_USER_INFO_EXCEPTIOIN = "11001";

}
