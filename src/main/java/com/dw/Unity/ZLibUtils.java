/*
 * Compresses and decompresses whole byte arrays in memory with java.util.zip, ending each Deflater
 * or Inflater so its native memory is released.
 */
package com.dw.Unity;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of whole byte arrays.
 */
public class ZLibUtils
{
	public static byte[] compress(byte[] data)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		return out.toByteArray();
	}

	/** Returns the input unchanged when it is not zlib data. */
	public static byte[] decompress(byte[] data)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(buf);
				// Truncated input or a preset dictionary would otherwise loop forever; breaking
				// returns the bytes inflated so far.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				out.write(buf, 0, n);
			}
		}
		catch (DataFormatException e)
		{
			return data;
		}
		finally
		{
			inflater.end();
		}
		return out.toByteArray();
	}
}
