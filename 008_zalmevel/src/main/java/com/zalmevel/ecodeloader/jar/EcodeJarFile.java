/*
 * Builds a jar-file wrapper over random-access data. The public constructors turn a File into a
 * RandomAccessDataFile and then call the private constructors with an empty path from the root and
 * the DIRECT type, and the last constructor stores the root file as data.
 */
package com.zalmevel.ecodeloader.jar;

import com.zalmevel.ecodeloader.data.RandomAccessData;
import com.zalmevel.ecodeloader.data.RandomAccessDataFile;

import java.io.File;
import java.util.function.Supplier;
import java.util.jar.Manifest;

public class EcodeJarFile {

	/**
	 * Holds the root RandomAccessDataFile, which the final constructor assigns whatever data
	 * argument is passed.
	 */
	private final RandomAccessData data;

	public EcodeJarFile(File file) {
		this(new RandomAccessDataFile(file));
	}

	public EcodeJarFile(RandomAccessDataFile file) {
		this(file, "", file, JarFileType.DIRECT);
	}

	private EcodeJarFile(RandomAccessDataFile rootFile, String pathFromRoot, RandomAccessData data,
			JarFileType type) {
		this(rootFile, pathFromRoot, data, null, type, null);
	}

	private EcodeJarFile(RandomAccessDataFile rootFile, String pathFromRoot, RandomAccessData data,
			JarEntryFilter filter, JarFileType type, Supplier<Manifest> manifestSupplier) {
		this.data = rootFile;
	}

	/**
	 * DIRECT is the only constant that the shown constructors pass.
	 */
	enum JarFileType {

		DIRECT, NESTED_DIRECTORY, NESTED_JAR

	}

}
