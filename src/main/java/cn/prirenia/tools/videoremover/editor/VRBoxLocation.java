/*
 * Holds a box's pixel rectangle and one circle per corner; VRBoxLayout fills the circles while
 * drawing and hit-tests them on touch.
 */
package cn.prirenia.tools.videoremover.editor;

import android.graphics.Rect;

import cn.prirenia.uikit.graphics.CircleF;

/**
 * 存储box的位置信息
 */
public class VRBoxLocation {

    public Rect rect = new Rect();
    public CircleF thumbRectTL = new CircleF();
    public CircleF thumbRectTR = new CircleF();
    public CircleF thumbRectBL = new CircleF();
    public CircleF thumbRectBR = new CircleF();




}
