package cn.prirenia.common.model;

/**
 * 用于标记 Gson 解析中的数据对象类
 */
public interface NPProguardKeepType {
}
