package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBundleConverter {
    public interface ValueWriter {
        void write(JSONObject jSONObject, String str, Object obj) throws JSONException;
    }

    public static final Map<Class<?>, ValueWriter> writers = new HashMap<>();

    static {
        writers.put(String.class, new ValueWriter() {
            @Override
            public void write(JSONObject jSONObject, String str, Object obj) throws JSONException {
                jSONObject.put(str, obj);
            }
        });
        writers.put(String[].class, new ValueWriter() {
            @Override
            public void write(JSONObject jSONObject, String str, Object obj) throws JSONException {
                JSONArray jSONArray = new JSONArray();
                for (String element : (String[]) obj) {
                    jSONArray.put(element);
                }
                jSONObject.put(str, jSONArray);
            }
        });
        writers.put(JSONArray.class, new ValueWriter() {
            @Override
            public void write(JSONObject jSONObject, String str, Object obj) {
                throw new IllegalArgumentException("JSONArray's are not supported in bundles.");
            }
        });
    }

    public static JSONObject toJsonObject(Bundle collection) throws JSONException {
        if (collection == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        Iterator it = collection.keySet().iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            Object value = collection.get(str);
            if (value != null) {
                ValueWriter valueWriter = (ValueWriter) writers.get(value.getClass());
                if (valueWriter == null) {
                    String valueOf = String.valueOf(value.getClass());
                    StringBuilder stringBuilder = new StringBuilder(21 + String.valueOf(valueOf).length());
                    stringBuilder.append("Unsupported type: ");
                    stringBuilder.append(valueOf);
                    throw new IllegalArgumentException(stringBuilder.toString());
                }
                valueWriter.write(jSONObject, str, value);
            }
        }
        return jSONObject;
    }
}
