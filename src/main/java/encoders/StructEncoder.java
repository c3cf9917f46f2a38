package encoders;

import java.io.IOException;

/**
 * Writes an object's fields into a StructEncoderContext.
 */
public interface StructEncoder {
    void encode(Object obj, Object ctx) throws IOException;
}
