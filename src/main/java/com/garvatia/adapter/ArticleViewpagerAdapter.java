package com.garvatia.adapter;

/**
 * 文章页面的适配器，只作为字段类型出现
 */
public class ArticleViewpagerAdapter {
}
