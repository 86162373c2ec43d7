// Stand-in of the CalmeTra host: a view shown in a dialog.
package com.calmetra.window;

public interface DialogView extends View
{
    Object getMainObject();
}
