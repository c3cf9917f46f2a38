/*
 * A ScalarEncoder whose kind picks the value type: kind 0 casts the object to String and writes
 * it, and any other kind casts it to Boolean and writes it unboxed through add(boolean).
 */
package app.json;

import encoders.ScalarEncoder;
import encoders.ScalarEncoderContext;

import java.io.IOException;

public final class ValueEncoder implements ScalarEncoder {
	// Selects which value type this instance writes
	public final int kind;

	@Override
	public final void encode(Object obj, Object ctx) throws IOException {
        switch (kind) {
			case 0: {
				String string = (String) obj;
				ScalarEncoderContext context = (ScalarEncoderContext) ctx;
				context.add(string);
				return;
			}
			default: {
				Boolean bool = (Boolean) obj;
				ScalarEncoderContext context = (ScalarEncoderContext) ctx;
				context.add(bool);
				return;
			}
		}
	}

	public ValueEncoder(int kind) {
		this.kind = kind;
	}
}
