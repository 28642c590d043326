/*
 * Request body for the image upload endpoint, with type and modual preset to fixed values.
 */
package cn.prirenia.common.features.imageupload;

public class NPImageUploadReq {

    public String kan_token;

    public String type = "2";

    public String modual = "1";

    public String imgs;
}
