package com.dordezo.androidsdk.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an object of an abstract base type with its concrete class's simple name under "type"
 * (e.g. "type": "BlockGameDto") and reads it back as that class, taken from the base type's
 * package.
 */
public class SdkJsonAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

    private static final String TYPE = "type";

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // Serialized as the runtime class, so subclass fields are written, not only the base
        // type's.
        JsonElement json = context.serialize(src, src.getClass());
        if (json.isJsonObject()) {
            json.getAsJsonObject().addProperty(TYPE, src.getClass().getSimpleName());
        }
        return json;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        // An object without a type reads as null, not as an error.
        if (!object.has(TYPE)) {
            return null;
        }
        // typeOfT must be a plain Class, and the concrete class must live in its package. E.g.
        // base a.b.GameDto with type BlockGameDto gives a.b.BlockGameDto.
        String base = ((Class<?>) typeOfT).getName();
        String name = base.substring(0, base.lastIndexOf('.') + 1) + object.get(TYPE).getAsString();
        try {
            return context.deserialize(json, Class.forName(name));
        } catch (ClassNotFoundException e) {
            // An unknown type name fails the whole parse.
            throw new JsonParseException("unknown type " + name, e);
        }
    }
}
