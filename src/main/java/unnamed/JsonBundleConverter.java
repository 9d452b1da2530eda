/*
 * Converts between Android Bundles and org.json JSONObjects in both directions, choosing a
 * per-type handler from one of two static maps keyed by a value's exact runtime class.
 * toJsonObject walks the bundle's keys and hands each non-null value to a ValueWriter from
 * writers. toBundle walks the JSON keys, recurses into nested objects and hands the rest to a
 * BundleValueSetter from typeHandlers. Both maps are public and mutable and are filled in static
 * initializers, so entries can be added or replaced before converting.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBundleConverter {
    /**
     * Puts one bundle value into the JSON object under the given key; a JSONException it throws
     * leaves toJsonObject unfinished.
     */
    public interface ValueWriter {
        void write(JSONObject jSONObject, String str, Object obj) throws JSONException;
    }

    /**
     * Only String, String[] and JSONArray are registered here, so a bundle holding, for example,
     * an Integer makes toJsonObject throw "Unsupported type".
     */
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
                // Registering JSONArray just to reject it gives such values this specific message
                // instead of the generic unsupported-type one.
                throw new IllegalArgumentException("JSONArray's are not supported in bundles.");
            }
        });
    }

    /**
     * A null bundle yields null rather than an empty object.
     */
    public static JSONObject toJsonObject(Bundle collection) throws JSONException {
        if (collection == null) {
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        Iterator it = collection.keySet().iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            Object value = collection.get(str);
            // Null bundle values are skipped, so their keys are absent from the result rather than
            // mapped to JSON null.
            if (value != null) {
                // The lookup uses getClass() exactly, so a subclass of a registered type finds no
                // writer.
                ValueWriter valueWriter = (ValueWriter) writers.get(value.getClass());
                if (valueWriter == null) {
                    String valueOf = String.valueOf(value.getClass());
                    // The capacity is only a presizing hint: the 18-character prefix plus the
                    // class name always fits in 21 plus that length.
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

    // Преобразование Json в Bundle
    public interface BundleValueSetter {
        void put(Bundle bundle, String key, Object value) throws JSONException;
    }

    /**
     * Keys are the value classes a JSONObject holds. Each numeric class goes to its matching typed
     * putter, so the Bundle keeps the Integer, Long or Double the JSON object had.
     */
    public static final Map<Class<?>, JsonBundleConverter.BundleValueSetter> typeHandlers =
            new HashMap<Class<?>, JsonBundleConverter.BundleValueSetter>();

    static {
        typeHandlers.put(
                Boolean.class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value) {
                        bundle.putBoolean(key, (Boolean) value);
                    }
                });
        typeHandlers.put(
                Integer.class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value) {
                        bundle.putInt(key, (Integer) value);
                    }
                });
        typeHandlers.put(
                Long.class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value) {
                        bundle.putLong(key, (Long) value);
                    }
                });
        typeHandlers.put(
                Double.class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value) {
                        bundle.putDouble(key, (Double) value);
                    }
                });
        typeHandlers.put(
                String.class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value) {
                        bundle.putString(key, (String) value);
                    }
                });
        typeHandlers.put(
                String[].class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value) {
                        // String[] values are rejected outright, so one in a JSONObject stops the
                        // conversion with this message.
                        throw new IllegalArgumentException("Unexpected type from JSON");
                    }
                });
        typeHandlers.put(
                JSONArray.class,
                new JsonBundleConverter.BundleValueSetter() {
                    @Override
                    public void put(Bundle bundle, String key, Object value)
                            throws JSONException {
                        JSONArray array = (JSONArray) value;
                        ArrayList<String> stringArrayList = new ArrayList<String>();

                        // An empty array is still stored as an empty list, so the key survives in
                        // the Bundle.
                        if (array.length() == 0) {
                            bundle.putStringArrayList(key, stringArrayList);
                            return;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            Object arrayItem = array.get(i);
                            // Only string elements are accepted. For ["a", 1], "a" is added, then
                            // index 1 throws naming Integer, and nothing is stored under the key.
                            if (arrayItem instanceof String) {
                                stringArrayList.add((String) arrayItem);
                            } else {
                                throw new IllegalArgumentException(
                                        "Unexpected type in an array: " + arrayItem.getClass());
                            }
                        }
                        bundle.putStringArrayList(key, stringArrayList);
                    }
                });
    }

    /**
     * Builds a fresh Bundle per call; if any value throws, the partly filled Bundle is discarded
     * and the exception propagates.
     */
    public static Bundle toBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        for (Iterator<String> jsonIterator = jsonObject.keys();
             jsonIterator.hasNext(); ) {
            String key = jsonIterator.next();
            Object value = jsonObject.get(key);
            // The JSONObject.NULL sentinel is skipped like a real null, so such keys are absent
            // from the Bundle.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }

            if (value instanceof JSONObject) {
                // Nested objects recurse, so {"a":{"b":1}} gives key "a" holding a Bundle with int
                // "b" set to 1; toJsonObject has no writer for Bundle, so such a value does not
                // convert back.
                bundle.putBundle(key, JsonBundleConverter.toBundle((JSONObject) value));
                continue;
            }

            // Exact-class lookup again: a value whose class has no entry, such as a nested
            // JSONObject subclass, reaches the unsupported-type error below.
            JsonBundleConverter.BundleValueSetter handler = typeHandlers.get(value.getClass());
            if (handler == null) {
                throw new IllegalArgumentException("Unsupported type: " + value.getClass());
            }
            handler.put(bundle, key, value);
        }
        return bundle;
    }
}
