// Stand-in for AndroidFilePicker's FileType (not served by any registry): the kind of file a pick may return, by MIME type.
package me.rosuh.filepicker.filetype;

public interface FileType {

    /**
     * MIME type handed to the system picker, e.g. "audio/*".
     */
    String getMimeType();
}
