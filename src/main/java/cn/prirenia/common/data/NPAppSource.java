package cn.prirenia.common.data;

public enum NPAppSource {
    PRIRENIA(0, "PrireNia"),
    DUBBING(1, "Dubbing"),
    EXTRACTION(2, "Extraction"),
    ;

    public final int value;
    /**
     * Holds the display form, e.g. "PrireNia". name() still returns the constant "PRIRENIA".
     */
    public final String name;

    NPAppSource(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
