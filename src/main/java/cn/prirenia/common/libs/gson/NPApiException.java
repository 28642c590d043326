/*
 * Unchecked exception that carries a numeric API error code and its message text.
 */
package cn.prirenia.common.libs.gson;

public class NPApiException extends RuntimeException {
    public int code;
    public String message;

    public NPApiException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
