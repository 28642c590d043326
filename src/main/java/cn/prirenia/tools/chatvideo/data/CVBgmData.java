/*
 * Plain holder for a background-music choice, pairing a display name with a local file path; both
 * start null until set.
 */
package cn.prirenia.tools.chatvideo.data;

public class CVBgmData {
    private String bgmName;
    private String bgmFilePath;

    public String getBgmName() {
        return bgmName;
    }

    public void setBgmName(String bgmName) {
        this.bgmName = bgmName;
    }

    public String getBgmFilePath() {
        return bgmFilePath;
    }

    public void setBgmFilePath(String bgmFilePath) {
        this.bgmFilePath = bgmFilePath;
    }

}
