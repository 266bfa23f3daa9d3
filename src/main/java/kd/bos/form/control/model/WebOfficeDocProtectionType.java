package kd.bos.form.control.model;

/**
 * The WebOffice control: the kinds of document protection.
 */
public enum WebOfficeDocProtectionType {
    ONLY_COMMENT_ALLOWED
}
