/*
 * Both add methods return a context, so calls can be chained, and either may throw IOException.
 */
package encoders;

import java.io.IOException;

public interface ScalarEncoderContext {
    ScalarEncoderContext add(String str) throws IOException;

    ScalarEncoderContext add(boolean value) throws IOException;
}
