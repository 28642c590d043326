/*
 * Bundles two VRBoxItemModel references, nextBox and preBox, with no logic of its own.
 */
package cn.prirenia.tools.videoremover.editor;

public class VRBoxAround {

    public VRBoxItemModel nextBox;
    public VRBoxItemModel preBox;
}
