// Stand-in of the CalmeTra host: an event that a component sends to the host.
package com.calmetra.util;

import java.util.EventObject;

public class StandardEvent extends EventObject
{
    public StandardEvent(Object source, int id, Object data)
    {
        super(source);
    }
}
