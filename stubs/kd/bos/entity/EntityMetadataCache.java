/*
 * Builds every type once at class load from fixed user and object-type entities plus
 * /metadata.json, which overrides them by name; each type gets a long id, its fields, and entry
 * row types with an int seq.
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Stand-in for the platform's metadata cache: builds the entity types from the application's
 * metadata.json and adds the platform's own user and business-object-type entities.
 */
public class EntityMetadataCache {

    private static final String PLATFORM_ENTITIES = "{\"bos_user\": {\"fields\": {\"number\": \"text\", \"name\": \"text\"}},"
        + " \"bos_objecttype\": {\"fields\": {\"number\": \"text\", \"name\": \"text\"}}}";

    private static final Map<String, MainEntityType> TYPES = load();

    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            throw new IllegalArgumentException("no entity " + name);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, MainEntityType> load() {
        Map<String, Map<String, Object>> specs = new LinkedHashMap<>(SerializationUtils.fromJsonString(PLATFORM_ENTITIES, Map.class));
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            specs.putAll(SerializationUtils.fromJsonString(scanner.useDelimiter("\\A").next(), Map.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, MainEntityType> types = new LinkedHashMap<>();
        specs.forEach((name, spec) -> {
            MainEntityType type = new MainEntityType(name, (String) spec.get("plugin"), (Map<String, String>) spec.get("controls"));
            type.addProperty(new DynamicProperty("id", "long", null));
            addFields(type, (Map<String, String>) spec.get("fields"));
            Map<String, Map<String, String>> entries = (Map<String, Map<String, String>>) spec.get("entries");
            if (entries != null) {
                entries.forEach((entry, fields) -> {
                    DynamicObjectType row = new DynamicObjectType(entry);
                    row.addProperty(new DynamicProperty("seq", "int", null));
                    addFields(row, fields);
                    type.addProperty(new DynamicProperty(entry, "entry", row));
                });
            }
            types.put(name, type);
        });
        return types;
    }

    private static void addFields(DynamicObjectType type, Map<String, String> fields) {
        if (fields != null) {
            fields.forEach((name, spec) -> type.addProperty(new DynamicProperty(name, spec, null)));
        }
    }
}
