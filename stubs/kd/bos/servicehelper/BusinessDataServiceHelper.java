package kd.bos.servicehelper;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's data service: loads a copy of a stored record by its primary key.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return pk == null ? null : BusinessDataWriter.read(entityName, Long.valueOf(pk.toString()));
    }
}
