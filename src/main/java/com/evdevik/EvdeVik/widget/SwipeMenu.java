package com.evdevik.EvdeVik.widget;

/**
 * 侧滑菜单，由SwipeMenuCreator填充
 */
public class SwipeMenu {
}
