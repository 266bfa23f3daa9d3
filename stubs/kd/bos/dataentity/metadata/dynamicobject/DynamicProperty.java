package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the platform's dynamic property. Its kind is text, long, int, entry, or the name of
 * the entity it refers to; values are held in the field's type, and a reference set by its primary
 * key loads that record.
 */
public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final String kind;
    private final String displayName;
    private final DynamicObjectType itemType;

    /**
     * @param spec the kind, optionally followed by "|" and the display name
     */
    public DynamicProperty(String name, String spec, DynamicObjectType itemType) {
        String[] parts = spec.split("\\|", 2);
        this.name = name;
        this.kind = parts[0];
        this.displayName = parts.length > 1 ? parts[1] : name;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getDisplayName() {
        return displayName;
    }

    public boolean isEntry() {
        return itemType != null;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public Object getDefaultValue() {
        return isEntry() ? new DynamicObjectCollection(itemType) : convert(null);
    }

    public Object convert(Object value) {
        switch (kind) {
            case "text":
                return value == null ? "" : value.toString();
            case "long":
                return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
            case "int":
                return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
            default:
                if (isEntry() || value == null || value instanceof DynamicObject) {
                    return value;
                }
                return BusinessDataServiceHelper.loadSingle(value, kind);
        }
    }
}
