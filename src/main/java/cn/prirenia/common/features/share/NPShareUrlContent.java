/*
 * Link share payload: shareUrl is the link that is shared or copied, and description fills the web
 * card.
 */
package cn.prirenia.common.features.share;

import java.io.Serializable;

public class NPShareUrlContent extends NPShareContent implements Serializable {
    public String shareUrl;
    public String description;
}
