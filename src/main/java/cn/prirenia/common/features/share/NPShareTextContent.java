/*
 * Text share payload whose body is what gets shared, copied or sent to the system chooser.
 */
package cn.prirenia.common.features.share;

import java.io.Serializable;

public class NPShareTextContent extends NPShareContent implements Serializable {
    public String textContent;
}
