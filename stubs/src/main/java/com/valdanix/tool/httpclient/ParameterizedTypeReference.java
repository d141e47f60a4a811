// Stand-in for the maker's HTTP client tool: captures the generic response type of a subclass.
package com.valdanix.tool.httpclient;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ParameterizedTypeReference<T> {

    private final Type type;

    protected ParameterizedTypeReference() {
        Type superType = getClass().getGenericSuperclass();
        this.type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
    }

    public Type getType() {
        return type;
    }
}
