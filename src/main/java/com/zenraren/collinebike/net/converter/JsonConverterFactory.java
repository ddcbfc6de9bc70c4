/*
 * Retrofit converter factory that reads each response body as text and parses it into an org.json
 * JSONObject.
 */
package com.zenraren.collinebike.net.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**把响应体转换成 JSONObject*/
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type and annotations are ignored, so this converter is offered for every response.
        return new Converter<ResponseBody, JSONObject>() {
            @Override
            public JSONObject convert(ResponseBody body) throws IOException {
                try {
                    return new JSONObject(body.string());
                } catch (JSONException e) {
                    // Wrapping the parse error in IOException sends malformed JSON down the same
                    // failure path as a network error, such as onFailure for an enqueued call.
                    throw new IOException(e);
                }
            }
        };
    }
}
