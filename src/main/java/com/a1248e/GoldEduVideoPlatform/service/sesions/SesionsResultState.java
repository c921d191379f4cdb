/*
 * Numeric request outcome codes: fail 0, success 1, JSON error 2, token mismatch 5.
 */
package com.a1248e.GoldEduVideoPlatform.service.sesions;

public class SesionsResultState {
    public static final int REQUEST_FAIL=0X0;
    public static final int REQUEST_SUCCECC=0X1;
    public static final int REQUEST_JSON_ERROR=0X2;
    public static final int REQUEST_TOKEN_NOT_MATCH=0X5;
}
