package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the platform's main entity type. It also carries what the form of the same id holds:
 * its plug-in class and the kinds of its controls.
 */
public class MainEntityType extends DynamicObjectType {

    private final String plugin;
    private final Map<String, String> controls;

    public MainEntityType(String name, String plugin, Map<String, String> controls) {
        super(name);
        this.plugin = plugin;
        this.controls = controls == null ? new LinkedHashMap<>() : controls;
    }

    /**
     * The business fields: every property but the primary key and the entries.
     */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (DynamicProperty property : getProperties()) {
            if (!property.isEntry() && !"id".equals(property.getName())) {
                fields.put(property.getName(), property);
            }
        }
        return fields;
    }

    public String getPlugin() {
        return plugin;
    }

    /**
     * The control class for a key: an entry's grid, or the kind the form lists; null for none.
     */
    public String getControlType(String key) {
        DynamicProperty property = getProperty(key);
        return property != null && property.isEntry() ? "EntryGrid" : controls.get(key);
    }
}
