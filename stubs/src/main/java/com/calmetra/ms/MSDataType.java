// Stand-in of the CalmeTra host: the kinds of spectra that a reader delivers.
package com.calmetra.ms;

public enum MSDataType
{
    UV
}
