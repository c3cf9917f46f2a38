/*
 * Writes Java objects as JSON through an Android JsonWriter. It serves both as the context that
 * struct encoders add named fields to and as the context that scalar encoders add bare values to.
 * encodeObject tries each route in a fixed order: null, Number, arrays, Collection, Map, a struct
 * encoder registered for the exact class, a scalar encoder for that class, Enum, and finally the
 * fallback encoder. Struct encoders are handed this same writer, so their add calls land inside
 * the JSON object that encodeObject opens before them and closes after them.
 */
package app.json;

import encoders.EncoderException;
import encoders.FieldInfo;
import encoders.ScalarEncoder;
import encoders.ScalarEncoderContext;
import encoders.StructEncoder;
import encoders.StructEncoderContext;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonObjectWriter implements StructEncoderContext, ScalarEncoderContext {
	public final JsonWriter writer;
	/**
	 * Both encoder maps are keyed by Class and looked up with obj.getClass(), so a subclass does
	 * not match an entry registered for its parent.
	 */
	public final Map objectEncoders;
	public final Map valueEncoders;
	public final StructEncoder fallbackEncoder;
	/**
	 * When true, a named field or map entry whose value is null is left out entirely; null
	 * elements of arrays and collections are still written as null.
	 */
	public final boolean skipNulls;

	public boolean open = true;

	public JsonObjectWriter(BufferedWriter bufferedWriter, HashMap objectEncoderMap, HashMap valueEncoderMap, MapEntryEncoder mapEntryEncoder, boolean skipNullValues) {
		writer = new JsonWriter(bufferedWriter);
		this.objectEncoders = objectEncoderMap;
		this.valueEncoders = valueEncoderMap;
		this.fallbackEncoder = mapEntryEncoder;
		this.skipNulls = skipNullValues;
	}

	@Override
	public final StructEncoderContext add(FieldInfo field, Object obj) throws IOException {
		// Object fields go through encodeNamedValue and so follow the skipNulls rule, while the
		// long and int overloads always write both the name and the value.
		return encodeNamedValue(obj, field.name);
	}

	@Override
	public final StructEncoderContext add(FieldInfo field, long value) throws IOException {
		String str = field.name;
		ensureOpen();
		writer.name(str);
		ensureOpen();
		writer.value(value);
		return this;
	}

	@Override
	public final StructEncoderContext add(FieldInfo field, int value) throws IOException {
		String str = field.name;
		ensureOpen();
		writer.name(str);
		ensureOpen();
		writer.value(value);
		return this;
	}

	@Override
	public final ScalarEncoderContext add(String str) throws IOException {
		ensureOpen();
		writer.value(str);
		return this;
	}

	@Override
	public final ScalarEncoderContext add(boolean value) throws IOException {
		ensureOpen();
		writer.value(value);
		return this;
	}

	public final void ensureOpen() {
		if (!open) {
			throw new IllegalStateException(
					"Parent context used since this context was created. Cannot use this context anymore.");
		}
	}

	/**
	 * With skipNulls set, a null value writes neither name nor value, so the key is absent from
	 * the output; otherwise the name is written and then null, giving "id": null.
	 */
	public final JsonObjectWriter encodeNamedValue(Object obj, String str) throws IOException {
		boolean skip = this.skipNulls;
		JsonWriter jsonWriter = this.writer;
		if (skip) {
			if (obj == null) {
				return this;
			}
			ensureOpen();
			jsonWriter.name(str);
			return encodeObject(obj);
		}
		ensureOpen();
		jsonWriter.name(str);
		if (obj != null) {
			return encodeObject(obj);
		}
		JsonWriter jsonWriter2 = jsonWriter;
		jsonWriter2.nullValue();
		return this;
	}

	public final JsonObjectWriter encodeObject(Object obj) throws IOException {
		JsonWriter jsonWriter = this.writer;
		if (obj == null) {
			jsonWriter.nullValue();
			return this;
		}
		if (obj instanceof Number) {
			jsonWriter.value((Number) obj);
			return this;
		}
		Class<?> cls = obj.getClass();
		if (cls.isArray()) {
			// byte[] is tested before beginArray, because it is written as one Base64 string
			// rather than as an array.
			if (obj instanceof byte[]) {
				byte[] bytes = (byte[]) obj;
				ensureOpen();
				// With NO_WRAP a byte array becomes one string without line
				// breaks, not a JSON array.
				jsonWriter.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
				return this;
			}
			// Primitive arrays write their elements directly, while Number[] and other object
			// arrays recurse through encodeObject, so nested containers work and null elements
			// become JSON null.
			jsonWriter.beginArray();
			if (obj instanceof int[]) {
				int[] ints = (int[]) obj;
				int length = ints.length;
				for (int i = 0; i < length; i++) {
					jsonWriter.value(ints[i]);
				}
			} else if (obj instanceof long[]) {
				long[] longs = (long[]) obj;
				int length = longs.length;
				for (int i = 0; i < length; i++) {
					long value = longs[i];
					ensureOpen();
					jsonWriter.value(value);
				}
			} else if (obj instanceof double[]) {
				double[] doubles = (double[]) obj;
				int length = doubles.length;
				for (int i = 0; i < length; i++) {
					jsonWriter.value(doubles[i]);
				}
			} else if (obj instanceof boolean[]) {
				boolean[] booleans = (boolean[]) obj;
				int length = booleans.length;
				for (int i = 0; i < length; i++) {
					jsonWriter.value(booleans[i]);
				}
			} else if (obj instanceof Number[]) {
				Number[] numbers = (Number[]) obj;
				int length = numbers.length;
				for (int i = 0; i < length; i++) {
					encodeObject(numbers[i]);
				}
			} else {
				Object[] objects = (Object[]) obj;
				int length = objects.length;
				for (int i = 0; i < length; i++) {
					encodeObject(objects[i]);
				}
			}
			jsonWriter.endArray();
			return this;
		}
		if (obj instanceof Collection) {
			Collection collection = (Collection) obj;
			jsonWriter.beginArray();
			Iterator it = collection.iterator();
			while (it.hasNext()) {
				encodeObject(it.next());
			}
			jsonWriter.endArray();
			return this;
		}
		if (obj instanceof Map) {
			Map map = (Map) obj;
			jsonWriter.beginObject();
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				Object key = entry.getKey();
				// A key that is not a String fails this cast inside the try and is rethrown as
				// EncoderException naming the key and its class; skipNulls also applies to map
				// values.
				try {
					encodeNamedValue(entry.getValue(), (String) key);
				} catch (ClassCastException e) {
					throw new EncoderException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
				}
			}
			jsonWriter.endObject();
			return this;
		}
		// The writer brackets the struct encoder with beginObject and endObject, so the encoder
		// itself only adds fields.
		StructEncoder objectEncoder = (StructEncoder) this.objectEncoders.get(cls);
		if (objectEncoder != null) {
			jsonWriter.beginObject();
			objectEncoder.encode(obj, this);
			jsonWriter.endObject();
			return this;
		}
		ScalarEncoder valueEncoder = (ScalarEncoder) this.valueEncoders.get(obj.getClass());
		if (valueEncoder != null) {
			valueEncoder.encode(obj, this);
			return this;
		}
		if (obj instanceof Enum) {
			String name = ((Enum) obj).name();
			ensureOpen();
			jsonWriter.value(name);
			return this;
		}
		// Any other type goes to fallbackEncoder inside an object; a MapEntryEncoder whose kind is
		// not 1 throws EncoderException naming the type instead.
		jsonWriter.beginObject();
		this.fallbackEncoder.encode(obj, this);
		jsonWriter.endObject();
		return this;
	}
}
