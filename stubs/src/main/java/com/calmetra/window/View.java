// Stand-in of the CalmeTra host: a view that the ViewManager keeps.
package com.calmetra.window;

public interface View
{
}
