package app.functional;

/**
 * Holds the renderer in use for lambda texts.
 */
public final class RendererHolder {
    public static final LambdaRenderer instance = new LambdaRenderer();
}
