// Stand-in for Alibaba NUI speech SDK's recognition result (com.alibaba.idst.nui, not on Maven Central).
package com.alibaba.idst.nui;

public class AsrResult {
    /** The result as JSON: header, and payload with index, result and words. */
    public String asrResult;
}
