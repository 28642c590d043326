/*
 * Local display model that copies username out of the backend TestConvertModel.
 */
package cn.prirenia.common.model;

/**
 * 转换模型 数据模型 for 本地显示及操作
 */
public class TestConvertData implements IConvertible<TestConvertModel> {

    private String username;

    @Override
    public void convertFrom(TestConvertModel model) {
        this.username = model.username;
    }
}
