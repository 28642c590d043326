/*
 * Declares the Retrofit endpoint that posts an image upload request and gets back a wrapped upload
 * result. createImgUpload builds the endpoint on the Retrofit instance for the image upload host.
 */
package cn.prirenia.common.features.imageupload;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NPImageUploadApiService {

    @POST("/index.php/Api/Smallauth/file_Upload")
    Call<NPBaseResponse<NPImageUploadRes>> uploadImg(@Body NPImageUploadReq req);


    static NPImageUploadApiService createImgUpload() {
        return NPApiService.buildHostImgUpload().create(NPImageUploadApiService.class);
    }
}
