package com.zalmevel.ecodeloader.data;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * {@link RandomAccessData} implementation backed by a {@link File}; a subsection reads a window of the same file.
 */
public class RandomAccessDataFile implements RandomAccessData {

	private final File file;

	private final long offset;

	private final long length;

	public RandomAccessDataFile(File file) {
		this(file, 0, file.length());
	}

	private RandomAccessDataFile(File file, long offset, long length) {
		if (file == null) {
			throw new IllegalArgumentException("File must not be null");
		}
		this.file = file;
		this.offset = offset;
		this.length = length;
	}

	public File getFile() {
		return this.file;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(read());
	}

	@Override
	public RandomAccessData getSubsection(long offset, long length) {
		if (offset < 0 || length < 0 || offset + length > this.length) {
			throw new IndexOutOfBoundsException();
		}
		return new RandomAccessDataFile(this.file, this.offset + offset, length);
	}

	@Override
	public byte[] read() throws IOException {
		return read(0, this.length);
	}

	@Override
	public byte[] read(long offset, long length) throws IOException {
		if (offset < 0 || length < 0 || offset + length > this.length) {
			throw new IndexOutOfBoundsException();
		}
		byte[] bytes = new byte[(int) length];
		try (RandomAccessFile randomAccessFile = new RandomAccessFile(this.file, "r")) {
			randomAccessFile.seek(this.offset + offset);
			randomAccessFile.readFully(bytes);
		}
		return bytes;
	}

	@Override
	public long getSize() {
		return this.length;
	}

}
