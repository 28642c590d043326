// Stand-in for AndroidFilePicker's AudioFileType (not served by any registry): audio files of any format.
package me.rosuh.filepicker.filetype;

public class AudioFileType implements FileType {

    @Override
    public String getMimeType() {
        return "audio/*";
    }
}
