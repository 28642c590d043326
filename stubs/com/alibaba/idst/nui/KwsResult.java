// Stand-in for Alibaba NUI speech SDK's keyword result (com.alibaba.idst.nui, not on Maven Central).
package com.alibaba.idst.nui;

public class KwsResult {
}
