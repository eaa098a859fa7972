/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.evdevik.EvdeVik.ui.my;

public class MyFollowActivity {
}
