// Stand-in of the CalmeTra host: a connection to a program that serves remote commands.
package com.calmetra.remote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbstractRemoteConnection
{
    protected DataInputStream _in;
    protected DataOutputStream _out;

    public abstract void connect() throws IOException;

    public abstract void disconnect() throws IOException;
}
