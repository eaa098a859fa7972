package com.evdevik.EvdeVik.ui.user;

/** 
 * 
 * @FileName:EvdeVik/com.evdevik.EvdeVik.ui.user/VisitorActivity.java 
 * @Description: 访客界面
 */
public class VisitorActivity
{
}
