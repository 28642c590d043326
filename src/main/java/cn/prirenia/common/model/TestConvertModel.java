package cn.prirenia.common.model;

/**
 * 转换模型 数据模型 for 请求后台
 * 同一功能域约定从后台传回的数据模型类为 {@link T}, 本地真正显示及操作的模型类为 {@link IConvertible}
 */
public class TestConvertModel {

    /**
     * TestConvertData.convertFrom reads this field directly, so renaming it breaks the copy.
     */
    public String username;
}
