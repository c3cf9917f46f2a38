package app.functional;

import java.lang.reflect.Type;

/**
 * Renders a lambda as its function type.
 */
public final class LambdaRenderer {
    // The first generic interface the lambda's class implements, as Java prints it; the class name
    // where it implements none.
    public static String renderLambdaToString(LambdaBase lambda) {
        Type[] interfaces = lambda.getClass().getGenericInterfaces();
        return interfaces.length > 0 ? interfaces[0].toString() : lambda.getClass().getName();
    }
}
