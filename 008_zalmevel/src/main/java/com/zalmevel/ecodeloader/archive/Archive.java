package com.zalmevel.ecodeloader.archive;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.jar.Manifest;

/**
 * Abstraction over an archive (such as a jar file or directory).
 *
 */
public interface Archive extends Iterable<Archive> {

	/**
	 * Returns a URL that can be used to load this archive.
	 * 
	 * @return the archive URL
	 * @throws MalformedURLException if the URL is malformed
	 */
	URL getUrl() throws MalformedURLException;

	/**
	 * Returns the manifest of the archive or {@code null} if there is none
	 * 
	 * @return the manifest
	 * @throws IOException if the manifest cannot be read
	 */
	Manifest getManifest() throws IOException;

	/**
	 * Returns nested {@link Archive}s for entries that match the specified
	 * filter.
	 * 
	 * @param includeFilter an include-only filter or null if all entries should be
	 *                      included
	 * @return nested archives
	 * @throws IOException if the archive cannot be read
	 */
	List<Archive> getNestedArchives(EntryFilter includeFilter) throws IOException;

	/**
	 * Represents a single entry in a jar file.
	 *
	 */
	interface Entry {

		boolean isDirectory();

		String getName();

	}

	/**
	 * Filter that can be used to include or exclude an entry in the archive.
	 *
	 */
	interface EntryFilter {

		boolean matches(Entry entry);

	}

}
