package cn.prirenia.common.model;

/**
 * HTTP 请求的返回结果
 */
public class NPBaseResponse<T> extends NPModel {

    // "code":0, "data":{}, "msg":"xxxx"
    public int code;
    public String msg;
    /**
     * NPBasePresenter treats only code 200 as success, then hands over data.
     */
    public T data;
}
