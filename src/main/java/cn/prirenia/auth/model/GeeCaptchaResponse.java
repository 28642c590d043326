/*
 * Holds the captcha setup values: gt, challenge, and two int flags.
 */
package cn.prirenia.auth.model;

public class GeeCaptchaResponse {

    public int success;      // 是否启用failback
    public String gt;
    public String challenge;
    public int new_captcha;  // 是否是新版本，用于处理旧版本与新版本的兼容

}
