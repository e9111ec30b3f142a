/*
 * Writes NBT tags to a gzip-compressed file. Each tag is a type byte, a 2-byte name length and the
 * name, then its payload. Multi-byte numbers are big-endian, because ByteBuffer uses that order by
 * default. Callers must emit tags in a valid order, follow array headers with exactly the stated
 * number of bytes, and call close.
 */
package com.pelverix.spritecraft.ticators;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public class NBTWriter
{
	private BufferedOutputStream out;

	
	public NBTWriter(File fileToWriteTo) throws IOException
	{
		// Buffering sits above the gzip stream, so close flushes the buffer and then finishes the
		// compressed data.
		out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(fileToWriteTo)));
	}
	
	
	public void close() throws IOException
	{
		out.close();
	}
	
	
	public void writeCompoundTagHeader(String name) throws IOException
	{
		out.write(0x0a);
		writeName(name);
	}
	
	
	public void writeShort(String name, int value) throws IOException
	{
		out.write(0x02);
		writeName(name);
		writeShortValue(value);
	}
	
	
	public void writeString(String name, String value) throws IOException
	{
		out.write(0x08);
		writeName(name);
		writeShortValue(value.length());  // string length
		out.write(value.getBytes());  // string data
	}
	
	public void writeCompoundListHeader(String name, int length) throws IOException
	{
		out.write(0x09);
		writeName(name);
		// Type 10 marks every list element as a compound. With length 0, no elements follow.
		out.write(0x0A);  // content type is compound (aka tag 10)
		writeIntValue(length); // length of list
	}
	
	
	/**
	 * Writes only the header; the caller must then make exactly length calls to writeByteValue.
	 */
	public void writeByteArrayHeader(String name, int length) throws IOException
	{
		out.write(0x07);
		writeName(name);
		writeIntValue(length);	
	}

	
	public void writeTagEnd() throws IOException
	{
		out.write(0x00);
	}
	
	
	/**
	 * OutputStream.write(int) keeps only the low 8 bits, so 300 is written as 44.
	 */
	public void writeByteValue(int value) throws IOException
	{
		out.write(value);
	}
	
	
	private void writeShortValue(int value) throws IOException
	{
		// For example, 300 is written as the bytes 0x01 0x2C.
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.putShort((short) value);
		out.write(bb.array());
	}
	

	private void writeIntValue(int value) throws IOException
	{
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(value);
		out.write(bb.array());
	}
	
	
	private void writeName(String name) throws IOException
	{
		out.write(0x00);  // name length high byte (assumes under 256)
		out.write(name.length()); // name length
		out.write(name.getBytes());  // the name data
	}
}
