package cn.prirenia.common.libs.gson;

import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.ResponseCode;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for the API's {code, msg, data} envelope. A response of type NPBaseResponse is
 * returned only for code 200; any other code, or a body that can't be read as the envelope, is
 * thrown as NPApiException so the call fails with the server's code and message. Other types are
 * plain Gson.
 */
public final class NPGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    public static NPGsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new NPGsonConverterFactory(gson);
    }

    private NPGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        boolean envelope = NPBaseResponse.class.isAssignableFrom(TypeToken.get(type).getRawType());
        return body -> {
            try {
                String json = body.string();
                if (!envelope) {
                    return adapter.fromJson(json);
                }
                return fromEnvelope(adapter, json);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return value -> {
            Buffer buffer = new Buffer();
            JsonWriter jsonWriter = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        };
    }

    private static Object fromEnvelope(TypeAdapter<?> adapter, String json) {
        JsonObject root;
        int code;
        try {
            JsonElement element = JsonParser.parseString(json);
            root = element.getAsJsonObject();
            code = root.get("code").getAsInt();
        } catch (RuntimeException e) {
            // Not JSON, not an object, or no numeric code.
            throw new NPApiException(ResponseCode.DATA_PARSE_ERR, null);
        }

        if (code != ResponseCode.SUCCESS) {
            // data usually doesn't have the model's shape on failure, so it is not read.
            JsonElement msg = root.get("msg");
            String message = (msg == null || msg.isJsonNull()) ? null : msg.getAsString();
            throw new NPApiException(code, message);
        }

        try {
            return adapter.fromJsonTree(root);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new NPApiException(ResponseCode.DATA_PARSE_ERR, null);
        }
    }
}
