/*
 * Reads and writes the wrapped data entity's head fields directly; for an entry field, it finds
 * the row's entry by searching for the first entry whose row type declares that field.
 */
package kd.bos.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the platform's data model of a form: its data entity, with fields of the head and
 * fields of entry rows reached by name.
 */
public class DataModel {

    private final DynamicObject data;

    DataModel(DynamicObject data) {
        this.data = data;
    }

    public Object getValue(String name) {
        return data.get(name);
    }

    public Object getValue(String name, int row) {
        return getEntryEntity(entryOf(name)).get(row).get(name);
    }

    public void setValue(String name, Object value) {
        data.set(name, value);
    }

    public void setValue(String name, Object value, int row) {
        getEntryEntity(entryOf(name)).get(row).set(name, value);
    }

    public DynamicObjectCollection getEntryEntity(String entry) {
        return data.getDynamicObjectCollection(entry);
    }

    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    public void batchCreateNewEntryRow(String entry, int count) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        for (int i = 0; i < count; i++) {
            rows.add(new DynamicObject(rows.getDynamicObjectType()));
        }
    }

    public int insertEntryRow(String entry, int row) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        rows.add(row, new DynamicObject(rows.getDynamicObjectType()));
        return row;
    }

    public void deleteEntryRow(String entry, int row) {
        getEntryEntity(entry).remove(row);
    }

    private String entryOf(String field) {
        for (DynamicProperty property : data.getDynamicObjectType().getProperties()) {
            if (property.isEntry() && property.getItemType().getProperty(field) != null) {
                return property.getName();
            }
        }
        throw new IllegalArgumentException("no entry holds " + field);
    }
}
