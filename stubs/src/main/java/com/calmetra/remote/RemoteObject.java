// Stand-in of the CalmeTra host: sends commands over a remote connection and keeps the code of each reply.
package com.calmetra.remote;

import java.io.IOException;

public class RemoteObject
{
    protected final AbstractRemoteConnection _connection;

    private byte _errorCode = 0;

    public RemoteObject(AbstractRemoteConnection connection)
    {
        _connection = connection;
    }

    public void init() throws IOException
    {
        _connection.connect();
    }

    /** Request: command byte, argument count, each argument in UTF. Reply: code byte (0 = done), length, payload. */
    public byte[] get(byte command, String[] args) throws IOException
    {
        _connection._out.writeByte(command);
        _connection._out.writeInt(args.length);
        for (String arg : args)
        {
            _connection._out.writeUTF(arg);
        }
        _connection._out.flush();

        _errorCode = _connection._in.readByte();
        byte[] payload = new byte[_connection._in.readInt()];
        _connection._in.readFully(payload);
        return payload;
    }

    public byte set(byte command, String[] args) throws IOException
    {
        get(command, args);
        return _errorCode;
    }

    public byte getErrorCode()
    {
        return _errorCode;
    }
}
