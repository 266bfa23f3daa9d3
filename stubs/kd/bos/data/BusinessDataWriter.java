package kd.bos.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the platform's data writer, over an in-memory store of copies. A record with no id
 * gets the next one.
 */
public class BusinessDataWriter {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000);

    public static void save(DynamicObjectType type, Object[] dataEntities) {
        Map<Long, DynamicObject> table = STORE.computeIfAbsent(type.getName(), name -> new ConcurrentHashMap<>());
        for (Object dataEntity : dataEntities) {
            DynamicObject object = (DynamicObject) dataEntity;
            if ((Long) object.getPkValue() == 0L) {
                object.set("id", NEXT_ID.incrementAndGet());
            }
            table.put((Long) object.getPkValue(), object.copy());
        }
    }

    /**
     * A copy of the stored record, or null.
     */
    public static DynamicObject read(String entityName, Long pk) {
        Map<Long, DynamicObject> table = STORE.get(entityName);
        DynamicObject stored = table == null ? null : table.get(pk);
        return stored == null ? null : stored.copy();
    }
}
