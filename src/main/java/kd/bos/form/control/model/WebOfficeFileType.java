package kd.bos.form.control.model;

/**
 * The WebOffice control: the kinds of new document.
 */
public enum WebOfficeFileType {
    word, excel, ppt
}
