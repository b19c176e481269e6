package com.oblalor.model;

/**
 * 实体数据类基类
 */
public abstract class BaseEntity {
}
