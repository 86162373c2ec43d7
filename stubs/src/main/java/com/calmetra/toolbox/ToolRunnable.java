// Stand-in of the CalmeTra host: a tool of the Tools menu.
package com.calmetra.toolbox;

import java.awt.Window;

public interface ToolRunnable extends Runnable
{
    void setParentWindow(Window window);

    void dispose();
}
