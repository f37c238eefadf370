package com.cymefen.lib.utility;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.List;

/**
 * Jackson types for reading JSON arrays into typed collections
 */
public class CollectionsTypeFactory {
    /**
     * @param c element class
     * @return the Jackson type of a List of c, for ObjectMapper.readValue
     */
    public static <T> JavaType listOf(Class<T> c) {
        return TypeFactory.defaultInstance().constructCollectionType(List.class, c);
    }
}
