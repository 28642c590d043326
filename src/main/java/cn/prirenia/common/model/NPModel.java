package cn.prirenia.common.model;

/**
 * 模型顶级抽象类
 */
public class NPModel implements NPProguardKeepType {
}
