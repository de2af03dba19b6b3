/*
 * Collects an input stream into one byte array sized to the bytes held so far, so getData has no
 * spare capacity. write reads 8 KB chunks until end of stream and appends each at position. reset
 * only rewinds position: a later, shorter write overwrites from the start but leaves the old tail
 * in the array.
 */
package com.dradalio.main;

import java.io.IOException;
import java.io.InputStream;

final class StreamBuffer
{
	private byte[] data;
	private int position;

	public StreamBuffer()
	{
		this(new byte[0]);
	}

	private StreamBuffer(byte[] data)
	{
		this.data = data;
		position = 0;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final void reset()
	{
		position = 0;
	}

	public final void write(InputStream inputstream)
			throws IOException
	{
		byte[] chunk = new byte[8192];
		while (true)
		{
			int read = inputstream.read(chunk);
			if (read == -1)
			{
				return;
			}
			if (read != 0)
			{
				// grow the backing array to fit exactly the data read so far
				if (position + read > data.length)
				{
					int size = position + read;
					if (size != data.length)
					{
						byte[] old = data;
						data = new byte[size];
						System.arraycopy(old, 0, data, 0, Math.min(old.length, size));
						if (position > size)
						{
							position = size;
						}
					}
				}
				System.arraycopy(chunk, 0, data, position, read);
				position = read + position;
			}
		}
	}
}
