package cn.prirenia.common.model;

/**
 * Implementations fill their own fields from the server model T.
 */
public interface IConvertible<T> {
    /**
     * 数据转换
     * 同一功能域约定从后台传回的数据模型类为 {@link T}, 本地真正显示及操作的模型类为 {@link IConvertible}
     *
     * @param model 从后台返回的模型类
     */
    void convertFrom(T model);
}
