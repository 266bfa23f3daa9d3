package kd.bos.dataentity.metadata;

/**
 * Stand-in for the platform's entity property: a field with its name and display name.
 */
public interface IDataEntityProperty {

    String getName();

    Object getDisplayName();
}
