package encoders;

import java.io.IOException;

/**
 * Writes an object as one value into a ScalarEncoderContext.
 */
public interface ScalarEncoder {
    void encode(Object obj, Object ctx) throws IOException;
}
