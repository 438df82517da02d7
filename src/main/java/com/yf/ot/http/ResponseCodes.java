/*
 * Classifies server response codes: only 1001 counts as unauthorized, which AuthCheckRequest
 * checks.
 */
package com.yf.ot.http;

public class ResponseCodes {
    public static boolean isUnauthorized(int code) {
        return code == 1001;
    }
}
