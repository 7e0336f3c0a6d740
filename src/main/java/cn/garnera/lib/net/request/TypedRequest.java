package cn.garnera.lib.net.request;

import java.lang.reflect.Type;

/**
 * HttpRequest for a generic type, such as a list type from a TypeToken.
 */
public class TypedRequest<T> extends HttpRequest<T> {

    /**
     * Pass a TypeToken's getType() so gson keeps generic element types that erasure would lose.
     */
    public TypedRequest(Type type) {
        super(type);
    }
}
