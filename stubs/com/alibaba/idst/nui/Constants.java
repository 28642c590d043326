// Stand-in for Alibaba NUI speech SDK constants (com.alibaba.idst.nui, not on Maven Central).
package com.alibaba.idst.nui;

public class Constants {

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_SENTENCE_END,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR
    }

    public enum NuiVprEvent {
    }
}
