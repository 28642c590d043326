/*
 * Names the product kinds that can be paid for, each with an integer type code and a Chinese
 * display name.
 */
package cn.prirenia.common.features.pay;

public enum NPPayProductType {

    TELEPROMPTER(1, "提词器"),
    AI_FACE(2, "AI换脸"),
    EXTRACTION(3, "文案提取"),
    VIDEO_REMOVER(4, "文字抹除"),
    VIDEO_TRANSLATE(5, "视频翻译"),

    ;

    public final int type;
    public final String name;

    NPPayProductType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
