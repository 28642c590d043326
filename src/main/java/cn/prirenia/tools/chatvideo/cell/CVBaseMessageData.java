/*
 * Holds what every chat cell shares: the type constant that picks a holder, the bubble direction
 * and display flags; subclasses set messageType in their constructors.
 */
package cn.prirenia.tools.chatvideo.cell;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CVBaseMessageData {
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_VOICE = 3;
    public static final int MSG_TYPE_TIPS = 4;
    public static final int MSG_TYPE_HONGBAO = 5;
    public static final int MSG_TYPE_TRANSFER = 6;

    /**
     * Source retention: only lint checks the int arguments, and nothing is enforced at run time.
     */
    @IntDef({MSG_TYPE_TEXT, MSG_TYPE_IMAGE, MSG_TYPE_VOICE, MSG_TYPE_TIPS, MSG_TYPE_HONGBAO, MSG_TYPE_TRANSFER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {}

    @MessageType
    public int messageType = MSG_TYPE_TEXT;
    public CVMessageDirection messageDirection = CVMessageDirection.outgoing;
    public boolean isBlack = false;
    public boolean showNickname = false;

    /**
     * Only outgoing counts as self; incoming and unknown both render as received messages.
     */
    public boolean isSelf() {
        return messageDirection == CVMessageDirection.outgoing;
    }

    /**
     * Type 1 gives incoming; any other value, such as the 2 or 3 that CVInsertHolder reports,
     * gives outgoing.
     */
    public void applyInsertType(int type) {
        if (type == 1) {
            setIncoming();
        } else {
            setOutgoing();
        }
    }

    public void setIncoming() {
        messageDirection = CVMessageDirection.incoming;
    }

    public void setOutgoing() {
        messageDirection = CVMessageDirection.outgoing;
    }
}
