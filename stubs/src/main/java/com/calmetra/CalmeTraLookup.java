// Stand-in of the CalmeTra host: where its services are looked up.
package com.calmetra;

import com.calmetra.window.ViewManager;

public class CalmeTraLookup
{
    private static final ViewManager VIEW_MANAGER = new ViewManager();

    public static ViewManager getViewManager()
    {
        return VIEW_MANAGER;
    }
}
