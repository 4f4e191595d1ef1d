package com.zalmevel.ecodeloader.data;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides random access to bytes contained in some underlying source.
 *
 */
public interface RandomAccessData {

	/**
	 * Returns an input stream to read the underlying data.
	 * 
	 * @return the underlying data
	 */
	InputStream getInputStream() throws IOException;

	/**
	 * Returns a new {@link RandomAccessData} for a subsection of the underlying
	 * source.
	 * 
	 * @param offset the offset of the section
	 * @param length the length of the section
	 * @return the section access data
	 */
	RandomAccessData getSubsection(long offset, long length);

	/**
	 * Return the data as a byte array.
	 * 
	 * @return the data
	 * @throws IOException if the data cannot be read
	 */
	byte[] read() throws IOException;

	/**
	 * Return a portion of the data as a byte array.
	 * 
	 * @param offset the offset within the data to read
	 * @param length the number of bytes to read
	 * @return the data
	 * @throws IOException if the data cannot be read
	 */
	byte[] read(long offset, long length) throws IOException;

	/**
	 * Return the size of the data
	 * 
	 * @return the size
	 */
	long getSize();

}
