package cn.prirenia.common.libs.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads any JSON value into maps, lists, strings, booleans and numbers. Unlike Gson's default,
 * whole numbers stay Integer (or Long when too large), so a request field 1 is sent as "1", not
 * "1.0". Other numbers are Double.
 */
public class NPObjectTypeAdapter extends TypeAdapter<Object> {

    private final Gson mGson = new Gson();

    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;

            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;

            case STRING:
                return in.nextString();

            case NUMBER:
                String number = in.nextString();
                double value = Double.parseDouble(number);
                if (value == Math.rint(value) && !Double.isInfinite(value)) {
                    if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                        return (int) value;
                    }
                    if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                        try {
                            return Long.parseLong(number);
                        } catch (NumberFormatException e) {
                            return (long) value;
                        }
                    }
                }
                return value;

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        mGson.toJson(value, value.getClass(), out);
    }
}
