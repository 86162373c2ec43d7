// Stand-in of the CalmeTra host: starts a program with a loopback port as first argument and takes its connection.
package com.calmetra.remote;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocketRemoteConnection extends AbstractRemoteConnection
{
    private final String _exePath;
    private final int _bufferSize;
    private final String[] _args;

    private Process _process;
    private Socket _socket;

    public SocketRemoteConnection(String exePath, int bufferSize, String[] args)
    {
        _exePath = exePath;
        _bufferSize = bufferSize;
        _args = args;
    }

    @Override
    public void connect() throws IOException
    {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            List<String> command = new ArrayList<String>();
            command.add(_exePath);
            command.add(Integer.toString(server.getLocalPort()));
            command.addAll(Arrays.asList(_args));
            _process = new ProcessBuilder(command).redirectErrorStream(true).start();

            // Copy the program's output lines to ours
            BufferedReader output = new BufferedReader(new InputStreamReader(_process.getInputStream()));
            Thread copier = new Thread(() -> output.lines().forEach(line -> System.out.println(line)));
            copier.setDaemon(true);
            copier.start();

            server.setSoTimeout(30000);
            _socket = server.accept();
        }
        _in = new DataInputStream(new BufferedInputStream(_socket.getInputStream(), _bufferSize));
        _out = new DataOutputStream(new BufferedOutputStream(_socket.getOutputStream(), _bufferSize));
    }

    @Override
    public void disconnect() throws IOException
    {
        _socket.close();
        _process.destroy();
    }
}
