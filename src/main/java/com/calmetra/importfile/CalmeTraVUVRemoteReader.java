/*
 * Reads VUV spectral data files through a socket connection configured with the path of an
 * external data server executable, and decodes the spectra that server returns. The constructor
 * resolves that executable either from its argument or from the plugin folder of the matching
 * import descriptor, and in the descriptor case it also loads a stored wavelength step size.
 * readHeader sends the step size to the server after the base header read and logs a message if
 * the server reports it invalid. The nested data IO class keeps the wavelength array of the last
 * standard spectrum so that later compact records carrying only intensities can reuse it.
 */
package com.calmetra.importfile;

import com.calmetra.CalmeTra;
import com.calmetra.MassSpectrum;
import com.calmetra.ms.MSDataType;
import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.plugin.PluginManager;
import com.calmetra.remote.AbstractRemoteConnection;
import com.calmetra.remote.MSDataIOUtil;
import com.calmetra.remote.PluginRemoteDataIO;
import com.calmetra.remote.SocketRemoteConnection;
import com.calmetra.res.Preferences;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class CalmeTraVUVRemoteReader extends CalmeTraPluginRemoteReader
{
    // Remote command and error codes
    public static final byte SET_WAVELENGTH_STEP = 110;
    /**
     * Compared with the remote error code after a SET_WAVELENGTH_STEP request; it is never sent as
     * a command.
     */
    public static final byte INVALID_PARAM_ERR_CODE = 110;
	
    private static final String STEPSIZE_PARAM_ID = "stepSize";
    private static final String FILE_EXTENSION = "db";
	
    protected static final String EXE_FILE_NAME = "VUVDataServer.exe";
    
    /**
     * Stays 0 unless loaded from preferences or set; per the logged message, 0.0 selects the
     * server's default step.
     */
    private float _stepSize = 0f;
    
    public CalmeTraVUVRemoteReader()
    {
        this((File)null);
    }
    
    public CalmeTraVUVRemoteReader(ImportImageModuleDescriptor descriptor)
    {
        // Resolves the executable the same way as the no-argument constructor; the descriptor
        // passed in is not consulted.
        this((File)null);
    }
    
    public CalmeTraVUVRemoteReader(File dataServer)
    {
        _mzDataType = "float";
        _intensityDataType = "float";
        _fileFormat = "VUV Data File";
        
        File exeFile = dataServer;
        if(exeFile == null)
        {
            List<ImportImageModuleDescriptor> descriptors = ImportImageModuleManager.getAllDescriptors();
            
            ImportImageModuleDescriptor descriptor = null;
            // Takes the first descriptor with extension "db" whose reader class is this object's
            // runtime class, so a subclass matches only its own registration.
            for(ImportImageModuleDescriptor desc : descriptors)
            {
                if(FILE_EXTENSION.equals(desc.getFileExtension()) && this.getClass().getName().equals(desc.getReaderClass()))
                {
                    descriptor = desc;
                    break;
                }
            }
            
            if(descriptor != null)
            {
                PluginDescriptor pluginDesc = descriptor.getPluginDescriptor();
                File parent = new File(PluginManager.PLUGIN_FOLDER, pluginDesc.getParentFolderName());
                exeFile = new File(parent, EXE_FILE_NAME);
                
                // The step size is loaded only on this path; with an explicit server file or no
                // matching descriptor it stays at 0 unless setStepSize is called.
                initStepSizeParameter(descriptor);
            }
            else
            {
                // A bare file name, so it is resolved against the process working directory.
                exeFile = new File(EXE_FILE_NAME);
            }
        }

        SocketRemoteConnection connection = new SocketRemoteConnection(exeFile.getPath(), 2048, new String[0]);
        // Built after the data type strings above are set, because they are passed into the data
        // IO.
        _remoteIO = new VUVRemoteDataIO(_mzDataType, _intensityDataType, connection);
    }
    
    private void initStepSizeParameter(ImportImageModuleDescriptor descriptor)
    {
        Preferences pref = Preferences.getSystemStore();
        String key = PluginDescriptor.createResourceKey(descriptor.getPluginDescriptor(), STEPSIZE_PARAM_ID);
        // A missing preference yields 0.0, which is narrowed to float.
        this._stepSize = (float)pref.getDouble(key, 0.0);
    }
    
    protected void setStepSize(float stepSize)
    {
        this._stepSize = stepSize;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean readHeader(File file) throws IOException
    {
        boolean result = super.readHeader(file);
        // The step size goes as its decimal string, e.g. 0.5f is sent as "0.5".
        _remoteIO.set(SET_WAVELENGTH_STEP, new String[]{Float.toString(this._stepSize)});
        
        // Give error message here if invalid step size was set
        if(_remoteIO.getErrorCode() == INVALID_PARAM_ERR_CODE)
        {
            CalmeTra.log(5, "The VUV plugin wavelength step size parameter is invalid. Use the Configure button in the Plugin Manager to set a valid wavelength step size. A step size is a number >= 0. A value of 0.0 will use the default step size of 0.2.");
        }
        
        // The base result is returned even when the step size was rejected; the rejection is only
        // logged.
        return result;
    }

    /** {@inheritDoc} */
    public boolean hasScanAcquisitionTime()
    {
        return true;
    }
    
    /** {@inheritDoc} */
    public String getFileFormat()
    {
        return ".db";
    }
    
    /** {@inheritDoc} */
    public MSDataType getMSDataType()
    {
        return MSDataType.UV;
    }

    private static class VUVRemoteDataIO extends PluginRemoteDataIO
    {
        private float[] _sharedWavelengthArr = null;
        
        public VUVRemoteDataIO(String mzDataType, String intensityDataType, AbstractRemoteConnection connection)
        {
            super(mzDataType, intensityDataType, connection);
        }
        
        /**
         * The first byte tags the record: 0 is a full spectrum whose wavelengths are remembered, 1
         * uses the base conversion and leaves the remembered array unchanged, 2 is a compact
         * record reusing remembered wavelengths, and any other tag throws.
         */
        @Override
        protected MassSpectrum convert(byte[] data)
        {
            //Standard Data
            if(data[0] == 0)
            {
                MassSpectrum ms = MSDataIOUtil.convertMSBytes(data, 1, _mzDataType, _intensityDataType, this.isLittleEndian());
                // Copied so that later changes to this spectrum's array cannot alter the
                // wavelengths shared with compact records.
                _sharedWavelengthArr = Arrays.copyOf((float[])ms.getMZArray(), ((float[])ms.getMZArray()).length);
                return ms;
            }
            else if(data[0] == 1)
            {
                return super.convert(data);
            }
            // Expanded Data
            else if(data[0] == 2)
            {
                if(_sharedWavelengthArr == null)
                {
                    //Error -- We need to return SOME sort of Mass Spectrum
                    return MSDataIOUtil.expand(data, 1, _mzDataType, _intensityDataType, this.isLittleEndian(), false);
                }
                else
                {
                    int offset = 1;
                    ByteOrder order = this.isLittleEndian() ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
                    // Compact layout after the tag: one int count, four floats, then count float
                    // intensities; for a count of 3 the intensities start at byte 1+4+16=21 and
                    // span 12 bytes.
                    int size = convertInt(data, offset, 1, order)[0];
                    offset+=Integer.SIZE/8;
                
                    // skip four float values before the intensities
                    offset += (Float.SIZE/8)*4;
                    float[] intensity = convertFloat(data, offset, size, order);

                    // Cloned so that each returned spectrum owns its own wavelength array.
                    return new MassSpectrum(_sharedWavelengthArr.clone(), intensity);
                }
            }
            else
                throw new IllegalArgumentException(); // unknown data type byte
        }
        
        
    }

    public static int[] convertInt(byte[] src, int off, int len, ByteOrder order)
    {
        int[] dest = new int[len];
        
        // The wrapped view starts at off and is limited to len ints; ByteBuffer.wrap throws
        // IndexOutOfBoundsException if src is too short.
        ByteBuffer buf = ByteBuffer.wrap(src, off, len*(Integer.SIZE/8));
        buf.order(order);
        for(int i = 0; i<len; i++)
        {
            dest[i] = buf.getInt();
        }
        
        return dest;
    }
    
    public static float[] convertFloat(byte[] src, int off, int len, ByteOrder order)
    {
        float[] dest = new float[len];
        
        // Same scheme as convertInt, four bytes per float in the given byte order.
        ByteBuffer buf = ByteBuffer.wrap(src, off, len*(Float.SIZE/8));
        buf.order(order);
        for(int i = 0; i<len; i++)
        {
            dest[i] = buf.getFloat();
        }
        
        return dest;
    }
    
}
