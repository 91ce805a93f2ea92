/*
 * Maps result codes to enum constants: the codes the server returns, and negative codes for
 * failures raised on the client, such as network, timeout or parse errors. fromCode does the
 * lookup, and fromResponseCode and parse pass straight to it, so all three treat input the same
 * way.
 */
package com.obveren.core.http;

/**
 * 接口返回结果码
 * <p>
 * 服务端返回的结果码（RESPONSECODE / code）以及客户端自身产生的错误（网络、超时、解析等）
 */
public enum ServerResultCode {
    OK("000000"),
    UNKNOWN_ERROR("-999"),
    NETWORK_ERROR("-998"),
    TIME_OUT("-997"),
    SERVER_DOWN("-996"),
    DATA_PARSE_ERROR("-995"),
    NO_DATA("-994"),
    CANCELED_BY_USER("-993"),
    NEED_LOGIN("401"),
    IS_BINDED_WECHAT("24"),
    IS_BIND_TRC_ACCOUNT("25"),
    MUST_RESET_LOGIN_PWD("601"),
    NEED_CAPTCHA("8"),
    PAY_PWD_ERROR("100003");

    private final String code;

    ServerResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 由结果码字符串得到结果码，无法识别的返回 UNKNOWN_ERROR
     */
    public static ServerResultCode fromCode(String code) {
        if (code != null) {
            for (ServerResultCode resultCode : values()) {
                // The input is trimmed before each comparison, so " 401 " matches NEED_LOGIN. The
                // first constant in declaration order whose code matches wins.
                if (resultCode.code.equals(code.trim())) {
                    return resultCode;
                }
            }
        }
        // Null and unrecognised codes fall back to UNKNOWN_ERROR, so callers never receive null.
        return UNKNOWN_ERROR;
    }

    /**
     * 由 RESPONSECODE 得到结果码
     */
    public static ServerResultCode fromResponseCode(String responseCode) {
        return fromCode(responseCode);
    }

    /**
     * 由 getCode() 保存的字符串还原结果码
     */
    public static ServerResultCode parse(String code) {
        return fromCode(code);
    }
}
