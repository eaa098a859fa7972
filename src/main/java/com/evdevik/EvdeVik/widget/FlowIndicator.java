/*
 * An indicator bound to a ViewFlow and told of its view switches and scroll positions.
 */
package com.evdevik.EvdeVik.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{
    public abstract void onScrolled(int h, int v, int oldh, int oldv);

    public abstract void setViewFlow(ViewFlow view);
}
