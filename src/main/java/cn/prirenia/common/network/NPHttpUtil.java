/*
 * Sends one-off GET or form POST requests to a selectable host and hands the parsed JSON object to
 * a Handler. www and api switch the host for later calls on the same instance. get and post each
 * build their own client with 20-second timeouts, without the shared cookie jar or header
 * interceptor, and both pass responses through parseResponse. The handler runs on OkHttp's
 * callback thread and receives null for transport failures, non-2xx status or a blank body.
 */
package cn.prirenia.common.network;

import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NPHttpUtil {

	private String host = "https://www.videoapp.example";

	public NPHttpUtil www() {
		this.host = "https://www.videoapp.example";
		return this;
	}
	public NPHttpUtil api() {
		this.host = "https://api.videoapp.example";
		return this;
	}

	public interface Handler {
		void onResult(JsonObject obj);
	}

	public void get(String url, Map<String, Object> mapParams, final Handler h) {
		try{

			OkHttpClient okHttpClient = new OkHttpClient.Builder().
					connectTimeout(20, TimeUnit.SECONDS).
					readTimeout(20, TimeUnit.SECONDS).
					writeTimeout(20, TimeUnit.SECONDS).
					build();

			// The query string is appended right after the path. For example, url /a with {k: "x
			// y"} gives /a?k=x+y, and an empty or null map adds nothing.
			String amp = setUrlParams(mapParams);

			StringBuffer sb = new StringBuffer();
			sb.append(NPApiService.standin(host));
			sb.append(url);
			sb.append(amp);

			Request request = new Request.Builder()
					.url(sb.toString())
					.get()
					.build();
			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					if(h != null){
						h.onResult(null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					parseResponse(response, h);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void post(String url, Map<String, Object> mapParams, final Handler h) {
		try{

			OkHttpClient okHttpClient = new OkHttpClient.Builder().
					connectTimeout(20, TimeUnit.SECONDS).
					readTimeout(20, TimeUnit.SECONDS).
					writeTimeout(20, TimeUnit.SECONDS).
					build();

			FormBody.Builder formBodyBuilder = new FormBody.Builder();
			for(Map.Entry<String, Object> entry : mapParams.entrySet()){
				// Values go through toString, so a null value throws here and is caught below. In
				// that case the request is never sent and the handler is not called.
				formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
			}

			StringBuilder sb = new StringBuilder();
			sb.append(NPApiService.standin(host));
			sb.append(url);

			Request request = new Request.Builder()
					.url(sb.toString())
					.post(formBodyBuilder.build())
					.build();
			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					if(h != null){
						h.onResult(null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					parseResponse(response, h);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void parseResponse(Response response, Handler h){

		String result = "";
		try {
			if (!response.isSuccessful()) {
				// A non-2xx status is turned into an IOException so it falls into the catch below.
				// That leaves result empty, and the handler receives null.
				throw new IOException(" Unexpect code " + response);
			} else if (response.body() != null) {
				result = response.body().string();
			}
		} catch (SocketTimeoutException e) {
			System.out.println("executeHttpRequest TimeOut, e: " + e);
		} catch (IOException e) {
			System.out.println("executeHttpRequest IOException, e: " + e);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Closes the body on every path, including after string() has already consumed it.
			if (response != null && response.body() != null) {
				response.body().close();
			}
		}

		JsonObject jsonObject = null;
		// A blank body gives null. A body that is not a JSON object throws here, before the
		// handler is reached.
		if(StringUtils.isNotBlank(result)){
			jsonObject = JsonParser.parseString(result).getAsJsonObject();
		}

		if(h != null){
			h.onResult(jsonObject);
		}
	}

	/** 将params参数转化成url字符串 */
	public static String setUrlParams(Map<String, Object> map) {

		StringBuilder sb = new StringBuilder();
		// Records whether the first pair has been written, which decides between ? for the first
		// pair and & for the rest. For example, {a:1, b:2} gives ?a=1&b=2, in the map's iteration
		// order.
		boolean isTag = false;

		if(map != null){
			for (String key : map.keySet()) {
				try{
					if (!isTag) {
						sb.append("?");
						sb.append(key).append("=").append(URLEncoder.encode(map.get(key).toString(), "utf-8"));
						isTag = true;
					} else {
						sb.append("&");
						sb.append(key).append("=").append(URLEncoder.encode(map.get(key).toString(), "utf-8"));
						isTag = true;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
