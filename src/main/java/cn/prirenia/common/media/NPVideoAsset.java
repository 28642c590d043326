/*
 * Holds the path of one video in a single public mutable field.
 */
package cn.prirenia.common.media;

/**************************************************************
 * Description: 视频资源模型结构体
 * ***********************************************************/
public class NPVideoAsset {
    public String videoPath;
}
