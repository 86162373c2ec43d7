/*
 * Sends three commands over a remote connection through the inherited set call: open a reader on a
 * named file, close it, or pass an extra time value as text. The open and close calls count only a
 * returned byte of 0 as success.
 */
package com.calmetra.vuvapi.plugin;

import com.calmetra.remote.AbstractRemoteConnection;
import com.calmetra.remote.RemoteObject;

import java.io.IOException;

public class VUVToolIO extends RemoteObject
{

  // The constants with SET_ indicate that the master can setup parameter values to the slave.
  public static final byte SET_OPEN_READER  = 101;
  public static final byte SET_CLOSE_READER = 102;
  public static final byte SET_EXTRA_TIME   = 103;

  public VUVToolIO(AbstractRemoteConnection connection)
  {
    super(connection);
  }

  public boolean open(String fileName) throws IOException
  {
    byte returnValue = set(SET_OPEN_READER, new String[] { fileName });

    // 0 signals success
    if (returnValue == 0)
    {
      return true;
    } else
    {
      return false;
    }
  }

  public boolean close() throws IOException
  {
    byte returnValue = set(SET_CLOSE_READER, new String[] {});

    if (returnValue == 0)
    {
      return true;
    } else
    {
      return false;
    }
  }

  /**
   * The float is sent as its String.valueOf text, so 1.5f travels as "1.5". The returned byte is
   * ignored, so a refused value is not reported to the caller.
   */
  public void setExtraTime(float time) throws IOException
  {
    set(SET_EXTRA_TIME, new String[] { String.valueOf(time) });
  }
}
