/*
 * Plain mutable rectangle holding float x and y origin plus width and height.
 */
package cn.prirenia.tools.videoremover.model;

public class CGRect {

    public float x;
    public float y;
    public float width;
    public float height;
}
