/*
 * A StructEncoder whose kind chooses its behaviour: kind 1 writes a Map.Entry as two fields,
 * MAP_KEY and then MAP_VALUE, into the given context. Every other kind throws EncoderException
 * carrying the canonical name of the object's class.
 */
package app.json;

import encoders.EncoderException;
import encoders.StructEncoder;
import encoders.StructEncoderContext;

import proto.ProtoEncoderContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public final class MapEntryEncoder implements StructEncoder {
	// Selects which encoder this instance acts as
	public final int kind;

	@Override
	public final void encode(Object obj, Object ctx) throws IOException {
		switch (kind) {
			case 0: {
				StructEncoderContext context = (StructEncoderContext) ctx;
				throw new EncoderException(
						"Couldn't find encoder for type " + obj.getClass().getCanonicalName());
			}
			case 1: {
				// Key and value are passed on as plain objects, so each goes through the context's
				// own value encoding; in JsonObjectWriter that means encodeNamedValue and its
				// skipNulls rule.
				Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) obj;
				StructEncoderContext context = (StructEncoderContext) ctx;
				Charset charset = ProtoEncoderContext.CHARSET;
				context.add(ProtoEncoderContext.MAP_KEY, entry.getKey());

				Object value = entry.getValue();
				context.add(ProtoEncoderContext.MAP_VALUE, value);

				return;
			}
			default: {
				StructEncoderContext context = (StructEncoderContext) ctx;
				throw new EncoderException(
						"Couldn't find encoder for type " + obj.getClass().getCanonicalName());
			}
		}
	}

	public MapEntryEncoder(int kind) {
		this.kind = kind;
	}
}
